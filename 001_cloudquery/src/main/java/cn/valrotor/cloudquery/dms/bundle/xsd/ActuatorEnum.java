/*
 * JAXB enum whose XML text equals each constant's name. fromValue delegates to valueOf, so unknown
 * text throws IllegalArgumentException and null throws NullPointerException.
 */
package cn.valrotor.cloudquery.dms.bundle.xsd;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "actuatorEnum")
@XmlEnum
public enum ActuatorEnum {

    SQL,
    NOSQL,
    PLSQL,
    NEWSQL;

    public String value() {
        return name();
    }

    public static ActuatorEnum fromValue(String v) {
        return valueOf(v);
    }

}
