/*
 * Compares the profiles held on each LTP and MA4000 device of the current EMS instance with a
 * reference XML profile file chosen by the device firmware version, and can also write the file's
 * profiles back to the device. The constructor fills one version-to-file map per device family.
 * initProps may replace those file names and the two switches, then stores the lowest mapped
 * version of each family in static fields. process walks the tree objects, filters them, picks a
 * file, raises file and comparison alerts, and saves or commits the device configuration after a
 * write. Errors for one device become an alert for that device and the loop goes on; anything
 * escaping the loop is rethrown as a SystemErrorException.
 */
package org.cyberix.ems.web.server.module.pon_common.monitor.profiles;

import java.io.File;
import java.util.Collection;
import java.util.TreeMap;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.MonitorsLanguageLabel;
import org.cyberix.ems.web.common.lang.PonLanguageLabel;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.monitor.MonitorProp;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpProfileObj;
import org.cyberix.ems.web.common.profiles.CommonProfileTools;
import org.cyberix.ems.web.common.profiles.ProfileFunction;
import org.cyberix.ems.web.common.profiles.ProfilesContainer;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.VersionTools;
import org.cyberix.ems.web.server.command.ma4000.ServerMa4000Handler;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.profile.ProfileModify;
import org.cyberix.ems.web.server.profile.ProfileTools;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;
import org.quartz.JobDataMap;

/**
 * <b>Класс назначение которого - синхронизация профайлов OLT
 * с стандартной пачкой XML-файлов (conf/module/pon/common/profileOlt)</b>
 */
public class SyncPonProfilesMonitor extends Monitor {

  /**
   * Версия LTP8X 3.20.1
   */
  private static final Version V_3_20_1 = new Version(3, 20, 1);
  /**
   * Property key whose value, if it matches its regexp, replaces the file name mapped to 3.20.1 in
   * initProps.
   */
  private static final String LTP8X_3_20_1_P = "file_ltp8x_3_20_1";

  /**
   * Версия LTP8X 3.20.2
   */
  private static final Version V_3_20_2 = new Version(3, 20, 2);
  private static final String LTP8X_3_20_2_P = "file_ltp8x_3_20_2";

  /**
   * Версия MA4000 1.3.0
   */
  private static final Version V_1_3_0 = new Version(1, 3, 0);
  private static final String MA4000_1_3_0_P = "file_ma4000_1_3";

  /**
   * Параметр имеет значение false если не нужно брать файл профайлов,
   * только сравнить текущие и выдать сообщение
   */
  private static final String AUTO_SYNC_DIFF_ON_P = "auto_sync_diff_on";
  /**
   * The default is compare only: differences are reported, nothing is written to the device.
   */
  private static final boolean AUTO_SYNC_DIFF_ON_D = false;

  /**
   * В случае возникновения расхождений посылать Alert
   * (не имеет значения если параметр AUTO_SYNC_DIFF_ON_P - true)
   */
  private static final String DIFF_ALERT_ON_P = "send_alert_diff_on";
  /**
   * Only consulted in compare-only mode; in auto-sync mode a difference goes down the OK branch of
   * process.
   */
  private static final boolean DIFF_ALERT_ON_D = true;

  /**
   * Set from the maps' first keys at the end of initProps. Being static, they are shared by all
   * instances, and the last initProps call wins. While a value is still null, isLowLtp8xVersion
   * reports every device of that family as unsupported.
   */
  private static Version FIRST_AVAILABLE_LTP8X_VERSION;
  private static Version FIRST_AVAILABLE_MA4000_VERSION;

  /**
   * Хранилище файлов которые будут участвовать в синхронизации
   * <Версия, файл профайлов>
   */
  private TreeMap<Version, String> ltp8xVersionFiles = new TreeMap<>();
  /**
   * Хранилище файлов которые будут участвовать в синхронизации
   * <Версия, файл профайлов>
   */
  private TreeMap<Version, String> ma4000VersionFiles = new TreeMap<>();

  /**
   * Instance switches; they start at the defaults and are overwritten only by valid properties in
   * initProps.
   */
  private boolean auto_sync_diff_on = AUTO_SYNC_DIFF_ON_D;
  private boolean send_alert_diff_on = DIFF_ALERT_ON_D;

