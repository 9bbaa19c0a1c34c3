/*
 * Shows one operation linked to a function in the function tree and lets the user change its alias
 * and enabled flag, or remove it. The constructor builds the widgets with init and then calls
 * initData, which reloads the record from the server and fills the fields. This order matters: the
 * button panel starts with delete disabled, and initData turns it on only after a record has been
 * shown. The edit and delete handlers call the server through funcOperateClient. They then rewrite
 * the shared tree held by transmitTreeObject, replacing or dropping the current node and moving
 * the selection to its parent.
 */
package com.taltatro.rmip.framework.client.rightConfig.functiontree;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.allcommon.TransmitTreeObject;
import com.taltatro.rmip.framework.client.delegate.FuncOperationClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FuncOperationObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

/**
 * 显示操作类型及其对应的操作标识的面板
 */
public class FuncOperatePanel extends JPanel {
    private static final long serialVersionUID = -3826623955360533220L;
    private JLabel operateLab = new JLabel();//操作类型
    private JLabel nameLab = new JLabel();//名称
    private KTextField nameText = new KTextField();//名称
    private JLabel identifyLab = new JLabel();//标识符
    private KTextField identifyText = new KTextField();//标识符
    private JLabel aliasLab = new JLabel();//别名
    private KTextField aliasText = new KTextField();//别名
    private JLabel numberLab = new JLabel();//编号
    private KTextField numberText = new KTextField();//编号
    private JLabel describeLab = new JLabel();//描述
    private JTextArea describeTxtArea = new JTextArea();//描述，采用多行文本域

