package org.cyberix.ems.web.server.command.system.commander;

import static org.cyberix.ems.web.server.GuiClientSupport.send;
import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.AuthObj;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.UserInterface;
import org.cyberix.ems.web.common.command.FileFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.system.function.FileEditFunction;
import org.cyberix.ems.web.common.command.RoleFunction;
import org.cyberix.ems.web.common.file.EditFileType;
import org.cyberix.ems.web.common.obj.FileDescriptor;
import org.cyberix.ems.web.common.module.system.function.UserProfileListFunction;
import org.cyberix.ems.web.common.EditParam;
import org.cyberix.ems.web.common.monitor.MonitorFunction;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.user.AuthFunction;
import org.cyberix.ems.web.common.user.EditUserFunction;
import org.cyberix.ems.web.common.userProfile.ListUserProfileParam;
import org.cyberix.ems.web.common.userProfile.UserProfileObj;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.ParamsStorage;
import org.cyberix.ems.web.server.example.ExampleClient;
import org.cyberix.ems.web.server.module.pon.gpon.ma4000.Ma4000VersionParser;
import org.cyberix.ems.web.server.tools.FileTools;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

/**
 * System jobs of the GUI: users added and logged in with their own role, a profile list read
 * back at the next login, the file list of a folder, a file read, saved or deleted only in the
 * folder of the request and imported only from the upload folder, the move of an uploaded file
 * only, the archive of the EMS logs and the checks and report of a monitor.
 */
class UsersFilesMonitorsJobTest {
  private static final String ROLE = "h4-role";
  private static final String[] USERS = {"h4-user-1", "h4-user-2"};

