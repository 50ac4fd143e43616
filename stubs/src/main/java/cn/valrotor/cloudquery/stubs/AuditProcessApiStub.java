package cn.valrotor.cloudquery.stubs;

import cn.valrotor.cloudquery.protocol.audit.AuditProcessApi;
import cn.valrotor.cloudquery.protocol.audit.dto.AppStatementDTO;
import cn.valrotor.cloudquery.protocol.audit.dto.AuditRecordDTO;

import com.alibaba.dubbo.config.annotation.Service;
import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.beans.factory.annotation.Value;

/**
 * Stand-in for the audit intake: publishes each statement record as JSON to the topics that the
 * audit job reads, stamped with the time the statement began.
 */
@Service(version = "1.0.0", group = "${dubbo.provider.group}")
public class AuditProcessApiStub implements AuditProcessApi {

    private final Producer<String, String> producer;

    public AuditProcessApiStub(@Value("${kafka.bootstrap-servers}") String bootstrapServers) {
        Properties properties = new Properties();
        properties.setProperty("bootstrap.servers", bootstrapServers);
        properties.setProperty("max.block.ms", "5000");
        this.producer = new KafkaProducer<>(properties, new StringSerializer(), new StringSerializer());
    }

    @Override
    public boolean saveMultiAuditRecord(List<AuditRecordDTO> auditRecords) {
        auditRecords.forEach(this::saveAuditRecord);
        return true;
    }

    @Override
    public boolean saveAuditRecord(AuditRecordDTO auditRecord) {
        return publish("cq-statement-source", auditRecord.getExecuteBeginMs(), JSON.toJSONString(auditRecord));
    }

    @Override
    public boolean saveAppStatement(AppStatementDTO appStatement) {
        return publish("app-statement-source", appStatement.getExecuteBeginMs(), JSON.toJSONString(appStatement));
    }

    private boolean publish(String topic, Long timestamp, String json) {
        try {
            producer.send(new ProducerRecord<>(topic, null, timestamp, null, json)).get();
            return true;
        } catch (Exception e) {
            throw new IllegalStateException("publish to " + topic + " failed", e);
        }
    }
}
