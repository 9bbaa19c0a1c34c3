package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.date.PopupCalendarMethod;
import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJCalendarPanel;
import com.taltatro.base.ui.swing.components.VCIJComboBox;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;
import com.taltatro.rmip.workflow.client.delegate.FlowInstanceClientDelegate;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;
import com.taltatro.rmip.workflow.client.editor.TaskRevokeCObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

public class TrackTaskPanel extends JPanel
{
    private static final long serialVersionUID = 844086978269740691L;
    
    /**
     * Looked up in the RMIPFramework bundle with the panel's locale while instance fields are
     * initialised, which happens before the constructor body runs.
     */
    private String DATE_START
        = LocaleDisplay.getI18nString("rmip.framework.log.startDate",
            "RMIPFramework", getLocale());
    
    /** 至 */
    private String TO
        = LocaleDisplay.getI18nString("rmip.framework.log.to",
            "RMIPFramework", getLocale());
    
    /** 查询 */
    private String QUERY
        = LocaleDisplay.getI18nString("rmip.framework.log.query",
            "RMIPFramework", getLocale());
    /**
     * 起始时间：
     */
    private JLabel dateLabelStart = new JLabel(DATE_START);
    
    /**
     * 至：
     */
    private JLabel dateLabelTo = new JLabel(TO);

    /**
     * These combo boxes are bound to the two date buttons through
     * PopupCalendarMethod.createDateDialogButton. getDateTimeFilterString reads txtStartTime and
     * txtEndTime instead of these boxes.
     */
    private VCIJComboBox startDateBox = new VCIJComboBox();
    
    private VCIJComboBox endDateBox = new VCIJComboBox();
    
    private JButton startDateButton = new PopupCalendarMethod()
        .createDateDialogButton("date.gif",startDateBox);
    
    private JButton endDateButton = new PopupCalendarMethod()
        .createDateDialogButton("date.gif",endDateBox);
    
    /**
     * 按钮：查询，清空
     */
    private JButton queryBtn = new JButton("查询");
    
    private JButton clearBtn = new JButton("清空");
    
    /**
     * 查询条件
     */
    private JLabel missionJLabel = new JLabel("任务名称：");
    /**
     * Matched exactly against PLDESC. An empty field adds no condition.
     */
    private JTextField missionField = new JTextField();
    
    private JLabel applicaJLabel = new JLabel("创建人：");
    /**
     * Matched as a substring of PLCREATOR. An empty field adds no condition.
     */
    private JTextField applicaField = new JTextField();
    
    private JLabel applicaDepartJLabel = new JLabel("创建部门：");
    /**
     * Appended to the filter after a '#' separator as raw text, not as a SQL condition.
     */
    private JTextField applicaDeparField = new JTextField();
    
    /**
     * Reloads from page one with the current querySQL, through initializeData.
     */
    private VCIJButton btnRefresh = VCISwingUtil.createVCIJButton("", "刷新", "刷新", "arrow_refresh.png");
    /**
     * Wired in addListener to end the whole process instance of the selected task after the user
     * confirms.
     */
    private JButton btnStop ;
    private JButton viewButton;
    private JPanel taskPanel;
    private JTable taskTable;
    private JButton btnRevoke;
    private JButton btnAppoint;
    
    /**
     * Forward button: sends the selected task to the users picked in TaskAssignedDialog.
     */
    private JButton btnAggsin;
    /**
     * Holds the FlowTaskInfo rows of the current page only. getValue(row) maps the table's
     * selected row back to its task.
     */
    private TodoTaskTableModel taskTableModel;
    /**
     * The two calendar panels supply the date range. getDateTimeFilterString reads them and
     * clearBtn_ActionPerformed resets them.
     */
    private VCIJCalendarPanel txtStartTime = new VCIJCalendarPanel();
    private VCIJCalendarPanel txtEndTime = new VCIJCalendarPanel();
    
    
	/**
	 * Paging controls, built by initPageerButtons. textField holds the page number that
	 * zhidingPageButton jumps to.
	 */
	private JButton firstPageButton = null;
	private JButton prePageButton = null;
	private JButton nextPageButton = null;
	private JButton lastPageButton = null;
	
	private JTextField textField=null;
	private JButton zhidingPageButton=null;
    
	 /*
     * 每页显示数据条数
     */
        int pagesize =getPageSize();
        
