/*
 * Converts a cross-connect profile between the numbers stored on the device and an editor form. In
 * that form the OuterCOS and UCOS fields, and three added VID mode fields, can name a terminal
 * VLAN of the device object. initProfileParams attaches the choice lists to the field
 * descriptions, and loadProfileParams reads the values through the object's PonSyncEngine and
 * turns them into names. saveProfileParams turns the names back into numbers, drops the mode
 * fields, restores OIDs with assignOids, then writes and commits. All three find the SNMP object
 * by the ID in the ProfileFunction and use its TerminalVlansSupport index-to-name map for both
 * directions. A CyberixException passes through unchanged; any other exception is logged and
 * wrapped in one.
 */
package org.cyberix.ems.web.server.module.pon.gpon.profiles;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.TerminalVlansSupport;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.profiles.ProfileFunction;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.profile.ProfileHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Encoding shared by load and save: a VID field holds -(index + 100) when it names the terminal
 * VLAN at that index, and a COS field holds index + 100 for a VLAN and 255 for "Unused". Any other
 * value is kept as a plain number.
 */
public class Gpon3_20_2CrossConnectProfileHandler extends ProfileHandler {

    /**
     * This function receive from server &#39;s side all widget&#39;s component
     * properties.
     * 
     * @param profileFunction
     *            description of function parameters
     * @return collection of IProperty
     * @throws CyberixException
     */
    @Override
    public Object initProfileParams(ProfileFunction profileFunction, Logger logger, FullNameObj objFullName) throws CyberixException {
        // Starts as an empty string so the catch block has something to report if getting the
        // profile type fails.
        String profileTypeName = "";
        logger.debug("Started");

        Collection<PropItem> result;
        try {
            profileTypeName = profileFunction.getProfileType().getName();
            final int objId = profileFunction.getObjId();
            logger.debug(() -> "objId = " + objId);
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if(snmpObj == null){
                throw new CyberixException("Unable to find object by ID : " + objId);
            }
            // Checked before the base-class call, so an unsuitable object fails with a clear
            // message rather than at the cast further down.
            if(!(snmpObj instanceof TerminalVlansSupport)){
                throw new CyberixException("Object doesn't support terminal vlans or wrong profile handler selected.");
            }
            // Из файла параметров собираем их в список и заполняем свойства
            @SuppressWarnings("unchecked")
            Collection<PropItem> tmpRes = (Collection<PropItem>) super.initProfileParams(profileFunction, logger, objFullName);
            // Keyed by property name so the five fields can be fetched directly; convert is called
            // again at the end to turn the map back into a collection. Each of the five names must
            // exist in the description file, since get returns null for a missing one and the next
            // call then throws NullPointerException, which the generic catch wraps.
            Map<String, PropItem> list = PropItemTools.convert(tmpRes);
            Map<Integer, String> vlansNames = ((TerminalVlansSupport)snmpObj).getTerminalVlans();
            List<String> enumeration = new ArrayList<String>();
            // "Custom" comes first because it keeps the typed numeric VID; the VLAN names follow
            // in the order of the map's values().
            enumeration.add("Custom");
            enumeration.addAll(vlansNames.values());
            // COS choices are "Unused", then the numbers 0 to 7, then the VLAN names, so two
            // terminal VLANs give a list of 11 entries.
            List<String> cosEnumeration = new ArrayList<String>();
            cosEnumeration.add("Unused");
            for (int vid_buffer = 0; vid_buffer < 8; vid_buffer++) {
                cosEnumeration.add(String.valueOf(vid_buffer));
            }
            cosEnumeration.addAll(vlansNames.values());
            // One list instance is shared by OuterCOS and UCOS, and the other by the three mode
            // fields.
            list.get("OuterCOS").setEnumerationList(cosEnumeration);
            list.get("UCOS").setEnumerationList(cosEnumeration);
            list.get("OuterVIDMode").setEnumerationList(enumeration);
            list.get("InnerVIDMode").setEnumerationList(enumeration);
            list.get("UVIDMode").setEnumerationList(enumeration);

            result = PropItemTools.convert(list);
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error(Msg
                    .getMessage("system.server.error.deviceProfile.receive",
                            new Object[] { "", profileTypeName }), e);
            throw new CyberixException(e, new Object[] { Msg
                    .getMessage("system.server.error.deviceProfile.receive",
                            new Object[] { "", profileTypeName }), "' :\n ", e });
        }
        logger.debug("Finished");
        return result;
    }

