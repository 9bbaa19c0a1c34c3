/*
 * Handles the add, edit and delete buttons of the machine security level dialog, picking the
 * action from a type string fixed at construction. The add path runs a validation check, converts
 * the logged-on user into an info object, and passes it with the dialog's data to the framework
 * service's save call. On success it closes the dialog and reloads the owning table panel. On
 * failure it shows the error and leaves both untouched.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.listeners;

import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.MachSecurityInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.delegate.UserEntityClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.MachSecurityDialog;
import com.taltatro.rmip.framework.client.systemConfig.stafforgmanage.MachSecurityPanel;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Each instance serves one button: the dialog, table panel, data object and action type are all
 * bound when it is created.
 */
public class MachSecurityActionListener extends JPanel implements ActionListener {
        private static final long serialVersionUID = 1L;
        /**
         * 对应的机器密级信息dialog面板
         */
        private MachSecurityDialog dialog = null;

        private MachSecurityPanel tablePanel = null;

        /**
         * 事件类型
         */
        private String type = null;

        /**
         * 用户名
         */
        private String userName = LogonApplication.getUserEntityObject().getUserName();

        private UserObject logonUserInfo;

        private MachSecurityInfo dataInfo;

        /**
         * The dialog is disposed and the table refreshed by this listener, so both must be the
         * live instances the button belongs to.
         */
        public MachSecurityActionListener(MachSecurityDialog dlg, MachSecurityPanel table, String evttype,
                MachSecurityInfo info) {
                super();
                this.dialog = dlg;
                this.tablePanel = table;
                this.dataInfo = info;
                this.type = evttype;
        }

        /**
         * 事件响应
         * @param e
         */
        @Override
        public void actionPerformed(ActionEvent e) {
                // The match ignores case, so "ADD" also selects add; an unknown type does nothing,
                // and a null type throws NullPointerException.
                if (type.equalsIgnoreCase("add")) {
                        this.add_actionPerformed();
                } else if (type.equalsIgnoreCase("edit")) {
                        this.edit_actionPerformed();
                } else if (type.equalsIgnoreCase("delete")) {
                        this.delete_actionPerformed();
                }
        }

        /**
         * 增加设备密级
         */
        private void add_actionPerformed() {
                // Validation runs before any remote call, so a failed check sends nothing to the
                // server.
                if (!checkMachSecurity()) {
                        return;
                }

                try {
                        // The save call takes the user as an info object, so the session's user
                        // entity is converted first.
                        UserEntityInfo userInfo = UserEntityClientDelegate.changeUserEntityToInfo(
                                LogonApplication.getUserEntityObject());
                        ClientSession.getFrameworkService().saveMachSecurity(this.dataInfo, userInfo);
                } catch (VCIError e) {
                        // Returning here keeps the dialog open and skips the refresh, so the user
                        // can correct the input and retry.
                        VCIOptionPane.showError(LogonApplication.frame, e);
                        return;
                }
                // The dialog is closed before the refresh, so the table then reloads and shows the
                // saved record.
                this.dialog.dispose();
                this.tablePanel.refreshTableData();
        }

        /**
         * 编辑设备密级
         */
        private void edit_actionPerformed() {
                ;
        }

        /**
         * 删除设备密级
         */
        private void delete_actionPerformed() {
                ;
        }

        /**
         * 功能说明: 校验设备密级信息
         * @return
         */
        private boolean checkMachSecurity() {
                return false;
        }
}
