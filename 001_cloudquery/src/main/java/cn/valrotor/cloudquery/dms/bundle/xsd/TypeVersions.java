/*
 * JAXB mapping of type_versions, a list of version child elements, each bound to a TypeDbVersion.
 */
package cn.valrotor.cloudquery.dms.bundle.xsd;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "type_versions", propOrder = {"version"})
public class TypeVersions {
    @XmlElement(required = true)
    protected List<TypeDbVersion> version;

    // Creates the list on first call and returns the live list, so entries are added through it
    // and callers never receive null.
    public List<TypeDbVersion> getVersion() {
        if (version == null) {
            version = new ArrayList<TypeDbVersion>();
        }
        return this.version;
    }

}
