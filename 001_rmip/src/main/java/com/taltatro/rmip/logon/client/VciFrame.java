/*
 * Builds the client's main window. init clears the content pane, sets a title from localized
 * labels, the user's name, true name and role names, then fills a closable tabbed pane. Tabs come
 * in this order: a module-configuration tab for root or developer users, home-page tabs from the
 * HomePageClasses setting, and special-role tabs for users who are neither developer nor admin.
 * Special-role tabs start as placeholder panels kept in jPanelistMap and funcMap by tab index, and
 * a click swaps in the real panel through loadTab1. Selecting a tab writes its module resource
 * into the shared user entity, and closing goes through a confirm dialog before the JVM exits.
 */
package com.taltatro.rmip.logon.client;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.WindowClosedDialog;
import com.taltatro.base.ui.swing.components.JClosableTabbedPane;
import com.taltatro.base.ui.swing.components.VCIJFrame;
import com.taltatro.base.ui.swing.components.VCIJLabel;
import com.taltatro.base.ui.swing.components.VCIJMenuBar;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.VCIJTabbedPane;
import com.taltatro.mw.client.ClientContextVariable;
import com.taltatro.rmip.allcommon.ConfigUtils;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.delegate.SpecialRoleClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.modelConfig.ModuleConfigMainPanel;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.specialrole.SpecialRoleClientObject;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.client.util.RightControlUtil;
import com.taltatro.rmip.logon.base.SysCofigMenuBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * <p>标题: VCI综合信息管理平台</p>
 * <p>模块名称: PLM-客户端公用框架</p>
 * <p>描    述:VCI综合信息管理平台的公用主框架</p>
 *
 */
public class VciFrame extends VCIJFrame
{
	private static final long serialVersionUID = 6370474022505400783L;
	private VCIJMenuBar				menuBar					= null;
	private JClosableTabbedPane		closableTabbedPane		= null;
	private JTabbedPane				tabbedPane				= null;
	private UserEntityObject userEntityObject;
	/**
	 * Read once, when the object is built, from LogonApplication's user entity. That entity must
	 * be set before construction, which is why main assigns LogonApplication's static fields
	 * before calling new VciFrame.
	 */
	private String					userName			= LogonApplication.getUserEntityObject().getUserName();

    public UserEntityObject getUserEntityObject() {
        return userEntityObject;
    }

    public void setUserEntityObject(UserEntityObject userEntityObject) {
        this.userEntityObject = userEntityObject;
    }

    /** 对应权限配置管理树中的功能模块 . */
	private VCIJTabbedPane			secondTabbedPane		= null;

	/**
	 * Keyed by the tab index of each special-role tab. It always holds the same keys as
	 * jPanelistMap, because both are filled together in loadSpecialRoleTabs.
	 */
	private Map<Integer, FunctionObject>				funcMap					= new LinkedHashMap<Integer, FunctionObject>();

	/** 保存二级目录引用，便于按index加载. */
	private HashMap<Integer, VCIModuleMainPanel>		secondModuleListMap		= new LinkedHashMap<Integer, VCIModuleMainPanel>();
	/** 保存已经加载过的二级目录面板. */
	private HashMap<Integer, VCIModuleMainPanel>		secondeAlreadLoadedPanles	= new LinkedHashMap<Integer, VCIModuleMainPanel>();
	/** 保存待处理消息列表. */
	private String[]		taskMessage	=new String[0];

	/** 保存已经加载过的一级目录面板. */
	private HashMap<Integer, VCIModuleMainPanel>		jPanelistMap			= new LinkedHashMap<Integer, VCIModuleMainPanel>();



