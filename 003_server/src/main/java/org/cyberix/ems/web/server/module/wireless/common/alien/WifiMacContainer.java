package org.cyberix.ems.web.server.module.wireless.common.alien;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.WpSubtype;
import org.cyberix.ems.web.common.module.wireless.common.radioinfo.alien.WifiMac;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.wireless.common.VendorContainer;
import org.cyberix.ems.web.server.module.wireless.common.vendor.VendorUtils;

/**
 * Содержит мак адреса WC и их имена.
 * Функции whoseMac и whoseName являются основными.
 * Загрузка мак адресов WC прозводится в TimerTask Refresher.
 */
public class WifiMacContainer {

    /**
     * Static-only holder; instantiation always throws.
     */
    private WifiMacContainer() { throw new UnsupportedOperationException("Utility class"); }

    /** MAC - WC_NAME */
    private static final ConcurrentHashMap<String, String> ourMacNameMap = new ConcurrentHashMap<>();

    /** OUI mac-адресов Cyberix */
    private static final Set<String> CYBERIX_OUIS = new HashSet<>();

    /**
     * Возвращает имя точки доступа Cyberix по mac адресу
     * @param mac MAC-адрес точки доступа, подключенного к wlc
     * @return Если MAC-адрес:
     * <li>известен как адрес нашей точки доступа Cyberix, возвращает её имя;</li>
     * <li>иначе возвращает пустую строку "".</li>
     */
    public static String whoseName(String mac) {
        // A null OUI, a non-Cyberix OUI, or an Cyberix MAC missing from the map all yield "".
        String oui = VendorUtils.extractOui(mac);
        return Optional.ofNullable(oui)
                .filter(CYBERIX_OUIS::contains)
                .map(o -> ourMacNameMap.get(mac.toLowerCase()))
                .orElse("");
    }

    /**
     * Возвращает тип производителя по mac адресу (значения enum WifiMac.Attachment)
     * @param mac MAC-адрес точки доступа, подключенного к wlc
     * @return Тип производителя
     */
    public static WifiMac.Attachment whoseMac(String mac) {
        // Order matters: the Cyberix OUI check comes before the vendor lookup, so an Cyberix MAC is
        // never ALIEN.
        String oui = VendorUtils.extractOui(mac);
        if (oui == null) {
            return WifiMac.Attachment.UNKNOWN;
        }
        if (CYBERIX_OUIS.contains(oui)) {
            // Map keys are lower-case, so the MAC is looked up in lower case.
            if (ourMacNameMap.containsKey(mac.toLowerCase())) {
                return WifiMac.Attachment.OUR;
            }
            return WifiMac.Attachment.CYBERIX;
        }
        if (VendorContainer.getInstance().hasManufacturer(mac)) {
            return WifiMac.Attachment.ALIEN;
        }
        return WifiMac.Attachment.UNKNOWN;
    }

    public static int size() {
        return ourMacNameMap.size();
    }

    public static int ouiSize() {
        return CYBERIX_OUIS.size();
    }

    /**
     * Создаёт WifiMac и заполняет его поля Attachment и DeviceName
     * @param mac MAC-адрес, для которого создаётся WifiMac
     * @return готовый WifiMac
     */
    public static WifiMac initMac(String mac) {
        WifiMac wifiMac = new WifiMac(mac);
        updateAttachment(wifiMac);
        return wifiMac;
    }

    public static void updateAttachment(WifiMac wifiMac) {
        wifiMac.setAttachment(WifiMacContainer.whoseMac(wifiMac.getMacAddr()));
        wifiMac.setDeviceName(WifiMacContainer.whoseName(wifiMac.getMacAddr()));
    }

    public static class Refresher extends TimerTask {
        @Override
        public void run() {
            LogWriter.l.info("Start");
            // загрузка мак адресов
            ConcurrentMap<Integer, SnmpObj> snmpObjs = CCons.TREE_MANAGER.getSnmpObjectMapId();
            // Built in a local map first, so an exception during the scan leaves the previous
            // content in place.
            HashMap<String, String> tmp = new HashMap<>();
            for (SnmpObj snmpObj : snmpObjs.values()) {
                if (snmpObj instanceof WirelessPointObj) {
                    WpSubtype wpSubtype = WpSubtype.getByHumanName(snmpObj.getFullObjType().getSubtype());
                    if (wpSubtype == null) {
                        // An unknown subtype is treated as WP_12AC when reading the chip count.
                        wpSubtype = WpSubtype.WP_12AC;
                    }
                    for (int i = 0; i < wpSubtype.getWifiChipNumber(); i++) {
                        String mac = snmpObj.getDbMac().toLowerCase();
                        // Same 16-character threshold as GenerateAlien.
                        if (mac.length() >= 16) {
                            // Radio i answers with the base MAC plus i.
                            if (i > 0 && CommonTools.checkMacMask(mac)) {
                                mac = CommonTools.dbFormatMac(String.format("%012x", Long.parseLong(mac.replaceAll("[^0-9a-f]", ""), 16) + i));
                            }
                            tmp.put(mac, snmpObj.getName());
                        }
                    }
                }
            }
            ourMacNameMap.clear();
            ourMacNameMap.putAll(tmp);
            LogWriter.l.info(() -> "Complete, " + tmp.size() + " loaded");
        }
    }

    /**
     * Only adds; OUIs are never removed, and duplicates collapse in the set.
     */
    public static void setCyberixOuis(Collection<String> ouis) {
        CYBERIX_OUIS.addAll(ouis);
    }

}
