/*
 * Shows a process definition's flow chart as an image inside a scrollable white panel. setObject
 * passes the definition to updateFlowChart, which fetches the chart bytes for its deployment id,
 * decodes them with ImageIO and sets them as the label's icon; a null definition clears the icon.
 */
package com.taltatro.rmip.workflow.client.templatefor320;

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

/**
 * 流程图展示面板
 * 
 * 
 */
public class ProcessDefinitionPanel extends JPanel
{
	private static final long serialVersionUID = 4377484415817081427L;
	/** 流程图标签 */
	private JLabel flowChartLabel;

	/**
	 * 构造方法
	 * 
	 */
	public ProcessDefinitionPanel()
	{
		init();
	}
	/**
	 * 初始化
	 */
	private void init()
	{
		flowChartLabel = new JLabel();
		JPanel chartPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		chartPanel.setBackground(Color.WHITE);
		chartPanel.add(flowChartLabel);
		JScrollPane comp = new JScrollPane(chartPanel);
		this.setLayout(new BorderLayout());
		this.add(comp);
	}

	/**
	 * 设置需要展现的对象
	 * @param processDefinitionObject
	 */
	public void setObject(ProcessDefinitionObject processDefinitionObject )
	{
		updateFlowChart(processDefinitionObject);
	}

    /**
     * 更新流程图显示
     * @param processDefinitionObject
     */
	private void updateFlowChart(ProcessDefinitionObject processDefinitionObject)
	{
		// A null definition removes the current image.
		if(processDefinitionObject==null)
		{
			flowChartLabel.setIcon(null);
			return;
		}
		try
		{
			
	
		String deploymentId =processDefinitionObject.getJbpmDeploymentId();
		byte[] jbpmImage = new ProcessCustomClientDelegate().getProcessChart(deploymentId);

		InputStream buffin = new ByteArrayInputStream(jbpmImage, 0, jbpmImage.length);
		// ImageIO.read returns null when no reader accepts the bytes, and new ImageIcon(null) then
		// throws. Any such exception is caught and printed, leaving the previous icon shown.
		BufferedImage bi = ImageIO.read(buffin);
  
	    ImageIcon icon=new ImageIcon(bi);
		flowChartLabel.setIcon(icon);
		}
		catch(Exception e){
			e.printStackTrace();
		}
}

}
