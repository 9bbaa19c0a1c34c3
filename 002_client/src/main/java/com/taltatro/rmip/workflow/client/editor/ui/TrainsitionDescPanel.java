/*
 * Shows a wrapped text area for a transition's function entry. When the
 * workflow.trainsitionUrlDialog property names a class, it also shows an add button that opens
 * that class as a dialog. The class is loaded by reflection and must be a JDialog with a public
 * constructor that takes a TrainsitionDescPanel. Any reflection failure is printed, and no dialog
 * appears. A separate description text area is read and written only through its own getter and
 * setter.
 */
package com.taltatro.rmip.workflow.client.editor.ui;

import com.taltatro.base.common.resource.CommonProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 
 *   迁移描述面板
 * 
 */
public class TrainsitionDescPanel extends JPanel {

	private static final long serialVersionUID = 1300418480939892949L;

	private JLabel taskDesLab;

	private JTextArea taskDesArea = new JTextArea();
	
	private JLabel urlLb;
	
	private JTextArea urlTextArea;
	
	public JTextArea getUrlTextArea() {
		return urlTextArea;
	}

	/**
	 * Takes text rather than a component and replaces the area's whole content.
	 */
	public void setUrlTextArea(String value) {
		this.urlTextArea.setText(value);
	}

	public String getTaskDesArea() {
		return taskDesArea.getText();
	}

	public void setTaskDesArea(String value) {
		this.taskDesArea.setText(value);
	}

	public TrainsitionDescPanel() {
		initUI();
	}

	private void initUI() {
		setLayout(new BorderLayout());
		JPanel northPanel = new JPanel();
		urlLb = new JLabel("功能:");
		urlLb.setPreferredSize(new Dimension(100, 25));
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		urlTextArea = new JTextArea();
		urlTextArea.setLineWrap(true);
		JScrollPane urlJsp = new JScrollPane();
		urlJsp.getViewport().add(urlTextArea);
		urlJsp.setPreferredSize(new Dimension(800, 50));
		northPanel.add(urlLb);
		northPanel.add(urlJsp);
		// Read once when the panel is built, and final so the anonymous listener can capture it;
		// the button is added only for a non-empty value.
		final String urlDialogControl = CommonProperties.getStringProperty("workflow.trainsitionUrlDialog");
		if(urlDialogControl !=null && !"".equals(urlDialogControl)){
			JButton addBtn= new JButton("添加");
			addBtn.addActionListener(new ActionListener(){					
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					selectUrlDialog(urlDialogControl);
				}
			});
			northPanel.add(addBtn);
		}
		add(northPanel, BorderLayout.NORTH);		
	}

	private void selectUrlDialog(String urlDialogControl) {
		try {
			Class<?> cls = Class.forName(urlDialogControl);		
			try {
				Constructor<?> constructor;
				// The dialog receives this panel as its only constructor argument.
				constructor = cls.getConstructor(TrainsitionDescPanel.class);
				
				JDialog res = (JDialog) constructor.newInstance(TrainsitionDescPanel.this);
				// A null reference component centres the dialog on the screen.
				res.setLocationRelativeTo(null);
				res.setVisible(true);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
	}
}
