/*
 * Runs the EMS server as one instance. main sets the module home, runs the licence check, calls
 * start() and then blocks in await. start() brings the parts up in a fixed order: settings,
 * licences, database, element descriptions, modules through their life-cycle steps, data,
 * background handlers, monitors, the GUI listener and metrics. clear() stops serving and releases
 * the latch main waits on. close() calls clear() and then stops the handlers, registered threads,
 * cluster member and database. Module failures are collected as text, and only a mandatory module
 * aborts the start.
 */
package org.cyberix.ems.web.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.HonestGroup;
import org.cyberix.ems.web.common.Passport;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.PDUAlertDispatcher;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.alert.TrapOids;
import org.cyberix.ems.web.server.alert.reporter.AlertReporter;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.binding.ServerObjectBinderFactory;
import org.cyberix.ems.web.server.cluster.ClusterMembershipListener;
import org.cyberix.ems.web.server.cluster.events.EmsEventsReliableListener;
import org.cyberix.ems.web.server.cluster.events.handling.ServerEventProcessingChain;
import org.cyberix.ems.web.server.cluster.events.service.ClusterEventsService;
import org.cyberix.ems.web.server.command.AdditionalCommandManager;
import org.cyberix.ems.web.server.command.ObjectHandlerManager;
import org.cyberix.ems.web.server.command.system.ServerTreeChecker;
import org.cyberix.ems.web.server.data.AutoSyncHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.data.UsersContainer;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.DomainStorage;
import org.cyberix.ems.web.server.db.access.AccessObjStoreHandler;
import org.cyberix.ems.web.server.db.dyntunnels.DynTunnelStoreHandler;
import org.cyberix.ems.web.server.db.geo.GeoObjStoreHandler;
import org.cyberix.ems.web.server.db.profiles.MySqlPersonalEntityStorage;
import org.cyberix.ems.web.server.db.profiles.PersonalEntityStorage;
import org.cyberix.ems.web.server.file.FileSaveManager;
import org.cyberix.ems.web.server.file.LicParser;
import org.cyberix.ems.web.server.licence.WipsWidsLicenceManager;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.pcrf.PcrfApi;
import org.cyberix.ems.web.server.module.pcrf.PcrfNotifier;
import org.cyberix.ems.web.server.module.pcrf.PcrfNotifierImpl;
import org.cyberix.ems.web.server.module.ping.AvailableDevicePing;
import org.cyberix.ems.web.server.monitor.MonitorManager;
import org.cyberix.ems.web.server.monitor.monitors.termo.StockOLTTermoQueue;
import org.cyberix.ems.web.server.prometheus.MetricsExports;
import org.cyberix.ems.web.server.prometheus.PrometheusServer;
import org.cyberix.ems.web.server.prometheus.collectors.DeviceTypeCountCollector;
import org.cyberix.ems.web.server.session.CheckSessionsTask;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.socket.AGuiListener;
import org.cyberix.ems.web.server.socket.SocketHandlersPool;
import org.cyberix.ems.web.server.socket.v2.ArmHandlerFactory;
import org.cyberix.ems.web.server.socket.v2.Listener;
import org.cyberix.ems.web.server.socket.v4.ArmHandlerFactory4v;
import org.cyberix.ems.web.server.socket.v4.Listener4v;
import org.cyberix.ems.web.server.stat.JavaServerManager;
import org.cyberix.ems.web.server.statistic.EmsStatistic;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.config.ConfigManager;
import org.cyberix.ems.web.server.tools.config.ConfigManagerImpl;
import org.cyberix.ems.web.server.user.ActionStaXParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.google.inject.AbstractModule;
import com.hazelcast.config.Config;
import com.hazelcast.config.JoinConfig;
import com.hazelcast.config.NetworkConfig;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.internal.json.JsonObject;
import com.hazelcast.topic.ITopic;
import com.google.inject.util.Modules;

/**
 * EMS сервер: запуск, состояние и остановка всех частей.
 */
public class Server {

