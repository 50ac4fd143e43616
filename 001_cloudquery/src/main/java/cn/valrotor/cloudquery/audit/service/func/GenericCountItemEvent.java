/*
 * Immutable result of counting one item within the window ending at windowEnd.
 * WindowResultFunction builds it from a window's key and count. The fields are final and there are
 * no setters, so an event never changes after it is emitted.
 */
package cn.valrotor.cloudquery.audit.service.func;

/**
 * 基于特定的类型统计次数，比如用户、客户端IP、天等
 *
 */
public class GenericCountItemEvent<T> {

    private final T itemId;
    private final long windowEnd;
    private final long executeCount;

    public GenericCountItemEvent(T itemId, long windowEnd, long executeCount){
        this.itemId = itemId;
        this.windowEnd = windowEnd;
        this.executeCount = executeCount;
    }

    public T getItemId() {
        return itemId;
    }

    public long getWindowEnd() {
        return windowEnd;
    }

    public long getExecuteCount() {
        return executeCount;
    }

    @Override
    public String toString() {
        return "CountItemCast{" +
                "itemId='" + itemId + '\'' +
                ", windowEnd=" + windowEnd +
                ", executeCount=" + executeCount +
                '}';
    }
}
