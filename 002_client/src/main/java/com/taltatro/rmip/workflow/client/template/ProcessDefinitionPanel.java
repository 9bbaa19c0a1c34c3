/*
 * Displays the rendered flow chart of a process definition as an image icon inside a scrollable
 * white panel. setObject fetches the chart bytes for the definition's jBPM deployment id from
 * ProcessCustomClientDelegate, decodes them with ImageIO and sets the result on the label. Passing
 * null clears the image.
 */
package com.taltatro.rmip.workflow.client.template;

import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;
import com.taltatro.rmip.workflow.client.template.object.ProcessDefinitionObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ProcessDefinitionPanel extends JPanel {

	private static final long serialVersionUID = 4377484415817081427L;
	private JLabel flowChartLabel;
	public ProcessDefinitionPanel() {
		init();
	}

	private void init() {

		flowChartLabel = new JLabel();
		// A left-aligned flow layout keeps the chart at its natural size, so the scroll pane
		// scrolls when the chart is larger than the view.
		JPanel chartPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		chartPanel.setBackground(Color.WHITE);
		chartPanel.add(flowChartLabel);
		JScrollPane scrollPane = new JScrollPane(chartPanel);

		setLayout(new BorderLayout());
		add(scrollPane);
	}

	public void setObject(ProcessDefinitionObject processDefinitionObject) {		
		updateFlowChart(processDefinitionObject);
	}

	private void updateFlowChart(ProcessDefinitionObject processDefinitionObject) {
		
		// Null removes the current chart instead of leaving the previous definition's image on
		// screen.
		if (processDefinitionObject == null) {
			flowChartLabel.setIcon(null);
			return;
		}

		try {
			String deploymentId = processDefinitionObject.getJbpmDeploymentId();
			// Any exception while fetching, wrapping or decoding the bytes is caught and printed,
			// and the label keeps its previous icon.
			byte[] jbpmImage = new ProcessCustomClientDelegate().getProcessChart(deploymentId);
			InputStream imageStream = new ByteArrayInputStream(jbpmImage, 0, jbpmImage.length);
			BufferedImage image = ImageIO.read(imageStream);
			ImageIcon icon = new ImageIcon(image);
			flowChartLabel.setIcon(icon);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
