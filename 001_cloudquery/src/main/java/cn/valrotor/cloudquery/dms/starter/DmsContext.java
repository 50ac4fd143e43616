/*
 * Spring binds properties under the dms prefix to the fields here. ModuleDeployer reads serverHome
 * as the directory whose subdirectories are modules, and stg as the directory holding the shared
 * statement template file.
 */
package cn.valrotor.cloudquery.dms.starter;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@ConfigurationProperties(prefix = "dms")
@Component
public class DmsContext {
    /**
     * Sixty seconds in milliseconds: 1000 * 60 = 60000.
     */
    public static final long EXPIRED_TIME_UNIT = 1000 * 60;
    /**
     * Full property keys under the same dms prefix as the bound fields.
     */
    public static final String DMS_SERVER_HOME = "dms.server_home";
    public static final String DMS_MODULE_DIRECTORY = "dms.module_directory";
    public static final String DMS_STG = "dms.stg";
    public static final String MODULE_SUFFIX = ".zip";

    /**
     * 工作主目录
     */
    private String serverHome;

    /**
     * 模块路径
     */
    private String moduleDirectory;

    /**
     * 配置文件路径
     */
    private String configHome;

    private String stg;

    public String getServerHome() {
        return serverHome;
    }

    public String getModuleDirectory() {
        return moduleDirectory;
    }

    public String getConfigHome() {
        return configHome;
    }

    public String getStg() {
        return stg;
    }

    public void setServerHome(final String serverHome) {
        this.serverHome = serverHome;
    }

    public void setModuleDirectory(final String moduleDirectory) {
        this.moduleDirectory = moduleDirectory;
    }

    public void setConfigHome(final String configHome) {
        this.configHome = configHome;
    }

    public void setStg(final String stg) {
        this.stg = stg;
    }
}
