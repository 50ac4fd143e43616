/*
 * Enumerates statement categories, each labelled with the same uppercase text as its constant
 * name. summarySet gathers every label into a new mutable HashSet, sized to the constant count.
 */
package cn.valrotor.cloudquery.audit.config.enums;

import java.util.HashSet;
import java.util.Set;

public enum SummaryCategory {
    SELECT("SELECT"),
    UPDATE("UPDATE"),
    DELETE("DELETE"),
    INSERT("INSERT"),
    CREATE("CREATE"),
    ALTER("ALTER"),
    DROP("DROP"),
    OTHER("OTHER"),
    ;

    private String summary;

    SummaryCategory(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public static Set<String> summarySet() {
        Set<String> set = new HashSet<>(values().length);
        for (SummaryCategory s : SummaryCategory.values()) {
            set.add(s.getSummary());
        }
        return set;
    }
}
