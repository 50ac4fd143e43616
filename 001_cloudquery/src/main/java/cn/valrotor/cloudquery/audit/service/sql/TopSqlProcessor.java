/*
 * Reads application SQL statement records from a Kafka topic and uses Flink to rank statements
 * within 5-minute and 30-minute event-time windows, sending each ranking to a sink. The one source
 * feeds two pipelines, each with its own mapper: one ranks by execution count and the other by
 * average cost. Both pass through processDataStream. It filters records, aggregates each
 * app-and-SQL key into a SqlExecuteEvent per 5-minute window, and re-aggregates those results into
 * 30-minute windows. Results are then keyed by window end, so a ranking function can emit the top
 * 50 once the watermark passes that end. initInternal must run before startInternal, because
 * startInternal attaches the consumer that initInternal builds.
 */
package cn.valrotor.cloudquery.audit.service.sql;

import cn.valrotor.cloudquery.audit.config.SysProperties;
import cn.valrotor.cloudquery.audit.exception.ServiceException;
import cn.valrotor.cloudquery.audit.pojo.AppStatementDTO;
import cn.valrotor.cloudquery.audit.service.ProcessorBase;
import cn.valrotor.cloudquery.audit.service.func.AppStatementMapFunction;
import cn.valrotor.cloudquery.audit.service.func.AppStatementMapNoParser;

import com.alibaba.dubbo.common.utils.StringUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.flink.api.common.eventtime.WatermarkStrategy;
import org.apache.flink.api.common.functions.AggregateFunction;
import org.apache.flink.api.common.serialization.SimpleStringSchema;
import org.apache.flink.api.common.state.ListState;
import org.apache.flink.api.common.state.ListStateDescriptor;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.KeyedStream;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.streaming.api.functions.KeyedProcessFunction;
import org.apache.flink.streaming.api.functions.windowing.WindowFunction;
import org.apache.flink.streaming.api.windowing.time.Time;
import org.apache.flink.streaming.api.windowing.windows.TimeWindow;
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaConsumer;
import org.apache.flink.util.Collector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询所有应用数据库所执行的SQL情况，分别取5分钟和30分钟TOP50，描述其统计信息，运行次数，总消耗时间著。
 * 根据执行次数，和平均消耗两个级别评估，
 */
public class TopSqlProcessor extends ProcessorBase {
    private static Logger log = LoggerFactory.getLogger(TopSqlProcessor.class);

    /**
     * Stays null until initInternal builds it; startInternal only attaches it to the job.
     */
    protected FlinkKafkaConsumer<String> auditConsumer = null;
    /**
     * Seconds of out-of-orderness allowed by both watermark strategies: the watermark trails the
     * newest seen timestamp by 10 s, and records behind the watermark miss windows that have
     * already fired.
     */
    public static final long MAX_EVENT_DELAY = 10;

    @Override
    protected void initInternal() {
        Properties properties = SysProperties.brokerProperties();
        // On a fresh start, setStartFromLatest below ignores offsets committed for this group and
        // reads only records published after the job starts.
        properties.setProperty("group.id", "cq-top-sql");
        auditConsumer = new FlinkKafkaConsumer<String>(
                "app-statement-source",
                new SimpleStringSchema(), properties);

        auditConsumer.setStartFromLatest();
    }


    @Override
    protected void startInternal() throws ServiceException {
        // One source feeds both pipelines, so each record is mapped and counted once in each
        // ranking.
        StreamExecutionEnvironment env = server.getContext().getEnv();
        DataStream<String> dataStream = env.addSource(auditConsumer);

        // 对所有SQL 进行TopSql分析
        processTopSql(dataStream);
        // 把SQL日志保存的 慢查询分析
        processSlowSql(dataStream);
    }

    private void processTopSql(DataStream<String> dataStream) {
        DataStream<AppStatementDTO> ds = dataStream.map(new AppStatementMapFunction(AppStatementDTO.class));
        // topSize 50 caps each emitted list; a window end with fewer distinct app-and-SQL keys
        // emits all of them.
        processDataStream(ds, new TopExecuteCountSql(50));
    }


    private void processSlowSql(DataStream<String> dataStream) {
        DataStream<AppStatementDTO> ds = dataStream.map(new AppStatementMapNoParser(AppStatementDTO.class));
        processDataStream(ds, new TopSlowSql(50));
    }


