/*
 * Shows a paged table of storage volumes with add, edit, delete and member-assignment buttons,
 * reading and writing them through PvolumeClientDelegate. The constructor builds the button list,
 * the MyDataProvider and the table panel, then init lays out the table and wires the listeners,
 * and checkPermission gates the buttons last. The provider turns each PvolumeObject into a row
 * keyed by six column headers, and tablePanel() sets their widths in the same order. Each action
 * checks the row selection, opens a dialog or calls the delegate, and then reloads the table.
 */
package com.taltatro.rmip.framework.client.systemConfig.volumn;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.base.ui.swing.components.table.VCIJTableNode;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.delegate.PvolumeClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.client.systemConfig.volumn.object.PvolumeObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class PvolumePanel extends VCIBasePanel {
	private static final long serialVersionUID = 1L;


	/**
	 * Logged-on user, read once at construction; its user type decides which right gates the
	 * member button.
	 */
	private UserObject logonUserInfo = LogonApplication.getUserObject(); 
    private JComboBox typeCombo = new JComboBox();
    DefaultComboBoxModel tempModel = new DefaultComboBoxModel();
    //自定义按钮区域
    private VCIJButton addButton = VCISwingUtil
    .createVCIJButton("", LocaleDisplay.getI18nString(
            "rmip.stafforg.operate.add", "RMIPFramework", getLocale()),
            LocaleDisplay.getI18nString("rmip.stafforg.operate.add",
                    "RMIPFramework", getLocale()), "create.gif", null);
    private VCIJButton editButton = VCISwingUtil.createVCIJButton("",
            LocaleDisplay.getI18nString("rmip.stafforg.operate.modify",
                    "RMIPFramework", getLocale()), LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.modify", "RMIPFramework",
                    getLocale()), "modify.gif", null);
    private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("",
            LocaleDisplay.getI18nString("rmip.stafforg.operate.delete",
                    "RMIPFramework", getLocale()),
            LocaleDisplay.getI18nString("rmip.stafforg.operate.delete",
                    "RMIPFramework", getLocale()), "delete.gif", null);
    private VCIJButton rightButton = VCISwingUtil.createVCIJButton("",
            "分配成员", "分配成员", "user.gif", null);
    //用于加载到表格组件上的自定义按钮
    private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();

    
    public PvolumePanel(FunctionObject funcObj) {
    	super(funcObj);
        // The list order here is the order that setCustomButtons receives in tablePanel().
        selfCustomButtons.add(addButton);
        selfCustomButtons.add(editButton);
        selfCustomButtons.add(deleteButton);
        selfCustomButtons.add(rightButton);
        // The provider and the table panel must exist before init(), because tablePanel() reads
        // both fields.
        dataProvider = new MyDataProvider();
        tablePanel = new VCIJTablePanel<PvolumeObject>(dataProvider);
        init();
        checkPermission();//检查权限，必须在最后来做
    }

    private void checkPermission() {//检查权限，必须在最后来做
    	checkRight("ADD", addButton);
    	checkRight("EDIT", editButton);
    	checkRight("DELETE", deleteButton);
        // User type 2 needs the FREEZE right for member assignment; every other type reuses the
        // ADD right.
        if(logonUserInfo.getUserType() == 2){
            checkRight("FREEZE", rightButton);
        }
        else{
            checkRight("ADD", rightButton);
        }
    }

    public void init() {
        this.setLayout(new BorderLayout());
        // Records this panel's class name as the current module on the logged-on user entity, the
        // same entity the delegates below are built from.
        LogonApplication.getUserEntityObject().setModules(this.getClass().getName());
        // These two entries match the labels that getNewRowNode shows for type 0 and for any other
        // type.
        tempModel.addElement("Unix");
        tempModel.addElement("Win NT");
        typeCombo.setModel(tempModel);

        JPanel pal = initTablePanel();
        this.add(pal, BorderLayout.CENTER);
        initAction();
    }

    private JPanel initTablePanel() {
        JPanel pal = new JPanel();
        pal.setLayout(new BorderLayout());
        pal.setBorder(new TitledBorder("文件柜管理"));
        JPanel tablePanel = tablePanel();
        pal.add(tablePanel, BorderLayout.CENTER);
        pal.setVisible(true);
        return pal;
    }
	
    ////////////////////////////////数据处理区//////////////////////////////////////
	class MyDataProvider extends AbstractVCIJTableDataProvider<PvolumeObject> {
//        当前要处理的业务对象中，增加显示了一些字段
        public PvolumeObject[] getDatas(int pageIndex, int pageSize) {
            // On a delegate error the error is shown and null is returned rather than an empty
            // array.
            PvolumeObject[] pvObjects = null;
            try {
                pvObjects = new PvolumeClientDelegate(
                        LogonApplication.getUserEntityObject())
                        .getPvolumesPage(pageSize, pageIndex);
            } catch (VCIException e) {
                VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",
                        e);
                return null;
            }
            return pvObjects;
        }

        public VCIJTableNode<PvolumeObject> getNewRowNode(PvolumeObject dataObj) {
            VCIJTableNode<PvolumeObject> node = new VCIJTableNode<PvolumeObject>(
                    dataObj);

            // Columns are filled by position in getSpecialColumns(), so reordering that string
            // shifts every value; for example, a type of 0 shows the first machine label, and 1 or
            // 5 shows the second.
            node.setPropertyValue(getSpecialColumns()[0], dataObj.getName());
            if (dataObj.getType() == 0) {
                node.setPropertyValue(getSpecialColumns()[1], "Unix");
            } else {
                node.setPropertyValue(getSpecialColumns()[1], "Win NT");
            }
            node.setPropertyValue(getSpecialColumns()[2], dataObj.getPath());
            // Only an isvalid of 1 becomes true; 0, 2 or any other value shows false.
            if (dataObj.getIsvalid() == 1) {
                node.setPropertyValue(getSpecialColumns()[3], true);
            } else {
                node.setPropertyValue(getSpecialColumns()[3], false);
            }
            node.setPropertyValue(getSpecialColumns()[4], dataObj.getHost());// 服务器
            node.setPropertyValue(getSpecialColumns()[5], dataObj.getService());// 卷服务

            return node;
        }

        public String[] getSpecialColumns() {
            // Six comma-separated headers, split again on every call; indexes 0 to 5 here must
            // line up with getNewRowNode and the width map.
            return "卷名,机器类型,路径名称,首选路径,服务器,卷服务".split(",");
        }

        public int getTotal() {
            PvolumeObject[] pvObjects = null;
            try {
                // The count comes from loading every volume and taking the array length, not from
                // a count query.
                pvObjects = new PvolumeClientDelegate(
                        LogonApplication.getUserEntityObject()).getAllPvolumes();
            } catch (VCIException e) {
                VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",
                        e);
                // On failure total is reset to 0; pvObjects stays null, so the length branch below
                // is skipped.
                total = 0;
            }
            if (pvObjects != null) {
                total = pvObjects.length;
            }
            // If the call succeeds but returns null, total keeps its previous value.
            return total;
        }
    }
	
	MyDataProvider dataProvider;
    VCIJTablePanel<PvolumeObject> tablePanel ;

    private VCIJPanel tablePanel() {// 此部分用于构建上侧的表格
        // Widths are keyed by absolute column index, offset by the provider's data start; for
        // example, a start of 1 puts 200 at column 1 and the last 200 at column 6.
        int startIndex = dataProvider.getDataColumnStartIndex();//数据列的起始位置
        LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
        widthMaps.put(startIndex++, 200);//卷名
        widthMaps.put(startIndex++, 80);//机器类型
        widthMaps.put(startIndex++, 300);//路径
        widthMaps.put(startIndex++, 80);//首选路径
        widthMaps.put(startIndex++, 200);//服务器
        widthMaps.put(startIndex++, 200);//卷服务
        
        tablePanel.setColumnWidthMaps(widthMaps);
        tablePanel.setShowPaging(true);
        tablePanel.setCustomButtons(selfCustomButtons);
        tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
        tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);

        //表显示
        tablePanel.buildTablePanel();
        // The table is built first and then refreshed, so the first page is loaded before the
        // panel is returned; each action below calls the same refresh to reload.
        tablePanel.refreshTableData();
        return tablePanel;
    }
    
	public void initAction() {
		   // Each listener only forwards to a private handler below, so the handlers run on the
		   // Swing event thread when a button is pressed.
		   addButton.addActionListener(new ActionListener() {
		        @Override
		        public void actionPerformed(ActionEvent e) {
		            addButton_conform();
		        }
		    });
		    editButton.addActionListener(new ActionListener() {
		        @Override
		        public void actionPerformed(ActionEvent e) {
		            editButton_conform();
		        }
		    });
		    deleteButton.addActionListener(new ActionListener() {
		        @Override
		        public void actionPerformed(ActionEvent e) {
		            delPvolume_actionPerfermed();
		        }
		    });
		    rightButton.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent arg0) {
		            rightButton_conform();
		        }
		    });

	}
    ////////////////////////////////功能实现区//////////////////////////////////////
    private void addButton_conform() {
        // The table reloads once the dialog constructor returns, so an add made in the dialog
        // shows up after that.
        new PvolumeDialog(this,"add");
        tablePanel.refreshTableData();
    }

    private void editButton_conform() {
        // Edit needs exactly one selected row; none or several shows a message and stops.
        int len = tablePanel.getSelectedRowIndexs().length;
        if (len == 0) {
            VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.deptedit1", "RMIPFramework",
                    getLocale()));
            return;
        } else if (len > 1) {
            VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.deptedit2", "RMIPFramework",
                    getLocale()));
            return;
        }
        // Index 0 exists because exactly one row is selected at this point.
        final PvolumeObject obj = tablePanel.getSelectedRowObjects().get(0);
        new PvolumeDialog(this,"edit",obj);
        tablePanel.refreshTableData();
    }
    
    private void delPvolume_actionPerfermed() {
        int len = tablePanel.getSelectedRowIndexs().length;
        if (len == 0) {
            VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.deptedit1", "RMIPFramework",
                    getLocale()));
            return;
        }
        // Ids are collected in selection order; the loop stops at the first volume that
        // checkDelIsvalid flags, shows its name, and deletes nothing.
        String[] puids = new String[len];
        for (int i = 0; i < len; i++) {
        	PvolumeObject obj = tablePanel.getSelectedRowObjects().get(i);
            puids[i] = obj.getId();
            //判断文件柜是否可以删除
            boolean isvalid = checkDelIsvalid(puids[i]); 
            // A true result here means this volume may not be deleted.
            if(isvalid){
        		VCIOptionPane.showMessageDialog(LogonApplication.frame, obj.getName() + LocaleDisplay.getI18nString(
        				"rmip.stafforg.operate.cannotdel1", "RMIPRm", getLocale()));
    		    return;
        	}
    	}
        
        // Confirmation is asked once for the whole batch; only a result of 0 goes on.
        int ok = VCIOptionPane.showQuestion(LogonApplication.frame,
                        LocaleDisplay.getI18nString("rmip.stafforg.operate.conformdel",
                                "RMIPRm", getLocale()));
        if (ok == 0) {
            boolean rs = true;
            try {
                PvolumeClientDelegate pvolumeSrv = new PvolumeClientDelegate(LogonApplication.getUserEntityObject());
                // All ids are sent in one call; a false result or an error leaves the table
                // unrefreshed.
                rs = pvolumeSrv.deletePvolume(puids);
            } catch (VCIException ex) {
                VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", ex);
                return;
            }
            if (!rs)
                return;
            tablePanel.refreshTableData();
        }        
    }

    /**
     * Returns the delegate's count for the id, or 0 after showing an error, so a failure reads the
     * same as a count of zero.
     */
    public int checkVolumnIsUsed(String id) {
		int count = 0;
		try{
			
			count = new PvolumeClientDelegate(LogonApplication.getUserEntityObject()).fetchVolumnInfoByIds(id);
			
		}catch(VCIException e){
			VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", e);
			return 0;
		}
		return count;
	}
    
    /**
     * Returns the delegate's answer for one id; on error it shows the error and returns false,
     * which delPvolume_actionPerfermed treats as deletable.
     */
    public boolean checkDelIsvalid(String id) {
		boolean res = false;
		try{
			
			res = new PvolumeClientDelegate(LogonApplication.getUserEntityObject()).checkDelIsvalid(id);
			
		}catch(VCIException e){
			VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", e);
			return false;
		}
		return res;
	}
    
    private void rightButton_conform() {
        // Member assignment works on exactly one volume; the dialog opens on that volume, and the
        // table is not refreshed afterwards.
        int len = tablePanel.getSelectedRowIndexs().length;
        if (len == 0) {
            VCIOptionPane.showMessage(this, "请选择文件柜进行成员分\ufffd?");
            return;
        } else if (len > 1) {
            VCIOptionPane.showMessage(this, "一次只能对一个文件柜进行分配人员操作!");
            return;
        }
        PvolumeObject pvolumeObject = tablePanel.getSelectedRowObjects().get(0);
        final PvolumeUserDialog dialog = new PvolumeUserDialog(pvolumeObject);
        dialog.setVisible(true);
    }

}
