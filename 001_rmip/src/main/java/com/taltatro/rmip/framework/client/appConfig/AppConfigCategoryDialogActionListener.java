/*
 * Handles the category dialog's buttons by looking up each action command in a map of handlers;
 * only "confirm" is registered. Confirm reads the dialog's values, rejects an empty name, and then
 * saves or updates through a new client delegate. On success it closes the dialog and refreshes
 * the owning panel's table.
 */
package com.taltatro.rmip.framework.client.appConfig;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigCategoryObject;
import com.taltatro.rmip.framework.client.delegate.AppConfigCategoryClientDelegate;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * 配置项分类信息修改对话框按钮功能响应类
 *
 */
public class AppConfigCategoryDialogActionListener implements ActionListener
{

	private AppConfigCategoryDialog dialog = null;
	private LinkedHashMap<String, Runnable> actionMaps = new LinkedHashMap<String, Runnable>();

	public AppConfigCategoryDialogActionListener(AppConfigCategoryDialog dialog)
	{
		this.dialog = dialog;
		initActionMap();
	}

	private void initActionMap()
	{
		actionMaps.put("confirm", new Runnable()
		{

			@Override
			public void run()
			{
				saveOrUpdateConfig();
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String key = e.getActionCommand();
		// Commands with no entry in the map are ignored.
		if (actionMaps.containsKey(key))
			actionMaps.get(key).run();
	}

	/**
	 * 保存或者更新配置项分类信息
	 */
	private void saveOrUpdateConfig()
{
		AppConfigCategoryObject obj = dialog.getConfigDetail();
		boolean isValid = check(obj);
		if (!isValid)
			return;
		boolean rs = false;
		// An empty ID marks a category not yet stored; any other ID is updated in place.
		if (obj.getId().equals(""))
			rs = saveAppConfigCategory(obj);
		else
			rs = updateAppConfigCategory(obj);
		// On failure the dialog stays open with its edits, so the user can retry.
		if (rs)
	{
			dialog.dispose();
			// The dialog's panel reference stays valid after dispose, so the table can still be
			// refreshed here.
			dialog.getAppConfigCategoryPanel().getTablePanel().refreshTableData();
		}
	}

	/**
	 * 保存系统配置项分类
	 * @param obj AppConfigCategoryObject
	 * @return boolean
	 */
	private boolean saveAppConfigCategory(AppConfigCategoryObject obj)
{
		boolean rs = false;
		try
	{
			AppConfigCategoryClientDelegate delegate = new AppConfigCategoryClientDelegate(LogonApplication.getUserEntityObject());
			String id = delegate.saveAppConfigCategory(obj);
			// Records the server-assigned ID on the object, so the same object would go to update
			// on a later save.
			obj.setId(id);
			rs = true;
		}
		catch (VCIException e)
	{
			VCIOptionPane.showError(dialog, LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
			rs = false;
	}
		return rs;
	}

	/**更新系统配置项分类
	 * @param obj AppConfigCategoryObject
	 * @return boolean
	 */
	private boolean updateAppConfigCategory(AppConfigCategoryObject obj)
	{
		boolean rs = false;
		try
	{
			AppConfigCategoryClientDelegate delegate = new AppConfigCategoryClientDelegate(LogonApplication.getUserEntityObject());
			rs = delegate.updateAppConfigCategory(obj);
		}
		catch (VCIException e)
		{
			VCIOptionPane.showError(dialog, LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
			rs = false;
		}
		return rs;
	}

	/**
	 * 校验配置项分类信息是否合法
	 * @param obj AppConfigCategoryObject
	 * @return boolean
	 */
	private boolean check(AppConfigCategoryObject obj)
{
		// Only an exactly empty name is rejected; a name made of spaces passes.
		if ("".equals(obj.getName()))
{
			VCIOptionPane.showMessageDialog(dialog, "名称不能为空!");
			return false;
		}
		return true;
	}

}
