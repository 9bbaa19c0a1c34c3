package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.components.VCIJDialog;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

public class TodoTaskDialog extends VCIJDialog
{

    private static final long serialVersionUID = 1461586100225135416L;

    private FlowTaskInfo flowTask;
    
    /**
     * Set only in initUI when the dialog is not in view mode, so it stays null in view mode, where
     * addListener also registers nothing.
     */
    private IFlowTaskTpyeEvent action;
    private ProcessTaskInfo frocessTaskInfo;

    private JButton btnCommit;

    private JButton btnCancel;
    private JButton btnSave;

    private JTable historyTable;

    private HistoryTableModel historyTableModel;

    /**
     * When true there is no task tab and no buttons, only history and process image; initUI also
     * sets it to true when the task class cannot be loaded.
     */
    private boolean view = false;

    private TodoTaskPanel todoTaskPanel = null;

    /**
     * Static holder shared by all dialogs; this class only reads and writes it through the two
     * accessors below.
     */
    private static TodoTaskDialog lastTodoTaskDialog = null;

    FunctionObject funcObject = new FunctionObject();

    public static TodoTaskDialog getLastTodoTaskDialog()
    {
        return lastTodoTaskDialog;
    }

    public static void setLastTodoTaskDialog(TodoTaskDialog value)
    {
        lastTodoTaskDialog = value;
    }

    /**
     * Constructor for handling a task; it keeps the calling panel so that the list can be
     * refreshed after commit or save.
     */
    public TodoTaskDialog(FlowTaskInfo flowTask, ProcessTaskInfo frocessTaskInfo, TodoTaskPanel todoTaskPanel)
    {
        super(LogonApplication.frame, true);
        this.setTitle(getI18nString("todo"));
        this.flowTask = flowTask;
        this.frocessTaskInfo = frocessTaskInfo;
        this.todoTaskPanel = todoTaskPanel;
        initUI();
        initData();
        addListener();
    }

    public TodoTaskDialog(FlowTaskInfo flowTask, ProcessTaskInfo frocessTaskInfo, boolean view)
    {
        super(LogonApplication.frame, true);
        this.view = view;
        this.setTitle("查看");
        this.flowTask = flowTask;
        this.frocessTaskInfo = frocessTaskInfo;
        initUI();
        initData();
        addListener();
    }

    private void initData()
    {
        ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate();
        try
        {
            // History is fetched by the task's executionId; on VCIError the stack trace is printed
            // and the table keeps whatever the new model holds.
            FlowApproveHistoryInfo[] historyActivity = processCustomClientDelegate.getHistoryActivityByProInsId(flowTask.executionId);
            historyTableModel.setData(historyActivity);
        } catch (VCIError e)
        {
            e.printStackTrace();
        }
    }

