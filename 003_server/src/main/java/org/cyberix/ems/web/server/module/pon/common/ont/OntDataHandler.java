package org.cyberix.ems.web.server.module.pon.common.ont;

import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.ont.FwOntStatus;
import org.cyberix.ems.web.common.ont.fw.FwOntInfo;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.common.snmp.NteTypes;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.VersionTools;
import org.cyberix.ems.web.server.db.OntStorage;
import org.cyberix.ems.web.server.db.OntStorageInsert;
import org.cyberix.ems.web.server.module.pon.gepon.ServerGePonHandler;
import org.cyberix.ems.web.server.module.pon_ont_rg.OntRgTools;

/**
 * Handler for batches of DHCP request data about ONTs. Each Properties item is validated, its
 * option60 string is parsed into OntData, and the result is stored as GePON firmware info.
 */
public class OntDataHandler extends ObjectHandler<Properties> {
    // Префикс MAC-ов ONT
    public static final String CYBERIX_MAC_PREFIX = "A8:F9:4B";

    // Системный логгер
    private Logger logger;

    public OntDataHandler(Logger logger) {
        this.logger = logger;

        setTitle("ONT DHCP data");
    }

    @Override
    protected void handleEmpty() {
        // ничего не делает, т.к. функционала не добавлено
    }

    @Override
    protected void waitRunning() {
        // ничего не делает, т.к. функционала не добавлено
    }

    @Override
    protected void handle(List<Properties> propsList) throws CyberixException {
        getLogger().debug("Start");

        // реальный MAC, необходим для лога в блоке finally
        String realMac = null;
        // Each item is handled on its own. A missing field or a parse error skips only that item,
        // and the rest of the batch still runs.
        for (Properties props : propsList) {
            try {
                // получение данных из параметров
                String ip = props.getProperty("ip");
                // Assigned before the checks so the finally block logs this item's value, which
                // may still be null.
                realMac = props.getProperty("serialNumber");
                String option60 = props.getProperty("option60");
                String vlan = props.getProperty("vlan");

                getLogger().debug("ip = %s", ip);
                getLogger().debug("realMac = %s", realMac);
                getLogger().debug("option60 = %s", option60);
                getLogger().debug("vlan = %s", vlan);

                // проверка полученных данных
                if (ip == null) {
                    getLogger().error(Convert.concatObj(
                            Msg.getMessage("pon.fw.ont.error.process_error"),
                            " dhcp: ip is null", null));
                    continue;
                }
                if (realMac == null) {
                    getLogger().error(Convert.concatObj(
                            Msg.getMessage("pon.fw.ont.error.process_error"),
                            " dhcp: realMac is null, ip=", ip, null));
                    continue;
                }
                // Upper-cased only after the null check, and stored and logged in upper case from
                // here on.
                realMac = realMac.toUpperCase();
                if (option60 == null) {
                    getLogger().error(Convert.concatObj(
                            Msg.getMessage("pon.fw.ont.error.process_error"),
                            " dhcp: option60 is null, ip=", ip, " real mac=", realMac, null));
                    continue;
                }

                OntData ontData = new OntData();
                ontData.setIp(ip);
                ontData.setRealMac(realMac);
                try {
                    // A missing or non-numeric vlan makes Integer.valueOf throw. The item is kept
                    // and the VLAN stays unset.
                    int vlanNum = Integer.valueOf(vlan);
                    ontData.setVlan(vlanNum);
                } catch (Exception e) {
                    // если не удалось распарсить номер влан можно не переживать
                }

                // парсер option60
                parse(ontData, option60);

                getLogger().debug(ontData);

                // Reached only when parse did not throw, so the type and factory MAC are set at
                // this point.
                updateOntData(ontData);
            } catch (CyberixException ex) {
                // лог без stackTrace-a
                getLogger().warn(Convert.concatObj(
                        Msg.getMessage("pon.fw.ont.error.process_error"), " '", props, "' : ", ex.getMessage()));
            } catch (Exception e) {
                // лог со stackTrace-ом
                getLogger().error(Convert.concatObj(
                        Msg.getMessage("pon.fw.ont.error.process_error"), " : ", props), e);
            } finally {
                getLogger().debug("Request update: %s", realMac);
            }
        }
        getLogger().debug("Finish");
    }

