/*
 * Client-side access to physical volume records held by the framework service. Each public method
 * gets the service from ClientSession and makes one remote call. Writes first turn the local
 * PvolumeObject into a PvolumeInfo struct, and reads turn each returned PvolumeInfo back into a
 * PvolumeObject. Save, update, delete and the hql update also send the caller's user info, which
 * the base class holds. Each method catches VCIError and rethrows it as a VCIException through the
 * base-class helper, so callers only handle VCIException.
 */
package com.taltatro.rmip.framework.client.delegate;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.PvolumeInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.framework.client.systemConfig.volumn.object.PvolumeObject;

/**
* 功能：物理分区代理对象
*/
public class PvolumeClientDelegate extends BaseDelegate {

    /**
     * The user entity goes to BaseDelegate, which keeps the userEntityInfo that the write methods
     * here send to the service.
     */
    public PvolumeClientDelegate(UserEntityObject userEntityObject) {
        super(userEntityObject);
    }
    /** 
     * 功能：保存物理分区信息
     * 参数：@param pvolumeObject 物理分区对象
     * 参数：@return 物理分区主键
     * 参数：@throws VCIException
     */
    public String savePvolume(PvolumeObject pvolumeObject) throws VCIException{
        // The empty initial value is never returned. On VCIError the method throws, and otherwise
        // id holds the service's result.
        String id = "";
        try {
            // The conversion runs before the remote call, so null fields are sent as empty strings
            // and type and isvalid go out as 0 or 1.
            PvolumeInfo pvolumeInfo = changePvolumeObjectToPvolumeInfo(pvolumeObject);
            id = ClientSession.getFrameworkService().savePvolume(pvolumeInfo,this.userEntityInfo);
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        } 
        return id;
    }
    
