package org.cyberix.ems.web.server.module.pon_ont_rg;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo;
import org.cyberix.ems.web.common.ont.NteRgGeneration;
import org.cyberix.ems.web.common.ont.fw.FwOntInfo;
import org.cyberix.ems.web.common.snmp.NteTypes;
import org.cyberix.ems.web.common.tools.VersionTools;
import org.cyberix.ems.web.server.module.pon_common.PonServerTools;

/**
 * Static helpers for RG-type ONTs: type lists, version comparison and log formatting.
 */
public class OntRgTools {

    /**
     * Создание Списка типов Wi-Fi
     *
     * @return Список типов Wi-Fi
     */
    public static Collection<Integer> createWifiTypeList() {
        Collection<Integer> result = new ArrayList<>();
        for (NteTypes type : NteTypes.values()) {
            // Only types that are both Wi-Fi and RG qualify. createSimpleTypeList takes the
            // non-Wi-Fi RG types, so the two lists never overlap.
            if (type.isWifiType() && type.isRgType()) {
                result.add(type.getNumber());
            }
        }
        return result;
    }
    
    /**
     * Список типов rg14
     *
     * @return Список типов rg14
     */
    public static Collection<Integer> createNteRg14TypeList() {
        Collection<Integer> result = new ArrayList<>();
        for (NteTypes type : NteTypes.values()) {
            // getGeneration() is dereferenced for every type, including non-RG ones, so each type
            // must return a non-null generation.
            if (type.getGeneration().equals(NteRgGeneration.rg14) && type.isRgType()) {
                result.add(type.getNumber());
            }
        }
        return result;
    }
    /**
     * Список типов rg24
     *
     * @return Список типов rg24
     */
    public static Collection<Integer> createNteRg24TypeList() {
        Collection<Integer> result = new ArrayList<>();
        for (NteTypes type : NteTypes.values()) {
            if (type.getGeneration().equals(NteRgGeneration.rg24) && type.isRgType()) {
                result.add(type.getNumber());
            }
        }
        return result;
    }

    /**
     * Создание Списка типов не Wi-Fi
     *
     * @return Список типов не Wi-Fi
     */
    public static Collection<Integer> createSimpleTypeList() {
        Collection<Integer> result = new ArrayList<>();
        for (NteTypes type : NteTypes.values()) {
            if (!type.isWifiType() && type.isRgType()) {
                result.add(type.getNumber());
            }
        }
        return result;
    }

    /**
     * Производит сравнение минимальной версии прошивки и версии переданного
     * FwOntInfo.
     *
     * @param ontInfo Информация об ont
     * @param logger
     * @return отрицательное - меньше, 0 - равно, положительное - больше.
     */
    public static int compareMinVersion(FwOntInfo ontInfo, Logger logger) {
        Version ontVersion = ontInfo.getVersion();
        // A device with no reported version is compared using the version created from null.
        if (ontVersion == null) {
            // Если версия неизвестна, создаем версию по умолчанию
            ontVersion = VersionTools.createVersion(null);
        }
        Version minVersion = null;
        try {
            // If the lookup throws, minVersion stays null and is still passed to compareTo. The
            // result then depends on how Version handles null.
            minVersion = PonServerTools.getNteRgVersion(ontInfo.getOntType());
        } catch (CyberixException ex) {
           // минимальная версия остается null
        }

        int result = ontVersion.compareTo(minVersion);
        logger.debug(ontVersion + " - compareTo - " + minVersion + " = " + result);

        return result;
    }

    /**
     * Получение строкового отображения конфигурационного канала.
     *
     * @param cfgChan
     * @return Значение конфигурационного канала
     */
    public static String getCfgChan(int cfgChan) {
        String result;
        // Maps -2 to "error", -1 and -3 to "-", and 255 to "x". Any other value is printed as is,
        // for example 3 becomes "3".
        switch (cfgChan) {
            case -2:
                result = "error";
                break;
            case -1:
            case -3:
                result = "-";
                break;
            case 255:
                result = "x";
                break;
            default:
                result = Integer.toString(cfgChan);
                break;
        }
        return result;
    }

    /**
     * Получение строки с информацией об serial Ont, slot и конфигурационном канале.
     * @param info
     * @return String
     */
    public static String getOntRgLogInfo(NodeOntLiteInfo info) {
        StringBuilder sb = new StringBuilder(100);
        // A null info gives an empty string rather than an exception.
        if (info != null) {
            sb.append("OntSerial=").append(info.getPonMac());
            // The slot is appended only when getSlotInt() is non-negative. The printed text comes
            // from getSlot().
            if (info.getSlotInt() >= 0) {
                sb.append(", Slot=").append(info.getSlot());
            }
            OntCommonObj ont = info.getOnt();
            if (ont != null) {
                // The config channel is the ONT's tree id, formatted through getCfgChan.
                sb.append(", CfgChan=").append(OntRgTools.getCfgChan(ont.getCfgTreeId()))
                        .append(", CfgId=").append(ont.getCfgId());
            }
        }
        return sb.toString();
    }
   
}
