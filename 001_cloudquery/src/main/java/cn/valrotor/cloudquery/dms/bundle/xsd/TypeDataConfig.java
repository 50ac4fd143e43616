/*
 * JAXB mapping of type_data_config, with libraries and driver child elements in that order, an id
 * attribute and a default flag. The id is an XML ID, so TypeDbVersion's config attribute can name
 * it by IDREF and JAXB resolves that reference to this same instance.
 */
package cn.valrotor.cloudquery.dms.bundle.xsd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "type_data_config", propOrder = {
        "libraries",
        "driver"
})
public class TypeDataConfig {

    @XmlElement(required = true)
    protected String libraries;
    @XmlElement(required = true)
    protected String driver;
    // CollapsedStringAdapter trims and collapses whitespace in the id before it becomes the ID
    // key, so IDREF values must match the collapsed form.
    @XmlAttribute(name = "id")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "ID")
    @XmlID
    protected String id;
    // The underscore avoids the Java keyword default. The field is a Boolean so that an absent
    // attribute stays null.
    @XmlAttribute(name = "default")
    protected Boolean _default;

    public String getLibraries() {
        return libraries;
    }

    public void setLibraries(String value) {
        this.libraries = value;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String value) {
        this.driver = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    // Treats an absent attribute (null) as false, so only an explicit default="true" marks this
    // config as the default.
    public boolean isDefault() {
        if (_default == null) {
            return false;
        } else {
            return _default;
        }
    }

    public void setDefault(Boolean value) {
        this._default = value;
    }

}