        /**
         * rowCount and pageCount are set only by initializeData. The paging buttons recount
         * through getPageCount and updateBtnStatus instead. curPage is 1-based and goes to the
         * server as the page to fetch. pagesize is filled while fields are initialised:
         * getPageSize still sees 0 at that point and sets it to 150.
         */
        int pageCount =0;
	int rowCount =0;
	int curPage =1;
	
	int TABLE_PAGE= 1;
	
    /**
     * The text is later replaced by MessageFormat over the pageInfo pattern, with the row count,
     * page count and current page as arguments in that order.
     */
    private JLabel laber_pageinfo=new JLabel(getI18nString("pageInfo")); 
    
    /**
     * The single shared panel, created lazily by getInstance.
     */
    private static TrackTaskPanel trackTaskPanel = null;
    
    /**
     * Static, so the filter and task box persist across getInstance calls. initData reads both,
     * and getRowCount reads querySQL.
     */
    static String querySQL = "";
    static String taskType = "";
    
	FunctionObject funcObj = new FunctionObject();

    /**
     * 取得实例
     */
    public static TrackTaskPanel getInstance(FunctionObject funcObj, String taskType)
    {
        // Only the first call builds the panel, and building it also loads the first page.
        if(trackTaskPanel==null){
        	trackTaskPanel=new TrackTaskPanel(taskType);
        	
        }
        // Later calls only swap taskType. The table keeps the rows of the previous task box until
        // initData or initializeData runs again.
        TrackTaskPanel.taskType = taskType; // 各任务箱共用一个面板，列出打开它的任务箱的任务
        return trackTaskPanel;
    }
    
    /**
     * 构造方法.
     */
    private TrackTaskPanel(String taskType)
    {
    	// taskType must be set before initializeData, because initData sends it with the very
    	// first query.
    	TrackTaskPanel.taskType = taskType;
        initUI();
        this.initializeData();
    }
    
    private String checkPermissionModuleId = "com.taltatro.rmip.workflow.client.task.ProcessTaskPanel";
    
   
    private void checkPermission()
    {
    }
    
