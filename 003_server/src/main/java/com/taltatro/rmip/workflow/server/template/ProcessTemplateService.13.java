package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.event.Sign;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jbpm.api.Execution;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.TaskService;
import org.jbpm.api.task.Participation;
import org.jbpm.api.task.Task;

public class ProcessTemplateService extends BaseService {

    public boolean completeTask(String taskId, String outCome,
                                String nextActivityId, String approveNote,
                                String[] assignersName, String[] keys, String[] values) throws VCIError {
        long startTime = System.currentTimeMillis();
        ServerWithLog4j.logger.debug("开始时间:" + (startTime / 1000));
        try {
            boolean result = false;
            ProcessEngine engine = JbpmEngine.getProcessEngine();
            Plflowapproveopinion opinionEntity = new Plflowapproveopinion();
            String opinionId = new ObjectUtility().getNewObjectID36();
            opinionEntity.setPloid(opinionId);
            opinionEntity.setPltaskid(taskId);//设置任务id
            opinionEntity.setPlapprovenote(approveNote); //审批者签字备注
            opinionEntity.setPlassgin(getUserEntity().getUserName());//设置当前用户

            //  获得任务服务
            TaskService taskService = engine.getTaskService();
            //  获得任务
            Task task = taskService.getTask(taskId);
            // task 为null，说明任务已经完成
            if (task == null) {
                throw new VCIError("任务已经完成！", new String[0]);
            }
            //  获得流程实例id
            String processinstansid = engine.getExecutionService().findExecutionById(task.getExecutionId()).getProcessInstance().getId();
            if (assignersName != null && assignersName.length != 0) {
                //  设置多个下一节点审批人
                setMulNextTaskUser(processinstansid, nextActivityId, assignersName);
            }
            //  获得部署id
            String deploymentId = getDeploymentIdByExecutionId(task.getExecutionId());
            List<TaskDescSObject> taskDesc = getTaskDescList(task.getActivityName(), deploymentId);
            int pltreatment = 0;
            if (taskDesc != null && taskDesc.size() > 0) {
                pltreatment = taskDesc.get(0).getPltreatment();
            }
            boolean endnodefalg = false;
            List<String> participants = new ArrayList<String>();
            if (assignersName == null || assignersName.length == 0) {
                //读取已配置的下一节点审批人
                HibernateSessionFactory.getSession().flush();
                String sql = "select a.username from  JBPM4_TASKANDUSERCONFIGEX a where a.PROCESSINSTANSID = :processinstansid"
                        + " and a.taskname = :taskname";
                List list = HibernateSessionFactory.getSession().createSQLQuery(sql)
                        .setParameter("processinstansid", processinstansid)
                        .setParameter("taskname", nextActivityId)
                        .list();
                if (list != null && list.size() > 0) {
                    String[] user = String.valueOf(list.get(0)).split(",");
                    for (int k = 0; k < user.length; k++) {
                        participants.add(user[k].trim());
                    }
                }
            }

            if (assignersName != null) {
                for (int k = 0; k < assignersName.length; k++) {
                    participants.add(assignersName[k]);
                }
            }
            Map<String, Object> variables = new HashMap<String, Object>();
            variables.put("content", nextActivityId);
            variables.put("OUTCOME", outCome);
            variables.put("participants", participants);
            variables.put("userName", getUserEntity().getModule());
            variables.put("currentSelectuserName", assignersName);
            variables.put("approvalNote", approveNote);

            if (keys != null) {
                for (int i = 0; i < keys.length; i++) {
                    variables.put(keys[i], values[i]);
                }
            }
            engine.getTaskService().setVariables(taskId, variables);

            ExecutionService executionService = engine.getExecutionService();
            Execution executions = executionService.findExecutionById(task.getExecutionId());
            executions.getProcessInstance();
            TaskService taskServices = engine.getTaskService();
            String[] _taskexcuIDs = task.getExecutionId().replace(".", ",").split(",");
            String excutionid = "";
            if (_taskexcuIDs.length > 2) {
                excutionid = _taskexcuIDs[0] + "." + _taskexcuIDs[1];
            } else {
                excutionid = task.getExecutionId();
            }
            List<Task> histlistTask = taskService.createTaskQuery().processInstanceId(excutionid).list();
            if (pltreatment != 0) {
                List<Task> orderTaskList = taskService.findPersonalTasks(getUserEntity().getUserName());
                boolean isDo = false;
                List<Task> subtaskList = taskService.getSubTasks(task.getId());
                Task subtask = null;
                //判断当前用户的个人任务中是否有该节点的子任务
                for (int i = 0; i < orderTaskList.size(); i++) {
                    for (int j = 0; j < subtaskList.size(); j++) {
                        if (subtaskList.get(j).getName().equals(orderTaskList.get(i).getName()) && subtaskList.get(j).getId().equals(orderTaskList.get(i).getId())) {
                            subtask = orderTaskList.get(i);
                            isDo = true;
                            break;
                        }
                    }
                }
                Map<String, Object> vars = new HashMap<String, Object>();
                vars.put(Sign.VAR_SIGN, outCome);
                taskService.setVariables(subtask.getId(), vars);
                Sign sign = new Sign(task.getId(), subtask, outCome, this.getUserEntity().getUserName(), deploymentId);
                Boolean end = (Boolean) engine.execute(sign);
                ProcessTemplateService nextTask = new ProcessTemplateService();
                String[] nextTaskName2 = nextTask.getTrainName(deploymentId, task.getActivityName(), outCome);
                nextActivityId = nextTaskName2[0];
                if (end) {
                    Map<String, Object> maps = new HashMap<String, Object>();
                    maps.put("OUTCOME", outCome);
                    maps.put("approvalNote", approveNote);

                    List<Task> subTask = taskService.getSubTasks(taskId);
                    if (subTask.size() != 0) {
                        taskService.takeTask(taskId, getUserEntity().getUserName());
                    }
                    if (nextActivityId != null && !"".equals(nextActivityId)) {
                        new ProcessTemplateService().completeTaskByCreateTransiton(taskService, task, nextActivityId, nextActivityId, maps);
                        taskService.completeTask(taskId, nextActivityId, maps);
                    } else {
                        taskService.completeTask(taskId, outCome, maps);
                    }
                }
                result = end;
                opinionEntity.setPlapproveopinion(outCome);    //增加审批意见outcome
            } else {
                if ("".equals(outCome)) {
                    engine.getTaskService().completeTask(taskId);
                    opinionEntity.setPlapproveopinion("提交任务");    //增加审批意见outcome
                } else {
                    engine.getTaskService().completeTask(taskId, outCome, variables);
                    opinionEntity.setPlapproveopinion(outCome);    //增加审批意见outcome
                }
                result = true;
            }
            PlflowapproveopinionDaoImpl opinionservice = new PlflowapproveopinionDaoImpl();
            opinionservice.save(opinionEntity);
            if (result) {
                String nextUserName = "";
                List<Task> taskList = taskService.createTaskQuery().processInstanceId(excutionid).list();
                // 只保留完成前不存在的同名任务
                List<Task> copytaskList = new ArrayList<Task>();
                copytaskList.addAll(taskList);
                for (Task cTask : taskList) {
                    for (Task uTask : histlistTask) {
                        if (cTask.getName().equals(uTask.getName())) {
                            copytaskList.remove(cTask);
                            break;
                        }
                    }
                }
                taskList = copytaskList;
                String[] tasknames = null;
                if (taskList != null && taskList.size() > 0) {
                    boolean modifyEx = false;
                    String[] taskname = getForkTaskNames(deploymentId);
                    String[] orderTaskid = new String[taskList.size()];
                    String scope = "";
                    String[] noTaskIDs = new String[taskList.size()];
                    String noTastID = "";
                    for (int i = 0; i < taskList.size(); i++) {
                        orderTaskid[i] = taskList.get(i).getActivityName();
                        noTaskIDs[i] = taskList.get(i).getId();
                    }
                    if (!Arrays.equals(taskname, orderTaskid)) {
                        if (orderTaskid.length == 1) {
                            for (int i = 0; i < taskname.length; i++) {
                                if (orderTaskid[0].equals(taskname[i])) {
                                    modifyEx = false;
                                    break;
                                }
                                modifyEx = true;
                                scope = orderTaskid[0];
                                noTastID = noTaskIDs[0];
                            }
                        } else {
                            for (int i = 0; i < orderTaskid.length; i++) {
                                for (int j = 0; j < taskname.length; j++) {
                                    if (!orderTaskid[i].equals(taskname[j])) {
                                        scope = orderTaskid[i];
                                        noTastID = noTaskIDs[i];
                                    }
                                }
                            }
                            modifyEx = true;
                        }
                    }
                    // 新任务不属于并行分支时，清除分支执行与分支任务，并把主执行指向新任务
                    if (modifyEx) {
                        HibernateSessionFactory.getSession().flush();
                        String sqldel = "delete from jbpm4_execution where id_ like '" + excutionid + "%' and parent_ is not null";
                        HibernateSessionFactory.getSession().createSQLQuery(sqldel).executeUpdate();
                        for (String name : taskname) {
                            //删除参与者
                            String sqldelParticipation = "delete jbpm4_participation where task_ =(select dbid_ from jbpm4_task where execution_id_ like '" + excutionid + "%' and name_ = '" + name + "' )";
                            HibernateSessionFactory.getSession().createSQLQuery(sqldelParticipation).executeUpdate();

                            //删除多出的任务
                            sqldel = "delete from jbpm4_task where execution_id_ like '" + excutionid + "%' and name_ = '" + name + "' ";
                            HibernateSessionFactory.getSession().createSQLQuery(sqldel).executeUpdate();
                        }
                        HibernateSessionFactory.getSession().getTransaction().commit();
                        HibernateSessionFactory.getSession().getTransaction().begin();
                        if (orderTaskid != null) {
                            //更新execution表与task表
                            HibernateSessionFactory.getSession().flush();
                            sqldel = "update jbpm4_execution b set b.activityname_ = '" + scope + "' , b.state_ ='active-root'  where b.id_ = '" + excutionid + "'";
                            HibernateSessionFactory.getSession().createSQLQuery(sqldel).executeUpdate();
                            String sqlmiddle = "select dbid_ from jbpm4_execution where activityname_ = '" + scope + "' and id_ = '" + excutionid + "'";
                            String sqlupdata = "update jbpm4_task b set b.execution_id_ = '" + excutionid + "',b.execution_ =(" + sqlmiddle + ") where  b.name_ = '" + scope + "' and b.dbid_ = '" + noTastID + "'";
                            HibernateSessionFactory.getSession().createSQLQuery(sqlupdata).executeUpdate();
                        }
                    }
                    for (int i = 0; i < taskList.size(); i++) {
                        String nextTaskId = taskList.get(i).getId();
                        String nextAssigner = getNextTaskAssigner(excutionid, taskList.get(i).getName());
                        tasknames = nextAssigner.split(",");
                        for (int j = 0; j < tasknames.length; j++) {
                            tasknames[j] = tasknames[j].trim();
                            nextUserName += "," + tasknames[j];
                            if (tasknames.length > 0) {
                                List<Participation> list = taskService.getTaskParticipations(nextTaskId);
                                if (j == 0) {
                                    ServerWithLog4j.logger.debug("删除原有候选人");
                                    for (Participation p : list) {
                                        taskService.removeTaskParticipatingUser(nextTaskId, p.getUserId(), "candidate");
                                    }
                                }
                                ServerWithLog4j.logger.debug("设置候选人" + tasknames[j]);
                                taskService.addTaskParticipatingUser(nextTaskId, tasknames[j], "candidate");
                            }
                        }

                        setCustomUserForAssgin(taskServices, taskDesc, nextTaskId);
                    }
                }
            }

            long endTime = System.currentTimeMillis();
            ServerWithLog4j.logger.debug("结束时间:" + (endTime / 1000));
            ServerWithLog4j.logger.debug("耗时:" + ((endTime - startTime) / 1000));
            return result;
        } catch (Exception e) {
            ServerWithLog4j.logger.error("completeTask", e);
            throw new VCIError();
        }
    }

