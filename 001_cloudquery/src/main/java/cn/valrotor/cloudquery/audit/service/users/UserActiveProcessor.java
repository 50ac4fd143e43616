/*
 * Reads audit strings from the Kafka topic cq-statement-source, maps them to AuditRecordDTO, and
 * exposes them to Flink SQL as the temporary view AuditRecords. startInternal needs the consumer
 * that initInternal builds. A query selects the executor of every record that has one, and its
 * rows are printed to standard output.
 */
package cn.valrotor.cloudquery.audit.service.users;

import cn.valrotor.cloudquery.audit.config.SysProperties;
import cn.valrotor.cloudquery.audit.pojo.AuditRecordDTO;
import cn.valrotor.cloudquery.audit.service.ProcessorBase;
import cn.valrotor.cloudquery.audit.service.func.DataMapFunction;

import java.util.Properties;

import org.apache.flink.api.common.serialization.SimpleStringSchema;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaConsumer;
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaProducer;
import org.apache.flink.table.api.Table;
import org.apache.flink.table.api.TableResult;
import org.apache.flink.table.api.bridge.java.StreamTableEnvironment;

/**
 * 分析客户下的活跃用户
 */
public class UserActiveProcessor extends ProcessorBase {

  private FlinkKafkaConsumer<String> auditConsumer = null;

  private FlinkKafkaProducer<String> auditProducer = null;

  public static final long MAX_EVENT_DELAY = 10; // 最大事件迟到时长

  @Override
  public void initInternal() {
    Properties properties = SysProperties.brokerProperties();
    properties.setProperty("group.id", "cq-user_active-minute");
    this.auditConsumer = new FlinkKafkaConsumer<String>(
        "cq-statement-source",
        new SimpleStringSchema(),
        properties);
    auditConsumer.setStartFromLatest();
    // The producer reuses the consumer's properties and targets
    // cq_statement_type_aggregate_minute, the topic that AppStatementProcessor reads.
    auditProducer = new FlinkKafkaProducer<String>(
        "cq_statement_type_aggregate_minute",
        new SimpleStringSchema(),
        properties);
  }

  @Override
  public void startInternal() {
    StreamExecutionEnvironment env = this.server.getContext().getEnv();

    DataStream<String> dataStream = env.addSource(this.auditConsumer);

    SingleOutputStreamOperator<AuditRecordDTO> ds = dataStream.map(new DataMapFunction());

    StreamTableEnvironment tableEnv = this.server.getContext().getTableEnv();
    // 注册流表
    tableEnv.createTemporaryView("AuditRecords", ds);
    Table auditTable = tableEnv.sqlQuery("SELECT  executor "
        + "FROM AuditRecords WHERE executor is not null");

    // execute() submits the query as a job of its own. print() writes result rows to standard
    // output as they arrive from the unbounded Kafka source.
    TableResult tableResult = auditTable.execute();
    tableResult.print();
  }
}