    private void initUI()
    {
        this.setLayout(new BorderLayout());

        // North area: the search fields on top, and the date range with the query and clear
        // buttons below them.
        JPanel topPanel = new JPanel(new BorderLayout());

        JPanel palNorthBtn = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        btnStop = new JButton(getI18nString("btnView"));
        btnStop.setIcon(VCISwingUtil.createImageIcon("cancel.png"));
        viewButton = new JButton("查看");
        btnRevoke = new JButton("收回");
        btnAppoint = new JButton("任务指派");
        
         btnAggsin = new JButton("任务转发");
        viewButton.setIcon(VCISwingUtil.createImageIcon("search.png"));
        btnRevoke.setIcon(VCISwingUtil.createImageIcon("arrow_undo.png"));
        palNorthBtn.add(btnStop);
        palNorthBtn.add(btnRevoke);
        
        palNorthBtn.add(viewButton);
       
        palNorthBtn.add(btnRefresh);
        palNorthBtn.add(btnAggsin);
        // invokeLater queues the reload so it runs after the current event finishes, still on the
        // event dispatch thread.
        btnRefresh.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                SwingUtilities.invokeLater(new Runnable(){
                    public void run()
                    {
                        initializeData();
                    }
                });
                
            }
        });
        
        btnRevoke.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event)
            {
                // With SINGLE_SELECTION, getSelectedRow is the only selected row, and -1 means
                // nothing is selected.
                int selectedRow=taskTable.getSelectedRow();
                if(selectedRow==-1){
                    JOptionPane.showMessageDialog(TrackTaskPanel.this, "请选择需要收回的任务!", "提示信息", javax.swing.JOptionPane.INFORMATION_MESSAGE);
                    return;  
                }
                FlowTaskInfo flowHistoryTaskInfo = TrackTaskPanel.this.taskTableModel.getValue(selectedRow);
                ProcessCustomClientDelegate processCustomClientDelegate=new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
                try
                {
                    // The deployment id is fetched first because the revoke rules below are looked
                    // up by deployment and task name.
                    String jbpmDeploymentId= processCustomClientDelegate.getDeploymentIdByExecutionId(flowHistoryTaskInfo.executionId);
                  boolean revokeFlag=false;
                  String assignName="";
                   FlowApproveHistoryInfo[] i_approve_history= new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getHistoryActivityByProInsId(flowHistoryTaskInfo.executionId);
                    String taskName="";
                   // Walks at most the last two history entries, newest first. With five entries
                   // it reads index 4 (count 0) and then index 3 (count 1), so taskName ends as
                   // entry 3's name. With one entry only index 0 is read. With no entries taskName
                   // stays empty.
                   for(int i=i_approve_history.length-1,count=0; i>=0 && count!=2;count++,i--)
                   {
                       FlowApproveHistoryInfo flowApproveHistory = i_approve_history[i];
                       taskName=flowApproveHistory.taskName;
                       assignName=flowApproveHistory.assignee;
                       // Only the newest entry's assignee is compared with the logged-in user
                       // name, and a match stops the revoke with a message.
                       if(count == 0)
                       {
                           if(assignName.equals(LogonApplication.getUserEntityObject().getUserName()))
                           {
                               JOptionPane.showMessageDialog(TrackTaskPanel.this, "当前用户不是任务的处理者!", "提示信息", javax.swing.JOptionPane.INFORMATION_MESSAGE);
                               return;
                           }
                       }
                   }
                   
                   // Revoke rules for this task in this deployment. A null result skips both
                   // checks below and goes straight to revokeTask.
                   TaskRevokeCObject[] taskRevokeCObject = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getTaskRevokeList(jbpmDeploymentId,taskName);
                   if(taskRevokeCObject!=null)
                   {
                       if (taskRevokeCObject.length == 0)
                       {
                           JOptionPane.showMessageDialog(TrackTaskPanel.this, "该任务不能收回!", "提示信息", javax.swing.JOptionPane.INFORMATION_MESSAGE);
                           return;
                       }
                       else 
                       {
                           // Only the first rule is consulted. It is lowercased before the
                           // comparison, so OFF or Off also block the revoke.
                           String plrevoke=taskRevokeCObject[0].getPlrevoke().toLowerCase();
                           if("off".equals(plrevoke)){
                               JOptionPane.showMessageDialog(TrackTaskPanel.this, "该任务不能收回!", "提示信息", javax.swing.JOptionPane.INFORMATION_MESSAGE);
                               return;
                           }
                       }
                   }
                   // revokeTask receives the row's current task name, the task name taken from the
                   // history and the execution id. Only a true result reloads the page.
                   boolean revokeTask= new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).revokeTask(flowHistoryTaskInfo.name,taskName,flowHistoryTaskInfo.executionId);
                   if(revokeTask){
                       JOptionPane.showMessageDialog(TrackTaskPanel.this, "收回成功!", "提示信息", javax.swing.JOptionPane.INFORMATION_MESSAGE);
                       initializeData();
                   }
                   else {
                       JOptionPane.showMessageDialog(TrackTaskPanel.this, "收回失败!", "提示信息", javax.swing.JOptionPane.INFORMATION_MESSAGE);
                   }
                }
                catch (VCIError e)
                {
                    // Delegate errors are only printed: no dialog is shown and the list is not
                    // reloaded.
                    e.printStackTrace();
                }
            }
        });
        JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        searchPanel.add(missionJLabel);
        // One size, 100 by 25 pixels, is shared by the three search fields.
        Dimension d = new Dimension(100, 25);
        missionField.setPreferredSize(d);
        searchPanel.add(missionField);
        searchPanel.add(applicaJLabel);
        applicaField.setPreferredSize(d);
        searchPanel.add(applicaField);
        searchPanel.add(applicaDepartJLabel);
        applicaDeparField.setPreferredSize(d);
        searchPanel.add(applicaDeparField);
       
        
        JPanel dataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        dataPanel.add(dateLabelStart);
        dataPanel.add(txtStartTime);
        dataPanel.add(dateLabelTo);
        dataPanel.add(txtEndTime);
        // Deferred with invokeLater like refresh, so building the filter and reloading run after
        // the click event completes.
        queryBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                SwingUtilities.invokeLater(new Runnable(){
                    public void run()
                    {
                        queryBtn_ActionPerformed();
                    }
                });
                
            }
        });
        clearBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                SwingUtilities.invokeLater(new Runnable(){
                    public void run()
                    {
                        clearBtn_ActionPerformed();
                       
                    }
                });
              
            }
        });
        queryBtn.setIcon(VCISwingUtil.createImageIcon("search.png"));
        clearBtn.setIcon(VCISwingUtil.createImageIcon("clear.gif"));
        dataPanel.add(queryBtn);
        dataPanel.add(clearBtn);
        
        topPanel.add(searchPanel, BorderLayout.NORTH);
        topPanel.add(dataPanel, BorderLayout.CENTER);
        
        this.add(topPanel, BorderLayout.NORTH);

        // The model is created before the table so the column widths below can be set. It must
        // expose at least three columns, or getColumn throws.
        taskTableModel = new TodoTaskTableModel();
        taskTable = new JTable();
        taskTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        taskTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        taskTable.setModel(taskTableModel);
        taskTable.setRowHeight(25);
        taskTable.setShowGrid(true);
        taskTable.getTableHeader().setFont(VCISwingUtil.FONT_DEFAULT);
        // A double click opens the same flow view as viewButton.
        taskTable.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    viewFlowInfo();
                } 
            }
        });
        TableColumnModel todoModel = taskTable.getColumnModel();
        // Column 0 is pinned to 28 pixels, and columns 1 and 2 start at 150.
        todoModel.getColumn(0).setPreferredWidth(28);
        todoModel.getColumn(0).setMaxWidth(28);
        todoModel.getColumn(1).setPreferredWidth(150);
        todoModel.getColumn(2).setPreferredWidth(150);
        
        JScrollPane jspTable = new JScrollPane();
        jspTable.getViewport().add(taskTable);

        this.add(jspTable, BorderLayout.CENTER);
        
        // This panel is filled by initPageerButtons and sits below the action buttons.
        JPanel palPageBtns = new JPanel();
        
        JPanel southPanel = new JPanel(new BorderLayout());
        
        
        southPanel.add(palNorthBtn,BorderLayout.NORTH);
        southPanel.add(palPageBtns,BorderLayout.CENTER);
        this.add(southPanel, BorderLayout.SOUTH);
        
        // Paging buttons are built and the remaining listeners attached last, because both need
        // the buttons and the table created above.
        initPageerButtons(palPageBtns);
        addListener();
    }
    
    /**
     * 
     * <p>Description:添加事件.</p>
     */
    private void addListener()
    {
    	/**
         * 任务指派操作.
         */
        btnAppoint.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event)
            {
                int selectedRow=taskTable.getSelectedRow();
                if(selectedRow==-1){
                    JOptionPane.showMessageDialog(TrackTaskPanel.this, getI18nString("message"), getI18nString("title"), javax.swing.JOptionPane.INFORMATION_MESSAGE);
                    return;  
                }
                FlowTaskInfo flowTask = TrackTaskPanel.this.taskTableModel.getValue(selectedRow);
                // A null task for the selected row also stops the action here.
                if (flowTask == null)
                {
                    JOptionPane.showMessageDialog(TrackTaskPanel.this, "请选择数据！", "", javax.swing.JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                ProcessCustomClientDelegate processCustomClientDelegate=new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
                try
                {
                    // An empty deployment id is treated as a process that no longer runs: the user
                    // is told, and the current page is reloaded.
                    String jbpmDeploymentId= processCustomClientDelegate.getDeploymentIdByExecutionId(flowTask.executionId);
                    if ("".equals(jbpmDeploymentId))
                    {
                        JOptionPane.showMessageDialog(trackTaskPanel, "该流程不存在或已经执行完成！","", javax.swing.JOptionPane.INFORMATION_MESSAGE);
                        initData();
                        return;
                    }
                }
                catch (VCIError e)
                {
                    // A lookup error is only printed, and the flow continues to the confirmation
                    // dialog.
                    e.printStackTrace();
                }
                int showConfirmDialog = JOptionPane.showConfirmDialog(LogonApplication.frame, "确定要指派任务?", "提示对话框", JOptionPane.YES_NO_OPTION);
                // 0 is JOptionPane.YES_OPTION. Any other answer, including closing the dialog,
                // does nothing.
                if(showConfirmDialog == 0)
                {
                    // The dialog receives the task name and execution id. The page is reloaded
                    // after its constructor returns.
                    AppointTaskDialog appointTaskDialog= new AppointTaskDialog(flowTask.name,flowTask.executionId);
                    initData();
                }
            }
        });
        
        btnAggsin.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event)
            {
                int selectedRow=taskTable.getSelectedRow();
                if(selectedRow==-1){
                    JOptionPane.showMessageDialog(TrackTaskPanel.this, getI18nString("message"), getI18nString("title"), javax.swing.JOptionPane.INFORMATION_MESSAGE);
                    return;  
                }
                FlowTaskInfo flowTask = TrackTaskPanel.this.taskTableModel.getValue(selectedRow);
                if (flowTask == null)
                {
                    JOptionPane.showMessageDialog(TrackTaskPanel.this, "请选择数据！", "", javax.swing.JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                ProcessCustomClientDelegate processCustomClientDelegate=new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
                String executionId=flowTask.executionId;
                try
                {
                    String jbpmDeploymentId= processCustomClientDelegate.getDeploymentIdByExecutionId(executionId);
                    // Same check as for assignment: an empty deployment id informs the user,
                    // reloads the page and stops.
                    if ("".equals(jbpmDeploymentId))
                    {
                        JOptionPane.showMessageDialog(trackTaskPanel, "该流程不存在或已经执行完成！","", javax.swing.JOptionPane.INFORMATION_MESSAGE);
                        initData();
                        return;
                    }
                }
                catch (VCIError e)
                {
                    e.printStackTrace();
                }
                
                int showConfirmDialog = JOptionPane.showConfirmDialog(LogonApplication.frame, "确定要转发任务?", "提示对话框", JOptionPane.YES_NO_OPTION);
                if(showConfirmDialog == 0)
                {
                    // The chosen users are read as soon as the dialog's constructor returns, then
                    // joined into one comma-separated string by getAssignName.
                    TaskAssignedDialog taskAssignedDialog=new TaskAssignedDialog(LogonApplication.frame);
                    UserObject[] processDefinitionObject = taskAssignedDialog.getProcessDefinitionObject();
                    String userName=getAssignName(processDefinitionObject);
                  System.out.println(userName);
                  try
                  {
                      // The task id is resolved from the row's task name and execution id, then
                      // the task is transmitted to the joined user names.
                      String taskId = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getTaskId(flowTask.name, flowTask.executionId);
                      new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).transmitTask(taskId,userName);
                  }
                  catch (VCIException e)
                  {
                    e.printStackTrace();
                  }
                  // The page is reloaded whether or not the transmit call threw.
                  initData();
                }
            }
        });
        
        /**
         * 终止操作.
         */
        btnStop.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event)
            {
                int selectedRow=taskTable.getSelectedRow();
                if(selectedRow==-1){
                    JOptionPane.showMessageDialog(taskPanel, getI18nString("message"), getI18nString("title"), javax.swing.JOptionPane.INFORMATION_MESSAGE);
                    return;  
                }
                FlowTaskInfo flowTask = TrackTaskPanel.this.taskTableModel.getValue(selectedRow);
                if (flowTask == null)
                {
                    JOptionPane.showMessageDialog(taskPanel, "请选择数据！",getI18nString("title"), javax.swing.JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                int showConfirmDialog = JOptionPane.showConfirmDialog(LogonApplication.frame, "是否要终止流程?", "提示对话框", JOptionPane.YES_NO_OPTION);
                if(showConfirmDialog == 0)
                {
                    // Ends the whole process instance by the row's execution id, then reloads the
                    // page. Errors are printed and also shown through VCIOptionPane.showError.
                    FlowInstanceClientDelegate flowInstanceClientDelegate = new FlowInstanceClientDelegate(LogonApplication.getUserEntityObject());
                    try
                    {
                        flowInstanceClientDelegate.endProcessInstance(flowTask.executionId);
                        initData();
                    }
                    catch (VCIException e)
                    {
                        e.printStackTrace();
                        VCIOptionPane.showError(TrackTaskPanel.this, "RMIPWorkflow", e);
                    }
                }
            }
        });
        
        viewButton.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent event)
        	{
        		viewFlowInfo();
        	}
        });
		
    }
    
    /**
     * Joins the user names with commas and no trailing comma: users a, b and c give "a,b,c", and
     * an empty array gives "". A null array throws NullPointerException at object.length.
     */
    private String getAssignName(UserObject[] object)
    {
        String userName="";
        for(int i=0;i<object.length;i++){  
            if(i+1==object.length){  
                userName+=object[i].getUserName();  
                break;  
            }else{  
                userName+=object[i].getUserName()+",";  
            }  
        }  
        return userName;
    }
    
    /**
     * 
     * <p>Description: 系统启动时调用的 初始化数据的方法.</p>
     */
    public void initializeData()
    {
    		// Resets to page one and recounts. getRowCount, getPageCount and updateBtnStatus each
    		// issue their own count query, so three reach the server here.
    		curPage=1;
    		rowCount =getRowCount();
		pageCount =getPageCount();
        initData();
        
         updateBtnStatus();
        
        // The label is written again from the fields computed here, after updateBtnStatus has
        // already set it.
        laber_pageinfo.setText(MessageFormat.format(getI18nString("pageInfo"), rowCount,pageCount,curPage)); 
        
    }
    /**
     * 
     * <p>Description:审批流程查看.</p>
     */
    private void viewFlowInfo()
    {
        int selectedRow=taskTable.getSelectedRow();
        if(selectedRow==-1){
            JOptionPane.showMessageDialog(trackTaskPanel, getI18nString("message"), getI18nString("title"), javax.swing.JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        FlowTaskInfo flowTask = TrackTaskPanel.this.taskTableModel.getValue(selectedRow);
        if(flowTask == null)
        {
            return;
        }
        // This delegate is built with the no-argument constructor, unlike the other calls in this
        // class.
        ProcessCustomClientDelegate processCustomClientDelegate=new ProcessCustomClientDelegate();
        try
        {
            String jbpmDeploymentId= processCustomClientDelegate.getDeploymentIdByExecutionId(flowTask.executionId);
            if ("".equals(jbpmDeploymentId))
            {
                JOptionPane.showMessageDialog(trackTaskPanel, "该流程不存在或已经执行完成！",getI18nString("title"), javax.swing.JOptionPane.INFORMATION_MESSAGE);
                initData();
                return;
            }
            ProcessTaskInfo frocessTaskInfo = processCustomClientDelegate.findById(jbpmDeploymentId,flowTask.name);
            TodoTaskDialog todoTaskDialog = new TodoTaskDialog(flowTask,frocessTaskInfo,true);
            todoTaskDialog.setVisible(true);
        }
        catch (VCIError e)
        {
            e.printStackTrace();
        }
    }
    /**
     * 
     * <p>Description: 初始化任务列表.</p>
     */
    public void initData(){

        // Fetches only the current page, sending curPage and pagesize with the user name, taskType
        // and querySQL. On a VCIError the model keeps its previous rows.
        try
        {
            //查询任务
            FlowTaskInfo[] dataObjs = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject())
            .getTrackTaskByUserId(LogonApplication.getUserObject().getUserName(),curPage,pagesize,taskType,querySQL);

            //设置tableModel数据
            taskTableModel.setData(dataObjs);
            //初始化显示接口
            taskTable.removeAll();
            taskTable.setModel(taskTableModel);
            
        }
        catch (VCIError e)
        {
            e.printStackTrace();
        }
        
        
        updateUI();
    }
    
    	/**
         * 加载分页按钮
         */
        private void initPageerButtons(JPanel pal){
    		// The order of add calls sets the left-to-right order: first, previous, page field,
    		// jump, next, last, then a 30-pixel gap and the page label.
    		firstPageButton=new JButton("");
    		pal.add(firstPageButton);
    		firstPageButton.setIcon(new BundleImage().createImageIcon("resultset_first.png"));
    		
    		prePageButton=new JButton("");
    		pal.add(prePageButton);
    		prePageButton.setIcon(new BundleImage().createImageIcon("resultset_previous.png"));
    		
    		textField = new JTextField(3);
    		pal.add(textField);

    		zhidingPageButton = new JButton();
    		pal.add(zhidingPageButton);
    		zhidingPageButton.setIcon(new BundleImage().createImageIcon("arrow_rotate_clockwise.png"));
    		
    		
    		
    		nextPageButton=new JButton("");	
    		pal.add(nextPageButton);
    		nextPageButton.setIcon(new BundleImage().createImageIcon("resultset_next.png"));
    		
    		lastPageButton=new JButton("");
    		pal.add(lastPageButton);
    		lastPageButton.setIcon(new BundleImage().createImageIcon("resultset_last.png"));
    		
    		firstPageButton.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent e)
    			{
    				curPage=1;
    				 initData();
    				 updateBtnStatus();
    			}
    		});
    		prePageButton.addActionListener(new ActionListener(){

    			public void actionPerformed(ActionEvent e)
    			{
		            // Previous stops at page 1 but reloads the page either way.
		            if(curPage > 1)
		                curPage--;
		               initData();
		               updateBtnStatus();
    			}
    		});
    		nextPageButton.addActionListener(new ActionListener(){

    			public void actionPerformed(ActionEvent e)
    			{
		            // getPageCount queries the row count again, so the upper limit follows the
		            // server's current total.
		            if(curPage < getPageCount())
		                curPage++;
		               initData();
		               updateBtnStatus();
    			}
    			
    		});
    		lastPageButton.addActionListener(new ActionListener(){

    			public void actionPerformed(ActionEvent e)
    			{
		            // Jumps to the page count computed now. For example, 301 rows at 150 per page
		            // give page 3.
		            curPage = getPageCount();
		               initData();
		               updateBtnStatus();
    			}
    		});
    		
    	    	
    	    	
    		zhidingPageButton.addActionListener(new ActionListener(){
        			public void actionPerformed(ActionEvent e)
    			{
    		            // getTextField returns 0 for every rejected input, so 0 means "do
    		            // nothing". An entered 0 is ignored the same way.
    		            int pag = getTextField();
    		            if(pag != 0){ 
    		                curPage=pag;
    		                    initData();
    		                updateBtnStatus();
    		            }
    			}
    		});
    		pal.add(Box.createHorizontalStrut(30));
    	    	pal.add(laber_pageinfo);
    			
    	}
    	
    	
    	   /**
    	    * Returns pagesize, setting it to 150 the first time while it is still 0. The field
    	    * initialiser depends on this, because it calls here before pagesize has a value.
    	    */
    	   private int getPageSize()
    	    {
    	        
    	           if(pagesize==0) {
    	               String pageSize = "150";
    	                 
    	                   int pageSizeGet = Integer.parseInt(pageSize);
    	                   pagesize = pageSizeGet;
    	                 
    	           }
    	        
    	        
    	        return pagesize;
    	    }
    	   
		/**
		 * Asks the server how many tracked tasks the user has under querySQL. If the call throws,
		 * 1 is returned, which makes the paging show exactly one page.
		 */
		private int getRowCount() {
			int value = 1;
			try
            {
				value = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).queryTraceTaskCount(LogonApplication.getUserObject().getUserName() ,querySQL);
            }
            catch (VCIException e)
            {
                e.printStackTrace();
            }
			return value;
		}
		
		/**
		 * Ceiling division of rows by page size: 300 rows give 2 pages, 301 give 3, and 0 rows
		 * give 0.
		 */
		private int getPageCount(){
    		
	        int dataRowCount = getRowCount();
	        int pageSize =getPageSize();
	        
	        int pageCount = dataRowCount / pageSize;
	    
	        //如果有余数页数+1
	        if(dataRowCount % pageSize > 0) {
	          pageCount++;
	        }
	        
        return pageCount;
    	}
    	
    
        /**
         * Repeats getPageCount's arithmetic on a fresh server count instead of using the cached
         * rowCount and pageCount fields.
         */
        private void updateBtnStatus(){
    	   
    	   
	    	int rwcnt = getRowCount();
	        int pgsz =getPageSize();
	        
	        int pgcnt = rwcnt / pgsz;
	    
	        //如果有余数页数+1
	        if(rwcnt % pgsz > 0) {
	          pgcnt++;
	        }
	        //设置按钮可用情况
	        if(pgcnt <= 1){
		    	firstPageButton.setEnabled(false);
		    	prePageButton.setEnabled(false);
		    	
		    	lastPageButton.setEnabled(false);
		    	nextPageButton.setEnabled(false);
	    	} else if(curPage == 1){
	    		firstPageButton.setEnabled(false);
		    	prePageButton.setEnabled(false);
		    	
		    	lastPageButton.setEnabled(true);
		    	nextPageButton.setEnabled(true);
	    	} else if(curPage >= pgcnt){
	    		firstPageButton.setEnabled(true);
		    	prePageButton.setEnabled(true);
		    	
		    	lastPageButton.setEnabled(false);
		    	nextPageButton.setEnabled(false);
	    	} else {
	    		firstPageButton.setEnabled(true);
		    	prePageButton.setEnabled(true);
		    	
		    	lastPageButton.setEnabled(true);
		    	nextPageButton.setEnabled(true);
	    	}
	    	
	    	
	    	// The label shows the freshly counted rows and pages, not the cached fields.
	    	laber_pageinfo.setText(MessageFormat.format(getI18nString("pageInfo"),rwcnt,pgcnt,curPage));
	    	
	    	
    	}

    	 
        
                /**
         * 查询按钮事件
         */
        private void queryBtn_ActionPerformed()
        {
            //创建筛选sql
            getDateTimeFilterString();
                // The filter is stored in querySQL before the reload. Returning to page 1 keeps
                // curPage inside a result that may now be smaller.
                curPage = 1;
                initData();
                updateBtnStatus();

        }
        
        /**
         * 清空按钮事件
         */
        private void clearBtn_ActionPerformed()
        {
            // Resets the inputs and querySQL but does not reload. The table keeps the filtered
            // rows until query or refresh runs.
            txtStartTime.setDateString();
            txtEndTime.setDateString();
            querySQL = "";
            missionField.setText("");
            applicaField.setText("");
            applicaDeparField.setText("");
        }
        
        
        /**
         * 根据时间范围、任务名称、创建人和创建部门生成查询条件，并保存到querySQL
         */
        public String getDateTimeFilterString ()
        {
            // Builds the filter from all five inputs. The date range is always included, and the
            // text conditions are added only when their field is non-empty.
            String filterString = "";
            String startTime = txtStartTime.getDateString();
            String endTime = txtEndTime.getDateString(); 
            
            String mission = missionField.getText();
            String application = applicaField.getText();
            String applicaDepar = applicaDeparField.getText();
            
            
            // A filled start date keeps its first ten characters and begins at midnight. An empty
            // one falls back to a fixed far-past bound, so the range always has both ends.
            if (startTime!=null && !"".equals(startTime.trim()))
            {
                startTime = startTime.substring(0, 10) + " 00:00:00";
            }
            else
            {
                startTime = "1900-01-01 00:00:00";
            }

            // A filled end date is extended to the last second of its day, which makes the range
            // inclusive. An empty one falls back to a fixed far-future bound.
            if (endTime!=null && !"".equals(endTime.trim()))
            {
                endTime = endTime.substring(0, 10) + " 23:59:59";
            }
            else
            {
                endTime = "9900-12-30 23:59:59";
            }

            // Oracle TO_DATE with the HH24 pattern expects a 24-hour time, which both bounds
            // provide. Each piece of the filter starts with " AND".
            filterString = " AND (createTime >= TO_DATE('" + startTime + "','yyyy-MM-dd HH24:mi:ss')" + " AND "
                    + "createTime <= TO_DATE('" + endTime + "','yyyy-MM-dd HH24:mi:ss')";
            filterString = filterString + ")";
           
            //单引号转义，防止拼接SQL被注入
            if (!"".equals(mission))
            {
                // The name must match exactly. For example, it's becomes 'it''s' inside the
                // quotes.
                filterString = filterString + " AND PLDESC = '" + mission.replace("'", "''") + "'";
            }
            if (!"".equals(application))
            {
                // The % on both sides makes this a substring match: li finds any creator whose
                // name contains li.
                filterString = filterString + " AND PLCREATOR like '%" + application.replace("'", "''") + "%'";
            }
            if (!"".equals(applicaDepar))
            {
                // The department text is not quoted or escaped. It is simply joined after the '#'
                // separator.
                filterString = filterString + "#" + applicaDepar;
            }
            // Stored in the static querySQL, which the next getRowCount and initData calls send to
            // the server.
            querySQL = filterString;
            return querySQL;
        }
    	    /**
    	     * The bundle key is this class's full name, then a dot, then the code, for example the
    	     * class name followed by .pageInfo.
    	     */
    	    private String getI18nString(String spCode){
            return ClientHelper.getI18nStringForWorkflow(this.getClass().getName()+"."+spCode,getLocale());
    	}
    	
        /**
         * Returns the page number to jump to, or 0 after showing a message. A message is shown
         * when the field is empty, is not made of the allowed characters, or exceeds the current
         * page count. With 3 pages, 2 returns 2 and 5 returns 0.
         */
        private int getTextField()
        {
        	int i=0;
            int count =getPageCount();
            if("".equals(textField.getText())){
                VCIOptionPane.showMessage(this, "请输入要跳转的页数");
                return i;
            }
            String field = textField.getText();
            //判断整数
            //字符串匹配正则表达式
            if(!field.matches("^[0-9_]+$")){
                 VCIOptionPane.showMessage(this, "请输入数字");
                 return i;
            }
                
            
            
            if(Integer.parseInt(field) >count){
                VCIOptionPane.showMessage(this, "输入的页数大于总页数");
                return i;
            }
            
            i= Integer.parseInt(field);
             
            return i;
    }
}
