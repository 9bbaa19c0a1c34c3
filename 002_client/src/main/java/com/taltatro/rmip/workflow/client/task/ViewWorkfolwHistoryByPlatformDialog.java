/*
 * Modal dialog owned by LogonApplication.frame that collects the approval history of every
 * execution ID it is given and shows the combined records in a single history table. The
 * constructor must run initUI before initData, since initData fills historyTableModel, which
 * initUI creates. initData asks ProcessCustomClientDelegate once per execution and merges the
 * results into one list before handing them to the model in a single setData call. The outcome,
 * description and save-flag fields are exposed through accessors for callers that read them after
 * the dialog.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.swing.components.VCIJDialog;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * 查看审批历史对话框
 */
public class ViewWorkfolwHistoryByPlatformDialog extends VCIJDialog {

    private static final long serialVersionUID = 1461586100225135416L;
    private JTable historyTable;
    private HistoryTableModelByPlatform historyTableModel;
    FunctionObject funcObject = new FunctionObject();
    /**
     * Must be non-null: initData iterates it directly, and an empty array gives an empty table.
     */
    private String[] executionIds;
    private JButton commit;
    private JButton cancel;
    private JComboBox outComeComb;
    private String outCome;
    private String desc;
    private String[] taskId;
    private String[] taskName;
    /**
     * Starts false.
     */
    private boolean saveFlag = false;
    private JTextArea descTextArea;
    private String[] status;

    public boolean isSaveFlag() {
        return saveFlag;
    }

    public void setSaveFlag(boolean saveFlag) {
        this.saveFlag = saveFlag;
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
     * ViewWorkfolwHistoryByPlatformDialog构造
     * 
     * @param executionIds
     *            流程实例id
     */
    public ViewWorkfolwHistoryByPlatformDialog(String[] executionIds) {
        // The second argument makes the dialog modal over the logon frame.
        super(LogonApplication.frame, true);
        this.executionIds = executionIds;
        initUI();
        initData();
    }

    private void initData() {
        ProcessCustomClientDelegate processCustomClientDelegate = new ProcessCustomClientDelegate();
        try {

            // Rows keep input order: IDs A and B returning 2 and 3 records give 5 rows, A's two
            // first.
            List<FlowApproveHistoryInfo> historyActivity = new ArrayList<FlowApproveHistoryInfo>();
            for (String executionId : executionIds) {
                FlowApproveHistoryInfo[] historyActivityByProInsId = processCustomClientDelegate
                        .getHistoryActivityByProInsId(executionId);
                // A null array from the delegate would throw a NullPointerException here, which
                // this try does not catch.
                for (FlowApproveHistoryInfo flowApproveHistoryInfo : historyActivityByProInsId) {
                    historyActivity.add(flowApproveHistoryInfo);
                }
            }
            // One VCIError on any execution skips this call, so the table stays empty even when
            // earlier executions returned records.
            historyTableModel.setData(historyActivity.toArray(new FlowApproveHistoryInfo[0]));
        } catch (VCIError e) {
            e.printStackTrace();
        }

    }

    private void initUI() {
        // The size must be set before centerToScreen, which reads it through getSize.
        setSize(780, 600);
        centerToScreen();
        JPanel panel = new JPanel();
        getContentPane().add(panel, BorderLayout.CENTER);
        panel.setLayout(new BorderLayout(0, 0));

        // Tab共通区
        JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        panel.add(tabbedPane, BorderLayout.CENTER);
        JPanel outcomePanel = new JPanel();
        // A null layout places each child only by the fixed pixel bounds set below.
        outcomePanel.setLayout(null);
        JLabel label = new JLabel("审批：");
        label.setBounds(72, 33, 36, 15);
        outcomePanel.add(label);
        outComeComb = new JComboBox();
        outComeComb.setBounds(155, 30, 453, 21);
        outcomePanel.add(outComeComb);
        JLabel commentLabel = new JLabel("审批意见：");
        commentLabel.setBounds(61, 124, 60, 74);
        outcomePanel.add(commentLabel);
        JScrollPane descScrollPane = new JScrollPane();
        descScrollPane.setBounds(155, 86, 453, 143);
        outcomePanel.add(descScrollPane);
        descTextArea = new JTextArea();
        descScrollPane.setViewportView(descTextArea);

        JPanel historyPanel = new JPanel();
        tabbedPane.addTab("流程历史", null, historyPanel, null);
        historyPanel.setLayout(new BorderLayout(0, 0));
        JScrollPane scrollPane = new JScrollPane();
        historyPanel.add(scrollPane, BorderLayout.CENTER);
        historyTableModel = new HistoryTableModelByPlatform();
        historyTable = new JTable(historyTableModel);
        // With auto-resize off, columns keep their own widths and a horizontal scroll bar appears
        // when they exceed the view.
        historyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollPane.setViewportView(historyTable);
        historyTable.setRowHeight(25);

    }

    /**
     * Places the dialog in the middle of the screen: a 780x600 dialog on a 1920x1080 screen lands
     * at (570, 240). A dimension larger than the screen is clamped only for this sum, giving 0 on
     * that axis, while the dialog keeps its real size.
     */
    private void centerToScreen() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension componentSize = getSize();
        if (componentSize.height > screenSize.height) {
            componentSize.height = screenSize.height;
        }
        if (componentSize.width > screenSize.width) {
            componentSize.width = screenSize.width;
        }
        setLocation((screenSize.width - componentSize.width) / 2, (screenSize.height - componentSize.height) / 2);
    }

    /**
     * Prefixes the key with the runtime class name, so code "title" becomes that class name, a
     * dot, then "title", and a subclass would look up its own keys.
     */
    private String getI18nString(String spCode) {
        return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, getLocale());
    }

    /**
     * Looks the code up as given, with no class-name prefix.
     */
    private String getI18nStringByCode(String spCode) {
        return ClientHelper.getI18nStringForWorkflow(spCode, getLocale());
    }
}
