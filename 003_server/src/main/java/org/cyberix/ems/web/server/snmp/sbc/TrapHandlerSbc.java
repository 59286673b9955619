/*
 * Rewrites incoming SNMP trap alerts into readable, localized text. Each public static handler
 * takes an AlertCyberix and works on it in place; most cast it to SnmpAlert and decode its integer
 * fields messageParam1-3 and messageExState. The handler then replaces the alert message with a
 * Msg template filled from those fields. Several handlers also set the priority through
 * getPrioByState, and the SIP handler can close a cleared alert. The handlers share no state and
 * can be called in any order; most return at once on a null alert, while the other four wrap their
 * work in try/catch and log any exception.
 */
package org.cyberix.ems.web.server.snmp.sbc;

import java.util.Date;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.EventFinishedMode;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * TrapHandler для SBC.
 */
public class TrapHandlerSbc {

  // Ошибки загрузки программного обеспечения при FW.
  public static void fwAlarm(AlertCyberix alert) {
    // A null alert leaves nothing to rewrite, so the handler returns untouched; the cast below
    // assumes any non-null alert here is an SnmpAlert.
    if (alert == null)
      return;
    SnmpAlert snmpAlert = (SnmpAlert) alert;
    String error;
    // messageParam1 carries the error code: 0 and 1 use localized texts, 2 to 13 and 50 to 52 use
    // fixed English texts, and any other code, for example 20, falls back to the same
    // unknown-error text as 1.
    switch (snmpAlert.getMessageParam1()) {
      case 0:
        error = Msg.getMessage("server.TrapHandlerSbc.error.noerror");
        break;
      case 1:
        error = Msg.getMessage("server.TrapHandlerSbc.error.unknown");
        break;
      case 2:
        error = "invalid source file argument";
        break;
      case 3:
        error = "invalid destination file argument";
        break;
      case 4:
        error = "unsupported source URL type";
        break;
      case 5:
        error = "unsupported destination URL type";
        break;
      case 6:
        error = "cannot stat";
        break;
      case 7:
        error = "path is not valid for unit";
        break;
      case 8:
        error = "copying from slot not supported";
        break;
      case 9:
        error = "tftp get copying file failed";
        break;
      case 10:
        error = "tftp put copying file failed";
        break;
      case 11:
        error = "destination is a directory";
        break;
      case 12:
        error = "filename too long";
        break;
      case 13:
        error = "update_fw return on install is not ok";
        break;
      case 50:
        error = "no hash file";
        break;
      case 51:
        error = "invalid hash file";
        break;
      case 52:
        error = "invalid image";
        break;
      default:
        error = Msg.getMessage("server.TrapHandlerSbc.error.unknown");
        break;
    }
    String filename = "";
    // The first one or two space-separated words of the original message are taken as the file
    // name, passed to Convert.concatObj with a single space between them. So "fw image.bin loaded"
    // gives "fw image.bin", a one-word message is kept whole, and an empty message yields an empty
    // name.
    String[] fname = alert.getMessage().split(" ");
    if(fname.length>1) {
        filename = Convert.concatObj(fname[0], " ", fname[1]);
    } else {
        filename = fname[0];
    }
    // The decoded error and file name are substituted into the fileload error template, replacing
    // the raw trap text.
    alert.setMessage(
            Msg.getMessage("server.TrapHandlerSbc.error.fileload", new Object[] {filename, error})
    );
  }

  // Удачная загрузка программного обеспечения при FW.
  public static void fwOk(AlertCyberix alert) {
    if (alert == null)
      return;
    String filename = "";
    // Same file-name extraction as in fwAlarm; only the name goes into the success template, since
    // there is no error code to decode.
    String[] fname = alert.getMessage().split(" ");
    if(fname.length>1) {
        filename = Convert.concatObj(fname[0], " ", fname[1]);
    } else {
        filename = fname[0];
    }
    alert.setMessage(
            Msg.getMessage("server.TrapHandlerSbc.fileload", new Object[] {filename})
    );
  }

