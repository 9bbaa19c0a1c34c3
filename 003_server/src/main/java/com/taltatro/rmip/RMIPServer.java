/*
 * Starts the server side. It opens the database from a setting and runs the schema script only
 * when no table exists yet. It then starts a JacORB ORB with a naming service inside the same ORB,
 * and registers the logon factory and the workflow service under fixed names. main does these
 * steps in order and blocks in orb.run; start and stop let tests run the ORB in the same process.
 */
package com.taltatro.rmip;

import com.taltatro.base.common.resource.CommonProperties;
import com.taltatro.corba.framework.method.FrameworkService;
import com.taltatro.corba.framework.method.FrameworkServiceHelper;
import com.taltatro.corba.logon.method.LogonFactory;
import com.taltatro.corba.logon.method.LogonFactoryHelper;
import com.taltatro.corba.logon.method.LogonManagement;
import com.taltatro.corba.logon.method.LogonManagementHelper;
import com.taltatro.corba.workflow.method.WorkflowService;
import com.taltatro.corba.workflow.method.WorkflowServiceHelper;
import com.taltatro.rmip.framework.server.FrameworkServiceImpl;
import com.taltatro.rmip.logon.server.LogonFactoryImpl;
import com.taltatro.rmip.logon.server.LogonManagementImpl;
import com.taltatro.rmip.workflow.server.WorkflowServiceImpl;

import java.util.Properties;

import org.jacorb.naming.NamingContextImpl;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * RMIP 服务端启动类：打开数据库（表不存在时执行建表脚本），启动 ORB 与命名服务，创建并注册服务对象。
 */
public class RMIPServer {

    // ===== 数据库 =====

    /**
     * 打开数据库（url 来自设置 database.url，测试用内存库），库中还没有表时执行 rmip-schema.sql
     * （语句以行末的 ';' 分隔，'--' 开头的行为注释）。
     */
    public static void openDatabase(String url) {
        // The schema script is read as UTF-8 from the classpath root.
        String script;
        try (java.io.InputStream in = RMIPServer.class.getResourceAsStream("/rmip-schema.sql")) {
            script = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        // The multiline regex blanks whole lines that start with "--" after optional spaces, so a
        // "--" later in a line is kept.
        String sql = script.replaceAll("(?m)^\\s*--.*$", "");
        // The session factory has to be configured with url before HibernateTemplate runs any SQL
        // against it.
        com.taltatro.base.server.persistence.dao.HibernateSessionFactory.configure(url);
        new com.taltatro.base.server.persistence.dao.HibernateTemplate().runSql(conn -> {
            // Any table in schema PUBLIC stops the script, so it runs only on an empty database,
            // such as a new in-memory one.
            try (java.sql.ResultSet tables = conn.getMetaData().getTables(null, "PUBLIC", "%", null)) {
                if (tables.next()) {
                    return;
                }
            }
            try (java.sql.Statement st = conn.createStatement()) {
                // Statements are split at a ";" followed by optional whitespace and then a newline
                // or the end. A ";" with more text after it on the same line does not split.
                for (String statement : sql.split(";\\s*(\\n|$)")) {
                    // Blank pieces, such as what follows the last ";", are skipped.
                    if (!statement.isBlank()) {
                        st.execute(statement);
                    }
                }
            }
        });
    }

    // ===== ORB、命名服务与服务对象 =====

    private static ORB orb;

    /**
     * 服务端的启动：打开数据库（设置 database.url），在 nameservice.host:nameservice.port 上启动 ORB 与命名服务，
     * 登记服务对象后等待请求
     */
    public static void main(String[] args) throws Exception {
        String host = CommonProperties.getStringProperty("nameservice.host");
        // 桌面客户端经 H2 的自动混合模式（AUTO_SERVER）连到本库：只在服务端的地址上接受
        System.setProperty("h2.bindAddress", host);
        openDatabase(CommonProperties.getStringProperty("database.url"));
        String port = CommonProperties.getStringProperty("nameservice.port");
        start(host, Integer.parseInt(port));
        System.out.println("RMIP 服务已启动：corbaloc::" + host + ":" + port + "/NameService");
        // Blocks serving requests until the ORB is shut down.
        orb.run();
    }

    /**
     * 在 host:port 上启动 ORB，命名服务就在这个 ORB 中（corbaloc::host:port/NameService），
     * 创建登录工厂、登录服务、框架服务与工作流服务，以 LogonFactoryService 和 workflowservice 登记
     */
    public static void start(String host, int port) throws Exception {
        Properties props = new Properties();
        // These two properties select the JacORB ORB classes instead of the JDK default.
        props.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
        props.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
        // OAIAddr and OAPort fix where the ORB listens, which is the host and port clients put in
        // the corbaloc address.
        props.setProperty("OAIAddr", host);
        props.setProperty("OAPort", String.valueOf(port));
        props.setProperty("jacorb.implname", "RMIP");
        props.setProperty("jacorb.orb.objectKeyMap.NameService", "RMIP/NameServer-POA/_root");
        orb = ORB.init(new String[0], props);
        POA rootPOA = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        // The POA manager is activated so that objects registered on it can receive requests.
        rootPOA.the_POAManager().activate();
        // PERSISTENT lifespan and USER_ID assignment keep the naming context's object key fixed,
        // which the key mapping above depends on.
        POA namePOA = rootPOA.create_POA("NameServer-POA", rootPOA.the_POAManager(), new Policy[] {
                rootPOA.create_lifespan_policy(LifespanPolicyValue.PERSISTENT),
                rootPOA.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID) });
        NamingContextImpl nameContext = new NamingContextImpl();
        // The naming context takes its configuration from the JacORB ORB, which is why orb is cast
        // to org.jacorb.orb.ORB.
        nameContext.configure(((org.jacorb.orb.ORB) orb).getConfiguration());
        NamingContextImpl.init(orb, rootPOA);
        namePOA.activate_object_with_id("_root".getBytes(), nameContext);

        LogonManagement logonService = LogonManagementHelper.narrow(rootPOA.servant_to_reference(new LogonManagementImpl()));
        FrameworkService frameworkService = FrameworkServiceHelper.narrow(rootPOA.servant_to_reference(new FrameworkServiceImpl()));
        WorkflowService workflowService = WorkflowServiceHelper.narrow(rootPOA.servant_to_reference(new WorkflowServiceImpl()));
        // The logon factory is created last because it receives the three service references made
        // just before.
        LogonFactory logonFactory = LogonFactoryHelper.narrow(
                rootPOA.servant_to_reference(new LogonFactoryImpl(logonService, frameworkService, workflowService)));
        // rebind replaces any earlier binding with the same name, so calling start again registers
        // the new objects.
        nameContext.rebind(nameContext.to_name("LogonFactoryService"), logonFactory);
        nameContext.rebind(nameContext.to_name("workflowservice"), workflowService);
    }

    /**
     * 停止 ORB
     */
    public static void stop() {
        // Waits for pending requests to finish. orb is then null, so start must run again before
        // stop or main's run can be used.
        orb.shutdown(true);
        orb = null;
    }
}
