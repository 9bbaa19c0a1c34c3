/*
 * Static converters between the client UserEntityObject and the service UserEntityInfo, copying
 * userName, modules and ip in each direction.
 */
package com.taltatro.rmip.framework.client.delegate;

import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;

public class UserEntityClientDelegate {
	public static UserEntityObject changeUserEntityInfoToEntity(UserEntityInfo info){
		UserEntityObject obj=new UserEntityObject();
		obj.setUserName(info.userName);
		obj.setModules(info.modules);
		obj.setIp(info.ip);
		return obj;
	}
	public static UserEntityInfo changeUserEntityToInfo(UserEntityObject obj){
		UserEntityInfo info = new UserEntityInfo();
		// A null object yields an empty UserEntityInfo, and each null field becomes an empty
		// string. The reverse converter has no null handling and throws on a null info.
		if(obj!=null){
			info.userName = obj.getUserName()==null?"":obj.getUserName();
			info.modules = obj.getModules()==null?"":obj.getModules();
			info.ip = obj.getIp()==null?"":obj.getIp();
		}
		return info;
	}

}
