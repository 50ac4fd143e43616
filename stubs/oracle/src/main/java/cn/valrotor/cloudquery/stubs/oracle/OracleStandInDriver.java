package cn.valrotor.cloudquery.stubs.oracle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for an Oracle server, for machines where none can run. It answers the URLs
 * jdbc:oracle:thin:@ADDRESS/SERVICE for one address (the system property
 * cloudquery.oracle.standin, 127.0.0.1:1521 by default) from an in-memory H2 database in Oracle
 * mode named after the service, with Oracle's dictionary views (oracle-dictionary.sql) over H2's
 * catalogue. As on Oracle, each user owns the schema of its name, where its sessions start: the
 * database's first user, who creates it, and each user made by CREATE USER; DROP USER drops it.
 * The statements H2 lacks are translated to what they mean: switching the current schema, creating
 * and dropping a user, changing a password, EXPLAIN PLAN, the plan query over PLAN_TABLE and a
 * PL/SQL loop that grants on each object of a schema. Anything else goes to H2 as written. Primary
 * keys are looked up whatever catalog is named, as Oracle's driver does.
 */
public class OracleStandInDriver implements Driver {

    private static final String PREFIX = "jdbc:oracle:thin:@";

    private static final Pattern CURRENT_SCHEMA = Pattern.compile("(?is)\\s*alter\\s+session\\s+set\\s+current_schema\\s*=\\s*(\\S+)\\s*");
    private static final Pattern CREATE_USER = Pattern.compile("(?is)\\s*create\\s+user\\s+(\\S+)\\s+identified\\s+by\\s+.*");
    private static final Pattern DROP_USER = Pattern.compile("(?is)\\s*drop\\s+user\\s+(\\S+)(\\s+cascade)?\\s*");
    private static final Pattern PASSWORD = Pattern.compile("(?is)\\s*alter\\s+user\\s+(\\S+)\\s+identified\\s+by\\s+(\\S+)\\s*");
    private static final Pattern EXPLAIN = Pattern.compile("(?is)\\s*explain\\s+plan\\s+for\\s+(.*)");
    private static final Pattern PLAN_QUERY = Pattern.compile("(?is).*\\bfrom\\s+plan_table\\s+start\\s+with\\s+.*connect\\s+by\\s+.*");
    private static final Pattern GRANT_LOOP = Pattern.compile("(?is)\\s*begin\\s+for\\s+t\\s+in\\s+\\((.*?)\\)\\s+loop\\s+(.*)\\s+end\\s+loop;\\s*end;\\s*");
    private static final Pattern GRANT_BRANCH = Pattern.compile(
            "(?is)(?:if|elsif)\\s+t\\.object_type\\s+in\\s+\\(([^)]*)\\)\\s+then\\s+execute\\s+immediate\\s+'((?:[^']|'')*)'\\s*\\|\\|\\s*t\\.object_name\\s*\\|\\|\\s*'((?:[^']|'')*)'\\s*;");
    private static final Pattern PLAN_STEP = Pattern.compile("/\\*\\s*(.+?)\\s*\\*/");

    /** The plan in Oracle's layout, one level under the statement. */
    private static final String PLAN_ROWS = "SELECT CASE WHEN PARENT_ID IS NULL THEN '' ELSE ' ' END || OPERATION || ' (' || OPTIONS || ')' \"Operation\","
            + " OBJECT_NAME \"Object\", OPTIMIZER \"Optimizer\", COST \"Cost\", CARDINALITY \"Cardinality\", BYTES \"Bytes\","
            + " PARTITION_START \"Partition Start\", PARTITION_ID \"Partition ID\", ACCESS_PREDICATES \"Access Predicates\","
            + " FILTER_PREDICATES \"Filter Predicates\" FROM SYS.PLAN_TABLE ORDER BY ID";

    private static final List<Connection> KEEPERS = new java.util.concurrent.CopyOnWriteArrayList<>();

