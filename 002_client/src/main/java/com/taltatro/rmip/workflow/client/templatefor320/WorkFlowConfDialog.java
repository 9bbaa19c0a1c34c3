/*
 * Modal Swing dialog that edits one workflow binding: system name, operation identifier, process
 * type, task-box type and process template. The constructor fills both type combos for the first
 * system name. init() then lays out the components with absolute bounds. When a WorkFlowObject is
 * passed in, init() also loads its values into the fields and looks up the template's display text
 * through ProcessCustomClientDelegate. Changing the system combo rebuilds both type combos. The OK
 * handler writes the choices into the passed object, or into a fresh one when none was given, and
 * closes the dialog.
 */
package com.taltatro.rmip.workflow.client.templatefor320;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.rmip.framework.client.rightConfig.object.WorkFlowObject;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;
import com.taltatro.rmip.workflow.client.template.object.ProcessCategoryObject;
import com.taltatro.rmip.workflow.client.template.object.ProcessDefinitionObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * @Description:流程配置对话框
 */
public class WorkFlowConfDialog extends JDialog {

    /**
     * Uses a null layout (set in init), so every child added to it must get explicit bounds or it
     * will not show.
     */
    private final JPanel contentPanel = new JPanel();

    private JLabel sysName;
    /**
     * Both type combos are created when the field is declared because the constructor sets their
     * models before init() runs; creating them in init() would leave them null at that point.
     */
    private JComboBox processtypeComb=new JComboBox();
    private JComboBox tasktypeCmb=new JComboBox();
    private ComboBoxModel processtypeCombModel=null;
    private ComboBoxModel tasktypeCmbModel=null;

    private JLabel taskTypeLab;
    private JLabel processTypeLab;
    private JTextField operatetypeTxt;
    private JLabel operatyTypeLab;
    private JButton temChoiceBtn;
    private JTextField procTemTxt;
    private JLabel processTemNameLab;
    private JTextField modelTxt;
    private JLabel modelClassName;

    /**
     * Template picked with the "选择" button. It stays null until the user picks one, and the OK
     * handler and getJbpmDeploymentId treat null as "no template chosen".
     */
    private ProcessDefinitionObject processDefinitionObject;
    private JComboBox sysComb;
    
    /**
     * Two shared six-slot arrays, refilled in place by initProcessTypeCombox and
     * initTaskTypeCombox. An unknown system name leaves their earlier contents as they were, or
     * all nulls on the first call.
     */
    TypeObject[] processObject = new TypeObject[6];
    TypeObject[] taskObject = new TypeObject[6];
    
    /**
     * The constructor replaces this placeholder with its argument, which may be null. Null means a
     * new binding is being created; non-null means that instance is edited in place.
     */
    WorkFlowObject obj=new WorkFlowObject();
    
    /**
     * Create the dialog.
     */
    public WorkFlowConfDialog(WorkFlowObject obj) {
        // Modal dialog owned by the application's main frame.
        super(LogonApplication.frame, true);
        // Gives both type combos models for the default system before init() adds them to the
        // panel and reads their items.
        initProcessTypeCombox("编码管理系统");
        initTaskTypeCombox("编码管理系统");
        // Must be assigned before init(), which reads obj to load the fields of an existing
        // binding.
        this.obj=obj;
        init();
        // Runs after init() because centering uses the 450x400 size that init() sets.
        centerToScreen();
    }

