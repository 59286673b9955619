package org.cyberix.ems.web.server.command.system.commander;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.FileFunction;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.module.system.function.ModuleParamsFunction;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.ParamsStorage;
import org.cyberix.ems.web.server.tools.FileTools;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A changed parameter of the system module is stored and applied
 * (SAVE_MODULES_CONFIG); an uploaded tar.bz2 configuration archive is unpacked into the
 * configuration folder under the TFTP root (EXPORT_CONFIG).
 */
class ServerSettingsCommandTest {
  @TempDir
  static Path tftpRoot;

  private static String oldSupportMail;

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
    oldSupportMail = ParamsStorage.getParamValue("system", SystemConfig.PAR_SUPPORT_MAIL);
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      if (oldSupportMail == null) {
        DbTestSupport.delete("DELETE FROM PARAMS WHERE par1 = 'system' AND par2 = ?", SystemConfig.PAR_SUPPORT_MAIL);
      } else {
        ParamsStorage.simpleUpdateParam("system", SystemConfig.PAR_SUPPORT_MAIL, oldSupportMail);
      }
    } finally {
      GuiClientSupport.stop();
    }
  }

  @Test
  void systemModuleParamIsSavedAndApplied() throws Exception {
    PropItem item = new PropItem();
    item.setName(SystemConfig.PAR_SUPPORT_MAIL);
    item.setValue("junit@example.org");
    ModuleParamsFunction function = new ModuleParamsFunction();
    function.setModuleName("system");
    function.setModuleParams(List.of(item));
    sendOk("SAVE_MODULES_CONFIG", function);
    assertEquals("junit@example.org", ParamsStorage.getParamValue("system", SystemConfig.PAR_SUPPORT_MAIL));
    SystemConfig config = (SystemConfig) Server.getInstance().getModule("system").getConfig();
    assertEquals("junit@example.org", config.getSupportMail());
  }

  @Test
  void uploadedBzip2ConfigurationArchiveIsUnpacked() throws Exception {
    ((TFtpServerConfig) Server.getInstance().getModule("tftpserver").getConfig())
        .setParam(TFtpServerConfig.PAR_ROOT, tftpRoot.toString());
    Path upload = Files.createTempFile(Path.of(FileTools.getTmpDir()), "copyfile_", ".tar_bz2.tmp");
    byte[] body = "<modules/>".getBytes(StandardCharsets.UTF_8);
    try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new BZip2CompressorOutputStream(Files.newOutputStream(upload)))) {
      TarArchiveEntry entry = new TarArchiveEntry("modules.xml");
      entry.setSize(body.length);
      tar.putArchiveEntry(entry);
      tar.write(body);
      tar.closeArchiveEntry();
    }
    FileFunction function = new FileFunction();
    function.setEmsTmpFileName(upload.toString());
    try {
      sendOk("EXPORT_CONFIG", function);
      assertArrayEquals(body, Files.readAllBytes(tftpRoot.resolve("configure").resolve("modules.xml")));
    } finally {
      Files.deleteIfExists(upload);
    }
  }
}