    /**
     * This function reads profile property values from the device.
     * 
     * @param profileFunction
     *            description of function parameters
     * @param logger
     * @param objFullName 
     * @return map of profile properties
     * @throws CyberixException
     */
    @Override
    public Object loadProfileParams(ProfileFunction profileFunction, Logger logger, FullNameObj objFullName) throws CyberixException {
        String profileName = null;
        String profileTypeName = null;
        logger.debug("Start");

        Map<String, PropItem> list;
        try {
            ProfileType profileType = profileFunction.getProfileType();
            logger.debug("profileType = ", profileType);
            if (profileType == null) {
                throw new CyberixException("No profile type specified.");
            }
            profileTypeName = profileType.getName();
            Profile profile = profileFunction.getProfile();
            logger.debug("profile = ", profile);
            if (profile == null) {
                throw new CyberixException("No profile specified.");
            }
            profileName = profile.getName();
            final int objId = profileFunction.getObjId();
            logger.debug("objId = ", objId);
            final String paramsFileName = profileType.getParamsFileName();
            logger.debug("paramsFileName = ", paramsFileName);
            // A profile type without a description file is rejected before the device is
            // contacted.
            if (paramsFileName == null) {
                throw new CyberixException(null, new Object[] {
                        "No profile description file specified '",
                        profileTypeName, "'." });
            }
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new CyberixException(300, Msg.getMessage(
                        "ems.monitoring.error.device.not_found", new Object[] { objId }));
            }
            // The SNMP parameters are needed by every engine call below; without them the load
            // stops with error code 300.
            SnmpParams snmpParams = snmpObj.getSnmpParams();
            if (snmpParams == null) {
                throw new CyberixException(300, Msg.getMessage(
                        "system.tree.device.error.snmpparams_null",
                        new Object[] { snmpObj.getName(), objId }));
            }
            // The cast expects the object's protocol handler to be a PonSyncEngine; any other
            // handler raises ClassCastException, which the generic catch wraps.
            PonSyncEngine handler = (PonSyncEngine) ProtocolHandlerUtils.getProtocolHandler(snmpObj);

            // Получаем значения параметров с прибора и их указание
            if(!(snmpObj instanceof TerminalVlansSupport)){
                throw new CyberixException("Object doesn't support terminal vlans or wrong profile handler selected.");
            }
            // Device values keyed by property name; the decoding below rewrites entries of this
            // same map, which is then returned.
            list = handler.getProfileParams(snmpParams, profileType, profile,
                    logger, objFullName);

            Map<Integer, String> vlansNames = ((TerminalVlansSupport)snmpObj).getTerminalVlans();
            List<String> enumeration = new ArrayList<String>();
            enumeration.add("Custom");
            enumeration.addAll(vlansNames.values());
            List<String> cosEnumeration = new ArrayList<String>();
            cosEnumeration.add("Unused");
            int vid_buffer = 0;
            for (; vid_buffer < 8; vid_buffer++) {
                cosEnumeration.add(String.valueOf(vid_buffer));
            }
            cosEnumeration.addAll(vlansNames.values());
            list.get("OuterCOS").setEnumerationList(cosEnumeration);
            // vid_buffer is reused from here on for each raw field value. OuterCOS 100..131
            // becomes the name at index value - 100, e.g. 103 gives vlansNames.get(3), and 255
            // becomes "Unused". Any other number is left as the device returned it.
            vid_buffer = list.get("OuterCOS").getValueAsInt();
            if(vid_buffer >= 100 && vid_buffer <= 131){
                final int vid_index = vid_buffer - 100;
                list.get("OuterCOS").setValue(vlansNames.get(vid_index));
            }
            else if(vid_buffer == 255) {
                list.get("OuterCOS").setValue("Unused");
            }
            // UCOS is decoded by the same rule as OuterCOS.
            list.get("UCOS").setEnumerationList(cosEnumeration);
            vid_buffer = list.get("UCOS").getValueAsInt();
            if(vid_buffer >= 100 && vid_buffer <= 131){
                final int vid_index = vid_buffer - 100;
                list.get("UCOS").setValue(vlansNames.get(vid_index));
            }
            else if(vid_buffer == 255) {
                list.get("UCOS").setValue("Unused");
            }
            list.get("OuterVIDMode").setEnumerationList(enumeration);
            // A VID in -131..-100 refers to a terminal VLAN. For example -102 gives index 2, so
            // the mode shows vlansNames.get(2) and OuterVID is set to 1, because on save a named
            // mode replaces the VID anyway. Any other VID is a literal number, and its mode is
            // "Custom".
            vid_buffer = list.get("OuterVID").getValueAsInt();
            if(vid_buffer <= -100 && vid_buffer >= -131){
                final int vid_index = vid_buffer * -1 - 100;
                list.get("OuterVID").setValue("1");
                list.get("OuterVIDMode").setValue(vlansNames.get(vid_index));
            }
            else {
                list.get("OuterVIDMode").setValue("Custom");
            }
            list.get("InnerVIDMode").setEnumerationList(enumeration);
            // InnerVID is decoded by the same rule as OuterVID.
            vid_buffer = list.get("InnerVID").getValueAsInt();
            if(vid_buffer <= -100 && vid_buffer >= -131){
                final int vid_index = vid_buffer * -1 - 100;
                list.get("InnerVID").setValue("1");
                list.get("InnerVIDMode").setValue(vlansNames.get(vid_index));
            }
            else {
                list.get("InnerVIDMode").setValue("Custom");
            }
            list.get("UVIDMode").setEnumerationList(enumeration);
            // UVID is decoded by the same rule as OuterVID.
            vid_buffer = list.get("UVID").getValueAsInt();
            if(vid_buffer <= -100 && vid_buffer >= -131){
                final int vid_index = vid_buffer * -1 - 100;
                list.get("UVID").setValue("1");
                list.get("UVIDMode").setValue(vlansNames.get(vid_index));
            }
            else {
                list.get("UVIDMode").setValue("Custom");
            }
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error(Msg.getMessage(
                    "system.server.error.deviceProfile.receive",
                    new Object[] { profileName, profileTypeName }), e);
            throw new CyberixException(e, new Object[] { Msg.getMessage(
                    "system.server.error.deviceProfile.receive",
                    new Object[] { profileName, profileTypeName }), "' :\n ", e });
        }
        logger.debug("Finish");

