/*
 * Modal dialog for completing one workflow task. The user picks an outcome, writes an approval
 * opinion and, when the process has no fixed next assignee, picks the next task's user from a
 * lazily filled user/role/department tree; approval history and a process diagram sit on extra
 * tabs. The constructor must run initUI first, because initData, addListener and initOutComeComb
 * all use the table model, buttons, tree and combo box that it creates. Callers read isSaveFlag,
 * getOutCome, getDesc and getNextUser after the dialog closes.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.components.VCIJDialog;
import com.taltatro.base.ui.tree.VCIBaseTree;
import com.taltatro.base.ui.tree.VCIBaseTreeModel;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.RightManagementTreeCellRenderer;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

/**
 * Results live in plain fields. saveFlag turns true only through the commit button, and nextUser
 * holds either "" or "user:" plus the chosen login name.
 */
public class TodoTaskByPlatformDialog extends VCIJDialog {

	private boolean isView=false;
	private static final long serialVersionUID = 1461586100225135416L;
	private JTable historyTable;
	private HistoryTableModel historyTableModel;
	   FunctionObject funcObject = new FunctionObject();
	private String executionId;
	private JButton commit;
	private JButton cancel;
	private JComboBox outComeComb;
	private String outCome;
	private String desc;
	private String taskId;
	private String taskName;
 
	private boolean saveFlag=false;
	private JTextArea descTextArea;
	private String status;
	/**
	 * Absolutely placed under the assignee field and hidden until the select button is pressed;
	 * picking a user or clearing hides it again.
	 */
	private  JScrollPane treePanel =new JScrollPane();
	private TextField nextUserTextField;
	
	private String nextUser="";
	private VCIBaseTreeModel treeModel;  //TREE模型
	private JScrollPane treeScrollPane; //树的主面板
	private VCIBaseTreeNode rootNode =new VCIBaseTreeNode("人员组织","root");  //根节点
	private VCIBaseTreeNode userNode;   //用户根节点
	private VCIBaseTreeNode roleNode;  //角色根节点
	private VCIBaseTreeNode departmentNode;  //部门根节点
	private VCIBaseTree rightManagementTree;
	private UserObject userInfo;
	private VCIBaseTreeNode selectNode;   //选中的节点
	/**
	 * Comma-separated candidate filters set by initData and read when a category node under the
	 * root is first expanded; null means that category shows no children.
	 */
	private String userValue;
	private String roleValue;
	private String departmentValue;
	