  /**
   * Maps are TreeMaps keyed by Version, so firstKey yields the lowest version. Each map gets one
   * entry here, so neither is empty when initProps calls firstKey.
   */
  public SyncPonProfilesMonitor() {
    ltp8xVersionFiles.put(V_3_20_1, "AllProfiles_LTP8X_3.20.1.xml");
    ltp8xVersionFiles.put(V_3_20_2, "AllProfiles_LTP8X_3.20.2.xml");

    ma4000VersionFiles.put(V_1_3_0, "AllProfiles_MA4000_1.3.xml");
  }

  /**
   * One job run. Each device goes through filters, file lookup, comparison and alerting, and ends
   * with an optional save or commit.
   */
  @Override
  protected void process(final JobDataMap dataMap,
                         final MonitorInfo monitorInfo,
                         final MonitorReport report) throws CyberixException {
    // Runs once per job run, before any device is handled.
    ProfileModify.initAllLabels();

    OidAlert alert;

    getLogger().info("SyncPonProfilesMonitor: Start");
    try {
      report.addMsg(Convert.concatObj("Sync Pon Profiles"));

      final Collection<SnmpObj> allSnmpObjFromTree = TreeContainer.getInstance()
          .getCurrentInstanceSnmpObjects();

      // Copied into an effectively final local so the logging lambda can capture it; used only for
      // that log line.
      int mainCount = allSnmpObjFromTree.size();
      getLogger().debug(() -> "Number of devices in the current EMS instance = " + mainCount);

      // Reassigned for every device that passes the filters, so the casts after a MODIFIED result
      // use the current device's handler.
      PonSyncEngine syncEngine = null; // an example of handler

      for (final SnmpObj snmpObj : allSnmpObjFromTree) {
        // Checked before each device; breaking out still logs the end of the list and finishes
        // normally.
        if (this.isInterrupt()) {
          break;
        }

        // проверка поддержки объекта модулем проверки профайлов
        if (!this.isSupported(snmpObj)) {
          continue;
        }

        // проверка объекта на OutOfService
        if (this.checkOutOfService(snmpObj, report)) {
          continue;
        }

        // проверка объекта на блеклист
        if (this.checkIsAtBlackList(monitorInfo, snmpObj, report)) {
          continue;
        }

        // Besides the class check, the type string must be exactly LTP or MA4000, the same strings
        // that choose the file map and the post-sync action below.
        if (!(snmpObj.getType().equals("LTP")
            || snmpObj.getType().equals("MA4000"))) {
          continue;
        }

        // The handler is taken from each device that passes the filters and is used for the casts
        // after a MODIFIED result.
        // get syncEngine
        final ProtocolHandler protocolHandler = ProtocolHandlerUtils.getProtocolHandler(snmpObj);
        // This check sits outside the per-device try. A handler that is not a PonSyncEngine
        // therefore ends the whole run through the outer catch, not just this device.
        if (protocolHandler instanceof PonSyncEngine) {
          syncEngine = (PonSyncEngine) protocolHandler;
        } else {
          throw new CyberixException(null,
              SystemLanguageLabel.NO_OBJECT_HANDLER_FOR_TYPE_F.getNameFormat(snmpObj.getType()));
        }

        TreeMap<Version, String> versionFiles = null; // список файлов для синхронизации
        Version minVersion = null;
        // выбираем исходные файлы для синхронизации и минимальную доступную версию
        if (snmpObj.getType().equals("LTP")) {
          versionFiles = ltp8xVersionFiles;
          minVersion = FIRST_AVAILABLE_LTP8X_VERSION;
        } else if (snmpObj.getType().equals("MA4000")) {
          versionFiles = ma4000VersionFiles;
          minVersion = FIRST_AVAILABLE_MA4000_VERSION;
        } else {
          throw new MessageException("PON profiles syncronization is not available for ", snmpObj.getType());
        }

        try {
          final SnmpProfileObj snmpProfileObj = (SnmpProfileObj) snmpObj;
          // A device with sync disabled throws here and is caught below, becoming a
          // PON_PROFILE_SYNC_NOTIFY alert for that device.
          if (!snmpProfileObj.isSyncProfile()) {
            throw new MessageException(SystemLanguageLabel.NO_SYNC.getName());
          }

          getLogger().debug(
              "%s (%s) profiles sync. try to compare.",
              snmpProfileObj.getName(),
              snmpProfileObj.getIpAddress());
          Version currentVersion = snmpProfileObj.getRealVersion();

          if (currentVersion.isUnknow()) {
            throw new MessageException(PonLanguageLabel.UNKNOWN_VERSION_F.getNameFormat(snmpObj.getName()));
          }

          // проверка на минимальную доступную версию
          if (isLowLtp8xVersion(minVersion, currentVersion)) {
            final String msg = Convert.concatObj(snmpProfileObj.getName(), " (",
                snmpProfileObj.getIpAddress(),
                ") version '", currentVersion.toShortString4(),
                "' is not supported");
            getLogger().debug(msg);
            report.addMsg(msg);
            continue;
          }

          // берём имя файла с профайлами
          String sourceFileName = VersionTools.getVersion(currentVersion, versionFiles);
          // получить версию файла
          Version sourceFileVersion = getKeyOfValue(sourceFileName, versionFiles);
          // getKeyOfValue reverse-maps the file name to its map key. If no key holds that name it
          // returns null. toShortString then throws, and the per-device catch turns this into an
          // alert with "null (see logs)" when the exception has no message.
          String sourceFileVersionStr = Convert.concatObj(snmpObj.getType(), " v.", sourceFileVersion.toShortString());

          final String msg = Convert.concatObj(snmpProfileObj.getName(), " (", snmpProfileObj.getIpAddress(),
              ") version '", currentVersion.toShortString4(),
              "': compare with ", sourceFileName);
          getLogger().debug(msg);
          report.addMsg(msg);

          // FileTools resolves the path of the reference file inside the profileOlt directory.
          final String fileName = FileTools.createFileName("conf/module/pon/common/profileOlt" + File.separator + sourceFileName);
          final File file = new File(fileName);
          // A missing file raises a server-level alarm with id 1, "EMS_SERVER" and the
          // family-plus-version text as parameter, so each reference file has its own alarm. The
          // device is then skipped.
          if (!file.exists()) {
            String message = MonitorsLanguageLabel.PON_PROFILE_FILE_NOT_FOUND_F.getNameFormat(sourceFileName, sourceFileVersionStr);
            alert = createAlert(
                this.getName(),
                this.getRuName(),
                message,// Alert Message
                "PON_PROFILE_FILE_ERROR",
                true,  // onAlert
                1,
                "EMS_SERVER");
            alert.setMessageOID(EmsSystemOids.emsPonProfilesFileNotFoundAlarm.toString());
            alert.setMeanParamText(true);
            alert.setParamText(sourceFileVersionStr);
            this.processAlert(alert, monitorInfo);

            final String msg2 = Convert.concatObj("File '", sourceFileName, "' not found");
            getLogger().error(msg2);
            report.addMsg(msg2);
            continue;
          }

          // send ok message
          String message = MonitorsLanguageLabel.PON_PROFILE_FILE_EXISTS_F.getNameFormat(sourceFileName, sourceFileVersionStr);
          // Clears the file-not-found alarm through its norm OID, using the same parameter text as
          // that alarm.
          alert = createAlert(
              getName(),
              getRuName(),
              message,// Alert Message
              "PON_PROFILE_FILE_OK",
              false,  // onAlert
              1,
              "EMS_SERVER");
          alert.setMessageOID(EmsSystemOids.emsPonProfilesFileExistOk.toString());
          alert.setNormOid(EmsSystemOids.emsPonProfilesFileNotFoundAlarm.toString());
          alert.setMeanParamText(true);
          alert.setParamText(sourceFileVersionStr);
          processOk(alert, monitorInfo, false);

          // Filled by syncProfiles with a description of the differences; added to the report as
          // one message even when empty.
          StringBuilder diffDescription = new StringBuilder();
          // грубая подготовка контейнер для всех отличий
          FullNameObj fullNameObj = CommonProfileTools.parseFullNameObjFromFileName(sourceFileName);
          Version fileVersion = CommonProfileTools.parseVersionFromFileName(sourceFileName);
          ProfilesContainer profilesContainer =
              ProfileTools.getEmptyProfileContainer(fullNameObj, fileVersion, getLogger());
          // грубое заполнение контейнера из файла
          ProfileTools.buildPropertiesContainer(fileName, this.getLogger(), profilesContainer);

          // Carries the device id and the file name into syncProfiles.
          ProfileFunction profileFunction = new ProfileFunction();
          profileFunction.setObjId(snmpProfileObj.getId());
          profileFunction.setObject(sourceFileName);

          // сравнение (и при auto_sync_diff_on - синхронизация) профайлов устройства с файлом
          ProfileModify isModified = ProfileTools.syncProfiles(
              profileFunction,
              getLogger(),
              snmpProfileObj.getFullObjType(),
              profilesContainer,
              diffDescription,
              auto_sync_diff_on,
              snmpProfileObj);
          String result = Convert.concatObj(
              snmpProfileObj.getName(), " (", snmpProfileObj.getIpAddress(),
              " v.", currentVersion.toShortString4(), ") profiles compare result: ",
              isModified.getText());
          getLogger().debug(result);
          report.addMsg(result);

          report.addMsg(diffDescription.toString());

          // An error always raises an alert. A difference raises one only in compare-only mode
          // with the alert switch on. Example: auto off, alert on, difference found gives the
          // notify alert. Auto on with a difference takes the OK branch.
          if (isModified.isError() || (!auto_sync_diff_on &&
              send_alert_diff_on && isModified.isDiff())) {
            message = isModified.getText();
            alert = createAlert(
                snmpObj.getIpAddress(),
                getRuName(),
                message,
                "PON_PROFILE_SYNC_NOTIFY",
                true,
                snmpObj.getId(),
                snmpObj.getType());
            alert.setMessageOID(EmsSystemOids.emsPonProfilesSyncNotify.toString());
            alert.setNormOid(EmsSystemOids.emsPonProfilesSyncError.toString());
            alert.setMessageDescription(snmpObj.toNameWithIp());
            processAlert(alert, monitorInfo);
          } else {
            message = isModified.getText();
            alert = createAlert(
                snmpObj.getIpAddress(),
                getRuName(),
                message,
                "PON_PROFILE_SYNC_OK",
                false,
                snmpObj.getId(),
                snmpObj.getType());
            alert.setMessageOID(EmsSystemOids.emsPonProfilesSyncOk.toString());
            alert.setNormOid(EmsSystemOids.emsPonProfilesSyncNotify.toString());
            alert.setNormOid(EmsSystemOids.emsPonProfilesSyncError.toString());
            alert.setMessageDescription(snmpObj.toNameWithIp());
            // The third argument passes whether the device was actually changed.
            processOk(alert, monitorInfo, isModified.isModified());
          }

          // Only after a write: an LTP saves its configuration to flash, and an MA4000 commits
          // profiles when auto-commit is off.
          if (isModified.equals(ProfileModify.MODIFIED)) {

            // The cast requires the LTP handler to be an SnmpLtp; a ClassCastException lands in
            // the per-device catch as an alert.
            if (snmpObj.getType().equals("LTP")) {
              ((SnmpLtp) syncEngine).setSaveConfigToFlash(snmpObj.getSnmpParams());
            }

            if (snmpObj.getType().equals("MA4000") && !ServerMa4000Handler.isAutoCommit()) {
              final SnmpPP4X syncHandler = (SnmpPP4X) syncEngine;
              syncHandler.commitConfigProfiles(snmpObj.getSnmpParams());
            }
          }
        } catch (Exception exc) {
          // Catches every exception for this device, including MessageExceptions thrown above, and
          // raises a sync error alert; the loop continues with the next device.
          getLogger().error(exc);
          // Exceptions without a message, such as a NullPointerException, still give the alert a
          // non-null text.
          String message = exc.getMessage() != null ? exc.getMessage() : "null (see logs)";
          alert = createAlert(
              snmpObj.getIpAddress(),
              getRuName(),
              message,  // Alert Message
              "PON_PROFILE_SYNC_NOTIFY",
              true, // onAlert
              snmpObj.getId(),
              snmpObj.getType());
          alert.setMessageOID(EmsSystemOids.emsPonProfilesSyncError.toString());
          alert.setNormOid(EmsSystemOids.emsPonProfilesSyncNotify.toString());
          alert.setMessageDescription(snmpObj.toNameWithIp());
          processAlert(alert, monitorInfo);
        }
      }
      getLogger().info("End of tree object list");
    } catch (Exception e) {
      // Anything escaping the device loop, such as a missing PonSyncEngine handler, ends the run
      // as a SystemErrorException.
      getLogger().error("err", e);
      throw new SystemErrorException(e, "System error : ", e.getMessage());
    }
    getLogger().debug("SyncPonProfilesMonitor: Finish");
  }

