/*
 * Builds a database cq_it of known objects through plain JDBC as root, stores one connection to it
 * for the owner user, then checks each job against the responses and, where a job changes the
 * server, against the server itself. REST calls go through SignedInClient under user names made
 * for each run; Dubbo calls go straight to the port this test gives the application. All tests
 * share that connection and its current database, so tests that add tables or move the database
 * put things back for the tree and table-list checks of the others.
 */
package cn.valrotor.cloudquery.dms;

import static cn.valrotor.cloudquery.dms.SignedInClient.ANY;
import static cn.valrotor.cloudquery.dms.SignedInClient.LIST;
import static cn.valrotor.cloudquery.dms.SignedInClient.MAP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.valrotor.cloudquery.dms.resource.managerment.ConnectionManagement;
import cn.valrotor.cloudquery.protocol.dms.DmsApplicationManager;
import cn.valrotor.cloudquery.protocol.dms.dto.AppOperateType;
import cn.valrotor.cloudquery.protocol.dms.dto.ChangePasswordDTO;
import cn.valrotor.cloudquery.protocol.dms.dto.CreateUserDTO;
import cn.valrotor.cloudquery.protocol.dms.dto.CreateUserResult;
import cn.valrotor.cloudquery.protocol.dms.dto.DropUserDTO;
import cn.valrotor.cloudquery.protocol.task.DataExportApiService;
import cn.valrotor.cloudquery.protocol.task.enumeration.MenuDumpType;
import cn.valrotor.cloudquery.protocol.task.model.DataExportDTO;
import cn.valrotor.cloudquery.protocol.task.model.MenuDumpSQLDTO;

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
import org.springframework.cache.CacheManager;
import org.springframework.http.HttpMethod;
import org.springframework.session.data.redis.RedisIndexedSessionRepository;

