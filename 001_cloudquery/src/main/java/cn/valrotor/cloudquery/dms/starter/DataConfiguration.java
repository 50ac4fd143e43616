/*
 * Holds one data configuration of a module, identified by id and linked back to its bundle; its
 * setters return this so they can be chained.
 */
package cn.valrotor.cloudquery.dms.starter;

import cn.valrotor.cloudquery.dms.bundle.xsd.TypeDataConfig;

import java.util.List;

public class DataConfiguration {
    private final String id;
    private DataBundle bundle;

    private TypeDataConfig config;
    private boolean generic;
    private List<String> acceptVersions;

    public DataConfiguration(String id) {
        this.id = id;
    }


    /**
     * A generic configuration accepts every version; otherwise the version must be in
     * acceptVersions. With generic false and acceptVersions ["5.7"], accept("5.7") is true and
     * accept("8.0") is false.
     */
    public boolean accept(String dbv) {
        return this.generic || acceptVersions.contains(dbv);
    }

    public DataBundle getBundle() {
        return bundle;
    }

    public DataConfiguration setBundle(DataBundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public DataConfiguration setConfig(final TypeDataConfig config) {
        this.config = config;
        return this;
    }

    public DataConfiguration setGeneric(final boolean generic) {
        this.generic = generic;
        return this;
    }

    public DataConfiguration setAcceptVersions(final List<String> acceptVersions) {
        this.acceptVersions = acceptVersions;
        return this;
    }

    public String getId() {
        return id;
    }

    public TypeDataConfig getConfig() {
        return config;
    }

    public boolean isGeneric() {
        return generic;
    }

    public List<String> getAcceptVersions() {
        return acceptVersions;
    }

}
