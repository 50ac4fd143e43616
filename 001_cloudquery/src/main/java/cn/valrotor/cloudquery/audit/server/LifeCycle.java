package cn.valrotor.cloudquery.audit.server;

/**
 * @description: classname LifeCycle
 */
public interface LifeCycle {
    /**
     * init
     */
    void init();

    /**
     * destroy
     */
    void destroy();

    /**
     * start
     */
    void start();
}
