/*
 * JAXB mapping of router_rules, a sequence of router_rule child elements collected into a list of
 * RouterRule.
 */
package cn.valrotor.cloudquery.dms.bundle.xsd;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "router_rules", propOrder = {"routerRule"})
public class RouterRules {

    @XmlElement(name = "router_rule", required = true)
    protected List<RouterRule> routerRule;

    // Creates the list on first call and returns the live list, so callers add rules through it.
    // An element with no rules gives an empty list, never null.
    public List<RouterRule> getRouterRule() {
        if (routerRule == null) {
            routerRule = new ArrayList<RouterRule>();
        }
        return this.routerRule;
    }

}