/**
 * Each web-service job on a MySQL connection to the local MariaDB, through the REST endpoints and
 * the Dubbo services as the program joins them. Needs the stubs program (see .ci/run).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "dubbo.protocol.port=20890")
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class MysqlJobsTest {

    /**
     * Rebuilt from scratch by the setup on every run.
     */
    private static final String DB = "cq_it";
    /**
     * The URL names no database, so every JDBC statement here qualifies its names with cq_it; root
     * with an empty password, as connectionRequest also uses.
     */
    private static final String MARIADB = "jdbc:mysql://127.0.0.1:3306/";

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private RedisIndexedSessionRepository sessions;

    @Autowired
    private ConnectionManagement management;

    @Autowired
    private CacheManager caches;

    /** Users and connections of this run; the stubs keep what earlier runs stored. */
    private final String run = Long.toString(System.nanoTime(), 36);
    /**
     * The run suffix makes lookups by name find this run's connection and not one stored by an
     * earlier run.
     */
    private final String connectionName = "it-mysql-" + run;
    /**
     * The signed-in user who creates the shared connection and makes most calls.
     */
    private SignedInClient owner;
    /**
     * Set once in setup; every request body below carries it.
     */
    private long connectionId;

    /**
     * PER_CLASS lets this setup be an instance method that fills owner and connectionId for all
     * tests.
     */
    @BeforeAll
    void createDatabaseAndConnection() throws Exception {
        // Dropping first makes a rerun, or a run that failed halfway, start from the same state;
        // the cq_app users are the ones the Dubbo tests create. The objects cover each tree group:
        // t2 references t1 for the foreign-key group and carries trigger tr1, i_two is a
        // two-column index, and cq_it_latin has another character set.
        jdbc("DROP DATABASE IF EXISTS " + DB, "DROP USER IF EXISTS 'cq_app'@'%'", "DROP USER IF EXISTS 'cq_app2'@'10.0.0.1'", "DROP USER IF EXISTS 'cq_app2'@'10.0.0.2'",
                "DROP DATABASE IF EXISTS cq_it_drop", "DROP DATABASE IF EXISTS cq_it_latin", "CREATE DATABASE cq_it_latin CHARACTER SET latin1", "CREATE DATABASE " + DB,
                "CREATE TABLE cq_it.t1 (id INT PRIMARY KEY, name VARCHAR(20))",
                "CREATE TABLE cq_it.t2 (id INT PRIMARY KEY, t1_id INT, CONSTRAINT fk_t1 FOREIGN KEY (t1_id) REFERENCES cq_it.t1 (id))",
                "CREATE INDEX i_name ON cq_it.t1 (name)", "CREATE INDEX i_two ON cq_it.t1 (id, name)", "CREATE VIEW cq_it.v1 AS SELECT id FROM cq_it.t1",
                "CREATE FUNCTION cq_it.f1(a INT) RETURNS INT RETURN a + 1", "CREATE PROCEDURE cq_it.p1() SELECT 1",
                "CREATE TRIGGER cq_it.tr1 BEFORE INSERT ON cq_it.t2 FOR EACH ROW SET NEW.id = NEW.id",
                "INSERT INTO cq_it.t1 VALUES (1, 'a'), (2, 'b'), (3, 'c')");
        owner = new SignedInClient(rest, sessions, "owner-" + run);
        // A shared, non-private connection.
        connectionId = createConnection(owner, connectionName, false);
        // Makes cq_it the connection's current database, which also fills the column cache that
        // codeCompletionForEachPromptType reads.
        owner.call(HttpMethod.PUT, "/connection/change/database", Map.of("connectionId", connectionId, "dataSourceType", "MySQL", "operatingDatabase", DB), ANY);
    }

    /**
     * Runs all statements in order on one root connection; the first one that fails throws, and
     * the rest do not run.
     */
    private static void jdbc(String... statements) throws Exception {
        try (Connection connection = DriverManager.getConnection(MARIADB, "root", ""); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    /**
     * Map.of maps are immutable, so both levels are copied into HashMaps that callers can add to,
     * as connectionLifecycle does with connectionId.
     */
    private static Map<String, Object> connectionRequest(String name, boolean privateConnection) {
        Map<String, Object> inputs = new HashMap<>(Map.of("connectionName", name, "connectionUrl", "127.0.0.1", "connectionPort", "3306",
                "userName", "root", "password", "", "dataSourceVersion", "8.0", "privateConnection", privateConnection));
        return new HashMap<>(Map.of("dataSourceType", "MySQL", "userInputs", inputs));
    }

    /**
     * The save endpoint answers only true, so the new id is found by listing /connection and
     * taking the first entry with this name; orElseThrow fails the test if none is listed.
     */
    private long createConnection(SignedInClient client, String name, boolean privateConnection) {
        assertEquals(Boolean.TRUE, client.post("/connection/configuration", connectionRequest(name, privateConnection), ANY));
        return client.get("/connection", LIST).stream().filter(c -> name.equals(c.get("connectionName")))
                .map(c -> ((Number) c.get("connectionId")).longValue()).findFirst().orElseThrow();
    }

    /**
     * A node body for a hand-built path on the shared connection.
     */
    private Map<String, Object> node(String nodeType, String nodeName, String nodePath) {
        return new HashMap<>(Map.of("connectionId", connectionId, "connectionType", "MySQL", "nodeType", nodeType, "nodeName", nodeName, "nodePath", nodePath));
    }

    /**
     * Passing a node map from an earlier response walks the tree one level down.
     */
    private List<Map<String, Object>> children(Map<String, Object> node) {
        return owner.post("/meta/node", node, LIST);
    }

    /**
     * When the name is absent it fails with the nodes that were seen, instead of a bare
     * NoSuchElementException.
     */
    private static Map<String, Object> named(List<Map<String, Object>> nodes, String name) {
        return nodes.stream().filter(n -> name.equals(n.get("nodeName"))).findFirst().orElseThrow(() -> new AssertionError(name + " not in " + nodes));
    }

    /**
     * Sorted, so comparisons do not depend on the order the server returns.
     */
    private static List<Object> names(List<Map<String, Object>> nodes) {
        return nodes.stream().map(n -> n.get("nodeName")).sorted().collect(Collectors.toList());
    }

    /**
     * offset 0 and rowCount 2 ask for a first page of two rows; the HashMap lets callers add sort
     * models or swap the connection id.
     */
    private Map<String, Object> statement(String... statements) {
        return new HashMap<>(Map.of("connectionId", connectionId, "dataSourceType", "MySQL", "operatingDatabase", DB, "tabKey", "tab",
                "statements", List.of(statements), "offset", 0, "rowCount", 2));
    }

    @Test
    void dataSourcesAndForms() {
        // The first form field offers the two data-source versions.
        List<Map<String, Object>> form = owner.get("/connection/form/MySQL", LIST);
        assertEquals(List.of("5.7", "8.0"), ((List<Map<String, Object>>) form.get(0).get("options")).stream().map(o -> o.get("value")).collect(Collectors.toList()));
        assertEquals("name", owner.get("/common/form/MySQL/database", LIST).get(0).get("field"));
        // The collations of utf8mb4, read through the live connection.
        List<Map<String, Object>> collations = owner.get("/common/form/MySQL/utf8mb4/" + connectionId, LIST);
        assertTrue(collations.stream().anyMatch(c -> "utf8mb4_general_ci".equals(c.get("value"))));
    }

    @Test
    void connectionLifecycle() {
        // Checks a set of connection settings without storing them through createConnection.
        assertEquals(Boolean.TRUE, owner.post("/connection/effectiveness", connectionRequest("probe", false), ANY));
        long id = createConnection(owner, "it-lifecycle", false);

        // The update reuses the create body with the id added, and the new name then shows in the
        // edit form.
        Map<String, Object> update = connectionRequest("it-renamed", false);
        update.put("connectionId", id);
        assertEquals(Boolean.TRUE, owner.call(HttpMethod.PUT, "/connection/configuration", update, ANY).getBody());
        assertEquals("MySQL", owner.get("/connection/" + id, MAP).get("dialect"));
        assertTrue(owner.get("/connection/form/connection/" + id, LIST).stream()
                .anyMatch(f -> "connectionName".equals(f.get("field")) && "it-renamed".equals(f.get("value"))));

        // Deleting the connection node through /menu removes it from the connection list.
        owner.call(HttpMethod.DELETE, "/menu", Map.of("connectionId", id, "nodeType", "connection", "nodeName", "it-renamed", "nodePath", "/root/0/it-renamed"), ANY);
        assertTrue(owner.get("/connection", LIST).stream().noneMatch(c -> ((Number) c.get("connectionId")).longValue() == id));
    }

    @Test
    void groups() {
        // A fresh user for each run, holding a private connection, so at the end its group list
        // can be expected to be empty.
        SignedInClient grouper = new SignedInClient(rest, sessions, "grouper-" + run);
        long id = createConnection(grouper, "it-grouped", true);
        // Creates group g1, whose id is then found by name.
        grouper.post("/menu/group/g1", null, ANY);
        long groupId = ((Number) named(grouper.get("/connection/groups", LIST), "g1").get("groupId")).longValue();
        // Moves the connection into the group.
        grouper.post("/menu/group/" + id + "/" + groupId, null, ANY);

        // The root now lists g1, and g1 lists the connection.
        Map<String, Object> group = named(grouper.post("/meta/node", Map.of("nodeType", "root", "nodePath", "/root"), LIST), "g1");
        assertEquals(List.of("it-grouped"), names(grouper.post("/meta/node", group, LIST)));
        // Renames through the group's node path, which carries the group id.
        grouper.post("/menu/rename", Map.of("nodeType", "connectionGroup", "nodeName", "g2", "nodePath", "/root/" + groupId), ANY);
        assertEquals(List.of("g2"), names(grouper.get("/connection/groups", LIST)));

        // Takes the connection out of the group, after which both sit under the root.
        grouper.call(HttpMethod.DELETE, "/menu/group/" + id + "/" + groupId, null, ANY);
        assertTrue(names(grouper.post("/meta/node", Map.of("nodeType", "root", "nodePath", "/root"), LIST)).containsAll(List.of("g2", "it-grouped")));
        // Deleting the group leaves this user with no groups.
        grouper.call(HttpMethod.DELETE, "/menu/group/" + groupId, null, ANY);
        assertEquals(List.of(), grouper.get("/connection/groups", LIST));
    }

    @Test
    void openCloseAndRecycle() {
        // Opening registers a connection wrapper under the owner's name, and closing removes it
        // again.
        owner.get("/menu/open/" + connectionId, ANY);
        assertNotNull(management.getConnectionWrapperByClose(connectionId, "owner-" + run));
        owner.get("/menu/close/" + connectionId, ANY);
        assertNull(management.getConnectionWrapperByClose(connectionId, "owner-" + run));

        // the idle clean-up opens and finds its connections under the "Recycle" flag
        assertNotNull(management.getConnectionWrapper(connectionId, "Recycle", "NODATABASE"));
        assertNotNull(management.getConnectionWrapperByClose(connectionId, "Recycle"));
        // Puts the connection back on cq_it as the setup left it, since other tests may run after
        // this one.
        owner.call(HttpMethod.PUT, "/connection/change/database", Map.of("connectionId", connectionId, "dataSourceType", "MySQL", "operatingDatabase", DB), ANY);
    }

    @Test
    void treeAndDetails() {
        // Walks from the root to the connection, the database and its four object groups, in the
        // order the server returns them; the later lookups by index rely on that order.
        Map<String, Object> connection = named(children(Map.of("nodeType", "root", "nodePath", "/root")), connectionName);
        Map<String, Object> database = named(children(connection), DB);
        List<Map<String, Object>> groups = children(database);
        assertEquals(List.of("tableGroup", "viewGroup", "functionGroup", "storedProcedureGroup"), groups.stream().map(g -> g.get("nodeType")).collect(Collectors.toList()));
        List<Map<String, Object>> tables = children(groups.get(0));
        assertEquals(List.of("t1", "t2"), names(tables));
        // Maps each child group of t2 by its nodeType to the sorted names of that group's
        // children.
        Map<String, List<Object>> t2 = children(named(tables, "t2")).stream().collect(Collectors.toMap(g -> (String) g.get("nodeType"), g -> names(children(g))));
        assertEquals(List.of("id", "t1_id"), t2.get("columnGroup"));
        // the given node SQL lists the referencing table under the foreign-key group
        assertEquals(List.of("t2"), t2.get("foreignGroup"));
        assertEquals(List.of("tr1"), t2.get("triggerGroup"));
        // i_name is looked up in t1's index group.
        assertTrue(children(children(named(tables, "t1")).stream().filter(g -> "indexGroup".equals(g.get("nodeType"))).findFirst().orElseThrow()).stream().anyMatch(i -> "i_name".equals(i.get("nodeName"))));
        assertEquals(List.of("v1"), names(children(groups.get(1))));
        assertEquals(List.of("f1"), names(children(groups.get(2))));
        assertEquals(List.of("p1"), names(children(groups.get(3))));

        // Details are asked for with a node map as /meta/node returned it.
        Map<String, Object> detail = owner.post("/meta/nodeDetail", named(tables, "t1"), MAP);
        assertEquals("t1", detail.get("nodeName"));
        // the details of a database that is not the connection's current one, and of the first
        // column of a two-column index
        Map<String, Object> latin = owner.post("/meta/nodeDetail", node("database", "cq_it_latin", "/root/0/" + connectionName + "/cq_it_latin"), MAP);
        assertEquals("latin1", ((Map<String, Object>) latin.get("nodeOptionInfo")).get("character_set_database"));
        // A hand-built path that uses the tree's labels for the table and index groups;
        // seq_in_index comes back as a string.
        Map<String, Object> index = owner.post("/meta/nodeDetail", node("index", "i_two", "/root/0/" + connectionName + "/" + DB + "/表/t1/索引组/i_two"), MAP);
        assertEquals("1", ((Map<String, Object>) index.get("nodeOptionInfo")).get("seq_in_index"));
        // t1 offers at least one menu entry.
        assertFalse(owner.post("/meta/menus", named(tables, "t1"), LIST).isEmpty());
        // At root level the toolbar offers this connection.
        assertTrue(owner.post("/connection/toolbar", Map.of("nodeType", "root"), LIST).stream().anyMatch(t -> connectionName.equals(t.get("nodeName"))));
    }

    @Test
    void statements() {
        // Example: t1 holds ids 1 to 3. Sorted by id DESC and cut to the page size of 2, that
        // gives 3 then 2, while lastRow still reports 3.
        Map<String, Object> paged = statement("select * from t1");
        paged.put("sortModels", List.of(Map.of("columnName", "id", "sortType", "DESC")));
        Map<String, Object> result = owner.post("/statement/execute", paged, LIST).get(0);
        assertEquals(List.of(Map.of("id", 3, "name", "c"), Map.of("id", 2, "name", "b")), result.get("resultData"));
        assertEquals(3, result.get("lastRow"));
        // A plain select from one table comes back marked editable.
        assertEquals(Boolean.TRUE, result.get("editable"));

        // The two statements are split at the semicolon and give two results, the second without
        // an error.
        List<Map<String, Object>> tested = owner.post("/statement/testExecute", statement("select 1; select count(*) from t1"), LIST);
        assertEquals(2, tested.size());
        assertNull(tested.get(1).get("executeError"));
        // The first explain row names table t1.
        assertEquals("t1", ((List<Map<String, Object>>) owner.post("/statement/explain", statement("select * from t1"), LIST).get(0).get("resultData")).get(0).get("table"));
        // a statement that does not parse is refused
        assertTrue(owner.call(HttpMethod.POST, "/statement/execute", statement("selec 1"), ANY).getStatusCode().isError());
    }

    @Test
    void resultEditGivesOneStatementPerRow() {
        Map<String, Object> edit = new HashMap<>(Map.of("connectionId", connectionId, "dataSourceType", "MySQL", "operatingDatabase", DB,
                "statementObject", "t1", "resultOperating", "UPDATE",
                "columnInfos", List.of(Map.of("columnName", "id", "columnType", "INT"), Map.of("columnName", "name", "columnType", "VARCHAR")),
                "resultOperationDates", List.of(
                        Map.of("resultOldData", Map.of("id", 1, "name", "a"), "resultNewData", Map.of("id", 1, "name", "x")),
                        Map.of("resultOldData", Map.of("id", 2, "name", "b"), "resultNewData", Map.of("id", 2, "name", "it's")))));
        // One statement per row: the WHERE uses only id, t1's primary key, not the old name; INT
        // values are unquoted, the quote in it's is doubled, and names are backquoted and
        // qualified with cq_it.
        assertEquals(List.of("UPDATE `cq_it`.`t1` SET `id` = 1, `name` = 'x' WHERE `id` = 1",
                "UPDATE `cq_it`.`t1` SET `id` = 2, `name` = 'it''s' WHERE `id` = 2"), owner.post("/statement/result", edit, ANY));

        // The same body is posted again as INSERT built from the new values, then as DELETE keyed
        // on id.
        edit.put("resultOperating", "INSERT");
        assertEquals(List.of("INSERT INTO `cq_it`.`t1` (`id`, `name`) VALUES (1, 'x')",
                "INSERT INTO `cq_it`.`t1` (`id`, `name`) VALUES (2, 'it''s')"), owner.post("/statement/result", edit, ANY));
        edit.put("resultOperating", "DELETE");
        assertEquals(List.of("DELETE FROM `cq_it`.`t1` WHERE `id` = 1", "DELETE FROM `cq_it`.`t1` WHERE `id` = 2"), owner.post("/statement/result", edit, ANY));
    }

    @Test
    void menuActions() throws Exception {
        // m1 and m2 serve the empty, truncate, rename and delete actions, and cq_it_drop serves
        // the database drop.
        jdbc("CREATE TABLE cq_it.m1 (id INT)", "INSERT INTO cq_it.m1 VALUES (1)", "CREATE TABLE cq_it.m2 (id INT)", "CREATE DATABASE cq_it_drop");
        // The create calls only return generated SQL; m9 is absent from the table list checked at
        // the end.
        assertEquals("CREATE DATABASE cq_new CHARACTER SET utf8mb4", owner.post("/menu/create",
                Map.of("nodeType", "database", "dataSourceType", "MySQL", "userInputs", Map.of("name", "cq_new", "character", "utf8mb4")), MAP).get("generatedSql"));
        assertEquals("CREATE TABLE cq_it.m9 (id INT NOT NULL, PRIMARY KEY (id))", owner.post("/menu/create", Map.of("nodeType", "table", "dataSourceType", "MySQL",
                "userInputs", Map.of("databaseName", DB, "tableInfo", Map.of("tableName", "m9"), "columnInfos", List.of(Map.of("columnName", "id", "columnType", "INT")),
                        "primaryKeyInfos", List.of(Map.of("columnName", "id")))), MAP).get("generatedSql"));
        // The trailing semicolon of the view SQL is dropped.
        assertEquals("CREATE VIEW cq_it.v9 AS select 1", owner.post("/menu/create", Map.of("nodeType", "view", "dataSourceType", "MySQL",
                "userInputs", Map.of("databaseName", DB, "viewInfo", Map.of("viewName", "v9"), "viewSql", "select 1;")), MAP).get("generatedSql"));
        assertEquals("CREATE UNIQUE INDEX u9 ON cq_it.t1 (name)", owner.post("/menu/create", Map.of("nodeType", "index", "dataSourceType", "MySQL",
                "userInputs", Map.of("databaseName", DB, "tableName", "t1", "indexInfo", Map.of("name", "u9", "columnExprs", "name", "type", "UNIQUE"))), MAP).get("generatedSql"));
        assertEquals("ALTER TABLE cq_it.t2 ADD CONSTRAINT f9 FOREIGN KEY (t1_id) REFERENCES cq_it.t1 (id)", owner.post("/menu/create", Map.of("nodeType", "foreignKey", "dataSourceType", "MySQL",
                "userInputs", Map.of("databaseName", DB, "tableName", "t2", "foreignKeyInfo", Map.of("name", "f9", "columnNames", "t1_id", "referencedSchemaName", DB,
                        "referencedTableName", "t1", "referencedColumnNames", "id"))), MAP).get("generatedSql"));
        // The defaultValue 0 of functionReturn shows up quoted after RETURN.
        assertEquals("CREATE FUNCTION f9(a INT) RETURNS INT RETURN '0'", owner.post("/menu/create", Map.of("nodeType", "function", "dataSourceType", "MySQL",
                "userInputs", Map.of("functionName", "f9", "functionParameters", List.of(Map.of("parameterName", "a", "parameterType", "INT")),
                        "functionReturn", Map.of("returnType", "INT", "defaultValue", 0))), MAP).get("generatedSql"));

        // Opening a table yields its SELECT statement, not data.
        assertEquals("SELECT * FROM `cq_it`.`t1`", owner.post("/menu/open", menu("table", "t1", "表"), MAP).get("generatedSql"));
        owner.post("/menu/table/empty", menu("table", "m1", "表"), ANY);
        assertEquals(List.of(), query("SELECT * FROM cq_it.m1"));
        // Refills m1 so the truncate that follows has a row to remove.
        jdbc("INSERT INTO cq_it.m1 VALUES (2)");
        owner.post("/menu/table/truncate", menu("table", "m1", "表"), ANY);
        assertEquals(List.of(), query("SELECT * FROM cq_it.m1"));
        // The rename takes the new name in nodeName and the old table's path in nodePath.
        Map<String, Object> rename = menu("table", "m3", "表");
        rename.put("nodePath", "/root/0/" + connectionName + "/" + DB + "/表/m2");
        owner.post("/menu/rename", rename, ANY);
        // m3 and m1 go, leaving the tables of the setup.
        owner.call(HttpMethod.DELETE, "/menu", menu("table", "m3", "表"), ANY);
        owner.call(HttpMethod.DELETE, "/menu", menu("table", "m1", "表"), ANY);
        // a node type without a menu strategy goes to the module's own delete
        assertFalse(owner.call(HttpMethod.DELETE, "/menu", menu("storedProcedure", "p1", "存储过程组"), ANY).getStatusCode().isError());
        // Views are filtered out by Table_type. Only t1 and t2 remain, so the rename and the
        // deletes took effect and nothing from /menu/create was run.
        assertEquals(List.of(List.of("t1"), List.of("t2")), query("SHOW FULL TABLES FROM cq_it WHERE Table_type = 'BASE TABLE'").stream()
                .map(r -> List.of(r.get(0))).collect(Collectors.toList()));
        // The drop is confirmed on the server itself.
        owner.call(HttpMethod.DELETE, "/menu", Map.of("connectionId", connectionId, "nodeType", "database", "nodeName", "cq_it_drop", "nodePath", "/root/0/it-mysql/cq_it_drop"), ANY);
        assertEquals(List.of(), query("SHOW DATABASES LIKE 'cq_it_drop'"));
    }

    /**
     * Builds paths of the form /root/0/<connection>/cq_it/<group label>/<name>, where the group is
     * the tree's label, such as 表 for tables; the HashMap lets a caller replace nodePath.
     */
    private Map<String, Object> menu(String nodeType, String nodeName, String group) {
        return new HashMap<>(Map.of("connectionId", connectionId, "nodeType", nodeType, "nodeName", nodeName, "nodePath", "/root/0/" + connectionName + "/" + DB + "/" + group + "/" + nodeName));
    }

    /**
     * Reads the server directly as root, apart from the application, to confirm what the actions
     * did.
     */
    private static List<List<Object>> query(String sql) throws Exception {
        try (Connection connection = DriverManager.getConnection(MARIADB, "root", ""); Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(sql)) {
            List<List<Object>> rows = new ArrayList<>();
            while (resultSet.next()) {
                List<Object> row = new ArrayList<>();
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    row.add(resultSet.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        }
    }

    @Test
    void codeCompletionForEachPromptType() {
        Map<String, List<Object>> labels = new HashMap<>();
        for (String type : List.of("ALL", "LIBRARIES_TABLES", "TABLE", "TABLE_COLUMN", "COLUMN")) {
            labels.put(type, owner.post("/meta/completionWorlds", Map.of("connectionId", connectionId, "dataSourceType", "MySQL", "operatingDatabase", DB,
                    "promptType", type, "tables", List.of("t2")), LIST).stream().map(c -> c.get("label")).collect(Collectors.toList()));
        }
        assertTrue(labels.get("ALL").contains("t1(cq_it)"));
        assertTrue(labels.get("LIBRARIES_TABLES").contains("`cq_it`"));
        assertTrue(labels.get("TABLE").contains("t2(cq_it)"));
        assertTrue(labels.get("TABLE_COLUMN").containsAll(List.of("name(t1)", "t1(cq_it)")));
        // COLUMN returns only t2's columns, since t2 is the only table given.
        assertEquals(List.of("id(t2)", "t1_id(t2)"), labels.get("COLUMN"));
        // choosing the database filled the cache that the completions are read from
        assertEquals(List.of("id", "t1_id"), caches.getCache("columnInfoInfo").get(connectionId + "-" + DB + "-t2", List.class));
    }

    @Test
    void permissionTree() {
        // Walks from the connection to its databases, then to cq_it's groups found by label, then
        // to the objects of each group.
        List<Map<String, Object>> databases = owner.post("/common/permission", node("connection", connectionName, "/root/0/" + connectionName), LIST);
        Map<String, Object> database = named(databases, DB);
        List<Map<String, Object>> groups = owner.post("/common/permission", database, LIST);
        assertEquals(List.of("t1", "t2"), names(owner.post("/common/permission", named(groups, "表"), LIST)));
        assertEquals(List.of("v1"), names(owner.post("/common/permission", named(groups, "视图"), LIST)));
        assertEquals(List.of("f1"), names(owner.post("/common/permission", named(groups, "函数组"), LIST)));
        assertEquals(List.of("p1"), names(owner.post("/common/permission", named(groups, "存储过程组"), LIST)));
    }

    @Test
    void permissionIsRefusedToAUserWhoDidNotCreateAPrivateConnection() {
        SignedInClient stranger = new SignedInClient(rest, sessions, "stranger-" + run);
        // The body is built for the shared connection and then pointed at a new private connection
        // of owner.
        Map<String, Object> request = statement("select * from t1");
        long privateId = createConnection(owner, "it-private", true);
        request.put("connectionId", privateId);
        // The stranger's call fails, while the creator's call returns one result.
        assertTrue(stranger.call(HttpMethod.POST, "/statement/execute", request, ANY).getStatusCode().isError());
        assertEquals(1, owner.post("/statement/execute", request, LIST).size());
    }

    private <T> T dubbo(Class<T> service) {
        ReferenceConfig<T> reference = new ReferenceConfig<>();
        reference.setApplication(new ApplicationConfig("mysql-jobs-test"));
        reference.setInterface(service);
        reference.setUrl("dubbo://127.1:20890");
        reference.setVersion("1.0.0");
        reference.setGroup("cloudquery");
        return reference.get();
    }

    /** A user of the test database with DML rights, to be created for each of the addresses. */
    private CreateUserDTO applicationUser(String name, String... addresses) {
        CreateUserDTO user = new CreateUserDTO();
        user.setConnectionId(connectionId);
        user.setDataSourceType("MySQL");
        user.setDatabaseName(DB);
        user.setUserName(name);
        user.setPassword("Secret1");
        user.setOperateTypeList(new ArrayList<>(List.of(AppOperateType.DML)));
        user.setIpAddressList(new ArrayList<>(List.of(addresses)));
        // No address ranges, only the listed single addresses.
        user.setIpRangeList(new ArrayList<>());
        return user;
    }

    @Test
    void dubboServices() throws Exception {
        DataExportApiService export = dubbo(DataExportApiService.class);
        DataExportDTO exportDTO = new DataExportDTO();
        exportDTO.setConnectionId(connectionId);
        exportDTO.setDataSourceType("MySQL");
        exportDTO.setOperatingDatabase(DB);
        exportDTO.setUserId("owner-" + run);
        exportDTO.setStatement("select name from t1 order by id");
        exportDTO.setRowNum(2);
        // rowNum 2 gives the first two names in id order.
        assertEquals(List.of(Map.of("name", "a"), Map.of("name", "b")), export.dataExport(exportDTO));

        MenuDumpSQLDTO dump = new MenuDumpSQLDTO();
        dump.setConnectionId(connectionId);
        dump.setConnectionType("MySQL");
        dump.setUserId("owner-" + run);
        dump.setNodeType("table");
        dump.setNodeName("t1");
        dump.setNodePath("/root/0/" + connectionName + "/" + DB + "/表/t1");
        dump.setDumpType(MenuDumpType.DUMPSTRUCTURE);
        // A structure-only dump.
        assertTrue(String.join("\n", export.menuDumpSQL(dump)).contains("CREATE TABLE `t1`"));
        dump.setDumpType(MenuDumpType.DUMPDATAANDSTRUCTURE);
        // With data, the dump also holds INSERT rows.
        assertTrue(String.join("\n", export.menuDumpSQL(dump)).contains("INSERT INTO `cq_it`.`t1` VALUES (1, 'a')"));
        // A quoted string and raw bytes: the dump has to double the quote and write the bytes as a
        // hex literal.
        jdbc("CREATE TABLE cq_it.d1 (id INT, name VARCHAR(20), data VARBINARY(4))", "INSERT INTO cq_it.d1 VALUES (1, 'it''s', X'00ff')");
        dump.setNodeName("d1");
        dump.setNodePath("/root/0/" + connectionName + "/" + DB + "/表/d1");
        try {
            assertTrue(String.join("\n", export.menuDumpSQL(dump)).contains("INSERT INTO `cq_it`.`d1` VALUES (1, 'it''s', X'00ff')"));
        } finally {
            // Dropped even when the check fails, since the tree and table-list checks of other
            // tests expect only t1 and t2.
            jdbc("DROP TABLE cq_it.d1");
        }

        DmsApplicationManager applications = dubbo(DmsApplicationManager.class);
        // "%" is the only host.
        CreateUserDTO user = applicationUser("cq_app", "%");
        List<CreateUserResult> created = applications.applicationAuthorization(new ArrayList<>(List.of(user)));
        // The failure message becomes the assertion message.
        assertTrue(created.get(0).isResultStatus(), created.get(0).getFailureMessage());

        ChangePasswordDTO change = new ChangePasswordDTO();
        change.setConnectionId(connectionId);
        change.setDatabaseName(DB);
        change.setUserName("cq_app");
        // Here the old password is given; applicationUserOnTwoAddresses changes a password with
        // only the new one.
        change.setOldPassword("Secret1");
        change.setNewPassword("Secret2");
        assertTrue(applications.applicationChangePassword(change).isResultStatus());

        DropUserDTO drop = new DropUserDTO();
        drop.setConnectionId(connectionId);
        drop.setDataSourceType("MySQL");
        drop.setDatabaseName(DB);
        drop.setUserName("cq_app");
        assertTrue(applications.applicationDropUser(drop).isResultStatus());
    }

    @Test
    void applicationUserOnTwoAddresses() throws Exception {
        DmsApplicationManager applications = dubbo(DmsApplicationManager.class);
        CreateUserDTO user = applicationUser("cq_app2", "10.0.0.1", "10.0.0.2");
        String hosts = "SELECT Host FROM mysql.user WHERE User = 'cq_app2' ORDER BY Host";

        // the second account exists already: the first one, created before the failure, is gone again
        jdbc("CREATE USER 'cq_app2'@'10.0.0.2'");
        assertFalse(applications.applicationAuthorization(new ArrayList<>(List.of(user))).get(0).isResultStatus());
        assertEquals(List.of(List.of("10.0.0.2")), query(hosts));
        // Removes the blocking account so the second attempt can create both.
        jdbc("DROP USER 'cq_app2'@'10.0.0.2'");

        assertTrue(applications.applicationAuthorization(new ArrayList<>(List.of(user))).get(0).isResultStatus());
        ChangePasswordDTO change = new ChangePasswordDTO();
        change.setConnectionId(connectionId);
        change.setDatabaseName(DB);
        change.setUserName("cq_app2");
        change.setNewPassword("Secret2");
        assertTrue(applications.applicationChangePassword(change).isResultStatus());
        // Both host accounts carry the new password, hence the count of 2; PASSWORD() hashes the
        // text the way the server stores authentication_string.
        assertEquals(List.of(List.of(2L)), query("SELECT COUNT(*) FROM mysql.user WHERE User = 'cq_app2' AND authentication_string = PASSWORD('Secret2')"));

        DropUserDTO drop = new DropUserDTO();
        drop.setConnectionId(connectionId);
        drop.setDataSourceType("MySQL");
        drop.setDatabaseName(DB);
        drop.setUserName("cq_app2");
        assertTrue(applications.applicationDropUser(drop).isResultStatus());
        // Dropping removes the user on both hosts.
        assertEquals(List.of(), query(hosts));
    }

    @Test
    void testEndpoints() {
        // The values these test endpoints answer are pinned, and PUT /test/7 returns its path
        // value 7.
        assertEquals(100, owner.get("/test/result", ANY));
        assertEquals(7, owner.call(HttpMethod.PUT, "/test/7", null, ANY).getBody());
        assertEquals(200, owner.get("/test/init", ANY));
        assertFalse(owner.call(HttpMethod.GET, "/test/event", null, ANY).getStatusCode().isError());
    }
}