    static {
        try {
            DriverManager.registerDriver(new OracleStandInDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static String address() {
        return System.getProperty("cloudquery.oracle.standin", "127.0.0.1:1521");
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX + address() + "/");
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String service = url.substring((PREFIX + address() + "/").length());
        Properties credentials = new Properties();
        credentials.setProperty("user", info.getProperty("user", ""));
        credentials.setProperty("password", info.getProperty("password", ""));
        String h2Url = "jdbc:h2:mem:" + service + ";MODE=Oracle";
        Connection h2 = new org.h2.Driver().connect(h2Url, credentials);
        String user = '"' + h2.getMetaData().getUserName() + '"';
        synchronized (KEEPERS) { // one connection at a time sets a new database up
            try (Statement statement = h2.createStatement();
                 ResultSet dictionary = statement.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'SYS'")) {
                dictionary.next();
                if (dictionary.getInt(1) == 0) {
                    // the first connection, which creates the database as its administrator; one more
                    // connection of its stays open, so that the database lives as long as this program
                    statement.execute("RUNSCRIPT FROM 'classpath:/oracle-dictionary.sql'");
                    statement.execute("CREATE SCHEMA " + user + " AUTHORIZATION " + user);
                    KEEPERS.add(new org.h2.Driver().connect(h2Url, credentials));
                }
                statement.execute("SET SCHEMA_SEARCH_PATH SYS");
                statement.execute("SET SCHEMA " + user);
            }
        }
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Connection.class}, (proxy, method, args) -> {
            if (method.getName().equals("prepareStatement")) {
                String sql = (String) args[0];
                String translated = translate(sql);
                if (translated == null) {
                    return statement(h2, h2.createStatement(), sql);
                }
                args = args.clone();
                args[0] = translated;
                return statement(h2, (Statement) invoke(h2, method, args), sql);
            }
            if (method.getName().equals("getMetaData")) {
                return primaryKeysOfAnyCatalog(h2.getMetaData());
            }
            Object result = invoke(h2, method, args);
            return result instanceof Statement ? statement(h2, (Statement) result, null) : result;
        });
    }

