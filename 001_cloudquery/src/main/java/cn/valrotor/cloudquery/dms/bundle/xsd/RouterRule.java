/*
 * JAXB mapping of one router_rule element, whose required currentNode and loadChildNode attributes
 * are bound directly to the two fields, with plain getters and setters.
 */
package cn.valrotor.cloudquery.dms.bundle.xsd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB read and write the fields themselves, so the getters and setters below
 * play no part in binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "router_rule")
public class RouterRule {

    @XmlAttribute(name = "currentNode", required = true)
    protected String currentNode;
    @XmlAttribute(name = "loadChildNode", required = true)
    protected String loadChildNode;

    public String getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(String value) {
        this.currentNode = value;
    }

    public String getLoadChildNode() {
        return loadChildNode;
    }

    public void setLoadChildNode(String value) {
        this.loadChildNode = value;
    }

}
