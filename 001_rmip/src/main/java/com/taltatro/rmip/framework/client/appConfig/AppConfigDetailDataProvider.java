/*
 * Supplies rows for the configuration-detail table. getDatas fetches every detail of the category
 * currently chosen in the owning panel through the detail delegate, and getNewRowNode turns each
 * object into a table node keyed by the four column names. total is set to the fetched count, so
 * paging reflects the full list.
 */
package com.taltatro.rmip.framework.client.appConfig;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.base.ui.swing.components.table.VCIJTableNode;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigDetailObject;
import com.taltatro.rmip.framework.client.delegate.AppConfigDetailClientDelegate;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.util.Locale;

public class AppConfigDetailDataProvider  extends AbstractVCIJTableDataProvider<AppConfigDetailObject>{
	
	private AppConfigDetailPanel ownerPanel=null;
	
	public  AppConfigDetailDataProvider (AppConfigDetailPanel ownerPanel){
		this. ownerPanel = ownerPanel;
	}

	/**
	 * The order of these four headers fixes the mapping in getNewRowNode: index 0 is name, 1 key,
	 * 2 value and 3 description.
	 */
	public String[] getSpecialColumns() {
		return "名称,KEY,VALUE,描述".split(",");
	}

	public int getTotal() {
		return total;
	}
	@Override
	public VCIJTableNode<AppConfigDetailObject> getNewRowNode(AppConfigDetailObject dataObj) {
		VCIJTableNode<AppConfigDetailObject> node = new VCIJTableNode<AppConfigDetailObject>(dataObj);
		node.setPropertyValue(getSpecialColumns()[0], dataObj.getName());
		node.setPropertyValue(getSpecialColumns()[1], dataObj.getKey());
		node.setPropertyValue(getSpecialColumns()[2], dataObj.getValue());
		node.setPropertyValue(getSpecialColumns()[3], dataObj.getDesc());
		return node;
	}

	@Override
	public AppConfigDetailObject[] getDatas(int pageIndex, int pageSize) {
		AppConfigDetailObject[] objects = null;
		try {
			AppConfigDetailClientDelegate delegate  = 
				new AppConfigDetailClientDelegate(LogonApplication.getUserEntityObject());
			// The category id comes from the owning panel's combo, or is "root" when nothing is
			// selected.
			String clsfId = ownerPanel.getConfigCategory();		
			objects = delegate.getAppConfigDetailsByID(clsfId);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e,
					"RMIPFramework", Locale.getDefault()));
		}
		// a failed query leaves the table empty
		if (objects == null) {
			objects = new AppConfigDetailObject[0];
		}
		total = objects.length;
		return objects;
	}

}
