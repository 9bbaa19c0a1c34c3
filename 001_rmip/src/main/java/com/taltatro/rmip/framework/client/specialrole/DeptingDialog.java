/*
 * Modal dialog that moves one user into a department. While it is being built, it fills a combo
 * box with a blank entry followed by every department fetched through the delegate, preselects the
 * user's current department if one matches, and shows itself. Because it is modal, the constructor
 * returns only once the dialog closes. Confirm saves the chosen department id for the user,
 * refreshes the owning user table and closes; cancel only closes.
 */
package com.taltatro.rmip.framework.client.specialrole;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.base.BaseJDialog;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 负责部门分配的对话框.
 */
@SuppressWarnings({ "unchecked", "unused", "serial" })
public class DeptingDialog extends BaseJDialog {

    private static final long serialVersionUID = 1L;
    // 部门标签
    private JLabel deptLabel = new JLabel();
    // 部门下拉框
    private JComboBox departmentComBox = new JComboBox();
    // 确定按钮
    private JButton conformBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.conform", "RMIPFramework", getLocale()));
    // 取消按钮
    private JButton cancelBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.cancel", "RMIPFramework", getLocale()));

    // Owner whose table is refreshed after a successful save.
    private UserTablePanel userPanel;

    // The single user whose department is changed; its id drives both the preselection and the
    // save.
    private UserObject userObj;

    /**
     * 重载构造函数.
     * 
     * @param userPanel
     * @param userObj
     */
    public DeptingDialog(UserTablePanel userPanel, UserObject userObj) {
        super(LogonApplication.frame);
        this.userObj = userObj;
        this.userPanel = userPanel;
        // Modality must be set before init, because init ends by showing the dialog and a modal
        // dialog blocks from that point.
        setModal(true);
        init();
    }

    /**
     * 初始化部门分配的操作界面.
     */
    private void init() {
        JLabel titleLabel = new JLabel();
        titleLabel.setText("分配部门");
        titleLabel.setIcon(new BundleImage().createImageIcon("book.png"));
        // 创建按钮面板
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(conformBut);
        bottomPanel.add(cancelBut);
        // 创建部门分配面板
        JPanel contentPanel = initCenterContentPanel();
        JPanel midPanel = new JPanel();
        midPanel.setLayout(new BorderLayout());
        midPanel.add(contentPanel, BorderLayout.CENTER);
        // 设置对话框的布局
        setLayout(new BorderLayout());
        // 添加组件到窗口
        add(titleLabel, BorderLayout.NORTH);
        add(midPanel, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
        // 初始化窗口大小
        this.initDialogSize(610, 550);
        // Must stay the last step: on a modal dialog this call blocks until dispose, so anything
        // placed after it would only run once the dialog has closed.
        setVisible(true);
    }

    /**
     * 获取部门分配的中心面板.
     * 
     * @return
     */
    private JPanel initCenterContentPanel() {
        JPanel contentPanel = new JPanel();
        // 设置绝对定位
        contentPanel.setLayout(null);
        // The content panel has no layout manager, so these bounds alone place the label and the
        // combo box. The label covers x 60 to 120 and the combo starts at 130, leaving a 10-pixel
        // gap.
        deptLabel.setText("所属部门:");
        deptLabel.setBounds(60, 30, 60, 25);
        departmentComBox.setBounds(130, 30, 150, 25);
        // Loading happens before the dialog is shown. On a fetch error the message appears, but
        // the dialog still opens with whatever items were added up to that point.
        initDepartment();
        // conformBut
        conformBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addButton_actionPerformed();
            }
        });
        cancelBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelCreate();
            }
        });
        // 添加组件到窗口
        contentPanel.add(deptLabel);
        contentPanel.add(departmentComBox);
        return contentPanel;
    }

    /**
     * 确定按钮的动作事件.
     */
    private void addButton_actionPerformed() {
        // Starts empty, so choosing the blank first entry, or an item whose id is null, saves an
        // empty department id for the user.
        String deptId = "";
        // The instanceof test is also false when nothing is selected, which leaves the empty id.
        if (departmentComBox.getSelectedItem() instanceof DeptObject) {
            deptId = ((DeptObject) departmentComBox.getSelectedItem()).getId() == null ? "" : ((DeptObject) departmentComBox.getSelectedItem()).getId();
        }
        try {
            // Saves for a one-element array holding only this user. On failure the error is shown
            // and the method returns, so the dialog stays open and the table is not refreshed.
            new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveUserDept(new String[] { userObj.getId() }, deptId);
        } catch (VCIException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
            return;
        }
        // Reached only after a successful save, so the refreshed table already holds the new
        // department when the dialog closes.
        userPanel.tablePanel.refreshTableData();
        dispose();

    }

    /**
     * 取消按钮的动作事件.
     */
    public void cancelCreate() {
        // 关闭窗口
        dispose();
    }

    private void initDepartment() {
        try {
            // A blank DeptObject goes first so that index 0 means no department; a combo box
            // selects its first added item, so it stays selected when no match is found.
            departmentComBox.addItem(new DeptObject());
            // If this fetch fails, the catch runs at once: only the blank entry remains and the
            // preselection is skipped.
            DeptObject[] departmentInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfo();
            int size = departmentInfo.length;
            for (int i = 0; i < size; i++) {
                departmentComBox.addItem(departmentInfo[i]);
            }

            // 默认选择用户当前所属的部门
            DeptObject userDeptObj = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDeptByUserId(userObj.getId());
            if (userDeptObj != null) {
                int count = departmentComBox.getItemCount();
                for (int i = 0; i < count; i++) {
                    DeptObject deptObj = (DeptObject) departmentComBox.getItemAt(i);
                    // The user's department id is the receiver, so an item with a null id, such as
                    // possibly the blank entry, simply fails to match. The first match is selected
                    // and the method returns.
                    if (userDeptObj.getId().equals(deptObj.getId())) {
                        departmentComBox.setSelectedIndex(i);
                        return;
                    }
                }
            }
        } catch (VCIException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
            return;
        }
    }

}
