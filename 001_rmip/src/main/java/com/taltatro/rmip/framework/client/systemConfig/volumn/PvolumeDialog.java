/*
 * Modal dialog for adding or editing one volume record: its name, server, service, machine type (0
 * for Unix, 1 for Win NT), path and a preferred flag stored as 1 or 0. The constructors store the
 * owning panel, the mode string and, for edit, the record; init() then builds the form, fills it
 * from the record and shows the dialog. The confirm button sends "add" to
 * savePvolume_actionPerfermed and any other mode to updatePvolume_actionPerfermed. Each path
 * validates through check(), builds the record with getPvolumeInfo() and calls the delegate,
 * refetching the full volume list to enforce duplicate-name and preferred-volume rules.
 */
package com.taltatro.rmip.framework.client.systemConfig.volumn;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.framework.client.delegate.PvolumeClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.volumn.object.PvolumeObject;
import com.taltatro.rmip.logon.base.BaseJDialog;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * 卷配置对话框
 */
public class PvolumeDialog extends BaseJDialog
{

    private static final long serialVersionUID = 1L;

    // 卷名称
    private KTextField nameField = null;

    // 服务器名称(IP 地址)
    private KTextField ipField = null;

    // 服务名称(规定)
    private KTextField srvField = null;

    // 路径
    private KTextField paField = null;

    // unix 单选按钮
    private JRadioButton type1 = new JRadioButton("Unix", false);

    // win nt 单选按钮
    private JRadioButton type2 = new JRadioButton("Win NT", true);

    // 是否首选复选框
    private JCheckBox isvalid = null;

    // 确定按钮
    private KJButton conformButton = new KJButton(
            LocaleDisplay.getI18nString("rmip.framework.button.confirm", "RMIPFramework", getLocale()), "bullet_blue.png");