  /**
   * Maps a trap state to a priority: 1 is MAJOR, 2 WARNING, 3 CRITICAL, and 0, negatives or
   * anything above 3 give INFO. Several handlers pass messageExState through here, so changing
   * this table changes the priority of all of them.
   */
  private static EventPriority getPrioByState(int state) {
    EventPriority prio;
    switch (state) {
      case 1:
        prio = EventPriority.MAJOR;
      break;
      case 2:
        prio = EventPriority.WARNING;
      break;
      case 3:
        prio = EventPriority.CRITICAL;
      break;
      default:
        prio = EventPriority.INFO;
      break;
    }
    return prio;
  }

  // Изменение конфигурации.
  public static void configAlarm(AlertCyberix alert) {
    if (alert == null)
      return;
    SnmpAlert snmpAlert = (SnmpAlert) alert;
    // Only the priority depends on the trap; the message is a fixed localized text with no trap
    // fields.
    alert.setPriority(getPrioByState(snmpAlert.getMessageExState()));
    alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.configalarm"));
  }

  // Проблемы с FTP-сервером при выгрузке CDR.
  public static void cdrFtpAlarm(AlertCyberix alert) {
    if(alert == null)
      return;
    SnmpAlert snmpAlert = (SnmpAlert) alert;
    String state;
    // messageParam1 picks a localized qualifier for the template; 0 and unknown codes leave it
    // empty so the template prints without it.
    switch (snmpAlert.getMessageParam1()) {
      case 0:
        state = "";
        break;
      case 1:
        state = Msg.getMessage("server.TrapHandlerSbc.ram5to15mb");
        break;
      case 2:
        state = Msg.getMessage("server.TrapHandlerSbc.ramless5mb");
        break;
      case 3:
        state = Msg.getMessage("server.TrapHandlerSbc.rammore15mb");
        break;
      default:
        state = "";
        break;
    }
    // Priority comes from messageExState, independently of the messageParam1 code used for the
    // text.
    alert.setPriority(getPrioByState(snmpAlert.getMessageExState()));
    alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.noftpconnect", new Object[] {
        state
    }));
  }

  // Уровень потребления оперативной памяти выше допустимого.
  public static void memoryLimitAlarm(AlertCyberix alert) {
    if(alert == null)
      return;
    SnmpAlert snmpAlert = (SnmpAlert) alert;
    String state;
    // messageExState drives both the percentage text and the priority, so they stay paired. 1
    // gives "90" with MAJOR, 2 gives "75" with WARNING, 3 gives "95" with CRITICAL, and 0 or other
    // values give "." with INFO.
    int prio = snmpAlert.getMessageExState();
    switch (prio) {
      case 0:
        state = ".";
      break;
      case 1:
        state = Msg.getMessage("server.TrapHandlerSbc.spent", new Object[]
                                                                            {"90"}
        );
      break;
      case 2:
        state = Msg.getMessage("server.TrapHandlerSbc.spent", new Object[]
                                                                            {"75"}
        );
      break;
      case 3:
        state = Msg.getMessage("server.TrapHandlerSbc.spent", new Object[]
                                                                            {"95"}
        );
      break;
      default:
        state = ".";
      break;
    }
    alert.setPriority(getPrioByState(prio));
    // messageParam3 is the first template argument and messageParam2 the second, so this order
    // must match the placeholders in the highramspend template.
    alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.highramspend",
        new Object[] {
            snmpAlert.getMessageParam3(),
            snmpAlert.getMessageParam2(),
            state
        }
    ));
  }

  // Проблемы с питанием.
  public static void powerModuleAlarm(AlertCyberix alert) {
    if(alert == null)
      return;
    String status;
    SnmpAlert snmpAlert = (SnmpAlert) alert;
    // messageParam2 is the module status code: 0, 1 and 2 map to localized texts and anything else
    // to an empty status. messageParam1 is placed unchanged as the first template argument.
    switch (snmpAlert.getMessageParam2()) {
      case 0:
        status = Msg.getMessage("server.TrapHandlerSbc.workok");
      break;
      case 1:
        status = Msg.getMessage("server.TrapHandlerSbc.nopowersupply");
      break;
      case 2:
        status = Msg.getMessage("server.TrapHandlerSbc.missing");
      break;
      default:
        status = "";
      break;
    }
    alert.setPriority(getPrioByState(snmpAlert.getMessageExState()));
    alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.powersupply", new Object[]
                                                                                              {snmpAlert.getMessageParam1(), status}
    ));
  }

  // Питание модуля восстановлено.
  public static void powerModuleOk(AlertCyberix alert) {
    if(alert == null)
      return;
    SnmpAlert snmpAlert = (SnmpAlert) alert;
    alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.powersupply2",
        new Object[] {
            snmpAlert.getMessageParam1()
        }
    ));
  }

  // Аварийный уровень температуры.
  public static void temperatureAlarm(AlertCyberix alert) {
    if(alert == null)
      return;
    SnmpAlert snmpAlert = (SnmpAlert) alert;
    // A non-zero messageParam2 selects the CPU text and takes precedence; messageParam3 is used
    // only when messageParam2 is 0. Only the CPU branch sets a priority, and when both are 0 the
    // alert keeps its original message and priority.
    if (snmpAlert.getMessageParam2() != 0) {
      alert.setPriority(getPrioByState(snmpAlert.getMessageExState()));
      alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.celsiuscpu", new Object[] {
          snmpAlert.getMessageParam2()
      }
      ));
    } else if (snmpAlert.getMessageParam3() != 0) { alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.celsiusram", new Object[] {
          snmpAlert.getMessageParam3()
      }
      )); }
  }

  // Нормальный уровень температуры.
  public static void temperatureOk(AlertCyberix alert) {
    if(alert == null)
      return;
    SnmpAlert snmpAlert = (SnmpAlert) alert;
    // Same precedence as temperatureAlarm, messageParam2 before messageParam3; with both 0 the
    // message is left as received, and the priority is never changed here.
    if (snmpAlert.getMessageParam2() != 0) {
      alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.celsiuscpuok", new Object[] {
          snmpAlert.getMessageParam2()
      }
      ));
    } else if (snmpAlert.getMessageParam3() != 0) {
      alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.celsiusramok", new Object[] {
          snmpAlert.getMessageParam3()
      }
      ));
    }
  }

  // Превышена допустимая загрузка процессора.
  public static void procOverloadTrap(AlertCyberix alert) {
    if(alert == null)
      return;
    SnmpAlert snmpAlert = (SnmpAlert) alert;
    // messageExState 1 reports "95%" with MAJOR and 2 reports "90%" with WARNING. Any other state
    // leaves the percentage empty and takes its priority from getPrioByState, so 3 gives CRITICAL
    // with no percentage.
    int prio = snmpAlert.getMessageExState();
    String per;
    switch (prio) {
      case 1:
        per = "95%";
        break;
      case 2:
        per = "90%";
        break;
      default:
        per = "";
        break;
    }
    alert.setPriority(getPrioByState(prio));
    alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.cpuhighload", new Object[] {
        per
    }));
  }

  // Версия программного обеспечения при перезагрузке.
  public static void okRebootTrap(AlertCyberix alert) {
    if(alert == null)
      return;
    SnmpAlert snmpAlert = (SnmpAlert) alert;
    int param = snmpAlert.getMessageParam1();
    // messageParam1 is split into its three low bytes, least significant first, as the first three
    // template arguments, and the top byte is dropped. For example 0x00030201 yields 1, 2 and 3;
    // messageParam2 follows as the fourth argument.
    alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.fwrun", new Object[] {
        param & 0xFF,
        (param >> 8) & 0xFF,
        (param >> 16) & 0xFF,
        snmpAlert.getMessageParam2()
    }));
  }

  // Не работают вентиляторы.
  public static void alarmFansIdleTrap(AlertCyberix alert) {
    if(alert == null)
      return;
    SnmpAlert snmpAlert = (SnmpAlert) alert;
    // A positive messageParam2 selects the template that shows messageParam2 and messageParam3;
    // zero or a negative value selects the text with no numbers.
    if(snmpAlert.getMessageParam2() > 0) {
        alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.smallfaninwork", new Object[] {
            snmpAlert.getMessageParam2(),
            snmpAlert.getMessageParam3()
        }));
    } else {
        alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.nofaninwork"));
    }
  }

  // Работа всех вентиляторов нормализована.
  public static void okFansIdleTrap(AlertCyberix alert) {
    if(alert == null)
      return;
    SnmpAlert snmpAlert = (SnmpAlert) alert;
    // Only messageParam3 appears in the recovery text.
    alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.fansinwork", new Object[] {
        snmpAlert.getMessageParam3()
    }));
  }

  // Превышен лимит на используемое дисковое пространство.
  public static void alarmDriveLimitTrap(AlertCyberix alert) {
    if(alert == null)
      return;
    SnmpAlert snmpAlert = (SnmpAlert) alert;
    // Only bits 8 to 15 of messageParam2 are shown, so 0x1234 prints as 0x12, that is 18;
    // messageParam1, the description and messageParam3 go in unchanged.
    alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.diskspacesmall", new Object[] {
        snmpAlert.getMessageParam1(),
        snmpAlert.getMessageDescription(),
        (snmpAlert.getMessageParam2() >> 8) & 0xFF,
        snmpAlert.getMessageParam3()
    }));
  }

  // Диск извлечен или дисковое пространство в норме.
  public static void okDriveLimitTrap(AlertCyberix alert) {
    if(alert == null)
      return;
    SnmpAlert snmpAlert = (SnmpAlert) alert;
    // messageParam2 equal to 0 selects the disk-ejected text, which omits messageParam3; any other
    // value, including negatives, selects the space-normal text.
    if (snmpAlert.getMessageParam2() == 0) {
      alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.diskejected", new Object[] {
          snmpAlert.getMessageParam1(),
          snmpAlert.getMessageDescription()
      }));
    } else {
      alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.diskspaceok", new Object[] {
          snmpAlert.getMessageParam1(),
          snmpAlert.getMessageDescription(),
          snmpAlert.getMessageParam3()
      }));
    }
  }

  // Адрес занесен в блек-лист.
  public static void alarmTwoBanTrap(AlertCyberix alert) {
    String message;
    SnmpAlert snmpAlert = (SnmpAlert) alert;
    try {
      // Shifting left then right by 16 keeps the low 16 bits of messageParam1 as a signed value.
      // So 0x00050003 gives 3, and 0x0000FFFF gives -1, which lands in the default case.
      int type = (snmpAlert.getMessageParam1() << 16) >> 16;
      String ipOrNum = alert.getMessage();
      int length = ipOrNum.indexOf("'") + 1;
      ipOrNum = ipOrNum.substring(length, ipOrNum.indexOf("'", length + 1));
      switch (type) {
        case 0:
          message = Msg.getMessage("server.TrapHandlerSbc.addressonblacklist2", new Object[] { ipOrNum });
          break;
        case 1:
          message = Msg.getMessage("server.TrapHandlerSbc.inblacklistfromlist", new Object[] { ipOrNum });
          break;
        case 2:
          message = Msg.getMessage("server.TrapHandlerSbc.inblacklistadmin", new Object[] { ipOrNum });
          break;
        case 3:
          // Only type 3 adds messageParam2 to the text, as a second argument.
          message = Msg.getMessage("server.TrapHandlerSbc.inblacklist", new Object[] { ipOrNum, snmpAlert.getMessageParam2() });
          break;
        default:
          message = Msg.getMessage("server.TrapHandlerSbc.addressonblacklist2", new Object[] { ipOrNum });
          break;
      }
      alert.setMessage(message);
    } catch (Exception e) {
        // On any failure while decoding, the alert gets a generic blacklist text built from the
        // trap description, and the exception is logged with the alert.
        alert.setMessage( Msg.getMessage("server.TrapHandlerSbc.addressonblacklist", new Object[] { snmpAlert.getMessageDescription() }));
        LogWriter.alert.error("alert - " + alert, e);
    }
  }

  // Демо-лицензия.
  public static void demoLicense(AlertCyberix alert) {
    if(alert == null)
      return;
    SnmpAlert snmpAlert = (SnmpAlert) alert;
    String message;
    // messageParam1 codes 1 to 6 pick the license state text, and unknown codes share the error
    // text with code 6. The chosen text is then wrapped in the common demolicense template.
    switch (snmpAlert.getMessageParam1()) {
      case 1:
        message = Msg.getMessage("server.TrapHandlerSbc.demolicenseoff");
        break;
      case 2:
        message = Msg.getMessage("server.TrapHandlerSbc.demolicensenok");
        break;
      case 3:
        message = Msg.getMessage("server.TrapHandlerSbc.demolicense72h");
        break;
      case 4:
        message = Msg.getMessage("server.TrapHandlerSbc.demolicense36h");
        break;
      case 5:
        message = Msg.getMessage("server.TrapHandlerSbc.demolicenseexpired");
        break;
      case 6:
        message = Msg.getMessage("server.TrapHandlerSbc.demolicenseerror");
        break;
      default:
        message = Msg.getMessage("server.TrapHandlerSbc.demolicenseerror");
        break;
    }
    alert.setMessage( Msg.getMessage("server.TrapHandlerSbc.demolicense", new Object[] { message }));
  }

  // Демо-лицензия разрешена.
  public static void demoLicenseOk(AlertCyberix alert) {
    if(alert == null)
      return;
    // Reuses the demolicense template with the fixed active text, so this message and those of
    // demoLicense share one format.
    alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.demolicense",
        new Object[] {
            Msg.getMessage("server.TrapHandlerSbc.demolicenseactive")
        }
    ));
  }

  // Ошибка или восстановление SIP-транспорта.
  public static void alarmSipServerTrap(AlertCyberix alert) {
    String message = null;
    String errorDesc = "";
    String ip = "";
    int messageParam1 = 0;
    int idxSipArea = 0;
    int sipAreaId = 0;
    int port = 0;
    int idxTransp = 0;
    try {
      SnmpAlert snmpAlert = (SnmpAlert) alert;
      messageParam1 = snmpAlert.getMessageParam1();
      // messageParam1 packs two 16-bit fields: the high half is shifted down arithmetically into
      // idxSipArea, and the low half is sign-extended and decremented. So 0x00020001 gives
      // idxSipArea 2 and sipAreaId 0.
      idxSipArea = messageParam1 >> 16;
      sipAreaId = ((messageParam1 << 16) >> 16) - 1;
      messageParam1 = snmpAlert.getMessageParam2();
      // messageParam2 holds an IPv4 address with its first octet in the lowest byte, so 0x0100A8C0
      // is printed as 192.168.0.1.
      ip = String.format("%d.%d.%d.%d", messageParam1 & 0xff, (messageParam1 >> 8) & 0xff, (messageParam1 >> 16) & 0xff, (messageParam1 >> 24) & 0xff);
      messageParam1 = snmpAlert.getMessageParam3();
      // messageParam3 packs the transport error code in the high half and the sign-extended port
      // in the low half; for example 0x000213C4 gives code 2 and port 5060.
      idxTransp = messageParam1 >> 16;
      port = (messageParam1 << 16) >> 16;

      // A zero transport code means the transport is normal and only the normal text is set; any
      // non-zero code is reported with the error template.
      if(idxTransp != 0) {
        // An alert that already has CLEAR priority is closed here: marked finished now in
        // automatic mode, flagged always-closed and unruled.
        if (alert.getPriority() == EventPriority.CLEAR) {
          snmpAlert.setAlwaysClosedFlag(true);
          alert.setStatus(AlertState.FINISHED);
          snmpAlert.setFinishedDate(new Date());
          snmpAlert.setFinishedMode(EventFinishedMode.AUTO);
          snmpAlert.setFinishedSource(EventFinishedMode.AUTO.name());
          snmpAlert.setUnRuled(true);
        }
        // Codes 2 and 3 set a cause text; code 1 and any unlisted code leave it empty.
        switch (idxTransp) {
          case 1:
            errorDesc = "";
            break;
          case 2:
            errorDesc = Msg.getMessage("server.TrapHandlerSbc.tcpopenfailed");
            break;
          case 3:
            errorDesc = Msg.getMessage("server.TrapHandlerSbc.udpopenfailed");
            break;
        }

        message = Msg.getMessage("server.TrapHandlerSbc.siptransporterror", new Object[]{sipAreaId, errorDesc, ip, port});
      } else {
        message = Msg.getMessage("server.TrapHandlerSbc.siptransportisnorm", new Object[]{sipAreaId, ip, port});
      }

      alert.setMessage(message);
    } catch (Exception e) {
      // messageParam1 is reused for all three inputs, so the logged param is whichever was loaded
      // last before the failure. The fallback text carries no decoded fields.
      LogWriter.alert.error("alert - " + alert);
      LogWriter.alert.error("param-" + messageParam1 + ", idx-" + idxSipArea + ", id-" + sipAreaId + ", port-" + port + ", err-" + idxTransp + ", message-" + message + ", cause-" + errorDesc + ", ip-" + ip, e);
      alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.sipserveralarm"));
    }
  }


  /**
   * Потеряна/восстановлена связность - локальные и/или глобальные линки.
   * @param alert - принятый alert.
   */
  public static void linkChangedTrap(AlertCyberix alert) {
    String message = "";
    try {
      SnmpAlert snmpAlert = (SnmpAlert) alert;
      // messageParam2 is the local value and messageParam3 the global one, and zero marks a side
      // in this handler. 0/0 gives the both-sides qualifier, a positive local alone gives the
      // global qualifier, and a positive global alone gives the local qualifier.
      int local = snmpAlert.getMessageParam2();
      int global = snmpAlert.getMessageParam3();
      if (local == 0 && global == 0) {
        message = Msg.getMessage("server.TrapHandlerSbc.onlocalandglobal");
      } else if (local > 0 && global == 0) {
        message = Msg.getMessage("server.TrapHandlerSbc.ongloballink");
      } else if (local == 0 && global > 0) {
        message = Msg.getMessage("server.TrapHandlerSbc.onlocallink");
      }

      // Both values positive is reported as restored, with the qualifier still empty because no
      // branch above matched. Every other pair, including negatives that leave the qualifier
      // empty, is reported as no connection.
      if(local > 0 && global > 0) {
        alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.connectrestored",
                new Object[]{message}));
      } else {
        alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.noconnection",
                new Object[]{message}));
      }
    } catch (Exception exc){
        // Failures, such as an alert of another subtype, are only logged, and the message is left
        // unchanged.
        LogWriter.alert.error("alert - " + alert, exc);
    }
  }

    /**
     * Восстановлена связность - локальные и/или глобальные линки.
     * @param alert - принятый alert.
     */
    public static void linkChangedOkTrap(AlertCyberix alert) {
      String message = "";
      try {
          SnmpAlert snmpAlert = (SnmpAlert) alert;
          int local = snmpAlert.getMessageParam2();
          int global = snmpAlert.getMessageParam3();
          // The qualifier logic is the mirror of linkChangedTrap: here a positive value names a
          // side, and both positive gives the both-sides qualifier.
          if (local > 0 && global > 0) {
              message = Msg.getMessage("server.TrapHandlerSbc.onlocalandglobal");
          } else if (local == 0 && global > 0) {
              message = Msg.getMessage("server.TrapHandlerSbc.ongloballink");
          } else if (local > 0 && global == 0) {
              message = Msg.getMessage("server.TrapHandlerSbc.onlocallink");
          }

          // Both zero is reported as no connection with an empty qualifier; any other pair,
          // including negatives, is reported as restored.
          if(local == 0 && global == 0) {
              alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.noconnection",
                      new Object[]{message}));
          } else {
              alert.setMessage(Msg.getMessage("server.TrapHandlerSbc.connectrestored",
                      new Object[]{message}));
          }
      } catch (Exception exc){
            LogWriter.alert.error("alert - " + alert, exc);
        }
    }
}
