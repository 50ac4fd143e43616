/*
 * Unzips module packages from a source folder into a target home, each into a subfolder named
 * after the package file without its suffix. unpack lists the matching files, then writes every
 * zip entry under that module's folder, creating folders as needed and overwriting files of the
 * same name. An I/O failure stops the run with an unchecked exception that names the package.
 */
package cn.valrotor.cloudquery.protocol.dms.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description : 解压模块包, each package into a folder of the target home named after it
 */
public class DmPacker {

    private static final Logger log = LoggerFactory.getLogger(DmPacker.class);

    private final File targetHome;

    public DmPacker(File targetHome) {
        this.targetHome = targetHome;
    }

    /**
     * Unpacks every file of srcDir whose name ends with suffix: mysql.zip goes to
     * targetHome/mysql/, replacing the files that are there.
     */
    public void unpack(File srcDir, String suffix) {
        File[] packages = srcDir.listFiles(file -> file.isFile() && file.getName().endsWith(suffix));
        // listFiles gives null when srcDir is not a readable directory, so a missing source
        // unpacks nothing and raises no error.
        if (packages == null) {
            return;
        }
        for (File pack : packages) {
            // Cutting the suffix off names the folder: mysql.zip with suffix ".zip" goes to
            // targetHome/mysql.
            String name = pack.getName().substring(0, pack.getName().length() - suffix.length());
            Path moduleDir = new File(targetHome, name).toPath();
            log.info("unpack {} to {}", pack.getAbsolutePath(), moduleDir);
            try (ZipFile zip = new ZipFile(pack)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    Path target = moduleDir.resolve(entry.getName());
                    if (entry.isDirectory()) {
                        Files.createDirectories(target);
                        continue;
                    }
                    // Parent folders are created for each file, since an archive need not list a
                    // folder entry before its files.
                    Files.createDirectories(target.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            } catch (IOException e) {
                // Packages unpacked before the failure stay in place, and the ones after it are
                // not tried.
                throw new IllegalStateException("unpack " + pack.getAbsolutePath() + " failed", e);
            }
        }
    }
}
