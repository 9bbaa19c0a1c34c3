/*
 * Shows a modal dialog that moves a running workflow execution from its current task to another
 * task of the same deployment. The constructor builds the GUI: the execution image on top, a left
 * form with the target-task combo and an event table, and a right candidate picker with a lazily
 * loaded staff tree and a list of chosen users. The OK handler turns each table row into an event
 * class path read from event configuration, collects user names from the chosen list and calls
 * appointTask. The tree listeners record the clicked, selected or expanded node in
 * transmitTreeObject, and the add routine reads it back from there.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.tree.VCIBaseTree;
import com.taltatro.base.ui.tree.VCIBaseTreeModel;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.allcommon.TransmitTreeObject;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.RightManagementTreeCellRenderer;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.delegate.EventConfClientDelegate;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;
import com.taltatro.rmip.workflow.client.editor.ui.CustomClassTableModel;
import com.taltatro.rmip.workflow.client.editor.ui.PropertyObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * 任务指派
 */

public class AppointTaskDialog extends javax.swing.JDialog {
    private JLabel curTaskNameLab;
    private JScrollPane tableScrollPane;// eventTable滚动面板
    private JButton cancelBtn;// 关闭按钮
    private JButton okBtn;// 确定按钮
    private JTable eventTable;
    private JLabel eventLab;// 事件标签
    private JComboBox appointTaskCombo;
    private JLabel appointTaskLab;
    private JTextField curTaskNameText;
    private JButton deleteBtn;// 删除按钮
    private JButton addBtn;// 添加按钮
    private JTextField jtfAddPerson;
    private JLabel jlAddPerson;
    private JButton btnAddPerson;
    private String curtTaskName;// 当前任务名称
    private String executionId;// 执行Id
    /**
     * Suffix for the configuration keys read by getEventTypes; the key becomes
     * "workflow.event.type.appoint".
     */
    private String eventType = "appoint";// 事件类型(初始为指派类型)
    private UserObject userInfo;
    /**
     * Read once, when the dialog is created, from the logged-on user entity.
     */
    private String userName = LogonApplication.getUserEntityObject().getUserName();// 用户名称
    private VCIBaseTree rightManagementTree;
    /**
     * Holds the tree's current node. The selection, expansion and double-click listeners write it,
     * and addToUserListFromTreeNode(false) reads it.
     */
    private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();
    private VCIBaseTreeModel treeModel;
    private JList list;
    private DefaultListModel listModel;// 候选人面板model
    private JList userList;// 候选人面板list
    private JList roleList;// 候选人面板list
    private JList deptList;// 候选人面板list
    
    private DefaultListModel userListModel;// 候选人面板model
    private DefaultListModel roleListModel;// 候选人面板model
    private DefaultListModel deptListModel;// 候选人面板model
    private List<UserObject> userObjectlist = new ArrayList<UserObject>();// 候选人List
    private List<RoleObject> roleObjectlist = new ArrayList<RoleObject>();// 候选角色List
    private List<DeptObject> deptObjectlist = new ArrayList<DeptObject>();// 候选部门List
	private JRadioButton userButton = new JRadioButton("成员");
	/**
	 * Shared between the selection panel layout and the radio handler, which both point its
	 * viewport at userList.
	 */
	JScrollPane scrollPane_1 = new JScrollPane();
	/**
	 * Chooses which list and model removeUserFromUserList acts on; it starts as "user" and the
	 * member radio button sets it back to "user".
	 */
	private String radioChoseFlag = "user";
    /**
     * Fields are assigned before initGUI because the image panel and the task combo need the task
     * name and execution id. The dialog is modal, so setVisible(true) blocks and the constructor
     * returns only after the dialog is disposed.
     */
    public AppointTaskDialog(String taskName, String executionId) {
        super(LogonApplication.frame, true);
        curtTaskName = taskName;
        this.executionId = executionId;
        initGUI();
        displayCenter();
        this.setVisible(true);
    }

