/*
 * Carries out profile operations on one device. Each public method validates the function (a
 * profile type with a parameters file, and a profile), finds the device in the TreeContainer and
 * its PonSyncEngine, then reads or writes through the engine. Writes go through saveProfileParams,
 * which fills missing OIDs from the parameters file, creates the row with a raw SNMP SET when
 * adding, writes the parameters and commits. deleteProfile destroys the row, commits, and drops
 * the profile from the device's cached profile list. addNewProfileParams and setNewProfileParams
 * turn stored Properties into a container and reuse saveProfileParams.
 */
package org.cyberix.ems.web.server.command.profile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.profiles.ProfileFunction;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.common.obj.SnmpProfileObj;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.protocol.SnmpConfigurationProtocol;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Reads and writes the parameters of one device profile through the device's protocol handler
 * (PonSyncEngine), described by the profile type's parameters file. Profile types with a
 * special format have their own subclass.
 */
public class ProfileHandler {

    /**
     * Values written by set() to the row status OID followed by the profile index:
     * ROW_CREATE_AND_GO when saveProfileParams adds a profile, ROW_DESTROY when deleteProfile
     * removes one.
     */
    private static final int ROW_CREATE_AND_GO = 4;
    private static final int ROW_DESTROY = 6;

    /** The device of the function and its protocol handler. */
    protected SnmpObj device(ProfileFunction function) throws CyberixException {
        // The lookup is by object id in the shared TreeContainer. An object without SNMP params
        // counts as not found, because every later request is addressed with those params.
        SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(function.getObjId());
        if (obj == null || obj.getSnmpParams() == null) {
            throw new MessageException("Device ", function.getObjId(), " not found");
        }
        return obj;
    }

    /**
     * The cast requires the device's protocol handler to be a PonSyncEngine. The method is
     * protected, so subclasses may override it.
     */
    protected PonSyncEngine engine(SnmpObj obj) throws CyberixException {
        return (PonSyncEngine) ProtocolHandlerUtils.getProtocolHandler(obj);
    }

    /**
     * Every public method uses this check. A type without a parameters file name is rejected,
     * since loading, initialising and describing parameters all read that file.
     */
    private static ProfileType type(ProfileFunction function) throws CyberixException {
        if (function.getProfileType() == null || function.getProfileType().getParamsFileName() == null) {
            throw new MessageException("No profile type specified.");
        }
        return function.getProfileType();
    }

    /** Parameters of the profile read from the device, with their descriptions. */
    public Object loadProfileParams(ProfileFunction function, Logger logger, FullNameObj objFullName) throws CyberixException {
        ProfileType type = type(function);
        if (function.getProfile() == null) {
            throw new MessageException("No profile specified.");
        }
        SnmpObj obj = device(function);
        Map<String, PropItem> values = engine(obj).getProfileParams(obj.getSnmpParams(), type, function.getProfile(), logger,
                objFullName);
        return FileTools.mergeProps(values, type.getParamsFileName(), logger, false);
    }

    /** Default parameters of a new profile of the type. */
    public Object initProfileParams(ProfileFunction function, Logger logger, FullNameObj objFullName) throws CyberixException {
        // The device is never contacted: only the type's parameters file is read, so a new profile
        // can be initialised without a device lookup.
        return FileTools.getProperties(type(function).getParamsFileName(), logger, objFullName);
    }

    /** Writes the parameters of the function's container to the profile and commits them. */
    public void saveProfileParams(ProfileFunction function, Logger logger, boolean add) throws CyberixException {
        // This call is made only for its validation; the type is read again below, once the
        // container is known to be non-empty.
        type(function);
        Profile profile = function.getProfile();
        if (profile == null) {
            throw new MessageException("No profile specified.");
        }
        Map<String, PropItem> container = function.getContainer();
        // A missing or empty container returns before the device is looked up, so nothing is sent,
        // committed or logged.
        if (container == null || container.isEmpty()) {
            return;
        }
        SnmpObj obj = device(function);
        PonSyncEngine engine = engine(obj);
        ProfileType type = function.getProfileType();
        // describe gives items that lack an OID the OID and type from the parameters file and
        // marks them changed, before the container is handed to setProfileParams.
        describe(type, container, logger);
        // When adding, the row is created first, in one SET carrying its row status and its name,
        // both indexed by the profile index; for index 5 the bindings go to rowStatusOid.5 and
        // typeNameOid.5. A type lacking either OID skips this step, and only the parameters are
        // written.
        if (add && type.getRowStatusOid() != null && type.getTypeNameOid() != null) {
            set(obj, new VariableBinding(new OID(type.getRowStatusOid()).append(profile.getIndex()), new Integer32(ROW_CREATE_AND_GO)),
                    new VariableBinding(new OID(type.getTypeNameOid()).append(profile.getIndex()), new OctetString(profile.getName())));
        }
        // autoCommitConfigProfile runs last, after the row and all parameters have been written.
        engine.setProfileParams(obj.getSnmpParams(), profile.getIndex(), container, logger);
        engine.autoCommitConfigProfile(obj.getSnmpParams());
        logger.info("Profile %s %s of %s", profile.getName(), add ? "added" : "saved", obj.getName());
    }

