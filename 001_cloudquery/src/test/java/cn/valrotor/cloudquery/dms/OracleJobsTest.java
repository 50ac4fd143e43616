package cn.valrotor.cloudquery.dms;

import static cn.valrotor.cloudquery.dms.SignedInClient.ANY;
import static cn.valrotor.cloudquery.dms.SignedInClient.LIST;
import static cn.valrotor.cloudquery.dms.SignedInClient.MAP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.valrotor.cloudquery.protocol.dms.DmsApplicationManager;
import cn.valrotor.cloudquery.protocol.dms.dto.AppOperateType;
import cn.valrotor.cloudquery.protocol.dms.dto.ChangePasswordDTO;
import cn.valrotor.cloudquery.protocol.dms.dto.CreateUserDTO;
import cn.valrotor.cloudquery.protocol.dms.dto.DropUserDTO;

import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ReferenceConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpMethod;
import org.springframework.session.data.redis.RedisIndexedSessionRepository;

/**
 * The web-service jobs on an Oracle connection as an ordinary user, HR, working in its own schema,
 * served by the Oracle stand-in (stubs/oracle) on this test's class path. Needs the stubs program
 * (see .ci/run).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "dubbo.protocol.port=20890")
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class OracleJobsTest {

    @Autowired
    private TestRestTemplate rest;

    /**
     * Handed to SignedInClient together with rest; the test itself never reads it.
     */
    @Autowired
    private RedisIndexedSessionRepository sessions;

    /**
     * A per-run suffix: System.nanoTime() in base 36, upper-cased (for example 46655 becomes
     * "ZZZ"), so the service and connection names below differ between runs.
     */
    private final String run = Long.toString(System.nanoTime(), 36).toUpperCase();
    /**
     * Used both in the saved connection and in the JDBC URL of oracle(), so the application and
     * the direct checks reach the same database.
     */
    private final String service = "IT" + run;
    private final String connectionName = "it-oracle-" + run;
    private SignedInClient owner;
    private long connectionId;

    @BeforeAll
    void createConnectionAndObjects() {
        // The connection is first tested and then saved, and each call must answer TRUE. Its id is
        // then read back from the connection list by matching the run-specific name, and
        // orElseThrow fails setup if the saved connection is not listed.
        owner = new SignedInClient(rest, sessions, "ora-owner-" + run);
        assertEquals(Boolean.TRUE, owner.post("/connection/effectiveness", connectionRequest(), ANY));
        assertEquals(Boolean.TRUE, owner.post("/connection/configuration", connectionRequest(), ANY));
        connectionId = owner.get("/connection", LIST).stream().filter(c -> connectionName.equals(c.get("connectionName")))
                .map(c -> ((Number) c.get("connectionId")).longValue()).findFirst().orElseThrow();
        // Selects HR as the operating database for this connection before any statement is
        // executed.
        owner.call(HttpMethod.PUT, "/connection/change/database", Map.of("connectionId", connectionId, "dataSourceType", "Oracle", "operatingDatabase", "HR"), ANY);
        // DEPT carries a CHECK and EMP a foreign key to it, with one DEPT row and two EMP rows.
        // The tree, row-count and paging tests rely on exactly these objects, and OLD exists only
        // to be renamed. SALES.EMP shares EMP's name but is keyed by NAME, which lets the tests
        // tell owners apart.
        execute("CREATE TABLE DEPT (ID NUMBER(10) PRIMARY KEY, DNAME VARCHAR2(20) CHECK (DNAME <> 'x'))",
                "CREATE TABLE EMP (ID NUMBER(10) PRIMARY KEY, NAME VARCHAR2(20), DEPT_ID NUMBER(10), CONSTRAINT FK_DEPT FOREIGN KEY (DEPT_ID) REFERENCES DEPT (ID))",
                "CREATE INDEX I_NAME ON EMP (NAME)", "CREATE VIEW V_EMP AS SELECT ID, NAME FROM EMP", "CREATE SEQUENCE S1",
                "CREATE SYNONYM SYN_EMP FOR EMP", "CREATE TABLE OLD (ID NUMBER(10))",
                "INSERT INTO DEPT VALUES (1, 'd')", "INSERT INTO EMP VALUES (1, 'a', 1)", "INSERT INTO EMP VALUES (2, 'b', 1)",
                // another user's table of the same name, keyed by another column
                "CREATE USER SALES IDENTIFIED BY salespw", "CREATE TABLE SALES.EMP (ID NUMBER(10) CHECK (ID > 0), NAME VARCHAR2(20) PRIMARY KEY,"
                        + " DEPT_ID NUMBER(10), CONSTRAINT FK_SALES_DEPT FOREIGN KEY (DEPT_ID) REFERENCES HR.DEPT (ID))");
    }

    /** Runs statements in HR as a client does. */
    private void execute(String... statements) {
        // All statements go in one request and one result comes back per statement. Any
        // executeError fails setup, and the message supplier builds the result text only on
        // failure.
        for (Map<String, Object> result : owner.post("/statement/execute", statement(statements), LIST)) {
            assertNull(result.get("executeError"), () -> result.toString());
        }
    }

    /** Straight to the database the stand-in serves for this run's service name, as HR. */
    private List<List<Object>> oracle(String... statements) throws Exception {
        // Collects only the first column of each row from every statement that returns a result
        // set, and update counts are ignored. A COUNT(*) query therefore yields [[n]], and the
        // assertions compare it with Long values such as 0L.
        List<List<Object>> rows = new ArrayList<>();
        // Uses the same HR credentials as connectionRequest.
        try (Connection connection = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521/" + service, "HR", "hrpw");
             Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                if (statement.execute(sql)) {
                    try (ResultSet resultSet = statement.getResultSet()) {
                        while (resultSet.next()) {
                            rows.add(List.of(resultSet.getObject(1)));
                        }
                    }
                }
            }
        }
        return rows;
    }

    private Map<String, Object> connectionRequest() {
        // Holds exactly ten pairs, the most any Map.of overload accepts.
        Map<String, Object> inputs = new HashMap<>(Map.of("connectionName", connectionName, "connectionUrl", "127.0.0.1", "connectionPort", "1521",
                "serviceName", service, "connectionType", "serverName", "connectionRole", "Normal", "userName", "HR", "password", "hrpw",
                "dataSourceVersion", "19c", "privateConnection", false));
        return new HashMap<>(Map.of("dataSourceType", "Oracle", "userInputs", inputs));
    }

    /**
     * For example, path "/HR" gives nodePath "/root/0/it-oracle-ZZZ/HR", with the connection name
     * as the first segment under the root.
     */
    private Map<String, Object> node(String nodeType, String nodeName, String path) {
        return new HashMap<>(Map.of("connectionId", connectionId, "connectionType", "Oracle", "nodeType", nodeType, "nodeName", nodeName,
                "nodePath", "/root/0/" + connectionName + path));
    }

    private List<Object> children(String nodeType, String path) {
        // Returns the names of the child nodes sorted, so assertions can compare them with fixed
        // lists whatever order the server returns.
        return owner.post("/meta/node", node(nodeType, "n", path), LIST).stream().map(n -> n.get("nodeName")).sorted().collect(Collectors.toList());
    }

    private Map<String, Object> statement(String... statements) {
        // rowCount 1 makes each page hold one row, which is why the paging test sees only the
        // first row.
        return new HashMap<>(Map.of("connectionId", connectionId, "dataSourceType", "Oracle", "operatingDatabase", "HR", "tabKey", "tab",
                "statements", List.of(statements), "offset", 0, "rowCount", 1));
    }

    @Test
    void connectionForm() {
        List<Map<String, Object>> form = owner.get("/connection/form/Oracle", LIST);
        Map<String, Object> type = form.stream().filter(f -> "connectionType".equals(f.get("field"))).findFirst().orElseThrow();
        // Both option lists are compared in order, not as sets.
        assertEquals(List.of("serverName", "SID"), ((List<Map<String, Object>>) type.get("options")).stream().map(o -> o.get("value")).collect(Collectors.toList()));
        Map<String, Object> role = form.stream().filter(f -> "connectionRole".equals(f.get("field"))).findFirst().orElseThrow();
        assertEquals(List.of("Normal", "SYSDBA", "SYSOPER"), ((List<Map<String, Object>>) role.get("options")).stream().map(o -> o.get("value")).collect(Collectors.toList()));
        owner.get("/menu/open/" + connectionId, ANY);
        // menu/open is called first and its response is discarded, and the connection detail must
        // then report the Oracle dialect.
        assertEquals("Oracle", owner.get("/connection/" + connectionId, MAP).get("dialect"));
    }

    @Test
    void treeFromConnectionToObjects() {
        assertTrue(children("connection", "").contains("HR"));
        // Ten groups: table, view, synonym and sequence plus the six groups checked empty below (4
        // + 6).
        assertEquals(10, children("schema", "/HR").size());
        assertEquals(List.of("DEPT", "EMP", "OLD"), children("tableGroup", "/HR/表"));
        assertEquals(List.of("V_EMP"), children("viewGroup", "/HR/视图"));
        assertEquals(List.of("SYN_EMP"), children("synonymsGroup", "/HR/同义词"));
        assertEquals(List.of("S1"), children("sequenceGroup", "/HR/序列"));
        for (String empty : List.of("materializedViewGroup", "functionGroup", "storedProcedureGroup", "dbLinkGroup", "packageGroup", "packageBodyGroup")) {
            assertEquals(List.of(), children(empty, "/HR/" + empty), empty);
        }
        // Five sub-groups under a table: columns, indexes, foreign keys, constraints and triggers,
        // each queried below.
        assertEquals(5, children("table", "/HR/表/EMP").size());
        assertEquals(List.of("DEPT_ID", "ID", "NAME"), children("columnGroup", "/HR/表/EMP/列组"));
        assertTrue(children("indexGroup", "/HR/表/EMP/索引组").contains("I_NAME"));
        assertEquals(List.of("FK_DEPT"), children("foreignGroup", "/HR/表/EMP/外键组"));
        assertEquals(1, children("constraintGroup", "/HR/表/DEPT/约束组").size());
        assertEquals(List.of(), children("triggerGroup", "/HR/表/EMP/触发器组"));
        // the constraints of another user's table
        assertEquals(List.of("FK_SALES_DEPT"), children("foreignGroup", "/SALES/表/EMP/外键组"));
        // SALES.EMP declares a CHECK and a primary key, yet exactly one entry is expected, the
        // same count as for DEPT.
        assertEquals(1, children("constraintGroup", "/SALES/表/EMP/约束组").size());
        // The detail must name SALES as the owner even though the connection signs in as HR.
        Map<String, Object> foreignKey = owner.post("/meta/nodeDetail", node("foreignKey", "FK_SALES_DEPT", "/SALES/表/EMP/外键组/FK_SALES_DEPT"), MAP);
        assertEquals("SALES", ((Map<String, Object>) foreignKey.get("nodeOptionInfo")).get("owner"));

        Map<String, Object> table = node("table", "EMP", "/HR/表/EMP");
        // Matches the two rows inserted into EMP during setup.
        assertEquals(2, ((Map<String, Object>) owner.post("/meta/nodeDetail", table, MAP).get("nodeOptionInfo")).get("rowCount"));
        assertFalse(owner.post("/meta/menus", table, LIST).isEmpty());
        assertTrue(owner.post("/common/permission", node("connection", connectionName, ""), LIST).stream().anyMatch(n -> "HR".equals(n.get("nodeName"))));
    }

    @Test
    void statementsPageWithRownumExplainAndEditResults() {
        // With one row per page only ID 1 comes back, values arrive as strings, and lastRow still
        // reports both rows.
        Map<String, Object> result = owner.post("/statement/execute", statement("SELECT ID, NAME FROM EMP ORDER BY ID"), LIST).get(0);
        assertNull(result.get("executeError"));
        assertEquals(List.of(Map.of("ID", "1", "NAME", "a")), result.get("resultData"));
        assertEquals(2, result.get("lastRow"));

        // The plan of an UPDATE must have two rows, and the first one names the statement type.
        List<Map<String, Object>> plan = (List<Map<String, Object>>) owner.post("/statement/explain", statement("UPDATE EMP SET NAME = 'c' WHERE ID = 1"), LIST).get(0).get("resultData");
        assertEquals("UPDATE STATEMENT (UPDATE)", plan.get(0).get("Operation"));
        assertEquals(2, plan.size());

        // Asks for DELETE statements for two existing rows, each described by its old column
        // values.
        Map<String, Object> edit = new HashMap<>(Map.of("connectionId", connectionId, "dataSourceType", "Oracle", "operatingDatabase", "HR",
                "statementObject", "EMP", "resultOperating", "DELETE",
                "columnInfos", List.of(Map.of("columnName", "ID", "columnType", "NUMBER"), Map.of("columnName", "NAME", "columnType", "VARCHAR2")),
                "resultOperationDates", List.of(Map.of("resultOldData", Map.of("ID", 1, "NAME", "a")), Map.of("resultOldData", Map.of("ID", 2, "NAME", "b")))));
        // One statement per row, with quoted identifiers and the integer sent as a string literal
        // ('1'). The WHERE names only ID, HR.EMP's primary key, not NAME, which keys SALES.EMP.
        assertEquals(List.of("DELETE FROM \"HR\".\"EMP\" WHERE \"ID\" = '1'", "DELETE FROM \"HR\".\"EMP\" WHERE \"ID\" = '2'"),
                owner.post("/statement/result", edit, ANY));
    }

    @Test
    void menuActions() throws Exception {
        // Only the generated SQL is checked: T9 is absent from the table list asserted at the end
        // of this test.
        assertEquals("CREATE TABLE \"HR\".\"T9\" (\"ID\" NUMBER(10) NOT NULL, PRIMARY KEY (\"ID\"))", owner.post("/menu/create", Map.of("nodeType", "table",
                "dataSourceType", "Oracle", "userInputs", Map.of("databaseName", "HR", "tableInfo", Map.of("tableName", "T9"),
                        "columnInfos", List.of(Map.of("columnName", "ID", "columnType", "NUMBER", "columnLength", 10)), "primaryKeyInfos", List.of(Map.of("columnName", "ID")))), MAP).get("generatedSql"));
        assertEquals("SELECT * FROM HR.EMP", owner.post("/menu/open", node("table", "EMP", "/HR/表/EMP"), MAP).get("generatedSql"));

        // T1 is built here so that empty, truncate and delete can be run without touching the
        // shared setup rows.
        execute("CREATE TABLE T1 (ID NUMBER(10))", "INSERT INTO T1 VALUES (1)");
        owner.post("/menu/table/empty", node("table", "T1", "/HR/表/T1"), ANY);
        // Checked over JDBC so the assertion does not depend on the endpoint's own response.
        assertEquals(List.of(List.of(0L)), oracle("SELECT COUNT(*) FROM T1"));
        execute("INSERT INTO T1 VALUES (2)");
        owner.post("/menu/table/truncate", node("table", "T1", "/HR/表/T1"), ANY);
        assertEquals(List.of(List.of(0L)), oracle("SELECT COUNT(*) FROM T1"));
        // The new name goes in nodeName while nodePath still points at the existing table OLD.
        Map<String, Object> rename = node("table", "NEW", "/HR/表/OLD");
        owner.post("/menu/rename", rename, ANY);
        owner.call(HttpMethod.DELETE, "/menu", node("table", "T1", "/HR/表/T1"), ANY);
        // OLD is now NEW, T1 is dropped, and T9 was never created.
        assertEquals(List.of("DEPT", "EMP", "NEW"), children("tableGroup", "/HR/表"));
    }

    @Test
    void codeCompletion() {
        List<Object> columns = owner.post("/meta/completionWorlds", Map.of("connectionId", connectionId, "dataSourceType", "Oracle", "operatingDatabase", "HR",
                "promptType", "COLUMN", "tables", List.of("EMP")), LIST).stream().map(c -> c.get("label")).collect(Collectors.toList());
        // Each column label has the form NAME(TABLE), listed in alphabetical order.
        assertEquals(List.of("DEPT_ID(EMP)", "ID(EMP)", "NAME(EMP)"), columns);
        // Table labels have the form NAME(SCHEMA).
        assertTrue(owner.post("/meta/completionWorlds", Map.of("connectionId", connectionId, "dataSourceType", "Oracle", "operatingDatabase", "HR",
                "promptType", "TABLE"), LIST).stream().anyMatch(c -> "EMP(HR)".equals(c.get("label"))));
    }

    @Test
    void applicationUsers() throws Exception {
        // Connects straight to port 20890, the dubbo.protocol.port set in @SpringBootTest, so the
        // call reaches this application. Version and group must match the provider's registration
        // for Dubbo to route it.
        ReferenceConfig<DmsApplicationManager> reference = new ReferenceConfig<>();
        reference.setApplication(new ApplicationConfig("oracle-jobs-test"));
        reference.setInterface(DmsApplicationManager.class);
        reference.setUrl("dubbo://127.1:20890");
        reference.setVersion("1.0.0");
        reference.setGroup("cloudquery");
        DmsApplicationManager applications = reference.get();

        CreateUserDTO user = new CreateUserDTO();
        user.setConnectionId(connectionId);
        user.setDataSourceType("Oracle");
        user.setDatabaseName("HR");
        user.setUserName("app");
        user.setPassword("Secret1");
        user.setOperateTypeList(new ArrayList<>(List.of(AppOperateType.DML)));
        // Creates user app with DML rights on HR and needs the first result to report success.
        assertTrue(applications.applicationAuthorization(new ArrayList<>(List.of(user))).get(0).isResultStatus());
        // the grant loop gave the new user the rights on each table and view of HR
        assertTrue(oracle("SELECT COUNT(*) FROM INFORMATION_SCHEMA.RIGHTS WHERE GRANTEE = 'APP' AND TABLE_NAME = 'EMP'").get(0).get(0).equals(1L));

        // Success is confirmed by logging in as APP with the new password. getConnection throws if
        // the login fails, and the connection is closed at once.
        ChangePasswordDTO change = new ChangePasswordDTO();
        change.setConnectionId(connectionId);
        change.setUserName("app");
        change.setNewPassword("Secret2");
        assertTrue(applications.applicationChangePassword(change).isResultStatus());
        DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521/" + service, "APP", "Secret2").close();

        DropUserDTO drop = new DropUserDTO();
        drop.setConnectionId(connectionId);
        drop.setDataSourceType("Oracle");
        drop.setUserName("app");
        // After the drop the user table must hold no row named APP.
        assertTrue(applications.applicationDropUser(drop).isResultStatus());
        assertEquals(List.of(List.of(0L)), oracle("SELECT COUNT(*) FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = 'APP'"));
    }
}
