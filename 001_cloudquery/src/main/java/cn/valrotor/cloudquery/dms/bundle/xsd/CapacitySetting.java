/*
 * JAXB-bound holder for nine string elements of a capacity_setting XML block. Each element is
 * named after a factory or generator for one capability: connections, command execution, metadata
 * loading, SQL rewriting, command parsing, menu execution, tool loading, result operations and SQL
 * statement generation. Field access means JAXB reads and writes the fields directly. The getters
 * and setters are plain accessors without checks, and nothing here interprets the string values.
 */
package cn.valrotor.cloudquery.dms.bundle.xsd;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the order of the child elements in the generated schema and when marshalling. A
 * reordered field list must keep this list in step.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "capacity_setting", propOrder = {
        "connectionFactory",
        "commandExecutorFactory",
        "metaLoaderFactory",
        "rewriteSqlFactory",
        "commandParseFactory",
        "menuExecutorFactory",
        "toolLoaderFactory",
        "resultOperationFactory",
        "sqlStatementGenerator"
})
public class CapacitySetting {

    // required = true shapes the schema and marshalling. Without schema validation, JAXB
    // unmarshalling does not reject a missing element, so any of these fields can still be null
    // after reading.
    @XmlElement(required = true)
    protected String connectionFactory;
    @XmlElement(required = true)
    protected String commandExecutorFactory;
    @XmlElement(required = true)
    protected String metaLoaderFactory;
    @XmlElement(required = true)
    protected String rewriteSqlFactory;
    @XmlElement(required = true)
    protected String commandParseFactory;
    @XmlElement(required = true)
    protected String menuExecutorFactory;
    @XmlElement(required = true)
    protected String toolLoaderFactory;
    @XmlElement(required = true)
    protected String resultOperationFactory;
    @XmlElement(required = true)
    protected String sqlStatementGenerator;


    // Returns null when the element was absent and no schema validation was applied.
    public String getConnectionFactory() {
        return connectionFactory;
    }

    public void setConnectionFactory(String value) {
        this.connectionFactory = value;
    }

    public String getCommandExecutorFactory() {
        return commandExecutorFactory;
    }

    public void setCommandExecutorFactory(String value) {
        this.commandExecutorFactory = value;
    }

    public String getMetaLoaderFactory() {
        return metaLoaderFactory;
    }

    public void setMetaLoaderFactory(String value) {
        this.metaLoaderFactory = value;
    }

    public String getRewriteSqlFactory() {
        return rewriteSqlFactory;
    }

    public void setRewriteSqlFactory(String value) {
        this.rewriteSqlFactory = value;
    }

    public String getCommandParseFactory() {
        return commandParseFactory;
    }

    public void setCommandParseFactory(String value) {
        this.commandParseFactory = value;
    }

    public String getMenuExecutorFactory() {
        return menuExecutorFactory;
    }

    public void setMenuExecutorFactory(String value) {
        this.menuExecutorFactory = value;
    }

    public String getToolLoaderFactory() {
        return toolLoaderFactory;
    }

    public void setToolLoaderFactory(String value) {
        this.toolLoaderFactory = value;
    }

    public String getResultOperationFactory() {
        return resultOperationFactory;
    }

    public void setResultOperationFactory(String value) {
        this.resultOperationFactory = value;
    }

    public String getSqlStatementGenerator() {
        return sqlStatementGenerator;
    }

    public void setSqlStatementGenerator(String value) {
        this.sqlStatementGenerator = value;
    }

}