  @TempDir
  static Path webFiles;

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      DbTestSupport.delete("DELETE FROM USER_PROFILE WHERE param_name = ?", "h4-list");
      DbTestSupport.delete("DELETE FROM CYBERIX_USERS_TABLE WHERE uname IN (?, ?)", (Object[]) USERS);
      DbTestSupport.delete("DELETE FROM ROLES WHERE name = ?", ROLE);
    } finally {
      GuiClientSupport.stop();
    }
  }

  private static AuthObj login(String name, String password) throws Exception {
    Command login = new Command("AUTH_USER", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
    login.setFunction(new AuthFunction(name, password, UserInterface.GUI, true));
    Response response = GuiClientSupport.send(login);
    assertTrue(!response.hasError(), name + ": " + response.getException());
    return response.get(0);
  }

  @Test
  void addedUsersLogInWithTheirRoleAndKeepTheirProfileList() throws Exception {
    Role role = new Role();
    role.setName(ROLE);
    RoleFunction roleFunction = new RoleFunction();
    roleFunction.setRole(role);
    sendOk("SAVE_ROLE", roleFunction);
    Collection<Role> roles = sendOk("GET_ROLE_LIST", null).get(0);
    Role saved = roles.stream().filter(r -> ROLE.equals(r.getName())).findFirst().orElseThrow();
    for (String name : USERS) {
      User user = new User(saved);
      user.setName(name);
      user.setPassword(name + "-pw");
      user.setExpireDate(new Date(System.currentTimeMillis() + 86_400_000L));
      EditUserFunction add = new EditUserFunction();
      add.setNewUser(user);
      sendOk("ADD_USER", add);
      if (name.equals(USERS[0])) {
        assertTrue(send("ADD_USER", add).hasError(), "the same user added twice");
      }
    }
    AuthObj second = login(USERS[1], USERS[1] + "-pw");
    assertEquals(ROLE, second.getUser().getRole().getName());

    AuthObj first = login(USERS[0], USERS[0] + "-pw");
    assertEquals(ROLE, first.getUser().getRole().getName());
    UserProfileListFunction list = new UserProfileListFunction();
    list.setKey("h4-list");
    list.setValues(List.of("1", "2", "3"));
    Command set = new Command("SET_USER_PROFILES_LIST", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, first.getSessionId());
    set.setFunction(list);
    assertTrue(!GuiClientSupport.send(set).hasError());
    Command logout = new Command("LOCK_GUI_USER", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, first.getSessionId());
    GuiClientSupport.send(logout);
    AuthObj again = login(USERS[0], USERS[0] + "-pw");
    assertEquals(List.of("1", "2", "3"), again.getUserProfile().getParam("h4-list").getValue());

    UserProfileObj profile = again.getUserProfile();
    ((ListUserProfileParam) profile.getParam("h4-list")).setValue(new ArrayList<>(List.of("4", "5")));
    Function save = new Function();
    save.setObject(profile);
    Command saveProfile = new Command("SET_USER_PROFILES", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, again.getSessionId());
    saveProfile.setFunction(save);
    assertTrue(!GuiClientSupport.send(saveProfile).hasError());
    GuiClientSupport.send(new Command("LOCK_GUI_USER", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, again.getSessionId()));
    assertEquals(List.of("4", "5"), login(USERS[0], USERS[0] + "-pw").getUserProfile().getParam("h4-list").getValue());
  }

  @Test
  void fileListHoldsTheFilesOfTheType() throws Exception {
    FileEditFunction function = new FileEditFunction();
    function.setFileType(EditFileType.XML_SHORT);
    function.setDirPath("conf");
    Collection<FileDescriptor> files = sendOk("GET_FILE_LIST", function).get(0);
    assertTrue(files.stream().anyMatch(f -> f.getFileName().endsWith("monitors.xml")), "files: " + files);
    assertTrue(files.stream().noneMatch(f -> f.getFileName().endsWith(".txt")), "files: " + files);
  }

  @Test
  void fileOutsideTheFolderOfTheRequestIsNeitherImportedNorReadNorSavedNorDeleted() throws Exception {
    Path outside = Files.writeString(Files.createTempFile(Path.of("target"), "kept", ".xml"), "kept");
    Path upload = Files.createTempFile(Path.of(FileTools.getTmpDir()), "copyfile_", ".tmp");
    Path edit = webFiles.resolve("edit");
    FileEditFunction function = new FileEditFunction();
    function.setDirPath(edit.toString());
    function.setFilePath("in.xml");
    function.setTmpFilePath(outside.toString());
    assertTrue(send("IMPORT_FILE", function).hasError());
    function.setTmpFilePath(upload.toString());
    sendOk("IMPORT_FILE", function);
    function.setFile(edit.resolve("in.xml").toFile());
    function.setDescription("saved");
    sendOk("SAVE_FILE", function);
    assertEquals("saved", sendOk("GET_FILE_TEXT", function).get(0));
    sendOk("DELETE_FILE", function);
    function.setFile(outside.toFile());
    for (String action : new String[] {"GET_FILE_TEXT", "SAVE_FILE", "DELETE_FILE"}) {
      assertTrue(send(action, function).hasError(), action);
    }
    assertEquals("kept", Files.readString(outside));
    Files.delete(outside);
    Files.delete(upload);
  }

  @Test
  void moveTakesOnlyAFileFromTheUploadFolder() throws Exception {
    Path outside = Files.createTempFile(Path.of("target"), "kept", ".txt");
    Path target = webFiles.resolve("moved.txt");
    FileFunction move = new FileFunction();
    move.setEmsTmpFileName(outside.toString());
    move.setFileName(target.toString());
    assertTrue(send("MOVE_FILE", move).hasError());
    assertTrue(Files.exists(outside) && !Files.exists(target));
    move.setEmsTmpFileName(Files.createTempFile(Path.of(FileTools.getTmpDir()), "copyfile_", ".tmp").toString());
    sendOk("MOVE_FILE", move);
    assertTrue(Files.exists(target));
    Files.delete(outside);
  }

  @Test
  void logArchiveHoldsTheServerLog() throws Exception {
    Server.getInstance().getModule("system").updateParams(Map.of("web.files.dir", webFiles.toString()));
    sendOk("GET_EMS_LOG_FILES", null);
    File[] archives = null;
    long until = System.currentTimeMillis() + 20_000;
    while ((archives == null || archives.length == 0) && System.currentTimeMillis() < until) {
      Thread.sleep(300);
      archives = webFiles.toFile().listFiles((dir, name) -> name.matches("ems_logs_\\d+\\.tar\\.gz"));
    }
    assertTrue(archives != null && archives.length == 1);
    Thread.sleep(1000);
    Process tar = new ProcessBuilder("tar", "-tzf", archives[0].getPath()).redirectErrorStream(true).start();
    String listing = new String(tar.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(listing.contains("server.log"), listing);
  }

  @Test
  void monitorRefusesAValueAgainstItsRegexpAndReportsItsLastRun() throws Exception {
    Collection<MonitorInfo> monitors = sendOk("GET_MONITORS", null).get(0);
    MonitorInfo cleaner = monitors.stream().filter(m -> "SyslogCleanerMonitor".equals(m.getJobName())).findFirst().orElseThrow();
    String stored = ParamsStorage.getParamValue("SyslogCleanerMonitor", "date_period");
    MonitorFunction change = new MonitorFunction();
    change.setMonitorInfo(cleaner);
    change.setMonitorParams(List.of(new EditParam<>("date_period", "10", "abc")));
    assertTrue(send("CHANGE_MONITOR_PARAMS", change).hasError());
    assertEquals(stored, ParamsStorage.getParamValue("SyslogCleanerMonitor", "date_period"));

    MonitorInfo expire = monitors.stream().filter(m -> "AccountExpireMonitor".equals(m.getJobName())).findFirst().orElseThrow();
    BlockingQueue<String> runs = new ArrayBlockingQueue<>(10);
    Server.getInstance().getMonitorManager().getScheduler().addGlobalJobListener(new JobListener() {
      public String getName() {
        return "h4";
      }

      public void jobToBeExecuted(JobExecutionContext context) {
      }

      public void jobExecutionVetoed(JobExecutionContext context) {
      }

      public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
        runs.add(context.getJobDetail().getName());
      }
    });
    sendOk("START_MONITOR", null, expire);
    assertEquals("AccountExpireMonitor", runs.poll(10, TimeUnit.SECONDS));
    MonitorFunction additional = new MonitorFunction();
    additional.setMonitorInfo(expire);
    String info = sendOk("GET_MONITOR_ADDITIONAL", additional).get(0);
    assertTrue(info.contains("name = AccountExpireMonitor"), info);
  }

  @Test
  void ma4000VersionParserSampleRuns() {
    assertDoesNotThrow(() -> Ma4000VersionParser.main(new String[0]));
  }
}
