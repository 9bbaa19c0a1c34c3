package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.listeners;

import com.taltatro.base.common.process.QANProcessBar;
import com.taltatro.base.common.process.QANProcessBarFrame;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.ui.excel.ExcelDocumentUtils;
import com.taltatro.base.ui.excel.SheetDataSet;
import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJOptionPane;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.MachSecurityInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.delegate.UserEntityClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.MachSecurityImportDialog;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

import plm.corba.enumManager.EnumChild;
import plm.corba.enumManager.EnumItem;
import plm.vo.omd.enumManager.ui.EnumClient;

/**
 * Handles the two buttons of the import dialog. Select adds an Excel file to the dialog's list.
 * Save reads the rows of all listed files and sends them to the service in one batch.
 */
public class MachSecurityImportActionListener extends JPanel implements ActionListener {

        private static final long serialVersionUID = 1L;

        private static final String ENUM_SECURITYGRADE = "Enumsecretgrade";

        // 拥有者dialog
        private MachSecurityImportDialog ownerDialog = null;

        // 设备密级的集合
        private ArrayList<MachSecurityInfo> msInfos = new ArrayList<>();

        // 当前登陆用户
        private String userName = LogonApplication.getUserEntityObject().getUserName();

        /**
         * 密级级别&枚举映射
         * <key, value>-><密级文本> <密级级别int>
         */
        private Map<String,Integer> mapSecurityValue = new HashMap<>();

        public MachSecurityImportActionListener(MachSecurityImportDialog dialog) {
            super();
            this.ownerDialog = dialog;
            // The grade map is filled once per listener. If the enum lookup fails, the map stays
            // empty and every text grade becomes 0.
            initSecurityMap();
        }

        /**
         * 功能说明: 无参构造函数
         */
        public MachSecurityImportActionListener() {
                initSecurityMap();
        }

        /**
         * 功能说明: 初始化密级枚举数据
         */
        private void initSecurityMap() {
                try {
                        EnumItem item = EnumClient.getService().getEmItemByName(ENUM_SECURITYGRADE);
                        //密级映射封装
                        for (EnumChild child : item.children) {
                                // Each child value of the grade enum must be an integer string, or
                                // NumberFormatException leaves the constructor.
                                Integer value = Integer.valueOf(child.value);
                                mapSecurityValue.put(child.name, value);
                        }
                } catch (VCIError e) {
                    e.printStackTrace();
                }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
                String actionCommand = e.getActionCommand();
                // Buttons are told apart by comparing the event's action command with the dialog's
                // buttons. A command matching neither is ignored.
                if (actionCommand.equals(ownerDialog.getBtnSave().getActionCommand())) {
                        LinkedList<File> selectedFiles = ownerDialog.getSelectedFiles();
                        if (selectedFiles == null || selectedFiles.isEmpty()) {
                                VCIOptionPane.showMessageDialog(LogonApplication.frame, "未选择文件！");
                                return;
                        }
                        // Cleared before each save so a repeated save does not resend rows
                        // collected by an earlier run.
                        msInfos.clear();
                        // 开始自动获取excel数据
                        save();
                } else if (actionCommand.equals(ownerDialog.getBtnSelect().getActionCommand())) {
                        getFile();
                }
        }

        /**
         * 功能说明: 在后台线程中导入数据，并显示进度条
         */
        private void save() {
                final QANProcessBarFrame frame = new QANProcessBarFrame();
                // Reading and saving run off the event thread so the progress bar keeps updating.
                Thread t = new Thread() {
                        @Override
                        public void run() {
                                boolean b = false;
                                //设置进度条显示， 不需要显示百分数，只要显示文本即可
                                frame.setContent("正在进行处理数据,请稍等......");
                                try {
                                        b = importData(frame);
                                } catch (VCIError e) {
                                        frame.setProcessBarCancel(true);
                                        VCIOptionPane.showMessageDialog(LogonApplication.frame, e.error_code);
                                        return;
                                } catch (VCIException e) {

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }  finally {
                                        // This block runs on every path, including after the
                                        // VCIError return. On VCIError the error code is shown and
                                        // then the failure message as well. VCIException and
                                        // IOException also end in the failure message, because b
                                        // stays false.
                                        frame.setProcessBarCancel(true);
                                        if (b) {
                                                VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入成功！");
                                                ownerDialog.dispose();
                                        } else {
                                                VCIOptionPane.showMessageDialog(LogonApplication.frame, "导入失败！");
                                        }
                                }
                        }
                };
                QANProcessBar bar = new QANProcessBar(t, frame, frame, "导入机器密级数据......", false);
                bar.setVisible(true);
        }

