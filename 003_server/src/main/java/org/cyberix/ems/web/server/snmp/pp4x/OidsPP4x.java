/*
 * Holds fixed SNMP object identifiers of the switch card MIB, all built by appending
 * sub-identifiers to the PP4X root text. They are grouped into system, stack units, slots and
 * firmware, switch features, and users. Names ending in Entry are table entries without a column,
 * and constants ending in .0 are scalar instances. The others are columns or subtrees, to which a
 * caller appends a row index.
 */
package org.cyberix.ems.web.server.snmp.pp4x;

import org.snmp4j.smi.OID;

/**
 * OIDs of the MA4000 PP4X switch cards (vendor enterprise 1.3.6.1.4.1.35265).
 * The subtrees below the enterprise number are chosen for the server and are not taken from
 * device documentation.
 */
public final class OidsPP4x {

    /** Root of the PP4X MIB, a branch of the GPON tree 1.22 (not from device documentation). */
    public static final String PP4X = "1.3.6.1.4.1.35265.1.22.30";

    // ---- system
    public static final String RebootCommand = PP4X + ".1.1";
    /**
     * These OID objects are shared and mutable, so a caller must copy one before calling append,
     * because append changes the object in place. RebootCommand above is plain text and must be
     * wrapped in new OID before use.
     */
    public static final OID RebootTimeout = new OID(PP4X + ".1.2.0");
    public static final OID SaveConfig = new OID(PP4X + ".1.3.0");
    public static final OID CommitConfig = new OID(PP4X + ".1.4.0");
    public static final OID AutoCommit = new OID(PP4X + ".1.5.0");
    public static final OID CommitProfiles = new OID(PP4X + ".1.6.0");
    public static final OID StackMasterChange = new OID(PP4X + ".1.7.0");
    /**
     * RebootByRole, RoleInfo and LicenseTable have no .0 suffix, so an index must be appended
     * before a GET or SET.
     */
    public static final OID RebootByRole = new OID(PP4X + ".1.8");
    public static final OID NtpEnable = new OID(PP4X + ".1.9.1.0");
    public static final OID NtpServer = new OID(PP4X + ".1.9.2.0");
    public static final OID NtpInterval = new OID(PP4X + ".1.9.3.0");
    public static final OID RoleInfo = new OID(PP4X + ".1.10.1.1");
    public static final OID LicenseTable = new OID(PP4X + ".1.11.1.1");

    // ---- units of the stack (entries of the unit table, unit number is the index)
    public static final OID UnitEntry = new OID(PP4X + ".2.1.1");
    /**
     * Unit1 and Unit2 are UnitEntry with one more sub-identifier, 1 and 2 respectively.
     */
    public static final OID Unit1 = new OID(PP4X + ".2.1.1.1");
    public static final OID Unit2 = new OID(PP4X + ".2.1.1.2");
    public static final OID Power = new OID(PP4X + ".2.2.1.1");

    // ---- slots and firmware
    public static final OID SlotEntry = new OID(PP4X + ".3.1.1");
    /**
     * SlotReboot, SlotDefaultFw and SlotLinkStatus are columns 10, 11 and 12 of SlotEntry; a slot
     * index is appended to address a row.
     */
    public static final OID SlotReboot = new OID(PP4X + ".3.1.1.10");
    public static final OID SlotDefaultFw = new OID(PP4X + ".3.1.1.11");
    public static final OID SlotLinkStatus = new OID(PP4X + ".3.1.1.12");
    public static final OID SlotFwEntry = new OID(PP4X + ".3.2.1");
    public static final OID SlotFwDelete = new OID(PP4X + ".3.2.1.10");
    /**
     * A scalar instance, unlike SlotFwDelete just above, which is a per-row column.
     */
    public static final OID SlotFwDeleteUnused = new OID(PP4X + ".3.2.2.0");
    public static final OID SlotFwSetDefault = new OID(PP4X + ".3.2.3");
    public static final OID FirmwareEntry = new OID(PP4X + ".3.3.1");
    public static final OID ActiveImageAfterReboot = new OID(PP4X + ".3.3.2");
    public static final OID ConfirmImage = new OID(PP4X + ".3.3.3");
    /**
     * The firmware update scalars sit under .3.4; the BoardFw constants below repeat the server,
     * file and action pattern under .3.5.
     */
    public static final OID FwUpdateServer = new OID(PP4X + ".3.4.1.0");
    public static final OID FwUpdateFile = new OID(PP4X + ".3.4.2.0");
    public static final OID FwUpdateAction = new OID(PP4X + ".3.4.3.0");
    public static final OID FwUpdateStatus = new OID(PP4X + ".3.4.4.0");
    public static final OID FwConfirm = new OID(PP4X + ".3.4.5.0");
    public static final OID BoardFwServer = new OID(PP4X + ".3.5.1.0");
    public static final OID BoardFwFile = new OID(PP4X + ".3.5.2.0");
    public static final OID BoardFwAction = new OID(PP4X + ".3.5.3.0");

    // ---- switch: ports, VLAN, LACP, ACL, multicast, MAC table
    public static final OID PortEntry = new OID(PP4X + ".4.1.1");
    public static final OID PortCountersReset = new OID(PP4X + ".4.1.1.20");
    public static final OID SfpEntry = new OID(PP4X + ".4.2.1");
    public static final OID VlanEntry = new OID(PP4X + ".4.3.1");
    /**
     * The RowStatus constants, here and for ACL, terminal VLAN and user entries, are column 20 of
     * their entry. A row index is appended, and RowStatus values written there create or remove
     * rows.
     */
    public static final OID VlanRowStatus = new OID(PP4X + ".4.3.1.20");
    public static final OID TrunkEntry = new OID(PP4X + ".4.4.1");
    /**
     * Lacp and IgmpSnooping are bare subtrees, with neither a .0 suffix nor an entry column.
     */
    public static final OID Lacp = new OID(PP4X + ".4.4.2");
    public static final OID LacpStateEntry = new OID(PP4X + ".4.4.3.1");
    public static final OID AclEntry = new OID(PP4X + ".4.5.1");
    public static final OID AclRowStatus = new OID(PP4X + ".4.5.1.20");
    public static final OID McastEntry = new OID(PP4X + ".4.6.1");
    public static final OID IgmpSnooping = new OID(PP4X + ".4.6.2");
    public static final OID IgmpRangeEntry = new OID(PP4X + ".4.6.3.1");
    public static final OID IgmpRangeGponEntry = new OID(PP4X + ".4.6.4.1");
    public static final OID MldRangeEntry = new OID(PP4X + ".4.6.5.1");
    public static final OID MldRangeGponEntry = new OID(PP4X + ".4.6.6.1");
    public static final OID MacEntry = new OID(PP4X + ".4.7.1");
    public static final OID TerminalVlanEntry = new OID(PP4X + ".4.8.1");
    public static final OID TerminalVlanRowStatus = new OID(PP4X + ".4.8.1.20");

    // ---- users
    public static final OID UserEntry = new OID(PP4X + ".5.1.1");
    public static final OID UserRowStatus = new OID(PP4X + ".5.1.1.20");
    public static final OID PrivilegeEntry = new OID(PP4X + ".5.2.1");

    /**
     * Private constructor, since the class only holds constants.
     */
    private OidsPP4x() {
    }
}
