/*
 * JAXB wrapper for a meta_node_router element that holds one routerRules child, with plain
 * accessors only.
 */
package cn.valrotor.cloudquery.dms.bundle.xsd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "meta_node_router", propOrder = {
        "routerRules",
})
public class MetaNodeRouter {

    // required is not enforced when unmarshalling without validation, so getRouterRules can return
    // null.
    @XmlElement(required = true)
    protected RouterRules routerRules;

    public RouterRules getRouterRules() {
        return routerRules;
    }

    public void setRouterRules(RouterRules value) {
        this.routerRules = value;
    }

}
