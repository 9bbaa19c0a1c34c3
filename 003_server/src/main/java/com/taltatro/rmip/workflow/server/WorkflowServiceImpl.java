/*
 * Acts as the CORBA servant for the workflow service by extending WorkflowServicePOA and handing
 * each remote operation to a delegate. ProcessCustomDelegate handles categories, definitions,
 * instances and tasks. FlowInstanceDelegate, TaskCCDelegate, FlowApproveContentDelegate,
 * PlwfDelegate and EventEditDelegate cover their own records, and EventProperties and
 * EventUtilsForServer answer static lookups. A new delegate is built on every call, and the class
 * has no fields, so calls share state only through those delegates and the WorkFlowCahe template
 * map. The constructor fills that map while it is empty, so a new instance starts with templates
 * cached.
 */
package com.taltatro.rmip.workflow.server;

import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.common.data.QueryParamInfo;
import com.taltatro.corba.common.data.longSeqHolder;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.workflow.data.EventInfo;
import com.taltatro.corba.workflow.data.FlowApproveContentInfo;
import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.corba.workflow.data.FlowObjectInfo;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.MapTransfersInfo;
import com.taltatro.corba.workflow.data.NodeHideInfo;
import com.taltatro.corba.workflow.data.PlwfinstancetemplateInfo;
import com.taltatro.corba.workflow.data.PlwfpersonsetInfo;
import com.taltatro.corba.workflow.data.ProcessCategoryInfo;
import com.taltatro.corba.workflow.data.ProcessDefinitionInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.SubprocessTemInfo;
import com.taltatro.corba.workflow.data.TaskCCInfo;
import com.taltatro.corba.workflow.data.TaskDescInfo;
import com.taltatro.corba.workflow.data.TaskRevokeInfo;
import com.taltatro.corba.workflow.data.TasksAssignedInfo;
import com.taltatro.corba.workflow.method.WorkflowServicePOA;
import com.taltatro.rmip.workflow.common.resouce.EventProperties;
import com.taltatro.rmip.workflow.server.delegate.FlowApproveContentDelegate;
import com.taltatro.rmip.workflow.server.delegate.PlwfDelegate;
import com.taltatro.rmip.workflow.server.instance.FlowInstanceDelegate;
import com.taltatro.rmip.workflow.server.resource.EventUtilsForServer;
import com.taltatro.rmip.workflow.server.taskEventEdit.EventEditDelegate;
import com.taltatro.rmip.workflow.server.template.ProcessCustomDelegate;
import com.taltatro.rmip.workflow.server.template.TaskCCDelegate;

import java.io.IOException;
import java.util.List;

/**
 * Most methods return their delegate's result unchanged. The exceptions are the IOException
 * handling in the image and text-file methods, the list-to-array conversions for the Plwf queries,
 * the empty-string branch in getCurCandidates, and the empty-string fallback in
 * getNextSubTaskAssigner.
 */
