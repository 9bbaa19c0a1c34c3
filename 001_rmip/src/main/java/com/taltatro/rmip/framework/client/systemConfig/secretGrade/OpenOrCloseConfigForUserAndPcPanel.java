/*
 * Shows two checkboxes for the user and machine secret-grade switches and saves them as
 * application config details. At construction, the stored details under keys "userSecuritySwith"
 * and "ipSecuritySwitch" are read, and each box is ticked when its value is "on". Saving first
 * finds or creates the config category named "系统密级配置". It then updates each switch's existing
 * detail to on or off, or creates a new detail when a switch is turned on and none is stored yet.
 * Turning the user switch on also gives every user with no secret grade the lowest value of the
 * "usersecurityenum" enum. The module-show getters hand the panel and its plain fields to the
 * hosting frame.
 */
package com.taltatro.rmip.framework.client.systemConfig.secretGrade;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigCategoryObject;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigDetailObject;
import com.taltatro.rmip.framework.client.delegate.AppConfigCategoryClientDelegate;
import com.taltatro.rmip.framework.client.delegate.AppConfigDetailClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import plm.bs.bom.clientobject.ClientBusinessObjectOperation;
import plm.corba.enumManager.EnumChild;
import plm.corba.enumManager.EnumItem;
import plm.vo.omd.enumManager.common.EnumProvider;

/**
 * 功能：用户\机器密级停启用配置界面
 */
public class OpenOrCloseConfigForUserAndPcPanel extends VCIBasePanel implements IModuleShow
{
    private static final long serialVersionUID = 1L;
    private String logonUserId = "";
    private String logonRoleId;
    private String moduleName = "";
    private String iconName;
    private String moduleShowInfo;

    /**
     * Kept as fields because initContentPanel sets their starting state and saveSecretGrade later
     * reads it.
     */
    JCheckBox userSecuritySwith = new JCheckBox();
    JCheckBox ipSecuritySwitch = new JCheckBox();

    /**
     * 功能：密级配置构造方法
     * @param funcObj
     */
    public OpenOrCloseConfigForUserAndPcPanel(FunctionObject funcObj)
    {
        super(funcObj);
        init();
    }

