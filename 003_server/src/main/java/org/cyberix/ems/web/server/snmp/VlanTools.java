package org.cyberix.ems.web.server.snmp;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.VlanTagStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.mes.MesPort;
import org.cyberix.ems.web.common.propitem.SeparatorPropItem;

/**
 * Builds VLAN property items for the GUI and sets per-port membership bits.
 */
public class VlanTools {

    /**
     * Создает заголовок для таблицы описания вланов для портов
     *
     * @param portsList список портов для таблицы
     * @return заголовок
     */
    public static PropItem createHeaderPropItem(Map<Integer, MesPort> portsList) {
        final int maxsize = portsList.values()
                .stream()
                .map(MesPort::getName)
                .max(Comparator.comparingInt(String::length))
                .orElse("")
                .length();

        // Padding between the "port" and "mode" headings: the longest port name plus one space, or
        // 3 spaces when there are no ports. A longest name of 8 characters gives 9 spaces.
        int size = 3;

        if (!portsList.isEmpty()) {
            size = maxsize + 1;
        }

        final StringBuilder label;
        label = new StringBuilder(Msg.getMessage("common.module.mes.VLAN.port"));

        for (int i = 0; i < size; i++) {
            label.append(" ");
        }

        label.append(Msg.getMessage("common.module.mes.VLAN.mode"));

        final SeparatorPropItem propItem = new SeparatorPropItem("header", "", label.toString());
        propItem.setSplit(false);

        return propItem;
    }

    /**
     * Создает параметр для редактирования настроек vlan-а для конкретного порта
     *
     * @param name Имя параметра
     * @param tagStatus Тип тегирования vlan-а для порта
     * @param index Нумерация для порядка вывода на gui
     *
     * @return сам параметр
     */
    public static PropItem createVlanPropItem(String name, VlanTagStatus tagStatus, Integer index) {
        // The current value is stored as the enum's toString(). The three choices below form the
        // list in this order.
        final PropItem propItem = new PropItem(name, "", EmsConst.PropTypes.ENUM_STR, tagStatus.toString());
        propItem.setLabel(name);

        final List<Object> enumList = new LinkedList<>();
        enumList.add(VlanTagStatus.Tagged);
        enumList.add(VlanTagStatus.Untagged);
        enumList.add(VlanTagStatus.NotMember);

        // 1 marks the item as editable, as createVlanNamePropItem does for editable names.
        propItem.setIsWrited(1);
        propItem.setEnumClass(VlanTagStatus.class);
        propItem.setOnOff(true);
        propItem.setFloatDivider(1);
        propItem.setEnumerationList(enumList);
        propItem.setDescr(Msg.getMessage("gui.tab.mes.vlandescr"));
        propItem.setIndex(index);

        return propItem;
    }

    /**
     * Создает параметр для имени конкретного влана
     *
     * @param value значение имени
     * @param editable разрешено ли редактирование
     *
     * @return сам параметр
     */
    public static PropItem createVlanNamePropItem(String value, boolean editable) {
        final PropItem propItem = new PropItem("Name",
                Msg.getMessage("gui.tab.mes.vlanname"),
                EmsConst.PropTypes.STR_255,
                value
        );

        propItem.setLabel(Msg.getMessage("gui.tab.mes.vlanname"));

        if (editable) {
            propItem.setIsWrited(1);
        } else {
            // A read-only name also has its changed flag cleared.
            propItem.setIsWrited(0);
            propItem.setIsChangedValue(false);
        }

        return propItem;
    }

    /**
     * Сетер статуса vlan-а для определенного порта в соответствующих полях
     * битсетах
     *
     * @param tStat тип тегирования для vlan-а для данного порта
     * @param egressPorts битсет исходящих портов
     * @param untaggedPorts битсет нетегированных портов
     * @param mesPort порт, для которого указывается тип тегирования
     */
    public static void setVlanPort(VlanTagStatus tStat, CyberixBitSet egressPorts, CyberixBitSet untaggedPorts,
            MesPort mesPort) {
        int port = mesPort.getIndex();

        // Port indexes are one higher than bit positions: index 1 sets bit 0.
        port--;
        setVlanVlan(port, tStat, egressPorts, untaggedPorts);
    }

    /**
     * Сетер статуса vlan-а для определенного порта в соответствующих полях
     * битсетах
     *
     * @param vlan номер бита в битсетах, статус которого прописывается
     * @param tStat тип тегирования для vlan-а для данного порта
     * @param egressPorts битсет исходящих портов
     * @param untaggedPorts битсет нетегированных портов
     */
    public static void setVlanVlan(int vlan, VlanTagStatus tStat, CyberixBitSet egressPorts, CyberixBitSet untaggedPorts) {
        // Egress marks membership, and untagged is set only together with egress. A null status
        // throws NullPointerException from the switch. Any other status leaves both bits
        // unchanged.
        switch (tStat) {
            case NotMember:
                egressPorts.clear(vlan);
                untaggedPorts.clear(vlan);

                break;

            case Tagged:
                egressPorts.set(vlan);
                untaggedPorts.clear(vlan);

                break;

            case Untagged:
                egressPorts.set(vlan);
                untaggedPorts.set(vlan);

                break;

            default:
                break;
        }

    }

    /**
     * @param vlan vlan на основе которого отбирают oid-суб-мап
     * @return суб-OID по vlan-у
     * @throws CyberixException при неправильном vlan-е
     */
    public static String getOidSubnameByVlan(int vlan) throws CyberixException {
        // Buckets of 1024, counted from 1. Vlan 1500 gives 1499/1024 = 1, which is "1025to2048".
        // Values from 4097 up throw CyberixException.
        switch ((vlan - 1) / 1024) {
            case 0: //take <=1024 values
                return "1to1024";

            case 1: //take 1024> <=2048 values
                return "1025to2048";

            case 2: //take 2048> <=3072 values
                return "2049to3072";

            case 3: //take 3072> <=4096 values
                return "3073to4094";

            default : //wrong VLAN- value
                throw new CyberixException("");
        }
    }
}