    /**
     * Метод выполняет обновление данных ONT, полученных в результате обработки DHCP запроса
     * @param ontData Данные ONT
     * @throws CyberixException
     */
    private void updateOntData(OntData ontData) throws CyberixException {
        getLogger().debug("updateOntData for %s", ontData.toString());
        Version version = VersionTools.createVersion(ontData.getVersion());

        FwOntInfo ontInfo = new FwOntInfo();
        ontInfo.setMac(ontData.getFactoryMac());
        ontInfo.setRealMac(ontData.getRealMac());
        ontInfo.setIp(ontData.getIp());
        ontInfo.setVlan(ontData.getVlan());
        ontInfo.setSerialNumber(ontData.getSn());
        ontInfo.setOntType(ontData.getType());
        ontInfo.setPonMac(ontData.getPonMac());
        ontInfo.setVersion(version);
        ontInfo.setVersionStr(ontData.getVersion());
        ontInfo.setInfoDate(new Date());        
        ontInfo.setCreateDate(new Date());
        ontInfo.setPonTechnology("GePON");
        // The error and update counters are those of the stored record of the ONT.
        FwOntInfo storedInfo = OntStorage.getOntInfo_ByRgMac(ontData.getRealMac(), getLogger());
        if (storedInfo != null) {
            ontInfo.setCountErrors(storedInfo.getCountErrors());
            ontInfo.setCountUpdates(storedInfo.getCountUpdates());
        }
        
        // A result of 0 or above means the reported version is at or above the minimum.
        int ic = OntRgTools.compareMinVersion(ontInfo, getLogger());
        getLogger().debug(
            "default: dbVersion.compareTo ( minVersion ) = %d", ic);


        // Neither branch runs when the error counter has reached ServerGePonHandler.getMaxError().
        // The record is then stored without a status or message set here.
        if (ic >= 0) {
            ontInfo.setStatus(FwOntStatus.NOT_REQUIRED);
            // обновляем счетчики для ONT, если ошибки были и версия стала NOT_REQUIRED
            ontInfo.setCountErrors(0);
            ontInfo.setCountUpdates(0);
            ontInfo.setMessage(Msg.getMessage("pon.fw.ont.update.none_process"));
        } else if (ontInfo.getCountErrors() < ServerGePonHandler.getMaxError()) {
            // обновление будет выполнено в том числе, когда счетчик обновлений не ноль
            ontInfo.setStatus(FwOntStatus.NEED_UPDATE);
            ontInfo.setMessage(Msg.getMessage("pon.fw.ont.update.low_version", version)); 
        }
        // Stored in every case, including when neither status branch applied.
        OntStorageInsert.updateOntDataByDhcpRequest(ontInfo, logger);
    }

    /**
     * Метод выполняет парсинг строки параметров option60, полученных в DHCP обмене
     * @param ontData ONT, для которого выполняется парсинг параметров
     * @param option60 строка параметров option60
     * @throws CyberixException
    */
    private void parse(OntData ontData, String option60) throws CyberixException {
        // парсим тип устройства
        String str = getParam("Device", option60);
        // The device type is mandatory, and without it the item is rejected.
        if (str == null) {
            throw new CyberixException(Msg.getMessage("pon.fw.ont.option_60.parser.error.type_null"));
        }
        try {
            str = str.toUpperCase();
            int ic;
            // приведение к формату имён перечисления NteTypes
            str = str.replace('-', '_');
            // The text must end up equal to an NteTypes constant name. Dashes become underscores,
            // and if ":REV." occurs after the first character, colons and dots do too. For
            // example, "ab-c:rev.b" becomes "AB_C_REV_B".
            ic = str.indexOf(":REV.");
            if (ic > 0) {
                str = str.replace(':', '_');
                str = str.replace('.', '_');
            }
            // An unknown name makes valueOf throw, and the catch turns it into an CyberixException
            // carrying the converted text.
            NteTypes type = NteTypes.valueOf(str);
            ontData.setType(type);
        } catch (Exception e) {
            String msg = Msg.getMessage("pon.fw.ont.option_60.parser.error.wrong_type_formate", str, e);
            getLogger().error(msg, e);
            throw new CyberixException(msg);
        }
        
        // парсим заводской MAC
        str = getParam("FACTORY_MAC", option60);
        // A missing FACTORY_MAC rejects the item with a MessageException.
        if (str == null) {
            getLogger().error("FACTORY_MAC not found from request : %s", ontData.getFactoryMac());
            throw new MessageException(Msg.getMessage("pon.fw.ont.option_60.parser.error.factory_mac_null", ontData.getFactoryMac()));
        }
        str = str.toUpperCase();
        // Compared after upper-casing, so a lower-case MAC with the same prefix is accepted. Any
        // other prefix rejects the item.
        if (!str.startsWith(CYBERIX_MAC_PREFIX)) {
            String msg = Msg.getMessage("pon.fw.ont.option_60.parser.error.factory_mac_none_cyberix",
            ontData.getRealMac(), str);
            getLogger().warn(msg);
            throw new CyberixException(msg);
        }
        ontData.setFactoryMac(str);

        // парсим серийный номер
        str = getParam("SN", option60);
        // SN, PON_MAC and Version are optional, and a missing one is stored as null.
        ontData.setSn(str);

        // парсим pon mac
        str = getParam("PON_MAC", option60);
        ontData.setPonMac(str);

        // парсим версию
        str = getParam("Version", option60);
        ontData.setVersion(str);
    }

    /**
     * Метод извлекает из строки параметров option60 конкретный параметр,
     * значение которого ищется по ключу
     * @param paramName ключ параметра в строке option60
     * @param option60 строка option60, полученная в DHCP обмене
     * @return значение искомого параметра
     */
    private String getParam(String paramName, String option60) {
        // Returns the text after the first occurrence of paramName plus one separator character,
        // up to the next ']'. For "[Device:X][SN:123]" and "SN", the key is at 11, reading starts
        // at 14 and ']' is at 17, giving "123".
        String result = null;
        // The match is case-sensitive and can hit the key inside a longer key or a value. A match
        // at index 0 is ignored because of the ic > 0 test.
        int ic = option60.indexOf(paramName);
        if (ic > 0) {
            int iStart = ic + paramName.length() + 1;
            int iEnd = option60.indexOf("]", iStart);
            // Without a closing ']' the result is null.
            if (iEnd > 0) {
                result = option60.substring(iStart, iEnd);
            }
        }
        return result;
    }

    /**
     * Errors passed here are ignored.
     */
    @Override
    protected void handleError(Exception e) {
    }

    @Override
    public void setProperties(Properties params) throws CyberixException {
    }

    private Logger getLogger() {
        return logger;
    }

}
