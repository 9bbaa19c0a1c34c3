package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.rmip.logon.base.BaseToolBar;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * 流程任务工具栏.
 */
public class ProcessTaskToolBar extends BaseToolBar {
    private static final long serialVersionUID = 4758536784149483556L;
    /**
     * 流程任务面板.
     */
    private ProcessTaskPanel mainPanel;

    /**
     * Each constructor stores exactly one panel; every other panel field, including mainPanel,
     * stays null.
     */
    private ApplicationTaskPanel applicationTaskPanel;
    
    private ChangeTaskPanel  changeTaskPanel;
    
    private StoreTaskPanel storeTaskPanel;
    
    private DeleteTaskPanel deleteTaskPanel;
    
    private BlockTaskPanel blockTaskPanel;
    
    private StartTaskPanel startTaskPanel;
    
    private RMAddTaskPanel rmAddTaskPanel;
    private RMChangeTaskPanel rmChangeTaskPanel;

    private RMDeleteTaskPanel rmDeleteTaskPanel;

    private RMBlockTaskPanel rmBlockTaskPanel;

    private RMStartTaskPanel rmStartTaskPanel;

    private RMScrapTaskPanel rmScrapTaskPanel;

    
    /**
     * These getters return null except for the panel this toolbar was constructed with.
     */
    public StartTaskPanel getStartTaskPanel() {
        return startTaskPanel;
    }
    public BlockTaskPanel getBlockTaskPanel() {
        return blockTaskPanel;
    }
    public DeleteTaskPanel getDeleteTaskPanel() {
        return deleteTaskPanel;
    }
    public StoreTaskPanel getStoreTaskPanel() {
        return storeTaskPanel;
    }
    public ChangeTaskPanel getChangeTaskPanel() {
        return changeTaskPanel;
    }
    public ApplicationTaskPanel getApplicationTaskPanel() {
        return applicationTaskPanel;
    }

    public RMDeleteTaskPanel getRmDeleteTaskPanel() {
        return rmDeleteTaskPanel;
    }

    public RMAddTaskPanel getRmAddTaskPanel() {
        return rmAddTaskPanel;
    }

    public RMChangeTaskPanel getRmChangeTaskPanel() {
        return rmChangeTaskPanel;
    }

    public RMBlockTaskPanel getRmBlockTaskPanel() {
        return rmBlockTaskPanel;
    }

    public RMStartTaskPanel getRmStartTaskPanel() {
        return rmStartTaskPanel;
    }

    public RMScrapTaskPanel getRmScrapTaskPanel() {
        return rmScrapTaskPanel;
    }

    /**
     * 刷新按钮.
     */
    private JButton refreshButton = new JButton();

    /**
     * Instantiates a new process task tool bar.
     * 
     * @param parentFrame
     *            the parent frame
     * @param mainPanel
     *            the process task panel
     */
    public ProcessTaskToolBar(Frame parentFrame, ProcessTaskPanel mainPanel) {
        super(parentFrame);
        this.mainPanel = mainPanel;
        // The panel is assigned before loadToolBarItem, so anything it triggers already sees the
        // owning panel. The other constructors keep the same order.
        this.loadToolBarItem();
    }
    /**
     * Instantiates a new process task tool bar.
     * 
     * @param parentFrame
     *            the parent frame
     * @param applicationTaskPanel
     *            the application task panel
     */
    public ProcessTaskToolBar(Frame parentFrame, ApplicationTaskPanel applicationTaskPanel) {
        super(parentFrame);
        this.applicationTaskPanel = applicationTaskPanel;
        this.loadToolBarItem();
    }
    /**
     * Instantiates a new process task tool bar.
     * 
     * @param parentFrame
     *            the parent frame
     * @param changeTaskPanel
     *            the change task panel
     */
    public ProcessTaskToolBar(Frame parentFrame, ChangeTaskPanel changeTaskPanel) {
        super(parentFrame);
        this.changeTaskPanel = changeTaskPanel;
        this.loadToolBarItem();
    }
    /**
     * Instantiates a new process task tool bar.
     * 
     * @param parentFrame
     *            the parent frame
     * @param storeTaskPanel
     *            the store task panel
     */
    public ProcessTaskToolBar(Frame parentFrame, StoreTaskPanel storeTaskPanel) {
        super(parentFrame);
        this.storeTaskPanel = storeTaskPanel;
        this.loadToolBarItem();
    }
    /**
     * Instantiates a new process task tool bar.
     * 
     * @param parentFrame
     *            the parent frame
     * @param deleteTaskPanel
     *            the delete task panel
     */
    public ProcessTaskToolBar(Frame parentFrame, DeleteTaskPanel deleteTaskPanel) {
        super(parentFrame);
        this.deleteTaskPanel = deleteTaskPanel;
        this.loadToolBarItem();
    }
    
