package cn.valrotor.cloudquery.dms.common.vo.statement;

import io.swagger.annotations.ApiModel;

/**
 * 执行计划请求: the statements whose plans are asked for; paging and sort do not apply.
 */
@ApiModel(description = "执行计划请求对象")
public class FrontExplainStatementRequest extends FrontStatementRequest {
}
