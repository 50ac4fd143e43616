/*
 * Reads SQL execution records as strings from a Kafka topic, converts them to AppStatementDTO, and
 * computes execution counts and average cost per application and SQL text over 5-minute event-time
 * windows. Those results are aggregated again into 30-minute windows. For each window end,
 * TopNHotItems gathers every per-statement result of that window in keyed state. Once the
 * watermark passes that end, it emits one map holding the 50 highest entries by execution count
 * and the 50 highest by average cost. The 5-minute maps and the 30-minute maps go to separate
 * sinks. The remaining window and aggregate classes re-rank or merge maps that are already ranked,
 * and initInternal must run before startInternal, which adds the consumer it creates as the
 * source.
 */
package cn.valrotor.cloudquery.audit.service.sql;

import cn.valrotor.cloudquery.audit.config.SysProperties;
import cn.valrotor.cloudquery.audit.exception.ServiceException;
import cn.valrotor.cloudquery.audit.pojo.AppStatementDTO;
import cn.valrotor.cloudquery.audit.service.ProcessorBase;
import cn.valrotor.cloudquery.audit.service.func.AppStatementMapFunction;
import cn.valrotor.cloudquery.audit.util.DateUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.flink.api.common.eventtime.WatermarkStrategy;
import org.apache.flink.api.common.functions.AggregateFunction;
import org.apache.flink.api.common.serialization.SimpleStringSchema;
import org.apache.flink.api.common.state.ListState;
import org.apache.flink.api.common.state.ListStateDescriptor;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.KeyedStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.streaming.api.functions.KeyedProcessFunction;
import org.apache.flink.streaming.api.functions.windowing.ProcessAllWindowFunction;
import org.apache.flink.streaming.api.functions.windowing.WindowFunction;
import org.apache.flink.streaming.api.windowing.time.Time;
import org.apache.flink.streaming.api.windowing.windows.TimeWindow;
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaConsumer;
import org.apache.flink.util.Collector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SQL TopN 分析
 *
 */

public class TopSqlProcessorOld extends ProcessorBase {
    private static Logger log = LoggerFactory.getLogger(TopSqlProcessorOld.class);
    /**
     * Null until initInternal builds it; startInternal hands it to the environment as the
     * pipeline's only source.
     */
    protected FlinkKafkaConsumer<String> auditConsumer = null;

    @Override
    protected void initInternal() {
        // Starts from the shared broker settings and adds a consumer group of its own, so offsets
        // are tracked apart from other consumers of the same topic.
        Properties properties = SysProperties.brokerProperties();
        properties.setProperty("group.id", "cq-top-sql");
        auditConsumer = new FlinkKafkaConsumer<>("app-statement-source", new SimpleStringSchema(), properties);
        // Unless the job restores from saved state, reading begins at the newest records, so
        // statements written before the start are not read.
        auditConsumer.setStartFromLatest();
    }

    @Override
    protected void startInternal() throws ServiceException {
        StreamExecutionEnvironment env = server.getContext().getEnv();
        DataStream<String> dataStream = env.addSource(auditConsumer);
        SingleOutputStreamOperator<AppStatementDTO> ds = dataStream.map(new AppStatementMapFunction(AppStatementDTO.class));
        // 处理统计
        processDataStream(ds);

    }

    /**
     * Seconds of allowed out-of-orderness for both watermark strategies: a 5-minute window ending
     * at 10:05:00 fires only once a record stamped 10:05:10 or later has been seen.
     */
    public static final long MAX_EVENT_DELAY = 10;

