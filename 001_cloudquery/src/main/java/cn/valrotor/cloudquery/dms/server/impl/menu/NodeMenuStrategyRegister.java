/*
 * Builds a map from node type to a strategy instance created by reflection from each entry's class
 * name.
 */
package cn.valrotor.cloudquery.dms.server.impl.menu;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.SneakyThrows;

public class NodeMenuStrategyRegister {
    private final Map<String, NodeMenuStrategy> strategies = new LinkedHashMap<>();

    public NodeMenuStrategyRegister(final NodeMenuStrategyDefinitionEntity... strategyDefinitionEntities) {
        for (NodeMenuStrategyDefinitionEntity actuatorDefinition : strategyDefinitionEntities) {
            put(actuatorDefinition);
        }
    }

    @SneakyThrows
    private void put(NodeMenuStrategyDefinitionEntity actuatorDefinition) {
        for (NodeMenuStrategyEntity actuatorEntity : actuatorDefinition.getStrategyList()) {
            // Needs a public no-argument constructor. The class must implement NodeMenuStrategy,
            // or the cast fails. A repeated node type replaces the earlier instance.
            strategies.put(actuatorEntity.getNodeType(), (NodeMenuStrategy) Class.forName(actuatorEntity.getStrategyClass()).newInstance());
        }
    }


    public NodeMenuStrategy getStrategy(String actuatorType) {
        // Returns null for an unregistered type.
        return strategies.get(actuatorType);
    }
}
