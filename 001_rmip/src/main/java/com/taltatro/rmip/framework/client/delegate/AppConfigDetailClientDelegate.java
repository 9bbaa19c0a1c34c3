/*
 * Wraps the framework service's calls for application config details, the key/value entries that
 * belong to a category. Every call converts between the client AppConfigDetailObject and the
 * AppConfigDetailInfo transport struct and sends the user info kept by BaseDelegate. It rethrows a
 * VCIError as a VCIException with the code as text. Details can be read all at once, by category
 * id, by their own id, or by key, and each path ends in the same info-to-object converter.
 */
package com.taltatro.rmip.framework.client.delegate;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.AppConfigDetailInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigDetailObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;

/**
 * 应用系统配置明细链接delegate层
 */
public class AppConfigDetailClientDelegate extends BaseDelegate {

    private static final long serialVersionUID = 1L;

    /**
     * The user passed here is converted once by BaseDelegate and reused for every service call on
     * this delegate.
     */
    public AppConfigDetailClientDelegate(UserEntityObject userEntityObject) {
        super(userEntityObject);
    }

    /**
     * 新建应用系统配置明细
     *
     * @param object 应用系统配置明细信息
     * @throws VCIException
     */
    public String saveAppConfigDetail(AppConfigDetailObject object) throws VCIException {
        try {
            // Null fields, including key, value and categoryId, go out as empty strings, so a
            // detail saved without a category is sent with an empty categoryId.
            AppConfigDetailInfo info = convertAppConfigDetailObjectToAppConfigDetailInfo(object);
            return ClientSession.getFrameworkService().saveAppConfigDetail(info, this.userEntityInfo);
        } catch (VCIError e) {
            // The code is turned into text with String.valueOf and the message is kept, so callers
            // see only VCIException and never the transport error.
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }

    /**
     * 更新应用系统配置明细
     *
     * @param object 应用系统配置明细信息
     * @throws VCIException
     */
    public boolean updateAppConfigDetail(AppConfigDetailObject object) throws VCIException {
        try {
            AppConfigDetailInfo info = convertAppConfigDetailObjectToAppConfigDetailInfo(object);
            return ClientSession.getFrameworkService().updateAppConfigDetail(info, this.userEntityInfo);
        } catch (VCIError e) {
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }

    /**
     * 删除应用系统配置明细
     *
     * @param ids id信息
     * @throws VCIException
     */
    public boolean deleteAppConfigDetail(String[] ids) throws VCIException {
        try {
            // The ids are passed through unchanged; empty arrays, null and repeated ids are left
            // to the service.
            return ClientSession.getFrameworkService().deleteAppConfigDetail(ids, this.userEntityInfo);
        } catch (VCIError e) {
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }

    /**
     * 获取应用系统配置明细列表
     *
     * @throws VCIException
     */
    public AppConfigDetailObject[] getAppConfigDetails() throws VCIException {
        try {
            AppConfigDetailInfo[] infos = ClientSession.getFrameworkService().getAppConfigDetails(this.userEntityInfo);
            // The converter reads infos.length, so a null array from the service would fail here,
            // while an empty array yields an empty result.
            return convertAppConfigDetailInfosToAppConfigDetailObjects(infos);
        } catch (VCIError e) {
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }

    /**
     * 根据 CategoryId 获取应用系统配置明细列表
     *
     * @throws VCIException
     */
    public AppConfigDetailObject[] getAppConfigDetailsByID(String clsfId) throws VCIException {
        try {
            // The argument order differs from the by-id and by-key calls: the user info comes
            // first and the category id second. Swapping them compiles only if the types line up,
            // so keep this order when editing.
            AppConfigDetailInfo[] infos = ClientSession.getFrameworkService().getAppConfigDetailsById(this.userEntityInfo, clsfId);

            // Each detail in the returned array is converted in order, so the result order is the
            // order the service returned.
            return convertAppConfigDetailInfosToAppConfigDetailObjects(infos);
        } catch (VCIError e) {
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }

    /**
     * 根据 id 获取应用系统配置明细信息
     *
     * @throws VCIException
     */
    public AppConfigDetailObject getAppConfigDetailById(String id) throws VCIException {
        try {
            AppConfigDetailInfo info = ClientSession.getFrameworkService().getAppConfigDetailById(id, this.userEntityInfo);
            return convertAppConfigDetailInfoToAppConfigDetailObject(info);
        } catch (VCIError e) {
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }

    /**
     * 根据 key 获取应用系统配置明细信息
     *
     * @throws VCIException
     */
    public AppConfigDetailObject getAppConfigDetailByKey(String key) throws VCIException {
        try {
            // The lookup is by the detail's key and not by its id. The returned info is converted
            // without a null check, so the service must return an object.
            AppConfigDetailInfo info = ClientSession.getFrameworkService().getAppConfigDetailByKey(key, this.userEntityInfo);
            return convertAppConfigDetailInfoToAppConfigDetailObject(info);
        } catch (VCIError e) {
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
    }

    /**
     * 转换函数
     */
    public AppConfigDetailInfo[] convertAppConfigDetailObjectsToAppConfigDetailInfos(AppConfigDetailObject[] objects) {
        // The output has the same length and order as the input; a null element throws when its
        // getters are called.
        AppConfigDetailInfo[] infos = new AppConfigDetailInfo[objects.length];
        int i = 0;
        for (AppConfigDetailObject obj : objects) {
            infos[i++] = convertAppConfigDetailObjectToAppConfigDetailInfo(obj);
        }
        return infos;
    }


    public AppConfigDetailInfo convertAppConfigDetailObjectToAppConfigDetailInfo(AppConfigDetailObject object) {
        AppConfigDetailInfo info = new AppConfigDetailInfo();

        // Every string field is defaulted from null to "", so the outgoing struct never holds a
        // null string. For example, a value of null is sent as "".
        info.id = object.getId() == null ? "" : object.getId();
        info.name = object.getName() == null ? "" : object.getName();
        info.desc = object.getDesc() == null ? "" : object.getDesc();
        info.key = object.getKey() == null ? "" : object.getKey();
        info.value = object.getValue() == null ? "" : object.getValue();
        info.categoryId = object.getCategoryId() == null ? "" : object.getCategoryId();

        return info;
    }

    public AppConfigDetailObject[] convertAppConfigDetailInfosToAppConfigDetailObjects(AppConfigDetailInfo[] infos) {
        AppConfigDetailObject[] objects = new AppConfigDetailObject[infos.length];
        int i = 0;
        for (AppConfigDetailInfo info : infos) {
            objects[i++] = convertAppConfigDetailInfoToAppConfigDetailObject(info);
        }
        return objects;
    }

    /**
     * Copies all six fields as they arrive, with no null defaults, so empty strings from the
     * service stay empty rather than becoming null.
     */
    public AppConfigDetailObject convertAppConfigDetailInfoToAppConfigDetailObject(AppConfigDetailInfo info) {
        AppConfigDetailObject object = new AppConfigDetailObject();
        object.setId(info.id);
        object.setName(info.name);
        object.setDesc(info.desc);
        object.setKey(info.key);
        object.setValue(info.value);
        object.setCategoryId(info.categoryId);

        return object;
    }


    /**
     * Makes an independent object with the same six field values, so later setter calls on either
     * object do not affect the other.
     */
    public AppConfigDetailObject convertAppConfigDetailObjectToAppConfigDetailObject(AppConfigDetailObject object) {
        AppConfigDetailObject objectRes = new AppConfigDetailObject();
        objectRes.setId(object.getId());
        objectRes.setName(object.getName());
        objectRes.setDesc(object.getDesc());
        objectRes.setKey(object.getKey());
        objectRes.setValue(object.getValue());
        objectRes.setCategoryId(object.getCategoryId());

        return objectRes;
    }
}
