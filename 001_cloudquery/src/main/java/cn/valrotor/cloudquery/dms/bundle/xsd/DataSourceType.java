/*
 * JAXB enum that maps the data source names used in XML to constants. Each constant stores its XML
 * text in value.
 */
package cn.valrotor.cloudquery.dms.bundle.xsd;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "dataSource_type")
@XmlEnum
public enum DataSourceType {

    /**
     * Each XmlEnumValue must equal its constructor argument, because JAXB reads the annotation
     * while fromValue compares value.
     */
    @XmlEnumValue("MySQL")
    MY_SQL("MySQL"),
    @XmlEnumValue("Oracle")
    ORACLE("Oracle"),
    @XmlEnumValue("dble")
    DBLE("dble"),
    @XmlEnumValue("GaussDB")
    GAUSS_DB("GaussDB"),
    @XmlEnumValue("MongoDB")
    MONGO_DB("MongoDB"),
    @XmlEnumValue("PostgreSQL")
    POSTGRE_SQL("PostgreSQL"),
    @XmlEnumValue("RDSMySQL")
    RDS_MY_SQL("RDSMySQL"),
    @XmlEnumValue("Redis")
    REDIS("Redis"),
    @XmlEnumValue("ShardingSphere")
    SHARDING_SPHERE("ShardingSphere"),
    @XmlEnumValue("SQLServer")
    SQL_SERVER("SQLServer"),
    @XmlEnumValue("DamengDB")
    DAMENG_DB("DamengDB"),
    @XmlEnumValue("MariaDB")
    MARIA_DB("MariaDB");
    private final String value;

    DataSourceType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear, case-sensitive scan. "MySQL" returns MY_SQL, while "mysql", "MY_SQL" or null throw
     * IllegalArgumentException carrying the input.
     */
    public static DataSourceType fromValue(String v) {
        for (DataSourceType c : DataSourceType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
