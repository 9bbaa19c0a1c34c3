/*
 * Client calls for the operations attached to function modules. They read a module's operations,
 * save, update and delete them, and check whether an operation already exists. Two private helpers
 * convert between FuncOperationObject and FuncOperationInfo. Most methods print the VCIError and
 * rethrow it as a VCIException, but selSameOper prints it and answers false.
 * getFuncOperationByModuleId, getFuncOperationByIdentify, saveFunOper and selSameOper do not send
 * the user info, so they do not depend on how this delegate was constructed.
 */
package com.taltatro.rmip.framework.client.delegate;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.FuncOperationInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.rightConfig.object.FuncOperationObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;

/**
 * 模块操作
 *
 */
public class FuncOperationClientDelegate extends BaseDelegate {

    public FuncOperationClientDelegate(UserEntityObject userEntityObject) {
        super(userEntityObject);
    }

    /**
     * Leaves the inherited user fields null, so any method here that sends this.userEntityInfo
     * would send null until a user is set.
     */
    public FuncOperationClientDelegate() {

    }

    /**
     * 根据模块ID来获得相应模块下的有效操作
     *
     * @param functionId  模块ID
     * @param operateId   操作id
     * @param onlyIsValid 是否只显示该模块下的启用了的操作
     * @return 该模块下的操作列表
     * @throws VCIException
     */
    public FuncOperationObject[] getFuncOperationByModuleId(String functionId, String operateId,
                                                            boolean onlyIsValid) throws VCIException {
        FuncOperationObject[] objs = null;
        try {
            // The service filters by module, by operation id and by onlyIsValid; this method
            // passes the three arguments through unchanged.
            FuncOperationInfo[] infos = ClientSession.getFrameworkService().getFuncOperationByModule(functionId, operateId,
                    onlyIsValid);
            // The result has one converted entry per returned info, in the same order. It is
            // returned non-null whenever the service returns an array.
            objs = new FuncOperationObject[infos.length];
            for (int i = 0; i < infos.length; i++) {
                objs[i] = changeFuncOperationInfoToObj(infos[i]);
            }
        } catch (VCIError e) {
            e.printStackTrace();
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
        return objs;
    }

    /**
     * 批量保存模块操作信息
     *
     * @param funcOperationObjs 要保存的信息集合
     * @return 是否保存成功
     * @throws VCIException
     */
    public boolean saveFuncOperation(FuncOperationObject[] funcOperationObjs) throws VCIException {
        boolean res = true;
        try {
            // An empty input array is still sent to the service, as an empty array.
            FuncOperationInfo[] funcOperationInfos = new FuncOperationInfo[funcOperationObjs.length];
            for (int i = 0; i < funcOperationObjs.length; i++) {
                funcOperationInfos[i] = changeFuncOperationObjToInfo(funcOperationObjs[i]);
            }
            // The initial true is always replaced by the service's answer, so the return value is
            // whatever the service reports.
            res = ClientSession.getFrameworkService().saveFuncOperation(funcOperationInfos, this.userEntityInfo);
        } catch (VCIError e) {
            e.printStackTrace();
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }

        return res;
    }

    /**
     * @param id         关系表的id
     * @param alias      别名
     * @param isSelected 是否选择了
     * @return
     * @throws VCIException
     */
    public boolean updateFuncOperation(String id, String alias, int isSelected) throws VCIException {
        boolean res = false;
        try {
            // alias and isSelected go to the service as given; this method does not check their
            // values.
            res = ClientSession.getFrameworkService().updateFuncOperation(id, alias, isSelected, this.userEntityInfo);
        } catch (VCIError e) {
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }

        return res;
    }

    /**
     * 删除一条模块操作
     *
     * @param funcOperationObj 需要删除的信息
     * @return 是否删除成功
     * @throws VCIException
     */
    public boolean deleteFuncOperation(FuncOperationObject funcOperationObj) throws VCIException {
        boolean res = true;
        try {
            // The object is converted with null strings turned into "", so a partly filled object
            // can still be sent for deletion.
            res = ClientSession.getFrameworkService().deleteFuncOperation(changeFuncOperationObjToInfo(funcOperationObj),
                    this.userEntityInfo);
        } catch (VCIError e) {
            e.printStackTrace();
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
        return res;
    }

    /**
     * 根据操作的编号 以及所属模块编号 获取操作对象
     *
     * @param functionId 所属模块的编号
     * @param identify   操作编号
     * @return 该操作对象
     * @throws VCIException
     */
    public FuncOperationObject getFuncOperationByIdentify(String functionId, String identify) throws VCIException {
        try {
            FuncOperationInfo info = ClientSession.getFrameworkService().getFuncOperationByIdentify(functionId, identify);
            // The returned info is converted without a null check, so the service must return an
            // object for the given pair.
            return changeFuncOperationInfoToObj(info);
        } catch (VCIError e) {
            e.printStackTrace();
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }

    }

    /**
     * 将Infos信息转为 模块操作对象
     *
     * @param info 模块操作Info信息
     * @return 模块操作对象
     */
    private FuncOperationObject changeFuncOperationInfoToObj(FuncOperationInfo info) {
        // Copies the nine fields as they come, without null defaults, so empty strings from the
        // service stay empty.
        FuncOperationObject obj = new FuncOperationObject();
        obj.setId(info.id);
        obj.setFuncId(info.funcId);
        obj.setOperId(info.operId);
        obj.setOperName(info.operName);
        obj.setOperIndentify(info.operIndentify);
        obj.setOperAlias(info.operAlias);
        obj.setOperDesc(info.operDesc);
        obj.setNumber(info.number);
        obj.setIsValid(info.isValid);
        return obj;
    }

    /**
     * 将模块操作对象转为 Infos格式
     *
     * @param obj 模块操作对象
     * @return FuncOperationInfo信息
     */
    private FuncOperationInfo changeFuncOperationObjToInfo(FuncOperationObject obj) {
        FuncOperationInfo info = new FuncOperationInfo();
        // Each string field defaults from null to "" so the outgoing struct has no null strings.
        // For example, an alias of null is sent as "".
        info.id = obj.getId() == null ? "" : obj.getId();
        info.funcId = obj.getFuncId() == null ? "" : obj.getFuncId();
        info.operId = obj.getOperId() == null ? "" : obj.getOperId();
        info.operName = obj.getOperName() == null ? "" : obj.getOperName();
        info.operIndentify = obj.getOperIndentify() == null ? "" : obj.getOperIndentify();
        info.operAlias = obj.getOperAlias() == null ? "" : obj.getOperAlias();
        info.operDesc = obj.getOperDesc() == null ? "" : obj.getOperDesc();
        // number and isValid are copied as they are, with no default applied.
        info.number = obj.getNumber();
        info.isValid = obj.getIsValid();
        return info;
    }

    /**
     * 保存模块和操作的对应关系
     *
     * @param funcOperationObject
     * @return
     * @throws VCIException
     */
    public String saveFunOper(FuncOperationObject funcOperationObject) throws VCIException {
        try {
            // The service's return value is not read. Callers learn of success only because no
            // exception is thrown, and the method returns null once the call completes.
            ClientSession.getFrameworkService().saveFunOper(changeFuncOperationObjToInfo(funcOperationObject));
        } catch (VCIError e) {
            e.printStackTrace();
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
        return null;
    }

    /**
     * 保存新增的功能下对应数据库中多个操作
     *
     * @param funcOperationObject
     * @return
     * @throws VCIException
     */
    public boolean saveFuncOperation2(FuncOperationObject funcOperationObject) throws VCIException {
        try {
            ClientSession.getFrameworkService().saveFuncOperation2(changeFuncOperationObjToInfo(funcOperationObject),
                    this.userEntityInfo);
        } catch (VCIError e) {
            e.printStackTrace();
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
        // true is returned whenever the service call does not throw, whatever the service itself
        // reported.
        return true;
    }

    /**
     * 更新模块操作表数据
     *
     * @param funcOperationObject
     * @return
     * @throws VCIException
     */
    public String updateOperation(FuncOperationObject funcOperationObject, String dataOperName, String plFuncOid)
            throws VCIException {
        try {
            // dataOperName and plFuncOid are passed alongside the converted object and the user
            // info, in the order the service expects.
            ClientSession.getFrameworkService().updateOperation(changeFuncOperationObjToInfo(funcOperationObject),
                    this.userEntityInfo, dataOperName, plFuncOid);
        } catch (VCIError e) {
            e.printStackTrace();
            throw new VCIException(String.valueOf(e.error_code), e.error_message);
        }
        return null;
    }

    /**
     * 判断新增操作是否已经存在
     *
     * @param dataOperName
     * @param plFuncOid
     * @return
     * @throws VCIException
     */
    public boolean selSameOper(String dataOperName, String plFuncOid) throws VCIException {
        boolean same = false;
        try {
            // A VCIError is printed and not rethrown, so a failed check returns false, the same
            // answer as no matching operation.
            same = ClientSession.getFrameworkService().selSameOper(dataOperName, plFuncOid);
        } catch (VCIError e) {
            e.printStackTrace();
        }
        return same;
    }
}
