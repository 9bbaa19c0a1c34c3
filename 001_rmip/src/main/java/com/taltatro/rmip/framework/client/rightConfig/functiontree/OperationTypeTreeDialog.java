/*
 * Modal dialog that lists the operations available to the function on the main tree's current node
 * and lets the user pick some to attach. init loads those operations as leaves under a root node
 * and builds the tree from that model. It then wires the ok and cancel buttons to
 * OperationTypeActionListener, which reads the selection back through getTree.
 */
package com.taltatro.rmip.framework.client.rightConfig.functiontree;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.tree.VCIBaseTreeModel;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.allcommon.TransmitTreeObject;
import com.taltatro.rmip.framework.client.delegate.OperateClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.rightConfig.object.OperateObject;
import com.taltatro.rmip.logon.base.BaseJDialog;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * 指定操作标识界面
 */
public class OperationTypeTreeDialog extends BaseJDialog {
    private static final long serialVersionUID = -8198874185365333595L;

    /**
     * Package-visible. The constructor replaces this default with the caller's instance before
     * init runs, and init and both listeners read the current node from it.
     */
    TransmitTreeObject transmitTreeObject = new TransmitTreeObject();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JScrollPane jsp = new JScrollPane();
    private JLabel titleLabel = new JLabel(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.dialog.title", "RMIPFramework", getLocale()));
    private CommonTree modelDataTree = null;

    public OperationTypeTreeDialog(TransmitTreeObject transmitTreeObject) {
        super(LogonApplication.frame, true);
        this.transmitTreeObject = transmitTreeObject;
        this.setModal(true);
        init();
    }

    public void init() {
        setTitle(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.dialog.type", "RMIPFramework", getLocale()));
        setSize(new Dimension(225, 600));
        // 显示在屏幕中间
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The position uses fixed offsets of 190 and 525; on a 1920x1080 screen the top-left
        // corner lands at (865, 277).
        this.setLocation((screenSize.width - 190) / 2, (screenSize.height - 525) / 2);
        titleLabel.setBounds(new Rectangle(10, 7, 120, 15));
        // The root carries the string "root" rather than an OperateObject, which is why the
        // listener rejects a selection of the root alone.
        VCIBaseTreeNode rootNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.dialog.type", "RMIPFramework", getLocale()), "root");
        VCIBaseTreeModel treeModel = new VCIBaseTreeModel(rootNode);
        // Children are added before the tree is built, so the tree shows them without a reload.
        initTree(rootNode, transmitTreeObject.getCurrentTreeNode());
        modelDataTree = new CommonTree(treeModel, new ModelManageTreeCellRenderer());
        jsp.getViewport().add(modelDataTree);
        jsp.setBounds(new Rectangle(10, 25, 200, 210));
        okButton.setText(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.dialog.okButton", "RMIPFramework", getLocale()));
        okButton.setIcon(new BundleImage().createImageIcon("ok.gif"));
        okButton.setBounds(new Rectangle(16, 240, 90, 25));
        cancelButton.setText(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.dialog.cancelButton", "RMIPFramework", getLocale()));
        cancelButton.setIcon(new BundleImage().createImageIcon("cancel.gif"));
        cancelButton.setBounds(new Rectangle(116, 240, 90, 25));
        // Listeners are attached once here, and both receive this dialog so they can close it.
        initAction();

        this.setLayout(new BorderLayout());
        this.add(jsp, BorderLayout.CENTER);
        VCIJPanel palBtn = new VCIJPanel();
        palBtn.add(okButton);
        palBtn.add(cancelButton);
        this.add(palBtn, BorderLayout.SOUTH);
    }

    private void initAction() {
        okButton.addActionListener(new OperationTypeActionListener(this, "ok", transmitTreeObject));
        cancelButton.addActionListener(new OperationTypeActionListener(this, "cancel", transmitTreeObject));
    }

    /**
     * 初始化节点数据
     */
    private void initTree(VCIBaseTreeNode rootNode, VCIBaseTreeNode currentTreeNode) {
        // The main tree's current node must hold a FunctionObject; its id selects which operations
        // are listed.
        FunctionObject object = (FunctionObject) currentTreeNode.getObj();
        String id = object.getId();
        try {
            // Each returned operation becomes a leaf named by getName. On a server error the
            // message is shown and the tree keeps only its root.
            OperateObject[] operateObjs = new OperateClientDelegate(LogonApplication.getUserEntityObject()).getOperateTreeList(id);
            for (OperateObject obj : operateObjs) {
                VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
                rootNode.add(node);
                node.setLeaf(true);
            }
        } catch (VCIException e) {
            e.printStackTrace();
            VCIOptionPane.showError(LogonApplication.frame,
                    LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
        }
    }

    /**
     * After construction this is the tree that init built, whose selection the ok listener reads.
     */
    public CommonTree getTree() {
        return modelDataTree;
    }
}
