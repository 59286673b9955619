/*
 * Converts between the port numbers shown in the web interface and the ifIndex values a device's
 * SNMP agent expects, and lists the selectable ports of each device family. replaceIfIndex
 * rewrites the ifIndex item of a parameter container in place, choosing a lookup by the family
 * string and, for PP4X, also by a replace type. fillIndexContainer puts one empty PropItem per
 * selectable port into a container. The four port-type constants are the replace types both
 * methods compare against, and an MA4000Obj supplies the PP4X uplink list and mapping.
 */
package org.cyberix.ems.web.server.snmp.system;

import java.util.Map;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.mes3000L.Mes3000linuxPorts;
import org.cyberix.ems.web.common.module.mes3000L.handler.IMesHandler;
import org.cyberix.ems.web.common.module.mes3000L.handler.MesHandler;
import org.cyberix.ems.web.common.module.mxa.Mxa32UplinkPorts;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte2XUplinkPorts;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8StUplinkPorts;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8XUplinkPorts;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp4xUplinkPorts;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xUplinkPorts;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.PP4XLacpPorts;
import org.cyberix.ems.web.common.module.pon.ma4000.PP4XSlotPorts;
import org.cyberix.ems.web.common.tools.PropItemTools;

public class IfIndexReplacerTool {

    /**
     * Replace types choose the port set for PP4X (SLOT, LACP, UPLINK) and for MES3000L (UPLINK,
     * PON). They are compared with equals, so callers must pass these exact strings.
     */
    public static final String SLOT_PORT_STR = "SLOT_PORT";

    public static final String LACP_PORT_STR = "LACP_PORT";

    public static final String PON_PORT_STR = "PON_PORT";

    public static final String UPLINK_PORT_STR = "UPLINK_PORT";

    /**
     * Получить значение параметра по имени из коллекции как целое число
     * @param param коллекция параметров устройства
     * @param name имя параметра
     * @return значение, если есть
     * @throws CyberixException при возникновении проблем
     */
    public static int getPropItemValueAsInt(Map<String, PropItem> param, String name)
            throws CyberixException {
        // Each failure becomes a CyberixException: an empty or null map, a null name, a missing
        // key, or a value getValueAsInt cannot convert, whose exception is kept as the cause.
        if (param == null || param.isEmpty()) {
            throw new CyberixException("Отсутствуют параметры");
        }
        if (name == null) {
            throw new CyberixException("Отсутствует имя параметра");
        }
        PropItem propItem = param.get(name);
        if (propItem == null) {
            throw new CyberixException(null, "Отсутствует параметр с именем '",
                    name, "'");
        }
        try {
            return propItem.getValueAsInt();
        } catch (Exception e) {
            throw new CyberixException(e, "Ошибка получения целочисленного " +
                    "параметра '", name, "' :\n", e.toString());
        }
    }

    /**
     * Производит актуализацию значения ifIndex'а в контейнере параметров с
     * учётом различий между значениями, отображёнными в WEB и ожидаемыми на
     * SNMP агенте устройства. В результате с ifIndex'ом в контейнере
     * производятся соответствующие преобразования.
     * @param family семейство устройств
     * @param container контейнер параметров
     * @throws org.cyberix.ems.web.common.exception.CyberixException при возникновении проблем
     */
    public static void replaceIfIndex(String family,
            Map<String, PropItem> container, String replaceType, MA4000Obj ma4000Obj) throws CyberixException {

        // family is dereferenced without a null check, and so is replaceType for PP4X, so both
        // must be non-null.
        if (container == null || container.isEmpty()) {
            throw new SystemErrorException(null, "Error : container is empty!");
        }
        // извлекаем из контейнера значение параметра ifIndex
        int index = 0;
        // The value is read through PropItemTools, not this class's own getPropItemValueAsInt, and
        // its failure is rewrapped as a CyberixException.
        try {
            index = PropItemTools.getPropItemValueAsInt(container, "ifIndex");
        } catch (CyberixException e) {
            throw new CyberixException(e);
        }
        // Zero is rejected before any lookup, so no family table is ever asked to map it.
        if (index == 0) {
            throw new CyberixException("Port index is 0");
        }
        // Each branch replaces index with the SNMP index for the web selector. A family with no
        // branch keeps the value as read, which is still written back below.
        if (family.equals("LTE8ST")) {
            index = Lte8StUplinkPorts.getTableIndexBySelector(index);
        } else if (family.equals("LTE8X")) {
            index = Lte8XUplinkPorts.getTableIndexBySelector(index);
        } else if (family.equals("LTE2X")) {
            index = Lte2XUplinkPorts.getTableIndexBySelector(index);
        } else if (family.equals("LTP8X")) {
            index = Ltp8xUplinkPorts.getTableIndexBySelector(index);
        } else if (family.equals("LTP4X")) {
            index = Ltp4xUplinkPorts.getTableIndexBySelector(index);
        } else if(family.equals("MXA")){
            index = Mxa32UplinkPorts.getTableIndexBySelector(index);
        } else if(family.equals("MES3124") ||
                family.equals("MES3124F")) {
            // Both MES3124 variants share the handler registered under the key 3124.
            IMesHandler handler = MesHandler.getInstance().getHandler("3124");
            index = handler.getSNMPPortIndex(index);
        } else if(ma4000Obj != null && family.equals("PP4X")) {
            if(replaceType.equals(UPLINK_PORT_STR)) {
                index = ma4000Obj.getPp4xTableIndexBySelector(index);
            }
            if(replaceType.equals(SLOT_PORT_STR)) {
                index = PP4XSlotPorts.getTableIndexBySelector(index);
            }
        } else if (family.equals("MES3000L")) {
            index = Mes3000linuxPorts.getTableIndexBySelector(index);
        }

        // The mapped number is written back into the same item as a plain decimal string, with no
        // padding.
        PropItem propItem = container.get("ifIndex");
        propItem.setValue(String.format("%d", index));
    }

