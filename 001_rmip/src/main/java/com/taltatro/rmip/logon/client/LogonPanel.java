/*
 * Builds and drives a Swing login form with user-name and password fields, an optional "remember
 * password" box, a status label and log-on/cancel buttons. The constructor reads the server
 * setting that controls the remember box before init runs, because init fills the fields from a
 * per-user vcicode.properties file and that fill depends on the setting. The log-on button, and
 * Enter in either field, validates the input, shows a busy icon and hands the credentials to a
 * LoginThread on its own thread. saveUserName writes the name, and the password only when the box
 * is ticked, back to the same file.
 */
package com.taltatro.rmip.logon.client;

import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KPasswordField;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJCheckBox;
import com.taltatro.base.ui.swing.components.VCIJLabel;
import com.taltatro.rmip.framework.client.delegate.SystemCfgClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * 登陆窗口
 */
public class LogonPanel extends JPanel {

	
	private static final long serialVersionUID = 4361687524661657762L;
	private VCIJLabel userNameLabel = new VCIJLabel();

	private VCIJLabel passwordLabel = new VCIJLabel();

	private KTextField userNameText = new KTextField();

	protected KPasswordField psText = new KPasswordField();

	private VCIJCheckBox isSave = new VCIJCheckBox();

	protected VCIJLabel loginLabel = new VCIJLabel();

	public VCIJButton logonButton = new VCIJButton();

	private VCIJButton cancelButton = new VCIJButton();

	protected Frame frame = null;

	private int iTag = 0;

	/**
	 * Decides whether the remember box is shown and whether a stored password is restored; it must
	 * be set before init calls setUserName.
	 */
	private Boolean isSaveShow = true;