  /** Server version shown to the GUI. */
  public static final String VERSION = "1.0";
  /** GUI socket port (config.txt). */
  public static final String GUI_PORT = "gui.port";
  /** GUI socket read timeout in ms (config.txt). */
  public static final String GUI_TIMEOUT = "gui.timeout";
  /** Size of the GUI socket handler pool (config.txt). */
  public static final String GUI_POOL_SIZE = "gui.poolSize";
  /** List of the server modules, relative to the module home. */
  public static final String MODULES_FILE_NAME = "conf/modules.xml";
  /** Element descriptions, relative to the module home. */
  public static final String ELEMENTS_FILE_NAME = "conf/elements.xml";
  /** Action tree of the system module, relative to the module home. */
  public static final String SYSTEM_ACTION_FILE_NAME = "conf/system_action.xml";
  /** OLT temperature monitor description (device types), relative to the module home. */
  public static final String TERMO_MONITOR_FILE_NAME = "conf/termoMonitor.xml";
  /** Licence descriptions directory, relative to the module home. */
  public static final String LICENCE_DIR = "conf/licence";
  /** Reliable topic of the EMS cluster events. */
  public static final String EVENTS_TOPIC = "emsEvents";
  /** Period of the Java memory samples (ms). */
  public static final long JAVA_STAT_PERIOD_MS = 60_000;
  /** Period of the device count metrics (ems.device.count, ms). */
  public static final long DEVICE_COUNT_PERIOD_MS = 60_000;

  /**
   * volatile is needed for the double-checked locking in getInstance, so another thread never sees
   * a reference to a half-built Server.
   */
  private static volatile Server instance;

  /**
   * Insertion order follows modules.xml, so every life-cycle step and the Guice override list see
   * the modules in file order. Iteration must hold the map's lock, which is why getModules and
   * getAllModulesName copy under it.
   */
  private final Map<String, ServerModule> modules = Collections.synchronizedMap(new LinkedHashMap<>());
  /**
   * Copy-on-write lets addThread run while close() is iterating for interrupt and join.
   */
  private final List<Thread> threads = new CopyOnWriteArrayList<>();
  /**
   * Written by runStep and read by getModulesErrors, always under its own lock.
   */
  private final StringBuilder modulesErrors = new StringBuilder();
  /**
   * Counted down once by clear(); this is what lets main's await return.
   */
  private final CountDownLatch stopLatch = new CountDownLatch(1);
  private volatile boolean running = false;
  private ConfigManager configTxt;
  private ServerConfig config;
  private ObjectHandlerManager objectHandlerManager;
  private ServerObjectBinderFactory serverObjectBinderFactory;
  private MonitorManager monitorManager;
  private AGuiListener guiListener;
  /**
   * Holds a topic-less service, so callers get an object even without the Cluster module;
   * startCluster replaces it.
   */
  private ClusterEventsService clusterEventsService = new ClusterEventsService(null);
  private HazelcastInstance hazelcast;
  /**
   * Filled by loadSystemConfig and later read by startCluster. It stays empty when the file is
   * absent, so every cluster setting then takes its default.
   */
  private final Properties systemConfig = new Properties();
  /**
   * Created in start() as a daemon, so it never keeps the JVM alive. clear() cancels it.
   */
  private Timer timer;

  /**
   * Only builds the instance: nothing is started here (see {@link #start()}).
   */
  private Server() {
  }

  public static Server getInstance() {
    if (instance == null) {
      // The second null check inside the lock keeps two racing first callers from building two
      // instances.
      synchronized (Server.class) {
        if (instance == null) {
          instance = new Server();
        }
      }
    }
    return instance;
  }

  /**
   * Запуск сервера.
   *
   * @param args the module home (optional; otherwise -Dmodule.home or {@link Par#MODULE_HOME})
   */
  public static void main(String[] args) {
    // The first argument wins, then -Dmodule.home, then the current Par value. The result is
    // written back to the system property so later readers of module.home agree.
    Par.MODULE_HOME = args.length > 0 ? args[0] : System.getProperty("module.home", Par.MODULE_HOME);
    System.setProperty("module.home", Par.MODULE_HOME);
    // The hook is registered before the licence check, so it is already in place for each
    // System.exit below.
    Runtime.getRuntime().addShutdownHook(new ServerShutdownHook());

    StringBuilder message = new StringBuilder();
    ILManager licence = new LManagerTrial();
    // A failed check exits with EX_CONFIG before any part starts. The reason is appended in
    // parentheses only when the check filled it.
    if (!licence.process(message)) {
      String text = "Licence check failed: no valid licence files under " + Par.MODULE_HOME + "/" + LICENCE_DIR
        + (message.length() > 0 ? " (" + message + ")" : "");
      LogWriter.l.error(text);
      System.err.println(text);
      System.exit(ServerExits.EX_CONFIG);
    }
    Server server = getInstance();
    try {
      server.start();
    } catch (CyberixException e) {
      LogWriter.l.error("Server start error (configuration)", e);
      System.exit(ServerExits.EX_CONFIG);
    } catch (Throwable t) {
      LogWriter.l.error("Server start error", t);
      System.exit(ServerExits.EX_SOFTWARE);
    }
    // Returns only after clear(), either directly or through close(), counts the latch down.
    server.await();
  }