    /**
     * 处理TopSql数据
     * @param slide
     */
    private void processDataStream(DataStream<AppStatementDTO> slide){
        // Drops statements whose SQL is empty or is a bare COMMIT in any letter case with
        // surrounding spaces ignored. No timestamp assigner is given, so event time is the
        // timestamp the records already carry. The key joins appId and SQL text with a comma, so
        // each distinct text per application is counted on its own.
        KeyedStream<AppStatementDTO, String> keyedStream = slide
                .filter(f ->StringUtils.isNotEmpty(f.getExecuteSql()))
                .filter(f -> !"COMMIT".equals(f.getExecuteSql().toUpperCase().trim()))
                .assignTimestampsAndWatermarks(WatermarkStrategy.<AppStatementDTO>forBoundedOutOfOrderness(Duration.ofSeconds(MAX_EVENT_DELAY)))
                .keyBy(k->k.getAppId()+","+k.getExecuteSql());


        // 5分钟窗口，计算分钟级统计
        DataStream<SqlExecuteEvent> minuteWindowedData = keyedStream.timeWindow(Time.minutes(5))
                .aggregate(new PrepareAgg(), new WindowResultFunction());

        // Keying by windowEnd gathers every statement's result from the same 5-minute window under
        // one TopNHotItems key, which emits once for that window.
        DataStream<Map<TopEnum, List<SqlExecuteEvent>>> topMinuteItems = minuteWindowedData
                .keyBy(k -> k.windowEnd)
                .process(new TopNHotItems(50));
        topMinuteItems.addSink(new TopSqlCostAvgMinutePgSink(server.getContext().druidProperties()));


        // 30分钟窗口
        DataStream<SqlExecuteEvent> windowedDataHour = dealDataStream(minuteWindowedData, Time.minutes(30));
        // Same ranking as above, but over 30-minute totals built by dealDataStream from the
        // 5-minute results rather than from raw statements.
        DataStream<Map<TopEnum, List<SqlExecuteEvent>>> topHourItems = windowedDataHour
                .keyBy(k -> k.windowEnd)
                .process(new TopNHotItems(50));
        topHourItems.addSink(new TopSqlCostAvgHourPgSink(server.getContext().druidProperties()));
    }

    /**
     * 按指定时间窗口重新聚合数据
     */
    private DataStream<SqlExecuteEvent> dealDataStream(DataStream<SqlExecuteEvent> inputStream,Time time){
        // Window results carry their window's last millisecond as timestamp, so a result from
        // [10:25, 10:30), stamped 10:29:59.999, falls into the 30-minute window [10:00, 10:30).
        KeyedStream<SqlExecuteEvent, String> keyedStream = inputStream
                .rebalance()
                .assignTimestampsAndWatermarks(WatermarkStrategy.<SqlExecuteEvent>forBoundedOutOfOrderness(Duration.ofSeconds(MAX_EVENT_DELAY)))
                .keyBy(k->k.getAppId()+","+k.getSql());
        // SqlEventAggregate combines the results of one key, and the function below stamps each
        // combined result with the larger window's end, which TopNHotItems keys on.
        return keyedStream.timeWindow(time)
                .aggregate(new SqlEventAggregate(), new WindowFunction<SqlExecuteEvent, SqlExecuteEvent, String, TimeWindow>() {
                    @Override
                    public void apply(String s, TimeWindow window, Iterable<SqlExecuteEvent> input, Collector<SqlExecuteEvent> out) throws Exception {
                        // A pre-aggregating window passes only its one result, so this loop runs
                        // once per key and window.
                        for (SqlExecuteEvent executeEvent: input) {
                            if(log.isDebugEnabled()) {
                                log.debug("小时级TOP Slow Sql窗口输出数据");
                            }
                            executeEvent.setWindowEnd(window.getEnd());
                            out.collect(executeEvent);
                        }
                    }
                });
    }