        return list;
    }

    /**
     * This function writes widget&#39;s component properties to the device.
     * 
     * @param profileFunction
     *            description of function parameters
     * @param logger
     * @param add not used
     * @throws CyberixException
     */
    @Override
    public void saveProfileParams(ProfileFunction profileFunction,
            Logger logger, boolean add) throws CyberixException {
        String profileName = null;
        String profileTypeName = null;
        // Set only after a successful write, so the device commit runs only when something was
        // sent.
        boolean actuallyCommit = false;
        logger.debug("Start");
        try {
            ProfileType profileType = profileFunction.getProfileType();
            logger.debug("profileType = ", profileType);
            if (profileType == null) {
                throw new CyberixException("Не задан тип Профиля.");
            }
            profileTypeName = profileType.getName();
            Profile profile = profileFunction.getProfile();
            logger.debug("profile = ", profile);
            if (profile == null) {
                throw new CyberixException("Не задан Профиль.");
            }
            profileName = profile.getName();
            final int objId = profileFunction.getObjId();
            logger.debug("objId = ", objId);

            // Edited values keyed by property name, including the three mode fields, which are not
            // device parameters.
            final Map<String, PropItem> container = profileFunction
                    .getContainer();
            
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new CyberixException(300, Msg.getMessage(
                        "ems.monitoring.error.device.not_found", new Object[] { objId }));
            }
            SnmpParams snmpParams = snmpObj.getSnmpParams();
            if (snmpParams == null) {
                throw new CyberixException(300, Msg.getMessage(
                        "system.tree.device.error.snmpparams_null",
                        new Object[] { snmpObj.getName(), objId }));
            }
            PonSyncEngine handler = (PonSyncEngine) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
            // For an object without TerminalVlansSupport this cast throws ClassCastException,
            // which ends up in the generic catch below.
            Map<Integer, String> vlansNames = ((TerminalVlansSupport)snmpObj).getTerminalVlans();
            // Reverse lookup from VLAN name to index; if two indexes share a name, only one of
            // them is kept.
            Map<String, Integer> vlansNamesRev = new TreeMap<String, Integer>();
            for(int index : vlansNames.keySet()){
                vlansNamesRev.put(vlansNames.get(index), index);
            }
            
            // An empty container skips the write, assignOids and the commit entirely.
            if (container.size() > 0) {
                // A new map is built so that only device parameters are sent; the mode fields are
                // used up here rather than copied.
                Map<String, PropItem> snmpContainer = new TreeMap<String, PropItem>();
                for (PropItem prop : container.values()) {
                    // Служебные OuterVIDMode, InnerVIDMode и UVIDMode заменяем на реальные OuterVID, InnerVID и UVID
                    if(prop.getName().equals("OuterVIDMode")){
                        String valueBuffer = prop.getValue();
                        // The default 1 is sent when the mode is "Custom" but no OuterVID was
                        // submitted, or when the mode names a VLAN missing from the reverse map. A
                        // VLAN at index 3 encodes as 3 * -1 - 100 = -103, which loadProfileParams
                        // decodes back to index 3.
                        int vidBuffer = 1;
                        if(valueBuffer.equals("Custom")){
                            if(container.containsKey("OuterVID")){
                                vidBuffer = container.get("OuterVID").getValueAsInt();
                            }
                        }
                        else if(vlansNamesRev.containsKey(valueBuffer)){
                            vidBuffer = vlansNamesRev.get(valueBuffer);
                            vidBuffer = vidBuffer*-1 - 100;
                        }
                        snmpContainer.put("OuterVID", new PropItem("OuterVID", String.valueOf(vidBuffer)));
                    }
                    else if(prop.getName().equals("InnerVIDMode")){
                        String valueBuffer = prop.getValue();
                        // Same encoding as OuterVIDMode, producing InnerVID.
                        int vidBuffer = 1;
                        if(valueBuffer.equals("Custom")){
                            if(container.containsKey("InnerVID")){
                                vidBuffer = container.get("InnerVID").getValueAsInt();
                            }
                        }
                        else if(vlansNamesRev.containsKey(valueBuffer)){
                            vidBuffer = vlansNamesRev.get(valueBuffer);
                            vidBuffer = vidBuffer*-1 - 100;
                        }
                        snmpContainer.put("InnerVID", new PropItem("InnerVID", String.valueOf(vidBuffer)));
                    }
                    else if(prop.getName().equals("UVIDMode")){
                        String valueBuffer = prop.getValue();
                        // Same encoding as OuterVIDMode, producing UVID.
                        int vidBuffer = 1;
                        if(valueBuffer.equals("Custom")){
                            if(container.containsKey("UVID")){
                                vidBuffer = container.get("UVID").getValueAsInt();
                            }
                        }
                        else if(vlansNamesRev.containsKey(valueBuffer)){
                            vidBuffer = vlansNamesRev.get(valueBuffer);
                            vidBuffer = vidBuffer*-1 - 100;
                        }
                        snmpContainer.put("UVID", new PropItem("UVID", String.valueOf(vidBuffer)));
                    }
                    else if(prop.getName().equals("OuterCOS")){
                        String valueBuffer = prop.getValue();
                        int vidBuffer;
                        // "Unused" becomes 255 and the VLAN at index 3 becomes 103; other text
                        // must be a number such as "5". Non-numeric text makes parseInt throw
                        // NumberFormatException, which the generic catch wraps.
                        if(valueBuffer.equals("Unused")){
                            vidBuffer = 255;
                        }
                        else if(vlansNamesRev.containsKey(valueBuffer)){
                            vidBuffer = vlansNamesRev.get(valueBuffer);
                            vidBuffer += 100;
                        }
                        else{
                            vidBuffer = Integer.parseInt(valueBuffer);
                        }
                        snmpContainer.put("OuterCOS", new PropItem("OuterCOS", String.valueOf(vidBuffer)));
                    }
                    else if(prop.getName().equals("UCOS")){
                        String valueBuffer = prop.getValue();
                        int vidBuffer;
                        // UCOS is encoded by the same rule as OuterCOS.
                        if(valueBuffer.equals("Unused")){
                            vidBuffer = 255;
                        }
                        else if(vlansNamesRev.containsKey(valueBuffer)){
                            vidBuffer = vlansNamesRev.get(valueBuffer);
                            vidBuffer += 100;
                        }
                        else{
                            vidBuffer = Integer.parseInt(valueBuffer);
                        }
                        snmpContainer.put("UCOS", new PropItem("UCOS", String.valueOf(vidBuffer)));
                    }
                    else if((prop.getName().equals("OuterVID") || prop.getName().equals("InnerVID") || prop.getName().equals("UVID")) &&
                            snmpContainer.containsKey(prop.getName())){
                        // Уже вычисленное по режиму значение VID не перезаписываем
                    }
                    else {
                        // Everything else is copied as is. A raw VID that is iterated before its
                        // mode field also lands here, but the later mode branch overwrites it with
                        // put. So the mode-derived value wins in either order, and a VID goes out
                        // raw only when its mode field was not submitted.
                        snmpContainer.put(prop.getName(), prop);
                    }
                }
                
                // Must run before setProfileParams: the PropItems built above carry only name and
                // value, so their type, OIDs and OID index come from the description file.
                assignOids(snmpContainer, objId, profileType, logger);
                // Writes to the profile identified by profile.getIndex().
                handler.setProfileParams(snmpParams, profile.getIndex(),
                                         snmpContainer, logger);
                actuallyCommit = true;
            }

            if (actuallyCommit) {
                // One commit, issued after the write and only when a write took place.
                handler.autoCommitConfigProfile(snmpParams);
            }
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error(Convert.concatObj(new Object[] {
                    "Error saving profile params '",
                    profileName,
                    "' for profile type '", profileTypeName, "'" }), e);

            throw new CyberixException(
                    e,
                    new Object[] {
                    "Error saving profile params '",
                    profileName,
                    "' for profile type '",
                    profileTypeName,
                    "' :\n ",
                    e });
        }
        logger.debug("Finish");
    }
    
    /**
     * Copies type, OID list and OID index from the descriptions in the profile type's params file,
     * chosen by the object's full type, onto the container entries with the same name. Entries
     * without a description, and descriptions without an entry, are left as they are. The object
     * is looked up again by ID, and the method throws if it is gone.
     */
    private void assignOids(Map<String, PropItem> container, int objId,
            ProfileType profileType, Logger logger) throws CyberixException {
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if(snmpObj == null){
            throw new CyberixException(Msg.getMessage("system.server.error.none_device", new Object[] { objId }));
        }
        Collection<PropItem> props = FileTools.getProperties(profileType.getParamsFileName(), logger, snmpObj.getFullObjType());
        for (PropItem prop : props) {
            if (container.containsKey(prop.getName())) {
                container.get(prop.getName()).setType(prop.getType());
                container.get(prop.getName()).setOids(prop.getOids());
                container.get(prop.getName()).setOidIndex(prop.getOidIndex());
            }
         }
    }

}
