/*
 * Loads tree nodes for a data source. loadMetaNodes dispatches by name: it reflectively finds a
 * public method on the runtime class that takes (InternalNodeInfo, ConnectionBase), invokes it and
 * returns its list, so the render method name from the caller decides which loader runs. Node
 * details are delegated to the MetaNodeDetailLoaderBase from getMetaNodeDetailLoader, which by
 * default is one shared instance.
 */
package cn.valrotor.cloudquery.dms.sdk.capacity.abstraction;

import cn.valrotor.cloudquery.dms.sdk.capacity.MetaLoaderFactory;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.NodeDetailInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取节点的能力集合,各个数据源自行进行实现.
 */
public abstract class MetaLoaderBase implements MetaLoaderFactory {

    private static final Logger log = LoggerFactory.getLogger(MetaLoaderBase.class);

    /**
     * This one anonymous instance is shared by every MetaLoaderBase subclass unless
     * getMetaNodeDetailLoader is overridden.
     */
    private static MetaNodeDetailLoaderBase metaNodeDetailLoader = new MetaNodeDetailLoaderBase() {};

    @Override
    public List<InternalNodeInfo> loadMetaNodes(InternalNodeInfo internalNode,ConnectionBase connectionBase, String nodeRenderMethod) {
        try {
            // getMethod finds only public methods, inherited ones included, with exactly these two
            // parameter types; a protected or private render method is not found.
            Method getChildren = this.getClass().getMethod(nodeRenderMethod, InternalNodeInfo.class,ConnectionBase.class);
            Object result = getChildren.invoke(this,internalNode, connectionBase);
            // The cast is checked against the declared return type, so a method declared to return
            // List passes while its element type goes unchecked.
            return (List<InternalNodeInfo>) getChildren.getReturnType().cast(result);
        } catch (NoSuchMethodException e) {
            log.error("获取 dm 中渲染子节点方法异常:{}", e);
            e.printStackTrace();
        } catch (IllegalAccessException | InvocationTargetException e) {
            log.error("反射调用方法异常:{}", e);
            e.printStackTrace();
        }
        // Reflection failures are logged and give null; a failure inside the invoked method
        // arrives wrapped in an InvocationTargetException.
        return null;
    }

    @Override
    public NodeDetailInfo loadNodeDetails(InternalNodeInfo internalNodeBase,ConnectionBase connectionBase) {
        //获取详细信息
        MetaNodeDetailLoaderBase detailLoader = getMetaNodeDetailLoader();
        return detailLoader.loadNodeDetail(internalNodeBase,connectionBase);
    }

    //获取操作节点详情的实例.
    protected MetaNodeDetailLoaderBase getMetaNodeDetailLoader(){
        return metaNodeDetailLoader;
    }

    @Override
    public List<InternalNodeInfo> loadPermissionNodes(InternalNodeInfo internalNodeBase,ConnectionBase connectionBase) {
        // The default returns an empty list, so no permission nodes appear unless a subclass
        // overrides this method.
        return new ArrayList<>();
    }
}