    /**
     * Steps, in order: drop empty SQL, then drop COMMIT (trimmed, any case), with the empty check
     * first so toUpperCase never sees null. Then assign watermarks and key by appId, a comma and
     * the SQL text, so the same SQL from two apps is counted separately. Flink copies
     * processFunction into each of the two process operators below, so the 5-minute and 30-minute
     * rankings keep separate state.
     */
    private void processDataStream(DataStream<AppStatementDTO> slide,
                                  KeyedProcessFunction<Long, SqlExecuteEvent, Map<TopEnum, List<SqlExecuteEvent>>> processFunction) {
        // 1,过滤空SQL和COMMIT后分配水位线
        // 2,按AppId和SQL 生成唯一事件分组
        KeyedStream<AppStatementDTO, String> keyedStream =
                slide.filter(f -> StringUtils.isNotEmpty(f.getExecuteSql())).
                        filter(f -> !"COMMIT".equals(f.getExecuteSql().toUpperCase().trim())).
                        assignTimestampsAndWatermarks(WatermarkStrategy.<AppStatementDTO>forBoundedOutOfOrderness(Duration.ofSeconds(MAX_EVENT_DELAY))).
                        keyBy(k -> k.getAppId() + "," + k.getExecuteSql());

        // 5分钟窗口，统计每个应用，SQL执行情况
        DataStream<SqlExecuteEvent> minuteWindowedData = keyedStream.
                timeWindow(Time.minutes(5)).
                aggregate(new PrepareAgg(), new WindowResultFunction());
        // 计算5分钟TOP 50 SQL.
        DataStream<Map<TopEnum, List<SqlExecuteEvent>>> topMinuteItems = minuteWindowedData.keyBy(k -> k.windowEnd).process(processFunction);
        // Each 5-minute result carries Flink's window timestamp, window end minus one millisecond,
        // which the ranking timers at windowEnd + 1 depend on.
        topMinuteItems.addSink(new TopSqlCostAvgMinutePgSink(server.getContext().druidProperties()));

        // 按 30分钟 为周期，合计周期内所有SQL执行情况
        DataStream<SqlExecuteEvent> windowedDataHour = dealDataStream(minuteWindowedData, Time.minutes(30));
        // 计算30分钟TOP 50 SQL.
        DataStream<Map<TopEnum, List<SqlExecuteEvent>>> topHourItems = windowedDataHour.keyBy(k -> k.windowEnd).process(processFunction);
        // The 30-minute totals are built from the 5-minute results rather than raw records, so
        // they include only records that reached a 5-minute window in time.
        topHourItems.addSink(new TopSqlCostAvgHourPgSink(server.getContext().druidProperties()));
    }


    // 按指定时间窗口再次合计每个应用的SQL执行情况
    private DataStream<SqlExecuteEvent> dealDataStream(DataStream<SqlExecuteEvent> inputStream,
                                                       Time time) {
        // rebalance spreads the 5-minute results round-robin before they are re-keyed. New
        // watermarks come from those results' timestamps. For example, a result for the window
        // ending at 300000 ms carries 299999 and lands in the 30-minute window [0, 1800000).
        // Because 30 is a multiple of 5, each 5-minute window falls wholly inside one 30-minute
        // window.
        KeyedStream<SqlExecuteEvent, String> keyedStream =
                inputStream.rebalance().assignTimestampsAndWatermarks(
                        WatermarkStrategy.<SqlExecuteEvent>
                                forBoundedOutOfOrderness(Duration.ofSeconds(MAX_EVENT_DELAY))
                ).keyBy(k -> k.getAppId() + "," + k.getSql());

        return keyedStream.timeWindow(time).aggregate(
                new SqlEventAggregate(), new WindowFunction<SqlExecuteEvent, SqlExecuteEvent, String, TimeWindow>() {
                    @Override
                    public void apply(String s, TimeWindow window, Iterable<SqlExecuteEvent> input, Collector<SqlExecuteEvent> out) throws Exception {
                        // 迭代器中应该只有一条数据
                        for (SqlExecuteEvent executeEvent : input) {
                            if (log.isDebugEnabled())
                                log.debug("小时级TOP Slow Sql窗口输出数据");
                            // Overwrites the 5-minute window end with the 30-minute one, so the
                            // later keyBy on windowEnd groups every statement of the same
                            // 30-minute window.
                            executeEvent.setWindowEnd(window.getEnd());
                            out.collect(executeEvent);
                        }
                    }
                }
        );
    }