    public ProcessTaskToolBar(Frame parentFrame, RMAddTaskPanel rmAddTaskPanel) {
        super(parentFrame);
        this.rmAddTaskPanel = rmAddTaskPanel;
        this.loadToolBarItem();
    }
    
    public ProcessTaskToolBar(Frame parentFrame, RMChangeTaskPanel rmChangeTaskPanel) {
        super(parentFrame);
        this.rmChangeTaskPanel = rmChangeTaskPanel;
        this.loadToolBarItem();
    }
    
    public ProcessTaskToolBar(Frame parentFrame, RMDeleteTaskPanel rmDeleteTaskPanel) {
        super(parentFrame);
        this.rmDeleteTaskPanel = rmDeleteTaskPanel;
        this.loadToolBarItem();
    }
    
    public ProcessTaskToolBar(Frame parentFrame, RMBlockTaskPanel rmBlockTaskPanel) {
        super(parentFrame);
        this.rmBlockTaskPanel = rmBlockTaskPanel;
        this.loadToolBarItem();
    }
    
    public ProcessTaskToolBar(Frame parentFrame, RMStartTaskPanel rmStartTaskPanel) {
        super(parentFrame);
        this.rmStartTaskPanel = rmStartTaskPanel;
        this.loadToolBarItem();
    }
    
    /**
     * Instantiates a new process task tool bar.
     * 
     * @param parentFrame
     *            the parent frame
     * @param blockTaskPanel
     *            the block task panel
     */
    public ProcessTaskToolBar(Frame parentFrame, BlockTaskPanel blockTaskPanel) {
        super(parentFrame);
        this.blockTaskPanel = blockTaskPanel;
        this.loadToolBarItem();
    }
    
    
    /**
     * Instantiates a new process task tool bar.
     * 
     * @param parentFrame
     *            the parent frame
     * @param startTaskPanel
     *            the start task panel
     */
    public ProcessTaskToolBar(Frame parentFrame, StartTaskPanel startTaskPanel) {
        super(parentFrame);
        this.startTaskPanel = startTaskPanel;
        this.loadToolBarItem();
    }
    
    public ProcessTaskToolBar(Frame parentFrame, RMScrapTaskPanel rmScrapTaskPanel) {
        super(parentFrame);
        this.rmScrapTaskPanel = rmScrapTaskPanel;
        this.loadToolBarItem();
    }
    
    
    /**
     * 初始化刷新按钮.
     */
    @Override
    public void initSpecialToolBar() {
        // Only a refresh button is added here, whichever panel owns the toolbar.
        this.setToolButtonSize(refreshButton);
        refreshButton.setIcon(new BundleImage().createImageIcon("refresh.gif"));
        refreshButton.setToolTipText(this.getI18nString("tiptext.refresh"));
        this.add(refreshButton);
        // The listener is attached on each call, so calling initSpecialToolBar twice would make
        // one click refresh twice.
        this.addListener();
    }
    /**
     * 添加按钮监听事件.
     */
    private void addListener() {
        // 刷新
        this.refreshButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clicks go through actionNode, which dispatches on the string "refresh".
                ProcessTaskToolBar.this.actionNode("refresh");
            }
        });

    }
    /**
     * 各按钮操作.
     * 
     * @param type
     */
    private void actionNode(String type) {
        // 刷新
        if (type.equals("refresh")) {
            // A new ProcessTaskOperate is made per click; it reaches the tree through
            // getMainPanel(), which is set only by the ProcessTaskPanel constructor.
            ProcessTaskOperate operate = new ProcessTaskOperate(this);
            operate.refreshProcessCategory();
        }

    }
    /**
     * Gets the main panel.
     * 
     * @return ProcessTaskPanel
     */
    public ProcessTaskPanel getMainPanel() {
        // Null unless this toolbar was built with a ProcessTaskPanel.
        return mainPanel;
    }


    /**
     * 国际化文言.
     * 
     * @param spCode
     *            the code
     * @return the string
     */
    private String getI18nString(String spCode) {
        // The key is the class name plus the code, e.g.
        // "com.taltatro.rmip.workflow.client.task.ProcessTaskToolBar.tiptext.refresh".
        return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, this.getLocale());
    }
    
    
}
