/*
 * Mutable holder of the execution count for one key within the time window ending at windowEnd.
 * The public no-argument constructor and the getter and setter pairs let Flink treat it as a POJO
 * and fill it field by field. The full constructor sets all three values at once.
 */
package cn.valrotor.cloudquery.audit.service.func;

/**
 * 统计不同的语句执行的次数
 *
 */
public class CommonCountEvent {

    private String key;
    private long windowEnd;
    private long executeCount;

    public  CommonCountEvent(){

    }

    public CommonCountEvent(String key, long windowEnd, long executeCount){
        this.key = key;
        this.windowEnd = windowEnd;
        this.executeCount = executeCount;
    }


    public String getKey() {
        return key;
    }

    public long getWindowEnd() {
        return windowEnd;
    }

    public long getExecuteCount() {
        return executeCount;
    }


    public void setExecuteCount(long executeCount) {
        this.executeCount = executeCount;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setWindowEnd(long windowEnd) {
        this.windowEnd = windowEnd;
    }

    @Override
    public String toString() {
        return "CommonCountEvent{" +
                "key='" + key + '\'' +
                ", windowEnd=" + windowEnd +
                ", executeCount=" + executeCount +
                '}';
    }
}
