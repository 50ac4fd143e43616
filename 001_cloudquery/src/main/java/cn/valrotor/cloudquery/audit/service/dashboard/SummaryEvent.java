/*
 * Holds one category count passed between the windowed stages and the sinks. key is the grouping
 * category, windowEnd is the producing window's end in epoch milliseconds, and executeCount is the
 * summed count. The no-argument constructor leaves key null and both numbers zero.
 */
package cn.valrotor.cloudquery.audit.service.dashboard;

public class SummaryEvent {
    private String key;
    private long windowEnd;
    private long executeCount;

    public SummaryEvent() {
    }

    public SummaryEvent(String key, long windowEnd, long executeCount) {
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

    public void setKey(String key) {
        this.key = key;
    }

    public void setWindowEnd(long windowEnd) {
        this.windowEnd = windowEnd;
    }

    public void setExecuteCount(long executeCount) {
        this.executeCount = executeCount;
    }
}
