/*
 * Lists the ESR interface types with their CLI names and first ifIndex. It also looks up a type
 * from the name used in a model description, and groups the types with the static predicates that
 * callers test.
 */
package org.cyberix.ems.web.common.basket;

/**
 * Interface types of an ESR router (CLI names), with the first SNMP ifIndex of each type [the
 * bases are a guess: 1 for every type]. The ranges of a
 * model (basket XML) say which type an ifIndex belongs to; the number of the interface is
 * counted from the type's first ifIndex. Sub-interfaces and QinQ interfaces take blocks of 4094
 * VLANs per port.
 */
public enum EsrInterfaceType {
    /**
     * Every base is 1, so getIndex returns the same value for all types.
     */
    gigabitethernet(1, "gigabitethernet"),
    tengigabitethernet(1, "tengigabitethernet"),
    portchannel(1, "port-channel"),
    e1(1, "e1"),
    gigabitethernetSub(1, "gigabitethernet sub"),
    tengigabitethernetSub(1, "tengigabitethernet sub"),
    portchannelSub(1, "port-channel sub"),
    gigabitethernetQinQ(1, "gigabitethernet qinq"),
    tengigabitethernetQinQ(1, "tengigabitethernet qinq"),
    portchannelQinQ(1, "port-channel qinq"),
    softgreSub(1, "tunnel softgre sub"),
    greSub(1, "tunnel gre sub");

    private final int index;
    private final String name;

    EsrInterfaceType(int index, String name) {
        this.index = index;
        this.name = name;
    }

    /** First ifIndex of the type. */
    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /** Type with this name (as in the basket XML, case-insensitive), or null. */
    public static EsrInterfaceType getByName(String name) {
        // Tries three spellings per type: the CLI name ("port-channel sub"), the constant name
        // ("portchannelSub") and the CLI name without spaces ("port-channelsub"). The first type
        // in declaration order that matches wins.
        for (EsrInterfaceType t : values()) {
            // A null name matches nothing, because equalsIgnoreCase returns false for null, so the
            // loop ends and null is returned.
            if (t.name.equalsIgnoreCase(name) || t.name().equalsIgnoreCase(name)
                    || t.name.replace(" ", "").equalsIgnoreCase(name)) {
                return t;
            }
        }
        return null;
    }

    public static boolean isSub(EsrInterfaceType t) {
        // The sub-interfaces include the softgre and gre tunnel subs, which have no QinQ form.
        return t == gigabitethernetSub || t == tengigabitethernetSub || t == portchannelSub || t == softgreSub
                || t == greSub;
    }

    public static boolean isQinQ(EsrInterfaceType t) {
        return t == gigabitethernetQinQ || t == tengigabitethernetQinQ || t == portchannelQinQ;
    }

    public static boolean isGigabitSubOrQinQ(EsrInterfaceType t) {
        return t == gigabitethernetSub || t == gigabitethernetQinQ;
    }

    public static boolean isTengigabitSubOrQinQ(EsrInterfaceType t) {
        return t == tengigabitethernetSub || t == tengigabitethernetQinQ;
    }

    public static boolean isPortChannelSubOrQinQ(EsrInterfaceType t) {
        return t == portchannelSub || t == portchannelQinQ;
    }

    /** True for the sub or QinQ interfaces of gigabit and ten-gigabit ports. */
    public static boolean isTengigabitethernetOrGigabitethernet(EsrInterfaceType t) {
        // Port-channel subs and QinQ are excluded; isPortChannelSubOrQinQ covers them.
        return isGigabitSubOrQinQ(t) || isTengigabitSubOrQinQ(t);
    }

    @Override
    public String toString() {
        // Returns the CLI name, so string joins print, for example, "tunnel gre sub" rather than
        // the constant name.
        return name;
    }
}
