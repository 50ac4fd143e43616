/*
 * Pairs the new and old values of one row, each as a map from string key to value, for the change
 * list in ResultOperationBase. Unlike the sibling models, its setters return nothing and cannot be
 * chained.
 */
package cn.valrotor.cloudquery.dms.sdk.model.statement;

import java.util.Map;

public class ResultOperationData {
    private Map<String, Object> resultNewData;
    private Map<String, Object> resultOldData;

    public Map<String, Object> getResultNewData() {
        return resultNewData;
    }

    public Map<String, Object> getResultOldData() {
        return resultOldData;
    }

    public void setResultNewData(final Map<String, Object> resultNewData) {
        this.resultNewData = resultNewData;
    }

    public void setResultOldData(final Map<String, Object> resultOldData) {
        this.resultOldData = resultOldData;
    }
}
