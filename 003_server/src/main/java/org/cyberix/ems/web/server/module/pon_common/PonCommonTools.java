/*
 * Inspects alerts from PON devices and, when a word of the alert message looks like an ONT serial
 * or PON MAC, stores that word as the alert's parameter text. DetectPonSerialFromMessage filters
 * alerts by type and source. internalFastHandleAlert then splits the message on spaces and asks
 * detectPonMacByAlertMessagePart about each word until one is accepted. Two further helpers check
 * whether a property container holds only the serial number and description, and whether a tree
 * object should be treated as lacking an internal ACS, judged by firmware version and revision.
 */
package org.cyberix.ems.web.server.module.pon_common;

import java.util.Map;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.gpon.GPonObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;

public class PonCommonTools {

    /**
     * Разбирает сообщение на предмет PON мака
     * @param alert Алерт
     */
    public static void DetectPonSerialFromMessage(AlertCyberix alert) {
        LogWriter.alert.debug(" Handle. Start");
        // Only OidAlert instances whose source type is MA4000, or starts with LTP, PLC, LTE or
        // LTX, are examined. Anything else returns without change.
        if (alert == null) {
            LogWriter.alert.warn(" Alerts container is empty or null. Don't work.");
            return;
        }

        if ((alert instanceof OidAlert) == false) {
            // не OID-алерт
            return;
        }

        OidAlert oidAlert = (OidAlert) alert;

        LogWriter.alert.debug("Start for OID : %s, sqlId=%d", oidAlert.getMessageOID(), alert.getId());

        String alertSourceType = oidAlert.getSourceType();
        if (alertSourceType == null) {
            LogWriter.alert.debug("Null source type");
            return;
        }

        if (!alertSourceType.equals("MA4000") && !alertSourceType.startsWith("LTP") && !alertSourceType.startsWith("PLC") && !alertSourceType.startsWith("LTE") && !alertSourceType.startsWith("LTX")) {
            LogWriter.alert.debug(" Wrong source type. [%s], exit", alertSourceType);
            return;
        }
        // An exception from parsing is logged here and not passed on to the caller.
        try {
            internalFastHandleAlert(alert);
        }
        catch (Exception ex)
        {
            LogWriter.alert.error("Trap handle error. alert = " + alert, ex);
        }
        LogWriter.alert.debug("Handle. Finish");
    }

    private static String detectPonMacByAlertMessagePart(String alertMessagePart)
    {
        if(alertMessagePart==null || alertMessagePart.isEmpty())
            return null;
        // One pair of enclosing parentheses is removed, so "(ABCD12345678)" is tested as
        // "ABCD12345678".
        if(alertMessagePart.startsWith("(") && alertMessagePart.endsWith(")")) // если часть сообщения обрамлена "(" и ")"
        {
            alertMessagePart = alertMessagePart.substring(1, alertMessagePart.length()-1);
        }
        // A word starting with one of these prefixes is accepted whatever its length.
        if (alertMessagePart.startsWith("ELTX") ||
            alertMessagePart.startsWith("454C5458") ||
            alertMessagePart.startsWith("02:00:"))
            return alertMessagePart;
        // matches tests the whole word. It accepts either 4 letters or digits followed by 8 hex
        // digits (12 characters, e.g. ABCD12345678), or exactly 16 hex digits.
        if (alertMessagePart.matches("" +
                "[0-9a-zA-Z]{4}[0-9a-fA-F]{2}[0-9a-fA-F]{2}[0-9a-fA-F]{2}[0-9a-fA-F]{2}" + // compact
                "|([0-9a-fA-F]{2}){8}" // full
        ))
            return alertMessagePart;
        return null;
    }

    private static void internalFastHandleAlert(AlertCyberix alert) throws CyberixException {
        String PonMac;
        OidAlert oidAlert = (OidAlert) alert;
        LogWriter.alert.debug("internalFastHandleAlert: %s : %s", oidAlert.getMessageOID(), alert.getMessage());
        if (alert.getMessage() == null || alert.getMessage().isEmpty()) {
            LogWriter.alert.warn("Alert not contains message: %s", alert.toString());
            return;
        } else {
            try {
                // Находим PON MAC в частях сообщения
                String[] str_result = alert.getMessage().split(" ");
                PonMac = null;
                for (int i = 0; i < str_result.length; i++) {
                    PonMac = detectPonMacByAlertMessagePart(str_result[i]);
                    if (PonMac != null)
                        break;
                }

                if (PonMac == null || PonMac.isEmpty()) {
                    LogWriter.alert.debug("PON mac not detected, message: %s", alert.getMessage());
                    return;
                }
                else {
                    // The detected value, with any parentheses already removed, replaces the
                    // alert's parameter text, so the alert is changed in place.
                    oidAlert.setParamText(PonMac);
                    LogWriter.alert.debug("DetectOntSerialHandler. Detected: %s", PonMac);
                    return;
                }
            } catch (Exception ex) {
                LogWriter.alert.error("DetectOntSerialHandler. error %s", ex);
            }
        }
    }

  /**
   * Проверяет закидывались ли в контейнер какие то другие параметры кроме description и SerialNumber.
   * Если в контейнере находятся только description и SerialNumber - вернет true.
   * @param container контейнер
   * @return true, если в контейнере только description и SerialNumber; false, если контейнер пустой или null
   */
  public static boolean isOnlyDescriptionContainer(Map<String, PropItem> container)
  {
    // True needs at most two entries with both SerialNumber and Description present, so exactly
    // those two keys. For example, {SerialNumber, Description} gives true, while adding a third
    // key or missing either gives false.
    if (container == null || container.isEmpty())
      return false;
    
    if (container.size() > 2)
      return false;
    PropItem itemSN = container.get("SerialNumber");
    PropItem itemD  = container.get("Description");
    
    if (itemD == null || itemSN == null)
      return false;
    return true;
  }

  /**
   * Проверяет есть ли в устройстве, на которое пошла интерактивная конфигурация
   * внутренний ОПС по версии прошивки и ревизии, возвращает true - если есть
   * @param treeObj объект дерева
   * @return true, если внутренний ОПС есть
   */
  public static boolean hasInternalAcs(TreeObj treeObj)
  {
      // Defaults to true. It is false only for an LTP-typed GPonObj whose real version number is 3
      // or higher and that is revision A.
      boolean  result = true;
      if (treeObj != null && treeObj instanceof GPonObj && treeObj.getType().equals("LTP")){
          Ltp8xObj  ltp8xObj = (Ltp8xObj) treeObj;
          Version ver = ltp8xObj.getRealVersion();
          if (ver.getVersionNumber().intValue() >= 3 && (ltp8xObj.isRevA()))
           result = false;        
      }
      return result;
  }

}
