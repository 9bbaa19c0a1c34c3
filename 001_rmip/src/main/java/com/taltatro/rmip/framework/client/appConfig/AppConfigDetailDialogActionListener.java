/*
 * Handles the confirm command of AppConfigDetailDialog. It reads the form into an object and
 * checks that name, key and value are non-empty. It then creates the detail when its id is empty,
 * or updates it otherwise, through the detail delegate. Only on success does it close the dialog
 * and refresh the owning panel's table, so a failed save leaves the form open for correction.
 */
package com.taltatro.rmip.framework.client.appConfig;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigDetailObject;
import com.taltatro.rmip.framework.client.delegate.AppConfigDetailClientDelegate;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Locale;

public class AppConfigDetailDialogActionListener  implements ActionListener{

	private AppConfigDetailDialog dialog=null;
	private  LinkedHashMap<String,Runnable>actionMaps = new LinkedHashMap<String, Runnable>();
	public  AppConfigDetailDialogActionListener (AppConfigDetailDialog dialog){
		this.dialog = dialog;
		initActionMap();
	}
	private void initActionMap(){
		actionMaps.put("confirm", new Runnable(){
			public void run() {
				saveOrUpdateConfig();
			}

		});
	}
	public void actionPerformed(ActionEvent e) {
		 String key = e.getActionCommand();
	       if(actionMaps.containsKey(key)){
	    	   actionMaps.get(key).run();
	       }
	}
	private void saveOrUpdateConfig(){
		AppConfigDetailObject obj = dialog.getConfigDetail();
		boolean isValid = check(obj);
		if(!isValid)return;
		boolean rs = false;
		// An empty id marks a detail that has not been stored yet.
		if (obj.getId().equals("")) {
			//新建
			rs = saveAppConfigDetail(obj);
		}else{
			//修改
			rs =updateAppConfigDetail(obj);
		}
		if(rs){
			dialog.dispose();
			dialog.getAppConfigDetailPanel().
			getTablePanel().refreshTableData();
		}
	}    
	private boolean saveAppConfigDetail(AppConfigDetailObject obj) {
		boolean rs =false;
		try {
			AppConfigDetailClientDelegate delegate = new AppConfigDetailClientDelegate(LogonApplication.getUserEntityObject());
			String id = delegate.saveAppConfigDetail(obj);
			// The id returned by the delegate is stored on the object, so the object no longer
			// counts as new.
			obj.setId(id);
			rs = true;
		} catch (VCIException e) {
			// Failures are shown in an error dialog parented to the form and reported as false,
			// which keeps the dialog open.
			VCIOptionPane.showError(dialog, LocaleDisplay.getI18nString(e,
					"RMIPFramework", Locale.getDefault()));
			rs =false;
			
		}
		return rs;
	}
	private boolean updateAppConfigDetail(AppConfigDetailObject obj) {
		boolean rs = false;
		try {
			AppConfigDetailClientDelegate delegate = new AppConfigDetailClientDelegate(LogonApplication.getUserEntityObject());
			rs = delegate.updateAppConfigDetail(obj);
			
		} catch (VCIException e) {
			// An update fails either by exception or by the delegate returning false; both leave
			// the dialog open.
			VCIOptionPane.showError(dialog, LocaleDisplay.getI18nString(e,
					"RMIPFramework", Locale.getDefault()));
			rs =false;
		}
		return rs;
	}
	
	/**
	 * Checks run in the order name, key, value, and the first empty one shows its message and
	 * stops; the description may be empty.
	 */
	private boolean check(AppConfigDetailObject obj){
		if ("".equals(obj.getName())) {
			VCIOptionPane.showMessageDialog(dialog,"名称不能为空!");
			return false;
		}
		if ("".equals(obj.getKey())) {
			VCIOptionPane.showMessageDialog(dialog,"主键不能为空!");
			return false;
		}
		if ("".equals(obj.getValue())) {
			VCIOptionPane.showMessageDialog(dialog,"键值不能为空!");
			return false;
		}
		
		return true;
	}
}
