package cn.valrotor.cloudquery.audit.config;

import cn.valrotor.cloudquery.audit.exception.ServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The audit job's settings, read once from audit.properties on the class path. Each call hands
 * out a new Properties, so a caller may add its own keys (group.id) without touching the others.
 */
public class SysProperties {

    private static final String SETTINGS_FILE = "audit.properties";
    private static final String DRUID_PREFIX = "druid.";

    private static final Properties SETTINGS = load();

    private static Properties load() {
        Properties settings = new Properties();
        try (InputStream in = SysProperties.class.getClassLoader().getResourceAsStream(SETTINGS_FILE)) {
            if (in == null) {
                throw new ServiceException(SETTINGS_FILE + " is not on the class path");
            }
            settings.load(in);
        } catch (IOException e) {
            throw new ServiceException("read " + SETTINGS_FILE + " failed", e);
        }
        return settings;
    }

    /** Kafka and state settings: bootstrap.servers and state.checkpoints.dir. */
    public static Properties brokerProperties() {
        Properties properties = new Properties();
        properties.setProperty("bootstrap.servers", SETTINGS.getProperty("bootstrap.servers"));
        properties.setProperty("state.checkpoints.dir", SETTINGS.getProperty("state.checkpoints.dir"));
        return properties;
    }

    /** The PostgreSQL connection of the sinks: url, username and password. */
    public static Properties druidProperties() {
        Properties properties = new Properties();
        for (String key : new String[]{"url", "username", "password"}) {
            properties.setProperty(key, SETTINGS.getProperty(DRUID_PREFIX + key));
        }
        return properties;
    }
}