        /**
         * 功能说明: 导入数据
         * @param frame
         * @throws VCIError
         * @throws VCIException
         * @throws IOException
         */
        private boolean importData(QANProcessBarFrame frame) throws VCIError, VCIException, IOException {

                frame.setContent("正在获取机器密级数据......");
                // 封装数据
                // 1.封装EXCEL数据
                frame.setContent("正在收集表单数据......");
                // collectionDatas only ever returns true or throws, so this early return is not
                // reached with the code as shown.
                boolean isSuccess = collectionDatas();
                if (!isSuccess) {
                        return false;
                }
                // 2.保存机器密级信息
                frame.setContent("正在导入机器密级信息......");
                boolean b = this.importExcelData();
                return b;
        }

        /**
         * 功能说明: 收集数据 获取值返回
         * @return
         */
        private boolean collectionDatas() throws VCIError, IOException {
                List<File> selectedFiles = ownerDialog.getSelectedFiles();
                // 获取已经存在的设备密级ip列表，不能提交相同的
                MachSecurityInfo[] oldInfos = ClientSession.getFrameworkService().getAllMachSecurity();

                // Holds only the IPs already stored on the server. IPs read from the files are not
                // added, so the same IP appearing twice in the files is not skipped.
                List<String> lstIP = new ArrayList<>();
                for (MachSecurityInfo info : oldInfos) {
                        lstIP.add(info.ipAddress);
                }

                UserEntityObject user = LogonApplication.getUserEntityObject();

                for (File f : selectedFiles) {
                        List<SheetDataSet> sheetDataSets = this.getFileList(f);
                        if (sheetDataSets == null || sheetDataSets.isEmpty())
                                continue;

                        for (SheetDataSet sheet : sheetDataSets) {
                                if (sheet == null || sheet.getDataSet() == null || sheet.getDataSet().size() <= 1) {
                                        continue;
                                }
                                // 获取数据List
                                List<String[]> dataSet = sheet.getDataSet();
                                // Row 0 is treated as the header. Sheets with at most one row are
                                // passed over above. Each data row needs at least four columns,
                                // indexes 0 to 3.
                                for (int i = 1; i < dataSet.size(); i++) {
                                        String[] data = dataSet.get(i);

                                        // IP为空不插入，已经存在的IP不插入
                                        if (data[0] == null || data[0].trim().equals("") || lstIP.contains(data[0]))
                                                continue;

                                        // 封装最后数据
                                        String id = new ObjectUtility().getNewObjectID36();
                                        // MAC address and both times are sent as empty strings.
                                        // Creator and modifier are both the login user.
                                        MachSecurityInfo msInfo = new MachSecurityInfo();
                                        msInfo.id = id;
                                        msInfo.ipAddress = data[0];
                                        msInfo.name = data[1];
                                        msInfo.secretGrade = this.getSecretGrade(data[2]);
                                        msInfo.desc = data[3];
                                        msInfo.macAddress = "";
                                        msInfo.creator = user.getUserName();
                                        msInfo.createTime = "";
                                        msInfo.modifier = user.getUserName();
                                        msInfo.modifyTime = "";
                                        msInfos.add(msInfo);
                                }
                        }
                }
                return true;
        }

