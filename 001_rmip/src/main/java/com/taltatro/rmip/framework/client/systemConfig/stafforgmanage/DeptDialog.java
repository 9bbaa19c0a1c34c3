/*
 * Dialog that collects a department's name, number, code, specialties and description. It is modal
 * and made visible at the end of its own constructor, so construction blocks until the dialog
 * closes. The confirm button is wired to CommenListener, which receives this dialog and reads the
 * trimmed getters. Cancel and window close set a flag that setDialogCallback checks afterwards.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.logon.base.BaseJDialog;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 部门的新增（addDept，在上级部门 parentObj 下）与修改（editDept）对话框；确定由 CommenListener 检查并保存
 */
public class DeptDialog extends BaseJDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Passed through to CommenListener, together with parentObj, deptObj and optType; this dialog
     * does not use them itself.
     */
    private DeptTablePanel deptPanel;
    private DeptObject parentObj;
    /**
     * Department being edited; null when the add constructor is used, which leaves the fields
     * empty.
     */
    private DeptObject deptObj;
    private String optType;
    // 取消或关闭窗口时为 true
    private boolean cancelled = false;

    KTextField nameText = new KTextField();
    KTextField numText = new KTextField();
    KTextField codeText = new KTextField();
    KTextField specialtiesText = new KTextField();
    JTextArea descriptionArea = new JTextArea();
    private KJButton conformButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.confirm", "RMIPFramework", getLocale()), "bullet_blue.png");
    private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", getLocale()), "bullet_delete.png");

    /**
     * 新增
     */
    public DeptDialog(DeptTablePanel deptPanel, DeptObject parentObj, String optType) {
        // Delegates with a null deptObj, so init skips prefilling.
        this(deptPanel, parentObj, null, optType);
    }

    /**
     * 修改
     */
    public DeptDialog(DeptTablePanel deptPanel, DeptObject parentObj, DeptObject deptObj, String optType) {
        super(LogonApplication.frame);
        // 模式对话框：关闭后构造才返回
        setModal(true);
        this.deptPanel = deptPanel;
        this.parentObj = parentObj;
        this.deptObj = deptObj;
        this.optType = optType;
        init();
    }

    private void init() {
        JLabel titleLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.menu.department", "RMIPFramework", getLocale()));
        titleLabel.setIcon(new BundleImage().createImageIcon("brick_edit.png"));
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(conformButton);
        bottomPanel.add(cancelButton);

        JPanel contentPanel = new JPanel();
        // Absolute layout: each component is positioned by hand with setBounds.
        contentPanel.setLayout(null);
        String[] labels = { LocaleDisplay.getI18nString("rmip.stafforg.logal.name", "RMIPFramework", getLocale()), "编号", "代号", "专业" };
        KTextField[] texts = { nameText, numText, codeText, specialtiesText };
        for (int i = 0; i < texts.length; i++) {
            JLabel label = new JLabel(labels[i]);
            // Rows step 35 pixels: i = 0..3 gives y = 20, 55, 90, 125, so the description at y =
            // 160 sits right below the last text field.
            label.setBounds(new Rectangle(50, 20 + 35 * i, 60, 25));
            texts[i].setBounds(new Rectangle(110, 20 + 35 * i, 220, 25));
            contentPanel.add(label);
            contentPanel.add(texts[i]);
        }
        JLabel descriptionLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.desc", "RMIPFramework", getLocale()));
        descriptionLabel.setBounds(new Rectangle(50, 160, 60, 25));
        descriptionArea.setLineWrap(true);
        JScrollPane jsDescription = new JScrollPane(descriptionArea);
        jsDescription.setBounds(new Rectangle(110, 160, 220, 80));
        contentPanel.add(descriptionLabel);
        contentPanel.add(jsDescription);

        if (deptObj != null) {
            nameText.setText(deptObj.getName());
            numText.setText(deptObj.getNum());
            codeText.setText(deptObj.getCode());
            specialtiesText.setText(deptObj.getSpecialties());
            descriptionArea.setText(deptObj.getDescription());
        }

        // CommenListener gets the dialog itself, so it can read the getters and close the dialog
        // after saving.
        conformButton.addActionListener(new CommenListener(this, deptPanel, optType, parentObj, deptObj));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelled = true;
                dispose();
            }
        });
        // Closing with the window button counts as a cancel, just like the cancel button.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelled = true;
            }
        });

        setLayout(new BorderLayout());
        add(titleLabel, BorderLayout.NORTH);
        add(contentPanel, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
        initDialogSize(420, 360);
        // Blocks here until the dialog closes, so by the time the constructor returns `cancelled`
        // has its final value.
        setVisible(true);
    }

    /**
     * 对话框关闭后设置：保存了部门（不是取消）时执行 callback
     */
    public void setDialogCallback(Runnable callback) {
        // Only meaningful after construction has returned, because the flag is settled only once
        // the modal dialog has closed. The callback runs synchronously on the calling thread.
        if (!cancelled) {
            callback.run();
        }
    }

    public String getNameText() {
        // Every getter trims, so input made only of blanks reads as an empty string.
        return nameText.getText().trim();
    }

    public String getNumText() {
        return numText.getText().trim();
    }

    public String getCodeText() {
        return codeText.getText().trim();
    }

    public String getSpecialtiesText() {
        return specialtiesText.getText().trim();
    }

    public String getDescriptionArea() {
        return descriptionArea.getText().trim();
    }
}
