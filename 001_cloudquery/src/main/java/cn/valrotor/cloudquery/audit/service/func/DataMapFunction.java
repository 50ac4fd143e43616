/*
 * Parses each JSON string into an AuditRecordDTO via JsonUtil. When parsing throws, the error is
 * logged and null is returned in place of the record, so later operators can receive null.
 */
package cn.valrotor.cloudquery.audit.service.func;

import cn.valrotor.cloudquery.audit.pojo.AuditRecordDTO;
import cn.valrotor.cloudquery.audit.util.JsonUtil;

import org.apache.flink.api.common.functions.MapFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMapFunction implements MapFunction<String, AuditRecordDTO> {

    private static final Logger log = LoggerFactory.getLogger(DataMapFunction.class);

    @Override
    public AuditRecordDTO map(String s) throws Exception {
        AuditRecordDTO data = null;

        try {
            data = JsonUtil.toObject(s, AuditRecordDTO.class);
        } catch (Exception ex){
            log.error("parse string to object error", ex);
        }

        return data;
    }
}
