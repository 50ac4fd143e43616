/*
 * Assembles what a deployed module needs from its directory and parsed Dm definition: a class
 * loader over the module's classes and common jars, one driver class loader per data
 * configuration, maps of configurations and versions, and an instance of each capacity factory the
 * definition names. All the work happens in the constructor, in a fixed order. Routing rules come
 * first, then the bundle loader, which must exist before driver loaders are attached to it and
 * before any factory class is loaded through it. Configurations are built before versions, because
 * versions look them up by config id. A factory that cannot be loaded or instantiated throws
 * StarterException, and the bundle is never created.
 */
package cn.valrotor.cloudquery.dms.starter;

import cn.valrotor.cloudquery.dms.bundle.xsd.Dm;
import cn.valrotor.cloudquery.dms.bundle.xsd.MetaNodeRouter;
import cn.valrotor.cloudquery.dms.bundle.xsd.RouterRule;
import cn.valrotor.cloudquery.dms.bundle.xsd.RouterRules;
import cn.valrotor.cloudquery.dms.bundle.xsd.TypeConfigs;
import cn.valrotor.cloudquery.dms.bundle.xsd.TypeDataConfig;
import cn.valrotor.cloudquery.dms.bundle.xsd.TypeDbVersion;
import cn.valrotor.cloudquery.dms.exception.StarterException;
import cn.valrotor.cloudquery.dms.sdk.capacity.CommandParseFactory;
import cn.valrotor.cloudquery.dms.sdk.capacity.ConnectionFactory;
import cn.valrotor.cloudquery.dms.sdk.capacity.ExecutorFactory;
import cn.valrotor.cloudquery.dms.sdk.capacity.MenuExecutorFactory;
import cn.valrotor.cloudquery.dms.sdk.capacity.MetaLoaderFactory;
import cn.valrotor.cloudquery.dms.sdk.capacity.ResultOperationFactory;
import cn.valrotor.cloudquery.dms.sdk.capacity.RewriteSqlFactory;
import cn.valrotor.cloudquery.dms.sdk.capacity.ToolLoaderFactory;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataBundle {
    private static final Logger log = LoggerFactory.getLogger(DataBundle.class);
    /**
     * Directory names resolved against fileRoot: classes holds the module's own classes, and deps
     * holds its shared jars plus one subfolder of driver jars per configuration.
     */
    protected static final String RP_CLASSES = "classes";
    protected static final String RP_DEPS = "deps";
    protected static final String RP_ICON = "resources/";


    /**
     * Module directory that every relative path above is resolved against.
     */
    private final File fileRoot;

    /**
     * Not set by the constructor, so it stays null until setStatementGeneratorFilePath is called.
     */
    private String statementGeneratorFilePath;
    final Dm dm;
    // 元数据节点 -> 需加载的子节点
    Map<String,String> metaLoadRouting = new HashMap<>();

    /**
     * Created first in initializeBundle; every factory class is loaded through it, and the driver
     * loaders are attached to it.
     */
    DmsClassLoader classLoader;

    // 一个数据源由不同版本决定
    private TreeMap<String, DataConfiguration> dataConfigurationMap = new TreeMap<>();

    /**
     * Keyed by version name, so getDataVersionDefinition finds versions by the name written in the
     * definition; a later version with the same name replaces an earlier one.
     */
    private TreeMap<String, DataVersionDefinition> dataVersionDefinitionMap = new TreeMap<>();


    /**
     * Each factory below is filled once, in initializeBundle, by instantiating the class named in
     * the matching entry of the definition's capacity section.
     */
    ConnectionFactory connectionFactory;
    ExecutorFactory executorFactory;
    MetaLoaderFactory metaLoader;
    RewriteSqlFactory rewriteSqlFactory;
    CommandParseFactory statementParse;
    MenuExecutorFactory menuExecutorFactory;
    ToolLoaderFactory toolLoader;
    ResultOperationFactory resultOperationFactory;


    /**
     * Does all initialization eagerly, so a constructed bundle already has its maps and factories
     * in place; failures surface as StarterException from this constructor.
     */
    public DataBundle(File deployRoot, Dm dm) {
        this.fileRoot = deployRoot;
        this.dm = dm;
        initDmRouteRule(dm);
        this.initializeBundle();
    }

    /**
     * 初始化Dm 路由规则
     * @param dm
     */
    private void initDmRouteRule(Dm dm) {
        log.info( dm.getName() + "starting initializing route rule");
        //设置加载的路由规则
        MetaNodeRouter metaNodeLoadRouter = dm.getMetaNodeLoadRouter();
        RouterRules routerRules = metaNodeLoadRouter.getRouterRules();
        List<RouterRule> routerRule = routerRules.getRouterRule();
        // Null rules are skipped. Each remaining rule maps its current node to the child node to
        // load, and a repeated current node keeps the last rule's child because HashMap.put
        // replaces the earlier value.
        routerRule.stream().filter(n -> n != null).forEach(nodeRule -> {
            metaLoadRouting.put(nodeRule.getCurrentNode(),nodeRule.getLoadChildNode());
        });
    }


    private void initializeBundle() {
        // Must run first, because createConfigLoaders stores driver loaders on this loader and
        // loadClass resolves every factory through it.
        classLoader = this.createBundleLoader();
        this.createConfigLoaders();
        // Configurations must exist before initVersions, which links each version to its
        // configuration by config id.
        this.createDataConfigurations();
        this.initVersions();
        // Factories load one by one; the first class that fails throws, and the remaining ones are
        // not attempted.
        this.createExecutorFactory();
        this.createMetaLoader();
        this.createRewriteSqlFactory();
        this.createMenuExecutorFactory();
        this.createCommandParse();
        this.createConnectionFactory();
        this.createFormLoader();

        this.createResultOptionalFactory();
    }

    private void createResultOptionalFactory() {
        String resultOperation = dm.getCapacity().getResultOperationFactory();
        this.resultOperationFactory = this.loadClass(resultOperation);
    }

    private void createFormLoader() {

        String form = dm.getCapacity().getToolLoaderFactory();
        this.toolLoader = this.loadClass(form);
    }

    private void createMenuExecutorFactory() {
        String menuExecutor = dm.getCapacity().getMenuExecutorFactory();
        this.menuExecutorFactory = this.loadClass(menuExecutor);
    }

    /**
     * bundle: deps 下每个 config 的 driver classloader
     */
    private void createConfigLoaders() {
        TypeConfigs configs = dm.getConfigs();
        List<TypeDataConfig> config = configs.getConfig();
        HashMap<String, ClassLoader> driverClassLoader = new HashMap<>(1024);
        // With no configs, no driver loader map is set on the bundle loader and only a warning is
        // logged.
        if (!config.isEmpty()) {
            log.info("dm 存在configs,对driver类进行classloader");
            for (TypeDataConfig dataConfig : config) {
                List<URL> urls = new ArrayList<>();
                try {
                    // Each config's driver jars live in deps/<libraries> under the module root. A
                    // missing directory gives no jars.
                    File driverDir = new File(fileRoot, RP_DEPS + "/" + dataConfig.getLibraries());
                    File[] driverJars = driverDir.listFiles(file -> file.getName().endsWith(".jar"));
                    for (File f : driverJars == null ? new File[0] : driverJars) {
                        urls.add(f.toURI().toURL());
                    }
                    // The parent is the thread's context class loader at construction time, not
                    // the bundle loader.
                    DmsClassLoader driverLoader = new DmsClassLoader(urls.toArray(new URL[0]), Thread.currentThread().getContextClassLoader());
                    // Keyed by config id, the same key createDataConfigurations uses.
                    driverClassLoader.put(dataConfig.getId(), driverLoader);
                } catch (MalformedURLException e) {
                    log.error("driver classloader error");
                }
            }
            // The finished map is handed over in one call, after every config has been tried.
            classLoader.setConfigLoaders(driverClassLoader);
        } else {
            log.warn("dm 不存在configs,无法处理");
        }
    }

    /**
     * bundle: classes
     */
    private DmsClassLoader createBundleLoader() {
        List<URL> urls = new ArrayList<>();
        try {
            // The classes directory comes first, then only the jars directly in deps, if there is
            // one. Per-config subfolders of deps are not included here.
            URL classesUrl = new File(fileRoot, RP_CLASSES).toURI().toURL();
            urls.add(classesUrl);
            File[] commonJars = new File(fileRoot, RP_DEPS).listFiles(file -> file.getName().endsWith(".jar"));
            for (File file : commonJars == null ? new File[0] : commonJars) {
                urls.add(file.toURI().toURL());
            }
        } catch (MalformedURLException e) {
            log.error("DataBundle中类加载异常");
        }
        // Parented to the thread's context class loader as it is during construction.
        return new DmsClassLoader(urls.toArray(new URL[0]), Thread.currentThread().getContextClassLoader());
    }

    /**
     * dm and version
     */
    private void createDataConfigurations() {
        TypeConfigs configs = dm.getConfigs();
        for (TypeDataConfig typeDataConfig : configs.getConfig()) {
            // Only id, bundle and config are set here, so generic stays false and acceptVersions
            // stays null.
            DataConfiguration dataConfig = new DataConfiguration(typeDataConfig.getId())
                    .setBundle(this)
                    .setConfig(typeDataConfig);
            // A repeated config id replaces the earlier configuration.
            dataConfigurationMap.put(typeDataConfig.getId(), dataConfig);
        }
    }

    private void initVersions() {
        List<TypeDbVersion> typeDbVersions = dm.getVersions().getVersion();
        for (TypeDbVersion typeDbVersion : typeDbVersions) {
            DataVersionDefinition dataVersionDefinition =
                    new DataVersionDefinition()
                            .setBundle(this)
                            .setName(typeDbVersion.getName());
            // Links by config id. A version whose config id is, say, mysql gets
            // dataConfigurationMap.get("mysql"), or null when no configuration has that id.
            DataConfiguration configuration = dataConfigurationMap.get(typeDbVersion.getConfig().getId());
            dataVersionDefinition.setConfiguration(configuration);
            dataVersionDefinitionMap.put(typeDbVersion.getName(), dataVersionDefinition);
        }
    }

    /**
     * bundle: connection
     */
    private void createConnectionFactory() {
        String connection = dm.getCapacity().getConnectionFactory();
        this.connectionFactory = this.loadClass(connection);
    }

    /**
     * bundle: executor
     */
    private void createExecutorFactory() {
        String commandExecutor = dm.getCapacity().getCommandExecutorFactory();
        this.executorFactory = this.loadClass(commandExecutor);
    }

    private void createRewriteSqlFactory() {
        String rewriteSql = dm.getCapacity().getRewriteSqlFactory();
        this.rewriteSqlFactory = this.loadClass(rewriteSql);
    }

    /**
     * bundle: command parse
     */
    private void createCommandParse() {
        String parse = dm.getCapacity().getCommandParseFactory();
        this.statementParse = this.loadClass(parse);

    }

    /**
     * bundle: loader
     */
    private void createMetaLoader() {
        String metaLoaderClassName = dm.getCapacity().getMetaLoaderFactory();
        this.metaLoader = this.loadClass(metaLoaderClassName);
    }

    /**
     * Returns the value of the definition's name; ModuleRegistry uses it as the bundle's key.
     */
    public String getDmName() {
        return this.dm.getName().value();
    }

    /**
     * Returns null for a version name the definition does not list.
     */
    public DataVersionDefinition getDataVersionDefinition(String dbVersion) {
        return dataVersionDefinitionMap.get(dbVersion);
    }

    /**
     * Resolves the class through the bundle loader and creates it with its no-argument
     * constructor. The cast is unchecked, so a class of the wrong type fails with
     * ClassCastException where the result is assigned to a factory field, not here.
     */
    private <T> T loadClass(@NotNull String className) {
        Class<?> clazz = null;
        try {
            clazz = classLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            throw new StarterException("Can not load class " + className, e);
        }
        Object instance;
        try {
            instance = clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new StarterException("Can not call newInstance on " + className, e);
        }
        return (T) instance;
    }

    /**
     * 更换driver版本，加入对应Thread中
     */
    public void updateDriverVersion(String driverVersion) {
        // Tells the bundle loader which driver version is current, then makes that version's
        // config loader the calling thread's context class loader; other threads keep theirs.
        this.getClassLoader().setDmsDriverVersion(driverVersion);
        // The equals check skips the swap when the thread already uses that loader.
        if (!Thread.currentThread().getContextClassLoader().equals(this.getClassLoader().getConfigLoader(driverVersion))) {
            log.info("将改版本的classLoader加入到 mainThread中");
            Thread.currentThread().setContextClassLoader(this.getClassLoader().getConfigLoader(driverVersion));
        }
    }

    public File getFileRoot() {
        return fileRoot;
    }

    public String getStatementGeneratorFilePath() {
        return statementGeneratorFilePath;
    }

    public Dm getDm() {
        return dm;
    }

    public Map<String, String> getMetaLoadRouting() {
        return metaLoadRouting;
    }

    public DmsClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Returns the live map, not a copy, so callers' changes reach the bundle;
     * getDataVersionDefinitionMap and getMetaLoadRouting behave the same way.
     */
    public TreeMap<String, DataConfiguration> getDataConfigurationMap() {
        return dataConfigurationMap;
    }

    public TreeMap<String, DataVersionDefinition> getDataVersionDefinitionMap() {
        return dataVersionDefinitionMap;
    }

    public ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    public ExecutorFactory getExecutorFactory() {
        return executorFactory;
    }

    public MetaLoaderFactory getMetaLoader() {
        return metaLoader;
    }

    public RewriteSqlFactory getRewriteSqlFactory() {
        return rewriteSqlFactory;
    }

    public CommandParseFactory getStatementParse() {
        return statementParse;
    }

    public MenuExecutorFactory getMenuExecutorFactory() {
        return menuExecutorFactory;
    }

    public ToolLoaderFactory getToolLoader() {
        return toolLoader;
    }

    public ResultOperationFactory getResultOperationFactory() {
        return resultOperationFactory;
    }

    public void setStatementGeneratorFilePath(final String statementGeneratorFilePath) {
        this.statementGeneratorFilePath = statementGeneratorFilePath;
    }
}
