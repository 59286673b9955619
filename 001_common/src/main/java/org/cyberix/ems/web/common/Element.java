/*
 * Holds one device type's description as plain mutable fields plus two ordered maps: template
 * files keyed by action then version, and subtype descriptions keyed by subtype name. A loader
 * fills it through setters, addXmlFile and addSubtype. Readers then ask getXmlFile for the
 * template matching a device's firmware version, which falls back to the default key. The getters
 * for full type and name fall back to coarser values when unset.
 */
package org.cyberix.ems.web.common;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.profiles.ProfileFileInfo;

/**
 * Description of an element (device) type: the classes that stand for it on the server and in
 * the tree, and the parameter templates per action and firmware version. Subtypes are elements
 * of their own.
 */
public class Element implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Version key of the templates used when no version matches. */
    public static final String DEFAULT_VERSION = "default";

    private String type;
    private String fullType;
    private String name;
    private String objectClassName;
    private String serverObjectHandlerClassName;
    private boolean netconf;
    private ProfileFileInfo profileFileInfo;
    /** action -> (version -> template file). */
    private final Map<String, Map<String, String>> xmlFiles = new LinkedHashMap<>();
    /**
     * Subtype name to its own Element; LinkedHashMap keeps the order in which subtypes were added.
     */
    private final Map<String, Element> subtypes = new LinkedHashMap<>();

    public Element() {
    }

    public Element(String type, String fullType) {
        this.type = type;
        this.fullType = fullType;
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    /**
     * getFullType falls back to type and getName to getFullType, so an element with only type "X"
     * reports "X" for all three.
     */
    public String getFullType() { return fullType == null ? type : fullType; }
    public void setFullType(String fullType) { this.fullType = fullType; }
    public String getName() { return name == null ? getFullType() : name; }
    public void setName(String name) { this.name = name; }
    public String getObjectClassName() { return objectClassName; }
    public void setObjectClassName(String objectClassName) { this.objectClassName = objectClassName; }
    public String getServerObjectHandlerClassName() { return serverObjectHandlerClassName; }
    public void setServerObjectHandlerClassName(String name) { this.serverObjectHandlerClassName = name; }
    public boolean isNetconf() { return netconf; }
    public void setNetconf(boolean netconf) { this.netconf = netconf; }
    public ProfileFileInfo getProfileFileInfo() { return profileFileInfo; }
    public void setProfileFileInfo(ProfileFileInfo profileFileInfo) { this.profileFileInfo = profileFileInfo; }

    /** Adds the template of an action for a firmware version ("default" for any version). */
    public void addXmlFile(String action, String version, String file) {
        // A null version is stored under "default"; adding the same action and version again
        // replaces the earlier file.
        xmlFiles.computeIfAbsent(action, a -> new LinkedHashMap<>()).put(version == null ? DEFAULT_VERSION : version, file);
    }

    /**
     * Template of the action for the device version: the one of the highest version not above it,
     * else the default one; null when the action has none.
     */
    public String getXmlFile(String action, Version version) {
        Map<String, String> files = xmlFiles.get(action);
        if (files == null) {
            return null;
        }
        // The version-specific lookup only runs for a known device version; otherwise the default
        // template is returned directly.
        if (version != null && !version.isUnknow()) {
            // Non-default keys are parsed and sorted in Version order; keys that parse to null or
            // unknown are skipped.
            TreeMap<Version, String> sorted = new TreeMap<>();
            for (Map.Entry<String, String> e : files.entrySet()) {
                if (!DEFAULT_VERSION.equals(e.getKey())) {
                    Version v = Version.parse(e.getKey(), true, null);
                    if (v != null && !v.isUnknow()) {
                        sorted.put(v, e.getValue());
                    }
                }
            }
            // floorEntry picks the greatest key not above the device version under Version's
            // ordering. With 3.26.0 and 3.30.0 stored, a device at 3.28.1 gets the 3.26.0 file,
            // and one at 3.20.0 finds none here and falls to the default.
            Map.Entry<Version, String> best = sorted.floorEntry(version);
            if (best != null) {
                return best.getValue();
            }
        }
        // Null when the action has no default entry and no version matched.
        return files.get(DEFAULT_VERSION);
    }

    /**
     * Returns the live map, so a caller's changes alter this element.
     */
    public Map<String, Map<String, String>> getXmlFiles() { return xmlFiles; }

    public void addSubtype(String subtype, Element element) {
        subtypes.put(subtype, element);
    }

    /** Element of the subtype, or null. */
    public Element getSubtype(String subtype) {
        // A null subtype returns null without touching the map.
        return subtype == null ? null : subtypes.get(subtype);
    }

    public Map<String, Element> getSubtypes() { return subtypes; }

    @Override
    public String toString() {
        return "Element[" + getFullType() + ", object=" + objectClassName + ", handler=" + serverObjectHandlerClassName + "]";
    }
}
