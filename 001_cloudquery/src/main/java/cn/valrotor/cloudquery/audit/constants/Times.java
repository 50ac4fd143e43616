package cn.valrotor.cloudquery.audit.constants;

/**
 * @description: Time constants
 */
public class Times {

    /**
     * 最大事件等待延迟
     */
    public static final long MAX_EVENT_DELAY = 10;
}
