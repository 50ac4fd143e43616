/*
 * Once the Spring application is ready, deploys each subdirectory of the server home as a module.
 * Global menus load first. Then, for each module, module.xml is parsed into a Dm, a DataBundle is
 * built, its .stg file is found, its statement generator is registered with the bundle's class
 * loader, the bundle goes into ModuleRegistry, and the module's menus load. After all modules, the
 * shared .stg file from the stg directory is registered under a fixed generator class name with
 * the thread's context class loader. A module whose definition cannot be read, or whose bundle
 * cannot be built, ends deployment with StarterException.
 */
package cn.valrotor.cloudquery.dms.starter;

import cn.valrotor.cloudquery.dms.bundle.xsd.Dm;
import cn.valrotor.cloudquery.dms.exception.StarterException;
import cn.valrotor.cloudquery.dms.sdk.util.SQLStatementGeneratorRegistry;
import cn.valrotor.cloudquery.dms.server.MenuService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ModuleDeployer {
    private static final Logger log = LoggerFactory.getLogger(ModuleDeployer.class);
    public static final String MODULE_CONFIGURATION = "module.xml";
    public static final String DM_GENERATOR_FILE_SUFFIX = ".stg";
    private static final String STATEMENTSTGFILE ="/DataSourceStatement.stg";

    @Autowired
    DmsContext dmsContext;
    @Autowired
    ModuleRegistry moduleRegistry;
    @Autowired
    MenuService menuServer;

    /**
     * Runs after startup completes, so injected services are ready before any module is read.
     */
    @EventListener(ApplicationReadyEvent.class)
    public void deploy() {
        String moduleHome = dmsContext.getServerHome() + File.separatorChar;
        File moduleDir = new File(moduleHome);
        log.info("deploy all modules in {}", moduleDir.getAbsolutePath());

        // 查看所有数据源
        File[] mods = moduleDir.listFiles((f) -> {
            return f.isDirectory();
        });

        // Global menus load before any module, ahead of the per-module menus loaded in
        // deployModule.
        menuServer.loaderMenu();
        // 遍历数据源
        for (File m : mods) {
            this.deployModule(m);
        }
        // Registered only after every module is deployed; the path is null when the stg directory
        // has no .stg file.
        SQLStatementGeneratorRegistry.registerStmtGenerator("cn.valrotor.cloudquery.dms.sdk.util.StatementGenerator",
                loadDmsStatementGenerator(),
                Thread.currentThread().getContextClassLoader());

    }
    //加载公用stg文件
    private String loadDmsStatementGenerator() {
        String  stgHome = dmsContext.getStg() + File.separatorChar;
        File  moduleDir = new File(stgHome);
        return getDmStatementPath(moduleDir);
    }

    private void deployModule(File m) {
        Dm dm = this.readDefinition(m);
        // readDefinition returns null on any read or parse failure, and Spring's
        // StringUtils.isEmpty on an object is true for null, so this catches an unreadable
        // module.xml.
        if(StringUtils.isEmpty(dm)){
            log.error("load dmModule failed,please check the dm :{}" ,m.getPath());
            throw new StarterException("load dmModule failed,please check the dm : {}" +m.getName());
        }

        DataBundle dataBundle = new DataBundle(m, dm);
        // Null when the module directory has no .stg file.
        String dataSourceStatementPath = getDmStatementPath(m);
        dataBundle.setStatementGeneratorFilePath(dataSourceStatementPath);

        //注册statementGenerator
        this.registerStatementGenerator(dm, dataBundle);
        //将数据源注册
        moduleRegistry.registerBundle(dataBundle);

        // 加载当前dm下的菜单
        menuServer.loaderDmMenu(dm,m,dataBundle);
    }
    //获取某个Dm所在路径中stg文件
    private String getDmStatementPath(File m) {
        // Returns the first listed name ending in .stg, joined to the directory with a slash.
        // File.list gives no fixed order, so when there are several .stg files the one chosen is
        // not fixed.
        String[] filePaths = m.list();
        for (String filePath : filePaths) {
            if(filePath.endsWith(DM_GENERATOR_FILE_SUFFIX)){
                return m + "/" + filePath;
            }
        }
        return null;
    }

    private void registerStatementGenerator(Dm dm, DataBundle dataBundle) {
        String sqlStatementGenerator = dm.getCapacity().getSqlStatementGenerator();
        String stmtGeneratorFilePath = dataBundle.getStatementGeneratorFilePath();
        // Registers only when the definition names a generator class and a .stg file was found;
        // otherwise the module gets no generator.
        if (!StringUtils.isEmpty(sqlStatementGenerator) && !StringUtils.isEmpty(stmtGeneratorFilePath)) {
            DmsClassLoader classLoader = dataBundle.getClassLoader();
            SQLStatementGeneratorRegistry.registerStmtGenerator(sqlStatementGenerator, stmtGeneratorFilePath, classLoader);
        }
    }

    private Dm readDefinition(File m) {
        Dm dm = null;
        File moduleFile = new File(m, MODULE_CONFIGURATION);
        // The stream is closed by try-with-resources whether parsing succeeds or fails.
        try (InputStream is = new FileInputStream(moduleFile)) {
            dm = parseDataModule(is);
        } catch (IOException | JAXBException | XMLStreamException e) {
            log.error("parse definition file {} ", moduleFile.getAbsolutePath(), e);
        }
        return dm;
    }

    private static Dm parseDataModule(InputStream xml) throws JAXBException, XMLStreamException {
        // A new JAXB context is built on every call.
        JAXBContext jaxbContext = JAXBContext.newInstance(Dm.class);
        Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
        // 不解析外部实体
        XMLInputFactory inputFactory = XMLInputFactory.newFactory();
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLStreamReader reader = inputFactory.createXMLStreamReader(xml);
        return (Dm) jaxbUnmarshaller.unmarshal(reader);
    }
}
