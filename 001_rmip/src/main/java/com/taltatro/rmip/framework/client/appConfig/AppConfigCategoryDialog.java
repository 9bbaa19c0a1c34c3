/*
 * Builds the dialog used to add or edit a configuration category, with a name field and a wrapped
 * description area. The fields are filled from the given object, or left empty when it is null.
 * The confirm button's "confirm" command goes to AppConfigCategoryDialogActionListener, which
 * reads the edited values back through getConfigDetail and reaches the owning panel through
 * getAppConfigCategoryPanel. Cancel only disposes the dialog.
 */
package com.taltatro.rmip.framework.client.appConfig;

import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigCategoryObject;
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

/**
 * AppConfigCategoryDialog -配置项分类信息修改对话框
 */
public class AppConfigCategoryDialog extends BaseJDialog
{

    private static final long serialVersionUID = 8160118768668294558L;
    private AppConfigCategoryPanel panel = null;
	private AppConfigCategoryObject obj = null;
	/**
	 * Field initializers run after super(frame), so getLocale already refers to the constructed
	 * dialog.
	 */
	private KJButton conformButton = new KJButton(LocaleDisplay
	        .getI18nString("rmip.framework.button.confirm", "RMIPFramework", getLocale()), "bullet_blue.png");
	private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString(
	        "rmip.framework.button.cancel", "RMIPFramework", getLocale()), "bullet_delete.png");
	private KTextField nameField;
	private JTextArea descriptionArea;

	public AppConfigCategoryDialog(Frame frame, AppConfigCategoryPanel panel, AppConfigCategoryObject obj)
	{
		super(frame);
		this.panel = panel;
		this.obj = obj;
		// panel and obj must be assigned before init, because initContent reads obj while the
		// content is built.
		init();
	}

	private void init()
	{

		JLabel titleLabel = new JLabel();
		titleLabel.setText("配置项分类");

		JPanel bottomPanel = new JPanel();
		bottomPanel.add(conformButton);
		bottomPanel.add(cancelButton);

		JPanel contentPanel = this.initCenterContentPanel();
		JPanel midPanel = new JPanel();
		midPanel.setLayout(new BorderLayout());
		JTextField jTextField1 = new JTextField();
		JTextField jTextField2 = new JTextField();
		// The two empty text fields act as thin spacer strips above and below the content.
		jTextField1.setPreferredSize(new Dimension(63, 2));
		jTextField2.setPreferredSize(new Dimension(63, 2));
		midPanel.add(jTextField1, "North");
		midPanel.add(jTextField2, "South");
		midPanel.add(contentPanel, "Center");
		this.setLayout(new BorderLayout());
		this.add(titleLabel, "North");
		this.add(midPanel, "Center");
		this.add(bottomPanel, "South");

		this.initDialogSize(430, 380);
		// The dialog becomes visible as the last step of construction.
		this.setVisible(true);
	}

	private JPanel initCenterContentPanel()
	{
		JPanel contentPanel = new JPanel();
		// A null layout means each child is placed only by the bounds set below.
		contentPanel.setLayout(null);

		JLabel nameLabel = new JLabel("内容:");
		nameField = new KTextField();
		nameLabel.setBounds(new Rectangle(40, 25, 40, 25));
		nameField.setBounds(new Rectangle(85, 25, 280, 25));

		JLabel descriptionLabel = new JLabel("描述:");
		descriptionArea = new JTextArea();
		descriptionLabel.setBounds(new Rectangle(40, 55, 40, 30));

		JScrollPane jsDescription = new JScrollPane();
		jsDescription.setBounds(new Rectangle(85, 55, 280, 120));

		contentPanel.add(descriptionLabel);
		contentPanel.add(jsDescription);

		descriptionArea.setLineWrap(true); // 是要在view中填充内容，而不是填充jsp
		// The text area goes into the scroll pane's viewport, so long descriptions scroll inside
		// the 280x120 box.
		jsDescription.getViewport().add(descriptionArea);

		contentPanel.add(nameLabel);
		contentPanel.add(nameField);

		contentPanel.add(descriptionLabel);
		contentPanel.add(jsDescription);

		// This command string is the key the listener looks up in its action map.
		conformButton.setActionCommand("confirm");
		conformButton.addActionListener(new AppConfigCategoryDialogActionListener(this));
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				cancelButton_ActionPerformed(e);
			}
		});
		// Fills the fields only after both have been created above.
		this.initContent();
		return contentPanel;
	}

	private void initContent()
	{
		if (obj != null)
		{
			nameField.setText(obj.getName());
			descriptionArea.setText(obj.getDesc());
		}

	}
    /**
     * Creates a new category object when none was given, then copies the current name and
     * description into it. The listener relies on this to tell a new record from an existing one.
     */
    public AppConfigCategoryObject getConfigDetail()
	{
		if (obj == null)
		{
			obj = new AppConfigCategoryObject();
		}
		obj.setName(nameField.getText());
		obj.setDesc(descriptionArea.getText());
		return obj;
	}

    private void cancelButton_ActionPerformed(ActionEvent e)
	{
		this.dispose();
    }

    public AppConfigCategoryPanel getAppConfigCategoryPanel()
	{
		return panel;
    }

}