  /**
   * Метод является методом проверки поддержки объекта
   * модулем проверки и синхронизации профайлов OLT
   *
   * @param snmpObj - объект
   * @return true (если true поддержка is enabled) или false (disable)
   */
  private boolean isSupported(final SnmpObj snmpObj) {
    // Class check that runs before the out-of-service and blacklist checks.
    return (
        snmpObj instanceof Ltp8xObj ||
        snmpObj instanceof MA4000Obj);
  }

  /**
   * Returning true makes the monitor apply the blacklist check in process.
   */
  @Override
  public boolean isBlackList() {
    return true;
  }

  /**
   * Each property is applied only if it is a MonitorProp whose value matches its own regexp;
   * otherwise the earlier value stays. File overrides only replace existing keys, so each map
   * keeps its size and order.
   */
  @Override
  protected void initProps(final CyberixParams properties) {
    Object obj = properties.get(LTP8X_3_20_1_P);
    if (obj instanceof MonitorProp ltp8xProp3_20_1) {
      if (ltp8xProp3_20_1.getValue().matches(ltp8xProp3_20_1.getRegexp())) {
        ltp8xVersionFiles.put(V_3_20_1, ltp8xProp3_20_1.getValue());
      }
    }
    obj = properties.get(LTP8X_3_20_2_P);
    if (obj instanceof MonitorProp ltp8xProp3_20_2) {
      if (ltp8xProp3_20_2.getValue().matches(ltp8xProp3_20_2.getRegexp())) {
        ltp8xVersionFiles.put(V_3_20_2, ltp8xProp3_20_2.getValue());
      }
    }

    obj = properties.get(MA4000_1_3_0_P);
    if (obj instanceof MonitorProp ma4000Prop1_3_0) {
      if (ma4000Prop1_3_0.getValue().matches(ma4000Prop1_3_0.getRegexp())) {
        ma4000VersionFiles.put(V_1_3_0, ma4000Prop1_3_0.getValue());
      }
    }

    obj = properties.get(AUTO_SYNC_DIFF_ON_P);
    if (obj instanceof MonitorProp autoSyncDiffOn) {
      if (autoSyncDiffOn.getValue().matches(autoSyncDiffOn.getRegexp())) {
        // Convert.getBoolean falls back to the default when the text cannot be read as a boolean.
        auto_sync_diff_on = Convert.getBoolean(autoSyncDiffOn.getValue(), AUTO_SYNC_DIFF_ON_D);
      }
    }

    obj = properties.get(DIFF_ALERT_ON_P);
    if (obj instanceof MonitorProp sendAlertDiffOn) {
      if (sendAlertDiffOn.getValue().matches(sendAlertDiffOn.getRegexp())) {
        send_alert_diff_on = Convert.getBoolean(sendAlertDiffOn.getValue(), DIFF_ALERT_ON_D);
      }
    }

    getLogger().info(
        "ltp8xVersionFiles=%s, %s=%b, %s=%b, ma4000VersionFiles=%s",
        ltp8xVersionFiles,
        AUTO_SYNC_DIFF_ON_P, auto_sync_diff_on,
        DIFF_ALERT_ON_P, send_alert_diff_on,
        ma4000VersionFiles);

    // The lowest key of each map becomes the minimum supported version checked in process.
    FIRST_AVAILABLE_LTP8X_VERSION = ltp8xVersionFiles.firstKey();
    FIRST_AVAILABLE_MA4000_VERSION = ma4000VersionFiles.firstKey();
  }

  /**
   * True means unsupported: either the minimum is not yet set, or it is greater than the device
   * version. Example: min 3.20.1 against device 3.20.2 compares below zero, so the device is
   * supported.
   */
  private boolean isLowLtp8xVersion(Version minVersion, Version cntVersion) {
    return (minVersion == null) || (minVersion.compareTo(cntVersion) > 0);
  }

  /**
   * Linear scan in ascending version order. If two versions map to the same file name, the lower
   * version is returned; with no match the result is null.
   */
  private Version getKeyOfValue(String fileName, TreeMap<Version, String> files) {
    for (Version key : files.keySet()) {
      if (files.get(key) != null && files.get(key).equals(fileName)) {
        return key;
      }
    }
    return null;
  }
}
