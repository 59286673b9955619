/*
 * Server module shared by PON devices. It owns a handler that receives published ONT data and also
 * drives a singleton trap-based ONT storage updater. start and close switch both on and off. init2
 * checks that the TFTP server module is loaded and copies two config flags into static
 * PonServerPar fields. handleAction accepts only PUBLISH_ONT_DATA, and getChangeDeviceCheckers
 * maps change-event names to alert checkers.
 */
package org.cyberix.ems.web.server.module.pon_common;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.cyberix.ems.web.common.change.IGuiAlertChecker;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.module.pon.common.PonCommonConfig;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.threads.OntStorageUpdaterByTraps;
import org.cyberix.ems.web.server.logger.LoggerServer;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.pon.common.ont.OntDataHandler;
import org.cyberix.ems.web.server.module.pon_common.change.ChangeOntChecker;
import org.cyberix.ems.web.server.module.pon_common.change.ChangePonChannelChecker;
import org.cyberix.ems.web.server.module.pon_common.change.FwUpdatedChecker;
import org.cyberix.ems.web.server.module.tftp.TFtpServerModule;

/**
 * Класс реализует абстрактный модуль сервера
 */
public class PonCommonModule extends ServerModule {

  /** Поток обработки последней зарегистрированной ONT */
  private OntDataHandler ontDataHandler = null;

  /**
   * Конструктор
   */
  public PonCommonModule() {

    // No device type is set, so the module is not bound to one device family.
    setDeviceType(null);

    setConfig(new PonCommonConfig());

    setLanguageFilesDir("conf/module/pon/common/msg");

    // The handler is built with the module's logger, and its maximum size is set to 10000.
    ontDataHandler = new OntDataHandler(getLogger());
    ontDataHandler.setMaxSize(10000);
  }

  @Override
  public void checkDb() {
  }

  @Override
  public void start() {
    // Запуск потока предоставления данных о последней ONT
    ontDataHandler.startHandler();
    // The trap-driven storage updater is a shared singleton, started and stopped together with
    // this module's own handler.
    OntStorageUpdaterByTraps.getInstance().startHandler();
  }

  @Override
  public void init2() throws CyberixException {

    PonCommonConfig ponConfig = (PonCommonConfig) getConfig();

    // Проверка на наличие модуля TFTP.
    ServerModule module = Server.getInstance().getModule("tftpserver");

    // Init fails unless a module named tftpserver is loaded, is a TFtpServerModule and has a
    // config. That config is only logged afterwards.
    if (module == null || (module instanceof TFtpServerModule) == false || module.getConfig() == null) {
      throw new MessageException(Convert.moduleAccessError("tftpserver"));
    }

    TFtpServerConfig tFtpServerConfig = (TFtpServerConfig) module.getConfig();

    // These static fields carry the two config flags to other server code, and they are set only
    // here in init2.
    PonServerPar.INTERACTIVE_NEED_SYNC = ponConfig.isSyncInteractiveModeNeedSync();
    PonServerPar.ONTCHANGESERVERHANDLER = ponConfig.isOntChangeServerHandler();
    getLogger().debug(tFtpServerConfig);
  }

  @Override
  public void close() {

    // Останов потока предоставления данных о последней ONT
    if (ontDataHandler != null) {
      ontDataHandler.stopHandler();
    }
    OntStorageUpdaterByTraps.getInstance().stopHandler();
  }

  /**
   * Публикует новые данные в очереди на обработку
   *
   * @param props свойства
   */
  public void publishOntData(Properties props) {

    if (ontDataHandler != null) {
      ontDataHandler.publish(props);
    }
  }

  @Override
  public String getProcessInfo() {

    final StringBuilder result = new StringBuilder(512);

    // Info text from the ONT data handler (when present) and from the trap updater is joined, each
    // part ending with a newline.
    if (ontDataHandler != null) {
      result.append(ontDataHandler.getInfo());
      result.append("\n");
    }
    result.append(OntStorageUpdaterByTraps.getInstance().getInfo());
    result.append("\n");
    
    return result.toString();
  }

  @Override
  public Object handleAction(String cmd, Object param) throws CyberixException {
    // A null command, or any name other than PUBLISH_ONT_DATA, raises a MessageException. That
    // command returns null whether or not publishing is enabled in the config, and its param must
    // be a Properties.
    if (cmd == null) {
      throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND.getName());
    } else if (cmd.equals("PUBLISH_ONT_DATA")) {
      if (((PonCommonConfig) getConfig()).isOntChangePublishData()) {
        Properties props = (Properties) param;
        publishOntData(props);
      }
      return null;
    } 
    throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(new Object[]{cmd}));
  }

  @Override
  public Map<String, IGuiAlertChecker> getChangeDeviceCheckers() {
    // A new map is built on each call, with new checkers that each get their own LoggerServer.
    Map<String, IGuiAlertChecker> alertCheckers = new HashMap<String, IGuiAlertChecker>();
    // Регистратор изменений для ONT
    alertCheckers.put("ONT_PARAMS_CHANGED", new ChangeOntChecker(new LoggerServer()));
    // Регистратор изменений для ChannelChanged
    alertCheckers.put("CHANNEL_CHANGED", new ChangePonChannelChecker(new LoggerServer()));
    // Регистратор изменений для событий "обновлена прошивка"
    alertCheckers.put("FW_UPDATED", new FwUpdatedChecker(new LoggerServer()));
    return alertCheckers;
  }
}
