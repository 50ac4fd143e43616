/*
 * Base for generators that turn an edited result-set operation into SQL statement strings, using
 * StringTemplate templates loaded from a group file. The constructor loads the group once from the
 * given path. resultStatementGenerator routes the operation to the abstract insert, update or
 * delete generator, and subclasses fetch named templates through getInstanceOf.
 */
package cn.valrotor.cloudquery.dms.sdk.capacity.abstraction;

import cn.valrotor.cloudquery.dms.sdk.enumcode.ResultOperatingEnum;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ResultOperationBase;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.STGroupFile;

/**
 * sql 语句生成
 */
public abstract class SQLStatementGeneratorBase {

    private static final Logger log = LoggerFactory.getLogger(SQLStatementGeneratorBase.class);

    private final String statementFilePath;

    private final STGroup group;

    public SQLStatementGeneratorBase(String statementFilePath) {
        this.statementFilePath = statementFilePath;
        // The group is kept in the final field and reused for every template lookup that succeeds.
        group = new STGroupFile(statementFilePath);
    }

    public List<String> resultStatementGenerator(ResultOperationBase internalResult, ConnectionBase connectionBase) {
        ResultOperatingEnum resultOperating = internalResult.getResultOperating();
        // Operations other than INSERT, UPDATE and DELETE end in DataBaseException; a null
        // operation makes the switch itself throw NullPointerException.
        switch (resultOperating) {
            case INSERT: log.info("当前结果集操作为新增... ...");
                return generatorInsert(internalResult, connectionBase);
            case UPDATE: log.info("当前结果集操作为更新... ...");
                return generatorUpdate(internalResult, connectionBase);
            case DELETE: log.info("当前结果集操作为删除... ...");
                return generatorDelete(internalResult, connectionBase);
            default: throw new DataBaseException("结果集修改类型指定异常");
        }
    }

    /**
     * 获取 sql 语句模板
     *
     * @param templateName 模板名称
     * @return ST
     */
    protected ST getInstanceOf(String templateName) {
        STGroup group = getGroup();
        ST instanceOf = group.getInstanceOf(templateName);

        // 未找到模板时重新加载模板文件
        if (instanceOf == null) {
            // The reloaded group lives only in this local variable, so the field keeps the
            // original group and each later miss reads the file again; if the template is still
            // absent, null is returned.
            group = new STGroupFile(statementFilePath);
            instanceOf = group.getInstanceOf(templateName);
        }

        return instanceOf;
    }

    protected abstract List<String> generatorInsert(ResultOperationBase internalResult, ConnectionBase connectionBase);

    protected abstract List<String> generatorUpdate(ResultOperationBase internalResult, ConnectionBase connectionBase);

    protected abstract List<String> generatorDelete(ResultOperationBase internalResult, ConnectionBase connectionBase);

    public String getStatementFilePath() {
        return statementFilePath;
    }

    public STGroup getGroup() {
        return group;
    }
}