public class WorkflowServiceImpl extends WorkflowServicePOA {
    /**
     * Warms the template cache during construction, so whoever creates the servant bears the cost
     * of loading every reachable deployment's configuration. The constructor cannot fail because
     * of a workflow lookup error, since those are caught below.
     */
    public WorkflowServiceImpl() {
        // The walk runs only when the map exists and has zero entries. After any template has been
        // cached, later instances skip it. If the queries load nothing, for example because no
        // categories or no definitions exist, each new instance repeats them. A null map skips
        // loading altogether.
        if (WorkFlowCahe.getTemplateMap() != null && WorkFlowCahe.getTemplateMap().size() == 0) {
            try {
                // Goes through this class's own getProcessCategories, so the query runs on a fresh
                // no-argument ProcessCustomDelegate. Only the categories returned for the parent
                // id "root" are visited. The loop does not recurse into categories below them.
                ProcessCategoryInfo[] procateList = this.getProcessCategories("root");
                for (ProcessCategoryInfo pc : procateList) {
                    String typeName = pc.id;
                    // The category id is the key for listing the definitions filed under it. Each
                    // listing is again a separate delegate call through this class's own method.
                    ProcessDefinitionInfo[] profname = this.getProcessDefinitions(typeName);
                    for (ProcessDefinitionInfo pf : profname) {
                        // Every definition found contributes its jbpmDeploymentId to one
                        // loadWorkFlowTemplate call. For example, two categories holding three and
                        // two definitions give five load calls, made in the order the delegate
                        // returns them.
                        String jbpmid = pf.jbpmDeploymentId;
                        //加载数据
                        this.loadWorkFlowTemplate(jbpmid);
                    }
                }
            } catch (VCIError e) {
                // A VCIError from any listing or load ends the whole warm-up at that point.
                // Templates loaded before the error stay in the cache, the remaining ones are
                // skipped, and construction still completes with only the stack trace printed.
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取父流程目录下子流程目录
     *
     * @param parentId 父流程目录id
     * @return 子流程
     */
    @Override
    public ProcessCategoryInfo[] getProcessCategories(String parentId) throws VCIError {
        // Read-only lookups like this one build the delegate with its no-argument constructor,
        // since no user is supplied. The constructor's warm-up calls this method with "root".
        return new ProcessCustomDelegate().getProcessCategories(parentId);
    }

    /**
     * 添加流程过程目录
     *
     * @param info 流程目录
     */
    @Override
    public String saveProcessCategory(ProcessCategoryInfo info, UserEntityInfo userEntityInfo) throws VCIError {
        // Calls that change data receive the caller's UserEntityInfo and hand it to the delegate
        // constructor, not to the delegate method. That is why the delegate method here takes only
        // the category.
        return new ProcessCustomDelegate(userEntityInfo).saveProcessCategory(info);
    }

    /**
     * 更新流程过程目录
     *
     * @param info 流程目录
     */
    @Override
    public boolean updateProcessCategory(ProcessCategoryInfo info, UserEntityInfo userEntityInfo) throws VCIError {
        // Follows the same pattern as saveProcessCategory: the user goes into the delegate
        // constructor, and only the category record goes to updateProcessCategory. The boolean
        // result is the delegate's.
        return new ProcessCustomDelegate(userEntityInfo).updateProcessCategory(info);
    }

    /**
     * 删除流程目录
     *
     * @param id 流程目录id
     */
    @Override
    public boolean deleteProcessCategory(String id, UserEntityInfo userEntityInfo) throws VCIError {
        // Only the id is sent for deletion. No check for child categories or definitions happens
        // in this class before the call.
        return new ProcessCustomDelegate(userEntityInfo).deleteProcessCategory(id);
    }

    /**
     * 新增流程目录时检查流程目录名是否被使用
     *
     * @param id
     * @param name
     */
    @Override
    public boolean existProcessCategory(String id, String name) throws VCIError {
        // No user is involved, so the no-argument delegate answers. The id and the name are passed
        // through in the same order.
        return new ProcessCustomDelegate().existProcessCategory(id, name);
    }

    /**
     * 一、部署流程
     *
     * @param jbpmImage         jbpm格式图片
     * @param jbmpXml           jbpm格式XML
     * @param graphXml          graph格式XML
     * @param processCategoryId 所持分类Id
     * @param processTaskInfos  流程节点实体数组
     */
    @Override
    public boolean deployProcess(byte[] jbpmImage, String jbmpXml, String graphXml, String processCategoryId, ProcessTaskInfo[] processTaskInfos, UserEntityInfo userEntityInfo) throws VCIError {
        // The image bytes, the two XML forms and the per-node ProcessTaskInfo array all go to the
        // delegate in one call, together with the category id. The delegate receives them in the
        // same order, minus the user, which went into its constructor.
        return new ProcessCustomDelegate(userEntityInfo).deployProcess(jbpmImage, jbmpXml, graphXml, processCategoryId, processTaskInfos);
    }

    /**
     * 更新流程定义
     *
     * @param jbpmImage         jbpm格式图片
     * @param jbmpXml           jbpm格式XML
     * @param graphXml          graph格式XML
     * @param processCategoryId 所持分类Id
     * @param processTaskInfos  流程节点实体数组
     * @param deployId          流程部署Id
     */
    @Override
    public boolean updateProcess(byte[] jbpmImage, String jbmpXml, String graphXml, String processCategoryId, ProcessTaskInfo[] processTaskInfos, UserEntityInfo userEntityInfo, String deployId) throws VCIError {
        // Takes the same arguments as deployProcess, plus deployId. The user sits in the middle of
        // this signature but is moved into the delegate constructor, and deployId is passed last
        // to updateProcess.
        return new ProcessCustomDelegate(userEntityInfo).updateProcess(jbpmImage, jbmpXml, graphXml, processCategoryId, processTaskInfos, deployId);
    }

    /**
     * 删除流程
     *
     * @param deployId 流程
     */
    @Override
    public boolean deleteProcessDefinition(String deployId, String pdId, UserEntityInfo userEntityInfo) throws VCIError {
        // Both the deployment id and the process definition id are forwarded, in that order. The
        // user only reaches the delegate through its constructor.
        return new ProcessCustomDelegate(userEntityInfo).deleteProcessDefinition(deployId, pdId);
    }

    /**
     * 根据流程部署id获取流程定义信息
     *
     * @param deployId 流程JBPM的id
     */
    @Override
    public ProcessDefinitionInfo getProcessDefinitionByDeployId(String deployId) throws VCIError {
        // Looks a single definition up by deployment id on a no-argument delegate. Whatever the
        // delegate returns, including for an unknown id, is passed back as is.
        return new ProcessCustomDelegate().getProcessDefinitionByDeployId(deployId);
    }

    /**
     * 获取流程目录下的流程列表
     *
     * @param processCategoryId 流程目录id
     * @return 流程
     */
    @Override
    public ProcessDefinitionInfo[] getProcessDefinitions(String processCategoryId) throws VCIError {
        return new ProcessCustomDelegate().getProcessDefinitions(processCategoryId);
    }

    /**
     * 根据部署id获得流程资源
     *
     * @param jbpmDeploymentId 流程唯一Id
     * @param resourceType     类型
     * @return 图片或者文字流
     */
    @Override
    public byte[] getProcessResource(String jbpmDeploymentId, String resourceType) throws VCIError {
        // Returns the raw bytes from the delegate for the given resource type. Unlike the image
        // methods further down, no IOException is caught here, so only VCIError can leave this
        // method.
        return new ProcessCustomDelegate().getProcessResource(jbpmDeploymentId, resourceType);
    }

    /**
     * 获取下一节点的用户列表
     *
     * @param jbpmDeploymentId 流程定义JBPMid
     * @param taskName         当前节点名称
     * @param outcome          操作
     */
    @Override
    public String[] getNextCandidates(String jbpmDeploymentId, String taskName, String outcome) throws VCIError {
        return new ProcessCustomDelegate().getNextCandidates(jbpmDeploymentId, taskName, outcome);
    }

    /**
     * 通过当前节点获取下个节点的名字
     *
     * @param jbpmDeploymentId 流程定义Id
     * @param taskName         当前节点名字
     * @param outcome          操作
     */
    @Override
    public String[] getNextTaskNames(String jbpmDeploymentId, String taskName, String outcome) throws VCIError {
        // Takes the same three arguments as getNextCandidates but asks the delegate for node names
        // rather than candidate users.
        return new ProcessCustomDelegate().getNextTaskNames(jbpmDeploymentId, taskName, outcome);
    }

    /**
     * 通过业务对象获取流程定义信息
     *
     * @param rmTemplateId 业务模板id
     * @param processType  类型
     */
    @Override
    public ProcessDefinitionInfo[] getProcessDefinition(String rmTemplateId, String processType) throws VCIError {
        return new ProcessCustomDelegate().getProcessDefinition(rmTemplateId, processType);
    }

    /**
     * 二、保存RMTEmplate,process对应关系
     *
     * @param rmTemplateId
     * @param processTypes
     * @param jbpmDeploymentIds
     */
    @Override
    public void saveRMTemplateProcess(String rmTemplateId, String[] processTypes, String[] jbpmDeploymentIds, UserEntityInfo userEntityInfo) throws VCIError {
        // Returns nothing. Both arrays go to the delegate unchanged, and no length comparison
        // between processTypes and jbpmDeploymentIds is made in this class.
        new ProcessCustomDelegate(userEntityInfo).saveRMTemplateProcess(rmTemplateId, processTypes, jbpmDeploymentIds);
    }

    /**
     * 根据所选对象来删除保存RMTEmplate,process对应关系
     *
     * @param rmTemplateId
     */
    @Override
    public boolean deleteRMTemplateProcess(String rmTemplateId, UserEntityInfo userEntityInfo) throws VCIError {
        return new ProcessCustomDelegate(userEntityInfo).deleteRMTemplateProcess(rmTemplateId);
    }

    /**
     * 启动流程实例
     *
     * @param processDefinitionKey 流程定义key
     */
    @Override
    public boolean startProcessInstanceByKey(String processDefinitionKey, FlowInstanceInfo flowInstanceInfo, String[] objId, UserEntityInfo userEntityInfo, String[] userName, String outcome) throws VCIError {
        // Six arguments arrive but five reach startProcessInstanceByKey, because userEntityInfo is
        // used only to construct the delegate.
        return new ProcessCustomDelegate(userEntityInfo).startProcessInstanceByKey(processDefinitionKey, flowInstanceInfo, objId, userName, outcome);
    }

    /**
     * 获取我所要跟踪流程数量
     *
     * @param pluseroid
     */
    @Override
    public int queryTraceTaskCount(String pluseroid, UserEntityInfo userEntityInfo, String expandSql) throws VCIError {
        return new ProcessCustomDelegate(userEntityInfo).queryTraceTaskCount(pluseroid, expandSql);
    }

    /**
     * 获取我要跟踪流程数量
     *
     * @param pluseroid 用户ID
     * @param expandSql 扩展查询条件
     */
    @Override
    public int queryMyTraceProcessCount(String pluseroid, UserEntityInfo userEntityInfo, String expandSql) throws VCIError {
        // Shares its signature shape with queryTraceTaskCount but calls the delegate's
        // queryMyTraceProcessCount. The two counts come from different delegate methods.
        return new ProcessCustomDelegate(userEntityInfo).queryMyTraceProcessCount(pluseroid, expandSql);
    }

    /**
     * 流程节点执行到下一节点
     *
     * @param taskId         任务编号
     * @param outcome        操作
     * @param nextTask       下一环节
     * @param approvalNote   审批意见
     * @param userEntityInfo 当前用户
     * @return boolean
     */
    @Override
    public boolean completeTask(String taskId, String outcome, String nextTask, String approvalNote, UserEntityInfo userEntityInfo, String[] userName) throws VCIError {
        // userEntityInfo is removed from the argument list and given to the delegate constructor.
        // The remaining five arguments keep their order.
        return new ProcessCustomDelegate(userEntityInfo).completeTask(taskId, outcome, nextTask, approvalNote, userName);
    }

    /**
     * Platform variant of completeTask. It has the same signature but is routed to the delegate's
     * completeTaskByPlatform, and that method decides how the two differ.
     */
    @Override
    public boolean completeTaskByPlatform(String taskId, String outcome, String nextTask, String approvalNote, UserEntityInfo userEntityInfo, String[] userName) throws VCIError {
        return new ProcessCustomDelegate(userEntityInfo).completeTaskByPlatform(taskId, outcome, nextTask, approvalNote, userName);
    }

    /**
     * 通过流程部署Id和节点名称获取ProcessTaskInfo的流程节点属性信息
     *
     * @param jbpmDeploymentId
     * @param name
     */
    @Override
    public ProcessTaskInfo findTaskPropertyById(String jbpmDeploymentId, String name) throws VCIError {
        // Looks up node properties by deployment id and node name on a no-argument delegate.
        return new ProcessCustomDelegate().findTaskPropertyById(jbpmDeploymentId, name);
    }

    /**
     * 获取流程执行时的活动记录
     *
     * @param processInstanceId 流程实例id
     */
    @Override
    public FlowApproveHistoryInfo[] getHistoryActivityByProInsId(String processInstanceId) throws VCIError {
        return new ProcessCustomDelegate().getHistoryActivityByProInsId(processInstanceId);
    }

    /**
     * 获取指定流程实例流程图，以灰色显示，当前流程节点以红色显示
     *
     * @param executionId
     */
    @Override
    public byte[] getExecutionImageByExecutionId(String executionId, String taskName) throws VCIError {
        // Rendering can raise IOException as well as VCIError. Only the former is caught here.
        try {
            return new ProcessCustomDelegate().getExecutionImageByExecutionId(executionId, taskName);
        } catch (IOException e) {
            // An IOException is printed and converted into the null return below instead of a
            // VCIError, so remote callers must handle a null image. A VCIError from the delegate
            // still propagates.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取指定流程对象详细信息
     *
     * @param executionId
     * @return 流程对象实体
     */
    @Override
    public FlowObjectInfo[] getFlowObjectByExecutionId(String executionId) throws VCIError {
        return new ProcessCustomDelegate().getFlowObjectByExecutionId(executionId);
    }

    /**
     * 获取指定流程实例所属模板流程唯一ID
     *
     * @param executionId
     */
    @Override
    public String getDeploymentIdByExecutionId(String executionId) throws VCIError {
        return new ProcessCustomDelegate().getDeploymentIdByExecutionId(executionId);
    }

    /**
     * 获取正在运行流程实例信息
     *
     * @param applicant 申请人
     * @return 流程实例实体
     */
    @Override
    public FlowInstanceInfo[] getFlowInstances(String applicant) throws VCIError {
        // Instance queries use FlowInstanceDelegate rather than ProcessCustomDelegate, built
        // without a user because only the applicant filters the result.
        return new FlowInstanceDelegate().getFlowInstances(applicant);
    }

    /**
     * 保存流程实例
     *
     * @param info
     */
    @Override
    public String saveFlowInstance(FlowInstanceInfo info, UserEntityInfo userEntityInfo) throws VCIError {
        // Saving an instance record does carry the user, passed to the FlowInstanceDelegate
        // constructor. The returned string is the delegate's.
        return new FlowInstanceDelegate(userEntityInfo).saveFlowInstance(info);
    }

    /**
     * 根据流程实例ID结束流程实例
     *
     * @param processInstanceId 流程实例Id
     */
    @Override
    public void endProcessInstance(String processInstanceId, UserEntityInfo userEntityInfo) throws VCIError {
        // Ends the instance through ProcessCustomDelegate with the caller's user. It returns
        // nothing, so failure can only surface as a VCIError.
        new ProcessCustomDelegate(userEntityInfo).endProcessInstance(processInstanceId);
    }

    /**
     * 通过平台手动结束流程
     *
     * @param processInstanceId
     * @param userEntityInfo
     */
    @Override
    public void endProcessInstanceByplatform(String processInstanceId, UserEntityInfo userEntityInfo) throws VCIError {
        // Platform form of endProcessInstance. It has the same inputs but goes to the delegate's
        // endProcessInstanceByplatform.
        new ProcessCustomDelegate(userEntityInfo).endProcessInstanceByplatform(processInstanceId);
    }

    /**
     * 获取流程实例信息
     *
     * @param executionId 流程执行ID
     * @return 流程实例实体
     */
    @Override
    public FlowInstanceInfo getFlowInstanceInfo(String executionId) throws VCIError {
        return new ProcessCustomDelegate().getFlowInstanceInfo(executionId);
    }

    /**
     * 根据流程类型获取流程定义
     *
     * @param processType 流程类型
     */
    @Override
    public ProcessDefinitionInfo[] getProcessDefinitionByType(String processType) throws VCIError {
        return new ProcessCustomDelegate().getProcessDefinitionByType(processType);
    }

    /**
     * 根据executionId查询部署流程的唯一id
     *
     * @param executionId
     */
    @Override
    public String getDepolymentID(String executionId) throws VCIError {
        // Shares the purpose in its comment with getDeploymentIdByExecutionId but calls a separate
        // delegate method, getDepolymentID.
        return new ProcessCustomDelegate().getDepolymentID(executionId);
    }

    /**
     * 根据deployID查询部署的流程图的数据流
     *
     * @param deployID
     */
    @Override
    public byte[] getFlowImageByDeployID(String deployID) throws VCIError {
        try {
            // Same handling as getExecutionImageByExecutionId: an IOException is caught and yields
            // null, and a VCIError is rethrown to the caller.
            return new ProcessCustomDelegate().getFlowImageByDeployID(deployID);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取流程的任务阶段名称
     *
     * @param processDefinitionKey
     * @param jbpmdeploymentid
     * @param flowInstanceInfo
     */
    @Override
    public String getTaskPhaseName(String processDefinitionKey, String jbpmdeploymentid, FlowInstanceInfo flowInstanceInfo, UserEntityInfo userEntityInfo) throws VCIError {
        // The local only holds the delegate's result for the return. The user goes into the
        // delegate constructor, and the other three arguments are passed through.
        String taskPhaseName = new ProcessCustomDelegate(userEntityInfo).getTaskPhaseName(processDefinitionKey, jbpmdeploymentid, flowInstanceInfo);
        return taskPhaseName;
    }

    /**
     * 根据流程key值判断流程是否存在
     *
     * @param name
     * @param keyValue
     */
    @Override
    public boolean checkKey(String name, String keyValue) throws VCIError {
        return new ProcessCustomDelegate().checkKey(name, keyValue);
    }

    /**
     * 通过任务ID获取流程部署ID
     *
     * @param taskId
     */
    @Override
    public String[] getDeployId(String taskId) throws VCIError {
        // Returns an array even though one task id is given. The contents are entirely the
        // delegate's.
        return new ProcessCustomDelegate().getDeployId(taskId);
    }

    /**
     * 通过当前人的taskid去自己的流程中找是否有重复节点
     *
     * @param taskId
     * @param taskName
     * @param outcome
     */
    @Override
    public boolean getProcessTaskByTaskName(String taskId, String taskName, String outcome) throws VCIError {
        return new ProcessCustomDelegate().getProcessTaskByTaskName(taskId, taskName, outcome);
    }

    /**
     * 根据jbpmDeploymentId查询节点信息
     *
     * @param deploymentId
     * @param taskName
     */
    @Override
    public TaskDescInfo[] getTaskDescList(String deploymentId, String taskName) throws VCIError {
        // The delegate takes the task name first. This method's two parameters are therefore
        // passed in the opposite order from how they appear in its own signature.
        return new ProcessCustomDelegate().getTaskDescList(taskName, deploymentId);
    }

    /**
     * 根据jbpmDeploymentId和节点名称查询节点信息
     *
     * @param deploymentId
     * @param taskName
     */
    @Override
    public TaskRevokeInfo[] getTaskRevokeList(String deploymentId, String taskName) throws VCIError {
        // As in getTaskDescList, taskName is handed over before deploymentId because that is the
        // order the delegate method expects.
        return new ProcessCustomDelegate().getTaskRevokeList(taskName, deploymentId);
    }

    /**
     * 通过outcome返回下个节点的名称
     *
     * @param jbpmDeploymentId
     * @param taskName
     * @param outcome
     */
    @Override
    public String[] getTrainName(String jbpmDeploymentId, String taskName, String outcome) throws VCIError {
        return new ProcessCustomDelegate().getTrainName(jbpmDeploymentId, taskName, outcome);
    }

    /**
     * 通过用户OID号分页获取待办列表
     *
     * @param pluseroid
     * @param first
     * @param pageSize
     */
    @Override
    public FlowTaskInfo[] getTodoTaskByUser(String pluseroid, int first, int pageSize, UserEntityInfo userEntityInfo) throws VCIError {
        // first and pageSize are passed through untouched, so paging bounds and any clamping of
        // negative or zero values are the delegate's concern.
        return new ProcessCustomDelegate(userEntityInfo).getTodoTaskByUser(pluseroid, first, pageSize);
    }

    /**
     * 根据outcome返回下一个节点的用户URL_PATH
     *
     * @param executionId
     * @param taskName
     * @param outcome
     */
    @Override
    public String[] getNextTask(String executionId, String taskName, String outcome) throws VCIError {
        return new ProcessCustomDelegate().getNextTask(executionId, taskName, outcome);
    }

    /**
     * 通过outcome返回下个节点用户名称
     *
     * @param executionId
     * @param taskName
     * @param outcome
     */
    @Override
    public String[] getUserNames(String executionId, String taskName, String outcome) throws VCIError {
        return new ProcessCustomDelegate().getUserNames(executionId, taskName, outcome);
    }

    /**
     * 通过jbpmdeploymentid返回任务集合
     *
     * @param jbpmDeploymentId
     */
    @Override
    public String[] getAllTaskNames(String jbpmDeploymentId) throws VCIError {
        return new ProcessCustomDelegate().getAllTaskNames(jbpmDeploymentId);
    }

    /**
     * 获取可使用流程列表
     */
    @Override
    public ProcessDefinitionInfo[] getProcessDefinitionAll() throws VCIError {
        // Lists definitions with no filter on a no-argument delegate. Compare
        // getAllProcessDefinitions below, which calls a different delegate method.
        return new ProcessCustomDelegate().getProcessDefinitionAll();
    }

    /**
     * 通过taskId返回taskID下所有的outcome
     *
     * @param taskID
     */
    @Override
    public String[] getAllOutComes(String taskID) throws VCIError {
        return new ProcessCustomDelegate().getAllOutComes(taskID);
    }

    /**
     * 通过用户Id分页查询参与流程
     *
     * @param pluseroid
     * @param first
     * @param pageSize
     */
    @Override
    public FlowTaskInfo[] getMyTrackProcessByUserId(String pluseroid, int first, int pageSize, UserEntityInfo userEntityInfo, String expandSql) throws VCIError {
        // The user goes to the delegate constructor. pluseroid, the paging pair and expandSql
        // follow in the same order as in this signature.
        return new ProcessCustomDelegate(userEntityInfo).getMyTrackProcessByUserId(pluseroid, first, pageSize, expandSql);
    }

    /**
     * 修改意见跟踪查看当前流程显示走到哪一步
     *
     * @param executionId
     */
    @Override
    public byte[] getExecutionImage(String executionId) throws VCIError {
        try {
            // Same IOException-to-null conversion as the other image methods. A null return
            // therefore means rendering failed, not that the delegate returned null.
            return new ProcessCustomDelegate().getExecutionImage(executionId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询流程模板配置下的URL路径
     *
     * @param jbpmDeploymentId
     * @param taskName
     */
    @Override
    public String getUrlPath(String jbpmDeploymentId, String taskName) throws VCIError {
        return new ProcessCustomDelegate().getUrlPath(jbpmDeploymentId, taskName);
    }

    /**
     * 加签选人
     *
     * @param executionId
     * @param username
     */
    @Override
    public boolean assignTask(String executionId, String username) throws VCIError {
        // No user object is involved. The execution id and user name are passed through as
        // received.
        return new ProcessCustomDelegate().assignTask(executionId, username);
    }


    /**
     * Platform variant of assignTask with the same two arguments, routed to the delegate's
     * assignTaskByPlatform.
     */
    @Override
    public boolean assignTaskByPlatform(String executionId, String username) throws VCIError {
        return new ProcessCustomDelegate().assignTaskByPlatform(executionId, username);
    }

    /**
     * 抄送选人
     *
     * @param infoList
     */
    @Override
    public boolean saveTaskCCInfo(TaskCCInfo[] infoList) throws VCIError {
        // TaskCC records are handled by TaskCCDelegate. The whole array is saved in one call, and
        // the boolean is the delegate's.
        return new TaskCCDelegate().saveTaskCCInfo(infoList);
    }

    /**
     * 通过流程ID获取抄送信息
     *
     * @param jbpmDeploymentId
     */
    @Override
    public TaskCCInfo[] getTaskCCInfos(String jbpmDeploymentId) throws VCIError {
        return new TaskCCDelegate().getTaskCCInfos(jbpmDeploymentId);
    }

    /**
     * 删除抄送信息
     *
     * @param jbpmDeploymentId
     * @param userName
     */
    @Override
    public boolean deleteTaskCC(String jbpmDeploymentId, String userName) throws VCIError {
        // Removal is keyed on the pair of deployment id and user name, both forwarded in that
        // order.
        return new TaskCCDelegate().deleteTaskCC(jbpmDeploymentId, userName);
    }

    /**
     * 获取抄送到自己的待办数量
     *
     * @param pluser
     */
    @Override
    public int queryCCTaskCount(String pluser, UserEntityInfo userEntityInfo) throws VCIError {
        // userEntityInfo is accepted but not forwarded. The no-argument delegate counts using the
        // pluser string alone.
        return new ProcessCustomDelegate().queryCCTaskCount(pluser);
    }

    /**
     * 获取某人的抄送待办列表
     *
     * @param pluseroid
     * @param first
     * @param pageSize
     */
    @Override
    public FlowTaskInfo[] getCCTaskByUserId(String pluseroid, int first, int pageSize, UserEntityInfo userEntityInfo) throws VCIError {
        // As in queryCCTaskCount, the user object is not passed on. Only the id and paging values
        // reach the delegate.
        return new ProcessCustomDelegate().getCCTaskByUserId(pluseroid, first, pageSize);
    }

    /**
     * 保存或更新代办转交信息
     *
     * @param tasksAssignedInfo
     */
    @Override
    public boolean saveOrUpdateTasksAssigned(TasksAssignedInfo tasksAssignedInfo, UserEntityInfo userEntityInfo) throws VCIError {
        // A single call covers both insert and update. Which one happens is decided inside the
        // delegate.
        return new ProcessCustomDelegate(userEntityInfo).saveOrUpdateTasksAssigned(tasksAssignedInfo);
    }

    /**
     * 通过用户名获得代办转交信息
     *
     * @param userName
     */
    @Override
    public TasksAssignedInfo getTasksAssignedByUserName(String userName, UserEntityInfo userEntityInfo) throws VCIError {
        return new ProcessCustomDelegate(userEntityInfo).getTasksAssignedByUserName(userName);
    }

    /**
     * Returns every TasksAssignedInfo for the name, where getTasksAssignedByUserName above returns
     * a single record.
     */
    @Override
    public TasksAssignedInfo[] getAllTasksAssignedByUserName(String userName, UserEntityInfo userEntityInfo) throws VCIError {
        return new ProcessCustomDelegate(userEntityInfo).getAllTasksAssignedByUserName(userName);
    }

    /**
     * 创建存流程配置的文本
     */
    @Override
    public void creatTxtFile() throws VCIError {
        // EventEditDelegate works on a text file rather than the database, which is why
        // IOException can arise here.
        EventEditDelegate ee = new EventEditDelegate();
        try {
            ee.creatTxtFile();
        } catch (IOException e) {
            e.printStackTrace();
            // The IOException is printed and then rethrown as a VCIError whose first argument is
            // an empty string and whose detail array holds only the exception message. Remote
            // callers therefore receive the failure instead of a silent return.
            throw new VCIError("", new String[] { e.getMessage() });
        }
    }

    /**
     * 读取流程配置文本
     */
    @Override
    public String readTxtFile() throws VCIError {
        EventEditDelegate ee = new EventEditDelegate();
        // Unlike creatTxtFile and writeTxtFile, no IOException is caught here, so the delegate's
        // readTxtFile must deal with file errors itself.
        return ee.readTxtFile();
    }

    /**
     * 将数据写入文本
     *
     * @param eventInfoList
     */
    @Override
    public void writeTxtFile(EventInfo[] eventInfoList) throws VCIError {
        try {
            new EventEditDelegate().writeTxtFile(eventInfoList);
        } catch (IOException e) {
            e.printStackTrace();
            // Same wrapping as creatTxtFile: a file write failure reaches the caller as a VCIError
            // that carries the message.
            throw new VCIError("", new String[] { e.getMessage() });
        }
    }

    /**
     * 替换文本内容
     *
     * @param oldStr
     * @param replaceStr
     */
    @Override
    public void replaceTxtByStr(String oldStr, String replaceStr) throws VCIError {
        // No try block is used, so the delegate's replaceTxtByStr must handle its own file errors.
        new EventEditDelegate().replaceTxtByStr(oldStr, replaceStr);
    }

    /**
     * 保存子流程和对应子流程模板关系
     *
     * @param subprocessTemInfos
     */
    @Override
    public void saveSubProcess(SubprocessTemInfo[] subprocessTemInfos) {
        // This method declares no checked exception. Any failure in the delegate can only reach
        // the caller as an unchecked exception.
        new ProcessCustomDelegate().saveSubProcess(subprocessTemInfos);
    }

    /**
     * 根据关键字获得配置值
     *
     * @param strKey
     */
    @Override
    public String getStringProperty(String strKey) throws VCIError {
        // Answers from the static EventProperties lookup. No delegate is created, so no database
        // work happens in this class.
        return EventProperties.getStringProperty(strKey);
    }

    /**
     * 判断流程是否被子流程引用
     *
     * @param subProcess
     */
    @Override
    public int checkSubprocessQuote(String subProcess) {
        // Returns the delegate's count as is. Like saveSubProcess, it declares no VCIError.
        return new ProcessCustomDelegate().checkSubprocessQuote(subProcess);
    }

    /**
     * 修改流程节点审批人对象
     *
     * @param deploymentId
     * @param dataIds
     * @param tasknames
     * @param userNames
     */
    @Override
    public void configTaskAndUser(String deploymentId, String[] dataIds, String[] tasknames, String[][] userNames) {
        // Passes the jagged userNames array whole. The rows are not checked against dataIds or
        // tasknames in this class.
        new ProcessCustomDelegate().configTaskAndUser(deploymentId, dataIds, tasknames, userNames);
    }

    /**
     * 根据流程定义id获得流程部署id
     *
     * @param processDifId
     */
    @Override
    public String getDeployIdByProcessDefintionId(String processDifId) {
        return new ProcessCustomDelegate().getDeployIdByProcessDefintionId(processDifId);
    }

    /**
     * 判断任务节点是否为结束节点
     *
     * @param jbpmDeploymentId
     * @param endTaskName
     */
    @Override
    public boolean getEndNode(String jbpmDeploymentId, String endTaskName) {
        return new ProcessCustomDelegate().getEndNode(jbpmDeploymentId, endTaskName);
    }

    /**
     * 启动流程的时候，添加退回的功能，将节点、审批人、outcome一并传进来
     *
     * @param processDefinitionKey
     * @param flowInstanceInfo
     * @param objId
     * @param userEntityInfo
     * @param userName
     * @param outcome
     * @param tasknames
     * @param taskUserNames
     */
    @Override
    public String startPocessSetUser(String processDefinitionKey, FlowInstanceInfo flowInstanceInfo, String[] objId, UserEntityInfo userEntityInfo, String[] userName, String outcome, String[] tasknames, String[][] taskUserNames) throws VCIError {
        // userEntityInfo is used twice, once to construct the delegate and once as the fourth
        // method argument. The other arguments keep their order.
        return new ProcessCustomDelegate(userEntityInfo).startPocessSetUser(processDefinitionKey, flowInstanceInfo, objId, userEntityInfo, userName, outcome, tasknames, taskUserNames);
    }

    /**
     * 根据当前流程执行和当前任务，查询下一人的用户名
     *
     * @param excutionId
     * @param taskName
     */
    @Override
    public String[] nextTaskCandidateUsers(String excutionId, String taskName) throws VCIError {
        // Looks up the next users from the execution and current task. No outcome is involved,
        // unlike getUserNames.
        return new ProcessCustomDelegate().nextTaskCandidateUsers(excutionId, taskName);
    }

    /**
     * 根据当前流程执行id和当前任务名称，找到下一任务人
     *
     * @param executionId
     * @param taskName
     */
    @Override
    public String getNextTaskAssigner(String executionId, String taskName) {
        // Declares no checked exception, so this call cannot raise VCIError to the caller.
        return new ProcessCustomDelegate().getNextTaskAssigner(executionId, taskName);
    }


    /**
     * Any exception from the delegate, checked or unchecked, is printed and replaced by the empty
     * string below. An empty result can therefore mean either no assignee or a failure.
     */
    @Override
    public String getNextSubTaskAssigner(String executionId, String taskName, String outcome) {
        try {
            return new ProcessCustomDelegate().getNextSubTaskAssigner(executionId, taskName, outcome);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 分页获取流程目录
     *
     * @param parentId
     * @param pageSize
     * @param pageIndex
     */
    @Override
    public ProcessCategoryInfo[] getProcessCategoriesByPage(String parentId, int pageSize, int pageIndex) throws VCIError {
        // pageSize comes before pageIndex in both this signature and the delegate call. Swapping
        // them on the caller side would silently page wrongly.
        return new ProcessCustomDelegate().getProcessCategoriesByPage(parentId, pageSize, pageIndex);
    }

    /**
     * 根据分类获取所有流程定义
     *
     * @param processCategoryId 流程分类ID
     */
    @Override
    public ProcessDefinitionInfo[] getProcessDefinitionsForRMCode(String processCategoryId) throws VCIError {
        return new ProcessCustomDelegate().getProcessDefinitionsForRMCode(processCategoryId);
    }


    /**
     * 分页获取流程分类流程定义信息
     *
     * @param processCategoryId 流程分类ID
     * @param name              查询流程名称
     * @param pageSize          页面获取条数
     * @param pageIndex         页码
     */
    @Override
    public ProcessDefinitionInfo[] getProcessDefinitionsByPage(String processCategoryId, String name, int pageSize, int pageIndex) throws VCIError {
        // The name filter and paging values go to the delegate in the order received.
        return new ProcessCustomDelegate().getProcessDefinitionsByPage(processCategoryId, name, pageSize, pageIndex);
    }


    /**
     * 根据流程分类下流程名称获取流程定义信息
     *
     * @param processCategoryName 名称
     * @param processCategoryId   流程分类ID
     */
    @Override
    public ProcessDefinitionInfo[] getProcessDefinitionByProcessDefinitionName(String processCategoryName, String processCategoryId) throws VCIError {
        return new ProcessCustomDelegate().getProcessDefinitionByProcessDefinitionName(processCategoryName, processCategoryId);
    }

    /**
     * 获取流程待办任务总数量
     *
     * @param pluser 用户
     */
    @Override
    public int queryTodoTaskCount(String pluser, String taskType, UserEntityInfo userEntityInfo) throws VCIError {
        // userEntityInfo is not forwarded. The delegate counts from pluser and taskType alone.
        return new ProcessCustomDelegate().queryTodoTaskCount(pluser, taskType);
    }

    /**
     * 流程待办任务分页
     *
     * @param pluseroid 用户ID
     * @param first     开始位置
     * @param pageSize  页面展示数量
     */
    @Override
    public FlowTaskInfo[] getTodoTaskByUserId(String pluseroid, int first, int pageSize, String taskType, String sql, UserEntityInfo userEntityInfo) throws VCIError {
        // The user is given to the delegate constructor, and sql is passed as received to the
        // delegate's own query.
        return new ProcessCustomDelegate(userEntityInfo).getTodoTaskByUserId(pluseroid, first, pageSize, taskType, sql);
    }

    /**
     * 通过用户名获取已归档任务数量
     *
     * @param pluser
     */
    @Override
    public int queryTraceTaskCount2(String pluser, String expandSql, UserEntityInfo userEntityInfo) throws VCIError {
        // Calls the same delegate method as queryTraceTaskCount. Only the parameter order of this
        // interface method differs, with expandSql before the user, so both give the same count
        // for the same inputs.
        return new ProcessCustomDelegate(userEntityInfo).queryTraceTaskCount(pluser, expandSql);
    }

    /**
     * 通过用户名获取已归档任务列表
     *
     * @param pluseroid, @param first,@param pageSize
     */
    @Override
    public FlowTaskInfo[] getTrackTaskByUserId(String pluseroid, int first, int pageSize, String taskType, String querySQL, UserEntityInfo userEntityInfo) throws VCIError {
        return new ProcessCustomDelegate(userEntityInfo).getTrackTaskByUserId(pluseroid, first, pageSize, taskType, querySQL);
    }

    /**
     * 通过用户名获取已办事项列表
     *
     * @param pluseroid, @param first,@param pagesize
     */
    @Override
    public FlowTaskInfo[] getDoneTaskByUserId(String pluseroid, int first, int pagesize, String taskType, String querySQL, UserEntityInfo userEntityInfo) throws VCIError {
        // Paging and filter arguments keep their order. pagesize is lowercase here only as a
        // parameter name.
        return new ProcessCustomDelegate(userEntityInfo).getDoneTaskByUserId(pluseroid, first, pagesize, taskType, querySQL);
    }

    /**
     * 通过用户名获取已办事项总数量
     *
     * @param pluser
     */
    @Override
    public int queryDoneTaskCount(String pluser, String expandSql, UserEntityInfo userEntityInfo) throws VCIError {
        return new ProcessCustomDelegate(userEntityInfo).queryDoneTaskCount(pluser, expandSql);
    }

    /**
     * 流程节点执行到下一节点
     *
     * @param taskId       任务ID
     * @param outcome      操作
     * @param approvalNote 审批意见
     */
    @Override
    public void completeTaskforRMCode(String taskId, String outcome, String approvalNote, String[] userName, UserEntityInfo userEntityInfo) throws VCIError {
        // Uses the delegate's four-argument completeTask overload, which has no nextTask. It
        // returns nothing, whereas completeTask on this class returns the delegate's boolean.
        new ProcessCustomDelegate(userEntityInfo).completeTask(taskId, outcome, approvalNote, userName);
    }

    /**
     * 通过流程模板jbpm_deplymentid唯一值获取当前启动节点
     *
     * @param jbpmDeploymentId jbpm_deplymentid唯一值
     * @return ProcessTaskInfo
     */
    @Override
    public ProcessTaskInfo findTaskPropertyByProcessId(String jbpmDeploymentId) throws VCIError {
        return new ProcessCustomDelegate().findTaskPropertyByProcessId(jbpmDeploymentId);
    }

    /**
     * 获取下一步节点审批人，以字符串形式返回
     *
     * @param jbpmDeploymentId 流程部署ID
     * @param taskName         当前节点名称
     * @param outcome          操作
     */
    @Override
    public String getNextCandidatesDefineString(String jbpmDeploymentId, String taskName, String outcome) throws VCIError {
        return new ProcessCustomDelegate().getNextCandidatesDefineString(jbpmDeploymentId, taskName, outcome);
    }

    /**
     * 通过用户名获取已暂停列表
     *
     * @param pluseroid, @param first,@param pagesize
     */
    @Override
    public FlowTaskInfo[] getProcessControlByUserId(String pluseroid, int first, int pagesize, String taskType, String querySQL, UserEntityInfo userEntityInfo) throws VCIError {
        // userEntityInfo is accepted but the delegate is built without it, while the neighbouring
        // done and track lists do pass the user.
        return new ProcessCustomDelegate().getProcessControlByUserId(pluseroid, first, pagesize, taskType, querySQL);
    }

    /**
     * 通过用户名获取已暂停事项总数量
     *
     * @param pluser
     */
    @Override
    public int queryProcessControlCount(String pluser, String taskType, UserEntityInfo userEntityInfo) throws VCIError {
        // As with getProcessControlByUserId, the user object is not forwarded, and only pluser and
        // taskType reach the delegate.
        return new ProcessCustomDelegate().queryProcessControlCount(pluser, taskType);
    }

    /**
     * 我启动的流程
     *
     * @param pluseroid, @param first,@param pagesize
     */
    @Override
    public FlowTaskInfo[] getDoneProcessByUserId(String pluseroid, int first, int pagesize, String taskType, String querySQL, UserEntityInfo userEntityInfo) throws VCIError {
        // Counterpart list of queryDoneProcessCount. Both build the delegate with the caller's
        // user.
        return new ProcessCustomDelegate(userEntityInfo).getDoneProcessByUserId(pluseroid, first, pagesize, taskType, querySQL);
    }

    /**
     * 我启动的流程事项总数量
     *
     * @param pluser
     */
    @Override
    public int queryDoneProcessCount(String pluser, String taskType, UserEntityInfo userEntityInfo) throws VCIError {
        return new ProcessCustomDelegate(userEntityInfo).queryDoneProcessCount(pluser, taskType);
    }

    /**
     * 获取流程第一个节点
     *
     * @param jbpmDeploymentId 流程唯一id
     * @return ProcessTaskInfo
     */
    @Override
    public ProcessTaskInfo getFirstProcessTask(String jbpmDeploymentId) throws VCIError {
        return new ProcessCustomDelegate().getFirstProcessTask(jbpmDeploymentId);
    }

    /**
     * 获取流程第一个节点属性
     *
     * @param execId 流程实例ID
     * @return ProcessTaskInfo
     */
    @Override
    public ProcessTaskInfo getFirstProcessTaskByExecId(String execId) throws VCIError {
        // Finds the first node from a running execution id, whereas getFirstProcessTask uses a
        // deployment id.
        return new ProcessCustomDelegate().getFirstProcessTaskByExecId(execId);
    }

    /**
     * 获取流程驳回时所有不同意的节点
     *
     * @param taskId
     * @param taskName
     * @param outcome
     */
    @Override
    public String getAllNoAgreeProcessTaskByTaskName(String taskId, String taskName, String outcome) throws VCIError {
        return new ProcessCustomDelegate().getAllNoAgreeProcessTaskByTaskName(taskId, taskName, outcome);
    }

    /**
     * 设置节点隐藏
     *
     * @param deploymentId
     */
    @Override
    public boolean setNodeHide(String deploymentId) throws VCIError {
        // Only the deployment id is needed. The returned flag is the delegate's.
        return new ProcessCustomDelegate().setNodeHide(deploymentId);
    }

    /**
     * 获取已隐藏的deploymentId
     */
    @Override
    public NodeHideInfo[] getNodeHideDeploymentId() throws VCIError {
        return new ProcessCustomDelegate().getNodeHideDeploymentId();
    }

    /**
     * 删除隐藏节点
     *
     * @param deployId
     */
    @Override
    public boolean deleteHideFlow(String deployId) throws VCIError {
        return new ProcessCustomDelegate().deleteHideFlow(deployId);
    }

    /**
     * 通过查询条件获取流程列表
     *
     * @param values、first、pagesize、objectId、userEntityInfo
     */
    @Override
    public FlowTaskInfo[] getTaskByCondition(String[] values, int first, int pagesize, String objectId, UserEntityInfo userEntityInfo) throws VCIError {
        // values, first, pagesize and objectId are forwarded in that order, with the user moved
        // into the delegate constructor.
        return new ProcessCustomDelegate(userEntityInfo).getTaskByCondition(values, first, pagesize, objectId);
    }

    /**
     * 获取条件查询结果数量
     *
     * @param values
     * @param objectId
     * @param flag
     * @param userEntityInfo
     */
    @Override
    public int queryFlowTaskCount(String[] values, String objectId, boolean flag, UserEntityInfo userEntityInfo) throws VCIError {
        // flag is passed through unchanged. Its effect on the count is defined inside the
        // delegate.
        return new ProcessCustomDelegate(userEntityInfo).queryFlowTaskCount(values, objectId, flag);
    }

    /**
     * 根据jbpmDeploymentId获取下一可执行节点名称
     *
     * @param jbpmDeploymentId
     * @param taskname
     * @param outcome
     */
    @Override
    public String getNextTaskNameByJbpmId(String jbpmDeploymentId, String taskname, String outcome) throws VCIError {
        return new ProcessCustomDelegate().getNextTaskNameByJbpmId(jbpmDeploymentId, taskname, outcome);
    }

    /**
     * 获取下一节点类型
     *
     * @param jbpmDeploymentId
     * @param taskname
     * @param outcome
     */
    @Override
    public String getNextTaskTypeByJbpmId(String jbpmDeploymentId, String taskname, String outcome) throws VCIError {
        // Same inputs as getNextTaskNameByJbpmId, but the delegate returns the node's type rather
        // than its name.
        return new ProcessCustomDelegate().getNextTaskTypeByJbpmId(jbpmDeploymentId, taskname, outcome);
    }

    /**
     * 获取流程发起人姓名
     *
     * @param execId
     */
    @Override
    public String getProcessStartUser(String execId) throws VCIError {
        return new ProcessCustomDelegate().getProcessStartUser(execId);
    }

    /**
     * 获取当前节点ID
     *
     * @param execId
     */
    @Override
    public String getProcessTaskId(String execId) throws VCIError {
        return new ProcessCustomDelegate().getProcessTaskId(execId);
    }

    /**
     * 设置流程隐藏
     *
     * @param jbpmdeplotmentId
     * @param status
     * @param userEntityInfo
     */
    @Override
    public boolean setPocessHide(String jbpmdeplotmentId, int status, UserEntityInfo userEntityInfo) throws VCIError {
        // Delegates to setProcessHide. The user object is accepted but not forwarded, and status
        // goes through as the int received.
        return new ProcessCustomDelegate().setProcessHide(jbpmdeplotmentId, status);
    }

    /**
     * 根据任务名称、目标节点名称、当前执行id，撤回任务
     *
     * @param taskName
     * @param destActivityName
     * @param executionId
     */
    @Override
    public boolean revokeTask(String taskName, String destActivityName, String executionId) throws VCIError {
        // Argument order is kept: task name, target activity name, then execution id.
        return new ProcessCustomDelegate().revokeTask(taskName, destActivityName, executionId);
    }

    /**
     * 指派人员
     *
     * @param destActivityName
     * @param tagActivityName
     * @param classNames
     * @param executionId
     * @param userNames
     */
    @Override
    public boolean appointTask(String destActivityName, String tagActivityName, String[] classNames, String executionId, String[] userNames) throws VCIError {
        // No user object is involved in this form. appointTask2 below carries one.
        return new ProcessCustomDelegate().appointTask(destActivityName, tagActivityName, classNames, executionId, userNames);
    }

    /**
     * 获取流程变量值
     *
     * @param executionId
     * @param varName
     * @param userEntityInfo
     */
    @Override
    public String getProcessVariable(String executionId, String varName, UserEntityInfo userEntityInfo) throws VCIError {
        // The user object is not passed on. The variable is read with only the execution id and
        // name.
        return new ProcessCustomDelegate().getProcessVariable(executionId, varName);
    }

    /**
     * 根据流程名称获取任务节点名称
     *
     * @param processNames
     * @param userEntityInfo
     */
    @Override
    public String[] getTasksNameByProcessName(String[] processNames, UserEntityInfo userEntityInfo) throws VCIError {
        return new ProcessCustomDelegate(userEntityInfo).getTasksNameByProcessName(processNames);
    }

    /**
     * 查询已完成任务
     *
     * @param param
     */
    @Override
    public String searchComplateTask(String[] param, UserEntityInfo userEntityInfo) throws VCIError {
        // The user object is not forwarded. The whole param array goes to searchComplateTask and
        // its string result is returned.
        return new ProcessCustomDelegate().searchComplateTask(param);
    }

    /**
     * 分页获取已添加委托信息
     *
     * @param total
     * @param queryParamInfo
     */
    @Override
    public TasksAssignedInfo[] getTasksAssignedByPageing(longSeqHolder total, QueryParamInfo queryParamInfo, UserEntityInfo userEntityInfo) throws VCIError {
        // total is a CORBA holder for an out value, so the delegate can report the overall count
        // there while returning one page. The user object is not forwarded.
        return new ProcessCustomDelegate().getTasksAssignedByPageing(total, queryParamInfo);
    }

    /**
     * 代办转交
     *
     * @param taskId
     * @param toUsername
     * @param userEntityInfo
     */
    @Override
    public boolean transmitTask(String taskId, String toUsername, UserEntityInfo userEntityInfo) throws VCIError {
        // userEntityInfo is given to the delegate constructor and passed again as the last method
        // argument.
        return new ProcessCustomDelegate(userEntityInfo).transmitTask(taskId, toUsername, userEntityInfo);
    }

    /**
     * Batch form of transmitTask. It takes an array of task ids for one target user and goes to
     * transmitTaskByPlatform, again passing the user both ways.
     */
    @Override
    public boolean transmitTaskByPlatform(String[] taskIds, String toUsername, UserEntityInfo userEntityInfo) throws VCIError {
        return new ProcessCustomDelegate(userEntityInfo).transmitTaskByPlatform(taskIds, toUsername, userEntityInfo);
    }

    /**
     * Removes the assignments for all names in the array in one delegate call. The boolean is the
     * delegate's.
     */
    @Override
    public boolean deleteTasksAssignedByUserName(String[] userName, UserEntityInfo userEntityInfo) throws VCIError {
        return new ProcessCustomDelegate(userEntityInfo).deleteTasksAssignedByUserName(userName);
    }

    /**
     * Same as deleteTasksAssignedByUserName but keyed on record ids rather than user names.
     */
    @Override
    public boolean deleteTasksAssignedByIds(String[] ids, UserEntityInfo userEntityInfo) throws VCIError {
        return new ProcessCustomDelegate(userEntityInfo).deleteTasksAssignedByIds(ids);
    }


    /**
     * 为下一节点设置参与人
     *
     * @param nextTaskId
     * @param userNames
     */
    @Override
    public void setParticipation(String nextTaskId, String[] userNames) throws VCIError {
        // Returns nothing and passes no user. Failures surface only as VCIError.
        new ProcessCustomDelegate().setParticipation(nextTaskId, userNames);
    }

    /**
     * 获取任务节点的全部参与人
     *
     * @param taskName
     * @param deploymentId
     * @param outcome
     * @param varkey
     * @param varValue
     */
    @Override
    public String[] getAllUserListForTask(String taskName, String deploymentId, String outcome, String[] varkey, String[] varValue) throws VCIError {
        // varkey and varValue are forwarded as two separate arrays. No pairing or length check is
        // done here.
        return new ProcessCustomDelegate().getAllUserListForTask(taskName, deploymentId, outcome, varkey, varValue);
    }

    /**
     * 保存审批意见
     *
     * @param info
     */
    @Override
    public boolean saveFlowApproveContent(FlowApproveContentInfo info, UserEntityInfo userEntityInfo) throws VCIError {
        // Approval content records are handled by FlowApproveContentDelegate, which is always
        // built with the caller's user in this class.
        return new FlowApproveContentDelegate(userEntityInfo).saveFlowApproveContent(info);
    }

    /**
     * 更新审批意见
     *
     * @param info
     */
    @Override
    public boolean updateFlowApproveContent(FlowApproveContentInfo info, UserEntityInfo userEntityInfo) throws VCIError {
        return new FlowApproveContentDelegate(userEntityInfo).updateFlowApproveContent(info);
    }

    /**
     * 删除审批意见
     *
     * @param ids
     */
    @Override
    public boolean deleteFlowApproveContent(String[] ids, UserEntityInfo userEntityInfo) throws VCIError {
        return new FlowApproveContentDelegate(userEntityInfo).deleteFlowApproveContent(ids);
    }

    /**
     * 获取审批意见列表
     */
    @Override
    public FlowApproveContentInfo[] getFlowApproveContents(UserEntityInfo userEntityInfo) throws VCIError {
        return new FlowApproveContentDelegate(userEntityInfo).getFlowApproveContents();
    }

    /**
     * 分页获取审批意见
     *
     * @param total
     * @param queryParamInfo
     */
    @Override
    public FlowApproveContentInfo[] getFlowApproveContentByPageing(longSeqHolder total, QueryParamInfo queryParamInfo, UserEntityInfo userEntityInfo) throws VCIError {
        // As with getTasksAssignedByPageing, total is a holder the delegate can fill, and the
        // returned array is a single page.
        return new FlowApproveContentDelegate(userEntityInfo).getFlowApproveContentByPageing(total, queryParamInfo);
    }

    /**
     * 根据id获取审批意见
     *
     * @param id
     */
    @Override
    public FlowApproveContentInfo getFlowApproveContentById(String id, UserEntityInfo userEntityInfo) throws VCIError {
        return new FlowApproveContentDelegate(userEntityInfo).getFlowApproveContentById(id);
    }

    /**
     * 根据数据ID集合获取流程任务信息
     *
     * @param dataIds
     * @param tableName
     */
    @Override
    public String[] getFlowTaskInfoByDataIds(String[] dataIds, String tableName) throws VCIError {
        // Returns strings, not FlowTaskInfo records, even though the comment speaks of task
        // information. The format is the delegate's.
        return new ProcessCustomDelegate().getFlowTaskInfoByDataIds(dataIds, tableName);
    }

    /**
     * 根据流程执行id和任务id查询流程任务信息
     *
     * @param executionid
     * @param taskid
     */
    @Override
    public FlowTaskInfo getFlowTaskInfo(String executionid, String taskid) throws VCIError {
        return new ProcessCustomDelegate().getFlowTaskInfo(executionid, taskid);
    }

    /**
     * 根据数据主键获取正在流程中的流程汇总信息
     *
     * @param dataId    数据主键
     * @param tableName 表名
     */
    @Override
    public FlowTaskInfo[] getFlowTaskInfoByDataId(String dataId, String tableName) throws VCIError {
        // Single-id counterpart of getFlowTaskInfoByDataIds that returns FlowTaskInfo records for
        // one data id and table.
        return new ProcessCustomDelegate().getFlowTaskInfoByDataId(dataId, tableName);
    }

    /**
     * 根据当前节点名称获取当前节点任务id
     *
     * @param currActivityName
     * @param executionId
     */
    @Override
    public String getTaskId(String currActivityName, String executionId) throws VCIError {
        return new ProcessCustomDelegate().getTaskId(currActivityName, executionId);
    }

    /**
     * 获取节点对应出向线名称集合
     *
     * @param jbpmDeploymentId
     * @param taskName
     */
    @Override
    public String[] getOutComesByTaskName(String jbpmDeploymentId, String taskName) throws VCIError {
        return new ProcessCustomDelegate().getOutComesByTaskName(jbpmDeploymentId, taskName);
    }

    /**
     * 移动流程定义
     *
     * @param deploymentId
     * @param categoryId
     */
    @Override
    public boolean moveDefinition(String deploymentId, String categoryId) throws VCIError {
        // Moves a definition to another category through a no-argument delegate. No user is
        // recorded here.
        return new ProcessCustomDelegate().moveDefinition(deploymentId, categoryId);
    }

    /**
     * 加载流程配置到缓存
     *
     * @param jbpmDeploymentId
     */
    @Override
    public void loadWorkFlowTemplate(String jbpmDeploymentId) throws VCIError {
        // Same method the constructor calls for each deployment during warm-up. Calling it
        // directly loads one deployment's configuration into the cache on demand.
        new ProcessCustomDelegate().loadWorkFlowTemplate(jbpmDeploymentId);
    }

    /**
     * 获取当前节点参与人信息，节点名称和outcome都为空时取首节点参与人
     *
     * @param jbpmDeploymentId
     * @param taskName
     * @param outcome
     * @param excutionId
     */
    @Override
    public String[] getCurCandidates(String jbpmDeploymentId, String taskName, String outcome, String excutionId) throws VCIError {
        // Requires taskName and outcome to be non-null, since equals is called on them. The first
        // branch runs only when both are exactly empty; taskName "" with outcome "x" takes the
        // second branch.
        if (taskName.equals("") && outcome.equals("")) {
            // Only the deployment id is used on this branch, and excutionId is ignored.
            return new ProcessCustomDelegate().getFirstTasksAssigneeByCatid(jbpmDeploymentId);
        } else {
            // All four arguments go to the delegate's getCurCandidates in the order received.
            return new ProcessCustomDelegate().getCurCandidates(jbpmDeploymentId, taskName, outcome, excutionId);
        }
    }

    /**
     * 根据任务名称获取此任务所有参与人
     *
     * @param jbpmDeploymentId
     * @param taskName
     * @param outcome
     */
    @Override
    public String[] getAllCandidatesForTask(String jbpmDeploymentId, String taskName, String outcome) throws VCIError {
        return new ProcessCustomDelegate().getAllCandidatesForTask(jbpmDeploymentId, taskName, outcome);
    }

    /**
     * 根据任务节点名称获取执行url
     *
     * @param jbpmDeploymentId
     * @param taskName
     * @param trainsitionName
     */
    @Override
    public String[] getTrainsitionUrlPath(String jbpmDeploymentId, String taskName, String trainsitionName) throws VCIError {
        // trainsitionName is passed as the third argument, keeping the spelling of the interface.
        return new ProcessCustomDelegate().getTrainsitionUrlPath(jbpmDeploymentId, taskName, trainsitionName);
    }

    /**
     * 根据当前节点名称获取执行出向线参与人信息
     *
     * @param jbpmDeploymentId
     * @param taskName
     * @param outcome
     */
    @Override
    public String[] getCurConstituents(String jbpmDeploymentId, String taskName, String outcome) throws VCIError {
        return new ProcessCustomDelegate().getCurConstituents(jbpmDeploymentId, taskName, outcome);
    }

    /**
     * 获取子流程任务id
     *
     * @param taskId
     */
    @Override
    public String[] getsubTasks(String taskId) {
        // Declares no checked exception. Neither do isEndNode, getDeploymentID and getProcessName
        // below.
        return new ProcessCustomDelegate().getsubTasks(taskId);
    }

    /**
     * 判断是否为结束任务节点
     *
     * @param executionId
     * @param endTaskName
     */
    @Override
    public boolean isEndNode(String executionId, String endTaskName) {
        return new ProcessCustomDelegate().isEndNode(executionId, endTaskName);
    }

    /**
     * 根据流程定义key查询流程部署ID
     *
     * @param processDefinitionKey
     */
    @Override
    public String getDeploymentID(String processDefinitionKey) {
        return new ProcessCustomDelegate().getDeploymentID(processDefinitionKey);
    }

    /**
     * 获取处于激活状态的流程列表
     */
    @Override
    public ProcessDefinitionInfo[] getAllProcessDefinitions() throws VCIError {
        // Calls getAllProcessDefinitions, a different delegate method from getProcessDefinitionAll
        // above.
        return new ProcessCustomDelegate().getAllProcessDefinitions();
    }

    /**
     * 根据执行id获得所属流程名称
     *
     * @param executionid
     */
    @Override
    public String getProcessName(String executionid) {
        return new ProcessCustomDelegate().getProcessName(executionid);
    }

    /**
     * 排序待办分页
     *
     * @param pluseroid 用户ID
     * @param first     开始位置
     * @param pageSize  页面展示数量
     * @param orderStr  排序字段
     */
    @Override
    public FlowTaskInfo[] getTodoTaskCompositorByUserId(String pluseroid, int first, int pageSize, String taskType, String sql, String orderStr, UserEntityInfo userEntityInfo) throws VCIError {
        // Sorted form of getTodoTaskByUserId. orderStr is appended as the last delegate argument,
        // and the rest keep their order.
        return new ProcessCustomDelegate(userEntityInfo).getTodoTaskCompositorByUserId(pluseroid, first, pageSize, taskType, sql, orderStr);
    }

    /**
     * 通过用户名排序获取已办事项列表
     *
     * @param pluseroid, @param first,@param pagesize
     * @param orderStr 排序字段
     */
    @Override
    public FlowTaskInfo[] getDoneTaskCompositorByUserId(String pluseroid, int first, int pagesize, String taskType, String querySQL, String orderStr, UserEntityInfo userEntityInfo) throws VCIError {
        return new ProcessCustomDelegate(userEntityInfo).getDoneTaskCompositorByUserId(pluseroid, first, pagesize, taskType, querySQL, orderStr);
    }

    /**
     * 通过用户OID号获取我要跟踪流程列表
     *
     * @param pluseroid,first,pageSize,userEntityInfo,expandSql,orderStr
     */
    @Override
    public FlowTaskInfo[] getMyTrackProcessCompositorByUserId(String pluseroid, int first, int pageSize, UserEntityInfo userEntityInfo, String expandSql, String orderStr) throws VCIError {
        // userEntityInfo moves into the delegate constructor, and orderStr stays last, after
        // expandSql.
        return new ProcessCustomDelegate(userEntityInfo).getMyTrackProcessCompositorByUserId(pluseroid, first, pageSize, expandSql, orderStr);
    }

    /**
     * 启动子流程实例
     *
     * @param processDefinitionKey 流程定义key
     */
    @Override
    public String startPocessByPLM(String processDefinitionKey, FlowInstanceInfo flowInstanceInfo, String[] objId, UserEntityInfo userEntityInfo, String[] userName, String outcome, String[] tasknames, String[][] taskUserNames, MapTransfersInfo[] mapTransfersInfos) throws VCIError {
        // Forwards nine arguments, with userEntityInfo given again as the fourth, after it has
        // already gone into the delegate constructor.
        return new ProcessCustomDelegate(userEntityInfo).startPocessByPLM(processDefinitionKey, flowInstanceInfo, objId, userEntityInfo, userName, outcome, tasknames, taskUserNames, mapTransfersInfos);
    }

    /**
     * 设置当前执行节点参与人和部分任务名称列表
     *
     * @param executionid   当前流程执行ID
     * @param tasknames     任务名称列表集合
     * @param taskUserNames 操作人集合
     */
    @Override
    public void setTaskAndUserForComplete(String executionid, String[] tasknames, String[][] taskUserNames, UserEntityInfo userEntityInfo) throws VCIError {
        // The user goes to the delegate constructor. executionid, tasknames and taskUserNames
        // follow unchanged.
        new ProcessCustomDelegate(userEntityInfo).setTaskAndUserForComplete(executionid, tasknames, taskUserNames);
    }

    /**
     * 启动流程的时候，添加退回的功能，将节点、审批人、outcome一并传进来
     *
     * @param processDefinitionKey
     * @param flowInstanceInfo
     * @param objId
     * @param userEntityInfo
     * @param userName
     * @param outcome
     * @param tasknames
     * @param taskUserNames
     * @param keys
     * @param values
     */
    @Override
    public String startPocessSetUserForVar(String processDefinitionKey, FlowInstanceInfo flowInstanceInfo, String[] objId, UserEntityInfo userEntityInfo, String[] userName, String outcome, String[] tasknames, String[][] taskUserNames, String[] keys, String[] values) throws VCIError {
        // Calls the ten-argument startPocessSetUser overload, which adds keys and values to the
        // call that startPocessSetUser on this class makes.
        return new ProcessCustomDelegate(userEntityInfo).startPocessSetUser(processDefinitionKey, flowInstanceInfo, objId, userEntityInfo, userName, outcome, tasknames, taskUserNames, keys, values);
    }

    /**
     * 流程节点执行到下一节点（传递变量至当前节点）
     *
     * @param taskId         任务id
     * @param outcome        任务对外线名称
     * @param nextTask       设置下一任务或撤回的前道节点
     * @param approvalNote   意见
     * @param userEntityInfo 当前用户
     * @param keys           变量名
     * @param values         变量值
     */
    @Override
    public boolean completeTaskForVar(String taskId, String outcome, String nextTask, String approvalNote, UserEntityInfo userEntityInfo, String[] userName, String[] keys, String[] values) throws VCIError {
        // Calls the seven-argument completeTask overload that carries keys and values.
        // completeTask on this class uses the five-argument overload instead.
        return new ProcessCustomDelegate(userEntityInfo).completeTask(taskId, outcome, nextTask, approvalNote, userName, keys, values);
    }

    /**
     * 获取流程执行时的活动记录(可发起重提流程)
     *
     * @param processInstanceId 流程实例id
     */
    @Override
    public FlowApproveHistoryInfo[] getHistoryActivityByProInsIdbyPLM(String processInstanceId) throws VCIError {
        // Separate delegate method from getHistoryActivityByProInsId, with the same single
        // instance id as input.
        return new ProcessCustomDelegate().getHistoryActivityByProInsIdbyPLM(processInstanceId);
    }

    /**
     * 启动子流程实例(并设置设置参数)
     */
    @Override
    public String startPocessByPLM_v1(String processDefinitionKey, FlowInstanceInfo flowInstanceInfo, String[] objId, UserEntityInfo userEntityInfo, String[] userName, String outcome, String[] tasknames, String[][] taskUserNames, MapTransfersInfo[] mapTransfersInfos, String[] objectProperty, String[][] objectPropertyValues) throws VCIError {
        // Extends startPocessByPLM with objectProperty and objectPropertyValues, forwarding eleven
        // arguments with the user repeated as the fourth.
        return new ProcessCustomDelegate(userEntityInfo).startPocessByPLM_v1(processDefinitionKey, flowInstanceInfo, objId, userEntityInfo, userName, outcome, tasknames, taskUserNames, mapTransfersInfos, objectProperty, objectPropertyValues);
    }

    /**
     * 流程处理功能操作
     *
     * @param taskId               任务id
     * @param outcome              任务对外线名称
     * @param nextTask             设置下一任务或撤回的前道节点
     * @param approvalNote         意见
     * @param userEntityInfo       当前用户
     * @param objectProperty
     * @param objectPropertyValues
     */
    @Override
    public boolean completeTaskByPlatform_v1(String taskId, String outcome, String nextTask, String approvalNote, UserEntityInfo userEntityInfo, String[] userName, String[] objectProperty, String[][] objectPropertyValues) throws VCIError {
        // Passes the user both to the delegate constructor and as the fifth method argument, with
        // the property arrays last.
        return new ProcessCustomDelegate(userEntityInfo).completeTaskByPlatform_v1(taskId, outcome, nextTask, approvalNote, userEntityInfo, userName, objectProperty, objectPropertyValues);
    }

    /**
     * 流程处理功能操作
     *
     * @param taskIds              任务id集合
     * @param outcome              任务对外线名称
     * @param nextTask             设置下一任务或撤回的前道节点
     * @param approvalNote         意见
     * @param userEntityInfo       当前用户
     * @param objectProperty
     * @param objectPropertyValues
     */
    @Override
    public boolean completeTasksByPlatform_v1(String[] taskIds, String outcome, String nextTask, String approvalNote, UserEntityInfo userEntityInfo, String[] userName, String[] objectProperty, String[][] objectPropertyValues) throws VCIError {
        // Batch counterpart of completeTaskByPlatform_v1. It takes an array of task ids and
        // otherwise has the same arguments in the same order.
        return new ProcessCustomDelegate(userEntityInfo).completeTasksByPlatform_v1(taskIds, outcome, nextTask, approvalNote, userEntityInfo, userName, objectProperty, objectPropertyValues);
    }

    /**
     * 获取流程配置属性值
     *
     * @param key
     */
    @Override
    public String getWorkflowConfAttributeValue(String key) throws VCIError {
        // Reads from EventUtilsForServer's static lookup. The local only holds the value for the
        // return.
        String result = EventUtilsForServer.getEventValue(key);
        return result;
    }

    /**
     * 指派人员
     *
     * @param destActivityName
     * @param tagActivityName
     * @param classNames
     * @param executionId
     * @param userNames
     */
    @Override
    public boolean appointTask2(String destActivityName, String tagActivityName, String[] classNames, String executionId, String[] userNames, UserEntityInfo userEntityInfo) throws VCIError {
        // Unlike appointTask, this form carries the user, giving it to the delegate constructor
        // and as the last method argument.
        return new ProcessCustomDelegate(userEntityInfo).appointTask2(destActivityName, tagActivityName, classNames, executionId, userNames, userEntityInfo);
    }

    /**
     * 保存流程模板配置
     *
     * @param plwfinstancetemplate
     * @param plwfpersonsetList
     */
    @Override
    public boolean savePlwfinstancetemplate(PlwfinstancetemplateInfo plwfinstancetemplate, PlwfpersonsetInfo[] plwfpersonsetList) throws VCIError {
        // The template and its person-set entries are saved together in one PlwfDelegate call,
        // with no user object.
        return new PlwfDelegate().savePlwfinstancetemplate(plwfinstancetemplate, plwfpersonsetList);
    }

    /**
     * 查询流程模板配置
     */
    @Override
    public PlwfinstancetemplateInfo[] getPlwfinstancetemplate() throws VCIError {
        // PlwfDelegate returns a List, while the remote interface returns an array.
        List<PlwfinstancetemplateInfo> plwfinstancetemplateInfoList = new PlwfDelegate().getPlwfinstancetemplate();
        // toArray with an array of exactly the list's size fills that array instead of allocating
        // another. An empty list gives a zero-length array.
        return plwfinstancetemplateInfoList.toArray(new PlwfinstancetemplateInfo[plwfinstancetemplateInfoList.size()]);
    }

    /**
     * 删除流程模板配置
     */
    @Override
    public boolean deletePlwfinstance(PlwfinstancetemplateInfo plwfinstancetemplate) throws VCIError {
        return new PlwfDelegate().deletePlwfinstancetemplate(plwfinstancetemplate);
    }

    /**
     * 查询特定模板id下流程配置
     */
    @Override
    public PlwfpersonsetInfo[] getPlwfpersonset(String tid) throws VCIError {
        List<PlwfpersonsetInfo> getPlwfpersonsetList = new PlwfDelegate().getPlwfpersonset(tid);
        // Same conversion as getPlwfinstancetemplate, from the List for template id tid to an
        // array of the same length.
        return getPlwfpersonsetList.toArray(new PlwfpersonsetInfo[getPlwfpersonsetList.size()]);
    }

    /**
     * 删除特定模板id下流程配置
     *
     * @param plwfpersonset
     */
    @Override
    public boolean deletePlwfpersonset(PlwfpersonsetInfo plwfpersonset) throws VCIError {
        return new PlwfDelegate().deletePlwfpersonset(plwfpersonset);
    }

    /**
     * 查询特定流程模板内容by Id
     *
     * @param pid
     */
    @Override
    public PlwfinstancetemplateInfo getPlwfinstancetemplateById(String pid) throws VCIError {
        return new PlwfDelegate().getPlwfinstancetemplateById(pid);
    }

    /**
     * 通过类名和默认状态获取流程模板列表
     *
     * @param plclass
     * @param plisdefault
     */
    @Override
    public PlwfinstancetemplateInfo[] getPlwfinstancetemplateByClassAndDefault(String plclass, String plisdefault) throws VCIError {
        List<PlwfinstancetemplateInfo> plwfinstanct = new PlwfDelegate().getPlwfinstancetemplateByClassAndDefault(plclass, plisdefault);
        // Both filter strings are passed through as strings, and the List result is converted to
        // an exactly sized array as in the other Plwf queries.
        return plwfinstanct.toArray(new PlwfinstancetemplateInfo[plwfinstanct.size()]);
    }

    /**
     * 通过流程名称获取流程实例信息
     *
     * @param name
     */
    @Override
    public FlowInstanceInfo[] getFlowInstancesname(String name) throws VCIError {
        // Uses FlowInstanceDelegate without a user, like getFlowInstances, but filters by name.
        return new FlowInstanceDelegate().getFlowInstancesname(name);
    }

    /**
     * 启动子流程实例(并设置设置参数),并提供首节点执行人选择
     */
    @Override
    public String startProcessAndExecuteFirstNode(String processDefinitionKey, FlowInstanceInfo flowInstanceInfo, String[] objId, UserEntityInfo userEntityInfo, String[] userName, String outcome, String[] tasknames, String[][] taskUserNames, MapTransfersInfo[] mapTransfersInfos, String[] objectProperty, String[][] objectPropertyValues) throws VCIError {
        // Takes the same eleven arguments as startPocessByPLM_v1 but goes to
        // startProcessAndExecuteFirstNode. The user is again passed both ways.
        return new ProcessCustomDelegate(userEntityInfo).startProcessAndExecuteFirstNode(processDefinitionKey, flowInstanceInfo, objId, userEntityInfo, userName, outcome, tasknames, taskUserNames, mapTransfersInfos, objectProperty, objectPropertyValues);
    }

    /**
     * 重新设置节点参与人
     *
     * @param executionId 当前流程执行ID
     * @param taskNames   任务名称列表
     * @param userNames   参与人列表
     */
    @Override
    public boolean resetNodeUser(String executionId, String[] taskNames, String[] userNames) throws VCIError {
        // taskNames and userNames are flat arrays here, unlike the jagged user arrays elsewhere.
        // No user object is involved.
        return new ProcessCustomDelegate().resetNodeUser(executionId, taskNames, userNames);
    }

    /**
     * Returns the delegate's string unchanged. All three arguments go to it in order, and no user
     * object is involved.
     */
    @Override
    public String checkCanRevokeCurrentTaskInServer(String executionId, String userName, String trueName) throws VCIError {
        return new ProcessCustomDelegate().checkCanRevokeCurrentTaskInServer(executionId, userName, trueName);
    }

}
