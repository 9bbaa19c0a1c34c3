/*
 * Modal dialog for entering a role's name and description, prefilled from roleObj when one is
 * given. Confirm hands this dialog, the role table panel, optType and roleObj to CommenListener,
 * which can read the trimmed input back through getNameText and getDescriptionArea. Cancel only
 * disposes the dialog, so nothing is saved. The whole dialog, including its listeners, is built
 * inside the constructor, which shows it as its final step.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.logon.base.BaseJDialog;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 角色的新增（addRole）与修改（editRole）对话框；确定由 CommenListener 检查并保存
 */
public class RoleDialog extends BaseJDialog {
    private static final long serialVersionUID = 1L;
    private JLabel nameLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.name", "RMIPFramework", getLocale()));
    private JLabel descriptionLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.desc", "RMIPFramework", getLocale()));
    KTextField nameText = new KTextField();
    JTextArea descriptionArea = new JTextArea();
    private KJButton conformButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.confirm", "RMIPFramework", getLocale()), "bullet_blue.png");
    private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", getLocale()), "bullet_delete.png");

    /**
     * 新增
     */
    public RoleDialog(RoleTablePanel rolePanel, String optType) {
        // The add path passes a null roleObj, so both fields start empty and CommenListener
        // receives null as the role.
        this(rolePanel, null, optType);
    }

    /**
     * 修改
     */
    public RoleDialog(RoleTablePanel rolePanel, RoleObject roleObj, String optType) {
        super(LogonApplication.frame);
        // 模式对话框：关闭后构造才返回
        setModal(true);
        JLabel titleLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.menu.role", "RMIPFramework", getLocale()));
        titleLabel.setIcon(new BundleImage().createImageIcon("brick_edit.png"));
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(conformButton);
        bottomPanel.add(cancelButton);

        JPanel contentPanel = new JPanel();
        // With a null layout each component below is placed only by its own setBounds in pixels:
        // labels sit at x=60 and inputs at x=95, with one row at y=30 and one at y=70.
        contentPanel.setLayout(null);
        nameLabel.setBounds(new Rectangle(60, 30, 100, 25));
        nameText.setBounds(new Rectangle(95, 30, 200, 25));
        descriptionLabel.setBounds(new Rectangle(60, 70, 100, 25));
        descriptionArea.setLineWrap(true);
        // The bounds are set on the scroll pane, not on the area, so a description longer than the
        // 200×100 box scrolls instead of growing past it.
        JScrollPane jsDescription = new JScrollPane(descriptionArea);
        jsDescription.setBounds(new Rectangle(95, 70, 200, 100));
        contentPanel.add(nameLabel);
        contentPanel.add(nameText);
        contentPanel.add(descriptionLabel);
        contentPanel.add(jsDescription);
        // Only on edit are the fields filled from the existing role; on add they stay blank.
        if (roleObj != null) {
            nameText.setText(roleObj.getName());
            descriptionArea.setText(roleObj.getDescription());
        }

        // The listener gets this dialog so it can read the entered text at the moment confirm is
        // pressed, not when the dialog is built.
        conformButton.addActionListener(new CommenListener(this, rolePanel, optType, roleObj));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        setLayout(new BorderLayout());
        add(titleLabel, BorderLayout.NORTH);
        add(contentPanel, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
        initDialogSize(400, 300);
        // This must remain the last step: on a modal dialog it blocks, so any statement placed
        // after it would run only once the dialog has closed.
        setVisible(true);
    }

    public String getNameText() {
        // The value is trimmed, so "  abc " reads as "abc" and a name made only of spaces reads as
        // the empty string.
        return nameText.getText().trim();
    }

    public String getDescriptionArea() {
        // Trimmed the same way as the name, so an all-blank description comes back as the empty
        // string.
        return descriptionArea.getText().trim();
    }
}