	public boolean isSaveFlag() {
		return saveFlag;
	}
	public void setSaveFlag(boolean saveFlag) {
		this.saveFlag = saveFlag;
	}
	public String getNextUser() {
		return nextUser;
	}
	public void setNextUser(String nextUser) {
		this.nextUser = nextUser;
	}
	public String getOutCome() {
		return outCome;
	}
	public void setOutCome(String outCome) {
		this.outCome = outCome;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	/**
	 * executionId feeds history, deployment and diagram lookups, taskId feeds the outcome list,
	 * and taskName feeds candidate and assigner lookups; status is only stored.
	 */
	public TodoTaskByPlatformDialog(String executionId,String taskId,String taskName,String status) {
		super(LogonApplication.frame,true); 
		this.executionId=executionId;
		this.taskId=taskId;
		this.taskName=taskName;
		this.status=status;

		initUI();
		initData();
		addListener();
		initOutComeComb();
		setLocationRelativeTo(null);
	}



    /**
     * Fills the history table, then turns the task's candidate list into the three filters by
     * position: index 0 is users, 1 is roles, 2 is departments.
     */
    private void initData() {
        ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate();
        // Stays empty if either remote call fails, so none of the length branches below match and
        // all three filters stay null.
        String[] candidates = new String[] {};

        try {
            FlowApproveHistoryInfo[] infos = delegate.getHistoryActivityByProInsIdbyPLM(executionId);
            historyTableModel.setData(infos);
          String deploymentId=delegate.getDeploymentIdByExecutionId(executionId);
            candidates = delegate.getAllCandidatesForTask(deploymentId, this.taskName, "");
        } catch (VCIError e) {
            e.printStackTrace();
        } catch (VCIException e) {
            e.printStackTrace();
        }
        // One candidate is a user filter, except the applicant placeholder, which leaves the user
        // list empty. For example, "alice,bob" gives userValue "alice,bob" and no role or
        // department filter.
        if (candidates.length == 1) {
            if ("#{process_applicant}".equals(candidates[0])) {
                userValue = null;
            } else {
                userValue = candidates[0];
            }
            roleValue = null;
            departmentValue = null;
        }
        if (candidates.length == 2) {
            userValue = candidates[0];
            roleValue = candidates[1];
            departmentValue = null;
        }
        // Lengths of 0 or more than 3 match no branch, so the filters keep their earlier values,
        // null on first use.
        if (candidates.length == 3) {
            userValue = candidates[0];
            roleValue = candidates[1];
            departmentValue = candidates[2];
        }

    }
	

	
	//监听器
	private void addListener() {
		commit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				 
			 // The flag is set before dispose so a caller that checks it after the modal dialog
			 // returns sees the submission; an empty combo gives outCome null.
			 setSaveFlag(true);
           outCome=(String)outComeComb.getSelectedItem();
           desc=descTextArea.getText();
         dispose();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closing leaves saveFlag false, so the caller can tell that nothing was
				// submitted.
				dispose();
			}
		});
		
		//用户选择 树监听
		rightManagementTree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeCollapsed(TreeExpansionEvent event) { 

			}
			// Loads children on demand. A node is filled only while it has no children, so a node
			// that gained children is never reloaded, but one whose fetch added nothing is fetched
			// again on every expansion.
			public void treeExpanded(TreeExpansionEvent event) {
				TreePath path = event.getPath();
				selectNode = (VCIBaseTreeNode) path.getLastPathComponent();
				Object  o=selectNode.getObj();
				
				//为了判断子节点是否存在  不存在添加
				if (selectNode.getChildCount() == 0) {
					selectNode.setExpand(true);
					if (o instanceof UserObject) {
						UserObject parentObject = (UserObject) o;
						// Under the user category, every user is fetched and only those whose
						// login name appears in userValue are added. "alice,bob" adds at most
						// those two users, and a null or empty filter adds none.
						if (parentObject.getId().equals("root")) {
							try {
								UserObject[] userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfo();
								for (UserObject object : userInfo) {
								   if(userValue!=null&&!"".equals(userValue)){
								 	   String[] user = userValue.split(",");
						   		     for (String string : user) {
              							if (string.equals(object.getUserName())) {
        									treeModel.insertNodeInto(new VCIBaseTreeNode(object.toString(), object), selectNode, selectNode.getChildCount());
            							}
         								}
								   }
								}
							} catch (VCIException e) {
								e.printStackTrace();
							}
						}
					}
					if (o instanceof RoleObject) {
						RoleObject role = (RoleObject) o;
						// Role matching is by role id, not display name, while the node shows the
						// name.
						if (role.getId().equals("root")) {
							try {
								RoleObject[] roles = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchRoleInfo();
								for (RoleObject object : roles) {
								   if(roleValue!=null&&!"".equals(roleValue)){
									String[] role1 = roleValue.split(",");
								   	for (String string : role1) {
										if (string.equals(object.getId())) {
											treeModel.insertNodeInto(new VCIBaseTreeNode(object.getName(), object), selectNode, selectNode.getChildCount());
					
										}
									}
								   }
									
								}
							} catch (VCIException e) {
								e.printStackTrace();
							}
						} else {
							try {
								UserObject[] userObjs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
								.fetchUserInfoByRoleId(role.getId(), role.getType());
								for (UserObject object : userObjs) {
									treeModel.insertNodeInto(new VCIBaseTreeNode(object.toString(), object), selectNode, selectNode.getChildCount());
								}
								
							} catch (VCIException e) {
								e.printStackTrace();
							}
						}
					}
					
					if (o instanceof DeptObject) {
						RightManagementClientDelegate delegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
						try {
							
							DeptObject[] departmentNodes = null;
							DeptObject dept = (DeptObject) o;
							// The department category lists top-level departments filtered by id
							// against departmentValue; deeper departments list their child
							// departments unfiltered.
							if (dept.getId().equals("root")) {
								departmentNodes = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfo();
							} else {
								departmentNodes = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfoByParentId(dept.getId());
							}
							
							// A null child list means a leaf department, so its users are added
							// instead; a null list at the category node adds nothing.
							if (departmentNodes == null) {
								if (dept.getId().equals("root")) {
									return;
								}
								UserObject[] objs = delegate.getUserByDeptId(dept.getId());
								for (int i = 0; i < objs.length; i++) {
									treeModel.insertNodeInto(new VCIBaseTreeNode(objs[i].toString(), objs[i]), selectNode, selectNode.getChildCount());
								}
							}
							if (departmentNodes != null) {
								
								for (int i = 0; i < departmentNodes.length; i++) {
									if (!dept.getId().equals("root")) {
										treeModel.insertNodeInto(new VCIBaseTreeNode(departmentNodes[i].getName(), departmentNodes[i]), selectNode, selectNode.getChildCount());
										continue;
									}
									if(departmentValue!=null&&!"".equals(departmentValue)){
									String[] dept1 = departmentValue.split(",");
									for (String string : dept1) {
										if (string.equals(departmentNodes[i].getId())) {
											treeModel.insertNodeInto(new VCIBaseTreeNode(departmentNodes[i].getName(), departmentNodes[i]), selectNode, selectNode.getChildCount());
										}
									}
								}
								}
							}
						} catch (VCIException e) {
							e.printStackTrace();
						}
					}
				}

			}
		});
		
		
		rightManagementTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only double clicks act. A click outside any row yields a null path and is
				// ignored.
				if (e.getClickCount() != 2) {
					return;
				} else {
					TreePath path = rightManagementTree.getPathForLocation(e.getX(), e.getY());
					VCIBaseTreeNode node = (VCIBaseTreeNode) rightManagementTree.getLastSelectedPathComponent();
					if (path == null) {
						return;
					} else
					

						// 如果节点不是用户级别，不接受双击
						if (node.getLevel() < 2) {
							return;
						}
					
					Object orgObj = node.getObj();
					if (orgObj instanceof RoleObject) {
						VCIOptionPane.showMessage(LogonApplication.frame, "请选择用户");
						return;
					}
				
					if (orgObj instanceof DeptObject) {
						VCIOptionPane.showMessage(LogonApplication.frame, "请选择用户");
						return;
					}
					// Anything that is not a role or department is treated as a user. The field
					// shows the real name, while nextUser carries the login name with a "user:"
					// prefix.
					nextUserTextField.setText(((UserObject) orgObj).getTrueName());
					nextUser="user:"+((UserObject) orgObj).getUserName();
					treePanel.setVisible(false);
				}

			}
		});
	}



  
	/**
	 * Lays out the approval tab with absolute bounds on a null-layout panel, builds the tree roots
	 * and model, then adds the history tab and a diagram tab.
	 */
	private void initUI() {
		setSize(780, 600);
		centerToScreen();
		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout(0, 0));

		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		panel.add(tabbedPane, BorderLayout.CENTER);

		JPanel panel1 = new JPanel();
		tabbedPane.addTab("审批", null, panel1, null);
		panel1.setLayout(new BorderLayout(0, 0));

		JPanel panel2 = new JPanel();
		panel1.add(panel2, BorderLayout.CENTER);
		panel2.setLayout(null);

		JLabel label = new JLabel("审批：");
		label.setBounds(72, 33, 36, 15);
		panel2.add(label);

		outComeComb = new JComboBox();
		outComeComb.setBounds(155, 30, 453, 21);
		panel2.add(outComeComb);

		JLabel label_1 = new JLabel("审批意见：");
		label_1.setBounds(61, 124, 60, 74);
		panel2.add(label_1);
		
		JScrollPane descscrollPane = new JScrollPane();
		descscrollPane.setBounds(155, 86, 453, 143);
		panel2.add(descscrollPane);
		
		descTextArea = new JTextArea();
		descscrollPane.setViewportView(descTextArea);
		
		String taskAssigner="";
		try {
			// If the lookup fails, taskAssigner stays "", so the assignee picker is still offered.
			taskAssigner=ClientSession.getWorkflowService().getNextTaskAssigner(executionId,taskName);
		} catch (VCIError e1) {
			e1.printStackTrace();
		}
		// The picker appears only when no next assignee is configured and the task is not the end
		// node; otherwise nextUserTextField stays null and nextUser stays "".
		if("".equals(taskAssigner)&&!"结束".equals(taskName)){
			JLabel labelnextUser = new JLabel("下一任务负责人：");
			labelnextUser.setBounds(41, 250, 100, 15);
			panel2.add(labelnextUser);	
			
			nextUserTextField = new TextField();
			nextUserTextField.setBounds(155, 250, 300, 20); 
			nextUserTextField.setEditable(false); 
			
			panel2.add(nextUserTextField);
			
			
			
			JButton selectButton = new JButton("选择");
			selectButton.setBounds(530, 250, 50, 20);
			panel2.add(selectButton);
			
			
			selectButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					treePanel.setVisible(true);
				}
			}); 
		}
		
		treePanel.setBounds(155, 270, 350, 150);
		treePanel.setVisible(false);
		panel2.add(treePanel);
		
		JButton clearButton=new JButton("清空");
		JButton cancelButton=new JButton("取消");
		JPanel treebuttonPanel=new JPanel();
		treebuttonPanel.add(clearButton);
		treebuttonPanel.add(cancelButton);
		clearButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				nextUserTextField.setText("");
				nextUser="";
				treePanel.setVisible(false);

			}
		});
		cancelButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				treePanel.setVisible(false);

			}
		});
		
		// The category nodes are added to rootNode after the model wraps it, but before the tree
		// view exists, so the view sees them from the start.
		treeModel=new VCIBaseTreeModel(rootNode);
		 // Each of these adds one category node whose object has id "root", which the expansion
		 // listener uses to pick the filtered top-level fetch.
		 initUserTree(rootNode, "root");
       initRoleTree(rootNode, "root");
       initDepartTree(rootNode, "root");
       rightManagementTree = new VCIBaseTree(treeModel , new RightManagementTreeCellRenderer());
		treePanel.setViewportView(rightManagementTree);

		JPanel panel3 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel3.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		panel1.add(panel3, BorderLayout.SOUTH);

		commit = new JButton("提交");
		panel3.add(commit);
		
		cancel = new JButton("关闭");
		panel3.add(cancel);

		JPanel panel_3 = new JPanel();
		tabbedPane.addTab(getI18nString("processHis"), null, panel_3, null);
		panel_3.setLayout(new BorderLayout(0, 0));

		JScrollPane scrollPane = new JScrollPane();
		panel_3.add(scrollPane, BorderLayout.CENTER);

		historyTableModel = new HistoryTableModel();
		historyTable = new JTable(historyTableModel);
		historyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		scrollPane.setViewportView(historyTable);
		historyTable.setRowHeight(25);

		// A non-empty deployment id selects the running-execution diagram, otherwise the
		// finished-process diagram. A failed lookup omits the diagram tab entirely.
		try {
			String deploymentId=new ProcessCustomClientDelegate().getDeploymentIdByExecutionId(executionId);

			JPanel panel4 =new JPanel();
			if (deploymentId != null&&!"".equals(deploymentId)) {

				panel4 = new ViewExecutionImagePanel(executionId,taskName);
			} else {

				panel4 = new ViewFinishImagePanel(executionId, "");
			}

			tabbedPane.addTab(getI18nString("process"), null, panel4, null);
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shrinks the used size to the screen, then centres. A 780×600 dialog on a 1366×768 screen
	 * goes to (293, 84); the constructor's later setLocationRelativeTo(null) also centres it.
	 */
	private void centerToScreen() {
		// 居中显示
		Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();

		Dimension frmDim = this.getSize();

		if (frmDim.height > scrDim.height) {
			frmDim.height = scrDim.height;
		}

		if (frmDim.width > scrDim.width) {
			frmDim.width = scrDim.width;
		}

		this.setLocation((scrDim.width - frmDim.width) / 2, (scrDim.height - frmDim.height) / 2);
	}
	

    /**
     * Keys are prefixed with this class's fully qualified name, so "processHis" becomes that name
     * plus ".processHis".
     */
    private String getI18nString(String spCode) {
        return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, this.getLocale());
    }
    
    /**
     * Looks up the code as given, with no class-name prefix.
     */
    private String getI18nStringByCode(String spCode) {
        return ClientHelper.getI18nStringForWorkflow(spCode, this.getLocale());
    }
    /**
     * Items keep the order returned for the task. On failure the combo stays empty, and a commit
     * then records a null outcome.
     */
    private void initOutComeComb(){
    	ProcessCustomClientDelegate delegate =new ProcessCustomClientDelegate();
    	
    	try {
			String[] allOutComes = delegate.getAllOutComes(this.taskId);
			for (String string : allOutComes) {
				outComeComb.addItem(string);
			}
			
		} catch (VCIException e) {
			e.printStackTrace();
		}
    }
    /**
     * The current user's record must load; if it does not, the user category node is not added,
     * and that branch is missing from the tree. puid is not read.
     */
    protected void initUserTree(VCIBaseTreeNode rootNode, String puid) {
    	String userName = LogonApplication.getUserEntityObject().getUserName();
          try {
              userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
          } catch (VCIException e) {
              e.printStackTrace();
              return;
          }
		  UserObject userObject = new UserObject();
		  userObject.setId("root");
		  userNode = new VCIBaseTreeNode("用户", userObject);
		  rootNode.add(userNode);
		  

  }
	/**
	 * Same rule as the user category: a failed lookup of the current user leaves the role branch
	 * out. Its label comes from the framework's locale bundle.
	 */
	protected void initRoleTree(VCIBaseTreeNode rootNode, String puid) {
		String userName = LogonApplication.getUserEntityObject().getUserName();
        try {
            userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
        } catch (VCIException e) {
            e.printStackTrace();
            return;
        }
        RoleObject roleObject = new RoleObject();
         roleObject.setId("root");
        roleNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.stafforg.menu.role", "RMIPFramework",getLocale()), roleObject);
        rootNode.add(roleNode);
    }
	
	/**
	 * Adds the department category with id "root", which the expansion handler treats as the top
	 * level. A failed user lookup leaves this branch out.
	 */
	protected void initDepartTree(VCIBaseTreeNode rootNode, String puid) {
		String userName = LogonApplication.getUserEntityObject().getUserName();
        try {
            userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
        } catch (VCIException e) {
            e.printStackTrace();
            return;
        }
        DeptObject department = new DeptObject();
        
        department.setId("root");
        departmentNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.stafforg.menu.department", "RMIPFramework",getLocale()), department);
        rootNode.add(departmentNode);
	}
	
 
	
	

}