    /**
     * Заполнитель ifIndex для отображения в WEB
     * @param family семейство устройств
     * @param container контейнер для заполнения
     * @throws org.cyberix.ems.web.common.exception.CyberixException при возникновении проблем
     */
    public static void fillIndexContainer(String family,
            Map<String, PropItem> container, String replaceType, MA4000Obj ma4000Obj) throws CyberixException {
        // Entries are added to what the container already holds. It is not cleared first, and an
        // existing item with the same port name is replaced by a new empty one.
        if (container == null) {
            throw new SystemErrorException(null, "System error : data " +
                    "container not initialized!");
        }
        PropItem propItem;
        // Fixed families get zero-padded two-digit names over an inclusive range. For example,
        // LTE8ST adds 08, 09, 10 and 11. LTE8X and LTP8X each add ten names, LTE2X adds four and
        // LTP4X adds six.
        if (family.equals("LTE8ST")) {
            for (int i = 8; i <= 11; i++) {
                String name = String.format("%02d", i);
                propItem = new PropItem(name);
                container.put(name, propItem);
            }
        } else if (family.equals("LTE8X")) {
            for (int i = 8; i <= 17; i++) {
                String name = String.format("%02d", i);
                propItem = new PropItem(name);
                container.put(name, propItem);
            }
        } else if (family.equals("LTE2X")) {
            for (int i = 2; i <= 5; i++) {
                String name = String.format("%02d", i);
                propItem = new PropItem(name);
                container.put(name, propItem);
            }
        } else if (family.equals("LTP8X")) {
            for (int i = 9; i <= 18; i++) {
                String name = String.format("%02d", i);
                propItem = new PropItem(name);
                container.put(name, propItem);
            }
        } else if (family.equals("LTP4X")) {
            for (int i = 5; i <= 10; i++) {
                String name = String.format("%02d", i);
                propItem = new PropItem(name);
                container.put(name, propItem);
            }
        } else if(ma4000Obj != null && family.equals("PP4X")) {
            if(replaceType.equals(IfIndexReplacerTool.UPLINK_PORT_STR)) {
                for (String port : ma4000Obj.getPp4xTableIndexList()) {
                    propItem = new PropItem(port);
                    container.put(port, propItem);
                }
            } else if(replaceType.equals(IfIndexReplacerTool.SLOT_PORT_STR)) {
                for (String port : PP4XSlotPorts.getTableIndexList()) {
                    propItem = new PropItem(port);
                    container.put(port, propItem);
                }
            } else if(replaceType.equals(IfIndexReplacerTool.LACP_PORT_STR)) {
                // Each LACP item is named by its enum constant's number as a decimal string, and
                // it is stored under the name it reports back.
                for (PP4XLacpPorts lacp: PP4XLacpPorts.values()) {
                    propItem = new PropItem(Integer.toString(lacp.getNumber()));
                    container.put(propItem.getName(), propItem);
                }
            }
        } else if(family.equals("MES3000L")) {
            if(replaceType.equals(IfIndexReplacerTool.UPLINK_PORT_STR)) {
                for (String port : Mes3000linuxPorts.getTableIndexList()) {
                    propItem = new PropItem(port);
                    container.put(port, propItem);
                }
            } else if(replaceType.equals(IfIndexReplacerTool.PON_PORT_STR)) {
                for (String port : Mes3000linuxPorts.getTable10GIndexList()) {
                    propItem = new PropItem(port);
                    container.put(port, propItem);
                }
            }
        }
    }
}
