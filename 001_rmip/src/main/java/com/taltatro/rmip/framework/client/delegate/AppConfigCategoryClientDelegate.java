/*
 * Wraps the framework service's application-config-category calls for client code. Each call
 * converts the client-side AppConfigCategoryObject to the AppConfigCategoryInfo transport struct,
 * or back. It passes the current user's UserEntityInfo held by BaseDelegate. Any VCIError is
 * rethrown as a VCIException that carries the error code as text and the error message. Because
 * the user info is set in the constructor, one delegate instance sends the same user with every
 * call. The conversion helpers are public so other client code can reuse them for single items and
 * for arrays.
 */
package com.taltatro.rmip.framework.client.delegate;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.AppConfigCategoryInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigCategoryObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;

/**
 * 应用系统配置分类链接delegate层
 */
public class AppConfigCategoryClientDelegate extends BaseDelegate {

    private static final long serialVersionUID = 1L;

    /**
     * BaseDelegate stores the user object and derives from it the UserEntityInfo that every remote
     * call below sends.
     */
    public AppConfigCategoryClientDelegate(UserEntityObject userEntityObject) {
        super(userEntityObject);
    }

    /**
     * 新建应用系统配置分类
     *
     * @param object 应用系统配置分类信息
     * @throws VCIException
     */
    public String saveAppConfigCategory(AppConfigCategoryObject object) throws VCIException {
        try {
            // The conversion turns null fields into empty strings, so an object without an id yet
            // is sent with an empty id.
            AppConfigCategoryInfo info = convertAppConfigCategoryObjectToAppConfigCategoryInfo(object);
            return ClientSession.getFrameworkService().saveAppConfigCategory(info, this.userEntityInfo);
        } catch (VCIError e) {
            // The numeric error code is turned into text with String.valueOf, so the VCIException
            // keeps both the code and the message from the service.
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }

    /**
     * 更新应用系统配置分类
     *
     * @param object 应用系统配置分类信息
     * @throws VCIException
     */
    public boolean updateAppConfigCategory(AppConfigCategoryObject object) throws VCIException {
        try {
            AppConfigCategoryInfo info = convertAppConfigCategoryObjectToAppConfigCategoryInfo(object);
            return ClientSession.getFrameworkService().updateAppConfigCategory(info, this.userEntityInfo);
        } catch (VCIError e) {
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }

    /**
     * 删除应用系统配置分类
     *
     * @param ids id信息
     * @throws VCIException
     */
    public boolean deleteAppConfigCategory(String[] ids) throws VCIException {
        try {
            // The id array goes to the service unchanged; this method does not check for empty or
            // null arrays or for duplicate ids.
            return ClientSession.getFrameworkService().deleteAppConfigCategory(ids, this.userEntityInfo);
        } catch (VCIError e) {
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }


    /**
     * 获取应用系统配置分类列表
     *
     * @throws VCIException
     */
    public AppConfigCategoryObject[] getAppConfigCategorys() throws VCIException {
        try {
            AppConfigCategoryInfo[] infos = ClientSession.getFrameworkService().getAppConfigCategorys(this.userEntityInfo);
            // The conversion reads infos.length, so the service must return a non-null array; an
            // empty array gives an empty result.
            return convertAppConfigCategoryInfosToAppConfigCategoryObjects(infos);
        } catch (VCIError e) {
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }

    /**
     * 根据 id 获取应用系统配置分类信息
     *
     * @throws VCIException
     */
    public AppConfigCategoryObject getAppConfigCategoryById(String id) throws VCIException {
        try {
            AppConfigCategoryInfo info = ClientSession.getFrameworkService().getAppConfigCategoryById(id, this.userEntityInfo);
            return convertAppConfigCategoryInfoToAppConfigCategoryObject(info);
        } catch (VCIError e) {
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }

    /***********************************
     * 转换函数
     ************************************/
    public AppConfigCategoryInfo[] convertAppConfigCategoryObjectsToAppConfigCategoryInfos(AppConfigCategoryObject[] objects) {
        // The result has the same length and order as the input; a null element makes the
        // single-item converter throw a NullPointerException.
        AppConfigCategoryInfo[] infos = new AppConfigCategoryInfo[objects.length];
        int i = 0;
        for (AppConfigCategoryObject obj : objects) {
            infos[i++] = convertAppConfigCategoryObjectToAppConfigCategoryInfo(obj);
        }
        return infos;
    }


    public AppConfigCategoryInfo convertAppConfigCategoryObjectToAppConfigCategoryInfo(AppConfigCategoryObject object) {
        AppConfigCategoryInfo info = new AppConfigCategoryInfo();

        // Each null field becomes an empty string, so no string field of the outgoing struct is
        // null. For example, a desc of null is sent as "".
        info.id = object.getId() == null ? "" : object.getId();
        info.name = object.getName() == null ? "" : object.getName();
        info.desc = object.getDesc() == null ? "" : object.getDesc();

        return info;
    }

    public AppConfigCategoryObject[] convertAppConfigCategoryInfosToAppConfigCategoryObjects(AppConfigCategoryInfo[] infos) {
        AppConfigCategoryObject[] objects = new AppConfigCategoryObject[infos.length];
        int i = 0;
        for (AppConfigCategoryInfo info : infos) {
            objects[i++] = convertAppConfigCategoryInfoToAppConfigCategoryObject(info);
        }
        return objects;
    }

    /**
     * Fields are copied without any null handling, so empty strings coming from the service stay
     * empty strings in the client object.
     */
    public AppConfigCategoryObject convertAppConfigCategoryInfoToAppConfigCategoryObject(AppConfigCategoryInfo info) {
        AppConfigCategoryObject object = new AppConfigCategoryObject();
        object.setId(info.id);
        object.setName(info.name);
        object.setDesc(info.desc);

        return object;
    }


    /**
     * Builds a new object field by field, so setting fields on the copy leaves the source
     * unchanged; the String values themselves are shared.
     */
    public AppConfigCategoryObject convertAppConfigCategoryObjectToAppConfigCategoryObject(AppConfigCategoryObject object) {
        AppConfigCategoryObject objectRes = new AppConfigCategoryObject();
        objectRes.setId(object.getId());
        objectRes.setName(object.getName());
        objectRes.setDesc(object.getDesc());

        return objectRes;
    }
}
