/*
 * Serves the profile queries of one device. The object id of the command's function selects the
 * device, and its full type and real version pick the profile types. The profiles of those types
 * are then loaded from the device over its SNMP parameters. The four actions share that path and
 * differ only in the answer: a flat list of profile names for the two actions ending in _NAMES,
 * the single matched type for GET_PROFILE_LIST_BY_TYPE, and a list of all loaded types otherwise.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.profile.ProfileTools;

/**
 * Profiles of the access points: the profile types of the profile description of the device type
 * and version, each with the profiles read from the AP (the type's name column). The device is
 * the object id of the function; GET_PROFILE_LIST_BY_TYPE names the type by the function's object.
 */
public class WirelessProfileCommander extends Commander {

    @Override
    public void handle(Command cmd, Response response, Logger logger) throws CyberixException {
        String action = cmd.getAction();
        switch (action) {
            case "GET_PROFILE_LIST":
            case "GET_PROFILE_LIST_BY_TYPE":
            case "GET_ALL_SNMP_PROFILES_NAMES":
            case "GET_ALL_PROFILES_NAMES": {
                // All four actions need a device in the tree, so an unknown id fails before any
                // profile description is read.
                SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(cmd.getFunction().getObjId());
                if (snmpObj == null) {
                    throw new CyberixException("Object not found by ID " + cmd.getFunction().getObjId());
                }
                Collection<ProfileType> types = ProfileTools.getProfileTypes(snmpObj.getFullObjType(), snmpObj.getRealVersion(), logger);
                if (action.endsWith("_BY_TYPE")) {
                    Object typeName = cmd.getFunction().getObject();
                    // The function's object is compared with equals against each type name. A null
                    // or non-matching value leaves the list empty and raises the error below, and
                    // if several types share the name, all of them are kept.
                    types = types.stream().filter(type -> type.getName().equals(typeName)).toList();
                    if (types.isEmpty()) {
                        throw new MessageException("Can't get ProfileType object by name '", typeName, "'!");
                    }
                }
                // the profiles of each type as the AP holds them now
                types = ProfileTools.loadProfiles(types, snmpObj.getSnmpParams()).values();
                // The _NAMES check comes first, so both name actions return names. The names of
                // all types are flattened in type order, with duplicates kept.
                if (action.endsWith("_NAMES")) {
                    List<String> names = new ArrayList<>();
                    for (ProfileType type : types) {
                        for (Profile profile : type.getProfiles()) {
                            names.add(profile.getName());
                        }
                    }
                    response.addParam(names);
                } else if (action.endsWith("_BY_TYPE")) {
                    // Only the first loaded type is returned, so when several types share a name,
                    // the later ones are dropped.
                    response.addParam(types.iterator().next());
                } else {
                    response.addParam(new ArrayList<>(types));
                }
                break;
            }
            // Any other action is rejected with the localized unknown-command message, which names
            // the action.
            default:
                throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(new Object[]{action}));
        }
    }
}
