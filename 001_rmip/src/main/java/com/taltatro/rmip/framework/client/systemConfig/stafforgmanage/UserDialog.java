/*
 * Modal Swing dialog for entering or editing one user: user name, real name, password with
 * confirmation, specialty, email, description, department, department-leader flag and, when
 * enabled in app config, a security grade. Both constructors store their arguments and call init,
 * which builds the layout and shows the dialog last; because the dialog is modal, the constructor
 * returns only after it closes. When a UserObject is passed, its values are loaded into the fields
 * and the user name is locked. The confirm button is handled by UserActionListener, and the public
 * getters return trimmed field text plus the coded grade and leader flag.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.KPasswordField;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.corba.common.VCIError;
import com.taltatro.mw.client.ClientContextVariable;
import com.taltatro.rmip.allcommon.TransmitTreeObject;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigDetailObject;
import com.taltatro.rmip.framework.client.delegate.AppConfigDetailClientDelegate;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.logon.base.BaseJDialog;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import plm.corba.enumManager.EnumChild;
import plm.corba.enumManager.EnumItem;
import plm.vo.omd.enumManager.ui.EnumClient;

public class UserDialog extends BaseJDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Enum whose children supply the security grades: each child's name is shown in the combo, and
     * its value is what getSecurity returns.
     */
    private static final String ENUM_USERSECURITYENUM = "usersecurityenum";

    /**
     * Children loaded by initSecurityCombo, kept so getSecurity can map a selected name back to
     * its value.
     */
    private EnumChild[] securityEnum;

    private TransmitTreeObject transmitTreeObject;

    private UserTablePanel userTablePanel;

    /**
     * User being edited, or null when built with the constructor that takes no user; initContent,
     * initSecurityCombo and the confirm listener all read it.
     */
    private UserObject userObj;

    /**
     * Passed unchanged to UserActionListener; nothing in this class branches on it.
     */
    private String optType;

    private JLabel nameLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.username", "RMIPFramework", getLocale()));

    public KTextField userNameText = new KTextField();

    private JLabel security = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.security", "RMIPFramework", getLocale()));

    public JComboBox securityCombo = new JComboBox();

    private JLabel passwordLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.password", "RMIPFramework", getLocale()));

    private KPasswordField passwordText = new KPasswordField();

    private JLabel confirmPasswordLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.confpassword", "RMIPFramework",
            getLocale()));

    private KPasswordField confirmPasswordText = new KPasswordField();

    private JLabel trueNameLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.firstname", "RMIPFramework", getLocale()));

    public KTextField trueNameText = new KTextField();

    private JLabel labelSpecialties = new JLabel("专业");

    public JTextField textSpecialties = new JTextField();
    
    // 电子邮箱
    private JLabel emailLabel = new JLabel("电子邮箱");

    public JTextField emailText = new JTextField();

    private JLabel descriptionLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.desc", "RMIPFramework", getLocale()));

    JTextArea descriptionArea = new JTextArea();

    JCheckBox checkBoxLeader = new JCheckBox("部门领导");
    
    private KJButton conformButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.confirm", "RMIPFramework", getLocale()),
            "bullet_blue.png");

    private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", getLocale()),
            "bullet_delete.png");

    private JLabel dept = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.department", "RMIPFramework", getLocale()));

    private JComboBox deptBox = new JComboBox();

    /**
     * Used only by IsUserSecurity to read the userSecuritySwith setting, created with the
     * logged-on user's entity object when the dialog is built.
     */
    private AppConfigDetailClientDelegate confDelegate = new AppConfigDetailClientDelegate(LogonApplication.getUserEntityObject());

    /**
     * Constructor for adding a user: userObj stays null, so initContent loads nothing and no grade
     * is preselected.
     */
    public UserDialog(UserTablePanel userTablePanel, TransmitTreeObject transmitTreeObject, String optType) {
        super(LogonApplication.frame);
        this.setModal(true);
        this.transmitTreeObject = transmitTreeObject;
        this.userTablePanel = userTablePanel;
        this.optType = optType;
        init();
    }

    /**
     * Constructor for editing: userObj has to be set before init runs, because building the
     * content panel reads it to fill the fields and to create the confirm listener.
     */
    public UserDialog(UserTablePanel userTablePanel, TransmitTreeObject transmitTreeObject, UserObject userObj, String optType) {
        super(LogonApplication.frame);
        this.setModal(true);
        this.transmitTreeObject = transmitTreeObject;
        this.userTablePanel = userTablePanel;
        this.userObj = userObj;
        this.optType = optType;
        init();
    }

    /**
     * Puts the title on top, the content panel in the middle and the two buttons at the bottom,
     * sizes the dialog to 550 by 400, and shows it only after every listener and value is in
     * place.
     */
    private void init() {
        JLabel titleLabel = new JLabel();
        titleLabel.setText(LocaleDisplay.getI18nString("rmip.stafforg.menu.staff", "RMIPFramework", getLocale()));
        titleLabel.setIcon(new BundleImage().createImageIcon("user_suit.png"));
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(conformButton);
        bottomPanel.add(cancelButton);

        JPanel contentPanel = initCenterContentPanel();

        JPanel midPanel = new JPanel();
        midPanel.setLayout(new BorderLayout());
        // These two empty 63 by 2 pixel text fields only act as thin strips above and below the
        // content panel.
        JTextField jTextField1 = new JTextField();
        JTextField jTextField2 = new JTextField();
        jTextField1.setPreferredSize(new Dimension(63, 2));
        jTextField2.setPreferredSize(new Dimension(63, 2));
        midPanel.add(jTextField1, BorderLayout.NORTH);
        midPanel.add(jTextField2, BorderLayout.SOUTH);
        midPanel.add(contentPanel, BorderLayout.CENTER);

        this.setLayout(new BorderLayout());
        this.add(titleLabel, BorderLayout.NORTH);
        this.add(midPanel, BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.SOUTH);
        this.initDialogSize(550, 400);
        this.setVisible(true);
    }

    private JPanel initCenterContentPanel() {
        JPanel contentPanel = new JPanel();
        // With a null layout every component is placed by setBounds. Labels sit at x 40 or 270 and
        // are 60 wide, fields start 60 pixels to their right, and rows are 35 pixels apart, so the
        // second row is at y 20 + 35 = 55.
        contentPanel.setLayout(null);
        nameLabel.setBounds(40, 20, 60, 25);
        userNameText.setBounds(100, 20, 160, 25);

        trueNameLabel.setBounds(270, 20, 60, 25);
        trueNameText.setBounds(330, 20, 160, 25);

        passwordLabel.setBounds(40, 55, 60, 25);
        passwordText.setBounds(100, 55, 160, 25);

        confirmPasswordLabel.setBounds(270, 55, 60, 25);
        confirmPasswordText.setBounds(330, 55, 160, 25);
        // Stays disabled until something is typed into the password field; the document listener
        // below turns it on.
        confirmPasswordText.setEnabled(false);

        labelSpecialties.setBounds(40, 90, 60, 25);
        textSpecialties.setBounds(100,90, 390, 25);
        
        emailLabel.setBounds(40, 125, 60, 25);
        emailText.setBounds(100, 125, 390, 25);

        descriptionLabel.setBounds(40, 160, 60, 25);
        JScrollPane jsDescription = new JScrollPane();
        descriptionArea.setLineWrap(true);
        jsDescription.setViewportView(descriptionArea);
        jsDescription.setBounds(new Rectangle(100, 160, 390, 50));

        dept.setBounds(40, 220, 60, 25);
        deptBox.setBounds(100, 220, 300, 25);
        deptBox.setEditable(false);
        KJButton btnDept = new KJButton();
        btnDept.setBounds(410, 220, 80, 25);
        btnDept.setText("选择部门");
        btnDept.setForeground(Color.BLACK);
        // This is a mouse listener, not an action listener, so only a mouse click opens the
        // department picker; activating the button from the keyboard does not.
        btnDept.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                selectDept();
            }

        });
        
        checkBoxLeader.setBounds(100, 255, 160, 25);
        security.setBounds(270, 255, 60, 25);
        securityCombo.setBounds(330, 255, 160, 25);

        // Runs here, after the constructor has set userObj, so an edited user's grade can be
        // preselected while the combo is being filled.
        initSecurityCombo();

        // Each insertion into the password clears the confirmation and enables it only when the
        // password is non-empty. Removals and attribute changes do nothing, so deleting characters
        // leaves the confirmation text and its enabled state as they were.
        passwordText.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                String passwordString = passwordText.getText();
                confirmPasswordText.setText("");
                if ("".equals(passwordString)) {
                    confirmPasswordText.setEnabled(false);
                } else {
                    confirmPasswordText.setEnabled(true);
                }
            }

            public void removeUpdate(DocumentEvent e) {
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        // Receives this dialog, the table panel, the operation type and the edited user, so saving
        // is done in UserActionListener rather than in this class.
        conformButton.addActionListener(new UserActionListener(this, userTablePanel, optType, userObj));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancelButton_ActionPerformed(e);
            }

        });

        contentPanel.add(nameLabel);
        contentPanel.add(userNameText);
        contentPanel.add(passwordLabel);
        contentPanel.add(passwordText);
        contentPanel.add(confirmPasswordLabel);
        contentPanel.add(confirmPasswordText);
        contentPanel.add(trueNameLabel);
        contentPanel.add(trueNameText);
        contentPanel.add(labelSpecialties);
        contentPanel.add(textSpecialties);
        contentPanel.add(emailLabel);
        contentPanel.add(emailText);
        contentPanel.add(descriptionLabel);
        contentPanel.add(jsDescription);
        
        contentPanel.add(checkBoxLeader);
        contentPanel.add(dept);
        contentPanel.add(deptBox);
        contentPanel.add(btnDept);
        // The grade label and combo are added only when the config switch is on; otherwise the
        // combo is still filled but never shown.
        if (IsUserSecurity()) {
            contentPanel.add(security);
            contentPanel.add(securityCombo);
            securityCombo.setEnabled(true);
        }
        // Has to run after the password listener is registered, because initContent loads the
        // stored password (which fires that listener) and then sets the confirmation after it.
        initContent();
        return contentPanel;
    }

    /**
     * Loads the security enum and adds each child's name in enum order. A leading empty entry is
     * added unless the user secret switch is "on", so with the switch on there is no blank choice.
     * The edited user's grade is matched by value and then selected by name; a lookup failure is
     * printed, and the combo keeps whatever was added before it.
     */
    @SuppressWarnings("unchecked")
    private void initSecurityCombo() {
        try {
            this.securityCombo.setEditable(false);
            EnumItem item = EnumClient.getService().getEmItemByName(ENUM_USERSECURITYENUM);
            this.securityEnum = item.children;
            if (!ClientContextVariable.getUserSecretSwith().equals("on"))
                this.securityCombo.addItem("");
            for (EnumChild child : this.securityEnum) {
                this.securityCombo.addItem(child.name);
                if (this.userObj != null && child.value.equals(this.userObj.getSecretGrade())) {
                    this.securityCombo.setSelectedItem(child.name);
                }

            }
        } catch (VCIError e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens DeptingTreeDialog and reads its chosen department, which may be null. The combo gets a
     * fresh model with an empty DeptObject first and the choice second, and the choice is
     * selected; the tooltip shows its name, or nothing when it is null.
     */
    @SuppressWarnings("unchecked")
    private void selectDept() {
        DeptingTreeDialog dialog = new DeptingTreeDialog("1");
        DeptObject deptObj = dialog.getDeptObj();
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(new DeptObject());
        model.addElement(deptObj);
        this.deptBox.setModel(model);
        this.deptBox.setSelectedItem(deptObj);
        this.deptBox.setToolTipText(deptObj == null ? "" : deptObj.getName());
    }

    /**
     * Fills the fields from userObj only when editing, and makes the user name read-only so it
     * cannot be changed.
     */
    private void initContent() {
        if (this.userObj != null) {
            boolean readOnly = false;
            if ("secAdmin".equalsIgnoreCase(ClientContextVariable.getUserName()))
                readOnly = true;
            this.userNameText.setText(userObj.getUserName());
            this.userNameText.setEditable(false);
            // Order matters: setting the password fires the document listener, which clears the
            // confirmation, so the confirmation is filled only afterwards.
            this.passwordText.setText(userObj.getPwd());
            this.confirmPasswordText.setText(userObj.getPwd());
            this.trueNameText.setText(userObj.getTrueName());
            this.textSpecialties.setText(userObj.getSpecialties());
            this.emailText.setText(userObj.getEmail());
            this.descriptionArea.setText(userObj.getDesc());
            // The department comes from the server by user name, not from userObj.
            setDept(this.userObj.getUserName());
            // Any stored value other than "0" counts as leader, matching the "1" or "0" that
            // getIsDeptLeader writes back.
            if (!this.userObj.getIsDeptLeader().equals("0")) {
            	this.checkBoxLeader.setSelected(true);
            }
        }
    }

    /**
     * Asks RightManagementClientDelegate for this one user's departments and shows only the first,
     * in the same two-entry model that selectDept builds. With no department the combo keeps its
     * empty default model; a lookup failure is printed and ignored.
     */
    @SuppressWarnings("unchecked")
    private void setDept(String userName) {
        try {
            DeptObject[] depts = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
                    .fetchDeptByUserNames(new String[] { userName });
            if (depts.length == 0) {
                return;
            }
            DeptObject deptObj = depts[0];
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            model.addElement(new DeptObject());
            model.addElement(deptObj);
            this.deptBox.setModel(model);
            this.deptBox.setSelectedItem(deptObj);
            this.deptBox.setToolTipText(deptObj == null ? "" : deptObj.getName());
        } catch (VCIException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消按钮事件处理.
     *
     * @param e
     */
    private void cancelButton_ActionPerformed(ActionEvent e) {
        this.dispose();
    }

    /**
     * Maps the selected grade name back to its enum value by scanning securityEnum in order;
     * returns "" for the blank entry or when no child's name matches.
     */
    public String getSecurity() {
        String selItem = (String) this.securityCombo.getSelectedItem();
        if (selItem != "") {
            for (EnumChild child : this.securityEnum) {
                if (child.name.equals(selItem)) {
                    return child.value;
                }
            }
        } else {
            return "";
        }
        return "";
    }

    /**
     * This getter and the ones below return trimmed text, so leading or trailing spaces in names,
     * passwords or email never reach the caller.
     */
    public String getUserNameText() {
        return this.userNameText.getText().trim();
    }

    public String getPasswordText() {
        return this.passwordText.getText().trim();
    }

    public String getConformPwdText() {
        return this.confirmPasswordText.getText().trim();
    }

    public String gettrueNameText() {
        return this.trueNameText.getText().trim();
    }
    
    public String getSpecialtiesText() {
        return this.textSpecialties.getText().trim();
    }

    public String getEmailText() {
        return this.emailText.getText().trim();
    }

    public String getDescriptionArea() {
        return this.descriptionArea.getText().trim();
    }

    public TransmitTreeObject getTransmitTreeObject() {
        return transmitTreeObject;
    }

    /**
     * Returns the combo itself. Its selected item is the chosen DeptObject, the empty placeholder
     * DeptObject, or null if no department was ever set.
     */
    public JComboBox getDeptBox() {
        return this.deptBox;
    }

    /**
     * True only when the userSecuritySwith config value equals "on", ignoring case; a failed
     * lookup is printed and treated as off, which hides the grade field.
     */
    private Boolean IsUserSecurity() {
        try {
            AppConfigDetailObject confDetail = confDelegate.getAppConfigDetailByKey("userSecuritySwith");
            if (confDetail.getValue().equalsIgnoreCase("on")) {
                return true;
            } else
                return false;
        } catch (VCIException e) {
            e.printStackTrace();
            return false;
        }
    }
 //0不是部门领导，1是部门领导
    public String getIsDeptLeader() {
    	return checkBoxLeader.isSelected()?"1":"0";
    }
    
}
