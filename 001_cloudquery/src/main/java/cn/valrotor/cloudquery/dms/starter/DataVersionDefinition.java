/*
 * Ties one named version from a module definition to its bundle and to the data configuration it
 * uses, and is filled through chained setters.
 */
package cn.valrotor.cloudquery.dms.starter;

/**
 * 抽象 某些版本的family
 */
public class DataVersionDefinition {

    private DataBundle bundle;
    private String name;
    /**
     * Null when no configuration matched the version's config id.
     */
    private DataConfiguration configuration;

    public DataVersionDefinition() {
    }


    public DataBundle getBundle() {
        return bundle;
    }

    public DataVersionDefinition setBundle(DataBundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public String getName() {
        return name;
    }

    public DataConfiguration getConfiguration() {
        return configuration;
    }

    public DataVersionDefinition setName(final String name) {
        this.name = name;
        return this;
    }

    public DataVersionDefinition setConfiguration(final DataConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }
}
