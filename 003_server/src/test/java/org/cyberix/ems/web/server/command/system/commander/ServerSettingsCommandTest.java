/*
 * Checks that saving a parameter of the system module through the GUI command writes it to the
 * parameter store and also updates the running module's config object. The value in place before
 * the test is read once at startup. After all tests it is written back, or its row is deleted when
 * none existed, so the shared database is left as it was found.
 */
package org.cyberix.ems.web.server.command.system.commander;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.module.system.function.ModuleParamsFunction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.ParamsStorage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A changed parameter of the system module is stored and applied
 * (SAVE_MODULES_CONFIG).
 */
class ServerSettingsCommandTest {
  private static String oldSupportMail;

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
    // Read after the server is up so that stop can restore it; it may be null.
    oldSupportMail = ParamsStorage.getParamValue("system", SystemConfig.PAR_SUPPORT_MAIL);
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      // Null means no row existed before the test, so an update would leave a new row behind; the
      // row is deleted instead.
      if (oldSupportMail == null) {
        DbTestSupport.delete("DELETE FROM PARAMS WHERE par1 = 'system' AND par2 = ?", SystemConfig.PAR_SUPPORT_MAIL);
      } else {
        ParamsStorage.simpleUpdateParam("system", SystemConfig.PAR_SUPPORT_MAIL, oldSupportMail);
      }
    } finally {
      // In finally so the client and server stop even when restoring the parameter throws.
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
    // The live SystemConfig is checked as well as the table, since a value only written to storage
    // would pass the first assertion but fail this one.
    SystemConfig config = (SystemConfig) Server.getInstance().getModule("system").getConfig();
    assertEquals("junit@example.org", config.getSupportMail());
  }
}
