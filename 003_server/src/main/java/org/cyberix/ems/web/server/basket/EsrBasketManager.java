/*
 * Translates an ifindex of an ESR or WLC device into a logical interface name such as a port, a
 * subinterface or a QinQ interface. convertIfindex first calls setESR, which reparses the XML
 * configuration through EsrBasketXParser and stores the list of interface ranges for the model in
 * the static PARAMETERS. It then picks the interface type whose range contains the index and
 * derives the port and VLAN numbers from the distance between the index and that type's base
 * index. For subinterface and QinQ types, a block offset looked up per device family and subtype
 * is subtracted first. Both public methods lock the single shared instance, so one conversion sets
 * and reads the same list without another caller replacing it in between.
 */
package org.cyberix.ems.web.server.basket;

import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.basket.EsrInterfaceParameter;
import org.cyberix.ems.web.common.basket.EsrInterfaceType;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Класс для перевода Ifindex в логическое имя
 */
public class EsrBasketManager {

    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance,
     * and its monitor is the lock taken by the synchronized methods.
     */
    private static EsrBasketManager ourInstance = new EsrBasketManager();

    /**
     * Serves both as the modulus for VLAN IDs and as the number of indexes in one VLAN block; a
     * remainder of 0 is mapped back to this value, so IDs run from 1 to 4094.
     */
    private static int MAX_VLAN = 4094;

    /**
     * Shared by every caller. Each setESR call replaces it; convertIfindex sets and reads it while
     * holding the instance lock, so it reads the list of the model it set.
     */
    private static List<EsrInterfaceParameter> PARAMETERS;

    private EsrBasketManager() {

    }

    /**
     * Меод, содержащий фабрику экземпляров
     * @return экземпляр класса EsrBasketManager
     */
    public static EsrBasketManager getInstance() {
        return ourInstance;
    }

    /**
     * Метод, позволяющий получить все данные по конкретной модели ESR, на основании его типа и подтипа
     * @param fullType полное имя в виде 'ESR-12V'
     */
    public synchronized void setESR(String fullType) {

        // A new parser is created per call, so every call rereads and reparses the whole
        // configuration file, and edits to the file take effect on the next call.
        EsrBasketXParser esr = new EsrBasketXParser();

        try {
            Map<String, List<EsrInterfaceParameter>> esrMap = esr.readProperties();

            // Null when no esr element in the file has this type; convertIfindex then returns a
            // null name.
            PARAMETERS = esrMap.get(fullType);

        } catch (CyberixException e) {
            // The error is only logged, and PARAMETERS keeps the value it had before this call.
            LogWriter.snmp.error(e);
        }

    }

