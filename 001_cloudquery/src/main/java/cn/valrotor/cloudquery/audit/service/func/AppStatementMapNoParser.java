/*
 * Maps JSON strings to AppStatementDTO like its parent but does not override dealData, so each
 * parsed object passes on with its SQL untouched.
 */
package cn.valrotor.cloudquery.audit.service.func;

import cn.valrotor.cloudquery.audit.pojo.AppStatementDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将str转换成AppStatementDTO，不解析SQL语句
 *
 */
public class AppStatementMapNoParser extends JsonMapFunction<AppStatementDTO> {

    private static final Logger log = LoggerFactory.getLogger(AppStatementMapNoParser.class);

    public AppStatementMapNoParser(Class<AppStatementDTO> clazz) {
        super(clazz);
    }
}
