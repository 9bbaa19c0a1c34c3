/*
 * Bridges the CORBA-facing FlowApproveContentInfo structs and the server-side FlowApproveContent
 * entities for approval comments, and hands storage to one FlowApproveContentService built from
 * the delegate's user entity. Each service-calling method converts its input with the convert
 * methods, calls the service, converts the results back, and wraps any exception in a VCIError
 * that carries a numeric code and the exception message. Conversion to the struct turns null
 * strings into empty strings and dates into strings through the base class helpers. Conversion
 * back copies strings unchanged and parses the dates again.
 */
package com.taltatro.rmip.workflow.server.delegate;

import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.common.data.QueryParamInfo;
import com.taltatro.corba.common.data.longSeqHolder;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.workflow.data.FlowApproveContentInfo;
import com.taltatro.rmip.allcommon.QueryParam;
import com.taltatro.rmip.allcommon.QueryResult;
import com.taltatro.rmip.framework.server.delegate.BaseDelegate;
import com.taltatro.rmip.workflow.server.task.approve.FlowApproveContent;
import com.taltatro.rmip.workflow.server.task.approve.FlowApproveContentService;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class FlowApproveContentDelegate extends BaseDelegate{
    FlowApproveContentService service = null;

    public FlowApproveContentDelegate(UserEntityInfo userEntityInfo) {
        super(userEntityInfo);
        // The service is built once from getUserEntity(), after super(...) has run, and every
        // method of this delegate reuses it.
        service = new FlowApproveContentService(this.getUserEntity());
        
    }
    
    /** 
     * <p>新建待办批注信息</p>
     * @param info
     * @return boolean  
     * @throws VCIError 
     *
     */
    public boolean saveFlowApproveContent(FlowApproveContentInfo info) throws VCIError  {
        boolean res  = false;
        ObjectUtility objectUtility = new ObjectUtility();
        // A fresh ID from getNewObjectID36 always overwrites any id the caller supplied. It is
        // written into the caller's own info object, so the caller can read the new key after the
        // call.
        String  id = objectUtility.getNewObjectID36() ;
        info.id = id;
        try
        {
            FlowApproveContent obj = this.convertFlowApproveContentInfoToFlowApproveContent(info);
            
            res = service.saveFlowApproveContent(obj);
        }catch(Exception ex)
        {
               // Any failure, including one during conversion, surfaces as VCIError 410801 with
               // the original message as its only parameter. On success the boolean is whatever
               // the service returned.
               throw new VCIError("410801",new String[]{ex.getMessage()});
        }
        return res;
    }

    /**
     * <p>更新待办批注信息</p>
     * @param info
     * @return boolean  
     * @throws VCIError 
     *
     */
    public boolean updateFlowApproveContent(FlowApproveContentInfo info) throws VCIError  {
        boolean res  = false;
        try
        {
            FlowApproveContent obj = this.convertFlowApproveContentInfoToFlowApproveContent(info);
            
            // The current record is loaded before the update. If this lookup returns null, the
            // getLogInfo call below throws, the update is never attempted, and the caller sees
            // 410802.
            FlowApproveContent objBefore = service.getFlowApproveContentById(info.id);
            StringBuffer sbLog = new StringBuffer();
            sbLog.append("更新前：" + objBefore.getLogInfo());
            sbLog.append("更新后：" + obj.getLogInfo());
            res = service.updateFlowApproveContent(obj);
        }catch(Exception ex)
        {
               throw new VCIError("410802",new String[]{ex.getMessage()});
        }
        return res;
    }

    /**
     * <p>删除待办批注信息</p>
     * @param ids
     * @return boolean  
     * @throws VCIError 
     *
     */
    public boolean deleteFlowApproveContent(String[] ids) throws VCIError  {
        boolean res  = false;
        //记录删除日志
        LinkedHashMap<String,String> delLogMap = new LinkedHashMap<String,String>();
        try
        {
            // Every id is looked up before anything is deleted. A null ids array, or a lookup that
            // returns null, throws here and is reported as 410803, with no rows removed by this
            // method.
            for(String id : ids)
            {
                delLogMap.put(id, service.getFlowApproveContentById(id).getLogInfo());
            }
            
            // All ids go to the service in a single call, and only after every lookup has
            // succeeded.
            res = service.deleteFlowApproveContent(ids);
            Iterator<String> keys = delLogMap.keySet().iterator();
            while (keys.hasNext()) {
                String resId = keys.next();
                String resLog = delLogMap.get(resId);
            }
            
        }catch(Exception ex)
        {
               throw new VCIError("410803",new String[]{ex.getMessage()});
        }
        return res;
    }

    /**
     * <p>获取待办批注信息Table</p>
     * @return FlowApproveContentInfo[]  
     * @throws VCIError 
     *
     */
    public FlowApproveContentInfo[] getFlowApproveContents() throws VCIError  {
        // The empty initial array is returned only if the try completes. Any exception is
        // rethrown, so a failure never comes back as an empty result.
        FlowApproveContentInfo[] infos = new FlowApproveContentInfo[0];
        
        try
        {
            
            List<FlowApproveContent> list = service.getFlowApproveContents();
             
            // Passing a zero-length array lets the list size set the result length, so an empty
            // list yields an empty array.
            FlowApproveContent[] objects = list.toArray(new FlowApproveContent[0]);
            infos = this.convertFlowApproveContentsToFlowApproveContentInfos(objects);
        }catch(Exception ex)
        {
               // Code 410804 is shared by all three read operations, so the code alone does not
               // tell which read failed.
               throw new VCIError("410804",new String[]{ex.getMessage()});
        }
        
        return infos;
    }
    
    /**
     * <p>分页获取待办</p>
     * @param total
     * @param queryParamInfo
     * @return FlowApproveContentInfo[]  
     * @throws VCIError 
     *
     */
    public FlowApproveContentInfo[] getFlowApproveContentByPageing(longSeqHolder total, QueryParamInfo queryParamInfo) throws VCIError {
        FlowApproveContentInfo[] infos = new FlowApproveContentInfo[0];
        try
        {
            QueryParam queryParam = super.convertQueryParam(queryParamInfo);
            QueryResult<FlowApproveContent> res = service.getFlowApproveContentByPageing(queryParam);
            // The total row count is handed back through the holder as a one-element array,
            // separate from the page of rows that is returned.
            total.value = new int[] { res.getTotal() };
            FlowApproveContent[] objects = (FlowApproveContent[])res.getDatas();
            infos = this.convertFlowApproveContentsToFlowApproveContentInfos(objects);
        }catch(Exception ex)
        {
               throw new VCIError("410804",new String[]{ex.getMessage()});
        }
        return infos;
    }
    

    public FlowApproveContentInfo getFlowApproveContentById(String id) throws VCIError {
        FlowApproveContentInfo info = new FlowApproveContentInfo();
        try
        {
            FlowApproveContent object = service.getFlowApproveContentById(id);
            // A null entity from the service makes the converter throw, which is reported as
            // 410804 instead of returning an empty info.
            info = this.convertFlowApproveContentToFlowApproveContentInfo(object);
        }catch(Exception ex)
        {
               throw new VCIError("410804",new String[]{ex.getMessage()});
        }
        return info;
    }

    /**
     * The output length matches the input. A null array throws here, and a null element throws
     * inside the single-item converter.
     */
    public FlowApproveContentInfo[] convertFlowApproveContentsToFlowApproveContentInfos(FlowApproveContent[] objects) {
        FlowApproveContentInfo[] infos = new FlowApproveContentInfo[objects.length];
        
        int i = 0;
        for(FlowApproveContent obj : objects)
            infos[i++] = convertFlowApproveContentToFlowApproveContentInfo(obj);
        return infos;
    }
    
    /**
     * Each copied String field is turned from null into an empty string. seq is copied as is, and
     * both timestamps go through the base class date-to-string helper.
     */
    public FlowApproveContentInfo convertFlowApproveContentToFlowApproveContentInfo(FlowApproveContent object) {
        FlowApproveContentInfo info = new FlowApproveContentInfo();
        info.id = object.getId()  == null ? "" : object.getId();
        info.userId = object.getUserId()  == null ? "" : object.getUserId();
        info.approveContent = object.getApproveContent()  == null ? "" : object.getApproveContent();
        info.seq = object.getSeq() ;
        info.createTime = super.getStringFromDate(object.getCreateTime());
        info.createUser = object.getCreateUser()  == null ? "" : object.getCreateUser();
        info.createRole = object.getCreateRole()  == null ? "" : object.getCreateRole();
        info.createOrg = object.getCreateOrg()  == null ? "" : object.getCreateOrg();
        info.modifyTime = super.getStringFromDate(object.getModifyTime());
        info.modifyUser = object.getModifyUser()  == null ? "" : object.getModifyUser();
        info.modifyRole = object.getModifyRole()  == null ? "" : object.getModifyRole();
        info.modifyOrg = object.getModifyOrg()  == null ? "" : object.getModifyOrg();
        info.licensors = object.getLicensors()  == null ? "" : object.getLicensors();
        return info;
    }
    
    /**
     * Same index-by-index mapping as the array converter above, in the opposite direction.
     */
    public FlowApproveContent[] convertFlowApproveContentInfosToFlowApproveContents(FlowApproveContentInfo[] infos) {
        FlowApproveContent[] objects = new FlowApproveContent[infos.length];
        
        int i = 0;
        for(FlowApproveContentInfo info : infos)
            objects[i++] = convertFlowApproveContentInfoToFlowApproveContent(info);
        return objects;
    }
    
    /**
     * The reverse of the single-item converter above, but strings are copied with no null
     * replacement. Dates are parsed with the base class string-to-date helper.
     */
    public FlowApproveContent convertFlowApproveContentInfoToFlowApproveContent(FlowApproveContentInfo info) {
        FlowApproveContent object = new FlowApproveContent();
        object.setId(info.id);
        object.setUserId(info.userId);
        object.setApproveContent(info.approveContent);
        object.setSeq(info.seq);
        object.setCreateTime(super.getDateFromString(info.createTime));
        object.setCreateUser(info.createUser);
        object.setCreateRole(info.createRole);
        object.setCreateOrg(info.createOrg);
        object.setModifyTime(super.getDateFromString(info.modifyTime));
        object.setModifyUser(info.modifyUser);
        object.setModifyRole(info.modifyRole);
        object.setModifyOrg(info.modifyOrg);
        object.setLicensors(info.licensors);
        return object;
    }
    
}