    /**
     * Метод, осуществляющий перевод ifindex в логическое имя интерфейса
     * @param index ifindex объекта
     * @param fullNameObj  полное имя ESR в виде 'ESR-12V'
     * @return логическое имя интерфейса
     */
    public synchronized String convertIfindex(int index, FullNameObj fullNameObj) {

        StringBuilder sb = new StringBuilder();

        EsrInterfaceType interfaceType = null;

        // Calling the other synchronized method here reenters the lock this thread already holds;
        // the model key is the full name, for example 'ESR-12V'.
        setESR(fullNameObj.getFullName());

        // Модель отсутствует в конфигурации
        if (PARAMETERS == null) {
            return null;
        }

        // Each entry holds an inclusive range, with the lower bound at position 0 and the upper
        // bound at position 1; the loop has no break, so if ranges overlap, the last matching
        // entry in file order sets the type.
        for (EsrInterfaceParameter parameter : PARAMETERS) {
            if (index >= parameter.getRangeIntNumberInterfaces().get(0) &&
                    index <= parameter.getRangeIntNumberInterfaces().get(1)) {
                interfaceType = EsrInterfaceType.getByName(parameter.getInterfaceName());
            }
        }

        // Reached with null when the index lies in no configured range.
        if (interfaceType == null) {
            return null;
        }

        if (EsrInterfaceType.isSub(interfaceType)) {
            // The offset is a count of whole 4094-index blocks that sit between the type's base
            // index and this model's first port.
            int offsetSub = calculateOffsetForSubAndQinQ(interfaceType, fullNameObj);

            // With d = index - base - offset*4094: d = 0 gives port 1, VLAN 1; d = 4093 leaves
            // remainder 0, so port 1, VLAN 4094; d = 4094 starts port 2 at VLAN 1.
            int vid = (index - interfaceType.getIndex() - offsetSub * MAX_VLAN + 1) % MAX_VLAN;
            if (vid == 0) {
                vid = MAX_VLAN;
            }
            // Each port owns 4094 consecutive indexes, so integer division picks the port, counted
            // from 1.
            int number = (index - interfaceType.getIndex() - offsetSub * MAX_VLAN) / 4094 + 1;

            sb.append(interfaceType.getName()).append(" ");
            // Only these types get the '1/0/' prefix, giving text such as 'name 1/0/2.100'.
            if (EsrInterfaceType.isTengigabitethernetOrGigabitethernet(interfaceType)) {
                sb.append("1/0/");
            }
            sb.append(number).append(".").append(vid);
        } else if (EsrInterfaceType.isQinQ(interfaceType)) {
            // Here one offset block is 4094 * 4094 indexes, the size of one port's full set of
            // outer and inner VLAN pairs.
            int offsetQinQ = calculateOffsetForSubAndQinQ(interfaceType, fullNameObj);

            // The inner VLAN changes fastest: with d the index minus base and offset blocks, d = 0
            // gives 1.1.1 and d = 4094 gives port 1, outer VLAN 2, inner VLAN 1.
            int innerVid = (index - interfaceType.getIndex() -
                    offsetQinQ * MAX_VLAN * MAX_VLAN + 1) % MAX_VLAN;
            if (innerVid == 0) {
                innerVid = MAX_VLAN;
            }
            // The outer VLAN advances once every 4094 indexes and wraps within one port, with 0
            // mapped to 4094 as for the inner VLAN.
            int vid = ((index - interfaceType.getIndex() -
                    offsetQinQ * MAX_VLAN * MAX_VLAN) / MAX_VLAN + 1) % MAX_VLAN;
            if (vid == 0) {
                vid = MAX_VLAN;
            }
            // The port number comes from the whole 4094 * 4094 blocks counted from the base.
            int number = (index - interfaceType.getIndex() -
                    offsetQinQ * MAX_VLAN * MAX_VLAN) /  4094 /  4094 + 1;

            sb.append(interfaceType.getName()).append(" ");
            if (EsrInterfaceType.isTengigabitethernetOrGigabitethernet(interfaceType)) {
                sb.append("1/0/");
            }
            sb.append(number).append(".").append(vid).append(".").append(innerVid);
        } else if (interfaceType == EsrInterfaceType.e1) {
            // E1 numbering is not shifted by one: an index of base + 3 gives 'name 1/3/1'.
            int number = index - interfaceType.getIndex();
            sb.append(interfaceType.getName()).append(" ").append("1/").append(number).append("/1");
        } else {
            // Plain ports count from 1: an index equal to the base index gives port 1.
            int number = index - interfaceType.getIndex() + 1;
            if (interfaceType == EsrInterfaceType.gigabitethernet ||
                    interfaceType == EsrInterfaceType.tengigabitethernet) {
                sb.append(interfaceType.getName()).append(" ").append("1/0/").append(number);
            } else {
                sb.append(interfaceType.getName()).append(" ").append(number);
            }
        }

        String result = sb.toString();
        // The patterns contain no special regex characters, so every literal occurrence of ' sub'
        // or ' qinq' in the assembled text is removed, and a type name containing these words is
        // output without them.
        if (result.contains(" sub")) {
            result = result.replaceAll(" sub", "");
        }
        if (result.contains(" qinq")) {
            result = result.replaceAll(" qinq", "");
        }

        return result;
    }

