/*
 * Modal form for entering or editing one configuration detail: name, key, value and description.
 * One constructor takes a category id for a new detail; the other takes an existing detail object
 * whose fields prefill the form. The confirm button is wired to
 * AppConfigDetailDialogActionListener, which reads the form back through getConfigDetail and
 * refreshes the owning table through getAppConfigDetailPanel; cancel only disposes the dialog. The
 * dialog is made modal before init ends with setVisible(true), so each constructor blocks until
 * the dialog is closed.
 */
package com.taltatro.rmip.framework.client.appConfig;

import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigDetailObject;
import com.taltatro.rmip.logon.base.BaseJDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AppConfigDetailDialog extends BaseJDialog {

	private static final long serialVersionUID = -6314831933831820106L;
	private AppConfigDetailPanel panel = null;
	/**
	 * Null when creating. When editing it holds the existing object, which getConfigDetail reuses
	 * so the edit keeps its id.
	 */
	private AppConfigDetailObject obj = null;
	private KJButton conformButton = new KJButton(LocaleDisplay.getI18nString(
			"rmip.framework.button.confirm",
			"RMIPFramework", getLocale()),
			"bullet_blue.png");
	private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString(
			"rmip.framework.button.cancel",
			"RMIPFramework", getLocale()),
			"bullet_delete.png");
	private KTextField nameField;
	private JTextArea descriptionArea;
	private KTextField keyField;
	private KTextField valField;
	/**
	 * Set only by the create constructor; it stays null when editing.
	 */
	private String clsfId;

	public AppConfigDetailDialog(Frame frame, AppConfigDetailPanel panel,String clsfId) {
		super(frame);
		this.setModal(true);
		this.panel = panel;
		this.clsfId = clsfId;
		init();
	}
	public AppConfigDetailDialog(Frame frame, AppConfigDetailPanel panel,AppConfigDetailObject obj) {
		super(frame);
		this.setModal(true);
		this.panel = panel;
		this. obj = obj;
		init();
	}
	private void init() {
		JLabel titleLabel = new JLabel();
		titleLabel.setText("配置项");
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(conformButton);
		bottomPanel.add(cancelButton);
		JPanel contentPanel = initCenterContentPanel();
		JPanel midPanel = new JPanel();
		midPanel.setLayout(new BorderLayout());
		// These two text fields, with a preferred height of 2 pixels, fill the north and south
		// slots and give the centre content thin strips above and below.
		JTextField northField = new JTextField();
		JTextField southField = new JTextField();
		northField.setPreferredSize(new Dimension(63, 2));
		southField.setPreferredSize(new Dimension(63, 2));
		midPanel.add(northField, BorderLayout.NORTH);
		midPanel.add(southField, BorderLayout.SOUTH);
		midPanel.add(contentPanel, BorderLayout.CENTER);

		this.setLayout(new BorderLayout());
		this.add(titleLabel, BorderLayout.NORTH);
		this.add(midPanel, BorderLayout.CENTER);
		this.add(bottomPanel, BorderLayout.SOUTH);
		initDialogSize(430, 380);
		this.setVisible(true);
	}

	private JPanel initCenterContentPanel() {
		JPanel contentPanel = new JPanel();
		// With a null layout every component is placed by its absolute bounds. Labels sit at x 40
		// and fields at x 85 with width 280, so the right edge is at 365 inside the 430-pixel
		// dialog. Rows are 30 pixels apart at y 25, 55 and 85, and the description box runs from y
		// 115 to 235.
		contentPanel.setLayout(null);

		JLabel nameLabel = new JLabel("内容:");
		nameField = new KTextField();
		nameLabel.setBounds(new Rectangle(40, 25, 40, 25));
		nameField.setBounds(new Rectangle(85, 25, 280, 25));
		
		JLabel keyLabel = new JLabel("Key:");
		keyField = new KTextField();
		keyLabel.setBounds(new Rectangle(40, 55, 40, 25));
		keyField.setBounds(new Rectangle(85, 55, 280, 25));
		
		JLabel valLabel = new JLabel("Value:");
		valField = new KTextField();
		valLabel.setBounds(new Rectangle(40, 85, 40, 25));
		valField.setBounds(new Rectangle(85, 85, 280, 25));
		
		JLabel descriptionLabel = new JLabel("描述:");
		descriptionArea = new JTextArea();
		descriptionLabel.setBounds(new Rectangle(40, 115, 40, 30));
		JScrollPane jsDescription = new JScrollPane();
		jsDescription.setBounds(new Rectangle(85, 115, 280, 120));
		contentPanel.add(descriptionLabel);
		contentPanel.add(jsDescription);
		descriptionArea.setLineWrap(true);
		jsDescription.getViewport().add(descriptionArea);
		contentPanel.add(nameLabel);
		contentPanel.add(nameField);
		
		contentPanel.add(keyLabel);
		contentPanel.add(keyField);
		
		contentPanel.add(valLabel);
		contentPanel.add(valField);
		
		contentPanel.add(descriptionLabel);
		contentPanel.add(jsDescription);

		// Must match the "confirm" key in the listener's action map, or clicking the button does
		// nothing.
		conformButton.setActionCommand("confirm");
		conformButton
				.addActionListener(new AppConfigDetailDialogActionListener(
						this));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_ActionPerformed(e);
			}
		});
		// Runs only after all fields are created, because it writes into them.
		initContent();
		return contentPanel;
	}

	private void initContent() {
		if (obj!=null) {
			nameField.setText(obj.getName());
			keyField.setText(obj.getKey());
			valField.setText(obj.getValue());
			descriptionArea.setText(obj.getDesc());	
		}
	}

	/**
	 * Copies the current field texts into the edited object, or into a new one when creating, so
	 * the caller always gets a non-null object.
	 */
	public AppConfigDetailObject getConfigDetail() {
		if (obj==null) {
			obj = new AppConfigDetailObject();
		}
		obj.setName(nameField.getText());
		obj.setKey(keyField.getText());
		obj.setValue(valField.getText());
		obj.setDesc(descriptionArea.getText());
		// Only the create path sets a category id; an edited object keeps whatever category it
		// already had.
		if (clsfId!=null&&!clsfId.equals("")) {
			obj.setCategoryId(clsfId);
		}
		return obj;
	}

	private void cancelButton_ActionPerformed(ActionEvent e) {
		this.dispose();
	}

	public AppConfigDetailPanel getAppConfigDetailPanel() {
		return panel;
	}
}
