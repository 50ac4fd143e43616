package cn.valrotor.cloudquery.protocol.dms.util;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description : 启动检测
 */
public class StarterChecker {

    private static final Logger log = LoggerFactory.getLogger(StarterChecker.class);


    /**
     * @param serverHome 文件根路径
     * @param moduleHome 驱动路径
     * @description 检验路径是否存在，不存在则创建
     */
    public static boolean checkFilePath(String serverHome, String moduleHome) {
        log.info("检查路径serverHome:" + serverHome);
        boolean serverHomeReady = createFilePath(serverHome);

        log.info("检查路径moduleHome：" + moduleHome);
        boolean moduleHomeReady = createFilePath(moduleHome);

        return serverHomeReady && moduleHomeReady;
    }

    /**
     * 创建指定路径
     */
    private static boolean createFilePath(String pathName) {
        // mkdirs also creates missing parents. If the path already exists, even as a plain file,
        // nothing is done. A null path throws. False when the path could not be created.
        File filePath = new File(pathName);
        if (!filePath.exists()) {
            log.info("path not exists,path info is {}", pathName);
            return filePath.mkdirs();
        }
        return true;
    }


    /**
     * 检查模块是否有文件，无文件则返回false
     */
    public static boolean checkModule(String moduleHome) {
        // list() returns null for a missing path, a non-directory or an I/O error, so all of these
        // count as false. Hidden files count as content.
        File file = new File(moduleHome);
        String[] files = file.list();
        if (files != null && files.length > 0) {
            return true;
        }
        return false;
    }
}