    /**
     * Limits the size to the screen and then centers it. For example, 870x750 on a 1920x1080
     * screen gives a location of (525, 165). The limited size is used only for the location and is
     * never applied back with setSize.
     */
    private void displayCenter() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        this.setModal(true);

    }

    /**
     * Initializes the GUI of this dialog
     */
    private void initGUI() {
        // The whole build runs in one try block. An exception from any delegate call, such as the
        // task-name lookup, is printed, and the dialog is still shown with whatever was built up
        // to that point.
        try {
            super.setTitle("任务指派 ");
            this.setSize(new Dimension(870, 750));
            this.setLayout(new BorderLayout());
            new JScrollPane();
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            // 图片显示区域
            JScrollPane viewImgePanel = new JScrollPane();
            ViewExecutionImagePanel viewPanel = new ViewExecutionImagePanel(executionId, curtTaskName);
            viewImgePanel.getViewport().add(viewPanel);
            mainPanel.add(viewImgePanel, BorderLayout.NORTH);

            JPanel contentPanel = new JPanel();
            JPanel jsp = new JPanel();
            jsp.setLayout(new BorderLayout());
            // With the null layout, every child of contentPanel is placed by its setBounds call.
            contentPanel.setLayout(null);
            JPanel panel = new JPanel();
            JPanel panelRight = new JPanel();
            // Building this panel also runs init(), which attaches the listeners to the tree
            // created inside it.
            panelRight = getUserSelectionPanel();
            jsp.add(contentPanel, BorderLayout.CENTER);
            jsp.add(panelRight, BorderLayout.EAST);

            mainPanel.add(jsp);
            this.add(mainPanel, BorderLayout.CENTER);

            curTaskNameLab = new JLabel();
            contentPanel.add(curTaskNameLab);
            curTaskNameLab.setText("当前任务名称:");
            curTaskNameLab.setBounds(72, 53, 85, 17);
            curTaskNameText = new JTextField();
            curTaskNameText.setText(curtTaskName);
            curTaskNameText.setEditable(false);
            contentPanel.add(curTaskNameText);
            curTaskNameText.setBounds(183, 49, 152, 24);
            appointTaskLab = new JLabel();
            contentPanel.add(appointTaskLab);
            appointTaskLab.setText("指派任务名称:");
            appointTaskLab.setBounds(72, 105, 85, 17);
            ComboBoxModel appointTaskComboModel = new DefaultComboBoxModel();
            appointTaskCombo = new JComboBox();
            contentPanel.add(appointTaskCombo);
            appointTaskCombo.setModel(appointTaskComboModel);
            appointTaskCombo.setBounds(183, 101, 152, 24);
            // The deployment id is looked up from the execution and then used to fetch all task
            // names. The current task is left out of the combo. If it is the only task, the combo
            // stays empty and getSelectedItem returns null in the OK handler.
            String deployId = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject())
                    .getDeploymentIdByExecutionId(executionId);
            String[] taskNames = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject())
                    .getAllTaskNames(deployId);
            for (String taskName : taskNames) {
                if (!curtTaskName.equals(taskName)) {
                    appointTaskCombo.addItem(taskName);
                }
            }

            eventLab = new JLabel();
            contentPanel.add(eventLab);
            eventLab.setText("指派任务事件");
            eventLab.setBounds(72, 153, 132, 17);

            tableScrollPane = new JScrollPane();
            contentPanel.add(tableScrollPane);
            tableScrollPane.setBounds(72, 176, 268, 143);
            // getCustomProperty creates eventTable here. The OK, add and delete handlers all reach
            // it through this field.
            tableScrollPane.setViewportView(getCustomProperty());
            okBtn = new JButton();
            contentPanel.add(okBtn);
            okBtn.setText("确定");
            okBtn.setBounds(128, 343, 62, 24);
            okBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ProcessCustomClientDelegate clientDelagate = new ProcessCustomClientDelegate(LogonApplication
                            .getUserEntityObject());
                    String tagActivityName = (String) appointTaskCombo.getSelectedItem();
                    int rowCount = eventTable.getRowCount();
                    String[] classNames = new String[rowCount];
                    for (int i = 0; i < rowCount; i++) {

                        // The column-0 value of each row is compared against the getValue() of
                        // every configured event type to find the row's class path.
                        String valueAt = (String) eventTable.getModel().getValueAt(i, 0);
                        // The event types are fetched again for every row, and for every type a
                        // separate configuration call reads the class path. For example, two
                        // configured types give three entries (including the leading blank), so
                        // three rows cost three getEventTypes calls plus nine class lookups.
                        PropertyObject[] eventTypes = getEventTypes(eventType);
                        for (int p = 0; p < eventTypes.length; p++) {
                            String className = eventTypes[p].getValue();// 类名
                            String classValue = "";
                            String initEventClass = "";// 初始化类路径
                            classValue = eventTypes[p].getProperty();// 类Id
                            try {
                                initEventClass = new EventConfClientDelegate().getStringProperty(
                                        "workflow.event.type." + classValue + ".class");
                            } catch (VCIError ex) {
                                ex.printStackTrace();
                            }
                            // If two entries share a display value, the later entry's class wins.
                            // A row that matches no entry leaves classNames[i] as null.
                            if (valueAt.equals(className)) {
                                classNames[i] = initEventClass;
                            }
                        }
                    }
                    // Only the user list is checked and passed on. The event class names are
                    // already computed at this point, but nothing is sent until a candidate
                    // exists.
                    if(userListModel.size() == 0){
                    	VCIOptionPane.showMessage(LogonApplication.frame,"请选择候选人！");
                    	return;
                    }
                    // Names are taken in list order. addToUserListFromTreeNode inserts only
                    // UserObject instances into userListModel, which the cast relies on.
                    String[] userNames = new String[userListModel.size()];
                    userObjectlist.clear();
                    for (int i = 0; i < userListModel.size(); i++) {
                        Object object = userListModel.get(i);
                        UserObject obj = (UserObject)object;
                        userNames[i] = new String();
                        userNames[i] = obj.getUserName();
                    }
                    // The dialog is disposed after the message whether the appointment succeeded
                    // or failed.
                    boolean appointTask = clientDelagate.appointTask(curtTaskName, tagActivityName, classNames,
                            executionId, userNames);
                    if (appointTask) {
                        VCIOptionPane.showMessage(LogonApplication.frame, "指派成功");
                    } else {
                        VCIOptionPane.showMessage(LogonApplication.frame, "指派失败");
                    }
                    AppointTaskDialog.this.dispose();
                }
            });
            cancelBtn = new JButton();
            contentPanel.add(cancelBtn);
            contentPanel.add(getJButton1());
            contentPanel.add(getJButton2());
            cancelBtn.setText("关闭");
            cancelBtn.setBounds(232, 343, 62, 24);
            cancelBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    AppointTaskDialog.this.dispose();
                }
            });
            // addBtn exists only because getJButton1() ran just above. Registering this listener
            // before that call would hit a null field.
            addBtn.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    CustomClassTableModel model = (CustomClassTableModel) eventTable.getModel();
                    model.addRow();

                }
            });
            deleteBtn.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The selected row indices go straight to the model. With no selection the
                    // array is empty.
                    int[] selectedRows = eventTable.getSelectedRows();
                    CustomClassTableModel model = (CustomClassTableModel) eventTable.getModel();
                    model.deleteRow(selectedRows);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化右部分panel中的自定义事件属性表
     */
    private JTable getCustomProperty() {
        // The table is created once. Column 0 edits through a combo of the same PropertyObject
        // array used to resolve class paths, built for eventType.
        if (eventTable == null) {
            eventTable = new JTable(new CustomClassTableModel());
            eventTable.setRowHeight(20);
            Dimension size = eventTable.getTableHeader().getPreferredSize();
            size.height = 22;
            eventTable.getTableHeader().setPreferredSize(size);
            JComboBox c = new JComboBox(getEventTypes(eventType));
            eventTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(c));
        }
        return eventTable;
    }

    /**
     * 读取配置项 workflow.event.type.&lt;eventType&gt; 中逗号分隔的事件类型，并解析成可以供选择的属性，
     * 显示名称取自 workflow.event.type.appoint.&lt;事件类型&gt;
     * 
     * @param eventType
     *            定义事件类型
     */
    private PropertyObject[] getEventTypes(String eventType) {
        // Reads the comma-separated list under "workflow.event.type.<eventType>" and looks up each
        // entry's display text under "workflow.event.type.appoint.<entry>". Entries that trim to
        // empty are skipped, and the others are used as written in both the key and the object.
        String[] types = null;
        try {
            types = new EventConfClientDelegate().getStringProperty("workflow.event.type." + eventType).split(",");
        } catch (VCIError e) {
            e.printStackTrace();
        }
        List<PropertyObject> taskTypes = new ArrayList<PropertyObject>();
        // The leading blank option lets a row show no event type chosen.
        taskTypes.add(new PropertyObject("", ""));
        for (int i = 0; i < types.length; i++) {
            if (!"".equals(types[i].trim())) {
                try {
                    // A failed lookup drops only this entry. The rest of the list is still built.
                    taskTypes.add(new PropertyObject(types[i], new EventConfClientDelegate()
                            .getStringProperty("workflow.event.type.appoint." + types[i])));
                } catch (VCIError e) {
                    e.printStackTrace();
                }
            }
        }
        return taskTypes.toArray(new PropertyObject[0]);
    }

    /**
     * 返回国际化字符
     */
    private String getI18nForEvent(String key) {
        // Looks up the key in the "RMIPWorkflow" resource group for the dialog's locale.
        return LocaleDisplay.getI18nString(key, "RMIPWorkflow", getLocale());
    }

    /**
     * Creates the add button once, placed 6 px right of the table's edge (72 + 268 = 340, button
     * at 346).
     */
    private JButton getJButton1() {
        if (addBtn == null) {
			this.addBtn = new JButton();
            this.addBtn.setText("添加");
            this.addBtn.setBounds(346, 198, 62, 24);
        }
        return addBtn;
    }

    /**
     * Creates the delete button once, in the same column, 30 px below the add button.
     */
    private JButton getJButton2() {
        if (deleteBtn == null) {
			this.deleteBtn = new JButton();
			this.deleteBtn.setText("删除");
            this.deleteBtn.setBounds(346, 228, 62, 24);
        }
        return deleteBtn;


}
    /**
     * 	构建候选人选择面板
     */
	private JPanel getUserSelectionPanel() {
		

		// Builds a three-column GridBag row: the staff tree in column 0, the ">>" and "<<" buttons
		// in column 1, and the chosen-candidate list in column 2, with the member radio button
		// above.
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		JPanel panel = new JPanel();

		JPanel topPanel = new JPanel();
		ButtonGroup bgroup = new ButtonGroup();
		// userButton is the only button added to the group, and it starts selected to match
		// radioChoseFlag's initial "user".
		bgroup.add(userButton);
	
		userButton.setSelected(true);
		topPanel.add(userButton);
		
		mainPanel.add(topPanel, BorderLayout.NORTH);
		mainPanel.add(panel, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout(0, 0));

		JPanel panel_1 = new JPanel();
		panel.add(panel_1, BorderLayout.CENTER);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		panel_1.setLayout(gbl_panel_1);

		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.weighty = 1.0;
		gbc_panel_2.weightx = 1.0;
		gbc_panel_2.insets = new Insets(0, 0, 0, 5);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 0;
		panel_1.add(panel_2, gbc_panel_2);

		panel_2.setLayout(new BorderLayout(0, 0));

		Dimension listDim = new Dimension(150, 200);

		JScrollPane scrollPane = new JScrollPane();
		panel_2.add(scrollPane);
		scrollPane.setPreferredSize(listDim);// 维度

		// The root node's label comes from the framework resources, and its object is the string
		// "root".
		VCIBaseTreeNode rootNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString(
				"rmip.stafforg.menu.staffOrg", "RMIPFramework", getLocale()),
				"root");
		// The model must exist before initUserTree fills it and before the tree and the radio
		// handler use it.
		treeModel = new VCIBaseTreeModel(rootNode);

		// 首次用户节点列表
		initUserTree(rootNode,"root");// 首次只加载用户节点
		// 切换管理内容事件
		userButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {

				// Rebuilding discards any users already loaded under the staff node. The new staff
				// node starts with a fresh expand flag, so expanding it fetches the users again.
				rootNode.removeAllChildren();
				initUserTree(rootNode,"root");

				treeModel.reload();
				
				radioChoseFlag  = "user";
				scrollPane_1.setViewportView(userList);
			}
		});
	

		rightManagementTree = new VCIBaseTree(treeModel,
				new RightManagementTreeCellRenderer());
		
		scrollPane.setViewportView(rightManagementTree);

		JPanel panel_5 = new JPanel();
		GridBagConstraints gbc_panel_5 = new GridBagConstraints();
		gbc_panel_5.weightx = 1.0;
		gbc_panel_5.weighty = 1.0;
		gbc_panel_5.insets = new Insets(0, 0, 0, 5);
		// NONE keeps the two arrow buttons at their natural size instead of stretching them to the
		// cell.
		gbc_panel_5.fill = GridBagConstraints.NONE;
		gbc_panel_5.gridx = 1;
		gbc_panel_5.gridy = 0;
		panel_1.add(panel_5, gbc_panel_5);
		panel_5.setLayout(new BorderLayout(0, 0));

		JButton rightChose = new JButton(">>");
		panel_5.add(rightChose, BorderLayout.NORTH);

		JButton liftRight = new JButton("<<");
		panel_5.add(liftRight);

		JPanel panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.weightx = 1.0;
		gbc_panel_4.weighty = 1.0;
		gbc_panel_4.insets = new Insets(0, 0, 0, 5);
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 2;
		gbc_panel_4.gridy = 0;
		panel_1.add(panel_4, gbc_panel_4);
		panel_4.setLayout(new BorderLayout(0, 0));
		panel_4.add(scrollPane_1);

		listModel = new DefaultListModel();
		list = new JList(listModel);
		list.setBackground(Color.WHITE);

		userListModel = new DefaultListModel();
		roleListModel = new DefaultListModel();
		deptListModel = new DefaultListModel();
		
		userList = new JList(userListModel);
		roleList = new JList(roleListModel);
		deptList = new JList(deptListModel);
		
		// userList is the list shown and the one the OK handler reads, through userListModel.
		scrollPane_1.setViewportView(userList);
		scrollPane_1.setPreferredSize(listDim);

		// ">>" adds every node selected in the tree, not only the current node.
		rightChose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				addToUserListFromTreeNode(true);
			}
		});

		// "<<" removes every selected entry from the list picked by radioChoseFlag.
		liftRight.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				removeUserFromUserList(true);

			}
		});

		// 用户列表双击清除次行数据
		userList.addMouseListener(new MouseAdapter() {
			// A double-click removes just the selected entry, through the non-batch path.
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2) {
					return;
				}
				removeUserFromUserList(false);

			}
		});
		// 角色列表双击清除次行数据
		roleList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2) {
					return;
				}
				removeUserFromUserList(false);
			}
		});
		// 部门列表双击清除次行数据
		deptList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2) {
					return;
				}
				removeUserFromUserList(false);

			}
		});
		// Must run after rightManagementTree is created, because init attaches listeners to it and
		// passes it to transmitTreeObject.
		init();
		return mainPanel;
	}

    /**
     * Attaches the double-click, selection and expansion listeners, then gives transmitTreeObject
     * the model and tree that it carries alongside the current node.
     */
    private void init() {
        // 双击添加成员、角色、部门
        rightManagementTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() != 2) {
                    return;
                }

                // A double-click below the last row or beside the rows gives a null path and is
                // ignored.
                TreePath path = rightManagementTree.getPathForLocation(e.getX(), e.getY());
                if (path == null) {
                    return;
                }
                if (path != null && !(path.getLastPathComponent() instanceof VCIBaseTreeNode)) {
                    return;
                }

                VCIBaseTreeNode clickedNode = (VCIBaseTreeNode) path.getLastPathComponent();

                // The root is level 0 and the staff group node is level 1, so only entities at
                // level 2 or deeper, such as a fetched user, are added on double-click.
                if (clickedNode.getLevel() < 2) {
                    return;
                }

                // The current node must be set first, because the non-batch add reads it from
                // transmitTreeObject.
                transmitTreeObject.setCurrentTreeNode(clickedNode);

                addToUserListFromTreeNode(false);

            }
        });
        rightManagementTree.addTreeSelectionListener(new TreeSelectionListener() {

            @Override
            public void valueChanged(TreeSelectionEvent e) {
                TreePath treePath = e.getPath();
                // Records the event's path as the current node, so a later non-batch add uses the
                // most recently changed selection.
                VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
                transmitTreeObject.setCurrentTreeNode(selectNode);
            }
        });
        // 树展开监听器（展开时，动态加载子节点）
        rightManagementTree.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                // 展开节点
                TreePath treePath = event.getPath();
                // Users are loaded lazily on the first expansion of a node. The expanded node also
                // becomes the current node.
                VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
                transmitTreeObject.setCurrentTreeNode(selectNode);
                // 选择节点
                Object object = selectNode.getObj();
                if (selectNode.isRoot()) {
                    return;
                }
                // The expand flag limits loading to once per node until the radio handler rebuilds
                // the tree. Existing children are cleared before the fetched users are inserted.
                if (!selectNode.isExpand()) {
                    selectNode.setExpand(true);
                    transmitTreeObject.getCurrentTreeNode().removeAllChildren();
                    if (object instanceof UserObject) {
                        UserObject obj = (UserObject) object;
                        // Only the staff group node, marked by a UserObject with id "root",
                        // fetches users. Expanding any other node only sets its flag and clears
                        // its children.
                        if (obj.getId().equals("root")) {
                            try {
                                UserObject[] userInfos = new RightManagementClientDelegate(LogonApplication
                                        .getUserEntityObject()).fetchUserInfo();
                                for (UserObject userObject : userInfos) {
                                    // Each user is appended at the end through the model, which
                                    // notifies the tree so the new rows appear.
                                    treeModel.insertNodeInto(
                                            new VCIBaseTreeNode(userObject.toString(), userObject), selectNode,
                                            selectNode.getChildCount());
                                }

                            } catch (VCIException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }
            }

            public void treeCollapsed(TreeExpansionEvent arg0) {
            }
        });
        transmitTreeObject.setTreeModel(treeModel);
        transmitTreeObject.setTree(rightManagementTree);
    }
   

    /**
     * 初始化树用户节点
     */
    private void initUserTree(VCIBaseTreeNode rootNode, String puid) {

        /** 用户信息 */
        UserObject userObject = new UserObject();
        userObject.setId("root");
        VCIBaseTreeNode userNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.stafforg.menu.staff",
                "RMIPFramework", getLocale()), userObject);
        rootNode.add(userNode);
    }

    /**
     * 初始化树角色节点
     */
    private void initTree(VCIBaseTreeNode rootNode, String puid) {

        // 角色
        RoleObject roleObject = new RoleObject();
        roleObject.setId("root");
        VCIBaseTreeNode roleNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.stafforg.menu.role",
                "RMIPFramework", getLocale()), roleObject);
        rootNode.add(roleNode);
    }

    /**
     * 初始化树部门节点
     */
    private void initDepartTree(VCIBaseTreeNode rootNode, String puid) {

        // 根部门.
        DeptObject rootDepartment = new DeptObject();
        rootDepartment.setId("root");
        VCIBaseTreeNode departmentNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.stafforg.menu.department",
                "RMIPFramework", getLocale()), rootDepartment);
        rootNode.add(departmentNode);
    }

    /**
     * In batch mode the nodes come from all selected tree paths. Otherwise, or when nothing is
     * selected, the single current node from transmitTreeObject is used. Group marker nodes are
     * never added, and each object goes to the model matching its type.
     */
    private void addToUserListFromTreeNode(boolean batch) {
        LinkedList<VCIBaseTreeNode> nodeList = new LinkedList<VCIBaseTreeNode>();
        TreePath[] paths = rightManagementTree.getSelectionPaths();
        if (batch && paths != null) {
            for (TreePath path : paths) {
                nodeList.add((VCIBaseTreeNode) path.getLastPathComponent());
            }
        } else {
            nodeList.add(transmitTreeObject.getCurrentTreeNode());
        }

        for (VCIBaseTreeNode selectNode : nodeList) {
            if (selectNode == null) {
                continue;
            }
            Object object = selectNode.getObj();
            if (object instanceof UserObject) {
                UserObject obj = (UserObject) object;
                // Group nodes carry the "root" marker id and stand for a category, not an entity,
                // so they are not added.
                if (!"root".equals(obj.getId())) {
                    // A user already in the list, matched by id, is skipped and the loop continues
                    // with the next node.
                    if (checkUserIdAdded(obj)) {
                        continue;
                    }
                    userListModel.addElement(object);
                }
            }
            if (object instanceof RoleObject) {
                RoleObject obj = (RoleObject) object;

                if (!"root".equals(obj.getId())) {
                    if (checkRoleIdAdded(obj)) {
                        return;
                    }
                    roleListModel.addElement(object);

                }
            }
            if (object instanceof DeptObject) {
                DeptObject obj = (DeptObject) object;
                if (!"root".equals(obj.getId())) {
                    if (checkDeptIdAdded(obj)) {
                        return;
                    }
                    deptListModel.addElement(object);
                }
            }
           
        }
    }

    /**
     * 检查 userListModel 中是否有当前选中人员，有则不添加
     * 
     * @param obj
     * @return
     */
    private boolean checkUserIdAdded(UserObject obj) {
        // Linear scan by id over the user model. It returns at the first match, or false for an
        // empty model.
        boolean res = false;
        int size = userListModel.getSize();
        for (int i = 0; i < size; i++) {
            if (!(userListModel.get(i) instanceof UserObject)) {
                continue;
            }
            res = obj.getId().equals(((UserObject) userListModel.get(i)).getId());
            if (res) {
                break;
            }
        }
        return res;
    }

    /**
     * 检查 roleListModel 中是否有当前选中角色，有则不添加
     * 
     * @param obj
     * @return
     */
    private boolean checkRoleIdAdded(RoleObject obj) {
        // Same id scan as the user check, over the role model.
        boolean res = false;
        int size = roleListModel.getSize();
        for (int i = 0; i < size; i++) {
            if (!(roleListModel.get(i) instanceof RoleObject)) {
                continue;
            }
            res = obj.getId().equals(((RoleObject) roleListModel.get(i)).getId());
            if (res) {
                break;
            }
        }
        return res;
    }

    /**
     * 检查 deptListModel 中是否有当前选中部门，有则不添加
     * 
     * @param obj
     * @return
     */
    private boolean checkDeptIdAdded(DeptObject obj) {
        // Same id scan, over the department model.
        boolean res = false;
        int size = deptListModel.getSize();
        for (int i = 0; i < size; i++) {
            if (!(deptListModel.get(i) instanceof DeptObject)) {
                continue;
            }
            res = obj.getId().equals(((DeptObject) deptListModel.get(i)).getId());
            if (res) {
                break;
            }
        }
        return res;
    }

   
    /**
     * 从 userList 中移除一个对象
     * 
     * @param batch
     *          如果 batch 为真，移除表中选中的多个对象；否则移除选中的当行对象；
     */
    @SuppressWarnings("deprecation")
	private void removeUserFromUserList(boolean batch) {
    	// In non-batch mode only the single selected value is removed. When nothing is selected
    	// that value is null, and DefaultListModel.removeElement(null) finds no match and changes
    	// nothing.
    	int i = 0;
    	if(radioChoseFlag.equals("user")){
            // getSelectedValues is deprecated in Swing, which is why the method carries the
            // SuppressWarnings annotation.
            Object[] selectedValues = userList.getSelectedValues();
            if (!batch) {
                selectedValues = new Object[] { userList.getSelectedValue() };
            }
            for (; i < selectedValues.length; i++) {
                userListModel.removeElement(selectedValues[i]);
            }
    	}
        if(radioChoseFlag.equals("role")){
            Object[] selectedValues = roleList.getSelectedValues();
            if (!batch) {
                selectedValues = new Object[] { roleList.getSelectedValue() };
            }
            for (; i < selectedValues.length; i++) {
                roleListModel.removeElement(selectedValues[i]);
            }
        }
        if(radioChoseFlag.equals("depart")){
            Object[] selectedValues = deptList.getSelectedValues();
            if (!batch) {
                selectedValues = new Object[] { deptList.getSelectedValue() };
            }
            for (; i < selectedValues.length; i++) {
                deptListModel.removeElement(selectedValues[i]);
            }
        }
    }

}
