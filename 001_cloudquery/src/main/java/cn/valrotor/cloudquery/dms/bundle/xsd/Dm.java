package cn.valrotor.cloudquery.dms.bundle.xsd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty type name makes this an anonymous type under the root element dm. propOrder fixes the
 * order of its child elements, and a new mapped field must be listed there too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "name",
        "description",
        "type",
        "actuatorType",
        "joinThread",
        "capacity",
        "versions",
        "configs",
        "metaNodeLoadRouter",
        "executionAbility",
        "menuAbility",
})
@XmlRootElement(name = "dm")
public class Dm {

    // The element text must be one of DataSourceType's XML values, such as "MySQL", not a constant
    // name like MY_SQL.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected DataSourceType name;
    @XmlElement(required = true)
    protected String description;
    @XmlElement(required = true)
    protected String type;
    @XmlElement(required = true, defaultValue = "SQL")
    @XmlSchemaType(name = "string")
    protected ActuatorEnum actuatorType;
    // Without @XmlElement this is still bound as an optional joinThread element because of field
    // access; when absent it stays false.
    protected boolean joinThread;
    @XmlElement(required = true)
    protected CapacitySetting capacity;
    @XmlElement(required = true)
    protected TypeVersions versions;
    @XmlElement(required = true)
    protected TypeConfigs configs;
    @XmlElement(required = true)
    protected MetaNodeRouter metaNodeLoadRouter;
    // Ability uses required primitive attributes, while MenuAbility uses optional ones that
    // default to false in its getters.
    @XmlElement(required = true)
    protected Ability executionAbility;
    @XmlElement(required = true)
    protected MenuAbility menuAbility;

    /**
     * Gets the value of the name property.
     */
    public DataSourceType getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     */
    public void setName(DataSourceType value) {
        this.name = value;
    }

    /**
     * Gets the value of the description property.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the type property.
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the actuatorType property.
     */
    public ActuatorEnum getActuatorType() {
        return actuatorType;
    }

    /**
     * Sets the value of the actuatorType property.
     */
    public void setActuatorType(ActuatorEnum value) {
        this.actuatorType = value;
    }

    /**
     * Gets the value of the joinThread property.
     */
    public boolean isJoinThread() {
        return joinThread;
    }

    /**
     * Sets the value of the joinThread property.
     */
    public void setJoinThread(boolean value) {
        this.joinThread = value;
    }


    public CapacitySetting getCapacity() {
        return capacity;
    }


    public void setCapacity(CapacitySetting value) {
        this.capacity = value;
    }


    public TypeVersions getVersions() {
        return versions;
    }

    public void setVersions(TypeVersions value) {
        this.versions = value;
    }


    public TypeConfigs getConfigs() {
        return configs;
    }


    public void setConfigs(TypeConfigs value) {
        this.configs = value;
    }


    public MetaNodeRouter getMetaNodeLoadRouter() {
        return metaNodeLoadRouter;
    }


    public void setMetaNodeLoadRouter(MetaNodeRouter value) {
        this.metaNodeLoadRouter = value;
    }


    public Ability getExecutionAbility() {
        return executionAbility;
    }


    public void setExecutionAbility(Ability value) {
        this.executionAbility = value;
    }


    public MenuAbility getMenuAbility() {
        return menuAbility;
    }


    public void setMenuAbility(MenuAbility value) {
        this.menuAbility = value;
    }

}