    /**
     * 窗口输出数据结果
     */
    private static class WindowResultFunction implements WindowFunction<SqlExecuteEvent, SqlExecuteEvent, String, TimeWindow> {
        @Override
        public void apply(String s, TimeWindow window, Iterable<SqlExecuteEvent> input, Collector<SqlExecuteEvent> out) throws Exception {
            // With a pre-aggregating window the iterable holds just the value from
            // PrepareAgg.getResult, so a single next() is enough.
            SqlExecuteEvent executeEvent=input.iterator().next();
            // windowEnd is the exclusive end in epoch milliseconds, for example 10:05:00.000 for
            // the window starting at 10:00; the ranking step groups and sets its timer on it.
            executeEvent.setWindowEnd(window.getEnd());
            out.collect(executeEvent);
        }
    }
    /**
     * 数据sql执行信息聚合UDF
     */
    private static class PrepareAgg implements AggregateFunction<AppStatementDTO, SqlExecuteEvent, SqlExecuteEvent> {
        @Override
        public SqlExecuteEvent add(AppStatementDTO value, SqlExecuteEvent accumulator) {
            // Count and cost are summed, while the fields below are overwritten, so they hold the
            // values of the last statement added. That includes lastExecutedAt, which is not a
            // maximum here.
            accumulator.setExecuteCount(accumulator.getExecuteCount() + 1);
            accumulator.setCostAmount(value.getExecuteCost() + accumulator.getCostAmount());
            accumulator.setServerIp(value.getServerIp());
            accumulator.setLastExecutedAt(value.getExecuteBeginMs());
            accumulator.setSql(value.getExecuteSql());
            accumulator.setAppId(value.getAppId());
            accumulator.setOriginSql(value.getOriginSql());
            // dbType is filled from the statement's log type.
            accumulator.setDbType(value.getLogType());
            return accumulator;
        }

        /**
         * Average is total cost times 1000 divided by count in whole numbers: runs costing 2, 3
         * and 4 give 9 * 1000 / 3 = 3000. A window yields a result only after at least one add, so
         * the count is at least 1.
         */
        @Override
        public SqlExecuteEvent getResult(SqlExecuteEvent accumulator) {
            //uS 微秒
            accumulator.setCostAvg((accumulator.getCostAmount()*1000) / accumulator.getExecuteCount());
            return accumulator;
        }

        /**
         * Sums count and cost and keeps the later lastExecutedAt. costAvg and the other fields of
         * a stay as they are; costAvg is computed afterwards by getResult.
         */
        @Override
        public SqlExecuteEvent merge(SqlExecuteEvent a, SqlExecuteEvent b) {
            a.setExecuteCount(a.getExecuteCount()+b.getExecuteCount());
            a.setCostAmount(a.getCostAmount()+b.getCostAmount());
            a.setLastExecutedAt(Math.max(a.getLastExecutedAt(),b.getLastExecutedAt()));
            return a;
        }

        @Override
        public SqlExecuteEvent createAccumulator() {
            return new SqlExecuteEvent();
        }
    }

    /**
     * Keyed by window end, it collects every result of one window in list state. One millisecond
     * after that end in event time, it emits the top topSize entries by execution count and by
     * average cost.
     */
    private static class TopNHotItems extends KeyedProcessFunction<Long, SqlExecuteEvent, Map<TopEnum,List<SqlExecuteEvent>>> {

        private final int topSize;
        private ListState<SqlExecuteEvent> itemState;
        /**
         * One map per function instance, cleared and refilled at each timer and handed to the
         * collector every time.
         */
        Map<TopEnum,List<SqlExecuteEvent>> resultMap;
        public TopNHotItems(int topSize) {
            this.topSize = topSize;
        }

        @Override
        public void open(Configuration parameters) throws Exception {
            super.open(parameters);
            ListStateDescriptor<SqlExecuteEvent> itemViewStateDesc = new ListStateDescriptor<>(
                    "itemState-state",
                    SqlExecuteEvent.class);
            itemState = getRuntimeContext().getListState(itemViewStateDesc);
            // State is kept per key (window end); resultMap is a plain field, so it is not part of
            // Flink's checkpointed state.
            resultMap = new HashMap<>(2);
        }

        @Override
        public void processElement(SqlExecuteEvent input, KeyedProcessFunction<Long, SqlExecuteEvent, Map<TopEnum,List<SqlExecuteEvent>>>.Context context, Collector<Map<TopEnum,List<SqlExecuteEvent>>> collector) throws Exception {
            itemState.add(input);
            // Every element of a window asks for the same timestamp, and a key keeps one timer per
            // timestamp, so it fires once per window. It fires after the watermark passes
            // windowEnd - 1, the timestamp every result of that window carries.
            context.timerService().registerEventTimeTimer(input.windowEnd + 1);
        }