    /**
     * Chooses the block offset by device family from getType(), 'ESR' or 'WLC', and by interface
     * kind; gigabit kinds, any other family and any kind not matched here all give 0.
     */
    @SuppressWarnings("checkstyle:Indentation")
    private int calculateOffsetForSubAndQinQ(EsrInterfaceType type, FullNameObj fullNameObj) {

        if ("ESR".equals(fullNameObj.getType())) {
            if (EsrInterfaceType.isGigabitSubOrQinQ(type)) {
                return 0;
            } else if (EsrInterfaceType.isTengigabitSubOrQinQ(type)) {
                return getOffsetInterfaceForTengigabitEsr(fullNameObj);
            } else if (EsrInterfaceType.isPortChannelSubOrQinQ(type)) {
                return getOffsetInterfaceForPortChannelEsr(fullNameObj);
            } else if (type == EsrInterfaceType.softgreSub) {
                return getOffsetInterfaceForSoftgreEsr(fullNameObj);
            } else if (type == EsrInterfaceType.greSub) {
                return getOffsetInterfaceForGreSubEsr(fullNameObj);
            }
        } else if ("WLC".equals(fullNameObj.getType())) {
            if (EsrInterfaceType.isGigabitSubOrQinQ(type)) {
                return 0;
            } else if (EsrInterfaceType.isTengigabitSubOrQinQ(type)) {
                return getOffsetInterfaceForTengigabitWlc(fullNameObj);
            } else if (EsrInterfaceType.isPortChannelSubOrQinQ(type)) {
                return getOffsetInterfaceForPortChannelWlc(fullNameObj);
            } else if (type == EsrInterfaceType.softgreSub) {
                return getOffsetInterfaceForSoftgreWlc(fullNameObj);
            } else if (type == EsrInterfaceType.greSub) {
                return getOffsetInterfaceForGreSubWlc(fullNameObj);
            }
        }

        return 0;
    }

    /**
     * Maps the ESR subtype string to the tengigabit block offset; unlisted subtypes fall through
     * to the default of 0, as do several listed ones.
     */
    private int getOffsetInterfaceForTengigabitEsr(FullNameObj fullNameObj) {
        int offset;
        switch (fullNameObj.getSubtype()) {
            case "-10":
            case "-12V":
                offset = 0;
                break;
            case "-15":
            case "-15R":
                offset = 10;
                break;
            case "-20":
            case "100":
            case "200":
                offset = 0;
                break;
            case "-30":
                offset = 14;
                break;
            case "-1500":
            case "-3100":
            case "-1511":
                offset = 8;
                break;
            case "-1700":
                offset = 4;
                break;
            case "-3200":
                offset = 0;
                break;
            case "1200":
                offset = 16;
                break;
            case "1000":
                offset = 24;
                break;
            default:
                offset = 0;
                break;
        }
        return offset;
    }

    /**
     * Maps the ESR subtype string to the port-channel block offset, with 0 for subtypes that are
     * not listed.
     */
    private int getOffsetInterfaceForPortChannelEsr(FullNameObj fullNameObj) {
        int offset;
        switch (fullNameObj.getSubtype()) {
            case "-10":
            case "-12V":
                offset = 9;
                break;
            case "-15":
            case "-15R":
                offset = 10;
                break;
            case "-30":
                offset = 16;
                break;
            case "-1500":
            case "-1511":
            case "-1700":
                offset = 12;
                break;
            case "-3200":
            case "-20":
                offset = 12;
                break;
            case "100":
            case "200":
                offset = 8;
                break;
            case "-3100":
                offset = 16;
                break;
            case "1200":
                offset = 24;
                break;
            case "1000":
                offset = 26;
                break;
            default:
                offset = 0;
                break;
        }

        return offset;
    }