	public LogonPanel(Frame frame, int iTag) {
		// Any Throwable, including the NullPointerException raised when the config value is null,
		// falls back to showing the box.
		try {
			// 获取是否需要在登录界面显示"记住密码"这个复选框的参数配置值
			isSaveShow=new SystemCfgClientDelegate(new UserEntityObject("", "")).getConfigValue("logon.saveBut").equalsIgnoreCase("on");
		} catch (Throwable e) {
			isSaveShow =true;
			e.printStackTrace();
			System.out.println("从配置Server端配置文件中读取 logon.saveBut 的配置值时发生错误，此时按默认值 true进行处理！\n"+e.toString());
		}
		this.frame = frame;
		this.iTag = iTag;
		// If init throws, the trace is printed, the panel stays partly built and setOpaque(false)
		// is skipped.
		try {
			init();
			this.setOpaque(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() throws Exception {
		String nameText = LocaleDisplay.getI18nString(
				"rmip.framework.logon.name", "RMIPFramework", getLocale());
		userNameLabel.setText(nameText);
		userNameLabel.setIcon(new BundleImage().createImageIcon("group.png"));
		userNameLabel.setMinimumSize(new Dimension(80, 25));
		userNameLabel.setPreferredSize(new Dimension(80, 25));

		userNameText.setMinimumSize(new Dimension(121, 25));
		userNameText.setPreferredSize(new Dimension(121, 25));

		String passwordText = LocaleDisplay.getI18nString(
				"rmip.framework.logon.password", "RMIPFramework", getLocale());
		passwordLabel.setText(passwordText);
		passwordLabel.setIcon(new BundleImage().createImageIcon("password.gif"));
		passwordLabel.setMinimumSize(new Dimension(80, 25));
		passwordLabel.setPreferredSize(new Dimension(80, 25));

		psText.setMinimumSize(new Dimension(121, 25));
		psText.setPreferredSize(new Dimension(121, 25));

		String isSaveText = LocaleDisplay.getI18nString(
				"rmip.framework.logon.isSave.password", "RMIPFramework",
				getLocale());
		isSave.setText(isSaveText);

		String saveText = LocaleDisplay.getI18nString(
				"rmip.framework.logon.button.logon", "RMIPFramework", getLocale());
		String cancelText = LocaleDisplay.getI18nString(
				"rmip.framework.button.cancel", "RMIPFramework", getLocale());
		logonButton.setText(saveText);
		cancelButton.setText(cancelText);

		logonButton.setIcon(new BundleImage().createImageIcon("ok.gif"));
		cancelButton.setIcon(new BundleImage().createImageIcon("cancel.gif"));

		loginLabel.setMinimumSize(new Dimension(201, 25));
		loginLabel.setPreferredSize(new Dimension(201, 25));
		// Runs after the checkbox is given its text, so the stored values can tick it before the
		// layout is built.
		setUserName();
		Border border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		GridBagLayout gridBagLayout = new GridBagLayout();
		this.setLayout(gridBagLayout);
		this.setBorder(border);

		// Five grid rows in two columns: name, password, remember box, status label and buttons;
		// the box and the label span both columns.
		this.add(this.userNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		this.add(this.userNameText, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		this.add(this.passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(10, 0, 10, 0), 0, 0));
		this.add(this.psText, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		this.add(this.isSave, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		this.add(this.loginLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(this.logonButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
		this.add(this.cancelButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(10, 0, 10, 20), 0, 0));

		// 如果在系统配置中设置了不显示“记住密码”这个复选框，则隐藏此控件并使之不勾选
		if (isSaveShow) {
			isSave.setVisible(true);
		} else {
			isSave.setVisible(false);
			isSave.setSelected(false);
		}

		// Pressing Enter in either field clicks the log-on button, so the same validation applies
		// as for a mouse click.
		userNameText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				userNameText_actionPerformed(e);
			}
		});
		psText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				passwordText_actionPerformed(e);
			}
		});
		logonButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				logonButton_actionPerformed(e);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		this.requestFocus();
		this.userNameText.requestFocus();
	}

	/**
	 * 获取当前系统的分隔符，/或者\
	 */
	public static String hanlderOS() {
		// Returns a backslash when os.name starts with "Win" and a forward slash otherwise, for
		// example "/" on "Linux".
		String strNewFileName = "\\";
		String osStr = System.getProperty("os.name");
		if (!osStr.startsWith("Win"))
			strNewFileName = strNewFileName.replace('\\', '/');
		return strNewFileName;
	}
	
	/**
	 * 从properties文件中读取用户名和密码，并填充
	 */
	private void setUserName() 
	{
		// 读取用户名和口令
		String path = System.getProperty("user.home");
		// Falls back to user.homepath only when user.home is absent; the file then lives in
		// whichever directory is found.
		if (null == path) {
			path = System.getProperty("user.homepath");
		}
		// An empty file is created on first use so the read has a file to open; a failure to
		// create it is only printed.
		File file = new File(path,"vcicode.properties");
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String filePath = file.getAbsolutePath(); //properties文件中保存的分别是：用户名、密码
		String userNames[] = GetOrSetProperty.readValues(filePath, new String[]{"currentUserName","currentUserPassword"});
		if (null != userNames) {
			userNameText.setText(userNames[0]);
			// 没记住密码就不显示，不填充，否则填充上次保存的户口令
			if (null!=userNames[1] && isSaveShow) {
				     psText.setText(userNames[1]);
				     isSave.setSelected(!userNames[1].equals(""));
				} else {
					 psText.setText("");
				}
		}
	}

	/**
	 * 将输入的用户名和密码保存到properites中
	 */
	public void saveUserName()
	{
		String path = System.getProperty("user.home");
		if (null == path) {
			path = System.getProperty("user.homepath");
		}
		File file = new File(path,"vcicode.properties");
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 文件中有记住的密码：只允许本人读取
		file.setReadable(false, false);
		file.setReadable(true, true);
		String filePath=file.getAbsolutePath();
		Hashtable<String,String> ht = new Hashtable<String, String>();
		// True when the remember box is ticked; when it is clear the stored password becomes "",
		// which setUserName later reads back as an unticked box.
		boolean empty = isSave.isSelected();
		String userName = userNameText.getText();
		String pwd = String.valueOf(psText.getPassword());
		if (!empty) {
			pwd = "";
		}
		ht.put("currentUserName", userName);
		ht.put("currentUserPassword", pwd);
		GetOrSetProperty.writeProperties(filePath,ht);
	}
	public void logonButton_actionPerformed(ActionEvent e) {
		try {
			if (this.checkInput()) {
				// Disabled before the thread starts so a second click cannot launch a second login
				// while the first is running.
				this.logonButton.setEnabled(false);
				String userName = this.getUserName();
				String password = this.getPassword();
				this.loginLabel.setIcon(new BundleImage()
						.createImageIcon("login.gif"));
				// The panel and password field are passed on, so the thread can reach this form
				// once it has finished.
				LoginThread loginThread = new LoginThread(frame, userName,
						password, psText, this);
				loginThread.start();
			} else {
				// Failed validation re-enables the button and swaps the busy icon for a blank one.
				this.logonButton.setEnabled(true);
				this.clearLoadingIcon();
			}
		} catch (Exception exp) {
			VCIOptionPane.showError(this, exp.getMessage());
		}
	}

	/**
	 * Replaces the busy icon with a blank image instead of removing it.
	 */
	public void clearLoadingIcon() {
		this.loginLabel
				.setIcon(new BundleImage().createImageIcon("blank.gif"));
		this.repaint();
	}

	protected boolean checkInput() {
		// The user name is checked first, so with both fields empty only the name error is shown
		// and focus goes to the name field.
		boolean res = false;
		String userName = this.getUserName();

		String password = this.getPassword();

		String msg = "";
		if (userName.equals("")) {
			msg = LocaleDisplay.getI18nString(
					"rmip.framework.logon.name.isNotNull", "RMIPFramework",
					getLocale());
			VCIOptionPane.showError(this, msg);
			this.userNameText.requestFocus();
		} else if (password.equals("")) {
			this.psText.requestFocus();
			msg = LocaleDisplay.getI18nString(
					"rmip.framework.logon.password.isNotNull", "RMIPFramework",
					getLocale());
			VCIOptionPane.showError(this, msg);
		} else {
			res = true;
		}
		return res;
	}

	protected String getUserName() {
		String userName = this.userNameText.getText();
		return userName;

	}

	protected String getPassword() {
		// Converts the char array from the password field into a String for comparison and for the
		// login thread.
		String password = String.valueOf(this.psText.getPassword());
		return password;
	}

	/**
	 * 取消按钮，iTag为0时退出系统，否则关闭登录界面
	 */
	private void cancelButton_actionPerformed(ActionEvent e) {
		// An iTag of 0 exits the whole JVM; any other value only disposes the owning frame.
		if (iTag == 0) {
			System.exit(0);
		} else {
			frame.dispose();
		}
	}

	private void userNameText_actionPerformed(ActionEvent e) {
		      logonButton.requestFocus();
		      logonButton.doClick();
	}

	private void passwordText_actionPerformed(ActionEvent e) {
		      logonButton.requestFocus();
	          logonButton.doClick();
	}
}