        @Override
        public void onTimer(long timestamp, KeyedProcessFunction<Long, SqlExecuteEvent, Map<TopEnum, List<SqlExecuteEvent>>>.OnTimerContext ctx, Collector<Map<TopEnum, List<SqlExecuteEvent>>> out) throws Exception {
            // The state is copied before it is cleared, because both rankings below are taken from
            // the same full list.
            List<SqlExecuteEvent>  allItems = new ArrayList<>();
            for (SqlExecuteEvent item : itemState.get()) {
                allItems.add(item);
            }
            // 提前清除状态中的数据，释放空间
            itemState.clear();

            // 按照执行次数从大到小排序
            List<SqlExecuteEvent> sqlExecuteCount=allItems.stream()
                    .sorted((o1,o2)-> Long.compare(o2.executeCount, o1.executeCount))
                    .limit(topSize)
                    .collect(Collectors.toList());

            // Both rankings sort descending and keep at most topSize; with fewer entries the whole
            // list is kept, and one statement may appear in both lists.
            List<SqlExecuteEvent> sqlCostAvg=allItems.stream()
                    .sorted((o1,o2)-> Long.compare(o2.costAvg, o1.costAvg))
                    .limit(topSize)
                    .collect(Collectors.toList());

                /**
                 * 清空map
                 */
            resultMap.clear();

            resultMap.put(TopEnum.COST_AVG,sqlCostAvg);
            resultMap.put(TopEnum.EXECUTE_COUNT,sqlExecuteCount);

            out.collect(resultMap);



        }
    }


    /**
     * Create the hour window
     */
    private static class TopSqlProcessAllWindow extends ProcessAllWindowFunction<Map<TopEnum, List<SqlExecuteEvent>>, Map<TopEnum, List<SqlExecuteEvent>>, TimeWindow> {

        //每个批次输出topN个
        private final int limitNum;

        public TopSqlProcessAllWindow(int limitNum) {this.limitNum = limitNum;}

        /**
         * Uses only the first map in the window. Each list is re-sorted descending and cut to
         * limitNum, and only the kept entries get windowEnd set to DateUtil.getTime() rather than
         * to the window's end.
         */
        @Override
        public void process(Context context, Iterable<Map<TopEnum, List<SqlExecuteEvent>>> elements,
                            Collector<Map<TopEnum, List<SqlExecuteEvent>>> out) throws Exception {

            Map<TopEnum, List<SqlExecuteEvent>> minuteResult=elements.iterator().next();
            List<SqlExecuteEvent> list=minuteResult.get(TopEnum.COST_AVG);
            List<SqlExecuteEvent> costAvgList = list.stream()
                    .sorted((o1,o2)-> Long.compare(o2.costAvg, o1.costAvg))
                    .limit(limitNum).peek(t -> t.setWindowEnd(DateUtil.getTime())).collect(Collectors.toList());

            List<SqlExecuteEvent> executeCountList = minuteResult.get(TopEnum.EXECUTE_COUNT).stream()
                    .sorted((o1,o2)-> Long.compare(o2.executeCount, o1.executeCount))
                    .limit(limitNum).peek(t -> t.setWindowEnd(DateUtil.getTime())).collect(Collectors.toList());


            // A new map is built on each call, while TopNHotItems reuses a single map.
            Map<TopEnum,List<SqlExecuteEvent>> hourMap = new HashMap<>(2);
            hourMap.put(TopEnum.COST_AVG,costAvgList);
            hourMap.put(TopEnum.EXECUTE_COUNT,executeCountList);

            out.collect(hourMap);

        }
    }

    /**
     * Combines ranked maps by concatenating their lists; every accumulator starts with both keys
     * mapped to empty lists.
     */
    private static class PrepareListAgg implements AggregateFunction<Map<TopEnum, List<SqlExecuteEvent>>, Map<TopEnum, List<SqlExecuteEvent>>, Map<TopEnum, List<SqlExecuteEvent>>> {