    /** Deletes the function's profile (its row: row status OID followed by the profile index) and commits. */
    public void deleteProfile(ProfileFunction function, Logger logger) throws CyberixException {
        ProfileType type = type(function);
        Profile profile = function.getProfile();
        if (profile == null) {
            throw new MessageException("No profile specified.");
        }
        // Only types with a row status OID can be deleted; others are refused before the device is
        // looked up.
        if (type.getRowStatusOid() == null) {
            throw new MessageException("Profiles of type ", type.getName(), " can't be deleted.");
        }
        SnmpObj obj = device(function);
        set(obj, new VariableBinding(new OID(type.getRowStatusOid()).append(profile.getIndex()), new Integer32(ROW_DESTROY)));
        // The commit follows the destroy SET, in the same order as in saveProfileParams.
        engine(obj).autoCommitConfigProfile(obj.getSnmpParams());
        // Only SnmpProfileObj devices hold a cached profile list. Entries with the deleted
        // profile's index are removed from it, so the cache drops the profile that was just
        // destroyed.
        if (obj instanceof SnmpProfileObj && ((SnmpProfileObj) obj).getProfileType(type.getName()) != null) {
            ((SnmpProfileObj) obj).getProfileType(type.getName()).getProfiles().removeIf(p -> p.getIndex() == profile.getIndex());
        }
        logger.info("Profile %s deleted from %s", profile.getName(), obj.getName());
    }

    /**
     * All bindings go into one SET PDU, so row creation and the row's name travel in a single
     * request. The reply is passed to SnmpConfigurationProtocol.checkSnmpResponse.
     */
    private static void set(SnmpObj obj, VariableBinding... vbs) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        for (VariableBinding vb : vbs) {
            pdu.add(vb);
        }
        SnmpConfigurationProtocol.checkSnmpResponse(SnmpEngine.getInstance().sendSnmpRequest(obj.getSnmpParams(), pdu));
    }

    /**
     * Gives the container items that carry no OID the OID and type of their parameter in the
     * parameters file of the profile type, as values to write.
     */
    private static void describe(ProfileType type, Map<String, PropItem> container, Logger logger) throws CyberixException {
        // When every item already has a non-empty OID, the parameters file is not read at all. An
        // empty container also passes this test.
        if (container.values().stream().allMatch(item -> item.getOid() != null && !item.getOid().isEmpty())) {
            return;
        }
        Map<String, PropItem> params = new LinkedHashMap<>();
        // Parameters are keyed by name; a name listed twice in the file keeps its last entry.
        for (PropItem param : FileTools.<PropItem>getProperties(type.getParamsFileName(), logger, null)) {
            params.put(param.getName(), param);
        }
        for (PropItem item : container.values()) {
            PropItem param = params.get(item.getName());
            // Items that already have an OID, or whose name is not in the file, are left
            // unchanged. For example, an item mtu with no OID, matched to a file entry mtu with
            // OID X and type Y, gets OID X, gets type Y only if it had none, and is marked
            // changed.
            if ((item.getOid() == null || item.getOid().isEmpty()) && param != null) {
                item.setOid(param.getOid());
                if (item.getType() == null) {
                    item.setType(param.getType());
                }
                item.setIsChangedValue(true);
            }
        }
    }

    private static Map<String, PropItem> toContainer(Properties props) {
        Map<String, PropItem> container = new LinkedHashMap<>();
        // stringPropertyNames (which includes default properties) gives no fixed order, so the
        // container follows that set's iteration order rather than the order of the source.
        for (String name : props.stringPropertyNames()) {
            container.put(name, new PropItem(name, props.getProperty(name)));
        }
        return container;
    }

    /** Creates the function's profile with the stored values. */
    public void addNewProfileParams(ProfileFunction function, Logger logger, FullNameObj objFullName, Properties props)
            throws CyberixException {
        // This replaces any container already on the function. saveProfileParams with add=true
        // then creates the row, when the type has both OIDs, and writes the values.
        function.setContainer(toContainer(props));
        saveProfileParams(function, logger, true);
    }

    /**
     * Compares the function's profile on the device with the stored values and, with setAction,
     * writes the values that differ.
     *
     * @return the differing parameters ("name: device -&gt; stored"), empty when none differ
     */
    public StringBuilder setNewProfileParams(ProfileFunction function, Logger logger, FullNameObj objFullName,
            Properties props, boolean setAction) throws CyberixException {
        SnmpObj obj = device(function);
        // The device is looked up before the type is validated, so a missing device is reported
        // first.
        Map<String, PropItem> current = engine(obj).getProfileParams(obj.getSnmpParams(), type(function),
                function.getProfile(), logger, objFullName);
        StringBuilder diffs = new StringBuilder();
        Map<String, PropItem> changed = new LinkedHashMap<>();
        for (String name : props.stringPropertyNames()) {
            String stored = props.getProperty(name);
            PropItem cur = current.get(name);
            // A parameter the device did not return counts as different and is shown as null: a
            // stored mtu of 1500 with no device value gives "mtu: null -> 1500".
            String now = cur == null ? null : cur.getValue();
            if (!stored.equals(now)) {
                // Entries are joined with "; ", for example "mtu: 1400 -> 1500; vlan: 10 -> 20".
                diffs.append(diffs.length() > 0 ? "; " : "").append(name).append(": ").append(now).append(" -> ").append(stored);
                changed.put(name, new PropItem(name, stored));
            }
        }
        // Only the differing parameters are written, through saveProfileParams with add=false, and
        // they replace the function's container. Without setAction, or with no difference, the
        // device is left alone and only the report is returned.
        if (setAction && !changed.isEmpty()) {
            function.setContainer(changed);
            saveProfileParams(function, logger, false);
        }
        return diffs;
    }

}
