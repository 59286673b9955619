/*
 * Reuses the LTP server module for LTX devices, changing only the device type and config while
 * keeping the LTP8x language message directory.
 */
package org.cyberix.ems.web.server.module.pon.xgspon.ltx;

import org.cyberix.ems.web.common.module.pon.xgspon.ltx.LtxConfig;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.LtpServerModule;

/**
 * @brief Модуль обработки дополнительных функций мониторинга для LTX.
 */
public class LtxServerModule extends LtpServerModule {
  public LtxServerModule() {
    setDeviceType("LTX");
    setLanguageFilesDir("conf/module/pon/gpon/ltp8x/msg");
    setConfig(new LtxConfig());
  }

}
