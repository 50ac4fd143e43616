/*
 * Scans the connections that ConnectionManagement holds, every 30 seconds on a two-thread
 * scheduled pool, with the first scan 3 seconds after construction. Each connection's last-used
 * time is compared with two configured idle thresholds, both scaled by
 * DmsContext.EXPIRED_TIME_UNIT. Passing the expired threshold only writes log lines. Passing the
 * destroy threshold also hands the wrapper to ServerAsynchronous for destruction.
 */
package cn.valrotor.cloudquery.dms.resource.recycle;

import cn.valrotor.cloudquery.dms.asynchronous.ServerAsynchronous;
import cn.valrotor.cloudquery.dms.common.ConnectionWrapper;
import cn.valrotor.cloudquery.dms.resource.managerment.ConnectionManagement;
import cn.valrotor.cloudquery.dms.starter.DmsContext;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class DataSourceRecycle {

    /**
     * This idle threshold only causes log lines. It does not act on the connection.
     */
    @Value("${connection.expired_time}")
    private long connExpiredTime;

    /**
     * Idle threshold after which the wrapper is handed off for destruction. It is scaled the same
     * way as connExpiredTime.
     */
    @Value("${connection.destroy_time}")
    private long connDestroyTime;

    @Autowired
    ConnectionManagement management;

    @Autowired
    ServerAsynchronous recycleAsynchronous;

    ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat("DMSServer-ScannerScheduledThread-%d").build();

    /**
     * Two core threads, but only one periodic task is scheduled, and fixed-rate runs of a single
     * task never overlap.
     */
    private final ScheduledExecutorService scheduledExecutorService = new ScheduledThreadPoolExecutor(2, threadFactory);

    @Autowired
    public DataSourceRecycle(){
        // Scheduling happens while the object is being built, before Spring injects the fields.
        // The first scan, 3 seconds later, reads management and recycleAsynchronous only at that
        // point.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // If a scan throws, the executor suppresses every later run of this task, and
                // scanning stops.
                startScannerUnderGround();
            }
        },3,30, TimeUnit.SECONDS);
    }

    /**
     * 启动扫描器
     */
    private void startScannerUnderGround() {
        List<ConnectionWrapper> connectionWrappers = management.getConnectionWrapperList();
        Iterator<ConnectionWrapper> iterator = connectionWrappers.iterator();
        while(iterator.hasNext()){
            ConnectionWrapper connectionWrapper = iterator.next();
            long lastUsedTime = connectionWrapper.getLastUsedTime();
            // Both settings are in minutes. For example, 30 gives 30 * 60000 = 1,800,000 ms.
            if (lastUsedTime+(connExpiredTime * DmsContext.EXPIRED_TIME_UNIT) < System.currentTimeMillis()){
                log.info("***********************连接检查已过期,即将异步回收*********************************");
                log.info("The ConnectionWrapper will Asynchronous recycling,{} {}ms {} ms",
                        connectionWrapper.getUserId(),connectionWrapper.getCreatedTime(),lastUsedTime);
            }
            // This test runs independently of the expiry test. With an expired time of 30 and a
            // destroy time of 60 units, a connection idle for 45 units is only logged, while one
            // idle for 70 units is logged by both tests and then destroyed.
            if (lastUsedTime+(connDestroyTime * DmsContext.EXPIRED_TIME_UNIT) < System.currentTimeMillis()){
                log.info("***********************连接过期后未在使用,即将被销毁*********************************");
                log.info("The ConnectionWrapper will destroy,{} {}ms {} ms",
                        connectionWrapper.getUserId(),connectionWrapper.getCreatedTime(),lastUsedTime);
                // Hands the wrapper to ServerAsynchronous. The iterator itself is not modified,
                // and the loop goes on to the next wrapper.
                recycleAsynchronous.RecycleDestroyConnection(connectionWrapper);
            }
        }
    }
}
