/*
 * Top-level lifecycle that owns the execution context and the array of processors. initInternal
 * creates and initializes the context, registers five processors in a fixed order, then
 * initializes each one. startInternal starts each processor in that same order, then calls execute
 * on the shared Flink environment. Each registered processor receives this server through
 * setServer.
 */
package cn.valrotor.cloudquery.audit.server;

import cn.valrotor.cloudquery.audit.exception.ServiceException;
import cn.valrotor.cloudquery.audit.service.Processor;
import cn.valrotor.cloudquery.audit.service.count.CountMinuteProcessor;
import cn.valrotor.cloudquery.audit.service.dashboard.SummaryMinuteProcessor;
import cn.valrotor.cloudquery.audit.service.rank.UserExecuteProcessor;
import cn.valrotor.cloudquery.audit.service.sql.TopSqlProcessor;
import cn.valrotor.cloudquery.audit.service.thermal.ThermalProcessor;

public class Server extends LifeCycleBase {

    private ExecutionContext context;

    private Processor[] processors = new Processor[0];

    @Override
    protected void initInternal() {
        this.context = new ExecutionContext();
        // The context is initialized before any processor is registered or initialized.
        context.init();
        addService(new SummaryMinuteProcessor());
        addService(new CountMinuteProcessor());
        addService(new TopSqlProcessor());
        addService(new ThermalProcessor());
        addService(new UserExecuteProcessor());
        for (Processor service : processors) {
            service.init();
        }
    }

    @Override
    protected void startInternal() {
        for (Processor processor : processors) {
            processor.start();
        }
        try {
            // This is reached only after every processor's start has returned. A failure is
            // wrapped in a ServiceException, which LifeCycleBase.start logs and rethrows.
            context.getEnv().execute();
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    public void addService(Processor service) {
        service.setServer(this);
        // Each add copies the array into a new one that is one slot longer, so registration order
        // is kept.
        Processor[] results = new Processor[processors.length + 1];
        System.arraycopy(processors, 0, results, 0, processors.length);
        results[processors.length] = service;
        processors = results;
    }

    public ExecutionContext getContext() {
        return context;
    }
}
