/*
 * Runs as a jBPM command that completes one countersign (join) subtask of a parent task. Its
 * Boolean result says whether the parent has no subtasks left. execute first clears the parent's
 * assignee by SQL, then reads the parent activity's votePercent from the deployment's process XML
 * through getVotePercent and getProcessResource. When that percentage is missing or zero, the join
 * task's sign variable decides the path. A "不同意" vote completes every subtask, while an "同意" vote
 * completes only the join task. With a percentage, each vote is appended to a list on the parent,
 * and once no subtasks remain the share of non-disagree votes is compared against it.
 */
package com.taltatro.rmip.workflow.server.event;

import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.customInterface.PLMWorkItemInterface;
import com.taltatro.rmip.workflow.server.template.PlflowapproveopinionDaoImpl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.RepositoryService;
import org.jbpm.api.TaskService;
import org.jbpm.api.cmd.Command;
import org.jbpm.api.cmd.Environment;
import org.jbpm.api.task.Task;

public class Sign implements Command<Boolean>
{

    private static final long serialVersionUID = 1L;

    /**
     * Name of the join task variable holding the signer's vote, which execute compares with "同意"
     * and "不同意".
     */
    public static String VAR_SIGN = "sign";
    /**
     * Parent-task variable that collects one vote string per completed subtask in the ratio
     * branch; it is reset to an empty list when the last subtask finishes.
     */
    private static final String VAR_OUTCOME_IN_COUNTER = "outComeInCounter";
    /**
     * Parent-task variable set to "同意" or "不同意" once the ratio tally is done.
     */
    public static final String VAR_SIGN_RESULT = "resultInCounter";

    /**
     * Stored as the join task's OUTCOME variable only when the vote is "同意" and no percentage is
     * configured.
     */
    private String outcom;
    private String parentTaskId;

    private Task parentTask;

    private Task joinTask;

    /**
     * Execution id of the parent task, assigned in execute, so getPid returns null before execute
     * has run.
     */
    String pid;

    /**
     * Deployment whose XML resource is searched for the votePercent setting.
     */
    String deploymentId;

    private String userName = "";

    /**
     * Only stores the arguments; the tasks are not looked up until execute runs inside the engine.
     */
    public Sign(String parentTaskId, Task joinTask, String outcom, String userName, String deploymentId)
    {
        this.parentTaskId = parentTaskId;
        this.outcom = outcom;
        this.userName = userName;
        this.joinTask = joinTask;
        this.deploymentId = deploymentId;
    }

    public String getPid()
    {
        return pid;
    }

