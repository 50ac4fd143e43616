/*
 * Drives the audit pipeline end to end. Setup starts the job on a background thread, waits until
 * it consumes, then sends a fixed set of records. Each test then polls a summary table until the
 * expected rows appear. Every expected number follows from the few records sent at T, T plus one
 * minute and T plus six minutes, because the records sent days later fall in other windows. Names
 * made fresh for each run keep rows from earlier runs out of every query.
 */
package cn.valrotor.cloudquery.audit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.valrotor.cloudquery.audit.config.SysProperties;
import cn.valrotor.cloudquery.audit.server.AnalysisCatalina;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The audit job as its main starts it, reading statement records from Kafka and writing its
 * summaries to PostgreSQL. Needs the broker of stubs/kafka/start and the tables of
 * audit-schema.sql (see .ci/run). Records of a random past day T, then one record two, four and
 * six days later on each topic, whose watermarks close the windows of T up to the daily ones.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AuditJobTest {

    /**
     * One minute in milliseconds; DAY below is 86,400,000.
     */
    private static final long MINUTE = 60_000L;
    private static final long DAY = 1_440 * MINUTE;

    /**
     * nanoTime in base 36, a suffix that gives this run's executor and app names apart from rows
     * earlier runs left in the tables.
     */
    private final String run = Long.toString(System.nanoTime(), 36);
    /**
     * A whole number of days after the epoch, between 10,000 and 19,999, plus one minute. The
     * windows are therefore easy to trace: records at t and t + MINUTE share the five-minute
     * window ending at that day's start plus five minutes, and the record at t + 6 MINUTE lands in
     * the next one.
     */
    private final long t = ThreadLocalRandom.current().nextLong(10_000, 20_000) * DAY + MINUTE;
    private final String user = "user-" + run;
    private final String app = "app-" + run;
    /**
     * Created in setup and closed after all tests.
     */
    private KafkaProducer<String, String> producer;

    /**
     * PER_CLASS lets this setup be an instance method that uses t, user and app.
     */
    @BeforeAll
    void startJobAndProduce() throws Exception {
        // A daemon thread, so a job that never stops does not keep the JVM alive after the tests.
        Thread job = new Thread(() -> new AnalysisCatalina().bootstrap(), "audit-job");
        job.setDaemon(true);
        job.start();
        Properties properties = SysProperties.brokerProperties();
        producer = new KafkaProducer<>(properties, new StringSerializer(), new StringSerializer());

        // the job reads from the latest offsets: send a record of the day before T until one arrives
        String probe = "probe-" + run;
        // Allows the job up to 120 s to start consuming.
        long deadline = System.currentTimeMillis() + 120_000;
        // PostgreSQL returns count(*) as bigint, read as Long, hence the comparison with 0L; an
        // Integer 0 would never be equal.
        while (query("SELECT count(*) FROM extrat_audit_record WHERE executor = ?", probe).get(0).get(0).equals(0L)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the audit job reads nothing");
            }
            // Probe records carry their own executor and are timed a day before T, outside every
            // window the tests read, so repeats leave the checked counts unchanged.
            audit(t - DAY, probe, "SELECT", 1);
            Thread.sleep(1_000);
        }
        // A short margin after the first probe arrives, before the records of T go out.
        Thread.sleep(3_000);

        // Two SELECTs with resultFlag 1 and one UPDATE with resultFlag 0, all in the five-minute
        // window that starts at T's day boundary.
        audit(t, user, "SELECT", 1);
        audit(t + MINUTE, user, "SELECT", 1);
        audit(t + MINUTE, user, "UPDATE", 0);
        // The two t1 queries fall at minute 1 and minute 7, so they land in different five-minute
        // windows but in the same half hour; the t2 query runs at minute 2.
        statement(t, "select * from t1 where id = 1", 10);
        statement(t + MINUTE, "select * from t2", 5);
        statement(t + 6 * MINUTE, "select * from t1 where id = 2", 30);
        // Runs for 2, 4 and 6 days after T and sends one record to each topic per step.
        for (long later = t + 2 * DAY; later <= t + 6 * DAY; later += 2 * DAY) {
            audit(later, user, "SELECT", 1);
            statement(later, "select * from t3", 1);
        }
        producer.flush();
    }

    @AfterAll
    void closeProducer() {
        producer.close();
    }

    private void audit(long timestamp, String executor, String sqlType, int resultFlag) throws Exception {
        // The JSON is filled in by String.format without escaping, so executor and sqlType must
        // hold no quotes or backslashes; executeEndMs is begin + 3 to match executeCost 3.
        String json = String.format("{\"logType\":\"MySQL\",\"sqlType\":\"%s\",\"serverIp\":\"127.0.0.1\",\"executeSql\":\"select 1\",\"executor\":\"%s\","
                + "\"executorId\":7,\"dbEdition\":\"8.0\",\"resultFlag\":%d,\"executeCost\":3,\"executeBeginMs\":%d,\"executeEndMs\":%d}",
                sqlType, executor, resultFlag, timestamp, timestamp + 3);
        // No partition and no key; the record's timestamp is the event time. get() blocks until
        // the broker acknowledges, so records go out in the order they are sent.
        producer.send(new ProducerRecord<>("cq-statement-source", null, timestamp, null, json)).get();
    }

    private void statement(long timestamp, String sql, long cost) throws Exception {
        // executeEndMs is begin + cost, so each record's duration equals its cost.
        String json = String.format("{\"appId\":\"%s\",\"logType\":\"MYSQL\",\"sqlType\":\"SELECT\",\"serverIp\":\"127.0.0.1\",\"executeSql\":\"%s\","
                + "\"executeCost\":%d,\"executeBeginMs\":%d,\"executeEndMs\":%d}", app, sql, cost, timestamp, timestamp + cost);
        producer.send(new ProducerRecord<>("app-statement-source", null, timestamp, null, json)).get();
    }

    /**
     * Opens a fresh connection on each call, with the url, username and password from
     * SysProperties.druidProperties, and binds parameters by position starting at 1.
     */
    private static List<List<Object>> query(String sql, Object... parameters) throws Exception {
        Properties druid = SysProperties.druidProperties();
        try (Connection connection = DriverManager.getConnection(druid.getProperty("url"), druid.getProperty("username"), druid.getProperty("password"));
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            List<List<Object>> rows = new ArrayList<>();
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    List<Object> row = new ArrayList<>();
                    // Each column is read with getObject, so counts come back as Long and wind_end
                    // as a timestamp, ready to compare with the List.of values.
                    for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                        row.add(resultSet.getObject(i));
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    /** The rows of the query once they are there, waiting for the windows to close. */
    private static List<List<Object>> eventually(List<List<Object>> expected, String sql, Object... parameters) throws Exception {
        // Polls once a second for up to 90 s.
        long deadline = System.currentTimeMillis() + Duration.ofSeconds(90).toMillis();
        List<List<Object>> rows = query(sql, parameters);
        while (!rows.equals(expected) && System.currentTimeMillis() < deadline) {
            Thread.sleep(1_000);
            rows = query(sql, parameters);
        }
        // Returns the last rows even when they never match, so the caller's assertEquals shows the
        // difference instead of a bare timeout.
        return rows;
    }

    /** The end of the window of the given length that holds time t. */
    private Timestamp windowEnd(long length) {
        // Example: for a length of 5 minutes, t % length is one minute, so the end is t's day
        // start plus five minutes; for DAY it is the next day start.
        return new Timestamp(t - t % length + length);
    }

    @Test
    void statementTypesPerFiveMinutesHourAndDay() throws Exception {
        String sql = "SELECT sql_type, execute_count FROM audit_statement_summary_%s WHERE wind_end = ? ORDER BY sql_type";
        // The two SELECTs and the UPDATE of T; the later SELECTs count in other windows.
        List<List<Object>> expected = List.of(List.of("SELECT", 2L), List.of("UPDATE", 1L));
        assertEquals(expected, eventually(expected, String.format(sql, "minute"), windowEnd(5 * MINUTE)));
        assertEquals(expected, eventually(expected, String.format(sql, "hour"), windowEnd(60 * MINUTE)));
        assertEquals(expected, eventually(expected, String.format(sql, "day"), windowEnd(DAY)));
    }

    @Test
    void successesAndFailuresPerFiveMinutesHourAndDay() throws Exception {
        String sql = "SELECT count_type, execute_count FROM audit_statement_count_%s WHERE wind_end = ? ORDER BY count_type";
        // The expected rows count resultFlag 1 as CORRECT and 0 as ERROR: the two SELECTs against
        // the UPDATE.
        List<List<Object>> expected = List.of(List.of("CORRECT", 2L), List.of("ERROR", 1L));
        assertEquals(expected, eventually(expected, String.format(sql, "minute"), windowEnd(5 * MINUTE)));
        assertEquals(expected, eventually(expected, String.format(sql, "hour"), windowEnd(60 * MINUTE)));
        assertEquals(expected, eventually(expected, String.format(sql, "day"), windowEnd(DAY)));
    }

    @Test
    void topSqlByExecutionsAndByCost() throws Exception {
        // normalised by ParserManager, the two statements on t1 are one pattern; they fall in two
        // five-minute windows of the same half hour
        String byCount = "SELECT sql_pattern, execute_count, cost_amount, cost_avg FROM audit_top_sql_execute_count_%s WHERE app_id = ? AND wind_end = ? ORDER BY cost_amount DESC";
        // Only the minute-1 and minute-2 statements fall in the window ending at minute 5. In
        // these rows cost_avg is the average cost times 1000, so cost 10 gives 10_000.
        List<List<Object>> minute = List.of(List.of("select * from t1 where id = ?", 1L, 10L, 10_000L), List.of("select * from t2", 1L, 5L, 5_000L));
        assertEquals(minute, eventually(minute, String.format(byCount, "minute"), app, windowEnd(5 * MINUTE)));
        // Over the half hour the t1 pattern holds both runs: 2 executions, cost 10 + 30 = 40,
        // average 20, which gives 20_000.
        List<List<Object>> halfHour = List.of(List.of("select * from t1 where id = ?", 2L, 40L, 20_000L), List.of("select * from t2", 1L, 5L, 5_000L));
        // The "hour" table is read at the half-hour window end.
        assertEquals(halfHour, eventually(halfHour, String.format(byCount, "hour"), app, windowEnd(30 * MINUTE)));

        String byCost = "SELECT sql_pattern, cost_avg FROM audit_top_sql_avg_%s WHERE app_id = ? AND wind_end = ? ORDER BY cost_avg DESC";
        // By average cost the statements stay as written, not normalised, so the two t1 queries
        // are separate rows: 30, 10 and 5, each times 1000.
        List<List<Object>> slowest = List.of(List.of("select * from t1 where id = 2", 30_000L), List.of("select * from t1 where id = 1", 10_000L),
                List.of("select * from t2", 5_000L));
        assertEquals(slowest, eventually(slowest, String.format(byCost, "hour"), app, windowEnd(30 * MINUTE)));
    }

    @Test
    void hotTablesPerApplication() throws Exception {
        // t1 appears in two statements of the half hour and t2 in one; t3 appears only in later
        // windows.
        List<List<Object>> expected = List.of(List.of("t1", 2L), List.of("t2", 1L));
        assertEquals(expected, eventually(expected, "SELECT database_object, execute_count FROM audit_thermal WHERE app_id = ? AND wind_end = ? ORDER BY database_object",
                app, windowEnd(30 * MINUTE)));
        // the rows of one batch, written within a millisecond, are numbered apart
        assertEquals(List.of(List.of(2L)), query("SELECT count(DISTINCT id) FROM audit_thermal WHERE app_id = ? AND wind_end = ?", app, windowEnd(30 * MINUTE)));
    }

    @Test
    void everyRecordArchivedAndActivityPerUser() throws Exception {
        // 6 is the three records at T plus the three sent later; the probes have another executor.
        List<List<Object>> archived = List.of(List.of(6L));
        assertEquals(archived, eventually(archived, "SELECT count(*) FROM extrat_audit_record WHERE executor = ?", user));
        // user_id 7 comes from executorId, and active_degree is 3 for the user's three records in
        // the first five-minute window.
        List<List<Object>> active = List.of(List.of(7L, 3L));
        assertEquals(active, eventually(active, "SELECT user_id, active_degree FROM audit_top_user WHERE user_name = ? AND wind_end = ?",
                user, windowEnd(5 * MINUTE)));
    }
}
