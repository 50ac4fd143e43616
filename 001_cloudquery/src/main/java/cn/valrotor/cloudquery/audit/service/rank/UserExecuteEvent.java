/*
 * Mutable record of one user's activity in a window: id, name, window end and execution count. The
 * no-argument constructor and setters let UserExecuteAgg fill it as an accumulator and let Flink
 * treat it as a POJO. TopNUser reads windowEnd and executeCount, and the Pg sinks write all four
 * fields.
 */
package cn.valrotor.cloudquery.audit.service.rank;

/**
 * user model
 *
 */
public class UserExecuteEvent {

    private long userId;
    private String userName;
    private long windowEnd;
    private long executeCount;

    public UserExecuteEvent(){
    }

    public UserExecuteEvent(long userId, String userName, long windowEnd, long executeCount){
        this.userId = userId;
        this.userName = userName;
        this.windowEnd = windowEnd;
        this.executeCount = executeCount;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getWindowEnd() {
        return windowEnd;
    }

    public void setWindowEnd(long windowEnd) {
        this.windowEnd = windowEnd;
    }

    public long getExecuteCount() {
        return executeCount;
    }

    public void setExecuteCount(long executeCount) {
        this.executeCount = executeCount;
    }
}