    /**
     * 功能：初始化密级配置
     */
    private void init()
    {
        this.setLayout(new BorderLayout());
        this.setBorder(new TitledBorder("用户\\机器密级停启用配置"));
        JPanel mainPanel = new JPanel();
        // The content panel is built first, so the stored switch values are fetched from the
        // server while the panel is being constructed.
        JPanel contentPanel = initContentPanel(); // 初始化内容panel
        JPanel buttonPanel = initButtonPanel(); // 初始化保存button Panel

        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(contentPanel, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        this.add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * 功能：密级配置内容模板
     */
    private JPanel initContentPanel()
    {
        JPanel contentPanel = new JPanel();

        AppConfigDetailClientDelegate delegate = new AppConfigDetailClientDelegate(LogonApplication.getUserEntityObject());
        AppConfigDetailObject userConfigDetail;
        AppConfigDetailObject ipConfigDetail;
        try {
            userConfigDetail = delegate.getAppConfigDetailByKey("userSecuritySwith");
            ipConfigDetail = delegate.getAppConfigDetailByKey("ipSecuritySwitch");
            // Only the exact value "on" ticks a box, and any other value leaves it unticked. If
            // either lookup throws VCIException, both boxes stay unticked and the panel is still
            // built.
            if("on".equals(userConfigDetail.getValue()))
            {
                userSecuritySwith.setSelected(true);
            }
            if("on".equals(ipConfigDetail.getValue()))
            {
                ipSecuritySwitch.setSelected(true);
            }
        } catch (VCIException e) {
            e.printStackTrace();
        } 
        
        // The labels are set after the try block, so they appear whether or not the lookup
        // succeeded.
        userSecuritySwith.setLabel("用户密级"); 
        ipSecuritySwitch.setLabel("机器密级");
        
        contentPanel.add(userSecuritySwith);
        contentPanel.add(ipSecuritySwitch);
        return contentPanel;
    }

    /**
     * 功能：保存button 配置
     */
    private JPanel initButtonPanel()
    {
        JPanel buttonPanel = new JPanel();
        JButton saveBtn = new JButton("保存");
        buttonPanel.add(saveBtn);        
        saveBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveSecretGrade();
            }
        });
        return buttonPanel;
    }

    /**
     * 功能：保存密级配置
     */
    private void saveSecretGrade()
    {
        // Both states are read once before any remote call, and all later branches use these
        // copies.
        boolean userSwich = userSecuritySwith.isSelected();
        boolean ipSwich = ipSecuritySwitch.isSelected();
        
        AppConfigDetailClientDelegate delegate = new AppConfigDetailClientDelegate(LogonApplication.getUserEntityObject());
        AppConfigCategoryClientDelegate category = new AppConfigCategoryClientDelegate(LogonApplication.getUserEntityObject());
        
        
        try{
            AppConfigCategoryObject[] categories = category.getAppConfigCategorys();
            String secretGradeCategoryId = "";
            // The first category whose name matches wins. An empty id after the loop means no
            // match.
            for(int i=0;i<categories.length;i++){
                if("系统密级配置".equals(categories[i].getName())){
                    secretGradeCategoryId = categories[i].getId();
                    break;
                }
            }
            if("".equals(secretGradeCategoryId)){ //若数据库中没有“系统密级配置”密集配置项目，则先新增下
                AppConfigCategoryObject categoryObj = new AppConfigCategoryObject();
                categoryObj.setName("系统密级配置");
                categoryObj.setDesc("系统密级配置");
                // The new category's id comes back from the save, and new detail records below are
                // filed under it.
                secretGradeCategoryId = category.saveAppConfigCategory(categoryObj);
            }
            
            // Both details are fetched again at save time. A detail counts as stored only when its
            // id is non-null and non-empty.
            AppConfigDetailObject userConfigDetail = delegate.getAppConfigDetailByKey("userSecuritySwith");
            AppConfigDetailObject ipConfigDetail = delegate.getAppConfigDetailByKey("ipSecuritySwitch");
            
            // Four cases apply: on and stored updates to "on"; on and not stored creates a record;
            // off and stored updates to "off"; off and not stored writes nothing. The stored
            // description says a missing record reads as off.
            if(ipSwich){ //若机器密级配置启用了
                if(ipConfigDetail.getId() != null && !"".equals(ipConfigDetail.getId())){ //数据表中是否已经存储过了此配置条目，若是：则修改
                    ipConfigDetail.setValue("on");
                    boolean res = delegate.updateAppConfigDetail(ipConfigDetail);
                    System.out.println("ip配置修改结果-------" + res);
                }else { //若：不存则新增
                    ipConfigDetail = new AppConfigDetailObject();
                    ipConfigDetail.setKey("ipSecuritySwitch");
                    ipConfigDetail.setValue("on");
                    ipConfigDetail.setName("机器密级停启");
                    ipConfigDetail.setDesc("value值为on时代表机器密级开启，值为其他或者不配置时代表不开启。");
                    ipConfigDetail.setCategoryId(secretGradeCategoryId);
                    String res = delegate.saveAppConfigDetail(ipConfigDetail);
                    System.out.println("ip配置保存结果-------" + res);
                }
            }else { //若：机器密级配置并未启用，已存在的配置条目置为off
                if(ipConfigDetail.getId() != null && !"".equals(ipConfigDetail.getId())){
                    ipConfigDetail.setValue("off");
                    delegate.updateAppConfigDetail(ipConfigDetail);
                }
            }
            
            if(userSwich){ //若用户密级配置启用了
                if(userConfigDetail.getId() != null && !"".equals(userConfigDetail.getId())){ //数据表中是否已经存储过了此配置条目，若是：则修改
                    userConfigDetail.setValue("on");
                    boolean res = delegate.updateAppConfigDetail(userConfigDetail);
                    System.out.println("user配置修改结果-------" + res);
                }else { //若：不存则新增
                    userConfigDetail = new AppConfigDetailObject();
                    userConfigDetail.setKey("userSecuritySwith");
                    userConfigDetail.setValue("on");
                    userConfigDetail.setName("用户密级停启");
                    userConfigDetail.setCategoryId(secretGradeCategoryId);
                    userConfigDetail.setDesc("value值为on时代表用户密级开启，值为其他或者不配置时代表不开启。");
                    String res = delegate.saveAppConfigDetail(userConfigDetail);
                    System.out.println("user配置保存结果-------" + res);
                }
                // This runs only when the user switch is on, and only after its detail has been
                // written, so a VCIError here still leaves the switch saved.
                updateUserSecretGrade();
            }else { //若：用户密级配置并未启用，已存在的配置条目置为off
                if(userConfigDetail.getId() != null && !"".equals(userConfigDetail.getId())){
                    userConfigDetail.setValue("off");
                    boolean res = delegate.updateAppConfigDetail(userConfigDetail);
                    System.out.println("user配置修改结果-------" + res);
                }
            }
            

            // Reached only when no exception was thrown. A failure part way stops the later steps,
            // and nothing here undoes the writes that already happened.
            JOptionPane.showMessageDialog(this, "保存配置成功", "保存成功", JOptionPane.INFORMATION_MESSAGE);
        }catch(VCIException e){
            JOptionPane.showMessageDialog(this, "保存配置失败", "保存失败", JOptionPane.INFORMATION_MESSAGE);
            e.printStackTrace();
        }catch(VCIError e){
            JOptionPane.showMessageDialog(this, "保存配置失败", "保存失败", JOptionPane.INFORMATION_MESSAGE);
            e.printStackTrace();
        }
    }
    
    /**
     * 功能：将未设置密级的用户设为用户密级枚举中的最低密级
     */
    private void updateUserSecretGrade() throws VCIError{
        // The grade is the minimum of the child values parsed as integers, and it stays 10 when
        // there are no children. For example, with values 30, 10, 20: the grade starts at 30,
        // becomes 10, then stays 10 because 10 >= 20 is false.
        EnumItem enumItem = EnumProvider.getInstance().getEnumByName("usersecurityenum");
        EnumChild[] children = enumItem.children;
        int grade = 10;
        if(children.length > 0){
            grade = Integer.parseInt(children[0].value);
            for(int i=0;i<children.length;i++){
                EnumChild child = children[i];
                if(grade >= Integer.parseInt(child.value)){
                    grade = Integer.parseInt(child.value);
                }
            }
        }
        // Only rows whose grade is null are changed, so users who already have a grade keep it.
        // The number is written as a quoted string.
        String updateSql = "update pluser set plsecretgrade = '"+grade + "' " +
                "where plsecretgrade is null";
        ClientBusinessObjectOperation cboo = new ClientBusinessObjectOperation();
        cboo.executeUpdateSql(updateSql);
    }

    /**
     * 功能：获取当前登录用户
     */
    public String getUserID()
    {
        // None of these module fields are assigned in this class. The user id and module name
        // return "", and the role, icon and info return null.
        return logonUserId;
    }

    /**
     * 功能：获取当前登录角色
     */
    public String getRoleID()
    {
        return logonRoleId;
    }

    public JPanel getModuleComponent()
    {
        // The panel itself is the component the module host shows.
        return this;
    }

    /**
     * 功能：获取界面名字
     */
    public String getModuleName()
    {
        return moduleName;
    }

    /**
     * 功能：获取图标
     */
    public String getIconName()
    {
        return iconName;
    }

    /**
     * 功能：获取说明
     */
    public String getModuleShowInfo()
    {
        return moduleShowInfo;
    }
}
