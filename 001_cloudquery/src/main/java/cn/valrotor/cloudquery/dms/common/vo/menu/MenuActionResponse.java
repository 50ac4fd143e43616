/*
 * Returns the SQL text produced for a menu action in its single String field. The setter returns
 * this so the response can be built in one chain.
 */
package cn.valrotor.cloudquery.dms.common.vo.menu;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

/**
 * 菜单操作响应
 */
@ApiModel("菜单执行响应")
public class MenuActionResponse implements Serializable {

    private String generatedSql;

    public String getGeneratedSql() {
        return generatedSql;
    }

    public MenuActionResponse setGeneratedSql(final String generatedSql) {
        this.generatedSql = generatedSql;
        return this;
    }
}
