/*
 * Turns TR-069 requests into the newline-separated method strings of the ACS command queue, and
 * into short readable descriptions of them. Every create...cmd method goes through cmd, which
 * joins a code and its arguments with SEP and writes null arguments as empty lines. list and desc
 * do the same for collections of parameter names. createAcsLocaleUrl maps a file below the ACS
 * locale directory to the URL a CPE downloads it from.
 */
package org.cyberix.ems.web.common.module.acs;

import java.io.File;
import java.util.Collection;

import org.cyberix.ems.web.common.module.Module;

/**
 * Builds the method strings of the ACS command queue and their descriptions. A method string is
 * the TR-069 RPC code followed by its arguments, one per line:
 * <pre>
 * GPV\nDevice.DeviceInfo.\nDevice.ManagementServer.URL
 * SPV\nname\nvalue
 * </pre>
 * Codes: GPV GetParameterValues, SPV SetParameterValues, GPN GetParameterNames, GPA
 * GetParameterAttributes, ADD AddObject, DEL DeleteObject, DNL Download, UPL Upload, RBT Reboot,
 * FRT FactoryReset, RAW a raw SOAP body.
 */
public final class AcsCommandTools {

    /** Separator of the code and the arguments. */
    public static final String SEP = "\n";

    private AcsCommandTools() {
    }

    /**
     * Arguments are appended through StringBuilder.append(Object), so numbers take their decimal
     * form: cmd("GPN", "Device.", 1) gives "GPN\nDevice.\n1".
     */
    private static String cmd(String code, Object... args) {
        StringBuilder sb = new StringBuilder(code);
        for (Object arg : args) {
            sb.append(SEP).append(arg == null ? "" : arg);
        }
        return sb.toString();
    }

    private static String list(String code, Collection<String> names) {
        // A null collection gives the bare code, such as "GPV"; otherwise the names follow in the
        // collection's iteration order.
        return cmd(code, names == null ? new Object[0] : names.toArray());
    }

    private static String desc(String code, Collection<String> names) {
        // Names are joined with ", ", so two names A.B and C give "GPV: A.B, C", while null names
        // leave "GPV: ".
        return code + ": " + (names == null ? "" : String.join(", ", names));
    }

    public static String createGPVcmd(Collection<String> paramNames) {
        return list("GPV", paramNames);
    }

    public static String createGPVdesc(Collection<String> paramNames) {
        return desc("GPV", paramNames);
    }

    public static String createGPAcmd(Collection<String> paramNames) {
        return list("GPA", paramNames);
    }

    public static String createGPAdesc(Collection<String> paramNames) {
        return desc("GPA", paramNames);
    }

    /** GetParameterNames of path; nextLevel asks for the direct children only. */
    public static String createGPNcmd(String path, boolean nextLevel) {
        // nextLevel travels as the digit 1 or 0, not as true or false.
        return cmd("GPN", path, nextLevel ? 1 : 0);
    }

    public static String createGPNdesc(String path, boolean nextLevel) {
        return "GPN: " + path + (nextLevel ? " (next level)" : "");
    }

    public static String createSPVcmd(String name, String value) {
        return cmd("SPV", name, value);
    }

    public static String createSPVdesc(String name, String value) {
        return "SPV: " + name + " = " + value;
    }

    public static String createADDcmd(String objectPath) {
        return cmd("ADD", objectPath);
    }

    public static String createADDdesc(String objectPath) {
        return "ADD: " + objectPath;
    }

    public static String createDELcmd(String objectPath) {
        return cmd("DEL", objectPath);
    }

    public static String createDELdesc(String objectPath) {
        return "DEL: " + objectPath;
    }

    /** Download of a file: TR-069 file type ("3 Vendor Configuration File"), URL, target name, size. */
    public static String createDNLcmd(String fileType, String url, String fileName, long fileSize) {
        return cmd("DNL", fileType, url, fileName, fileSize);
    }

    /** Upload of a file: TR-069 file type, command key, target URL, delay in seconds. */
    public static String createUPLcmd(String fileType, long commandKey, String url, int delaySeconds) {
        return cmd("UPL", fileType, commandKey, url, delaySeconds);
    }

    public static String createRBTcmd() {
        return cmd("RBT");
    }

    public static String createFRTcmd() {
        return cmd("FRT");
    }

    public static String createSendRawXmlcmd(String xml) {
        return cmd("RAW", xml);
    }

    public static String createSendRawXmldesc(String xml) {
        String text = xml == null ? "" : xml;
        // The description keeps only the first 64 characters of the XML and marks the cut with
        // "..."; a null body gives "RAW: ".
        return "RAW: " + (text.length() > 64 ? text.substring(0, 64) + "..." : text);
    }

    /**
     * URL under which the CPE downloads a file that lies in the ACS file directory (localeDir):
     * the file's path below that directory appended to the file server URL of the ACS settings.
     */
    public static String createAcsLocaleUrl(String localFileName, Module acsModule) {
        // The module's configuration must be an AcsConfig: another type throws ClassCastException,
        // and a null configuration a NullPointerException on the next line.
        AcsConfig config = (AcsConfig) acsModule.getConfig();
        String root = new File(config.getLocaleDir()).getAbsolutePath();
        String file = new File(localFileName).getAbsolutePath();
        // Both paths are made absolute before they are compared, so relative names work too. A
        // file outside the locale directory keeps only its own name. With localeDir /data/acs, the
        // file /data/acs/fw/a.bin gives /fw/a.bin.
        String relative = file.startsWith(root) ? file.substring(root.length()) : new File(localFileName).getName();
        // Platform separators such as '\' become '/', so the result is a URL path on any system.
        relative = relative.replace(File.separatorChar, '/');
        if (!relative.startsWith("/")) {
            relative = "/" + relative;
        }
        String base = config.getFileServerUrl();
        // One trailing slash is cut from the base so that joining it with the leading '/' of
        // relative gives no double slash: a base ending in "files/" plus "/a.bin" gives
        // "files/a.bin".
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + relative;
    }
}