    /**
     * A statement whose SQL is translated. A prepared one was prepared from its translation, or,
     * for the statements that take more than one H2 statement, runs them when it executes.
     */
    private static Object statement(Connection h2, Statement target, String preparedSql) {
        Class<?> type = preparedSql == null ? Statement.class : PreparedStatement.class;
        boolean runsOnExecute = preparedSql != null && translate(preparedSql) == null;
        return Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (runsOnExecute && name.startsWith("execute") && args == null) {
                    run(h2, target, preparedSql);
                    return answer(name, target);
                }
                if (args != null && args.length > 0 && args[0] instanceof String && (name.startsWith("execute") || name.equals("addBatch"))) {
                    String sql = (String) args[0];
                    if (name.equals("addBatch")) {
                        for (String each : expand(h2, sql)) {
                            target.addBatch(each);
                        }
                        return null;
                    }
                    String translated = translate(sql);
                    if (translated == null) {
                        run(h2, target, sql);
                        return answer(name, target);
                    }
                    args = args.clone();
                    args[0] = translated;
                }
                return OracleStandInDriver.invoke(target, method, args);
            }
        });
    }

    /** What an execute method answers for a statement that ran as several H2 statements: no rows, no count. */
    private static Object answer(String method, Statement target) throws SQLException {
        switch (method) {
            case "executeQuery":
                return target.executeQuery("SELECT NULL FROM DUAL WHERE 1 = 0");
            case "execute":
                return false;
            case "executeLargeUpdate":
                return 0L;
            default:
                return 0;
        }
    }

    /** The catalog is ignored, as Oracle's driver does: the Oracle module names the schema there. */
    private static DatabaseMetaData primaryKeysOfAnyCatalog(DatabaseMetaData metaData) {
        return (DatabaseMetaData) Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class<?>[]{DatabaseMetaData.class}, (proxy, method, args) -> {
            if (method.getName().equals("getPrimaryKeys")) {
                args = args.clone();
                args[0] = null;
            }
            return invoke(metaData, method, args);
        });
    }

    private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /** The H2 statement for an Oracle one, or null when it takes more than one. */
    private static String translate(String sql) {
        Matcher matcher = CURRENT_SCHEMA.matcher(sql);
        if (matcher.matches()) {
            return "SET SCHEMA " + matcher.group(1);
        }
        matcher = PASSWORD.matcher(sql);
        if (matcher.matches()) {
            String password = matcher.group(2).replaceAll("^\"(.*)\"$", "$1").replace("\"\"", "\"");
            return "ALTER USER " + matcher.group(1) + " SET PASSWORD '" + password.replace("'", "''") + "'";
        }
        if (PLAN_QUERY.matcher(sql).matches()) {
            return PLAN_ROWS;
        }
        return EXPLAIN.matcher(sql).matches() || GRANT_LOOP.matcher(sql).matches() || CREATE_USER.matcher(sql).matches()
                || DROP_USER.matcher(sql).matches() ? null : sql;
    }

    /** The H2 statements of one Oracle statement. */
    private static List<String> expand(Connection h2, String sql) throws SQLException {
        Matcher user = CREATE_USER.matcher(sql);
        if (user.matches()) {
            return List.of(sql, "CREATE SCHEMA " + user.group(1) + " AUTHORIZATION " + user.group(1));
        }
        user = DROP_USER.matcher(sql);
        if (user.matches()) {
            return List.of("DROP SCHEMA IF EXISTS " + user.group(1) + (user.group(2) == null ? " RESTRICT" : " CASCADE"), "DROP USER " + user.group(1));
        }
        Matcher loop = GRANT_LOOP.matcher(sql);
        if (!loop.matches()) {
            return List.of(translate(sql));
        }
        List<String> grants = new ArrayList<>();
        try (Statement query = h2.createStatement(); ResultSet objects = query.executeQuery(loop.group(1))) {
            while (objects.next()) {
                Matcher branch = GRANT_BRANCH.matcher(loop.group(2));
                while (branch.find()) {
                    List<String> types = Arrays.asList(branch.group(1).replace("'", "").replace(" ", "").split(","));
                    if (types.contains(objects.getString(2))) {
                        grants.add(branch.group(2).replace("''", "'") + objects.getString(1) + branch.group(3).replace("''", "'"));
                        break;
                    }
                }
            }
        }
        return grants;
    }

    /** Runs an Oracle statement that takes more than one H2 statement. */
    private static void run(Connection h2, Statement target, String sql) throws SQLException {
        Matcher explain = EXPLAIN.matcher(sql);
        if (!explain.matches()) {
            for (String each : expand(h2, sql)) {
                target.execute(each);
            }
            return;
        }
        String plan;
        try (Statement statement = h2.createStatement(); ResultSet resultSet = statement.executeQuery("EXPLAIN " + explain.group(1))) {
            resultSet.next();
            plan = resultSet.getString(1);
        }
        try (PreparedStatement insert = h2.prepareStatement(
                "INSERT INTO SYS.PLAN_TABLE (ID, PARENT_ID, OPERATION, OPTIONS, OBJECT_NAME, OPTIMIZER) VALUES (?, ?, ?, ?, ?, 'H2')")) {
            insert.setInt(1, 0);
            insert.setObject(2, null);
            insert.setString(3, explain.group(1).trim().split("\\s+")[0].toUpperCase() + " STATEMENT");
            insert.setString(4, plan.split("\\s+")[0]);
            insert.setString(5, null);
            insert.executeUpdate();
            Matcher step = PLAN_STEP.matcher(plan);
            for (int id = 1; step.find(); id++) {
                insert.setInt(1, id);
                insert.setInt(2, 0);
                insert.setString(3, "ACCESS");
                insert.setString(4, step.group(1));
                insert.setString(5, step.group(1).split("[ :]")[0]);
                insert.executeUpdate();
            }
        }
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return Logger.getLogger(OracleStandInDriver.class.getName());
    }
}
