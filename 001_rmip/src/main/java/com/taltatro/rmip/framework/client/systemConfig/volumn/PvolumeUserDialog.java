/*
 * Modal dialog for assigning users to a volume. Two list models are filled at start from the
 * delegate with type 0 (candidates) and type 1 (members). The > and < buttons move the selected
 * users between the models through one shared helper, and only confirm writes anything: it sends
 * the member model's ids in list order. Cancel discards every move, since moves change only the
 * models.
 */
package com.taltatro.rmip.framework.client.systemConfig.volumn;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.framework.client.systemConfig.volumn.object.PvolumeObject;
import com.taltatro.rmip.logon.base.BaseJDialog;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * 文件柜分配人员：左侧为可分配的用户，右侧为文件柜的成员，确定后保存成员
 */
public class PvolumeUserDialog extends BaseJDialog
{
	private static final long serialVersionUID = 1L;

	/** fetchUserInfoByPvolumeId 的 type：0 可分配的用户，1 文件柜的成员 */
	private static final int CANDIDATES = 0;

	private static final int MEMBERS = 1;

	private PvolumeObject pvolumeObject;

	/**
	 * A single client delegate serves both the initial loads and the save.
	 */
	private RightManagementClientDelegate delegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());

	DefaultListModel<UserObject> candidateModel = new DefaultListModel<UserObject>();

	DefaultListModel<UserObject> memberModel = new DefaultListModel<UserObject>();

	JList<UserObject> candidateList = new JList<UserObject>(candidateModel);

	JList<UserObject> memberList = new JList<UserObject>(memberModel);

	KJButton addButton = new KJButton(">");

	KJButton removeButton = new KJButton("<");

	KJButton conformButton = new KJButton("确定", "bullet_blue.png");

	private KJButton cancelButton = new KJButton("取消", "bullet_delete.png");

	public PvolumeUserDialog(PvolumeObject pvolumeObject)
	{
		// The third argument makes the dialog modal, with the volume name in its title.
		super(LogonApplication.frame, "文件柜分配人员：" + pvolumeObject.getName(), true);
		this.pvolumeObject = pvolumeObject;
		init();
	}

	private void init()
	{
		try
		{
			// Both lists load before the layout is built. On error, users already added stay, and
			// the dialog is still laid out and usable.
			for (UserObject user : delegate.fetchUserInfoByPvolumeId(pvolumeObject.getId(), CANDIDATES))
			{
				candidateModel.addElement(user);
			}
			for (UserObject user : delegate.fetchUserInfoByPvolumeId(pvolumeObject.getId(), MEMBERS))
			{
				memberModel.addElement(user);
			}
		}
		catch (VCIException e)
		{
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
		JScrollPane candidatePane = new JScrollPane(candidateList);
		candidatePane.setBorder(new TitledBorder("可分配人员"));
		JScrollPane memberPane = new JScrollPane(memberList);
		memberPane.setBorder(new TitledBorder("已分配人员"));
		// A 2×1 grid stacks > above < with 5-pixel gaps.
		JPanel movePanel = new JPanel(new GridLayout(2, 1, 5, 5));
		movePanel.add(addButton);
		movePanel.add(removeButton);
		JPanel listPanel = new JPanel(new BorderLayout(5, 5));
		listPanel.add(candidatePane, BorderLayout.WEST);
		listPanel.add(movePanel, BorderLayout.CENTER);
		listPanel.add(memberPane, BorderLayout.EAST);
		// Both lists get the same 200×300 preferred size, so the east and west sides match in
		// width.
		candidatePane.setPreferredSize(new Dimension(200, 300));
		memberPane.setPreferredSize(new Dimension(200, 300));
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(conformButton);
		bottomPanel.add(cancelButton);
		this.setLayout(new BorderLayout());
		this.add(listPanel, BorderLayout.CENTER);
		this.add(bottomPanel, BorderLayout.SOUTH);

		// The same helper serves both directions with the source and target swapped.
		addButton.addActionListener(e -> move(candidateList, candidateModel, memberModel));
		removeButton.addActionListener(e -> move(memberList, memberModel, candidateModel));
		conformButton.addActionListener(e -> save());
		cancelButton.addActionListener(e -> dispose());
		initDialogSize(520, 400);
	}

	/**
	 * 把列表中选中的用户移到另一边
	 */
	private void move(JList<UserObject> from, DefaultListModel<UserObject> fromModel, DefaultListModel<UserObject> toModel)
	{
		// Removing from fromModel inside the loop works because getSelectedValuesList returns a
		// new list. removeElement drops only the first equal element.
		for (UserObject user : from.getSelectedValuesList())
		{
			fromModel.removeElement(user);
			toModel.addElement(user);
		}
	}

	private void save()
	{
		// The saved set is exactly the members list at save time, in its order; an empty list
		// sends an empty array, so no members are sent.
		String[] userIds = new String[memberModel.size()];
		for (int i = 0; i < userIds.length; i++)
		{
			userIds[i] = memberModel.get(i).getId();
		}
		try
		{
			delegate.savePvolume(pvolumeObject.getId(), userIds);
		}
		catch (VCIException e)
		{
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			// On error the dialog stays open, so the user can retry or cancel.
			return;
		}
		// The dialog closes only after a save that did not throw.
		dispose();
	}
}
