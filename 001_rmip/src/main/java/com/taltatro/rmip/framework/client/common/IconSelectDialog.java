/*
 * Shows a dialog of selectable icons whose names come from a comma-separated localized string,
 * each as a radio button paired with an image label, and applies the chosen icon to a target
 * button or label. Construction builds the panels, wires the listeners, then preselects the radio
 * matching the target button's current icon. Radio clicks record the chosen icon's file name. OK
 * copies that icon to the target and closes the dialog. Cancel only closes it.
 */
package com.taltatro.rmip.framework.client.common;

import com.taltatro.base.ui.image.bundle.BundleImage;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.rmip.framework.client.util.ClientHelper;
import com.taltatro.rmip.logon.base.BaseJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class IconSelectDialog extends BaseJDialog {
	
	private static final long serialVersionUID = -4411155196219867954L;

	private List<String> allIcons = new LinkedList<String>();
	/**
	 * Maps each icon name to its position in allIconRbtns, so a name can be turned back into its
	 * radio button; if a name appears twice, the later index replaces the earlier.
	 */
	private HashMap<String, Integer> iconIndexs = new LinkedHashMap<String, Integer>();
	private List<JRadioButtonExt> allIconRbtns = new LinkedList<JRadioButtonExt>();
	
	private KJButton btnOk = new KJButton(getI18nString("btnOk"), "ok.gif");
	private KJButton btnCancel = new KJButton(getI18nString("btnCancel"), "cancel.gif");
	
	private String type;
	private JButton button;
	
	private JLabel lab;
	
	/**
	 * File name of the selected icon; it stays empty until a radio is clicked or preselected, and
	 * ok() does nothing while it is empty.
	 */
	private String cruurentSelectedIcon = "";
	
	//图片标识
	private BundleImage bundleImage = new BundleImage();
	
	
	public IconSelectDialog(JDialog dialog, String title, boolean isModel, String type, JButton button) {
		super(dialog, title, isModel);
		this.type = type;
		this.button = button;
		init();
	}
	
	public IconSelectDialog(Frame frame, String title, boolean isModel, JLabel lab) {
		super(frame, title, isModel);
		this.type = type;
		this.lab = lab;
		init();
	}
	
	public  IconSelectDialog(String title, boolean isModel, String type, JButton button){
		super((JDialog) null, title, isModel);
		this.button = button;
		init();
	}
	
	private void init() {
		setSize(new Dimension(320,345));
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Position uses fixed offsets rather than the dialog size: a 1920x1080 screen gives
		// (1630/2, 855/2) = (815, 427).
		setLocation((screenSize.width - 290) / 2,(screenSize.height - 225) / 2);
		initControl();
		initActionListener();
		// Runs after initControl because iconIndexs and allIconRbtns are filled only while the
		// panel is built. The icon's string form is cut after its last "/", so "a/b/ok.gif"
		// becomes "ok.gif". With no "/", lastIndexOf gives -1 and the whole string is kept.
		if (button != null && button.getIcon() != null) {
			String btnIcon = button.getIcon().toString();
			btnIcon = btnIcon.substring(btnIcon.lastIndexOf("/") + 1);
			if (iconIndexs.containsKey(btnIcon)) {
				cruurentSelectedIcon = btnIcon;
				allIconRbtns.get(iconIndexs.get(btnIcon)).setSelected(true);
			}
		}
	}
	
	private void initControl() {
		setLayout(new BorderLayout());
		
		JPanel palIcons = getIconsPanel();
		add(palIcons, BorderLayout.CENTER);
		
		JPanel palBtns = new JPanel();
		palBtns.add(btnOk);
		palBtns.add(btnCancel);
		add(palBtns, BorderLayout.SOUTH);
	}
	
	private JPanel getIconsPanel() {
		JPanel pal = new JPanel();
		pal.setBackground(Color.white);
		pal.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		loadSupportedIcons(pal);
		
		setBackground(Color.white);
		return pal;
	}
	
	private void loadSupportedIcons(JPanel pal) {
		String[] icons = getI18nString("allSupprotedIcons").split(",");
		ButtonGroup btnGrp = new ButtonGroup();
		int index = 0;
		for (String icon : icons) {
			// Each label holds the image and is linked both ways with its radio, so the click
			// handler can read the icon from the radio's label.
			JLabelExt lbl = new JLabelExt(bundleImage.createImageIcon(icon));
			lbl.setBackground(Color.white);
			JRadioButtonExt rbtn = new JRadioButtonExt(lbl);
			lbl.setRbtn(rbtn);
			rbtn.setBackground(Color.white);
			// The shared group keeps at most one icon selected at a time.
			btnGrp.add(rbtn);

			allIcons.add(icon);
			allIconRbtns.add(rbtn);
			iconIndexs.put(icon, index++);

			rbtn.addActionListener(iconRbtnAction);
			
			pal.add(rbtn);
			pal.add(lbl);
		}
	}
	private String getI18nString(String spCode) {
		// Keys are prefixed with the runtime class name, for example "...IconSelectDialog.btnOk",
		// and looked up for the dialog's locale.
		return ClientHelper.getI18nStringForFramework(this.getClass().getName() + "." + spCode, getLocale());
	}
	
	private void initActionListener() {
		btnOk.addActionListener(okAction);
		btnCancel.addActionListener(cancelAction);
	}

	private ActionListener iconRbtnAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			iconRbtnAction(e);
		}
	};
	
	private ActionListener okAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			ok();
		}
	};
	
	private ActionListener cancelAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			close();
		}
	};
	
	private void iconRbtnAction(ActionEvent e) {
		JRadioButtonExt rbtn = (JRadioButtonExt) e.getSource();
		// Gets the name the same way init() does, from the paired label's icon text after the last
		// "/", so names match the keys of iconIndexs.
		String icon = rbtn.getLbl().getIcon().toString();
		icon = icon.substring(icon.lastIndexOf("/") + 1);
		cruurentSelectedIcon = icon;
	}
	
	private void ok() {
		if (!cruurentSelectedIcon.equals("")) {
			// A target button takes precedence, and the label is used only when no button was
			// given. With no selection the dialog stays open.
			if (button != null) {
				button.setIcon(bundleImage.createImageIcon(cruurentSelectedIcon));
			}
			else if (lab != null) {
				lab.setIcon(bundleImage.createImageIcon(cruurentSelectedIcon));
			}
			close();
		}
	}
	
	private void close() {
		this.dispose();
		this.setVisible(false);
	}
	
	public String getSelectedIcon() {
		return cruurentSelectedIcon;
	}
	
	/**
	 * Radio button that keeps a reference to its image label, since the radio itself shows no
	 * icon.
	 */
	class JRadioButtonExt extends JRadioButton {

		private static final long serialVersionUID = 103883668562849532L;
		private JLabel lbl;

		public JLabel getLbl() {
			return lbl;
		}

		public void setLbl(JLabel lbl) {
			this.lbl = lbl;
		}

		public JRadioButtonExt(JLabel lbl) {
			this.lbl = lbl;
		}
	}
	class JLabelExt extends JLabel {
		private static final long serialVersionUID = -958222271031558762L;
		private JRadioButtonExt rbtn;
		
		public JRadioButtonExt getRbtn() {
			return rbtn;
		}
		public void setRbtn(JRadioButtonExt rbtn) {
			this.rbtn = rbtn;
		}
		
		public JLabelExt(ImageIcon icon) {
			super(icon);
		}
		
	}
}
