package cn.valrotor.cloudquery.dms.starter;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a module from its classes/ and deps/*.jar, parent first. A class found in neither is
 * looked up in the driver loader of the selected driver version (a config id of module.xml).
 */
public class DmsClassLoader extends URLClassLoader {

    private Map<String, ClassLoader> configLoaders = new HashMap<>();

    private volatile String dmsDriverVersion;

    public DmsClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    public void setConfigLoaders(Map<String, ClassLoader> configLoaders) {
        this.configLoaders = configLoaders;
    }

    public ClassLoader getConfigLoader(String id) {
        return configLoaders.get(id);
    }

    public void setDmsDriverVersion(String dmsDriverVersion) {
        this.dmsDriverVersion = dmsDriverVersion;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        try {
            return super.findClass(name);
        } catch (ClassNotFoundException e) {
            ClassLoader driverLoader = dmsDriverVersion == null ? null : configLoaders.get(dmsDriverVersion);
            if (driverLoader == null) {
                throw e;
            }
            return driverLoader.loadClass(name);
        }
    }
}
