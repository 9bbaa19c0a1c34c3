/*
 * Handles both buttons of OperationTypeTreeDialog, choosing the action by the type string given at
 * construction. "ok" saves and closes, "cancel" only closes, and any other value does nothing.
 * Saving turns each operation selected in the dialog's tree into a FuncOperationObject for the
 * function on the main tree's current node. The objects are sent to the server in one call, and on
 * success they are added under that node.
 */
package com.taltatro.rmip.framework.client.rightConfig.functiontree;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.allcommon.TransmitTreeObject;
import com.taltatro.rmip.framework.client.delegate.FuncOperationClientDelegate;
import com.taltatro.rmip.framework.client.delegate.FunctionClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FuncOperationObject;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.rightConfig.object.OperateObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.tree.TreePath;

public class OperationTypeActionListener implements ActionListener {
    private OperationTypeTreeDialog dialog = null;
    private String type = "";
    /**
     * Shared with the dialog; its current node is the function that receives the new operations.
     */
    private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();
    private FunctionClientDelegate modelDelegate = new FunctionClientDelegate(LogonApplication.getUserEntityObject());

    public OperationTypeActionListener(OperationTypeTreeDialog dialog,
                                       String type, TransmitTreeObject transmitTreeObject) {
        this.dialog = dialog;
        this.type = type;
        this.transmitTreeObject = transmitTreeObject;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ("ok".equals(type)) {
            boolean rs = add_actionPerformed();
            if (rs) {
                // The dialog stays open when saving fails or the selection is rejected, so the
                // user can choose again.
                dialog.dispose();
            }
        } else if ("cancel".equals(type)) {
            dialog.dispose();
        }
    }

    /**
     * 为当前节点添加操作类型及其对应标识
     * 若当前处于展开状态则添加，否则展开设置
     *
     * @return 是否保存成功
     */
    public boolean add_actionPerformed() {
        CommonTree tree = dialog.getTree();
        TreePath[] treePaths = tree.getSelectionPaths();
        // With no selection at all, a prompt is shown and false is returned.
        if (treePaths == null || treePaths.length == 0) {
            VCIOptionPane.showMessageDialog(dialog, LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.model.operateTypeInfo", "RMIPFramework", Locale.getDefault()));
            return false;
        } else if (treePaths.length == 1 && treePaths[0].getPath().length == 1) {
            VCIOptionPane.showMessageDialog(dialog, LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.model.operateTypeRight", "RMIPFramework", Locale.getDefault()));
            return false;
        }
        int len = treePaths.length;
        FuncOperationObject obj = null;
        FuncOperationObject[] objs = new FuncOperationObject[len];
        VCIBaseTreeNode node;
        // The target function comes from the main tree's current node, not from the dialog's tree.
        FunctionObject funcObj = (FunctionObject) (transmitTreeObject.getCurrentTreeNode().getObj());
        OperateObject operateObject;
        for (int i = 0; i < len; i++) {

            // Each selected leaf must carry an OperateObject; its id, name, identifier and alias
            // are copied into the new link.
            node = (VCIBaseTreeNode) treePaths[i].getLastPathComponent();
            obj = new FuncOperationObject();
            operateObject = (OperateObject) node.getObj();
            obj.setFuncId(funcObj.getId());
            obj.setOperId(operateObject.getId());
            obj.setOperName(operateObject.getName());
            obj.setOperIndentify(operateObject.getIdentify());
            obj.setOperAlias(operateObject.getAlias());
            // New links get number -1 and are enabled with 1. For example, picking two operations
            // yields a two-element array, which one call saves.
            obj.setNumber(-1);
            obj.setIsValid(1);
            objs[i] = obj;
        }

        boolean res = true;
        try {
            res = new FuncOperationClientDelegate(LogonApplication.getUserEntityObject()).saveFuncOperation(objs);
            if (!res) {
                return false;
            }
            // When the node reports itself expanded, the saved links are appended as leaves
            // labelled by operation name, and the model is reloaded at that node after each
            // append.
            if (transmitTreeObject.getCurrentTreeNode().isExpand()) {
                for (FuncOperationObject objects : objs) {
                    obj = objects;
                    node = new VCIBaseTreeNode(obj.getOperName(), obj);
                    transmitTreeObject.getCurrentTreeNode().add(node);
                    node.setLeaf(true);
                    transmitTreeObject.getTreeModel().reload(transmitTreeObject.getCurrentTreeNode());
                }
            } else {
                // Otherwise the node is marked non-leaf so it can be expanded, then it is expanded
                // and selected; no child nodes are added here.
                transmitTreeObject.getCurrentTreeNode().setLeaf(false);
                transmitTreeObject.getTree().expandPath(new TreePath(transmitTreeObject
                        .getCurrentTreeNode().getPath()));
                transmitTreeObject.getTree().setSelectionPath(new TreePath(transmitTreeObject
                        .getCurrentTreeNode().getPath()));
            }
        } catch (VCIException e) {
            // A server error counts as a failed save and shows the localized message.
            res = false;
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,
                    LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
        }
        return res;
    }
}