        @Override
        public Map<TopEnum, List<SqlExecuteEvent>> createAccumulator() {
            Map<TopEnum, List<SqlExecuteEvent>> map = new HashMap<>(2);
            //cost avg List
            map.put(TopEnum.COST_AVG,new ArrayList<>());
            //execute count List
            map.put(TopEnum.EXECUTE_COUNT,new ArrayList<>());
            return map;
        }

        @Override
        public Map<TopEnum, List<SqlExecuteEvent>> add(Map<TopEnum, List<SqlExecuteEvent>> value, Map<TopEnum, List<SqlExecuteEvent>> accumulator) {
            // Entries are appended without grouping or re-ranking, so one statement can occur
            // several times; only merge folds entries by key.
            accumulator.get(TopEnum.COST_AVG).addAll(value.get(TopEnum.COST_AVG));
            accumulator.get(TopEnum.EXECUTE_COUNT).addAll(value.get(TopEnum.EXECUTE_COUNT));
            return accumulator;
        }

        @Override
        public Map<TopEnum, List<SqlExecuteEvent>> getResult(Map<TopEnum, List<SqlExecuteEvent>> accumulator) {

            return accumulator;
        }

        /**
         * Unlike add, merge folds entries with the same appId and SQL into one through mergeList
         * and returns a new map.
         */
        @Override
        public Map<TopEnum, List<SqlExecuteEvent>> merge(Map<TopEnum, List<SqlExecuteEvent>> a, Map<TopEnum, List<SqlExecuteEvent>> b) {
            List<SqlExecuteEvent> mergeAvg=mergeList(a.get(TopEnum.COST_AVG),b.get(TopEnum.COST_AVG));
            List<SqlExecuteEvent> mergeExecuteCount=mergeList(a.get(TopEnum.EXECUTE_COUNT),b.get(TopEnum.EXECUTE_COUNT));
            Map<TopEnum, List<SqlExecuteEvent>> mergeResult = new HashMap<>(2);
            mergeResult.put(TopEnum.COST_AVG,mergeAvg);
            mergeResult.put(TopEnum.EXECUTE_COUNT,mergeExecuteCount);

            return mergeResult;
        }
    }

    /**
     * 合并List
     */
    private static  List<SqlExecuteEvent> mergeList(List<SqlExecuteEvent> a,List<SqlExecuteEvent> b){

        //把a和b合并 并按照key分组
        Map<String, List<SqlExecuteEvent>> map = Stream.of(a, b).flatMap(Collection::stream)
                .collect(Collectors.toList())
                .stream()
                .collect(Collectors.groupingBy(e->e.getAppId()+","+e.getSql()));

        // groupingBy builds a HashMap, so the merged list follows no ranking order.
        List<SqlExecuteEvent> mergeTop= new ArrayList<>();
        for(Map.Entry<String, List<SqlExecuteEvent>> nx :map.entrySet()){

            // Within a group, counts and costs are summed and lastExecutedAt takes the maximum.
            // sql, windowEnd, serverIp, appId, originSql and dbType come from the first entry.
            // costAvg halves each running pair, so averages 100, 200, 300 give (150 + 300) / 2 =
            // 225. Groups from groupingBy are never empty, so get() always finds a value.
            SqlExecuteEvent   event=nx.getValue().stream()
                    .reduce((e1,e2)->SqlExecuteEvent.of(e1.getSql(),e1.getWindowEnd(),e1.getExecuteCount()+e2.getExecuteCount(),e1.getCostAmount()+e2.getCostAmount(),(e1.getCostAvg()+e2.getCostAvg())/2,e1.serverIp,Math.max(e1.getLastExecutedAt(),e2.getLastExecutedAt()),e1.appId,e1.originSql,e1.getDbType())).get();
            mergeTop.add(event);

        }

        return mergeTop;

    }


}
