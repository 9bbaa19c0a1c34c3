package com.taltatro.rmip.framework.client.delegate;

import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.SpecialRoleInfo;
import com.taltatro.corba.framework.data.SpecialRoleTreeInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.specialrole.SpecialRoleClientObject;
import com.taltatro.rmip.framework.client.specialrole.SpecialRoleTreeClientObject;

/**
 * 功能：特殊角色代理类
 */
public class SpecialRoleClientDelegate {

	/**
	 * 功能：获取特殊角色列表，出错时返回空数组
	 * @return
	 * @throws VCIError
	 */
	public SpecialRoleClientObject[] getSpecialRoleList() throws VCIError {
		// Returned on any failure: every exception, VCIError included, is printed and swallowed,
		// so despite the throws clause a failure looks the same as having no special roles.
		SpecialRoleClientObject[] res = new SpecialRoleClientObject[0];
		// res is assigned only after the whole conversion finishes, so a failure part-way never
		// leaves a partly filled array.
		try {
			//获取角色信息
			res = specialRoleClientObjectConvertInfos(ClientSession
					.getFrameworkService().getSpecialRoleList());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}

	/**
	 * 功能：转换SpecialRoleInfo数组为SpecialRoleClientObject数组
	 * @param info
	 * @return
	 */
	private SpecialRoleClientObject[] specialRoleClientObjectConvertInfos(
			SpecialRoleInfo[] info) {
		SpecialRoleClientObject[] os = new SpecialRoleClientObject[info.length];
		for (int i = 0; i < info.length; i++) {
			os[i] = specialRoleClientObjectConvertInfo(info[i]);
		}
		return os;
	}

	/**
	 * 功能：转换SpecialRoleInfo为SpecialRoleClientObject
	 * @param info
	 * @return
	 */
	private SpecialRoleClientObject specialRoleClientObjectConvertInfo(
			SpecialRoleInfo info) {
		SpecialRoleClientObject o = new SpecialRoleClientObject();
		o.setIconName(info.iconName == null ? "" : info.iconName);
		o.setLogonRoleId(info.logonRoleId == null ? "" : info.logonRoleId);
		o.setLogonUserId(info.logonUserId == null ? "" : info.logonUserId);
		o.setModuleName(info.moduleName == null ? "" : info.moduleName);
		o.setModuleShowInfo(info.moduleShowInfo == null ? ""
				: info.moduleShowInfo);
		o.setPanelName(info.panelName == null ? "" : info.panelName);
		// specialRoleTreeInfos and each of its entries must be non-null; a null there throws, and
		// getSpecialRoleList then returns an empty array for all roles.
		o.setSpecialRoleTreeClientObject(SpecialRoleTreeInfoToObject(info.specialRoleTreeInfos));
		return o;
	}

	/**
	 * 功能：转换SpecialRoleTreeInfo为SpecialRoleTreeClientObject
	 * @return
	 */
	private SpecialRoleTreeClientObject[] SpecialRoleTreeInfoToObject(
			SpecialRoleTreeInfo[] info) {
		SpecialRoleTreeClientObject[] os = new SpecialRoleTreeClientObject[info.length];
		for (int i = 0; i < info.length; i++) {
			SpecialRoleTreeClientObject o = new SpecialRoleTreeClientObject();
			o.setIconName(info[i].iconName == null ? "" : info[i].iconName);
			o.setNodeName(info[i].nodeName == null ? "" : info[i].nodeName);
			o.setNodeShowInfo(info[i].nodeShowInfo == null ? ""
					: info[i].nodeShowInfo);
			o.setPanelName(info[i].panelName == null ? "" : info[i].panelName);
			os[i] = o;
		}
		return os;
	}

}
