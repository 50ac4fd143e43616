/*
 * Reads statement audit messages from a Kafka topic, stores every parsed record through
 * AuditRecordPgSink, and counts per-executor activity in five-minute windows that
 * UserExecuteMinutePgSink writes. initInternal builds the consumer kept in userConsumer, and
 * startInternal wires it into the stream environment taken from the server context, so
 * initInternal has to run first or addSource receives null.
 */
package cn.valrotor.cloudquery.audit.service.rank;

import cn.valrotor.cloudquery.audit.config.SysProperties;
import cn.valrotor.cloudquery.audit.exception.ServiceException;
import cn.valrotor.cloudquery.audit.pojo.AuditRecordDTO;
import cn.valrotor.cloudquery.audit.service.ProcessorBase;
import cn.valrotor.cloudquery.audit.service.func.DataMapFunction;

import java.time.Duration;
import java.util.Properties;

import org.apache.flink.api.common.eventtime.WatermarkStrategy;
import org.apache.flink.api.common.serialization.SimpleStringSchema;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.KeyedStream;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.streaming.api.windowing.time.Time;
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaConsumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserExecuteProcessor extends ProcessorBase {

    private static final Logger log = LoggerFactory.getLogger(UserExecuteProcessor.class);

    protected FlinkKafkaConsumer<String> userConsumer = null;
    /**
     * Seconds of out-of-orderness tolerated: the watermark trails the largest timestamp seen by 10
     * seconds, so after an event stamped 12:05:10 it stands just under 12:05:00.
     */
    public static final long MAX_EVENT_DELAY = 10;

    @Override
    protected void initInternal() {
        Properties properties = SysProperties.brokerProperties();
        properties.setProperty("group.id", "cq-user-execute");
        userConsumer = new FlinkKafkaConsumer<>("cq-statement-source", new SimpleStringSchema(), properties);
        // When not restoring from a checkpoint or savepoint, offsets committed for the group are
        // ignored and reading begins at the newest messages.
        userConsumer.setStartFromLatest();
    }

    @Override
    protected void startInternal() throws ServiceException {

        StreamExecutionEnvironment env = this.server.getContext().getEnv();

        DataStream<AuditRecordDTO> dataStream = env.addSource(this.userConsumer).map(new DataMapFunction());
        // persistent source data
        dataStream.addSink(new AuditRecordPgSink(this.server.getContext().druidProperties()));

        // Records without an executor are dropped only after the raw sink above, so they are still
        // stored but never counted, since keyBy cannot hash a null key.
        KeyedStream<AuditRecordDTO, String> keyedStream = dataStream.filter(f -> f.getExecutor() != null)
                .assignTimestampsAndWatermarks(WatermarkStrategy.<AuditRecordDTO>forBoundedOutOfOrderness(Duration.ofSeconds(MAX_EVENT_DELAY)))
                .keyBy(AuditRecordDTO::getExecutor);
        DataStream<UserExecuteEvent> windowedData = keyedStream.timeWindow(Time.minutes(5)).
                aggregate(new UserExecuteAgg(), new UserExecuteWindowFunction());

        windowedData.addSink(new UserExecuteMinutePgSink(this.server.getContext().druidProperties()));

    }
}
