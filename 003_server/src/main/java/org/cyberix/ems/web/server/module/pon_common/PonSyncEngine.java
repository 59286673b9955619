/*
 * Interface of the protocol handlers that keep ONT configuration and profiles in sync. Every
 * operation has a default body, so an implementation overrides only what its device supports, and
 * any other call fails with NotImplementedException naming the method. Two defaults do real work:
 * autoCommitConfigProfile forwards to autoCommitConfigAll, and getPropItemValueAsInt delegates to
 * IfIndexReplacerTool.
 */
package org.cyberix.ems.web.server.module.pon_common;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.module.pon.common.ISnmpOntSerial;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;
import org.cyberix.ems.web.server.snmp.system.IfIndexReplacerTool;

/**
 * Protocol handler of a PON OLT that keeps the ONT configuration and the profiles of the device in
 * sync with the server. An OLT protocol handler implements the operations that its device
 * supports; the others answer {@link NotImplementedException}.
 */
public interface PonSyncEngine extends ProtocolHandler {

    /** Applies (commits) all pending configuration of the device. */
    default void autoCommitConfigAll(SnmpParams snmpParams) throws CyberixException {
        // The method name goes into the message arguments, so the caller can see which operation
        // is missing.
        throw new NotImplementedException(null, new Object[]{"autoCommitConfigAll"});
    }

    /** Applies (commits) the pending profile configuration of the device. */
    default void autoCommitConfigProfile(SnmpParams snmpParams) throws CyberixException {
        // Commits everything by default, so an implementation that overrides only
        // autoCommitConfigAll gets profile commits too. One that overrides neither throws from
        // autoCommitConfigAll, with that name in the error.
        autoCommitConfigAll(snmpParams);
    }

    /** Checks that the ONT id of the configuration is free on its PON channel. */
    default void checkOntID(SnmpObj snmpObj, FullNameObj fullDeviceType, SnmpParams snmpParams,
            Map<String, PropItem> ontConfig, String ontSerial, int slotNumber, Logger logger,
            EmsSessionType emsSessionType) throws CyberixException {
        // The default does no lookup at all and always throws, so a caller cannot treat the check
        // as passed on devices that do not override it.
        throw new NotImplementedException(null, new Object[]{"checkOntID"});
    }

    /** Reads the ONT configuration list of the device (or of one slot). */
    default List<OntCommonObj> getGlobalConfigList(SnmpParams snmpParams, PonDeviceObj<? extends OntCommonObj> ponDeviceObj,
            int slotNumber, Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        // The default returns no list, not even an empty one; it throws instead.
        throw new NotImplementedException(null, new Object[]{"getGlobalConfigList"});
    }

    /** Reads the PON part of one ONT configuration into mapContainer. */
    default void getOntConfigPon(SnmpObj snmpObj, FullNameObj slotType, ISnmpOntSerial serial, OntLocation ontLocation,
            Map<String, PropItem> mapContainer, Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        // Results are meant to land in mapContainer. The default throws before touching it, so the
        // map stays unchanged.
        throw new NotImplementedException(null, new Object[]{"getOntConfigPon"});
    }

    /** Reads the parameters of one profile. */
    default Map<String, PropItem> getProfileParams(SnmpParams snmpParams, ProfileType profileType, Profile profile,
            Logger logger, FullNameObj objFullName) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"getProfileParams"});
    }

    /** Writes the parameters of one profile. */
    default void setProfileParams(SnmpParams snmpParams, int profileIndex, Map<String, PropItem> container,
            Logger logger) throws CyberixException {
        // Profiles are addressed here by index, whereas the read side takes a Profile object.
        throw new NotImplementedException(null, new Object[]{"setProfileParams"});
    }

    /** Reads the script of a scripting profile. */
    default String getScriptingProfileScript(SnmpParams snmpParams, Profile profile, Logger logger,
            FullNameObj objFullName) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"getScriptingProfileScript"});
    }

    /** Writes the script of a scripting profile. */
    default void setScriptingProfileScript(SnmpParams snmpParams, Profile profile, String script, Logger logger)
            throws CyberixException {
        // Reading and writing scripts are separate defaults, so an implementation may support one
        // and still throw on the other.
        throw new NotImplementedException(null, new Object[]{"setScriptingProfileScript"});
    }

    /** Writes one ONT configuration. */
    default void setOntConfig(SnmpObj snmpObj, FullNameObj fullDeviceType, SnmpParams snmpParams,
            Map<String, PropItem> ontConfig, OntLocation ontLocation, Logger logger,
            EmsSessionType emsSessionType) throws CyberixException {
        // Like checkOntID, this takes both the tree object and its SNMP parameters.
        throw new NotImplementedException(null, new Object[]{"setOntConfig"});
    }

    /** Re-reads the state of one ONT from the device into ont. */
    default void syncSingleOnt(SnmpParams snmpParams, OntCommonObj ont, Logger logger) throws CyberixException {
        // ont is the object to update in place. The default leaves it unchanged and throws.
        throw new NotImplementedException(null, new Object[]{"syncSingleOnt"});
    }

    /** @return the integer value of a parameter of the container */
    default int getPropItemValueAsInt(Map<String, PropItem> container, String name) throws CyberixException {
        // The only default that works without any device access; implementations inherit the
        // shared parsing in IfIndexReplacerTool.
        return IfIndexReplacerTool.getPropItemValueAsInt(container, name);
    }
}
