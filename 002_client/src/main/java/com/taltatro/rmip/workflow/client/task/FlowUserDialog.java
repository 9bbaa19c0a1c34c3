/*
 * Modal dialog that asks who handles the next workflow step, and which next task when there is a
 * choice, plus an optional task description. init reads the next task names from the server. With
 * more than one name, a task list is shown, and clicking a task reloads the candidate list through
 * add_actionPerformed. Otherwise fillUserCombox loads the candidates for the current task and
 * outcome directly. Loading candidates also sets pltreatment, and may lock the list and toggle
 * every candidate (isSelectFlag). ok_todo turns the choice into userName, desc and resTask and
 * disposes the dialog, while the cancel button sets flag instead.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.Checkableitem;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;
import com.taltatro.rmip.workflow.client.editor.TaskDescCObject;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class FlowUserDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public JButton buttonOk = new JButton();

    public JButton buttonCancel = new JButton();

    /**
     * Set to true only by the cancel button; ok_todo resets it to false, so it stays false after a
     * confirmed or auto-confirmed choice.
     */
    public boolean flag = false; // 取消标记

    String taskName = ""; // 任务名称（ID）

    String outcome = ""; // 转向线

    String jbpmDeploymentId = ""; // 流程部署ID

    /**
     * Filled by ok_todo with the login names of the chosen handlers and stays null until then; an
     * empty result never closes the dialog.
     */
    public String[] userName;// 下一步处理人

    /**
     * init replaces this with a new JList built from items; later refreshes only swap its model,
     * so the mouse listener added in init stays attached.
     */
    private JList userList = new JList<UserObject>();

    private JList nextTaskList = new JList<String>();

    /**
     * Candidate items; init builds the user JList from this array, so fillUserCombox must fill it
     * before the list is created.
     */
    Checkableitem items[] = new Checkableitem[0];

    JScrollPane scrollPanel = new JScrollPane();

    JScrollPane selectScroPanel = new JScrollPane();

    JScrollPane scroll = new JScrollPane();

    private JTextArea descArea;

    private JLabel descLabel;

    private String desc = null;

    /**
     * Next task selected when the choice was confirmed; null when the task list was never shown or
     * nothing was picked in it.
     */
    String resTask = "";

    /**
     * True when the candidate list was filled in automatically (one candidate or pltreatment 1);
     * the list is then disabled and clicks no longer toggle items.
     */
    private boolean isSelectFlag = false;

    String[] nextTaskName;
    
    /**
     * Processing mode read from task descriptors, where the last descriptor read wins; any
     * non-zero value makes ok_todo collect checked items instead of the highlighted row.
     */
    private int pltreatment = 0;
    
    public boolean isSelectFlag() {
        return isSelectFlag;
    }

    public void setSelectFlag(boolean isSelectFlag) {
        this.isSelectFlag = isSelectFlag;
    }

    public FlowUserDialog() {

    }

    public FlowUserDialog(Frame frame, String jbpmDeploymentId, String taskName,
            String outcome) {
        // Modal, so showing the dialog blocks the caller until dispose is called.
        super(frame, true);
        this.taskName = taskName;
        this.outcome = outcome;
        this.jbpmDeploymentId = jbpmDeploymentId;
        init();
        // Needed so processWindowEvent receives window events and can swallow the close request.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // When init already auto-selected the candidates, the choice is confirmed at once, filling
        // userName and disposing the dialog without user input.
        if (isSelectFlag) {
            ok_todo();
        }

    }

    /**
     * 忽略窗口关闭事件，只能通过按钮关闭对话框
     * 
     * @param e
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            return;
        }
        super.processWindowEvent(e);
    }

    /**
     * 初始化弹出框中各个控件
     */
    public void init() {
        // The parent must be showing on screen; the dialog is placed 235 px right of and 125 px
        // below the parent's top-left corner.
        int x = (int) this.getParent().getLocationOnScreen().getX() + 235;
        int y = (int) this.getParent().getLocationOnScreen().getY() + 125;
        this.setLocation(x, y);

        this.setSize(new Dimension(520, 400));
        this.setResizable(false);

        // 描述
        descLabel = new JLabel("请输入任务描述：");
        // Absolute bounds, because the content pane uses a null layout set further down.
        descLabel.setBounds(40, 190, 120, 25);
        scroll.setBounds(40, 220, 420, 80);
        descArea = new JTextArea();
        descArea.setLineWrap(true);
        scroll.getViewport().add(descArea);
        buttonOk.setText("确定");
        buttonOk.setBounds(new Rectangle(170, 320, 60, 25));
        buttonCancel.setText("取消");
        buttonCancel.setBounds(new Rectangle(270, 320, 60, 25));
        try {
            // The next task names for this deployment, task and outcome decide the layout; more
            // than one means the user picks a task first.
            nextTaskName = getNextTaskNames(new ProcessCustomClientDelegate(
                    LogonApplication.getUserEntityObject()));
            if (nextTaskName.length > 1) {
                fillNextTaskCombox();
                // Built from items, which is still the empty initial array here; the list gets its
                // entries only when a task is clicked.
                userList = new JList(items);
                userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                userList.setBorder(new EmptyBorder(0, 4, 0, 0));
                scrollPanel.setBounds(40, 10, 160, 150);
                scrollPanel.setBorder(new TitledBorder("下一步任务"));
                scrollPanel.getViewport().add(nextTaskList);
                selectScroPanel.setBounds(300, 10, 160, 150);
                selectScroPanel.setBorder(new TitledBorder("指定下一步处理人"));
                selectScroPanel.getViewport().add(userList);
                this.add(scrollPanel);
                this.add(selectScroPanel);
            } else {
                // With one or no next task, candidates are loaded directly and the list is built
                // from the items array that fillUserCombox leaves behind.
                fillUserCombox();
                userList = new JList(items);
                userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                userList.setBorder(new EmptyBorder(0, 4, 0, 0));
                JScrollPane scrollPanel = new JScrollPane();
                scrollPanel.setBounds(40, 10, 400, 150);
                scrollPanel.setBorder(new TitledBorder("下一步处理人"));
                scrollPanel.getViewport().add(userList);
                this.add(scrollPanel);

                // 判断下一步处理人是否只存在一个，如果只有一个，就不需要人工再选了
                int size = userList.getModel().getSize();
                // Auto-select case: with one candidate, or pltreatment 1, the list is disabled and
                // each item's check state is toggled, repainting only that cell.
                if (size == 1||pltreatment == 1) {
                    userList.setEnabled(false);
                    for (int i = 0; i < size; i++) {
                        Checkableitem e = (Checkableitem) userList.getModel()
                                .getElementAt(i);
                        e.setSelected(!e.isSelected());
                        Rectangle rect = userList.getCellBounds(i, i);
                        userList.repaint(rect);
                    }
                    isSelectFlag = true;
                } else {
                    userList.setEnabled(true);
                    isSelectFlag = false;
                }

            }

        } catch (VCIException e1) {
            // A loading failure is only printed; the dialog still opens with whatever lists were
            // filled.
            e1.printStackTrace();
        }
        // With a null layout, every component relies on the setBounds calls above.
        this.setLayout(null);

        this.add(scrollPanel);
        this.add(buttonOk);
        this.add(buttonCancel);

        userList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Toggles the checkbox of the row under the pointer, but only while the list was
                // not auto-selected.
                if (!isSelectFlag) {
                    int index = userList.locationToIndex(e.getPoint());
                    Checkableitem item = (Checkableitem) userList.getModel()
                            .getElementAt(index);
                    item.setSelected(!item.isSelected());
                    Rectangle rect = userList.getCellBounds(index, index);
                    userList.repaint(rect);
                }
            }
        });
        nextTaskList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Reloads candidates for the clicked task, then applies the same auto-select rule
                // as init, using that task's pltreatment.
                add_actionPerformed();
                int size = userList.getModel().getSize();
                if (size == 1||pltreatment ==1) {
                	userList.setEnabled(false);
                    for (int i = 0; i < size; i++) {
                        Checkableitem e1 = (Checkableitem) userList.getModel()
                                .getElementAt(i);
                        e1.setSelected(!e1.isSelected());
                        Rectangle rect = userList.getCellBounds(i, i);
                        userList.repaint(rect);
                    }
                    isSelectFlag = true;
					return;
                } else {
                	userList.setEnabled(true);
                    isSelectFlag = false;
				}

            }
        });

        buttonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok_todo();
            }
        });
        buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Marks cancellation only; userName and desc keep their earlier values.
                flag = true;
                dispose();
            }
        });

    }

    /**
     * 填充下一步处理人函数
     */
    private void fillUserCombox() {
        // Loads candidates for the current task and outcome, sets pltreatment from every
        // descriptor of every next task, then fills items and the list model with users the server
        // knows.
        ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(
                LogonApplication.getUserEntityObject());
        try {
            // 取得下一步处理人的ID
            String[] userName = processCustomClientDelegate.getNextCandidates(
                    jbpmDeploymentId, taskName, outcome);
            // 取得下一个任务节点的名字
            String[] nextTaskNames = getNextTaskNames(new ProcessCustomClientDelegate(
                    LogonApplication.getUserEntityObject()));
            // 遍历如所有的节点，以取得pltreatment字段值
            for(int i = 0;i<nextTaskNames.length;i++){
            	TaskDescCObject[] taskDescList = new ProcessCustomClientDelegate().
            			getTaskDescList(jbpmDeploymentId, nextTaskNames[i]);
            	for(int j = 0;j<taskDescList.length;j++){
					pltreatment = taskDescList[j].getPltreatment();
				}
            } 
            RightManagementClientDelegate rightDel = new RightManagementClientDelegate(
                    LogonApplication.getUserEntityObject());
            DefaultListModel model = new DefaultListModel();
            items = new Checkableitem[userName.length];
            // A first candidate containing the #{process_applicant} expression is replaced by the
            // logged-in user alone, and the method returns early with that user in items[0].
            if (userName != null && userName.length > 0 && userName[0].contains("#{process_applicant}")) {
                // 设置当前登录用户
                UserObject userObj = rightDel.fetchUserInfoByName(LogonApplication.getUserEntityObject().getUserName());
                // An empty id from the lookup marks an unknown user, who is skipped.
                if (!"".equals(userObj.getId())) {
                    items[0] = new Checkableitem(userObj);
                    model.add(model.getSize(), items[0]);
                }
                
                return;
            }

            for (int i = 0; i < userName.length; i++) {
                // 通过每一个处理人ID，取得对应的处理人信息
                UserObject userObj = rightDel.fetchUserInfoByName(userName[i]);
                // 判断用户是否存在
                if (!"".equals(userObj.getId())) {
                    items[i] = new Checkableitem(userObj);
                    model.add(model.getSize(), items[i]);
                }

            }
            // Compacts items to the users actually added; for candidates a, b, c where b has an
            // empty id, items becomes [a, c].
            items = new Checkableitem[model.getSize()];
            model.copyInto(items);
            userList.setModel(model);

        } catch (VCIException e) {
            e.printStackTrace();
        }

    }

    /**
     * 确定选中时，对应的操作函数
     */
    private void ok_todo() {
        flag = false;
        // 获取所有页面可选择的人员列表
        ListModel model = userList.getModel();
        int n = model.getSize();
        // Checkbox mode applies when pltreatment is non-zero or at most one candidate exists, and
        // every checked item becomes a name. Otherwise only the highlighted row counts; with
        // pltreatment 0 and three candidates, at most one name results, whatever boxes are ticked.
        if (pltreatment != 0||n<=1) {
			List userList = new ArrayList(); // 选择的下一步处理人
            for (int i = 0; i < n; i++) {
                Checkableitem item = (Checkableitem) model.getElementAt(i);
                if (item.isSelected()) { // 取出勾选的人员信息
                    userList.add(item);

                }
            }
             this.userName = new String[userList.size()];
            for (int i = 0; i < userList.size(); i++) {
                Checkableitem checkableitem = (Checkableitem) userList.get(i);
                Object obj = checkableitem.getStr();
                // 对人员进行条件判断，看obj是否为用户对象
                if (obj instanceof UserObject) {
                    UserObject userObj = (UserObject) obj;
                    userName[i] = userObj.getUserName();
                }
            }
		}else {
			Checkableitem checkableitem = (Checkableitem)userList.getSelectedValue();
			this.userName = new String[checkableitem == null ? 0 : 1];
			if (checkableitem != null) {
			 Object obj = checkableitem.getStr();
			 // 对人员进行条件判断，看obj是否为用户对象
            if (obj instanceof UserObject) {
                UserObject userObj = (UserObject) obj;
                userName[0] = userObj.getUserName();
            }
			}
		}
        // An empty choice shows a message and keeps the dialog open without recording anything
        // else.
        if (this.userName.length <= 0) {
            // 下一步处理人不能为空
            JOptionPane.showMessageDialog(LogonApplication.frame,
                    "没有选择下一步的处理人！");
            return;
        }
        // Recorded only on success: the selected next task (null if none) and the trimmed
        // description.
        resTask = (String) nextTaskList.getSelectedValue();
        desc = descArea.getText().trim();

        this.dispose();

    }

    /**
     * 填充下一步任务列表函数
     */
    private void fillNextTaskCombox() {
        // Lists the next task names in single-selection mode. A server error shows a message that
        // the resource template has no configured process, and the list stays empty.
        ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(
                LogonApplication.getUserEntityObject());
        try {
            String[] nextTaskName = getNextTaskNames(processCustomClientDelegate);
            DefaultListModel model = new DefaultListModel();

            for (int i = 0; i < nextTaskName.length; i++) {
                model.addElement(nextTaskName[i]);
            }

            nextTaskList.setModel(model);
            nextTaskList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        } catch (VCIException e) {
            JOptionPane.showMessageDialog(LogonApplication.frame,
                    "该资源数据模板没有配置相应流程，请确认！");
        }

    }

    /**
     * 取得下一步任务节点名称集合
     */
    private String[] getNextTaskNames(
            ProcessCustomClientDelegate processCustomClientDelegate)
            throws VCIException {
        // Errors propagate, and each caller decides whether to print them or show them.
        String[] nextTaskName = processCustomClientDelegate.getNextTaskNames(
                jbpmDeploymentId, taskName, outcome);
        return nextTaskName;

    }

    /**
     * 根据选中的下一步任务刷新处理人列表
     */
    private void add_actionPerformed() {
        // The task clicked last; candidates are fetched for this task instead of the dialog's own
        // task.
        String objs = (String) nextTaskList.getSelectedValue();
        ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate(
                LogonApplication.getUserEntityObject());
        RightManagementClientDelegate rightDel = new RightManagementClientDelegate(
                LogonApplication.getUserEntityObject());
        DefaultListModel model = new DefaultListModel();
        try {
            String[] userName = null;
			try {
				userName = processCustomClientDelegate.getCurCandidates(jbpmDeploymentId,
									objs, outcome, null);
			} catch (VCIException e) {
				e.printStackTrace();
			}
            
            // pltreatment takes the value of this task's last descriptor, overwriting whatever
            // init loaded.
            TaskDescCObject[] taskDescList = new ProcessCustomClientDelegate().getTaskDescList(jbpmDeploymentId, objs);
        	for(int i = 0;i<taskDescList.length;i++){
        		pltreatment = taskDescList[i].getPltreatment();
        	}        
            
            // Keeps at least one slot so items[0] exists for the applicant case; unknown users
            // leave null slots here, while the list shows only the model.
            items = new Checkableitem[userName.length==0?1:userName.length];
            if (userName != null && userName.length > 0 && userName[0].contains("#{process_applicant}")) {
                // 设置当前登录用户
                UserObject userObj = rightDel.fetchUserInfoByName(LogonApplication.getUserEntityObject().getUserName());
                if (!"".equals(userObj.getId())) {
                    items[0] = new Checkableitem(userObj);
                    model.add(model.getSize(), items[0]);
                }
               
            } else {
            	for (int i = 0; i < userName.length; i++) {
            		// 通过每一个处理人ID，取得对应的处理人信息
            		UserObject userObj = rightDel
            				.fetchUserInfoByName(userName[i]);
            		// 判断用户是否存在
            		if (!"".equals(userObj.getId())) {
            			items[i] = new Checkableitem(userObj);
            			model.add(model.getSize(), items[i]);
            		}
            		
            	}
			}
            
            // Swaps the model of the existing JList, so the listeners added in init remain.
            userList.setModel(model);
        } catch (VCIException e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Null until ok_todo succeeds; after a successful confirm it holds at least one entry.
     */
    public String[] getUserName() {
        return userName;
    }

    /**
     * Trimmed description text, or null until a choice is confirmed.
     */
    public String getDesc() {
        return desc;
    }

}
