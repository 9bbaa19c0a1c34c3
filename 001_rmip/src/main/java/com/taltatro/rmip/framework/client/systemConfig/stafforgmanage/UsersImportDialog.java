/*
 * Modal dialog for importing users from chosen files, with a select button on top, a one-column
 * table of files in the middle and a submit button below. One
 * UsersExcelImportDialogActionListener, created with this dialog, handles all the buttons, and it
 * reads or replaces the file list, the selection and the department map through the accessors. The
 * constructor only stores the UserTablePanel, so init must be called to build the UI before the
 * table or getSelectedFiles is used.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJDialog;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.VCIJScrollPane;
import com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.base.ui.swing.components.table.VCIJTableNode;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.mw.client.ClientContextVariable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class UsersImportDialog extends VCIJDialog {

    private static final long serialVersionUID = 6400165410571370254L;

    /**
     * Feeds the file list to the table as one special column whose cells show each file's name.
     */
    class MyDataProvider extends AbstractVCIJTableDataProvider<File> {
        
        public int getTotal() {
            return total;
        }
        String strs[] = null;
        
        /**
         * Sets strs as a side effect; getNewRowNode loops over strs, so this method must run
         * before any row is built.
         */
        public String[] getSpecialColumns() {
            strs = new String[1];
            strs[0] = "文件";
            return strs;
        }

        @Override
        public VCIJTableNode<File> getNewRowNode(File file) {
            VCIJTableNode<File> node = new VCIJTableNode<File>(file);
            for (String f : strs) {
                node.setPropertyValue(f, file.getName());
            }
            return node;
        }

        /**
         * Ignores start and count and returns every file in lists; paging is turned off in
         * getCenterPanel, so the table shows the whole list at once. It reads the field on each
         * call, so a list swapped in by setLists is picked up the next time data is fetched.
         */
        @Override
        public File[] getDatas(int start, int count) {
            return lists.toArray(new File[0]);
        }
    }

    /**
     * One listener instance, built with this dialog, is passed to all three buttons below.
     */
    private UsersExcelImportDialogActionListener actionListener = new UsersExcelImportDialogActionListener(this);
    private VCIJButton btnSave = VCISwingUtil.createVCIJButton("save", "提交", "save", "accept.png",
            actionListener);
    private VCIJButton btnExport = VCISwingUtil.createVCIJButton("export", "导出Excel模板", "导出Excel模板", "search.png",
            actionListener);
    
    private VCIJButton btnSelect = VCISwingUtil.createVCIJButton("select", "选择导入文件", "选择导入文件", "search.png",
            actionListener);

    /**
     * Files shown in the table, in insertion order; the listener reaches this list through
     * getLists and setLists.
     */
    private ArrayList<File> lists = new ArrayList<File>();

    private Object[] selectedDatas = null;

    private UserTablePanel actionExecute = null;

    /**
     * String map kept for the listener through getAllDept and setAllDept; this class never fills
     * or reads it itself.
     */
    private HashMap<String,String> allDept = new HashMap<String,String> ();

    public UsersImportDialog(UserTablePanel userTablePanel) {
        super(ClientContextVariable.getFrame(), true);
        this.actionExecute = userTablePanel;
    }

    public void init() {
        setTitle("成员导入");
        this.setLayout(new BorderLayout());
        this.add(getNorthPanel(), BorderLayout.NORTH);
        this.add(new VCIJScrollPane(getCenterPanel()), BorderLayout.CENTER);
        this.add(getSouthButtonPanel(), BorderLayout.SOUTH);
    }
    private VCIJPanel getNorthPanel() {
        VCIJPanel pal = new VCIJPanel();
        pal.setLayout(new FlowLayout());
        pal.add(btnSelect, BorderLayout.CENTER);
        return pal;
    }
    VCIJTablePanel<File> tablePanel = null;
    private VCIJTablePanel<File> getCenterPanel() {
        MyDataProvider dataProvider = new MyDataProvider();
        tablePanel = new VCIJTablePanel<File>(dataProvider);
        tablePanel.setColumnDefaultWidth(500);
        tablePanel.setShowPaging(false);
        tablePanel.setShowExport(false);
        tablePanel.buildTablePanel();
        return tablePanel;
    }
    
    private VCIJPanel getSouthButtonPanel() {
        VCIJPanel pal = new VCIJPanel();
        pal.setLayout(new FlowLayout());
        pal.add(btnSave);
        btnSave.setEnabled(true);
        return pal;
    }
    /**
     * Valid only after init, because tablePanel is created in getCenterPanel; returns the File
     * objects of the highlighted rows.
     */
    public LinkedList<File> getSelectedFiles(){
        LinkedList<File> selectedFiles = tablePanel.getSelectedRowObjects();
        return selectedFiles;
    }
    
    public VCIJButton getBtnSave() {
        return btnSave;
    }

    public VCIJButton getBtnExport() {
        return btnExport;
    }


    public UserTablePanel getActionExecute() {
        return actionExecute;
    }

    public void setActionExecute(UserTablePanel actionExecute) {
        this.actionExecute = actionExecute;
    }

    public Object[] getSelectedDatas() {
        return selectedDatas;
    }

    public VCIJButton getBtnSelect() {
        return btnSelect;
    }

    public void setSelectedDatas(Object[] selectedDatas) {
        this.selectedDatas = selectedDatas;
    }
    public ArrayList<File> getLists() {
        return lists;
    }

    public void setLists(ArrayList<File> lists) {
        this.lists = lists;
    }

    public HashMap<String,String> getAllDept() {
        return allDept;
    }

    public void setAllDept(HashMap<String,String> allDept) {
        this.allDept = allDept;
    }
}