    private void addListener()
    {
        if (!view)
        {
            btnCommit.addActionListener(new ActionListener()
            {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Only a true result closes the dialog; on false it stays open so the user can
                    // correct the form.
                    if (action.completeTask() == true)
                    {
                        refreshTable();
                        TodoTaskDialog.this.dispose();
                    }
                }
            });

            btnCancel.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    TodoTaskDialog.this.dispose();
                }
            });
            
            
            btnSave.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                	String saveMess=action.save();
                	  // An empty or null message counts as success; any other message leaves the
                	  // dialog open and shows nothing here.
                	  if(("".equals(saveMess))||(saveMess==null))
                	  {
                       refreshTable();
                       TodoTaskDialog.this.dispose();
                       VCIOptionPane.showMessage(LogonApplication.frame, "保存成功！");
                	  }
                }
            });
        }
    }

    public void refreshTable()
    {
        TodoTaskPanel instance = TodoTaskPanel.getInstance(funcObject, todoTaskPanel.getTaskType());
        instance.initData();
    }

    public void refreshTodoTaskList()
    {

        if (todoTaskPanel != null)
        {
            todoTaskPanel.initData();
        }

    }

    private void initUI()
    {
        setSize(780, 600);
        // Must follow setSize, because centerToScreen reads getSize to place the dialog.
        centerToScreen();
        {
            JPanel panel = new JPanel();
            getContentPane().add(panel, BorderLayout.CENTER);
            panel.setLayout(new BorderLayout(0, 0));
            {
                JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
                panel.add(tabbedPane, BorderLayout.CENTER);
                if (!view)
                {
                    // The class name is read from the resource key
                    // "workflow.task.type.<taskType>.class".
                    String className = getFlowTaskClass(frocessTaskInfo.taskType);
                    action = getInstance(className);
                    if (action == null)
                    {
                        // No usable task object, so the task tab is skipped and the dialog shows
                        // history and process image only.
                        view = true;
                    }
                }
                if (!view)
                {
                    JPanel taskPanel = new JPanel();
                    // init runs before getComponent so that the component is built from this
                    // task's data.
                    action.init(flowTask, frocessTaskInfo);
                    taskPanel.setLayout(new BorderLayout(0, 0));
                    taskPanel.add(action.getComponent(), BorderLayout.CENTER);
                    
                    JPanel btnPanel = new JPanel();
        			JPanel botPanel = new JPanel();
        			
        			JPanel labPanel = new JPanel();
        			JLabel label = new JLabel("(点击有下划线的属性名称，显示描述)");
        			label.setForeground(Color.RED);
        			labPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        			labPanel.add(label);
        			
        			botPanel.setLayout(new BorderLayout());
        			
        			btnCommit = new JButton(getI18nString("commit"));
        			btnSave = new JButton(getI18nString("save"));
        			btnCancel = new JButton(getI18nString("cancel"));
        			
        			btnPanel.add(btnSave);
        			btnPanel.add(btnCommit);
        			btnPanel.add(btnCancel);
        			// The save button appears only when the task object asks for it; commit and
        			// cancel are always shown.
        			btnSave.setVisible(action.isShowSaveButton());
        			
        			botPanel.add(btnPanel,BorderLayout.SOUTH);
        			taskPanel.add(botPanel,BorderLayout.SOUTH);
        			
                    tabbedPane.addTab(getFlowTaskName(frocessTaskInfo.taskType), null, taskPanel, null);

                }
                JPanel historyPanel = new JPanel();
                tabbedPane.addTab(getI18nString("processHis"), null, historyPanel, null);
                historyPanel.setLayout(new BorderLayout(0, 0));

                JScrollPane scrollPane = new JScrollPane();
                historyPanel.add(scrollPane, BorderLayout.CENTER);

                historyTableModel = new HistoryTableModel();
                historyTable = new JTable(historyTableModel);
                // With auto-resize off, columns keep their own widths and the scroll pane scrolls
                // horizontally when they are wider than the view.
                historyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                scrollPane.setViewportView(historyTable);

                historyTable.setRowHeight(25);
                ViewExecutionImagePanel viewPanel = new ViewExecutionImagePanel(flowTask.executionId, flowTask.name);
                tabbedPane.addTab(getI18nString("process"), null, viewPanel, null);
            }
        }
    }

    private IFlowTaskTpyeEvent getInstance(String className)
    {
        Class<?> forName;
        try
        {
            forName = Class.forName(className);
            // Class.newInstance needs an accessible no-argument constructor; the three caught
            // failures are printed and the method returns null.
            Object newInstance = forName.newInstance();
            return (IFlowTaskTpyeEvent) newInstance;
        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        } catch (InstantiationException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private void centerToScreen()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension componentSize = getSize();
        // The size is clamped to the screen so the computed position is never negative; for a
        // 1366x768 screen and the 780x600 dialog the location is (293, 84).
        if (componentSize.height > screenSize.height)
        {
            componentSize.height = screenSize.height;
        }
        if (componentSize.width > screenSize.width)
        {
            componentSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - componentSize.width) / 2, (screenSize.height - componentSize.height) / 2);
    }

    private String getI18nString(String spCode)
    {
        return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, this.getLocale());
    }

    private String getI18nStringByCode(String spCode)
    {
        // Looks the code up as given, with no class prefix, which the task-type keys below need.
        return ClientHelper.getI18nStringForWorkflow(spCode, this.getLocale());
    }

    private String getFlowTaskName(String type)
    {
        // The tab title is read from the key "workflow.task.type.<type>", the same base key that
        // getFlowTaskClass extends with ".class".
        return getI18nStringByCode("workflow.task.type." + type);
    }

    private String getFlowTaskClass(String type)
    {
        return getI18nStringByCode("workflow.task.type." + type + ".class");
    }
}