    /**
     * 此方法描述的是： 输入流转换成byte[]数组
     */
    private static byte[] InputStreamToByte(InputStream is) throws IOException
    {
        // Copies one byte at a time until read returns -1, so an empty stream yields an empty
        // array.
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1)
        {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    /**
     * @param executioncsId
     *            deployid
     * @param key
     *            资源文件的后缀名称
     * @return 对应某种类型文件的byte[]数组
     * @throws java.lang.Exception
     */
    public byte[] getProcessResource(String executioncsId, String key) throws Exception
    {
        ProcessEngine processEngine = JbpmEngine.getProcessEngine();
        RepositoryService repositoryService = processEngine.getRepositoryService();
        // Returns the first name ending with key in the set's iteration order, so with ".xml" the
        // chosen file depends on that order if several match.
        Set<String> resourceNames = repositoryService.getResourceNames(executioncsId);
        for (Iterator<String> iterator = resourceNames.iterator(); iterator.hasNext();)
        {
            String name = (String)iterator.next();
            if (name.endsWith(key))
            {
                InputStream is = repositoryService.getResourceAsStream(executioncsId, name);
                byte[] result = InputStreamToByte(is);
                return result;
            }
        }
        // With no matching resource the result is an empty array, not null, and getVotePercent
        // passes it to the parser as is.
        return new byte[0];
    }

    /**
     * Scans only the root's direct children for a task element whose name equals the parent
     * activity name. It returns votePercent as an Integer, so votePercent="60" gives 60. A
     * matching task without the attribute, or no matching task at all, gives null.
     */
    @SuppressWarnings("unchecked")
    private Integer getVotePercent(String parentTakName) throws Exception
    {
        InputStream in = null;
        try
        {
            byte[] processXml = getProcessResource(deploymentId, ".xml");
            in = new ByteArrayInputStream(processXml);
            // Bytes are decoded explicitly as UTF-8, independent of the platform charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            SAXReader saxr = new SAXReader();
            Document doc = saxr.read(reader);
            Element root = doc.getRootElement();
            Iterator<Element> elements = root.elementIterator();
            while (elements.hasNext())
            {
                Element element = elements.next();
                String cellType = element.getName();
                String cellName = element.attributeValue("name");
                // A task element without a name attribute leaves cellName null, and the resulting
                // exception is caught below like any parse error.
                if ("task".equals(cellType) && cellName.equals(parentTakName))
                {
                    Attribute at = element.attribute("votePercent");
                    if (at != null)
                    {
                        return Integer.valueOf(at.getValue());
                    }
                    return null;

                }

            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            throw new Exception("获取流程模板中配置的会签比例出错了，请联系管理员检查");
        }
        finally
        {
            if (in != null)
            {
                in.close();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public Boolean execute(Environment environment) throws Exception
    {
        // The TaskService is taken from the Environment the engine passes in when it executes this
        // command.
        TaskService taskService = (TaskService)environment.get(TaskService.class);
        parentTask = taskService.getTask(parentTaskId);
        pid = parentTask.getExecutionId();
        // The vote is read from the join task, not the parent; it is null when the join task has
        // no sign variable.
        String sign = (String)taskService.getVariable(joinTask.getId(), VAR_SIGN);

        // Clears the parent task's assignee before either branch, so this runs for every vote; the
        // DAO's delete method also executes update and delete statements on this shared
        // connection.
        String delPartSql = "update jbpm4_task set ASSIGNEE_ = '' where  dbid_=?";
        Connection conn = new HibernateTemplate().getSessionConnection();
        new PlflowapproveopinionDaoImpl().deleteEntityBySQL(conn, delPartSql, new String[] { parentTaskId });

        Integer vote = getVotePercent(parentTask.getActivityName());
        // Null or 0 selects the plain branch; any other value, negatives included, selects the
        // ratio branch.
        if (vote == null || vote == 0)
        {
            if (sign != null && sign.equals("不同意"))
            {
                // A single disagree ends the countersign. The join task and every remaining parent
                // subtask are completed, deleteForkTask then runs for each subtask's execution,
                // and true is returned without touching history.
                taskService.completeTask(joinTask.getId());
                List<Task> subTasks = taskService.getSubTasks(parentTaskId);
                for (Task subTask : subTasks)
                {
                    taskService.completeTask(subTask.getId());
                }
                for (Task forkTask : subTasks)
                {
                    this.deleteForkTask(forkTask.getExecutionId());
                }
                return true;
            }
            else if (sign != null && sign.equals("同意"))
            {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("OUTCOME", outcom);
                // OUTCOME is set on the join task before it is completed, so the value is present
                // when completion runs.
                taskService.setVariables(joinTask.getId(), map);
                System.out.println("joinTask.completeTask开始！");
                taskService.completeTask(joinTask.getId());

                System.out.println("joinTask.completeTask开始！");

                // 删除加签人在父任务上的参与记录
                String delSql = new StringBuilder("delete jbpm4_participation where task_=?").append(" and userid_=").append("(select t.assignee_ from jbpm4_task t where t.dbid_=")
                        .append("?").append(" )")
                        .toString();
                // Parameters go parent id first and join id second, matching task_ and the
                // assignee subquery.
                new PlflowapproveopinionDaoImpl().deleteEntityBySQL(conn, delSql, new String[] { parentTaskId, joinTask.getId() });
            }

            // 将加签任务的历史记录的supertask设置为父任务的id
            String updateSupperTaskSql = new StringBuilder("update jbpm4_hist_task t set t.supertask_ = ?")
                    .append(" where execution_ =")
                    .append("?")
                    .toString();
            // Runs for an agree vote, a null vote or any other value, since a disagree has already
            // returned.
            new PlflowapproveopinionDaoImpl().deleteEntityBySQL(conn, updateSupperTaskSql, new String[] { parentTaskId, joinTask.getExecutionId() });

            // True only once the parent has no subtasks left; otherwise control reaches the final
            // return false, meaning other signers are still pending.
            if (taskService.getSubTasks(parentTaskId).size() == 0)
            {
                return true;
            }
        }
        else
        {
            // 按比例会签：完成当前加签子任务
            taskService.completeTask(joinTask.getId());

            String updateSupperTaskSql = new StringBuilder("update jbpm4_hist_task t set t.supertask_ = ?")
                    .append(" where execution_ =")
                    .append("?")
                    .toString();
            new PlflowapproveopinionDaoImpl().deleteEntityBySQL(conn, updateSupperTaskSql, new String[] { parentTaskId, joinTask.getExecutionId() });

            // 删除加签人在父任务上的参与记录
            String delSql = new StringBuilder("delete jbpm4_participation where task_=?").append(" and userid_=").append("(select t.assignee_ from jbpm4_task t where t.dbid_=")
                    .append("?").append(" )")
                    .toString();
            new PlflowapproveopinionDaoImpl().deleteEntityBySQL(conn, delSql, new String[] { parentTaskId, joinTask.getId() });

            // Votes accumulate on the parent task across successive Sign executions; a missing
            // variable starts a new list.
            List<String> outcomeList = (List<String>)taskService.getVariable(parentTask.getId(), VAR_OUTCOME_IN_COUNTER);
            if (outcomeList == null)
            {
                outcomeList = new ArrayList<String>();
            }
            outcomeList.add(sign);
            Map<String, Object> varMap = new HashMap<String, Object>();
            varMap.put(VAR_OUTCOME_IN_COUNTER, outcomeList);
            taskService.setVariables(parentTask.getId(), varMap);
            if (taskService.getSubTasks(parentTaskId).size() == 0)
            {

                // The stored list is reset before the tally so a later countersign on this parent
                // starts empty, while the local outcomeList still holds every vote.
                varMap.put(VAR_OUTCOME_IN_COUNTER, new ArrayList<String>());
                taskService.setVariables(parentTask.getId(), varMap);
                //判读是同意还是不同意比例
                int allowCount = 0;
                for (int i = 0; i < outcomeList.size(); i++)
                {
                    // Any entry other than "不同意", compared ignoring case, counts as an agree.
                    if (!outcomeList.get(i).equalsIgnoreCase("不同意"))
                    {
                        allowCount++;
                    }
                }
                //默认同意
                boolean passFlag = (((float)allowCount) / ((float)outcomeList.size())) * 100.0F >= vote;
                // Clearing varMap means only the result variable is written, not the emptied vote
                // list again.
                varMap.clear();
                varMap.put(VAR_SIGN_RESULT, passFlag ? "同意" : "不同意");
                taskService.setVariables(parentTask.getId(), varMap);

                return true;
            }
        }
        // Reached only while the parent still has subtasks.
        return false;
    }

    /**
     * Instantiates the class named by the workflow.plmworkitem property through its no-arg
     * constructor on each call and hands it the execution id. A null or empty property means
     * nothing happens, and reflection failures propagate as the declared exceptions.
     */
    private void deleteForkTask(String excutionid) throws VCIError, IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException,
            ClassNotFoundException, InstantiationException
    {
        String workitemClass = CommonProperties.getStringProperty("workflow.plmworkitem");
        if (workitemClass != null && !"".equals(workitemClass))
        {
            PLMWorkItemInterface pwService = (PLMWorkItemInterface)Class.forName(workitemClass).newInstance();
            pwService.deleteForkTask(excutionid);
        }
    }

}
