/*
 * Pairs Oracle datetime format models (HH24, MI, FF) with shared Java SimpleDateFormat instances
 * that print the same layout to the second.
 */
package cn.valrotor.cloudquery.dm.oracle.constant;

import java.text.SimpleDateFormat;

public interface DateDataFormat {
    String DATE_FORMAT = "YYYY-MM-DD HH24:MI:SS";
    String TIMESTAMP_FORMAT = "YYYY-MM-DD HH24:MI:SS.FF";
    SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

}
