/*
 * Panel that fetches a flow image from ProcessCustomClientDelegate by deployment ID and shows it
 * at natural size in a scrollable label. The constructor builds the label first and then loads,
 * because initData sets the icon on flowChartLabel, which initUI creates. The fetch runs inside
 * the constructor, and IOException or VCIError is printed, leaving the panel blank.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ViewFinishImagePanel extends JPanel {

    private String taskName;

    private String deployID;

    private static final long serialVersionUID = 1L;
    private JLabel flowChartLabel;

    /**
     * Its argument becomes deployID, and taskName is set to null.
     */
    public ViewFinishImagePanel(String processDefinitionId) {
        this(processDefinitionId, null);

    }

    /**
     * ViewFinishImagePanel构造
     * 
     * @param deployID
     * @param taskName
     */
    public ViewFinishImagePanel(String deployID, String taskName) {
        this.deployID = deployID;
        this.taskName = taskName;
        // UI must come before data, or initData would dereference a null flowChartLabel.
        initUI();
        initData();

    }

    private void initData() {
        ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate();
        try {
            // The request uses deployID alone.
            byte[] processChart = processCustomClientDelegate.getFlowImageByDeployID(deployID);
            InputStream buffin = new ByteArrayInputStream(processChart, 0, processChart.length);

            // ImageIO.read gives null if no installed reader can decode the returned bytes.
            BufferedImage bi = ImageIO.read(buffin);
            ImageIcon icon = new ImageIcon(bi);
            flowChartLabel.setIcon(icon);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (VCIError e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        setBackground(Color.WHITE);
        this.setLayout(new BorderLayout(0, 0));

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBackground(Color.WHITE);
        add(scrollPane);

        JPanel panel = new JPanel();
        panel.setBackground(Color.WHITE);
        scrollPane.setViewportView(panel);
        // Left-aligned flow layout shows the image unscaled in the top left corner, and the scroll
        // pane scrolls when it exceeds the view.
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

        flowChartLabel = new JLabel();
        panel.add(flowChartLabel);
        flowChartLabel.setBackground(Color.WHITE);

    }

}