    private void init() {
        setSize(450, 400);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setLayout(null);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        {
            sysName = new JLabel();
            contentPanel.add(sysName);
            sysName.setText("系统名称：");
            sysName.setBounds(86, 50, 80, 25);
        }
        // The first name is the default selection, which matches the name the constructor used to
        // fill the type combos.
        ComboBoxModel sysCombModel = new DefaultComboBoxModel(new String[] { "编码管理系统", "资源管理系统" });
        sysComb = new JComboBox();
        // Rebuilds both type combos for the chosen system. The new models select their first
        // entry, so any earlier type choice is lost when the system changes.
        sysComb.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent arg0) {
                String string = sysComb.getSelectedItem().toString();
                initProcessTypeCombox(string);
                initTaskTypeCombox(string);
                
            }
        });
        {
            contentPanel.add(sysComb);
            sysComb.setModel(sysCombModel);
            sysComb.setBounds(177, 50, 120, 25);
        }
        {
            modelClassName = new JLabel();
            contentPanel.add(modelClassName);
            modelClassName.setText("模块类名称：");
            modelClassName.setBounds(86, 95, 80, 25);
        }
        {
            modelTxt = new JTextField();
            contentPanel.add(modelTxt);
            modelTxt.setBounds(179, 95, 203, 25);
        }
        {
            operatyTypeLab = new JLabel();
            contentPanel.add(operatyTypeLab);
            operatyTypeLab.setText("操作标识：");
            operatyTypeLab.setBounds(86, 139, 80, 25);
        }
        {
            operatetypeTxt = new JTextField();
            contentPanel.add(operatetypeTxt);
            operatetypeTxt.setBounds(179, 139, 121, 25);
        }
 {
            processTypeLab = new JLabel();
            contentPanel.add(processTypeLab);
            processTypeLab.setBounds(86, 182, 80, 25);
            processTypeLab.setText("流程类型：");
        }
        {
            taskTypeLab = new JLabel();
            contentPanel.add(taskTypeLab);
            taskTypeLab.setText("任务箱类型：");
            taskTypeLab.setBounds(86, 231, 80, 25);
        }
        {
            contentPanel.add(tasktypeCmb);
            tasktypeCmb.setBounds(181, 231, 123, 25);
        }
        {
            contentPanel.add(processtypeComb);
            
           
        }
        {
            processTemNameLab = new JLabel();
            contentPanel.add(processTemNameLab);
            processTemNameLab.setText("流程模版名称：");
            processTemNameLab.setBounds(87, 277, 90, 17);
        }
        {
            procTemTxt = new JTextField();
            contentPanel.add(procTemTxt);
            procTemTxt.setBounds(183, 274, 146, 24);
        }
        {
            // Opens the template picker; only a confirmed choice replaces processDefinitionObject
            // and the text shown.
            temChoiceBtn = new JButton();
            temChoiceBtn.setText("选择");
            contentPanel.add(temChoiceBtn);

            temChoiceBtn.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent arg0) {

                    AssignProcessDialog dialog = new AssignProcessDialog(LogonApplication.frame);
                    dialog.setVisible(true);
                    // The result is read as soon as setVisible returns. When isOk() is false, the
                    // previous template and text are kept.
                    if ((dialog.isOk())) {
                        processDefinitionObject = dialog.getProcessDefinitionObject();
                        procTemTxt.setText(processDefinitionObject.toString());
                    }
                }
            });
            temChoiceBtn.setBounds(348, 274, 62, 24);
        }
        // Bounds of the process-type combo are set here, after the other components; with the null
        // layout the order does not matter as long as it happens before the dialog is shown.
        processtypeComb.setBounds(181, 182, 116, 25);
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
            getContentPane().add(buttonPane, BorderLayout.SOUTH);
            {
                JButton okButton = new JButton("确定");
                okButton.addActionListener(new ActionListener() {
                    
                    @Override
                    public void actionPerformed(ActionEvent arg0) {
                        // This fresh object is used only when no binding was passed in.
                        WorkFlowObject object=new WorkFlowObject();
                        if(obj!=null){
                            // Editing mutates the caller's instance directly, so any holder of
                            // that reference sees the new values.
                            object=obj;
                            object.setSysIdentify(sysComb.getSelectedItem().toString());
                            object.setOperateIdentify(operatetypeTxt.getText().trim());
                            // The combo models hold only TypeObject entries. The process type is
                            // saved as its code (getType), and the task type as its class-name
                            // string (getClassName).
                            TypeObject processType=(TypeObject) processtypeComb.getSelectedItem();
                            object.setProcessType(processType.getType());
                            TypeObject taskType=(TypeObject) tasktypeCmb.getSelectedItem();
                            object.setTaskType(taskType.getClassName());
                            ProcessCustomClientDelegate delSrv = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
                            try {
                                // Walks every definition under each category returned for "root".
                                // A definition whose deployment ID equals the stored ID rewrites
                                // that same ID. A VCIException from the delegate is printed, and
                                // the handler still goes on to the name copy and dispose().
                                ProcessCategoryObject[] processCategories = delSrv.getProcessCategories("root");
                                for (int i = 0; i < processCategories.length; i++) {
                                    ProcessDefinitionObject[] processDefinitions = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getProcessDefinitions(processCategories[i].getId());
                                    for (int j = 0; j < processDefinitions.length; j++) {
                                        if(obj.getProcessTemID().equals(processDefinitions[j].getJbpmDeploymentId())){
                                            object.setProcessTemID(processDefinitions[j].getJbpmDeploymentId());
                                        }
                                    }
                                }
                            } catch (VCIException e) {
                                e.printStackTrace();
                            }
                            // Keeps the existing template name; a newly picked template overrides
                            // it below.
                            object.setProcessTmeName(obj.getProcessTmeName());
                        }else{
                            object.setSysIdentify(sysComb.getSelectedItem().toString());
                            object.setOperateIdentify(operatetypeTxt.getText().trim());
                            TypeObject processType=(TypeObject) processtypeComb.getSelectedItem();
                            object.setProcessType(processType.getType());
                            TypeObject taskType=(TypeObject) tasktypeCmb.getSelectedItem();
                            object.setTaskType(taskType.getClassName());
                            // Stores "" when no template was chosen (see getJbpmDeploymentId).
                            object.setProcessTemID(getJbpmDeploymentId());
                            object.setProcessTmeName(processDefinitionObject == null ? "" : processDefinitionObject.toString());
                        }
                        // 修改已有的配置时也按所选的流程模板绑定
                        if (processDefinitionObject != null) {
                            object.setProcessTemID(getJbpmDeploymentId());
                            object.setProcessTmeName(processDefinitionObject.toString());
                        }
                        // Closes without returning anything; callers read the changes from the
                        // object they passed in.
                        dispose();
                    }
                });
                buttonPane.add(okButton);
                
            }
            {
                JButton cancelButton = new JButton("取消");
                cancelButton.addActionListener(new ActionListener() {
                    
                    @Override
                    public void actionPerformed(ActionEvent arg0) {
                        dispose();                    
                    }
                });
                buttonPane.add(cancelButton);
            }
        }
        // Loads the fields only when an existing binding is being edited.
        if(obj!=null){
            // setSelectedItem fires sysComb's action listener, which rebuilds the type combos for
            // the stored system. It must run before the two loops below so they search that
            // system's entries.
            sysComb.setSelectedItem(obj.getSysIdentify());
            operatetypeTxt.setText(obj.getOperateIdentify());
            // The loop does not break, so the last matching index wins. No match leaves the
            // model's first entry selected; for example, stored type "3" under the first system
            // selects index 2.
            for (int i = 0; i < processtypeComb.getModel().getSize(); i++) {
                TypeObject elementAt = (TypeObject) processtypeComb.getModel().getElementAt(i);
                if(obj.getProcessType().equals(elementAt.getType())){
                    processtypeComb.setSelectedIndex(i);
                }
            }
            // Task types are matched by class-name string rather than by name.
            for (int i = 0; i < tasktypeCmb.getModel().getSize(); i++) {
                TypeObject elementAt = (TypeObject) tasktypeCmb.getModel().getElementAt(i);
                if(obj.getTaskType().equals(elementAt.getClassName())){
                    tasktypeCmb.setSelectedIndex(i);
                }
            }
            // Same category/definition walk as the OK handler, used only to show the stored
            // template's text. processDefinitionObject stays null, so OK keeps the stored ID
            // unless the user picks again.
            ProcessCustomClientDelegate delSrv = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
            try {
                ProcessCategoryObject[] processCategories = delSrv.getProcessCategories("root");
                for (int i = 0; i < processCategories.length; i++) {
                    ProcessDefinitionObject[] processDefinitions = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getProcessDefinitions(processCategories[i].getId());
                    for (int j = 0; j < processDefinitions.length; j++) {
                        if(obj.getProcessTemID().equals(processDefinitions[j].getJbpmDeploymentId())){
                            procTemTxt.setText(processDefinitions[j].toString());
                        }
                    }
                }
            } catch (VCIException e) {
                e.printStackTrace();
            } 
        }
        
        
    }

    /**
     * Fills processObject with six name/code pairs for the given system name, installs a new model
     * on the process-type combo and returns the same shared array.
     */
    private TypeObject[] initProcessTypeCombox(String flagStr) {
    	if("编码管理系统".equals(flagStr)){
        	processObject[0] =new TypeObject(); 
        	processObject[0].setName("申请任务");
        	processObject[0].setType("0");
        	processObject[1] =new TypeObject(); 
        	processObject[1].setName("编辑任务");
        	processObject[1].setType("2");
        	processObject[2] =new TypeObject(); 
        	processObject[2].setName("删除任务");
        	processObject[2].setType("3");
        	processObject[3] =new TypeObject(); 
        	processObject[3].setName("停用任务");
        	processObject[3].setType("4");
        	processObject[4] =new TypeObject(); 
        	processObject[4].setName("启用任务");
        	processObject[4].setType("5");
        	processObject[5] =new TypeObject(); 
        	processObject[5].setName("报废任务");
        	processObject[5].setType("6");
        	
        	
        }else if("资源管理系统".equals(flagStr)){
        	processObject[0] =new TypeObject(); 
        	processObject[0].setName("入库任务");
        	processObject[0].setType("7");
        	processObject[1] =new TypeObject(); 
        	processObject[1].setName("修改任务");
        	processObject[1].setType("8");
        	processObject[2] =new TypeObject(); 
        	processObject[2].setName("删除任务");
        	processObject[2].setType("9");
        	processObject[3] =new TypeObject(); 
        	processObject[3].setName("停用任务");
        	processObject[3].setType("10");
        	processObject[4] =new TypeObject(); 
        	processObject[4].setName("启用任务");
        	processObject[4].setType("11");
        	processObject[5] =new TypeObject(); 
        	processObject[5].setName("报废任务");
        	processObject[5].setType("12");
        }
        // A DefaultComboBoxModel built from a non-empty array selects its first element, so after
        // every rebuild index 0 is selected.
        processtypeCombModel = new DefaultComboBoxModel(processObject);
        processtypeComb.setModel(processtypeCombModel);
        // updateUI reinstalls the combo's look-and-feel delegate, so it redraws with the new
        // model.
        processtypeComb.updateUI();
        return processObject;
    }

    /**
     * Counterpart of initProcessTypeCombox for the task-box combo. Each entry pairs a name with a
     * class-name string, which the OK handler saves as the task type. Under the first system, five
     * entries hold fully qualified panel class names and the last holds a numeric string; all six
     * entries under the second system hold numeric strings.
     */
    private TypeObject[] initTaskTypeCombox(String flagStr) {
       
        if("编码管理系统".equals(flagStr)){
        	taskObject[0] =new TypeObject(); 
        	taskObject[0].setName("申请任务箱");
        	taskObject[0].setClassName("com.taltatro.rmip.workflow.client.task.ApplicationTaskPanel");
        	taskObject[1] =new TypeObject(); 
        	taskObject[1].setName("编辑任务箱");
        	taskObject[1].setClassName("com.taltatro.rmip.workflow.client.task.ChangeTaskPanel");
        	taskObject[2] =new TypeObject(); 
        	taskObject[2].setName("删除任务箱");
        	taskObject[2].setClassName("com.taltatro.rmip.workflow.client.task.DeleteTaskPanel");
        	taskObject[3] =new TypeObject(); 
        	taskObject[3].setName("停用任务箱");
        	taskObject[3].setClassName("com.taltatro.rmip.workflow.client.task.BlockTaskPanel");
        	taskObject[4] =new TypeObject(); 
        	taskObject[4].setName("启用任务箱");
        	taskObject[4].setClassName("com.taltatro.rmip.workflow.client.task.StartTaskPanel");
        	taskObject[5] =new TypeObject(); 
        	taskObject[5].setName("报废任务箱");
        	taskObject[5].setClassName("6");
        	
        	
        }else if("资源管理系统".equals(flagStr)){
        	taskObject[0] =new TypeObject(); 
        	taskObject[0].setName("入库任务箱");
        	taskObject[0].setClassName("7");
        	taskObject[1] =new TypeObject(); 
        	taskObject[1].setName("修改任务箱");
        	taskObject[1].setClassName("8");
        	taskObject[2] =new TypeObject(); 
        	taskObject[2].setName("删除任务箱");
        	taskObject[2].setClassName("9");
        	taskObject[3] =new TypeObject(); 
        	taskObject[3].setName("停用任务箱");
        	taskObject[3].setClassName("10");
        	taskObject[4] =new TypeObject(); 
        	taskObject[4].setName("启用任务箱");
        	taskObject[4].setClassName("11");
        	taskObject[5] =new TypeObject(); 
        	taskObject[5].setName("报废任务箱");
        	taskObject[5].setClassName("12");
        }
        // A new model is built on every call, replacing the old one and resetting the selection to
        // index 0.
        tasktypeCmbModel = new DefaultComboBoxModel(taskObject);
        tasktypeCmb.setModel(tasktypeCmbModel);
        tasktypeCmb.updateUI();
        return taskObject;
    }

    /**
     * 将该对话框居中屏幕显示。
     */
    private void centerToScreen() {
        // Each dimension is clamped to the screen size first, so an oversized dialog gets a
        // non-negative origin. Example: on a 1920x1080 screen the 450x400 dialog is placed at
        // (735, 340).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension componentSize = this.getSize();
        if (componentSize.height > screenSize.height) {
            componentSize.height = screenSize.height;
        }
        if (componentSize.width > screenSize.width) {
            componentSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - componentSize.width) / 2, (screenSize.height - componentSize.height) / 2);
    }

    /**
     * 获取所选中流程模板ID
     */
    public String getJbpmDeploymentId() {
        if (processDefinitionObject == null) {
            return "";
        }
        return processDefinitionObject.getJbpmDeploymentId();
    }
}
