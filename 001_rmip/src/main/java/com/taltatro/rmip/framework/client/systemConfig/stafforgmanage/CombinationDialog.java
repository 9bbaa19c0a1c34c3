/*
 * Modal dialog for entering the name and description of a password combination, used both to add
 * one and to modify one. Each constructor stores its arguments and then calls init, which builds
 * the fields, fills them from the given CombinationObject when editing, and shows the dialog.
 * Because the dialog is modal, setVisible inside init does not return until the dialog is
 * disposed. The confirm button passes this dialog, the owning CombinationTablePanel, the operation
 * type and the edited object to CommenListener; cancel only disposes, and the getters return the
 * trimmed input.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.rmip.framework.client.systemConfig.object.CombinationObject;
import com.taltatro.rmip.logon.base.BaseJDialog;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CombinationDialog extends BaseJDialog
{
    private static final long serialVersionUID = 1L;
    private CombinationTablePanel combinationPanel;
    private CombinationObject combinationObj;
    /**
     * Operation word handed unchanged to CommenListener when the confirm button is wired.
     */
    private String optType;
    //名称
    private JLabel nameLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.name","RMIPFramework",getLocale()));
    //描述
    private JLabel descriptionLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.desc","RMIPFramework",getLocale()));
    
    KTextField nameText = new KTextField();
    JTextArea descriptionArea = new JTextArea();
    JTextField jTextField1 = new JTextField();
    JTextField jTextField2 = new JTextField();
    private KJButton conformButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.confirm","RMIPFramework",getLocale()),"bullet_blue.png");
    private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.cancel","RMIPFramework",getLocale()),"bullet_delete.png");
    
    /**
     * add 新增
     * @param combinationPanel
     * @param optType
     */
    public CombinationDialog(CombinationTablePanel combinationPanel, String optType)
    {
        super(LogonApplication.frame);
        // 设置为模式对话框，即：只有此对话框dispose后，才可以进行其他操作
        setModal(true);
        this.combinationPanel = combinationPanel;
        this.optType = optType;
        // init must come last: it wires CommenListener with the fields set above and then blocks
        // in setVisible until the dialog closes.
        init();
    }
    
    /**
     * modify 编辑
     * @param combinationPanel
     * @param combinationObj
     * @param optType
     */
    public CombinationDialog(CombinationTablePanel combinationPanel, CombinationObject combinationObj, String optType)
    {
        super(LogonApplication.frame);
        // 设置为模式对话框，即：只有此对话框dispose后，才可以进行其他操作
        setModal(true);
        this.combinationPanel = combinationPanel;
        this.combinationObj = combinationObj;
        this.optType = optType;
        // The object stored above is what initContent copies into the name and description fields.
        init();
    }
    
    public void init()
    {
        JLabel titleLabel = new JLabel();
        titleLabel.setText("密码组合方式");
        titleLabel.setIcon(new BundleImage().createImageIcon("brick_edit.png"));
        
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(conformButton);
        bottomPanel.add(cancelButton);
        
        JPanel contentPanel = initCenterContentPanel();
        JPanel midPanel = new JPanel();
        midPanel.setLayout(new BorderLayout());
        JTextField jTextField1 = new JTextField();
        JTextField jTextField2 = new JTextField();
        jTextField1.setPreferredSize(new Dimension(63, 2));
        jTextField2.setPreferredSize(new Dimension(63, 2));
        midPanel.add(jTextField1, BorderLayout.NORTH);
        midPanel.add(jTextField2, BorderLayout.SOUTH);
        midPanel.add(contentPanel, BorderLayout.CENTER);

        setLayout(new BorderLayout());
        add(titleLabel, BorderLayout.NORTH);
        add(midPanel, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
        // Size is set before setVisible, because for this modal dialog setVisible does not return
        // until dispose is called.
        initDialogSize(400,400);
        setVisible(true);
    }

    private JPanel initCenterContentPanel()
    {
        //主要内容部分
        JPanel contentPanel = new JPanel();
        // Null layout: every child is placed only by its setBounds call, so each needs bounds
        // before the dialog is shown.
        contentPanel.setLayout(null); // 置空布局
        JScrollPane jsDescription = new JScrollPane();
        descriptionLabel.setBounds(new Rectangle(60, 110, 100, 25));
        jsDescription.setBounds(new Rectangle(95, 110, 200, 100));
        contentPanel.add(descriptionLabel);
        contentPanel.add(jsDescription);
        
        nameLabel.setBounds(new Rectangle(60, 30, 100, 25));
        nameText.setBounds(new Rectangle(95, 30, 200, 25));

        descriptionArea.setLineWrap(true); // 激活自动换行功能
        jsDescription.getViewport().add(descriptionArea);
        
        jTextField1.setPreferredSize(new Dimension(60, 2));
        jTextField2.setPreferredSize(new Dimension(60, 2));

        contentPanel.setLayout(null);
        contentPanel.add(nameLabel);
        contentPanel.add(nameText);
        
        // These later bounds, at y 70, are the ones in force for the description label and its
        // scroll pane.
        descriptionLabel.setBounds(new Rectangle(60, 70, 100, 25));
        jsDescription.setBounds(new Rectangle(95, 70, 200, 100));
        contentPanel.add(descriptionLabel);
        contentPanel.add(jsDescription);
        
        // Created after the constructor stored combinationObj and optType, so the listener gets
        // the object being edited, or null when adding.
        conformButton.addActionListener(new CommenListener(this, combinationPanel, optType, combinationObj));
        cancelButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                cancelButton_ActionPerformed(e);
            }
        });
        
        
        //初始化内容，当选中编辑时
        initContent();
        return contentPanel;
    }
    
    /**
     * Only the modify constructor supplies an object; when adding, the name and description start
     * blank.
     */
    private void initContent()
    {
        if(combinationObj !=null)
        {
            nameText.setText(combinationObj.getName());
            descriptionArea.setText(combinationObj.getDescription());   
        }
    }
    
    private void cancelButton_ActionPerformed(ActionEvent e)
    {
        // Closes without saving anything; disposing also lets the blocked setVisible call in init
        // return.
        dispose();
    }

    /**
     * 返回名称文本
     * 
     * @return 
     */
    public String getNameText()
    {
        // Trimmed, so surrounding spaces are dropped and an all-space name returns an empty
        // string.
        return nameText.getText().trim();
    }
    
    /**
     * 返回描述文本
     * 
     * @return 
     */
    public String getDescriptionArea()
    {
        // Trimmed like the name; line breaks inside the description are kept.
        return descriptionArea.getText().trim();
    }
}