    /**
     * Maps the ESR subtype string to the softgre block offset; '-10', '-12V', '-20' and unlisted
     * subtypes give 0.
     */
    private int getOffsetInterfaceForSoftgreEsr(FullNameObj fullNameObj) {
        int offset;
        switch (fullNameObj.getSubtype()) {
            case "-10":
            case "-12V":
            case "-20":
                offset = 0;
                break;
            case "-15":
            case "-15R":
                offset = 22;
                break;
            case "-30":
                offset = 28;
                break;
            case "-1500":
            case "-1700":
                offset = 24;
                break;
            case "-1511":
                offset = 26;
                break;
            case "-3200":
                offset = 24;
                break;
            case "100":
            case "200":
                offset = 20;
                break;
            case "-3100":
                offset = 28;
                break;
            case "1200":
                offset = 36;
                break;
            case "1000":
                offset = 38;
                break;
            default:
                offset = 0;
                break;
        }
        return offset;
    }

    /**
     * Maps the ESR subtype string to the gre subinterface offset, counted in the same 4094-index
     * blocks as the other kinds.
     */
    private int getOffsetInterfaceForGreSubEsr(FullNameObj fullNameObj) {
        int offset;
        switch (fullNameObj.getSubtype()) {
            case "-10":
            case "-12V":
                offset = 21;
                break;
            case "-15":
            case "-15R":
                offset = 522;
                break;
            case "-20":
                offset = 24;
                break;
            case "-30":
                offset = 628;
                break;
            case "-1500":
                offset = 8185;
                break;
            case "-1511":
                offset = 8187;
                break;
            case "-1700":
                offset = 8193;
                break;
            case "-3200":
                offset = 4024;
                break;
            case "100":
            case "200":
                offset = 520;
                break;
            case "-3100":
                offset = 4028;
                break;
            case "1200":
                offset = 8197;
                break;
            case "1000":
                offset = 1538;
                break;
            default:
                offset = 0;
                break;
        }
        return offset;
    }

    /**
     * The WLC tables list only the subtypes '-15', '-30' and '-3200'; any other subtype gives 0.
     */
    private int getOffsetInterfaceForTengigabitWlc(FullNameObj fullNameObj) {
        int offset;
        switch (fullNameObj.getSubtype()) {
            case "-15":
                offset = 6;
                break;
            case "-30":
                offset = 4;
                break;
            case "-3200":
                offset = 0;
                break;
            default:
                offset = 0;
                break;
        }
        return offset;
    }

    /**
     * Maps the WLC subtype string to the port-channel block offset.
     */
    private int getOffsetInterfaceForPortChannelWlc(FullNameObj fullNameObj) {
        int offset;
        switch (fullNameObj.getSubtype()) {
            case "-15":
                offset = 6;
                break;
            case "-30":
                offset = 6;
                break;
            case "-3200":
                offset = 13;
                break;
            default:
                offset = 0;
                break;
        }
        return offset;
    }

    /**
     * Maps the WLC subtype string to the softgre block offset.
     */
    private int getOffsetInterfaceForSoftgreWlc(FullNameObj fullNameObj) {
        int offset;
        switch (fullNameObj.getSubtype()) {
            case "-15":
                offset = 18;
                break;
            case "-30":
                offset = 18;
                break;
            case "-3200":
                offset = 25;
                break;
            default:
                offset = 0;
                break;
        }
        return offset;
    }

    /**
     * Maps the WLC subtype string to the gre subinterface offset.
     */
    private int getOffsetInterfaceForGreSubWlc(FullNameObj fullNameObj) {
        int offset;
        switch (fullNameObj.getSubtype()) {
            case "-15":
                offset = 118;
                break;
            case "-30":
                offset = 618;
                break;
            case "-3200":
                offset = 4025;
                break;
            default:
                offset = 0;
                break;
        }
        return offset;
    }
}