        /**
         * 功能说明: 密级文本与密级枚举值映射
         * @param text
         * @return
         */
        private int getSecretGrade(String text) {
                // Numeric text is used as the grade directly, e.g. "3" gives 3. Other text is
                // looked up by enum name. Null, empty or unknown text gives 0. A digit string
                // beyond int range throws NumberFormatException.
                if (StringUtils.isNumeric(text)) {
                        return Integer.parseInt(text);
                }
                if (mapSecurityValue.containsKey(text)) {
                        return mapSecurityValue.get(text);
                }
                return 0;
        }

        /**
         * 功能说明: 导入excel数据
         * @return
         * @throws VCIError
         */
        private boolean importExcelData() throws VCIError {
                UserEntityObject user = LogonApplication.getUserEntityObject();
                UserEntityInfo userInfo = UserEntityClientDelegate.changeUserEntityToInfo(user);
                // All collected rows go in a single call, and the service's boolean becomes the
                // import result. An empty list is still sent.
                return ClientSession.getFrameworkService().batchSaveMachSecurity(msInfos.toArray(new MachSecurityInfo[0]),
                        userInfo);
        }

        /**
         * 功能说明: 获取被选中的文件
         * @return
         */
        private LinkedList<File> getSelectedFiles() {
                Object[] objs = this.ownerDialog.getSelectedDatas();
                LinkedList<File> selectedFiles = new LinkedList<File>();
                // Every selected entry must be a File, or the cast throws ClassCastException.
                for (Object obj : objs) {
                        selectedFiles.add((File) obj);
                }
                return selectedFiles;
        }

        /**
         * 功能说明: 获取文件信息
         * @param f
         * @return
         * @throws VCIError
         * @throws IOException
         */
        private List<SheetDataSet> getFileList(File f) throws VCIError, IOException {
                BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(f));
                String name = f.getName();
                List<SheetDataSet> sheetDataSets = ExcelDocumentUtils.readExcelDocument(name, fileInputStream);
                return sheetDataSets;
        }

        /**
         * 功能说明:获取文件
         */
        private void getFile() {
                // Read mode skips the rename check in getRequiredFile.
                File f = getRequiredFile(true);
                if (f == null) {
                        return;
                }
                ArrayList<File> lists = this.ownerDialog.getLists();
                // File equality compares paths, so the same path cannot be listed twice.
                if (lists.contains(f)) {
                        VCIOptionPane.showMessageDialog(LogonApplication.frame, "文件重复，请重新选择！");
                        return;
                }
                lists.add(f);
                ownerDialog.refreshTableData();
        }

        /**
         * 功能说明: 获取文件路径
         * @param isRead
         * @return
         */
        private File getRequiredFile(boolean isRead) {
                File files = getExcelFile();
                if (files == null) {
                        return null;
                }
                String fileName = files.getAbsolutePath();
                if (!isRead) {
                        // Write mode only. An existing file is renamed to its own path to test
                        // whether another program holds it. On failure the user picks again until
                        // a file passes or the chooser is cancelled, which returns null.
                        while (files.exists()) {
                                if (!files.renameTo(new File(fileName))) {
                                        VCIJOptionPane.showMessageDialog(null, "另一个程序正在使用此文件，进程无法访问，请重新选择！");
                                        files = null;
                                        while (true) {
                                                if (files != null) {
                                                        fileName = files.getAbsolutePath();
                                                        break;
                                                }
                                                files = getExcelFile();
                                                if (files == null) {
                                                        return null;
                                                }
                                        }
                                } else {
                                        break;
                                }
                        }
                }
                return files;
        }

        public String[] getExcel() {
                return null;
        }

        /**
         * 功能说明: 选择excel文件
         * @return
         */
        private File getExcelFile() {
                File file = null;
                String filePath = VCISwingUtil.getExcelFileURL(this.ownerDialog, true, "");
                // A null path means the chooser was cancelled.
                if (filePath != null) {
                        file = new File(filePath);
                }
                return file;
        }
}