    private VCIJButton editOptAlias = new VCIJButton("修改别名");//修改别名
    private JButton delButton = new JButton();//删除
    private JTextField top = new JTextField();//顶部空白
    private JTextField bottom = new JTextField();//底部空白
    /**
     * Shared handle to the main function tree, its model and its current node. The constructor
     * replaces this default with the caller's instance, and both button handlers change the tree
     * through it.
     */
    private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();
    private JCheckBox isValid = new JCheckBox(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.modelManagment.isValid", "RMIPFramework", getLocale()));
    /**
     * Layout cursor reused by contentItem for each label and field. contentItem resets x, y, width
     * and height before each row, so only hspan keeps its starting value in use.
     */
    private int x = 10;
    private int y = 20;
    private int width = 50;
    private int height = 25;
    private int hspan = 5; // 水平间距
    /**
     * Delegate bound to the logged-in user, used by the update and delete handlers; initData
     * builds its own delegate without a user.
     */
    private FuncOperationClientDelegate funcOperateClient = new FuncOperationClientDelegate(LogonApplication.getUserEntityObject());
    /**
     * Operation shown by the panel. initData swaps it for the server copy, and both handlers
     * update or delete through it.
     */
    private FuncOperationObject curObj = null;

    public FuncOperatePanel(FuncOperationObject obj, TransmitTreeObject transmitTreeObject) {
        this.transmitTreeObject = transmitTreeObject;
        this.curObj = obj;
        init();
        initData();
        this.setOpaque(false);
    }

    /**
     * 初始化界面
     */
    public void init() {
        JPanel palMain = new JPanel();
        JPanel contentPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        palMain.setLayout(new BorderLayout());
        /*****操作类型******/
        operateLab.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.operateTypeLab.file", "RMIPFramework", getLocale()));
        operateLab.setBounds(new Rectangle(0, 0, 30, 25));
        contentItem(contentPanel);
        jButtonPanl(buttonPanel);
        palMain.add(operateLab, BorderLayout.NORTH);
        palMain.add(contentPanel, BorderLayout.CENTER);
        palMain.add(buttonPanel, BorderLayout.SOUTH);
        this.setLayout(new BorderLayout());
        this.add(palMain, BorderLayout.CENTER);
    }

    /**
     * 初始化数据，从服务端重新获取当前操作的数据并显示
     */
    private void initData() {
        try {
            // Looks the record up again by function id and operation id; only the first result is
            // used.
            FuncOperationObject[] objs = new FuncOperationClientDelegate().getFuncOperationByModuleId(curObj.getFuncId(), curObj.getOperId(), false);
            // With no result the method returns before filling any field, so the panel stays blank
            // and delete stays disabled as jButtonPanl left it.
            if (objs.length <= 0) {
                return;
            }
            curObj = objs[0];
        } catch (VCIException e) {
            // On a server error the fields are filled from the object passed to the constructor
            // instead.
            e.printStackTrace();
        }
        nameText.setText(curObj.getOperName());
        identifyText.setText(curObj.getOperIndentify());
        aliasText.setText(curObj.getOperAlias());
        numberText.setText(String.valueOf(curObj.getNumber()));
        describeTxtArea.setText(curObj.getOperDesc());
        //是否启用
        isValid.setSelected(curObj.getIsValid() == 1);
        //都不允许手动编辑
        nameText.setEditable(false);
        identifyText.setEditable(false);
        numberText.setEditable(false);
        describeTxtArea.setEditable(false);
        //按钮可用性设置
        editOptAlias.setEnabled(true);
        delButton.setEnabled(true);
    }

    /**
     * button控件Panel
     *
     * @param buttonPanel
     */
    public void jButtonPanl(JPanel buttonPanel) {
        editOptAlias.setIcon(new BundleImage().createImageIcon("edit.png"));
        editOptAlias.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    String alias = aliasText.getText();
                    // An empty alias is refused before any server call; whitespace-only text is
                    // not checked and passes through.
                    if ("".equals(alias)) {
                        VCIOptionPane.showMessage(LogonApplication.frame, "请填写操作别名!");
                        return;
                    }
                    // The check box is sent as 1 when checked and 0 otherwise, the same encoding
                    // initData reads back with getIsValid() == 1.
                    int isSelected = isValid.isSelected() ? 1 : 0;
                    String id = curObj.getId();
                    boolean success = funcOperateClient.updateFuncOperation(id, alias, isSelected);
                    if (success) {
                        //设置修改后的属性并更新节点数据，并刷新树和选中节点
                        curObj.setOperAlias(alias);
                        curObj.setIsValid(isSelected);
                        // The replacement node is labelled with the new alias and carries the
                        // updated object, so the tree shows the change without another server
                        // call.
                        VCIBaseTreeNode node = new VCIBaseTreeNode(curObj.getOperAlias(), curObj);
                        // The parent is read before the current node is removed, because once
                        // removed the node is detached and its parent can no longer be reached
                        // through it.
                        VCIBaseTreeNode parentNode = (VCIBaseTreeNode)
                                (transmitTreeObject.getCurrentTreeNode().getParent());
                        transmitTreeObject.getTreeModel().removeNodeFromParent(transmitTreeObject.getCurrentTreeNode());
                        // The new node is appended after the parent's other children, so an edited
                        // operation moves to the last position.
                        parentNode.add(node);
                        node.setLeaf(true);
                        transmitTreeObject.getTree().setSelectionPath(new TreePath(parentNode.getPath()));
                        // The current node becomes the parent, since the node it pointed to is no
                        // longer in the tree.
                        transmitTreeObject.setCurrentTreeNode(parentNode);
                        // The tree is redrawn because the new node was added straight to the
                        // parent rather than through the tree model.
                        transmitTreeObject.getTree().updateUI();
                        VCIOptionPane.showMessage(LogonApplication.frame, "操作别名修改成功!");
                    }
                } catch (VCIException e1) {
                    e1.printStackTrace();
                    VCIOptionPane.showError(LogonApplication.frame,
                            LocaleDisplay.getI18nString(e1, "RMIPFramework", getLocale()));
                }
            }
        });
        delButton.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.delButton.file", "RMIPFramework", getLocale()));
        delButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
        delButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    int ok = VCIOptionPane.showQuestion(LogonApplication.frame, "移除该操作的同时会将其从用户的权限中移除，确认执行移除吗？");
                    // Any answer other than 0 from the question dialog cancels the removal without
                    // a server call.
                    if (ok != 0) {
                        return;
                    }
                    boolean success = funcOperateClient.deleteFuncOperation(curObj);
                    if (success) {
                        //移除删除后的功能
                        VCIBaseTreeNode parentNode = (VCIBaseTreeNode)
                                (transmitTreeObject.getCurrentTreeNode().getParent());
                        transmitTreeObject.getTreeModel().removeNodeFromParent(transmitTreeObject.getCurrentTreeNode());
                        // Selection and current node move to the parent, so later actions do not
                        // point at the removed node.
                        transmitTreeObject.getTree().setSelectionPath(new TreePath(parentNode.getPath()));
                        transmitTreeObject.setCurrentTreeNode(parentNode);
                    }
                } catch (VCIException e1) {
                    e1.printStackTrace();
                    VCIOptionPane.showError(LogonApplication.frame,
                            LocaleDisplay.getI18nString(e1, "RMIPFramework", getLocale()));
                }
            }
        });
        // Delete starts disabled; initData enables it once a record has been loaded.
        delButton.setEnabled(false);
        buttonPanel.add(editOptAlias);
        buttonPanel.add(delButton);
    }

    /**
     * 内容panel
     *
     * @param contentPanel
     */
    public void contentItem(JPanel contentPanel) {
        // Rows are placed by hand on a null-layout panel. Each label is 80 wide at x=30, its field
        // starts hspan pixels after it, and rows are 40 pixels apart.
        JPanel panel = new JPanel();
        // The two 2-pixel-high text fields serve only as spacers above and below the form.
        this.top.setPreferredSize(new Dimension(63, 2));/* 空白 */
        this.bottom.setPreferredSize(new Dimension(63, 2));/* 空白 */
        /*****名称******/
        x = 30;
        y = 30;
        width = 80;
        height = 25;
        nameLab.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.designationLab.file", "RMIPFramework", getLocale()));
        nameLab.setBounds(new Rectangle(x, y, width, height));
        //move panel
        x = x + nameLab.getWidth() + hspan;
        y = 30;
        width = 200;
        height = 25;
        nameText.setBounds(new Rectangle(x, y, width, height));

        /*****标识符******/
        x = 30;
        y = y + 40;//间距
        width = 80;
        height = 25;
        identifyLab.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.identifyingLab.file", "RMIPFramework", getLocale()));
        identifyLab.setBounds(new Rectangle(x, y, width, height));
        //move panel
        x = x + identifyLab.getWidth() + hspan;
        // y is written as 70 here, matching the 30 + 40 just computed for the label row.
        y = 70;
        width = 200;
        height = 25;
        identifyText.setBounds(new Rectangle(x, y, width, height));

        /*****别名******/
        x = 30;
        y = y + 40;//间距
        width = 80;
        height = 25;
        aliasLab.setText("别名");
        aliasLab.setBounds(x, y, width, height);
        //move panel
        x = x + aliasLab.getBounds().width + hspan;
        width = 200;
        height = 25;
        aliasText.setBounds(x, y, width, height);

        /*****编号******/
        x = 30;
        y = y + 40;//间距
        width = 80;
        height = 25;
        numberLab.setText("编号：");
        numberLab.setBounds(x, y, width, height);
        //move panel
        x = x + numberLab.getBounds().width + hspan;
        width = 200;
        height = 25;
        numberText.setBounds(x, y, width, height);

        /*****描述******/
        x = 30;
        y = y + 40;//间距
        width = 80;
        height = 25;
        describeLab.setText(LocaleDisplay.getI18nString("rmip.framework.operateType.describeLab.file", "RMIPFramework", getLocale()));
        describeLab.setBounds(new Rectangle(x, y, width, height));
        //move panel
        x = x + describeLab.getWidth() + hspan;
        y = y;
        width = 200;
        // The description area is 100 high instead of 25 and sits in a scroll pane, with long
        // lines wrapped.
        height = 100;

        JScrollPane scroll = new JScrollPane(this.describeTxtArea);
        scroll.setBounds(new Rectangle(x, y, width, height));
        describeTxtArea.setLineWrap(true);

        /****是否启用******/
        x = 30;
        // The description row starts at y=190, so the check box lands at y=300, below the
        // 100-pixel scroll area.
        y = y + 110;
        width = 80;
        height = 25;
        isValid.setBounds(new Rectangle(x, y, width, height));

        panel.setLayout(null);
        panel.add(nameLab);
        panel.add(nameText);
        panel.add(identifyLab);
        panel.add(identifyText);
        panel.add(aliasLab);
        panel.add(aliasText);
        panel.add(numberLab);
        panel.add(numberText);
        panel.add(describeLab);
        panel.add(scroll);
        panel.add(isValid);
        // contentPanel stacks the top spacer, the form and the bottom spacer with BorderLayout.
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(top, BorderLayout.NORTH);
        contentPanel.add(panel, BorderLayout.CENTER);
        contentPanel.add(bottom, BorderLayout.SOUTH);
    }
}
