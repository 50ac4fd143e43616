/*
 * Helpers for trying a loader method by name through reflection and printing nodes or values to
 * standard output.
 */
package cn.valrotor.cloudquery.dms.sdk.util;

import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.MetaLoaderBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class TestNodeLoaderUtil {

    public static List<InternalNodeInfo> testNodeLoader(InternalNodeInfo currentNode, ConnectionBase connection,
            MetaLoaderBase loader, String loadMethod) {
        try {
            // getMethod finds only public methods whose parameter types equal the runtime classes
            // of currentNode and connection exactly.
            Method method = loader.getClass().getMethod(loadMethod, currentNode.getClass(), connection.getClass());
            try {
                return (List<InternalNodeInfo>) method.getReturnType().cast(method.invoke(loader, currentNode, connection));
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Reached when the method is missing or the call throws. The stack trace is printed and
        // null is returned.
        return null;
    }

    public static void printNodeInfo(List<InternalNodeInfo> nodeInfos) {
        for (InternalNodeInfo nodeInfo : nodeInfos) {
            System.out.println(nodeInfo);
        }
    }

    public static void println(Object... obj) {
        // With no arguments one blank line is printed; otherwise each argument goes on its own
        // line.
        if (obj.length == 0) System.out.println();
        for (Object o : obj) {
            System.out.println(o);
        }
    }
}
