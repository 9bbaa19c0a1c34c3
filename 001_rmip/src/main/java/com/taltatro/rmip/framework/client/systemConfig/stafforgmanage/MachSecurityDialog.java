/*
 * A modal dialog for adding or editing one machine's security record: IP address, machine name,
 * secret grade and description. The constructor stores the record, the option type and the owning
 * panel, resolves the logged-on user, then builds and shows the dialog; being modal, the
 * constructor returns only once the dialog is closed. The grade combo is filled from the
 * security-grade enum, and getSecurity maps the chosen name back to its numeric value. On confirm,
 * checkValue validates the input and copies it into the record, then the framework service saves
 * or updates it and the owning panel reloads its table.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.MachSecurityInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.mw.client.ClientContextVariable;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.delegate.UserEntityClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.TransmitMethod;
import com.taltatro.rmip.logon.base.BaseJDialog;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang3.StringUtils;

import plm.corba.enumManager.EnumChild;
import plm.corba.enumManager.EnumItem;
import plm.vo.omd.enumManager.ui.EnumClient;

public class MachSecurityDialog extends BaseJDialog
{
	private static final long serialVersionUID = 1L;
	private static final String ENUM_USERSECURITYENUM = "usersecurityenum";
	private static final String ENUM_SECURITYGRADE = "Enumsecretgrade";
	/**
	 * Holds the children of the grade enum, loaded in initSecurityCombo; getSecurity searches it
	 * by name, so it relies on that load having run first.
	 */
	private EnumChild [] securityEnum;//密级ENUM
	
	/**
	 * 操作类型；
	 * 
	 */
	public enum OptionType
	{
		Unknow, Add, Edit
	}

	private UserEntityInfo userInfo = null;
	/**
	 * With Unknow the confirm handler still validates, writes the fields and closes, but calls
	 * neither save nor update.
	 */
	private OptionType opType = OptionType.Unknow;
	private MachSecurityPanel tablePanel;
	/**
	 * The record being added or edited; checkValue writes the user's input straight into this
	 * object before it is sent to the service.
	 */
	private MachSecurityInfo msObj = null;
	
	private JLabel nameLabel = new JLabel(
			LocaleDisplay.getI18nString(
					"rmip.stafforg.logal.name",
					"RMIPFramework", getLocale()));
	private JLabel descLabel = new JLabel(
			LocaleDisplay.getI18nString(
					"rmip.stafforg.logal.desc",
					"RMIPFramework", getLocale()));
	KTextField nameText = new KTextField();
	KTextField ipText = new KTextField();
	JTextArea descArea = new JTextArea();
	private JLabel securityLabel = new JLabel(LocaleDisplay.getI18nString(
			"rmip.stafforg.logal.security", "RMIPFramework", getLocale()));
	
	@SuppressWarnings("rawtypes")
	private JComboBox securityCombo = new JComboBox();
	
	private KJButton conformButton = new KJButton(LocaleDisplay.getI18nString(
			"rmip.framework.button.confirm", "RMIPFramework", getLocale()),
			"bullet_blue.png");
	private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString(
			"rmip.framework.button.cancel", "RMIPFramework", getLocale()),
			"bullet_delete.png");
	

	public MachSecurityDialog(MachSecurityPanel userPanel,MachSecurityInfo obj,OptionType opType)
	{
		super(LogonApplication.frame);
		this.opType=opType;
		this.msObj=obj;
		this.tablePanel = userPanel;
		// The logged-on user in info form, passed with every save, update and IP lookup call.
		this.userInfo = UserEntityClientDelegate
				.changeUserEntityToInfo(LogonApplication.getUserEntityObject());
		// Modality must be set before initDialog, because initDialog ends with setVisible(true),
		// which only blocks the caller for a modal dialog.
		this.setModal(true);
		initDialog();
	}

	/**
	 * 构造界面
	 */
	@SuppressWarnings("serial")
	public void initDialog()
	{
		this.setTitle("机器密级");

		// 按钮部分
		JPanel bottomPanel = new JPanel();
		conformButton.setPreferredSize(new Dimension(90, 30));
		cancelButton.setPreferredSize(new Dimension(90, 30));
		bottomPanel.add(conformButton);
		bottomPanel.add(cancelButton);
		conformButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				add_actionPerformed(e);
			}
		});
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				cancelButton_ActionPerformed(e);
			}
		});

		JPanel contentPanel = initCenterContentPanel();
		this.setLayout(new BorderLayout());
		this.add(contentPanel, BorderLayout.CENTER);
		this.add(bottomPanel, BorderLayout.SOUTH);
		initDialogSize(420, 320);
		// For this modal dialog the call blocks here until dispose is called by confirm or cancel.
		this.setVisible(true);
	}
	

	@SuppressWarnings("rawtypes")
	private JPanel initCenterContentPanel()
	{
		JPanel contentPanel = new JPanel();
		// With no layout manager every component is placed by absolute bounds: labels at x=30,
		// fields at x=90, rows 35 pixels apart at y = 20, 55, 90 and 125.
		contentPanel.setLayout(null);
		
		JLabel  ipLabel  = new JLabel();
		ipLabel.setText("IP地址");
		ipLabel.setBounds(new Rectangle(30, 20, 60, 25));
		ipText.setBounds(new Rectangle(90, 20, 300, 25));
		// The IP is only editable when adding; checkValue likewise validates and checks the IP for
		// duplicates only in Add mode.
		if(this.opType!=OptionType.Add)
		{
			ipText.setEditable(false);
		}
		contentPanel.add(ipLabel);
		contentPanel.add(ipText);
		
		nameLabel.setBounds(new Rectangle(30, 55, 60, 25));
		nameLabel.setText("机器名");
		nameText.setBounds(new Rectangle(90, 55, 300, 25));
		
		contentPanel.add(nameLabel);
		contentPanel.add(nameText);
		
		securityLabel.setBounds(new Rectangle(30, 90, 60, 25));
		securityLabel.setText("密级");
		securityCombo.setBounds(new Rectangle(90, 90, 300, 25));
		contentPanel.add(securityLabel);
		contentPanel.add(securityCombo);
		
		JScrollPane jsDescription = new JScrollPane();
		descLabel.setBounds(new Rectangle(30, 125, 60, 25));
		descLabel.setText("描述");
		descArea.setLineWrap(true);
		jsDescription.getViewport().add(descArea);
		jsDescription.setBounds(new Rectangle(90, 125, 300, 100));
		contentPanel.add(descLabel);
		contentPanel.add(jsDescription);
		
		
		initContent();
		return contentPanel;
	}
	

	/**
	 * 初始化机器密级参数
	 */
	private void initContent()
	{
		// 已有机器密级对象则自动载入其属性
		if (this.msObj!= null)
		{
			nameText.setText(this.msObj.name);
			ipText.setText(this.msObj.ipAddress);
			descArea.setText(this.msObj.desc);
		}
		initSecurityCombo();
	}
	
	/**
	 *	初始化机器密级下拉框
	 */
	@SuppressWarnings({ "unchecked" })
	private void initSecurityCombo()
	{
		try
		{
			securityCombo.setEditable(false);
			EnumItem parentEnumItem = EnumClient.getService().getEmItemByName(ENUM_SECURITYGRADE);
			securityEnum = parentEnumItem.children;
			// When the IP secret switch is not "on", a blank first entry lets a machine have no
			// grade, and getSecurity yields 0 when it is chosen.
			if(!ClientContextVariable.getIpSecretSwitch().equals("on"))
			{
				securityCombo.addItem("");
			}
			String secretGrade = "";
			if(this.msObj != null)
			{
				// The stored int grade becomes a string because enum child values are strings;
				// grade 2 becomes "2" and selects the child whose value is "2".
				secretGrade = String.valueOf(this.msObj.secretGrade);
			}
			for (EnumChild child : securityEnum)
			{
				securityCombo.addItem(child.name);
				// If no child matches, the combo keeps its default selection, the first item
				// added: the blank entry or the first grade.
				if (this.msObj != null && (child.value).equals(secretGrade))
				{
					securityCombo.setSelectedItem(child.name);
				}
			}
		}
		catch (VCIError e)
		{
			// A failed enum load is only printed; the combo keeps whatever was added before the
			// failure and the dialog still opens.
			e.printStackTrace();
		}
	}
	
	/**
	 * 点击确定按钮执行该方法
	 */
	private void add_actionPerformed(ActionEvent e)
	{
		// checkValue both validates and copies the fields into msObj, so the service calls below
		// send the edited values.
		if (!checkValue())
		{
			return;
		}

		try
		{
			if (this.opType == OptionType.Add)
			{
				ClientSession.getFrameworkService().saveMachSecurity(this.msObj,this.userInfo);
			}
			else if (this.opType == OptionType.Edit)
			{
				ClientSession.getFrameworkService().updateMachSecurity(this.msObj,this.userInfo);
			}
		}
		catch (VCIError er)
		{
			// On a service error the dialog stays open with the input intact so the user can
			// retry, and the owning panel is not refreshed.
			VCIOptionPane.showError(LogonApplication.frame, er);
			return;
		}
		this.dispose();
		this.tablePanel.refreshTableData();
	}

	/**
	 * 取消按钮响应事件
	 */
	private void cancelButton_ActionPerformed(ActionEvent e)
	{
		this.dispose();
		return;
	}
	

	private boolean checkValue()
	{
		String name = this.nameText.getText();
		String ipAddress = this.ipText.getText();
		int secretGrade=this.getSecurity();
		String desc = this.descArea.getText();
		
		// Only an exactly empty name is rejected; the name is not trimmed, unlike the IP below.
		if ("".equals(name))
		{
			VCIOptionPane.showMessageDialog(this, "机器名不能空");
			return false;
		}

		if (this.opType == OptionType.Add)
		{
			// The trimmed IP is the value later stored in msObj.
			ipAddress=ipAddress.trim();
			if ("".equals(ipAddress))
			{
				VCIOptionPane.showMessageDialog(this, "机器IP地址不能空");
				return false;
			}
			String regEx = "^([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}$";
			if (!TransmitMethod.checkCharacter(ipAddress ,regEx))
			{
				VCIOptionPane.showMessageDialog(
						this,"机器IP地址不符合IP地址格式要求");
				return false;
			}
			MachSecurityInfo ms;
			try
			{
				//判断新建的条目IP是否已经存在
				ms = ClientSession.getFrameworkService().getMachSecurityInfo(ipAddress,0,userInfo);
			} 
			catch (VCIError e)
			{
				// A lookup failure is only printed, and validation fails with no message shown to
				// the user.
				e.printStackTrace();
				return false;
			}
			//不为空则已存在
			if(!StringUtils.isEmpty(ms.id))
			{
				VCIOptionPane.showMessageDialog(this,"机器IP地址已经存在，请重新输入IP地址！");
				return false;
			}
		}
		
		// The record is written only after every check has passed, so rejected input leaves msObj
		// untouched.
		this.msObj.name=name;
		this.msObj.ipAddress=ipAddress;
		this.msObj.secretGrade=secretGrade;
		this.msObj.desc=desc;
		
		return true;
	}
	
	/**
	 * 获取密级
	 */
	public int getSecurity()
	{
		// Looks the chosen name up among the enum children and returns its value as an int;
		// choosing a child whose value is "3" gives 3, and the blank entry or no match gives 0.
		String selItem = (String) securityCombo.getSelectedItem();
		if(selItem!="")
		{
			for (EnumChild child : securityEnum)
			{
				if (child.name.equals(selItem))
				{
					return Integer.valueOf(child.value);
				}
			}
		}
		return 0;
	}
}
