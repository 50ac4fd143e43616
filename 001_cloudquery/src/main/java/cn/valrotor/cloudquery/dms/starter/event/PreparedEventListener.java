/*
 * At Spring Boot's prepared stage, before the context is refreshed, reads the dms.server_home and
 * dms.module_directory properties and validates both paths. It stops startup when the module check
 * fails, and otherwise unpacks the module directory's .zip archives against the server home with
 * DmPacker.
 */
package cn.valrotor.cloudquery.dms.starter.event;

import cn.valrotor.cloudquery.dms.exception.StarterException;
import cn.valrotor.cloudquery.protocol.dms.util.DmPacker;
import cn.valrotor.cloudquery.protocol.dms.util.StarterChecker;

import java.io.File;

import org.springframework.boot.context.event.ApplicationPreparedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.env.ConfigurableEnvironment;

public class PreparedEventListener implements ApplicationListener<ApplicationPreparedEvent> {

    @Override
    public void onApplicationEvent(ApplicationPreparedEvent applicationPreparedEvent) {
        // 获取环境属性
        ConfigurableEnvironment env = applicationPreparedEvent.getApplicationContext().getEnvironment();
        String serverHome = env.getProperty("dms.server_home");
        String moduleHome = env.getProperty("dms.module_directory");
        // 校验文件路径
        StarterChecker.checkFilePath(serverHome, moduleHome);
        // A false result from checkModule ends startup with StarterException before anything is
        // unpacked.
        if (!StarterChecker.checkModule(moduleHome)) {
            throw new StarterException(moduleHome + "\u76ee\u5f55\u4e0b\u6ca1\u6709dm\u5305\uff0c\u8bf7\u5b58\u653e");
        }
        DmPacker dmPacker = new DmPacker(new File(serverHome));
        dmPacker.unpack(new File(moduleHome), ".zip");
    }
}