    private void setMulNextTaskUser(String processinstansid, String nextActivityId, String[] assignersName) {
        HibernateSessionFactory.getSession().flush();
        String sql = "update jbpm4_taskanduserconfigex set username = :username where processinstansid = :processinstansid and taskname = :taskname";
        if (nextActivityId.indexOf(",") > 0) {
            String[] multiActivity = nextActivityId.split(",");
            for (int i = 0; i < multiActivity.length; i++) {
                HibernateSessionFactory.getSession().createSQLQuery(sql)
                        .setParameter("username", assignersName[i])
                        .setParameter("processinstansid", processinstansid)
                        .setParameter("taskname", multiActivity[i].trim())
                        .executeUpdate();
            }
        } else {
            String array = java.util.Arrays.toString(assignersName);
            array = array.substring(1, array.length() - 1);
            HibernateSessionFactory.getSession().createSQLQuery(sql)
                    .setParameter("username", array)
                    .setParameter("processinstansid", processinstansid)
                    .setParameter("taskname", nextActivityId)
                    .executeUpdate();
        }
    }

    //获得子任务
    public List<Task> getsubTasks(String taskid) {
        ProcessEngine engine = JbpmEngine.getProcessEngine();
        List<Task> list = engine.getTaskService().getSubTasks(taskid);
        if (list == null || list.size() == 0) {
            return new ArrayList<Task>();
        }
        return list;
    }
}
