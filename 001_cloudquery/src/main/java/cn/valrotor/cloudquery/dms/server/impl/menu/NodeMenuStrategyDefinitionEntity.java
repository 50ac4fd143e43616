/*
 * JAXB root element "nodemenu-strategy-definition", holding the repeated "nodemenu-strategy"
 * elements.
 */
package cn.valrotor.cloudquery.dms.server.impl.menu;

import java.util.Collection;
import java.util.LinkedList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "nodemenu-strategy-definition")
public class NodeMenuStrategyDefinitionEntity {

    /**
     * Starts empty, so a definition without entries, or a missing resource, yields an empty
     * collection.
     */
    @XmlElement(name = "nodemenu-strategy")
    private Collection<NodeMenuStrategyEntity> strategyList = new LinkedList<>();

    public Collection<NodeMenuStrategyEntity> getStrategyList() {
        return strategyList;
    }
}
