/*
 * Lazily created singleton that loads node_menu_strategy.xml once into a strategy register and
 * then returns the menu strategy registered for a node type.
 */
package cn.valrotor.cloudquery.dms.util;

import cn.valrotor.cloudquery.dms.server.impl.menu.NodeMenuStrategy;
import cn.valrotor.cloudquery.dms.server.impl.menu.NodeMenuStrategyDefinitionEntity;
import cn.valrotor.cloudquery.dms.server.impl.menu.NodeMenuStrategyEntityLoader;
import cn.valrotor.cloudquery.dms.server.impl.menu.NodeMenuStrategyRegister;

public class NodeMenuStrategyUtil {
    private final NodeMenuStrategyEntityLoader strategyEntityLoader;
    private NodeMenuStrategyRegister nodeStrategyRegister;
    private static final String NODE_MENU_FILE_NAME = "node_menu_strategy.xml";

    private NodeMenuStrategyUtil() {
        this.strategyEntityLoader = new NodeMenuStrategyEntityLoader();
        init();
    }

    private void init() {
        NodeMenuStrategyDefinitionEntity load = strategyEntityLoader.load(NODE_MENU_FILE_NAME);
        nodeStrategyRegister = new NodeMenuStrategyRegister(load);
    }

    public static NodeMenuStrategyUtil getInstance() {
        return NodeMenuStrategyUtil.NodeMenuStrategyHolder.instance;
    }

    /**
     * The holder class is initialised only on the first getInstance call. JVM class initialisation
     * makes that single construction, and with it the XML load, happen once even when callers are
     * concurrent.
     */
    private static class NodeMenuStrategyHolder {
        private static final NodeMenuStrategyUtil instance = new NodeMenuStrategyUtil();
    }

    public NodeMenuStrategy getNodeStrategy(String nodeType) {
        return nodeStrategyRegister.getStrategy(nodeType);
    }
}