    /**
     * Paired with PrepareAgg in aggregate(), so the iterable holds exactly one pre-aggregated
     * result and reading the first element is enough. The window end it adds becomes the ranking
     * key.
     */
    private static class WindowResultFunction implements WindowFunction<SqlExecuteEvent, SqlExecuteEvent, String, TimeWindow> {

        @Override
        public void apply(String s, TimeWindow window, Iterable<SqlExecuteEvent> input, Collector<SqlExecuteEvent> out) throws Exception {
            // 迭代器中应该只有一条数据
            SqlExecuteEvent executeEvent = input.iterator().next();
            executeEvent.setWindowEnd(window.getEnd());
            out.collect(executeEvent);
        }
    }

    /**
     * Builds one SqlExecuteEvent per app-and-SQL key within a 5-minute window.
     */
    private static class PrepareAgg implements AggregateFunction<AppStatementDTO, SqlExecuteEvent, SqlExecuteEvent> {

        @Override
        public SqlExecuteEvent add(AppStatementDTO value, SqlExecuteEvent accumulator) {
            // Count and total cost accumulate, while the descriptive fields below are overwritten
            // on each add and end up holding the last added record's values.
            accumulator.setExecuteCount(accumulator.getExecuteCount() + 1);
            accumulator.setCostAmount(value.getExecuteCost() + accumulator.getCostAmount());
            accumulator.setServerIp(value.getServerIp());
            accumulator.setLastExecutedAt(value.getExecuteBeginMs());
            accumulator.setSql(value.getExecuteSql());
            accumulator.setAppId(value.getAppId());
            accumulator.setOriginSql(value.getOriginSql());
            accumulator.setDbType(value.getLogType());
            return accumulator;
        }

        @Override
        public SqlExecuteEvent getResult(SqlExecuteEvent accumulator) {
            // Example: costAmount 5 over executeCount 2 gives 5 * 1000 / 2 = 2500. The count is at
            // least 1 here, since a window yields a result only after at least one add.
            accumulator.setCostAvg(accumulator.getCostAmount() * 1000 / accumulator.getExecuteCount());
            return accumulator;
        }

        @Override
        public SqlExecuteEvent merge(SqlExecuteEvent a, SqlExecuteEvent b) {
            // Merges two partial accumulators: counts and costs are summed and lastExecutedAt
            // keeps the later value, while every other field stays as in a.
            a.setExecuteCount(a.getExecuteCount() + b.getExecuteCount());
            a.setCostAmount(a.getCostAmount() + b.getCostAmount());
            a.setLastExecutedAt(Math.max(a.getLastExecutedAt(), b.getLastExecutedAt()));
            return a;
        }

        @Override
        public SqlExecuteEvent createAccumulator() {
            return new SqlExecuteEvent();
        }
    }


    /**
     * Ranks all events that share one window end by execution count, highest first.
     */
    private static class TopExecuteCountSql extends KeyedProcessFunction<Long, SqlExecuteEvent, Map<TopEnum, List<SqlExecuteEvent>>> {

        private final int topSize;
        /**
         * Buffers each event for the current key, which is a window end, until that key's timer
         * fires; Flink scopes this state to the key.
         */
        private ListState<SqlExecuteEvent> itemState;
        /**
         * Single-entry map emitted by onTimer; processElement swaps in a fresh map on each
         * element.
         */
        Map<TopEnum, List<SqlExecuteEvent>> resultMap;

        public TopExecuteCountSql(int topSize) {
            this.topSize = topSize;
        }

        @Override
        public void open(Configuration parameters) throws Exception {
            ListStateDescriptor<SqlExecuteEvent> itemViewStateDesc = new ListStateDescriptor<>(
                    "itemState-state",
                    SqlExecuteEvent.class);
            itemState = getRuntimeContext().getListState(itemViewStateDesc);
            resultMap = new HashMap<>(1);
        }