    // 取消按钮
    private KJButton cancelButton = new KJButton(
            LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", getLocale()), "bullet_delete.png");

    // 服务层
    private PvolumeClientDelegate pvolumeSrv = new PvolumeClientDelegate(LogonApplication.getUserEntityObject());

    // 卷配置主页面
    private PvolumePanel panel;

    // 存放radioButton标识 unix 0 , win 1
    private JComboBox typeGroup = new JComboBox();

    // radioButton关联集合 unix 0 , win 1
    private LinkedHashMap<Integer, JRadioButton> rbtns = new LinkedHashMap<Integer, JRadioButton>();

    // 对话框类型
    private String noteType;

    // 对话框中实体类
    private PvolumeObject pvolumeObject;

    // 修改首选路径时确认框的选择结果
    private int confirmResult = 0;

    /**
     * 构造添加卷配置对话框
     * 
     * @param panel 卷配置主页面
     * @param noteType 对话框类型
     */
    public PvolumeDialog(PvolumePanel panel, String noteType)
    {
        // Modality is set before init() because init() ends with setVisible(true), which on a
        // modal dialog blocks the constructor until dispose() is called.
        super(LogonApplication.frame);
        this.setModal(true);
        this.panel = panel;
        this.noteType = noteType;
        init();
    }

    /**
     * 构造修改卷配置对话框
     * 
     * @param panel 卷配置主页面
     * @param noteType 对话框类型
     * @param pvolumeObject 卷实体类
     */
    public PvolumeDialog(PvolumePanel panel, String noteType, PvolumeObject pvolumeObject)
    {
        // Edit mode needs a non-null record here, because getPvolumeInfo("edit") and checkName
        // read its id and initContent copies its fields into the form.
        super(LogonApplication.frame);
        this.setModal(true);
        this.panel = panel;
        this.noteType = noteType;
        this.pvolumeObject = pvolumeObject;
        init();
    }

    // 初始化
    private void init()
    {
        setTitle("卷配置");
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(conformButton);
        bottomPanel.add(cancelButton);
        JPanel contentPanel = initCenterContentPanel();
        JPanel midPanel = new JPanel();
        midPanel.setLayout(new BorderLayout());
        // These two empty fields only fill thin 2-pixel strips above and below the form, since
        // BorderLayout NORTH and SOUTH use only their preferred height.
        JTextField jTextField1 = new JTextField();
        JTextField jTextField2 = new JTextField();
        jTextField1.setPreferredSize(new Dimension(63, 2));
        jTextField2.setPreferredSize(new Dimension(63, 2));
        midPanel.add(jTextField1, BorderLayout.NORTH);
        midPanel.add(jTextField2, BorderLayout.SOUTH);
        midPanel.add(contentPanel, BorderLayout.CENTER);
        this.setLayout(new BorderLayout());
        this.add(midPanel, BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.SOUTH);
        // Sizing must happen before setVisible, because the modal call below does not return until
        // the dialog closes.
        initDialogSize(350, 280);
        setVisible(true);
    }

    // 初始化页面内容
    private JPanel initCenterContentPanel()
    {
        JPanel contentPanel = new JPanel();
        // With a null layout every child is placed by its setBounds rectangle, so new rows must be
        // given coordinates that fit inside the 350 by 280 dialog.
        contentPanel.setLayout(null);
        JLabel nameLabel = new JLabel("卷名称：");
        nameField = new KTextField();
        nameLabel.setBounds(new java.awt.Rectangle(50, 20, 100, 20));
        nameField.setBounds(new java.awt.Rectangle(95, 20, 200, 25));
        // In edit mode the name is fixed, so checkName only ever meets the record's own name,
        // which it skips by id.
        if (noteType.equals("edit"))
        {
            nameField.setEditable(false);
        }

        JLabel ipLabel = new JLabel("服务器：");
        ipField = new KTextField();
        ipLabel.setBounds(new java.awt.Rectangle(25, 50, 100, 20));
        ipField.setBounds(new java.awt.Rectangle(95, 50, 200, 25));
        JLabel srvLabel = new JLabel("卷服务：");
        srvField = new KTextField();
        srvLabel.setBounds(new java.awt.Rectangle(25, 80, 100, 20));
        srvField.setBounds(new java.awt.Rectangle(95, 80, 200, 25));
        JLabel type = new JLabel("机器类型：");
        type.setBounds(new java.awt.Rectangle(35, 110, 100, 20));
        type1.setBounds(new java.awt.Rectangle(120, 110, 100, 20));
        type2.setBounds(new java.awt.Rectangle(220, 110, 100, 20));
        JLabel paLabel = new JLabel("路径：");
        paField = new KTextField();
        paLabel.setBounds(new java.awt.Rectangle(60, 140, 100, 20));
        paField.setBounds(new java.awt.Rectangle(95, 140, 200, 25));
        JLabel isField = new JLabel("首选路径：");
        isvalid = new JCheckBox();
        isField.setBounds(new java.awt.Rectangle(35, 170, 200, 25));
        isvalid.setBounds(new java.awt.Rectangle(95, 170, 200, 25));

        typeGroup.add(type1);
        typeGroup.add(type2);
        rbtns.put(0, type1);
        rbtns.put(1, type2);
        contentPanel.add(nameLabel);
        contentPanel.add(nameField);
        contentPanel.add(ipField);
        contentPanel.add(ipLabel);
        contentPanel.add(srvField);
        contentPanel.add(srvLabel);
        contentPanel.add(paLabel);
        contentPanel.add(type);
        contentPanel.add(type1);
        contentPanel.add(type2);
        contentPanel.add(paField);
        contentPanel.add(isField);
        contentPanel.add(isvalid);

        conformButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // Only the exact string "add" saves a new record; every other mode, including a
                // null-safe but unknown value, is treated as an edit.
                if (noteType.equals("add"))
                {
                    savePvolume_actionPerfermed(e);

                }
                else
                {
                    updatePvolume_actionPerfermed(e);
                }
            }
        });
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelButton_ActionPerformed(e);
            }
        });
        // 初始化单选按钮事件
        initAction();

        // 初始化信息
        initContent();
        return contentPanel;

    }

    /**
     * 初始化按钮事件监听
     */
    public void initAction()
    {
        // The radio buttons share no ButtonGroup, so these listeners keep exactly one selected.
        // Calling setSelected fires no ActionEvent, so the two listeners cannot trigger each
        // other.
        type1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Clicking a selected type1 clears it, and the else branch then selects type2, so
                // the machine type never ends up empty.
                if (type1.isSelected())
                {
                    type2.setSelected(false);
                }
                else
                {
                    type2.setSelected(true);
                }
            }

        });
        type2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (type2.isSelected())
                {
                    type1.setSelected(false);
                }
                else
                {
                    // Clicking type2 while it is selected toggles it off; selecting it again here
                    // keeps Win NT chosen rather than leaving neither button on.
                    type2.setSelected(true);
                }
            }
        });
    }

    /**
     * 保存卷信息
     * 
     * @param e
     */
    private void savePvolume_actionPerfermed(ActionEvent e)
    {
        // 数据效验
        boolean rs = check("save");
        // Validation runs before getPvolumeInfo, so an invalid form returns without building a
        // record or calling the server.
        if (!rs)
        {
            return;
        }
        PvolumeObject pvolume = getPvolumeInfo("save");
        // This second fetch of the volume list decides whether an existing-volume update is
        // needed. When no volume exists, check() has already forced the new one to be preferred.
        boolean res = checkSysHavedVolumn();
        // 如果系统已有卷且新卷为首选卷，先更新已有卷
        if (res && pvolume.getIsvalid() == 1)
        {
            try
            {
                // The existing-volume update runs before the save. If it fails, the method returns
                // and nothing is saved.
                pvolumeSrv.updatePvolumeHql();
            }
            catch (VCIException ex)
            {
                VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", ex);
                return;
            }
        }
        try
        {
            // The id returned by the delegate is written back onto the local record, since
            // getPvolumeInfo("save") never sets one.
            String id = pvolumeSrv.savePvolume(pvolume);
            pvolume.setId(id);
        }
        catch (VCIException ex)
        {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", ex);
            return;
        }
        // The success message and dispose happen only after savePvolume returns without an
        // exception; on any failure the dialog stays open with the entered values.
        VCIOptionPane.showMessage(LogonApplication.frame, "保存成功!");
        this.dispose();
        PvolumeObject[] pvolumnObject;
        try
        {
            pvolumnObject = new PvolumeClientDelegate(LogonApplication.getUserEntityObject()).getAllPvolumes();
            int len = pvolumnObject.length;
            for (int i = 0; i < len; i++)
            {
                new VCIBaseTreeNode(pvolumnObject[i].getName(), pvolumnObject[i]);
            }
        }
        catch (VCIException ex)
        {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", ex);
        }
    }

    /**
     * 保存修改
     * 
     * @param e
     */
    private void updatePvolume_actionPerfermed(ActionEvent e)
    {
        // 验证
        boolean rs = check("edit");
        if (!rs)
        {
            return;
        }
        PvolumeObject pvoObject = getPvolumeInfo("edit");
        // confirmResult is set inside getPvolumeInfo above: it stays 0 when the preferred flag is
        // unchanged and otherwise holds the showQuestion answer. Only 0 runs the server calls in
        // this block.
        int ok = confirmResult;
        if (ok == 0)
        {
            PvolumeObject[] volumnInfo = null;
            try
            {
                volumnInfo = new PvolumeClientDelegate(LogonApplication.getUserEntityObject()).getAllPvolumes();
            }
            catch (VCIException ex)
            {
                VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", ex);
                return;
            }
            // With one volume or none, the remaining volume must keep its preferred flag. For
            // example, editing the only volume and clearing the box is refused here.
            if (volumnInfo.length <= 1 && !isvalid.isSelected())
            {
                VCIOptionPane.showMessageDialog(LogonApplication.frame,
                        LocaleDisplay.getI18nString("rmip.stafforg.operate.mustisvalid", "RMIPRm", this.getLocale()));
                return;
            }
            // 如果设置首选卷
            if (volumnInfo.length > 1 && isvalid.isSelected())
            {
                // When several volumes exist and this one is marked preferred, the existing-volume
                // update runs first so the edited record is written after it.
                try
                {
                    pvolumeSrv.updatePvolumeHql();
                }
                catch (VCIException ex)
                {
                    VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", ex);
                    return;
                }
            }
            try
            {
                pvolumeSrv.updatePvolume(pvoObject);
            }
            catch (VCIException ex)
            {
                VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", ex);
                return;
            }
        }
        // This message and dispose are reached both after a successful update and whenever
        // confirmResult is non-zero.
        VCIOptionPane.showMessage(LogonApplication.frame, "修改成功!");
        this.dispose();
    }

    /**
     * 获取卷信息
     * 
     * @param type
     * @return
     */
    public PvolumeObject getPvolumeInfo(String type)
    {
        // The record is rebuilt from the form fields on each call, and the edited object passed to
        // the constructor is left unchanged.
        PvolumeObject pvoObject = new PvolumeObject();
        pvoObject.setHost(ipField.getText());
        pvoObject.setService(srvField.getText());
        pvoObject.setName(nameField.getText());
        // Both branches set the same path and differ only in the stored type code: 0 when Unix is
        // selected, 1 otherwise.
        if (type1.isSelected())
        {
            pvoObject.setType(0);
            pvoObject.setPath(paField.getText());
        }
        else
        {
            pvoObject.setType(1);
            pvoObject.setPath(paField.getText());
        }
        if (isvalid.isSelected())
        {
            pvoObject.setIsvalid(1);
        }
        else
        {
            pvoObject.setIsvalid(0);
        }
        if ("edit".equalsIgnoreCase(type))
        {// 如果是修改操作，设置ID值
            // The id comes from the record passed to the constructor, which links the rebuilt
            // record to the stored one for updatePvolume.
            PvolumeObject editeUserInfo = pvolumeObject;
            pvoObject.setId(editeUserInfo.getId());
            // The result is reset on each call, so a question answered on an earlier confirm
            // cannot affect a later one where the flag is unchanged.
            confirmResult = 0;
            // The question is shown only when the preferred flag differs from the stored value.
            // For example, a stored 1 and a cleared box (0) triggers it.
            if (editeUserInfo.getIsvalid() != pvoObject.getIsvalid())
            {
                confirmResult = VCIOptionPane.showQuestion(LogonApplication.frame,
                        LocaleDisplay.getI18nString("rmip.stafforg.operate.modified", "RMIPRm", this.getLocale()));
            }
        }
        return pvoObject;
    }

    // 将数据显示在页面上
    private void initContent()
    {
        // The add constructor leaves the record null, so the fields stay empty and Win NT stays
        // the default type.
        if (pvolumeObject != null)
        {
            PvolumeObject editeUserInfo = pvolumeObject;
            // 将指定卷信息初始化到页面上
            ipField.setText(editeUserInfo.getHost());
            srvField.setText(editeUserInfo.getService());
            nameField.setText(editeUserInfo.getName());
            paField.setText(editeUserInfo.getPath());
            if (editeUserInfo.getType() == 0)
            {
                type1.setSelected(true);
                type2.setSelected(false);
            }
            else
            {
                type1.setSelected(false);
                type2.setSelected(true);
            }
            if (editeUserInfo.getIsvalid() == 1)
            {
                isvalid.setSelected(true);
            }
            else
            {
                isvalid.setSelected(false);
            }
        }
    }

    // 检查卷名称是否与已有卷重复
    public boolean checkName(String name, String type)
    {
        PvolumeObject[] volumnInfo = null;
        try
        {
            // Each call fetches the full list from the server, so duplicates created since the
            // dialog opened are still caught.
            volumnInfo = new PvolumeClientDelegate(LogonApplication.getUserEntityObject()).getAllPvolumes();
        }
        catch (VCIException e)
        {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", e);
            // A failed fetch counts as a failed check, which blocks both save and update.
            return false;
        }
        int size = volumnInfo.length;
        for (int i = 0; i < size; i++)
        {
            // The name match uses equals, so it is case-sensitive: "Vol1" and "vol1" are treated
            // as different names.
            if (name.equals(volumnInfo[i].getName()))
            {
                if ("edit".equalsIgnoreCase(type))
                {
                    PvolumeObject currentVolumnInfo = pvolumeObject;
                    // In edit mode, a match with the same id is the record being edited. For
                    // example, editing id A named "v1" passes, while another record B also named
                    // "v1" is rejected.
                    if (currentVolumnInfo.getId().equals(volumnInfo[i].getId()))
                    {
                        continue;// jump current volumn,Ignore
                    }
                }
                VCIOptionPane.showMessageDialog(PvolumeDialog.this,
                        LocaleDisplay.getI18nString("rmip.stafforg.operate.error", "RMIPRm", this.getLocale()));
                return false;
            }
        }
        return true;
    }

    /**
     * 数据效验
     * 
     * @param type
     * @return
     */
    private boolean check(String type)
    {
        String pName = nameField.getText();
        String service = srvField.getText();
        String path = paField.getText();
        // Only exactly empty strings are rejected, so a value of spaces passes. The server field
        // (ipField) is not checked at all.
        if ("".equals(pName))
        {
            VCIOptionPane.showMessageDialog(this,
                    LocaleDisplay.getI18nString("rmip.stafforg.operate.pnameerror", "RMIPRm", this.getLocale()));
            return false;
        }
        if ("".equals(service))
        {
            VCIOptionPane.showMessageDialog(this,
                    LocaleDisplay.getI18nString("rmip.stafforg.operate.piperror", "RMIPRm", this.getLocale()));
            return false;
        }
        if ("".equals(path))
        {
            VCIOptionPane.showMessageDialog(this,
                    LocaleDisplay.getI18nString("rmip.stafforg.operate.patherror", "RMIPRm", this.getLocale()));
            return false;
        }
        // The cheap empty-field checks run before the duplicate and existence checks, which each
        // fetch the volume list from the server.
        boolean rs = checkName(pName, type);
        if (!rs)
        {
            return false;
        }
        boolean res = checkSysHavedVolumn();
        // When the system has no volumes, the first one must be preferred. A failed fetch also
        // returns false after its error message, so this prompt can follow it.
        if (res == false && !isvalid.isSelected())
        {
            VCIOptionPane.showMessageDialog(this,
                    LocaleDisplay.getI18nString("rmip.stafforg.operate.mustisvalid", "RMIPRm", this.getLocale()));
            return false;
        }
        return true;
    }

    // 查询卷的使用数量
    public int checkVolumnIsUsed(String id)
    {
        int count = 0;
        try
        {
            // The delegate returns a usage count for the given id. The catch branch returns 0, so
            // a failed lookup looks the same as an unused volume.
            count = new PvolumeClientDelegate(LogonApplication.getUserEntityObject()).fetchVolumnInfoByIds(id);
            return count;
        }
        catch (VCIException e)
        {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", e);
            return 0;
        }
    }

    // 系统中是否已存在卷
    public boolean checkSysHavedVolumn()
    {
        boolean res = false;
        PvolumeObject[] volumnInfo = null;
        try
        {
            volumnInfo = new PvolumeClientDelegate(LogonApplication.getUserEntityObject()).getAllPvolumes();
        }
        catch (VCIException e)
        {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", e);
            return false;
        }
        // Any non-empty list means a volume exists. An empty array gives false, the same result as
        // a failed fetch.
        if (volumnInfo.length != 0)
        {
            res = true;
        }
        else
        {
            res = false;
        }
        return res;
    }

    /**
     * 撤销按钮实现
     * 
     * @param e
     */
    private void cancelButton_ActionPerformed(ActionEvent e)
    {
        // Cancel only closes the dialog; nothing typed is sent to the server, and the modal
        // constructor call returns.
        this.dispose();
    }
}
