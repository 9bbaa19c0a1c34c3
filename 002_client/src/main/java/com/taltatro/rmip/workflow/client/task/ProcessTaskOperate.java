/*
 * Carries out the process task toolbar's actions: creating, editing and deleting process
 * categories, refreshing the selected tree node with the task list behind it, and opening a modal
 * flow designer. Every action reads the current selection through the toolbar's main panel, so the
 * toolbar must have been built with a ProcessTaskPanel and a tree node must be selected. Create
 * and edit are queued on the Swing event thread with invokeLater. Delete asks for confirmation,
 * calls the server delegate, then removes the tree node and blanks the right side.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;
import com.taltatro.rmip.workflow.client.editor.FlowDesigner;
import com.taltatro.rmip.workflow.client.template.object.ProcessCategoryObject;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * 流程任务操作
 */
public class ProcessTaskOperate {
    /**
     * Source of the main panel, whose selection every action reads, and of the locale used for
     * message lookups.
     */
    private ProcessTaskToolBar toolBar;
    /**
     * New instance handed to the task panels' getInstance calls during refresh; it is not the
     * FunctionObject the main panel was built with.
     */
    FunctionObject funcObject = new FunctionObject();
    public ProcessTaskOperate(ProcessTaskToolBar toolBar) {
        this.toolBar = toolBar;
    }
    /**
     * Returns at once; the dialog opens later on the event thread.
     */
    public void createProcessCategory() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                showCreateDialog();
            }
        });
    }
    /**
     * 显示新增流程分类窗体
     */
    private void showCreateDialog() {
        // No existing category is passed, because the dialog creates a new one.
        showProcessCategoryDialog("create", null);
    }

    /**
     * 显示操作窗体（新建或修改）
     * 
     * @param optType
     *            操作类型（新建或修改）
     */
    private void showProcessCategoryDialog(String optType, ProcessCategoryObject selectedObj) {
    }
    /**
     * Like createProcessCategory, only queues the work, so the selection is read when the runnable
     * runs, not when this is called.
     */
    public void editProcessCategory() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                showModifyDialog();
            }
        });

    }
    /**
     * 显示修改流程分类窗体
     */
    private void showModifyDialog() {
        // 获取当前选择项
        Object selectedObj = this.toolBar.getMainPanel().getCurrentSelectedObject();
        // Only a category node opens the modify dialog. Any other selection, such as the root
        // string or a task-type IdName, shows the prompt instead.
        if (selectedObj instanceof ProcessCategoryObject) {
            this.showProcessCategoryDialog("modify", (ProcessCategoryObject) selectedObj);

        } else {

            // The message key is this class name plus ".pleaseChooseProcessCategoryNode", looked
            // up in the workflow i18n bundle.
            VCIOptionPane.showMessage(LogonApplication.frame,
                ClientHelper.getI18nStringForWorkflow(getClass().getName() + "." + "pleaseChooseProcessCategoryNode", this.toolBar.getLocale()));

        }
    }
    /**
     * Deletes the selected category after a confirmation question. A non-category selection gets
     * an error message and nothing is deleted.
     */
    public void deleteProcessCategoryButton_mouseEntered() {
        Object selectedObject = this.toolBar.getMainPanel().getCurrentSelectedObject();
        if (selectedObject instanceof ProcessCategoryObject) {
            // 确认删除流程分类
            int confirmResult = VCIOptionPane.showQuestion(LogonApplication.frame,
                ClientHelper.getI18nStringForWorkflow(getClass().getName() + "." + "deleteConfirmMessage", this.toolBar.getLocale()));
            // Only a result of 0 goes ahead; any other answer returns without calling the server
            // or touching the tree.
            if (confirmResult != 0) {
                return;
            }
            // The right side is cleared after this call whether or not the server reported
            // success, because the result is not passed back.
            ProcessCategoryObject object = (ProcessCategoryObject) selectedObject;
            // 删除流程分类
            this.deleteProcessCategoryClassify(object.getId());
            // 更新主面板显示
            this.toolBar.getMainPanel().setEmptyPanel();
        } else {

            VCIOptionPane.showError(LogonApplication.frame,
                ClientHelper.getI18nStringForWorkflow(getClass().getName() + "." + "pleaseChooseNotRootTreeNode", this.toolBar.getLocale()));
            return;
        }
    }
    /**
     * Asks the server, as the logged-in user, to delete the category with this id, and removes the
     * tree node only when the call returns true. A VCIException is shown in an error dialog, and
     * the node stays in the tree.
     */
    private void deleteProcessCategoryClassify(String id) {
        try {
            ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
            boolean rs = delegate.deleteProcessCategory(id);
            if (rs) {
                // The selection has not changed since the confirmation, so the current node is the
                // deleted category's node.
                VCIBaseTreeNode node = this.toolBar.getMainPanel().getCurrentSelectedTreeNode();
                this.toolBar.getMainPanel().removeNode(node);
            }
        } catch (VCIException exp) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", exp);
        }
    }
    public void refreshProcessCategory() {
        // For a task-type leaf this only clears its empty child list, so the next line still sees
        // that leaf. For the root, the tree is rebuilt and the root is selected again.
        this.toolBar.getMainPanel().updateTree();
        Object selectedObj = this.toolBar.getMainPanel().getCurrentSelectedObject();
        if (selectedObj instanceof IdName) {
            IdName name = (IdName) selectedObj;
            if ("todotask".equals(name.getId())) {
                TodoTaskPanel t = TodoTaskPanel.getInstance(funcObject,"");
                t.initData();
            }else if("donetask".equals(name.getId())){
                DoneTaskPanel t = DoneTaskPanel.getInstance(funcObject,"");
                t.initData();
            }else if("tracktask".equals(name.getId())){
                TrackTaskPanel t = TrackTaskPanel.getInstance(funcObject,"");
                t.initData();
            }
        }
    }
    public ProcessTaskToolBar getToolBar() {
        return toolBar;
    }
    /**
     * 添加流程自定义。
     * 
     * @throws VCIError
     *             the VCI error
     */
    public void addProcessProcessDefinition() throws VCIError {
        // Requires a category node; the designer is given that category so a new definition is
        // filed under it.
        Object selectedObj = this.toolBar.getMainPanel().getCurrentSelectedObject();
        if (selectedObj instanceof ProcessCategoryObject) {
            JDialog dialog = new JDialog(LogonApplication.frame);
            dialog.setTitle("流程自定义");
            dialog.setModal(true);
            FlowDesigner designer = new FlowDesigner();
            designer.setFlowCategory((ProcessCategoryObject) selectedObj);
            dialog.setContentPane(designer);
            // The dialog fills the screen less 200 px across and 50 px down and is offset by half
            // of each, so it is centred. For example, a 1920x1080 screen gives 1720x1030 at (100,
            // 25).
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            int width = 200;
            int height = 50;
            dialog.setSize(screenSize.width - width, screenSize.height - height);
            dialog.setLocation(width / 2, height / 2);
            // The dialog is modal, so this call blocks until the designer is closed.
            dialog.setVisible(true);
            // Runs only after the designer closes, so the tree reflects what was saved.
            refreshProcessCategory();
        } else {
            VCIOptionPane.showMessage(LogonApplication.frame,
                ClientHelper.getI18nStringForWorkflow(getClass().getName() + "." + "pleaseChooseProcessCategoryNode", this.toolBar.getLocale()));

        }

    }

    /**
     * 编辑流程自定义
     */
    public void editProcessProcessDefinition() {

    }

}
