/*
 * JAXB mapping of type_db_version, which holds a name, a reference to a TypeDataConfig and a
 * defaultType flag, all carried as XML attributes.
 */
package cn.valrotor.cloudquery.dms.bundle.xsd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "type_db_version")
public class TypeDbVersion {
    @XmlAttribute(name = "name")
    @XmlSchemaType(name = "anySimpleType")
    protected String name;
    @XmlAttribute(name = "config")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected TypeDataConfig config;
    @XmlAttribute(name = "defaultType")
    protected Boolean defaultType;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public TypeDataConfig getConfig() {
        return config;
    }

    public void setConfig(TypeDataConfig value) {
        this.config = value;
    }

    /**
     * Unlike TypeDataConfig.isDefault, this returns the raw Boolean, so callers get null when the
     * attribute is absent and must handle that case.
     */
    public Boolean isDefaultType() {
        return defaultType;
    }

    public void setDefaultType(Boolean value) {
        this.defaultType = value;
    }

}
