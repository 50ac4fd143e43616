/*
 * One "nodemenu-strategy" element. Field access lets JAXB fill the private fields from the two
 * required attributes without setters.
 */
package cn.valrotor.cloudquery.dms.server.impl.menu;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class NodeMenuStrategyEntity {

    @XmlAttribute(name = "node-type", required = true)
    private String NodeType;

    @XmlAttribute(name = "strategy-class", required = true)
    private String StrategyClass;

    public String getNodeType() {
        return NodeType;
    }

    public String getStrategyClass() {
        return StrategyClass;
    }
}