        @Override
        public void processElement(SqlExecuteEvent value,
                                   KeyedProcessFunction<Long, SqlExecuteEvent, Map<TopEnum, List<SqlExecuteEvent>>>.Context ctx,
                                   Collector<Map<TopEnum, List<SqlExecuteEvent>>> out) throws Exception {
            itemState.add(value);
            // The timer at windowEnd + 1 fires once the watermark passes the window end, after
            // every result for that end (timestamped end - 1) has arrived. Registering the same
            // timestamp again for the same key adds no second timer.
            ctx.timerService().registerEventTimeTimer(value.windowEnd + 1);
            // 处理完成 清除resultMap中的内容
            resultMap = new HashMap<>(1);
        }

        @Override
        public void onTimer(long timestamp,
                            KeyedProcessFunction<Long, SqlExecuteEvent, Map<TopEnum, List<SqlExecuteEvent>>>.OnTimerContext ctx,
                            Collector<Map<TopEnum, List<SqlExecuteEvent>>> out) throws Exception {
            super.onTimer(timestamp, ctx, out);
            List<SqlExecuteEvent> allItems = new ArrayList<>();
            for (SqlExecuteEvent item : itemState.get()) {
                allItems.add(item);
            }
            // Clearing after the copy means each window end is ranked once; an event arriving
            // later for that key starts a new buffer and timer.
            itemState.clear();
            // Sorts descending by executeCount and keeps topSize; for example, counts 7, 3, 9 with
            // topSize 2 give 9, 7.
            List<SqlExecuteEvent> sqlExecuteCount = allItems.stream().sorted((o1, o2) -> Long.compare(o2.executeCount, o1.executeCount)).limit(topSize).collect(Collectors.toList());
            resultMap.clear();
            resultMap.put(TopEnum.EXECUTE_COUNT, sqlExecuteCount);
            out.collect(resultMap);
        }
    }


    /**
     * 保存慢查询的对象，根据SQL的执行平均时间来排序
     */
    private static class TopSlowSql extends KeyedProcessFunction<Long, SqlExecuteEvent, Map<TopEnum, List<SqlExecuteEvent>>> {
        /**
         * Follows the same buffer, timer and emit flow as TopExecuteCountSql, but ranks by
         * costAvg.
         */
        private final int topSize;
        private ListState<SqlExecuteEvent> itemState;
        private Map<TopEnum, List<SqlExecuteEvent>> resultMap;

        public TopSlowSql(int topSize) {
            this.topSize = topSize;
        }

        @Override
        public void open(Configuration parameters) throws Exception {
            ListStateDescriptor<SqlExecuteEvent> itemViewStateDesc = new ListStateDescriptor<>(
                    "itemState-state",
                    SqlExecuteEvent.class);
            itemState = getRuntimeContext().getListState(itemViewStateDesc);
            resultMap = new HashMap<>(1);
        }

        @Override
        public void processElement(SqlExecuteEvent value,
                                   KeyedProcessFunction<Long, SqlExecuteEvent, Map<TopEnum, List<SqlExecuteEvent>>>.Context ctx,
                                   Collector<Map<TopEnum, List<SqlExecuteEvent>>> out) throws Exception {
            itemState.add(value);
            // The timer fires only after the watermark passes the window end, so every statement
            // for that end is buffered before ranking.
            ctx.timerService().registerEventTimeTimer(value.windowEnd + 1);
            // 处理完成 清除resultMap中的内容
            resultMap = new HashMap<>(1);
        }

        @Override
        public void onTimer(long timestamp,
                            KeyedProcessFunction<Long, SqlExecuteEvent, Map<TopEnum, List<SqlExecuteEvent>>>.OnTimerContext ctx,
                            Collector<Map<TopEnum, List<SqlExecuteEvent>>> out) throws Exception {
            super.onTimer(timestamp, ctx, out);
            List<SqlExecuteEvent> allItems = new ArrayList<>();
            for (SqlExecuteEvent item : itemState.get()) {
                allItems.add(item);
            }
            itemState.clear();
            // Sorts descending by average cost, not total, so one run averaging 4000 outranks ten
            // runs averaging 500.
            List<SqlExecuteEvent> sqlExecuteCount = allItems.stream().sorted((o1, o2) -> Long.compare(o2.costAvg, o1.costAvg)).limit(topSize).collect(Collectors.toList());
            resultMap.clear();
            resultMap.put(TopEnum.COST_AVG, sqlExecuteCount);
            out.collect(resultMap);
        }
    }
}
