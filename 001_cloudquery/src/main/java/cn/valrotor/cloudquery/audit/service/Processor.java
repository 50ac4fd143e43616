package cn.valrotor.cloudquery.audit.service;

import cn.valrotor.cloudquery.audit.server.LifeCycle;
import cn.valrotor.cloudquery.audit.server.Server;

/**
 * 数据处理器
 *
 */
public interface Processor extends LifeCycle {
    /**
     * 设置Server
     * @param server
     */
    void setServer(Server server);
}
