/*
 * Builds an ordered column-name-to-value map for one row, following the order of the given column
 * list and passing each value through a ResultColValueStrategy. cleanData writes every listed
 * column, while otherCleanData leaves out columns whose value is null or empty. The default
 * strategy turns null or empty into "".
 */
package cn.valrotor.cloudquery.dms.sdk.util;

import cn.valrotor.cloudquery.dms.sdk.model.menu.table.ColumnBase;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.StringUtils;

public class ResultSqlBaseUtil {

    /**
     * StringUtils.isEmpty is true for null and "", and both become "". All other values pass
     * through as they are.
     */
    private static final ResultColValueStrategy DEFAULT_STRATEGY = new ResultColValueStrategy() {
        @Override
        public Object getResultData(ColumnBase columnInfo, Object columnValue) {
            return StringUtils.isEmpty(columnValue) ? "" : columnValue;
        }
    };

    /**
     * 数据清洗，跳过空值
     * @param resultNewData 新的数据
     * @param columnInfos   对应的列信息
     * @return 清理完成的数据集合
     */
    protected static Map<String, Object> otherCleanData(Map<String, Object> resultNewData, List<ColumnBase> columnInfos) {
        return otherCleanData(resultNewData, columnInfos, DEFAULT_STRATEGY);
    }

    protected static Map<String, Object> otherCleanData(Map<String, Object> resultNewData, List<ColumnBase> columnInfos, ResultColValueStrategy strategy) {
        // LinkedHashMap keeps the order of columnInfos, not the order of the input map.
        Map<String, Object> statementData = new LinkedHashMap<>();

        for (ColumnBase columnInfo : columnInfos) {
            Object columnValue = resultNewData.get(columnInfo.getColumnName());

            // A column absent from the input map reads as null and, like "", is left out of the
            // result instead of being mapped.
            boolean empty = StringUtils.isEmpty(columnValue);
            if (!empty) {
                Object resultValue = strategy.getResultData(columnInfo, columnValue);
                statementData.put(columnInfo.getColumnName(), resultValue);
            }
        }

        return statementData;
    }

    protected static Map<String, Object> cleanData(Map<String, Object> resultNewData, List<ColumnBase> columnInfos, ResultColValueStrategy strategy) {
        Map<String, Object> statementData = new LinkedHashMap<>();

        for (ColumnBase columnInfo : columnInfos) {
            Object columnValue = resultNewData.get(columnInfo.getColumnName());
            // Every column gets an entry even when it is absent from the input, so with the
            // default strategy a missing column maps to "".
            Object resultValue = strategy.getResultData(columnInfo, columnValue);
            statementData.put(columnInfo.getColumnName(), resultValue);
        }

        return statementData;
    }

    public static Map<String, Object> cleanData(Map<String, Object> resultNewData, List<ColumnBase> columnInfos) {
        return cleanData(resultNewData, columnInfos, DEFAULT_STRATEGY);
    }

    public static abstract class ResultColValueStrategy {
        public abstract Object getResultData(ColumnBase columnInfo, Object columnValue);
    }

}
