/*
 * Spring bean that recycles one connection wrapper on a static cached thread pool, or deletes a
 * batch of connection wrappers by key on the caller's thread.
 */
package cn.valrotor.cloudquery.dms.asynchronous;

import cn.valrotor.cloudquery.dms.common.ConnectionWrapper;
import cn.valrotor.cloudquery.dms.resource.managerment.ConnectionManagement;
import cn.valrotor.cloudquery.dms.server.ConnectionService;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ServerAsynchronous {

    /**
     * The field is static, so every instance and every caller of getExecutorService share this one
     * pool.
     */
    public static final ExecutorService service = Executors.newCachedThreadPool();

    @Autowired
    ConnectionService connectionServer;

    @Autowired
    ConnectionManagement connectionManagement;

    public void RecycleDestroyConnection(final ConnectionWrapper connectionWrapper){
        service.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Any exception here is captured in the discarded future and goes unreported.
                connectionServer.recycleConnection(connectionWrapper);
                return "Recycle Connection success";
            }
        });
    }
    /**
     * Runs synchronously and passes each string in the set to deleteConnectionWrapper. An empty
     * set does nothing.
     */
    public void recycleConnectionImmediately(Set<String> userDTOS){
        Iterator<String> iterator = userDTOS.iterator();
        while(iterator.hasNext()){
            connectionManagement.deleteConnectionWrapper(iterator.next());
        }
    }

    public ExecutorService getExecutorService(){
        return service;
    }

}
