/*
 * Base for the processors: it keeps the Server passed to setServer in a protected field, so
 * setServer must be called before a subclass's startInternal reads its context.
 */
package cn.valrotor.cloudquery.audit.service;

import cn.valrotor.cloudquery.audit.server.LifeCycleBase;
import cn.valrotor.cloudquery.audit.server.Server;

/**
 * 处理器基础类
 *
 */
public abstract class ProcessorBase extends LifeCycleBase implements Processor {
    /**
     * Server
     */
    protected Server server;

    @Override
    public void setServer(Server server) {
        this.server = server;
    }
}