	/**
	 * The user entity comes from LogonApplication. Closing the window is routed to
	 * this_windowClosing, which asks for confirmation before exiting.
	 */
	public VciFrame(UserObject userObj)
	{
		try
		{	
			userEntityObject = LogonApplication.getUserEntityObject();
			this.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					this_windowClosing(e);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The order matters: the content pane is cleared first, then the title is set, then the tab
	 * area is built and added to the emptied content pane.
	 */
	public void init() throws Exception
	{

		initEmpty();
		initTitle();
		initClosableTabbedPane();

	}

	/*
	 * 初始化布局,放入各个子容器
	 */
	private void initEmpty() throws Exception
	{

		getContentPane().setLayout(new BorderLayout());
		// Removes earlier content, so a repeated init does not stack a second tab area under the
		// first.
		getContentPane().removeAll();
	}

	private void initTitle() throws Exception
	{
        String system_name = getI18nString("rmip.framework.system.name", "RMIPFramework");
        String current_user = getI18nString("rmip.framework.current.user", "RMIPFramework");
        // The role suffix comes from getUserHasRoleString and is empty when the user has no roles,
        // leaving only the names in the title.
        setTitle( system_name + " " + current_user + LogonApplication.getUserEntityObject().getUserName() + "  真实姓名:" + LogonApplication.getUserObject().getTrueName() + getUserHasRoleString(LogonFrame.userName));
		setIconImage(getImageIcon("logo.png").getImage());
		setTitleNew();
	}

	/**
	 * Joins role names with commas and puts a localized role label in front. For example, roles A
	 * and B give "   <label>:A,B", and no roles, or a failed lookup, give an empty string.
	 */
	private String getUserHasRoleString(String userName) {
		StringBuffer sb = new StringBuffer();

		RoleObject[] roles = getUserRoleObjects(userName);
		if (roles != null && roles.length > 0) {
			for (int i = 0; i < roles.length; i++) {
				sb.append(roles[i].getName());
				if (i != roles.length - 1) {
					sb.append(",");
				}
			}
		}
		if (sb.length() != 0) {
		    String role = getI18nString("rmip.stafforg.menu.role", "RMIPFramework");
			sb.insert(0, "   " + role + ":");
		}
		return sb.toString();

	}

	/**
	 * Roles are fetched by the id of LogonApplication's current user object. If the delegate
	 * throws VCIException, the trace is printed and an empty array is returned, so callers can
	 * loop over the result without a null check.
	 */
	private RoleObject[] getUserRoleObjects(String userName) {
		RoleObject[] roles = new RoleObject[0];
		try
		{
			UserObject userObject = LogonApplication.getUserObject();
			 String userId = userObject.getId();
			roles = new RightManagementClientDelegate(getUserEntityObject()).fetchRoleInfoByUserId(userId);
		}
		catch (VCIException e)
		{
			e.printStackTrace();
		}
		return roles;
	}

	/**
	 * 初始化菜单条.
	 *
	 * @throws Exception
	 *             the exception
	 */
	private void initMenuBar() throws Exception
	{
		menuBar = new VCIJMenuBar();
		setJMenuBar(menuBar);
	}



	/**
	 * 加载主页标签栏模块.
	 */
	private void loadHomePageTabs()
	{
		// The setting is a list of groups separated by ';', each group being "class,title,image".
		// Missing title or image parts become empty strings, and a group with an empty class name
		// is skipped.
		String homePageCfgVal = ConfigUtils.getConfigValue("HomePageClasses");
		if (homePageCfgVal == null || "".equals(homePageCfgVal)) { return; }
		String[] groups = homePageCfgVal.split(";");
		for (String group : groups) {
			String[] homePageClasses = group.split(",");
			int classCount = homePageClasses.length;
			String className = classCount >= 1 ? homePageClasses[0] : "";
			String title = classCount >= 2 ? homePageClasses[1] : "";
			String imagePath = classCount >= 3 ? homePageClasses[2] : "";
			if (!"".equals(className)) {
				FunctionObject funcObj = new FunctionObject();
				funcObj.setResourceC(className);
				VCIModuleMainPanel mmp = new VCIModuleMainPanel(funcObj);
				Object objPal = mmp.getNewPanel(funcObj);
				Icon icon = null;
				if (!"".equals(imagePath)) {
					icon = VCISwingUtil.createImageIcon(imagePath);
				}
				// Only a Component can be a tab, so a panel that is null or of another type is
				// dropped. Each group is inserted at index 0, so "a.P,Home;b.Q,News" ends with
				// News first, then Home, with earlier tabs pushed right.
				if (objPal != null && objPal instanceof Component) {
					closableTabbedPane.insertTab(title, icon, (Component) objPal, title, 0);
				}
			}
		}
	}

	/**
	 * 按配置实例化JMenuBar.
	 */
	private void loadJMenuBar() {
		// The menu bar is only installed when top.menuBar.show is true; otherwise the frame has
		// none.
		if (ConfigUtils.getBooleanConfigValue("top.menuBar.show")) {
			setJMenuBar(new SysCofigMenuBar(this));
		}
	}

	private void loadSpecialRoleTabs() throws Exception {
		// Developers and admins get no special-role tabs and no click listener; every other user
		// goes through the loop below.
		if (!(RightControlUtil.isDeveloper(userName) || RightControlUtil.isAdmin(userName))) {
			// Counting starts at the current tab count, so each map key equals the position of the
			// tab appended for it.
			int index = closableTabbedPane.getTabCount();
			int rowTab = index;
			SpecialRoleClientObject specialRoleArray[] = new SpecialRoleClientDelegate().getSpecialRoleList();
			RoleObject[] userRoleObjects = getUserRoleObjects(userName);
			for (SpecialRoleClientObject o : specialRoleArray) {
				boolean roleIdFlag = false;
				String logonRoleId = o.getLogonRoleId();
				String panelName = o.getPanelName();
				String moduleName = o.getModuleName();
				String iconName = o.getIconName();
				String moduleShowInfo = o.getModuleShowInfo();
				for (RoleObject roleObj : userRoleObjects) {
					// A special role applies when its logon role id equals either the name or the
					// id of any of the user's roles.
					if (logonRoleId.equals(roleObj.getName()) || logonRoleId.equals(roleObj.getId())) {
						roleIdFlag = true;
						break;
					}
				}
				if (roleIdFlag) {
					VCIModuleMainPanel tabModule = null;
					final FunctionObject funobj = new FunctionObject();
					// For resources with the UILayout prefix, each '#' is turned into '&'. Every
					// other resource is stored unchanged, and both branches otherwise build the
					// same placeholder module panel.
					if (panelName.startsWith("plm.uif.engine.client.UILayout"))
					{
						panelName = o.getPanelName().replaceAll("#", "&");
						funobj.setName(moduleName);
						funobj.setResourceC(panelName);
						tabModule = new VCIModuleMainPanel(funobj);
					} else {
						funobj.setName(moduleName);
						funobj.setResourceC(panelName);
						tabModule = new VCIModuleMainPanel(funobj);
					}
					// The placeholder module panel occupies the tab until the first click triggers
					// loadTab1.
					closableTabbedPane.addTab(moduleName, tabModule, VCISwingUtil.createImageIcon(iconName), moduleShowInfo, false);
					jPanelistMap.put(index, tabModule);
					funcMap.put(index, funobj);
					index++;
				}
			}
			closableTabbedPane.addMouseListener(new MouseAdapter()
			{

				@Override
				public void mouseClicked(MouseEvent event) {
					 Point p = event.getPoint();
					 int clickedIndex = closableTabbedPane.indexAtLocation(p.x, p.y);

					 // A click outside every tab gives -1 and is ignored.
					 if(clickedIndex < 0)
					 {
						return;
					 }
					 int selectedIndex = closableTabbedPane.getSelectedIndex();
					 // Loads only while the selected tab still shows its placeholder from
					 // jPanelistMap. After loadTab1 replaces it, the check fails, so each panel is
					 // built at most once. Tabs not in the map get null and are skipped too.
					 if (closableTabbedPane.getComponentAt(selectedIndex) != jPanelistMap.get(selectedIndex))
					 {
						return;
					 }

					 try
					 {
						// Any exception, including a failed reflective construction, is only
						// printed, and the tab keeps its placeholder.
						loadTab1(selectedIndex);
					 }
					 catch (Exception e)
					 {
						e.printStackTrace();
					 }
				}
			});
		}
	}

	/**
	 * A resource of the form "class@param" is built by reflection. "x.P@a,b" calls new x.P(new
	 * FunctionObject(), "b"), the second comma part, while "x.P@a" calls new x.P(new
	 * FunctionObject()). Other resources go through the module panel's getNewPanel. The result is
	 * cast to JPanel, and reflection errors reach the caller.
	 */
	public void loadTab1(int index) throws Exception {
		if (jPanelistMap.containsKey(index)) {
			VCIModuleMainPanel modulePanel = jPanelistMap.get(index);
			if (modulePanel != null) {
				String panelName = modulePanel.getFunobj().getResourceC();
				Object pan = null;
				if (panelName.contains("@")) {
					String[] split = panelName.split("@");
					if (split != null) {
						Class<?> cls = Class.forName(split[0]);
						String param = split[1];// 带入的参数
						if (param.contains(",")) {
							String[] params = param.split(",");
							pan = (JPanel) cls.getConstructor(FunctionObject.class, String.class).newInstance(new FunctionObject(), params[1]);
						} else {
							pan = (JPanel) cls.getConstructor(FunctionObject.class).newInstance(new FunctionObject());
						}
					}
				} else {
					pan = modulePanel.getNewPanel(modulePanel.getFunobj());
				}
				// Replaces the placeholder at the same index and selects it; updateUI refreshes
				// the pane's look after the swap.
				closableTabbedPane.setComponentAt(index, (JPanel) pan);
				closableTabbedPane.setSelectedIndex(index);
				closableTabbedPane.updateUI();
			} else {
				// A null map entry puts an empty menu bar on the frame and shows a red error label
				// in place of the module.
				this.setJMenuBar(new VCIJMenuBar());
				VCIJPanel pal = new VCIJPanel();
				VCIJLabel lbl = new VCIJLabel("加载模块面板出错！");
				lbl.setForeground(Color.red);
				pal.add(lbl);
				closableTabbedPane.setComponentAt(index, pal);
			}
		}
	}

	/**
	 * 设定主区域面板.
	 *
	 * @throws Exception
	 *             the exception
	 */
	private void initClosableTabbedPane() throws Exception {
		closableTabbedPane = new JClosableTabbedPane();
		ClientContextVariable.setTabPanel(closableTabbedPane);
		ClientContextVariable.setFrame(this);
		closableTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		// 检测当前用户是否是系统开发者工程师,或者是运维工程师
		if (RightControlUtil.isRoot(userName) || RightControlUtil.isDeveloper(userName)){
			ModuleConfigMainPanel sysmodulePanel = new ModuleConfigMainPanel();
			closableTabbedPane.addTab("系统功能模块配置", VCISwingUtil.createImageIcon("product.gif"), sysmodulePanel, "系统功能模块配置");
		}
		loadJMenuBar();
		loadHomePageTabs();
		loadSpecialRoleTabs();
		VCIJPanel pal = new VCIJPanel(new BorderLayout());
		pal.add(closableTabbedPane, BorderLayout.CENTER);
		// The shared status bar is placed under the tabs and starts with a welcome message and a
		// hidden progress bar.
		pal.add(StatusBar.getInstance(), BorderLayout.SOUTH);
		StatusBar.getInstance().setStatusMessage("Welcome.");
		StatusBar.getInstance().setProgressBarVisiable(false, 3);
		// Registered only after every tab has been added, so adding tabs during setup never calls
		// closableTabbedPane_stateChange.
		closableTabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				closableTabbedPane_stateChange(e);
			}
		});
		getContentPane().add(pal, BorderLayout.CENTER);
	}

	/**
	 * 主区域面板切换时事件.
	 *
	 * @param e
	 *            the e
	 */
	private void closableTabbedPane_stateChange(ChangeEvent e) {
		Component compt = closableTabbedPane.getSelectedComponent();
		// Only VCIBasePanel components carry a FunctionObject; selecting any other tab leaves the
		// stored module unchanged.
		if (compt instanceof VCIBasePanel) {
			VCIBasePanel modulePanel = (VCIBasePanel) compt;
			FunctionObject funcObj = modulePanel.getFuncObj();
			setModuleToUserObject(funcObj);
		}
	}

	/**
	 * 保存当前模块到用户对象.
	 *
	 * @param funcObj
	 *            功能节点
	 */
	private void setModuleToUserObject(FunctionObject funcObj) {
		// A null function object is ignored, keeping the previously stored module name.
		if (funcObj != null) {
			String modules = funcObj.getResourceC();
			LogonApplication.getUserEntityObject().setModules(modules);
		}
	}

	/**
	 * Adds the tabbed pane.
	 *
	 * @param name
	 *            the name
	 * @param imageIcon
	 *            the image icon
	 * @param panel
	 *            the panel
	 * @param description
	 *            the description
	 */
	public void addTabbedPane(String name, ImageIcon imageIcon, VCIJPanel panel, String description) {
		tabbedPane.addTab(name, imageIcon, panel, description);
	}

	/**
	 * Each call clears the panel and runs init again, then selects it and records it as loaded.
	 * The user entity's modules value is set from the panel's selected module name before this
	 * happens.
	 */
	private void loadSecondTab(int index) {
		if (secondModuleListMap.containsKey(index)) {
			VCIModuleMainPanel secondMainPanel = secondModuleListMap.get(index);
			LogonApplication.getUserEntityObject().setModules(secondMainPanel.getSelectModuleName());
			if (secondMainPanel != null) {
					secondMainPanel.removeAll();
					secondMainPanel.init();
					secondTabbedPane.setComponentAt(index, secondMainPanel);
				secondTabbedPane.setSelectedIndex(index);
				secondMainPanel.updateUI();
				secondeAlreadLoadedPanles.put(index, secondMainPanel);
			}
		}
	}

	private void this_windowClosing(WindowEvent e) {
		WindowClosedDialog closeDialg = new WindowClosedDialog(this);
		closeDialg.setVisible(true);
		// Only status 1 from the dialog leads to exit; any other status leaves the window open.
		if (closeDialg.getStatus() == 1) {
	    	// For users who are not admin, developer or root, a logout record is saved first, with
	    	// modules set to LogonPanel's class name. A VCIException is shown in an error dialog
	    	// and any other Throwable is printed, and the program exits either way.
	    	if (!RightControlUtil.isAdminOrDeveloperOrRoot(LogonApplication.getUserObject().getUserName())) {
                String message = "登出";
                LogonApplication.getUserEntityObject().setModules(LogonPanel.class.getName());
				try {
					new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).savelog(message);
				} catch (VCIException ex) {
					VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", ex);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			System.exit(0);
		}
	}

	/**
	 * 标题的附加处理, 默认为空.
	 *
	 */
	private void setTitleNew()
	{
	}

	public String[] getTaskMessage() {
		return taskMessage;
	}

	public void setTaskMessage(String[] taskMessage) {
		this.taskMessage = taskMessage;
	}

	private BundleImage bundleImage = new BundleImage();

	@SuppressWarnings("unused")
	private ImageIcon getImageIcon(String icon)
    {
        return bundleImage.createImageIcon(icon);
    }

    private String getI18nString(String keyCode, String fileName)
    {
        // Looks the key up in the named resource file, using this frame's locale.
        return LocaleDisplay.getI18nString(keyCode, fileName, this.getLocale());
    }

    //===================================================
    /**
     * <p>标题: VCI综合信息管理平台</p>
     * <p>模块名称: PLM-客户端公用框架</p>
     * <p>描    述: 模块数据对象</p>
     *
     */
    class ModuleData
    {
		private String modelCode;
		private String propFileName;
		private String tabbedIcon;
		private String mainPanelClass;
		public ModuleData()
		{
		}
        public ModuleData(String modelCode, String propFileName, String tabbedIcon, String mainPanelClass)
        {
            this.modelCode = modelCode;
            this.propFileName = propFileName;
            this.tabbedIcon = tabbedIcon;
            this.mainPanelClass = mainPanelClass;
        }
		public String getModelCode()
		{
			return modelCode;
		}
		public void setModelCode(String modelCode)
		{
			this.modelCode = modelCode;
		}
		public String getPropFileName()
		{
			return propFileName;
		}
		public void setPropFileName(String propFileName)
		{
			this.propFileName = propFileName;
		}
		public String getTabbedIcon()
		{
			return tabbedIcon;
		}
		public void setTabbedIcon(String tabbedIcon)
		{
			this.tabbedIcon = tabbedIcon;
		}
		public String getMainPanelClass()
		{
			return mainPanelClass;
		}
		public void setMainPanelClass(String mainPanelClass)
		{
			this.mainPanelClass = mainPanelClass;
		}
    }
    /**
     * Launches the frame on its own. args[0] is the user id and args[1] the user name; with fewer
     * than two arguments, a fixed id and the name "1" are used. Both paths fill in the local IP.
     */
    public static void main(String[] args)
	{
		UserObject object = new UserObject();
		UserEntityObject entity = new UserEntityObject();
		if (args != null && args.length > 1)
		{
			object.setId(args[0]);
			object.setUserName(args[1]);
			entity.setUserName(args[1]);
			entity.setIp(getLocalIP());
		}
		else
		{
			object.setId("11111111111");
			object.setUserName("1");
			entity.setUserName("1");
			entity.setIp(getLocalIP());
		}
		LogonApplication.userObject = object;
        LogonApplication.userEntityObject = entity;
		VciFrame frame = new VciFrame(object);
		try
		{
			frame.init();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

		LogonApplication.frame = frame;
		// Replaced a few lines below by DO_NOTHING_ON_CLOSE, so the close button leaves exiting to
		// this_windowClosing and its dialog.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		frame.setFocusableWindowState(true);

		// 窗口关闭时，决定采取的默认操作。
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// 获得屏幕的分辨率，初始化Frame
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// 设置窗体的初始大小
		Dimension frameSize = frame.getPreferredSize();
		// Sizes the frame to four fifths of the screen, then centres it. On a 1920x1080 screen
		// this gives 1556x864 at (182,108), before the frame is maximized on the last line.
		frameSize.height = (screenSize.height / 5) * 4;
		frameSize.width = (screenSize.width / 5) * 4 + 20;
		frame.setSize(frameSize);
		// 设置窗体的初始位置
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frame.setVisible(true);
		frame.setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);//最大化运行
	}

	/**
	 * Gets the local ip.
	 *
	 * @return the local ip
	 */
	private static String getLocalIP()
	{
		// Falls back to the loopback address when the local host name cannot be resolved.
		String ip = "127.0.0.1";
		try
		{
			InetAddress address = InetAddress.getLocalHost();
			ip = address.getHostAddress();
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		return ip;
	}
}
