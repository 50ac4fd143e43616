/*
 * Turns an internal tree node into a detail record by copying its shared properties, then calling
 * a per-type loader method chosen by the node's type through reflection. A static table is built
 * once from CommonNodeType and maps each type string to a method name produced by
 * MethodGeneratorUtil. loadNodeDetail looks that name up and invokes it on the runtime class, so a
 * subclass adds details for a type by overriding the matching public method. Every per-type method
 * here returns null, which leaves the result with only the copied fields. Any failure during
 * lookup or invocation is logged and does not reach the caller.
 */
package cn.valrotor.cloudquery.dms.sdk.capacity.abstraction;

import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.node.DetailsOptionInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.NodeDetailInfo;
import cn.valrotor.cloudquery.dms.sdk.util.MethodGeneratorUtil;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * 数据节点加载基类
 */
public abstract class MetaNodeDetailLoaderBase {

    private static final Logger log = LoggerFactory.getLogger(MetaNodeDetailLoaderBase.class);
    /**
     * Filled once in the static block and only read afterwards; keys are the type strings of
     * CommonNodeType, values are the method names that loadNodeDetail resolves with getMethod.
     */
    private static Map<String, String> typeMethodInfo = new ConcurrentHashMap<>();

    static {
        CommonNodeType[] values = CommonNodeType.values();
        for (CommonNodeType value : values) {
            String type = value.getType();
            // The generated name must equal one of the public load…Detail methods taking
            // (InternalNodeInfo, ConnectionBase); a name that matches none makes getMethod throw
            // NoSuchMethodException when that type is loaded.
            String methodName = MethodGeneratorUtil.generateNodeDetailLoadMethodName(type);
            typeMethodInfo.put(type, methodName);
        }
    }

    protected String getLoadMethod(String nodeType) {
        // Returns null for a type not in CommonNodeType; loadNodeDetail then passes null to
        // getMethod, which throws, and the catch returns the copied node unchanged.
        return typeMethodInfo.get(nodeType);
    }

    public NodeDetailInfo loadNodeDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        // Properties are copied first so the returned detail is already populated if dispatch
        // fails or the per-type method returns null.
        BeanUtils.copyProperties(internalNode, nodeDetailInfo);

        String loadMethodName = getLoadMethod(internalNode.getNodeType());
        try {
            // getMethod searches the public methods of the runtime subclass, including inherited
            // ones, so a subclass override is the one found and invoked; a non-public method with
            // that name would not be found.
            Method method = this.getClass().getMethod(loadMethodName, InternalNodeInfo.class, ConnectionBase.class);
            Object invoke = method.invoke(this, internalNode, connectionBase);
            NodeDetailInfo metaNodeDetail = (NodeDetailInfo) method.getReturnType().cast(invoke);

            // Only the child count, child type and option entries are taken from the per-type
            // result; its other fields are ignored in favour of the copied ones.
            if (metaNodeDetail != null) {
                nodeDetailInfo.setChildCount(metaNodeDetail.getChildCount());
                nodeDetailInfo.setChildType(metaNodeDetail.getChildType());

                DetailsOptionInfo optionInfo = new DetailsOptionInfo();
                // Entries are copied one by one into a fresh DetailsOptionInfo instead of setting
                // the returned map object directly.
                for (Map.Entry<String, Object> entry : metaNodeDetail.getNodeOptionInfo().entrySet()) {
                    optionInfo.put(entry.getKey(), entry.getValue());
                }

                nodeDetailInfo.setNodeOptionInfo(optionInfo);
            }
        } catch (Exception e) {
            // Every exception ends here, including reflection errors and exceptions thrown inside
            // the per-type method (wrapped as InvocationTargetException), and the partly filled
            // detail is still returned.
            log.error("获取 dm 中子节点详情方法异常:{}", e);
            e.printStackTrace();
        }

        return nodeDetailInfo;
    }

    /**
     * Default per-type hooks: each returns null, meaning no extra detail, until a subclass
     * overrides the one matching its node types.
     */
    public NodeDetailInfo loadSchemaDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadDatabaseDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadTableGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadTableDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadColumnGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadColumnDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadConstraintGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadConstraintDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadIndexGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadIndexDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadForeignGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadForeignKeyDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadTriggerGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadTriggerDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadViewGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadViewDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadFunctionGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadFunctionDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadStoredProcedureGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadProcedureDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadSequenceGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadSequenceDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadFavoriteGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadGridFsBucketDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadGridFsDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadCollectionGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }

    public NodeDetailInfo loadCollectionDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return null;
    }
}
