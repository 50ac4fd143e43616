package cn.valrotor.cloudquery.dms.bundle.xsd;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the config elements. Each entry's id is what a TypeDbVersion config attribute refers to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "type_configs", propOrder = {"config"})
public class TypeConfigs {

    @XmlElement(required = true)
    protected List<TypeDataConfig> config;


    /**
     * Gets the value of the config property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the config property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConfig().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TypeDataConfig }
     */
    public List<TypeDataConfig> getConfig() {
        // A document with no config elements still yields an empty list here, never null.
        if (config == null) {
            config = new ArrayList<TypeDataConfig>();
        }
        return this.config;
    }

}
