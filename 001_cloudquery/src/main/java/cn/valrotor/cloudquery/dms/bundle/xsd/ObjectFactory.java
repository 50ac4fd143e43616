/*
 * JAXB registry of factory methods for the mapped types of this package, including the version,
 * config, router and ability types. A JAXB context built on this package can call it to create
 * instances while unmarshalling. Each method returns a new empty instance, so any new mapped type
 * needs a matching method here.
 */
package cn.valrotor.cloudquery.dms.bundle.xsd;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public Dm createDm() {
        return new Dm();
    }

    public CapacitySetting createCapacitySetting() {
        return new CapacitySetting();
    }

    public TypeVersions createTypeVersions() {
        return new TypeVersions();
    }

    public TypeConfigs createTypeConfigs() {
        return new TypeConfigs();
    }

    public MetaNodeRouter createMetaNodeRouter() {
        return new MetaNodeRouter();
    }

    public Ability createAbility() {
        return new Ability();
    }

    public MenuAbility createMenuAbility() {
        return new MenuAbility();
    }

    public TypeDbVersion createTypeDbVersion() {
        return new TypeDbVersion();
    }

    public TypeDataConfig createTypeDataConfig() {
        return new TypeDataConfig();
    }

    public RouterRules createRouterRules() {
        return new RouterRules();
    }

    public RouterRule createRouterRule() {
        return new RouterRule();
    }

}
