/*
 * Prepares ONT setting changes for a PON OLT. handleSetCommand is final: it checks that the TID
 * device is a PON device, syncs it when needed and casts it before passing it to the subclass's
 * own handleSetCommand. Three helpers edit a parameter map keyed by name before a command is
 * built. fillTemplates adds the values of the chosen ONT template, processProfilesIfNeeded turns
 * profile texts into profile indexes, and validateValues rejects profile values that are still not
 * integers. CreateOntCfgCommander calls them in that order.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import java.util.Collection;
import java.util.Map;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.PropItemFlag;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.gpon.GPonObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.command.Tl1SetCommander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 * Base of the TL1 commanders that change ONT settings on a PON OLT named by the TID. The OLT is
 * synchronized first when needed; subclasses get it as a {@link PonDeviceObj}.
 */
public abstract class AbstractPonSetCommander extends Tl1SetCommander {

    protected AbstractPonSetCommander(boolean mandatoryTid, boolean mayUseTid, boolean mandatoryAid, String action) {
        super(mandatoryTid, mayUseTid, mandatoryAid, action);
        // The module configuration is read once here and kept in moduleConfig. Subclasses read
        // settings from it, such as the profile-by-text switch.
        moduleConfig = getConfig();
    }

    @Override
    protected final Collection<Tl1Message> handleSetCommand(Tl1Session session, Tl1InputMessage message,
            SnmpObj tidObj) throws CyberixException {
        // The cast below relies on this check passing.
        checkPonDevice(tidObj);
        autoSyncDevice(tidObj, session, true);
        return handleSetCommand(session, message, (PonDeviceObj) tidObj);
    }

    /**
     * Runs the command on the PON OLT.
     */
    protected abstract Collection<Tl1Message> handleSetCommand(Tl1Session session, Tl1InputMessage message,
            PonDeviceObj ponObj) throws CyberixException;

    /**
     * Puts the parameters that the chosen ONT template (metaprofile) defines into the container;
     * the template values replace the given ones.
     */
    @SuppressWarnings("unchecked")
    protected void fillTemplates(Map<String, PropItem> mapContainer, PonDeviceObj ponObj) {
        // Only the METAPROFILE item selects a template. Without one, or when the device has no
        // templates, the map is left unchanged.
        PropItem mpProp = PropItemTools.getPropByType(EmsConst.PropTypes.METAPROFILE, mapContainer);
        if (mpProp == null || ponObj.getOntTemplates() == null) {
            return;
        }
        Map<Integer, Map<String, PropItem>> templates = ponObj.getOntTemplates();
        // The metaprofile value is used as an integer key, so "3" selects templates.get(3). An
        // index with no template leaves the map untouched.
        Map<String, PropItem> templateParams = templates.get(mpProp.getValueAsInt());
        if (templateParams == null) {
            return;
        }
        for (PropItem prop : templateParams.values()) {
            // Only template items that are switched on and whose on/off flag is not forbidden are
            // copied. They overwrite entries with the same name.
            if (!prop.isOnOffFlagForbidden() && prop.isOnOff()) {
                mapContainer.put(prop.getName(), prop);
                // The template's own PropItem object is put in the map and then gets the
                // definedByTemplate flag.
                prop.addFlag(PropItemFlag.definedByTemplate);
            }
        }
    }

    /**
     * Replaces profile names given as text by the profile indexes of the device.
     */
    protected void processProfilesIfNeeded(Map<String, PropItem> mapContainer, PonDeviceObj ponObj) throws CyberixException {
        // GPON devices are matched by profile name, all other devices by profile description.
        boolean byName = ponObj instanceof GPonObj;
        for (PropItem item : mapContainer.values()) {
            // Non-profile items, null values and values that are already numeric are skipped, so
            // "5" stays "5".
            if (!isProfile(item) || item.getValue() == null || isInteger(item.getValue())) {
                continue;
            }
            // The profile type is looked up by the item's load-list function when it has one,
            // otherwise by the item's name.
            String typeName = item.getLoadListFunc() == null ? item.getName() : item.getLoadListFunc();
            ProfileType prType = ponObj.getProfileType(typeName);
            Integer index = null;
            if (prType != null && prType.hasProfiles()) {
                for (Profile profile : prType.getProfiles()) {
                    String text = byName ? profile.getName() : profile.getDescr();
                    // The match is exact and case-sensitive, and the first matching profile wins.
                    if (item.getValue().equals(text)) {
                        index = profile.getIndex();
                        break;
                    }
                }
            }
            // A text that matches no profile, or a type that has no profiles, fails the whole
            // command.
            if (index == null) {
                throw new MessageException(Convert.concatObj("Profile '", item.getValue(), "' for '", item.getName(), "' not found."));
            }
            // The item is changed inside the map, so later steps see the index. For example,
            // "Gold" matching profile index 7 becomes "7".
            item.setValue(String.valueOf(index));
        }
    }

    /**
     * Checks the values before they are sent: profile parameters must hold profile indexes.
     */
    protected void validateValues(Map<String, PropItem> mapContainer) throws CyberixException {
        for (PropItem item : mapContainer.values()) {
            // Null and empty profile values pass. " 12 " also passes, because isInteger trims the
            // value first.
            if (isProfile(item) && item.getValue() != null && !item.getValue().isEmpty() && !isInteger(item.getValue())) {
                throw new MessageException(Convert.concatObj("Wrong value '", item.getValue(), "' of '", item.getName(), "'."));
            }
        }
    }

    private static boolean isProfile(PropItem item) {
        return EmsConst.PropTypes.PROFILE.equals(item.getType()) || EmsConst.PropTypes.METAPROFILE.equals(item.getType());
    }

    private static boolean isInteger(String value) {
        try {
            // Numbers outside the int range also count as not integer.
            Integer.parseInt(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
