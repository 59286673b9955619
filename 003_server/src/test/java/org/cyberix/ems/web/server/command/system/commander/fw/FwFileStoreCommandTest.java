/*
 * Stores an uploaded firmware file through the GUI command, finds it in the firmware list, and
 * deletes it again. Setup points the TFTP root of the tftpserver module at a JUnit temporary
 * directory, so the stored file lands there and can be checked on disk. The upload is a temporary
 * file that the save consumes: afterwards it no longer exists, and the stored copy holds the same
 * five bytes.
 */
package org.cyberix.ems.web.server.command.system.commander.fw;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;

import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;
import org.cyberix.ems.web.common.module.system.UploadedFirmwareFunction;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.tftp.FwType;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An uploaded firmware file is stored under the TFTP root of the tftpserver module,
 * listed with its parsed version and deleted again (SAVE_FW_FILE_TO_EMS, GET_FW_FILE_INFO,
 * DELETE_FW_FILE_INFO).
 */
class FwFileStoreCommandTest {

  /**
   * Static so one directory serves the whole class and is already available in the BeforeAll
   * method.
   */
  @TempDir
  static Path tftpRoot;

  @BeforeAll
  static void start() throws Exception {
    // The root is changed on the live config object after the server starts and before any command
    // uses it.
    GuiClientSupport.start();
    ((TFtpServerConfig) Server.getInstance().getModule("tftpserver").getConfig())
        .setParam(TFtpServerConfig.PAR_ROOT, tftpRoot.toString());
  }

  @AfterAll
  static void stop() {
    GuiClientSupport.stop();
  }

  @Test
  void uploadedFirmwareIsStoredListedAndDeleted() throws Exception {
    // The nanoTime suffix keeps the file name unique, so the list lookup below matches only this
    // upload.
    String name = "esr-junit-" + System.nanoTime() + ".fw";
    byte[] body = {1, 2, 3, 4, 5};
    Path upload = Files.createTempFile("fw-upload", ".tmp");
    Files.write(upload, body);

    UploadedFirmwareFunction save = new UploadedFirmwareFunction();
    save.setEmsTmpFileName(upload.toString());
    save.setFileName(name);
    save.setFileSize(body.length);
    // STATION puts the file under the station_images folder, which is checked below.
    save.setSubDirType(FwType.STATION);
    save.setUpDeviceType("ESR-1000");
    // This version string is what GET_FW_FILE_INFO must report as the build info.
    save.setUpVersion("1.4.2 build 77");
    sendOk("SAVE_FW_FILE_TO_EMS", save);

    Path stored = tftpRoot.resolve("station_images").resolve(name);
    assertArrayEquals(body, Files.readAllBytes(stored));
    // The temporary upload is gone, so the file was moved into place rather than copied.
    assertFalse(Files.exists(upload));

    Collection<FwFileInfo> files = sendOk("GET_FW_FILE_INFO", new FieldFilterFunction()).get(0);
    FwFileInfo info = files.stream().filter(f -> name.equals(f.getFileName())).findFirst().orElseThrow();
    assertEquals("1.4.2 build 77", info.getBuildInfo());
    assertEquals(body.length, info.getFileSize());

    Function delete = new Function();
    delete.setObject(info);
    // Deleting by the listed info must remove the file from disk and from a fresh list.
    sendOk("DELETE_FW_FILE_INFO", delete);
    assertFalse(Files.exists(stored));
    Collection<FwFileInfo> left = sendOk("GET_FW_FILE_INFO", new FieldFilterFunction()).get(0);
    assertFalse(left.stream().anyMatch(f -> name.equals(f.getFileName())));
  }
}
