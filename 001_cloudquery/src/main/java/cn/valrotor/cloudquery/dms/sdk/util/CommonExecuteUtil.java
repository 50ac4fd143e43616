package cn.valrotor.cloudquery.dms.sdk.util;

import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;

import org.springframework.beans.BeanWrapperImpl;

public class CommonExecuteUtil {

    /**
     * Runs one statement on the connection; any failure comes back as a DataBaseException carrying
     * the database's message.
     */
    public static void executeStatement(ConnectionBase connectionBase, String statement) {
        try {
            ExecuteStatementUtil.executeStatement(connectionBase, statement);
        } catch (Exception ex) {
            throw new DataBaseException(ex.getMessage(), ex);
        }
    }

    /**
     * The value of the bean's property named field, read through its getter.
     */
    public static Object getGetMethod(Object bean, String field) {
        return new BeanWrapperImpl(bean).getPropertyValue(field);
    }
}
