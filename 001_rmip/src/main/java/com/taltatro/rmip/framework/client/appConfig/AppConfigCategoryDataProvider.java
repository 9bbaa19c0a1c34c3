/*
 * Supplies rows to the configuration-category table. getDatas loads every category through the
 * client delegate and records the count in total. getNewRowNode then maps each category's name and
 * description onto the two column names that getSpecialColumns returns.
 */
package com.taltatro.rmip.framework.client.appConfig;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.base.ui.swing.components.table.VCIJTableNode;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigCategoryObject;
import com.taltatro.rmip.framework.client.delegate.AppConfigCategoryClientDelegate;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.util.Locale;

public class AppConfigCategoryDataProvider extends AbstractVCIJTableDataProvider<AppConfigCategoryObject>
{

	private AppConfigCategoryPanel ownerPanel = null;

	public AppConfigCategoryDataProvider(AppConfigCategoryPanel ownerPanel)
	{
		this.ownerPanel = ownerPanel;
	}

	public String[] getSpecialColumns()
	{
		// Splits into two column names; getNewRowNode uses them as property keys, so their order
		// must match the values set there.
		return "名称,描述".split(",");
	}

	public int getTotal()
	{
		return total;
	}

	@Override
	public VCIJTableNode<AppConfigCategoryObject> getNewRowNode(AppConfigCategoryObject dataObj)
	{
		VCIJTableNode<AppConfigCategoryObject> node = new VCIJTableNode<AppConfigCategoryObject>(dataObj);
		// Index 0 holds the name and index 1 the description, following the split order above.
		node.setPropertyValue(this.getSpecialColumns()[0], dataObj.getName());
		node.setPropertyValue(this.getSpecialColumns()[1], dataObj.getDesc());
		return node;
	}

	@Override
	public AppConfigCategoryObject[] getDatas(int pageIndex, int pageSize)
	{
		AppConfigCategoryObject[] objects = null;
		try
		{
			AppConfigCategoryClientDelegate delegate = new AppConfigCategoryClientDelegate(LogonApplication.getUserEntityObject());
			objects = delegate.getAppConfigCategorys();
			// With 7 categories, total becomes 7 whatever page was requested.
			total = objects.length;
		}
		catch (VCIException e)
		{
			// On failure the error is shown, null is returned and total keeps its previous value.
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
		}
		return objects;
	}

}