    /** 
     * 功能：取得物理分区list
     * 参数：@return 物理分区数组
     * 参数：@throws VCIException
     */
    public PvolumeObject[] getAllPvolumes() throws VCIException{
        // The empty array only serves as a starting value. On success it is replaced by an array
        // sized to the reply, and on error the method throws.
        PvolumeObject[] pvolumeObjs = new PvolumeObject[0];
        try {
            PvolumeInfo[] pvoInfos = ClientSession.getFrameworkService().getAllPvolumes();
            int len = pvoInfos.length;
            pvolumeObjs = new PvolumeObject[len];
            // Elements are converted in order, so index i of the result matches index i of the
            // service reply. An empty reply gives an empty array.
            for(int i = 0;i<len;i++){
                pvolumeObjs[i] = (tranferCorbaObjToPvolume(pvoInfos[i]));
            }        
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
        return pvolumeObjs;
    }
    

    /** 
     * 功能：取得物理分区list，分页
     * 参数：@return 当前页的物理分区数组
     * 参数：@throws VCIException
     */
    public PvolumeObject[] getPvolumesPage(int pageSize, int pageIndex) throws VCIException{
        PvolumeObject[] pvolumeObjs = new PvolumeObject[0];
        try {
            // pageSize and pageIndex are passed through unchanged. The service does the paging,
            // and this method only converts the page it returns.
            PvolumeInfo[] pvoInfos = ClientSession.getFrameworkService().getPvolumesPage(pageSize,pageIndex);
            int len = pvoInfos.length;
            pvolumeObjs = new PvolumeObject[len];
            for(int i = 0;i<len;i++){
                pvolumeObjs[i] = (tranferCorbaObjToPvolume(pvoInfos[i]));
            }        
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
        return pvolumeObjs;
    }
    
    /** 
     * 功能：根据主键取得物理分区信息
     * 参数：@param id
     * 参数：@return 物理分区对象
     * 参数：@throws VCIException
     */
    public PvolumeObject getDocumentVolumn(String id) throws VCIException{
        PvolumeObject pvolumeObj = null;
        try {
            PvolumeInfo pvoInfo = ClientSession.getFrameworkService().getDocumentVolumn(id);
            // tranferCorbaObjToPvolume reads fields directly, so the service must return a
            // non-null PvolumeInfo for the given id.
            pvolumeObj = tranferCorbaObjToPvolume(pvoInfo);
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        } 
        return pvolumeObj;
    }
    
    /** 
     * 功能：更新物理分区信息
     * 参数：@param pvoObject
     * 参数：@return 是否成功
     * 参数：@throws VCIException
     */
    public boolean updatePvolume(PvolumeObject pvoObject) throws VCIException{
        boolean rs = false;
        try {
            // Update uses the same conversion as save, so the same null-to-empty and 0-or-1 rules
            // apply to the sent record.
            PvolumeInfo pvoInfo = changePvolumeObjectToPvolumeInfo(pvoObject);
            rs = ClientSession.getFrameworkService().updatePvolume(pvoInfo,this.userEntityInfo);
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
        return rs;
    }
    
    /** 
     * 功能：删除数组中指定的物理分区信息
     * 参数：@param ids
     * 参数：@return 是否成功
     * 参数：@throws VCIException
     */
    public boolean deletePvolume(String[] ids) throws VCIException{
        boolean rs = false;
        try {
            // The whole ids array goes to the service in one call with the user info, and the
            // boolean comes straight from the service.
            rs = ClientSession.getFrameworkService().deletePvolume(ids,this.userEntityInfo);
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        } 
        return rs;
    }
    
    /**
     * 功能：更新hql语句
     * 参数：@throws VCIException
     */
    public void updatePvolumeHql() throws VCIException{
        try {
            
            // Only the user info is sent. There is no result, so failure is reported only through
            // the rethrown exception.
            ClientSession.getFrameworkService().updatePvolumeHql(this.userEntityInfo);
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
        
    }
    
    /** 
     * 功能：通过分区id查询该分区有没有被选择使用
     * 参数：@param id
     * 参数：@return 使用次数
     * 参数：@throws VCIException
     */
    public int fetchVolumnInfoByIds(String id) throws VCIException{
        int count = 0;
        try {
            // The count is taken as the service returns it. A failed call never yields the initial
            // 0, because the error is rethrown.
            count = ClientSession.getFrameworkService().fetchVolumnInfoByIds(id);
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
        return count;
    }
    
    /** 
     * 功能：根据主键id检查该物理分区是否可以删除
     * 参数：@param id
     * 参数：@return
     * 参数：@throws VCIException
     */
    public boolean checkDelIsvalid(String id) throws VCIException{
        boolean isValid = false;
        try {
            isValid = ClientSession.getFrameworkService().checkDelIsvalid(id);
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
        return isValid;
    }
    
    /**
     * 获取被选中的一条物理分区记录
     * @return
     * @throws VCIException
     */
    public PvolumeObject getIsvalidVolumeName() throws VCIException {
        PvolumeInfo info = null;
        try {
            // The call sits inside the try, but conversion happens after it, outside the try, so
            // the service must return a non-null record.
            info = ClientSession.getFrameworkService().getIsvalidVolumeName();
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
        return tranferCorbaObjToPvolume(info);
    }
    
    public PvolumeObject getIsvalidVolumeNameInServerEnv() throws VCIException {
        PvolumeInfo info = null;
        try {
            // Same shape as getIsvalidVolumeName but against a different service method. The reply
            // must also be non-null for the conversion.
            info = ClientSession.getFrameworkService().getIsvalidVolumeNameInServerEnv();
        } catch (VCIError e) {
            throw convertVCIErrorToVCIException(e);
        }
        return tranferCorbaObjToPvolume(info);
    }
    /***************************************************************private***********************************************************/
    /** changePvolumeObjectToPvolumeInfo
     * 功能：物理分区对象转换为CORBA对象，空值转为空串
     * 参数：@param pvolumeObject
     * 参数：@return
     */
    private PvolumeInfo changePvolumeObjectToPvolumeInfo(PvolumeObject pvolumeObject){
        // Null strings become "", and type and isvalid collapse to 0 or 1. For example, name null
        // with type 3 gives name "" and type 1, and type 0 stays 0.
        PvolumeInfo pvolumeInfo = new PvolumeInfo();
        pvolumeInfo.id = pvolumeObject.getId()==null? "":pvolumeObject.getId();
        pvolumeInfo.name = pvolumeObject.getName() == null? "":pvolumeObject.getName();
        pvolumeInfo.host = pvolumeObject.getHost() == null? "":pvolumeObject.getHost();
        pvolumeInfo.service = pvolumeObject.getService() == null? "":pvolumeObject.getService();
        pvolumeInfo.type = pvolumeObject.getType() == 0? 0:1;
        pvolumeInfo.path = pvolumeObject.getPath() == null? "":pvolumeObject.getPath();
        pvolumeInfo.isvalid = pvolumeObject.getIsvalid() == 0? 0:1;
        return pvolumeInfo;
    }
    
    /** tranferCorbaObjToPvolume
     * 功能：CORBA对象转换为物理分区对象
     * 参数：@param pvoInfo
     * 参数：@return
     */
    private PvolumeObject tranferCorbaObjToPvolume(PvolumeInfo pvoInfo){
        // Fields are copied as received, with no null-to-empty mapping and no 0-or-1
        // normalisation, so the values match the service's record.
        PvolumeObject obj = new PvolumeObject();
        obj.setId(pvoInfo.id);
        obj.setName(pvoInfo.name);
        obj.setHost(pvoInfo.host);
        obj.setService(pvoInfo.service);
        obj.setType(pvoInfo.type);
        obj.setPath(pvoInfo.path);
        obj.setIsvalid(pvoInfo.isvalid);
        return obj;
    }
    
}
