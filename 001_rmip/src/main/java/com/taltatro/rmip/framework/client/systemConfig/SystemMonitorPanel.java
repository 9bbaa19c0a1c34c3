/*
 * Shows a titled strip with an online-user label, a text field holding a count and a refresh
 * button, all placed at fixed pixel positions. The count is read once, during construction, from
 * getData(). getData() initializes an ORB and naming context through NameServiceUtility and casts
 * the ORB to the JacORB type. It prints any exception and returns 0 whether or not that setup
 * succeeds.
 */
package com.taltatro.rmip.framework.client.systemConfig;

import com.taltatro.base.common.corbautil.NameServiceUtility;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.components.VCIJLabel;
import com.taltatro.base.ui.swing.components.VCIJPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.omg.CORBA.ORB;

public class SystemMonitorPanel extends VCIJPanel{
	
	private static final long	serialVersionUID	= -8771349490879797327L;
	//在线用户数标签
	VCIJLabel labelOnLineUser = new VCIJLabel("当前在线用户数：");
	 
	
	public SystemMonitorPanel()
	{
		init();
	}

	private void init()
	{
		this.setLayout(new BorderLayout());
		this.setBorder(new TitledBorder("系统运行监控"));
		
		JPanel mainPanel = new JPanel();
		JPanel contentPanel =  initContentPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(contentPanel, BorderLayout.BEFORE_LINE_BEGINS);
		// BEFORE_LINE_BEGINS is the older name of BorderLayout.LINE_START, so both panels sit at
		// the left edge.
		this.add(mainPanel, BorderLayout.BEFORE_LINE_BEGINS);
		
		
	}	
	private JPanel initContentPanel(){
 
		// Read once at build time. For example, 0 becomes the text "0" in the field below.
		int iUserCount = this.getData();
	   
	    labelOnLineUser.setHorizontalAlignment(SwingConstants.RIGHT);
	    String text  = String.format("%d", iUserCount);
	    JTextField  labelUserCount = new JTextField(text);
	    labelUserCount.setHorizontalAlignment(SwingConstants.CENTER);
	    KJButton btnRefrash = new KJButton("刷新");
	    
	    JPanel contentPanel = new JPanel();
	    // With a null layout, only the setBounds calls decide position and size; the BorderLayout
	    // constraint passed to add() has no effect.
	    contentPanel.setLayout(null);
	    // The 40-pixel height fits 25-pixel-high components placed at y=10.
	    contentPanel.setPreferredSize(new Dimension(3000, 40));
	    
	    // Laid out left to right: label x 20-150, field 160-230, button 240-320, with 10-pixel
	    // gaps.
	    labelOnLineUser.setBounds(20, 10, 130, 25);
	    labelUserCount.setBounds(160, 10, 70, 25);
	    btnRefrash.setBounds(240, 10, 80, 25);
	    contentPanel.add(labelOnLineUser, BorderLayout.BEFORE_LINE_BEGINS);
	    contentPanel.add(labelUserCount, BorderLayout.BEFORE_LINE_BEGINS);
	    contentPanel.add(btnRefrash, BorderLayout.BEFORE_LINE_BEGINS);
		return contentPanel;
		
	}
	
	private int getData(){
		 
		//在线用户数量，当前固定返回0
		String data = "";
		try
		{
			//初始化ORB
			NameServiceUtility nsu = new NameServiceUtility();
			// The ORB must be initialized before the naming context is set up.
			nsu.InitORB();
			nsu.InitNameContext();
			
			ORB orb = nsu.getOrb();
			// The cast succeeds only when the ORB is JacORB's; any other implementation throws
			// ClassCastException, which the catch below prints.
			org.jacorb.orb.ORB orb1 = (org.jacorb.orb.ORB)orb;
			
		}
		catch (Exception e)
		{
 
			e.printStackTrace();
		}
		  
		// The value does not depend on anything done in the try block.
		return 0;
		
	}
}
