/*
 * Test helpers for PON: a PON_TEST switch, an object count ONT_COL, and small generators.
 * generateOntPon builds ONT_COL NteObj instances whose name, description, serial number and ponMac
 * share one generated value, with cfgTreeId numbered from 1 upward.
 */
package org.cyberix.ems.web.server.module.pon_common;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.gepon.lte.NteObj;
import org.cyberix.ems.web.server.LogWriter;
import org.snmp4j.smi.OID;

/**
 *
 * Некий клас для проверок pon.
 *
 */
public class PonTestTools {

    /**
     * Простое переключатель
     */
    public static boolean PON_TEST = false;

    /**
     * One million, so generateOntPon builds a list of that size unless this is changed.
     */
    public static int ONT_COL = 1000_000;

    // ================= Генераторы Loft сущностей ==============

    /**
     * Заглушка: всегда пустая строка.
     */
    public static String incName(String name) {
        // Ignores its argument and returns "".
        return "";
    }

    /**
     * инкремент.
     * @param _id - текущее
     * @return  - следующее
     */
    public static int incid(int _id) {

        // Returns _id + 1; Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
        _id = _id + 1;
        return _id;
    }

    public static OID getOID() {

        // Builds a new OID with the same fixed value on every call.
        OID oid = new OID("1.2.3.4.5");
        return oid;
    }

    // ================= NTE ==============
    
    /**
     * Генератор NteObj
     * @return список из ONT_COL сгенерированных NteObj
     */
    public static List<OntCommonObj> generateOntPon() {

        LogWriter.ftp.debug(" PonTestTools generateOntPon begin ");

        List<OntCommonObj> ontPon = new ArrayList<>();
        int cfgTreeId = 0;

        for (int i = 0; i < ONT_COL; i++) {

            // отконфиг
            NteObj ntp = new NteObj();
            // The value is "ELTX" plus i as eight lowercase hex digits, e.g. i = 26 gives
            // "ELTX0000001a", and the paired cfgTreeId is 27.
            String value = String.format("ELTX%08x", i);
            ntp.setName(value);
            ntp.setDescription(value);
            ntp.setSerialNumber(value);
            ntp.setPonMac(value);

            cfgTreeId = incid(cfgTreeId);
            ntp.setCfgTreeId(cfgTreeId);
            
            ontPon.add(ntp);
        }

        LogWriter.ftp.debug(" PonTestTools generateOntPon end ");
        return ontPon;
    }    
}