  /**
   * Starts every part of the server. The licence check has run before.
   */
  public synchronized void start() throws CyberixException {
    LogWriter.l.info("Start EMS server. MODULE_HOME = '%s'", Par.MODULE_HOME);
    // 1. settings
    Par.startTime = System.currentTimeMillis();
    CPar.SERVER_START_DATE = new Date(Par.startTime);
    CPar.SERVER_VERSION = VERSION;
    CPar.SOCKET_VERSION = Par.SOCKET_VERSION;
    // config.txt is read first because ServerConfig, the database parameters and the GUI listener
    // settings all come from it.
    configTxt = new ConfigManagerImpl(FileTools.createFileName(Par.MODULE_HOME, "conf/" + Par.CONFIG_FILE_NAME));
    config = new ServerConfig(configTxt);
    // Must come before startCluster, which reads its settings from system-config.
    loadSystemConfig();

    // 2. licence descriptions
    loadLicences();

    // 3. DB
    ConnectionsDB.getInstance().init(configTxt.getDbPars());

    // 4. element descriptions
    ElementsLoader.load(FileTools.createFileName(Par.MODULE_HOME, ELEMENTS_FILE_NAME));

    // 5. modules
    loadModules(FileTools.createFileName(Par.MODULE_HOME, MODULES_FILE_NAME));
    if (getModule("system") == null) {
      throw new MessageException("The system module is not in " + MODULES_FILE_NAME);
    }
    ((SystemConfig) getModule("system").getConfig()).setPassport(CCons.HG_MANAGER.getPassports());
    if (hasModule("Cluster")) {
      // The cluster starts before any module step runs, so clusterEventsService already holds the
      // real topic during initDb and later steps.
      startCluster();
    }
    // createRootModule copies the module list, so this needs loadModules to have run.
    serverObjectBinderFactory = new ServerObjectBinderFactory(createRootModule());
    objectHandlerManager = new ObjectHandlerManager();
    // Each step runs across all modules before the next step begins. With modules A and B the
    // order is initDb A, initDb B, validate A, validate B, and so on. A non-mandatory module that
    // failed one step still gets the later ones.
    for (ServerModule module : getModules()) {
      runStep(module, "initDb");
    }
    for (ServerModule module : getModules()) {
      runStep(module, "validate");
    }
    for (ServerModule module : getModules()) {
      runStep(module, "init2");
    }
    for (ServerModule module : getModules()) {
      runStep(module, "checkDb");
    }

    // 6. data
    DomainStorage.fixDomainTree(DomainStorage.loadDomainTree(LogWriter.l, true), LogWriter.l);
    UsersContainer.getInstance();
    TreeContainer.getInstance().reloadTreeFromDatabase(null, "Server start");
    TrapOids.init();
    // The OLT temperature device types load only when their optional file exists; the same holds
    // for the system action tree below.
    if (new File(FileTools.createFileName(Par.MODULE_HOME, TERMO_MONITOR_FILE_NAME)).isFile()) {
      StockOLTTermoQueue.loadTermoDevTypes();
    }
    String actionFile = FileTools.createFileName(Par.MODULE_HOME, SYSTEM_ACTION_FILE_NAME);
    if (new File(actionFile).isFile()) {
      new ActionStaXParser().parse("system", actionFile, "system", LogWriter.l);
    }

    // 7. background handlers
    AlertDispatcher.getInstance().startHandler();
    AlertReporter.getInstance().startHandler();
    ServerAlertSubscriber.getInstance().startHandler();
    AdditionalCommandManager.getInstance().startHandler();
    GeoObjStoreHandler.getInstance().startHandler();
    AccessObjStoreHandler.getInstance().startHandler();
    DynTunnelStoreHandler.getInstance().startHandler();
    LogsDispatcher.getInstance().startHandler();
    AsyncProcessManager.getInstance().start();
    FileSaveManager.getInstance().start();
    // Merges every module's device-change checkers into the session manager's checker collection
    // before sessions start being checked.
    for (ServerModule module : getModules()) {
      UserSessionManager.getInstance().getGuiAlertCheckerList().putAll(module.getChangeDeviceCheckers());
    }
    AutoSyncHandler.getInstance().startHandler();
    timer = new Timer("ServerTimer", true);
    // Session checks start 5 s after start and repeat every 5 s on the daemon timer.
    timer.schedule(new CheckSessionsTask(), 5000, 5000);
    SnmpEngine.getInstance().start();
    PDUAlertDispatcher.getInstance().start();
    AvailableDevicePing.start();

    // 8. modules start, object handlers
    for (ServerModule module : getModules()) {
      // Module start runs only after the handlers, the SNMP engine and the alert dispatchers above
      // are running.
      runStep(module, "start");
    }

    // 9. monitors
    monitorManager = new MonitorManager();
    monitorManager.init();
    monitorManager.start();

    // 10. GUI listener, metrics
    startGuiListener();
    // MODULE_MANAGER holds the same names as modules, because loadModules adds each module to
    // both.
    if (CCons.MODULE_MANAGER.contain("Cluster")) {
      timer.schedule(new ServerTreeChecker(), ServerTreeChecker.START_DELAY_MS, ServerTreeChecker.PERIOD_MS);
    }
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        Runtime rt = Runtime.getRuntime();
        // Shifting right by 20 turns bytes into MiB; for example 2147483648 >> 20 = 2048.
        JavaServerManager.getInstance().addInfo(rt.maxMemory() >> 20, rt.totalMemory() >> 20, rt.freeMemory() >> 20,
          rt.availableProcessors());
      }
    }, 0, JAVA_STAT_PERIOD_MS);
    MetricsExports.initialize();
    timer.schedule(new DeviceTypeCountCollector.Refresher(), 0, DEVICE_COUNT_PERIOD_MS);
    PrometheusServer.start();
    EmsStatistic.getInstance().startMonitoring();

    // 11. running
    running = true;
    Par.working = true;
    LogsInfo log = new LogsInfo(null, null, LogsMode.EMS_SERVER, LogsFunction.START);
    LogsDispatcher.getInstance().publish(log);
    LogWriter.l.info("EMS server started. %s", getEmsServerInfo());
  }

  /**
   * An absent file leaves systemConfig empty and the CPar values untouched. Read errors are only
   * logged, so the start goes on with whatever was loaded.
   */
  private void loadSystemConfig() {
    File file = new File(FileTools.createFileName(Par.MODULE_HOME, "conf/" + Par.SYSTEM_CONFIG_FILE_NAME));
    if (!file.isFile()) {
      return;
    }
    Properties props = systemConfig;
    try (InputStream in = new FileInputStream(file)) {
      props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
      // Without the key, the current CPar value is kept as the default.
      CPar.EMS_SERVICE_ID = props.getProperty("ems.service.id", CPar.EMS_SERVICE_ID);
      // Only "true", in any case, enables SSO; a missing or other value gives false.
      CPar.ssoEnabled = Boolean.parseBoolean(props.getProperty("sso.enabled", "false"));
      String adapterConfig = props.getProperty("sso.keycloak.adapterConfig");
      if (adapterConfig != null) {
        // The adapter config path is taken relative to the module home.
        CPar.ssoKeycloakAdapterConfig = FileTools.createFileName(Par.MODULE_HOME, adapterConfig);
      }
    } catch (Exception e) {
      LogWriter.l.error("system config read error. file = " + file, e);
    }
  }

  private void loadLicences() {
    // listFiles returns null when the directory is missing or unreadable. Only names ending in
    // ".xml" are parsed.
    File[] files = new File(FileTools.createFileName(Par.MODULE_HOME, LICENCE_DIR))
      .listFiles((dir, name) -> name.endsWith(".xml"));
    CopyOnWriteArrayList<HonestGroup> groups = new CopyOnWriteArrayList<>();
    if (files != null) {
      LicParser parser = new LicParser();
      for (File file : files) {
        CyberixPair<Passport, Collection<HonestGroup>> pair = parser.parse2(file.getPath());
        // A null result skips the file. Passports are added per file, and all groups are gathered
        // before being set at once.
        if (pair != null) {
          CCons.HG_MANAGER.addPassport(pair.getParam1());
          groups.addAll(pair.getParam2());
        }
      }
    }
    // Runs even when no file was read, so an empty group list is set in that case.
    CCons.HG_MANAGER.setHonestGroups(groups);
    WipsWidsLicenceManager.getInstance().init(groups);
  }

  /**
   * Joins the EMS cluster (Cluster module): a Hazelcast member on this node with the reliable topic
   * of EMS events. system-config.txt: cluster.port, cluster.interface, cluster.members (comma list).
   */
  private void startCluster() {
    Config cfg = new Config();
    // The cluster name defaults to "ems", and members join only with the same name.
    cfg.setClusterName(systemConfig.getProperty("cluster.name", "ems"));
    NetworkConfig network = cfg.getNetworkConfig();
    // A non-numeric cluster.port throws NumberFormatException out of start, which main reports
    // with EX_SOFTWARE.
    network.setPort(Integer.parseInt(systemConfig.getProperty("cluster.port", "5701")));
    String iface = systemConfig.getProperty("cluster.interface");
    if (iface != null) {
      network.getInterfaces().setEnabled(true).addInterface(iface);
    }
    JoinConfig join = network.getJoin();
    // Multicast discovery is off, so members are found only through the TCP/IP list below.
    join.getMulticastConfig().setEnabled(false);
    join.getTcpIpConfig().setEnabled(true);
    for (String member : systemConfig.getProperty("cluster.members", "127.0.0.1").split(",")) {
      join.getTcpIpConfig().addMember(member.trim());
    }
    hazelcast = Hazelcast.newHazelcastInstance(cfg);
    hazelcast.getCluster().addMembershipListener(new ClusterMembershipListener());
    ITopic<JsonObject> topic = hazelcast.getReliableTopic(EVENTS_TOPIC);
    topic.addMessageListener(new EmsEventsReliableListener(new ServerEventProcessingChain()));
    // The service is replaced only after the listener is registered, so events published through
    // it are also received on this node.
    clusterEventsService = new ClusterEventsService(topic);
  }

  /**
   * Reads modules.xml: {@code <modules><module name=".." class=".." monitors=".."/></modules>}; monitors names
   * the module's own monitors file, relative to the module home.
   */
  private void loadModules(String fileName) throws CyberixException {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
      NodeList list = doc.getElementsByTagName("module");
      for (int i = 0; i < list.getLength(); i++) {
        Element e = (Element) list.item(i);
        // Only a literal "false", in any case, skips a module. A missing attribute reads as an
        // empty string and the module loads.
        if ("false".equalsIgnoreCase(e.getAttribute("enabled"))) {
          continue;
        }
        String name = e.getAttribute("name");
        // The class must be a ServerModule with a no-argument constructor that is accessible here;
        // otherwise the catch below turns the failure into a MessageException.
        ServerModule module = (ServerModule) Class.forName(e.getAttribute("class")).getDeclaredConstructor().newInstance();
        // A name the module sets itself wins, and the name attribute is used only when the module
        // returns null.
        if (module.getName() == null) {
          module.setName(name);
        }
        if (e.hasAttribute("monitors")) {
          module.setMonitorsFile(e.getAttribute("monitors"));
        }
        // A second module with the same name replaces the first but keeps the first one's position
        // in the map's order.
        modules.put(module.getName(), module);
        CCons.MODULE_MANAGER.add(module.getName(), module);
      }
    } catch (Exception e) {
      LogWriter.l.error("modules read error. file = " + fileName, e);
      throw new MessageException("Modules list error: " + fileName + ": " + e.getMessage());
    }
  }

  /**
   * Each ServerModule is a Guice module, so its bindings replace the defaults through
   * Modules.override. For example, a module that binds PcrfNotifier to another class wins over
   * PcrfNotifierImpl.
   */
  private AbstractModule createRootModule() {
    final AbstractModule defaults = new AbstractModule() {
      @Override
      protected void configure() {
        bind(PersonalEntityStorage.class).to(MySqlPersonalEntityStorage.class);
        bind(PcrfApi.class).toInstance(PcrfApi.getInstance());
        bind(PcrfNotifier.class).to(PcrfNotifierImpl.class);
      }
    };
    // The copy is taken now, so a module added after this call is not part of the injector
    // configuration.
    final List<com.google.inject.Module> list = new ArrayList<>(getModules());
    return new AbstractModule() {
      @Override
      protected void configure() {
        install(Modules.override(defaults).with(list));
      }
    };
  }

  /**
   * Runs one life-cycle step of a module; a failure is recorded in {@link #getModulesErrors()}
   * and stops the start when the module is mandatory.
   */
  private void runStep(ServerModule module, String step) throws CyberixException {
    try {
      switch (step) {
        case "initDb" -> module.initDb();
        case "validate" -> module.validate();
        case "init2" -> module.init2();
        case "checkDb" -> module.checkDb();
        // The "start" step reaches this default branch.
        default -> module.start();
      }
    } catch (Exception e) {
      LogWriter.l.error("Module '" + module.getName() + "' " + step + " error", e);
      synchronized (modulesErrors) {
        modulesErrors.append(module.getName()).append(": ").append(step).append(": ")
          .append(e.getMessage()).append('\n');
      }
      // A non-mandatory module's failure is only recorded and logged, and the loop moves on to the
      // next module.
      if (module.isMandatory()) {
        // A CyberixException is rethrown as it is; anything else is wrapped with the module name
        // and step.
        throw e instanceof CyberixException ? (CyberixException) e
          : new MessageException("Module '" + module.getName() + "' " + step + " error: " + e.getMessage());
      }
    }
  }

  private void startGuiListener() throws CyberixException {
    // The defaults are port 8890, a 60000 ms read timeout and a pool of 100 handlers.
    int port = configTxt.getInt(GUI_PORT, 8890);
    int timeout = configTxt.getInt(GUI_TIMEOUT, 60000);
    int poolSize = configTxt.getInt(GUI_POOL_SIZE, 100);
    try {
      // Socket version 4 selects the v4 listener and handler factory; any other version uses the
      // v2 ones.
      if (Par.SOCKET_VERSION == 4) {
        guiListener = new Listener4v("GuiListener4v");
        guiListener.init(new SocketHandlersPool("ArmHandler4v", new ArmHandlerFactory4v(), poolSize), timeout, port, null);
      } else {
        guiListener = new Listener("GuiListener");
        guiListener.init(new SocketHandlersPool("ArmHandler", new ArmHandlerFactory(), poolSize), timeout, port, null);
      }
    } catch (CyberixException e) {
      throw e;
    } catch (Exception e) {
      // The port goes into the message so a bind failure names the port that was tried.
      throw new MessageException("GUI listener error: port " + port + ": " + e.getMessage());
    }
    // Runs only after init has succeeded.
    guiListener.start();
  }

  /** Blocks the calling thread until {@link #close()} or {@link #clear()}. */
  public void await() {
    try {
      stopLatch.await();
    } catch (InterruptedException e) {
      // The interrupt flag is restored and await returns without the latch having been released.
      Thread.currentThread().interrupt();
    }
  }

  public ServerModule getModule(String name) {
    return modules.get(name);
  }

  public boolean hasModule(String name) {
    return modules.containsKey(name);
  }

  public Collection<ServerModule> getModules() {
    // Copying under the map's lock gives callers a list they can iterate while modules change.
    synchronized (modules) {
      return new ArrayList<>(modules.values());
    }
  }

  public Collection<String> getAllModulesName() {
    synchronized (modules) {
      return new ArrayList<>(modules.keySet());
    }
  }

  /**
   * @return the module life-cycle failures, or null when there were none
   */
  public String getModulesErrors() {
    synchronized (modulesErrors) {
      return modulesErrors.length() == 0 ? null : modulesErrors.toString();
    }
  }

  /** Names of the loaded modules, sent to the GUI. */
  public ArrayList<String> getGuiModuleList() {
    // Copies a second time because the GUI side needs an ArrayList.
    return new ArrayList<>(getAllModulesName());
  }

  public ObjectHandlerManager getObjectHandlerManager() {
    return objectHandlerManager;
  }

  public ServerObjectBinderFactory getServerObjectBinderFactory() {
    return serverObjectBinderFactory;
  }

  public MonitorManager getMonitorManager() {
    return monitorManager;
  }

  public AGuiListener getGuiListener() {
    return guiListener;
  }

  public ClusterEventsService getClusterEventsService() {
    return clusterEventsService;
  }

  public ServerConfig getConfig() {
    return config;
  }

  public ConfigManager getConfigTxt() {
    return configTxt;
  }

  public boolean isRunning() {
    return running;
  }

  public boolean isSyncDeviceAfterAddOrConnectOk() {
    return TreeContainer.getInstance().isSyncDeviceAfterAddOrConnectOk();
  }

  public void addThread(Thread thread) {
    threads.add(thread);
  }

  public String getEmsServerInfo() {
    StringBuilder sb = new StringBuilder(256);
    Runtime rt = Runtime.getRuntime();
    sb.append("EMS server ").append(VERSION).append(", running=").append(running)
      .append(", started ").append(new Date(Par.startTime))
      .append(", modules=").append(getAllModulesName())
      .append(", memory used/max=").append((rt.totalMemory() - rt.freeMemory()) >> 20).append('/')
      .append(rt.maxMemory() >> 20).append(" MB")
      .append(", threads=").append(Thread.activeCount());
    String errors = getModulesErrors();
    if (errors != null) {
      sb.append(", module errors: ").append(errors);
    }
    return sb.toString();
  }

  public void fillEmsServerInfo(Logger logger) {
    logger.info("%s", getEmsServerInfo());
    // Listener statistics are added only once the GUI listener has been created.
    if (guiListener != null) {
      guiListener.fillStatisticsInfo(logger);
    }
  }

  /**
   * Stops the server's work: GUI listener, modules and background handlers. Called when the
   * licence check fails while running.
   */
  public void clear() {
    LogWriter.l.error("EMS server clear: stop serving.");
    // running turns false first, so isRunning reports the stop before any part is closed.
    running = false;
    Par.working = false;
    if (guiListener != null) {
      guiListener.close();
    }
    for (ServerModule module : getModules()) {
      try {
        // Each close failure is logged and skipped, so every module still gets its close call.
        module.close();
      } catch (Exception e) {
        LogWriter.l.error("Module '" + module.getName() + "' close error", e);
      }
    }
    if (monitorManager != null) {
      monitorManager.close();
    }
    if (timer != null) {
      // Cancelling stops the session checks, the memory samples, the device count refresh and the
      // tree checker.
      timer.cancel();
    }
    // Releases the main thread blocked in await.
    stopLatch.countDown();
  }

  /**
   * Orderly stop of every part.
   */
  public void close() {
    clear();
    AvailableDevicePing.getInstance().closing();
    PDUAlertDispatcher.getInstance().stop();
    SnmpEngine.getInstance().stop();
    AsyncProcessManager.getInstance().stop();
    FileSaveManager.getInstance().close();
    AdditionalCommandManager.getInstance().stopHandler();
    AutoSyncHandler.getInstance().stopHandler();
    GeoObjStoreHandler.getInstance().stopHandler();
    AccessObjStoreHandler.getInstance().stopHandler();
    DynTunnelStoreHandler.getInstance().stopHandler();
    ServerAlertSubscriber.getInstance().stopHandler();
    AlertReporter.getInstance().stopHandler();
    AlertDispatcher.getInstance().stopHandler();
    LogsDispatcher.getInstance().stopHandler();
    PrometheusServer.stop();
    // All threads are interrupted first and then joined, so they wind down together. Each join
    // waits at most 5 s.
    for (Thread thread : threads) {
      thread.interrupt();
    }
    for (Thread thread : threads) {
      try {
        thread.join(5000);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    // The cluster member and then the database go last, after the handlers and threads that may
    // still use them.
    if (hazelcast != null) {
      hazelcast.shutdown();
    }
    ConnectionsDB.getInstance().destroy();
  }
}
