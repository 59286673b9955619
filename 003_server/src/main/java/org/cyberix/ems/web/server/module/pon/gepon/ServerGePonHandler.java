package org.cyberix.ems.web.server.module.pon.gepon;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8StObj;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.lte8st.commander.SnmpLte8st;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.pon.common.ISnmpOntSerial;
import org.cyberix.ems.web.server.module.pon.gepon.command.GetNotActiveOntListCommander;
import org.cyberix.ems.web.server.module.pon.gepon.command.GetOntTypeListCommander;
import org.cyberix.ems.web.server.module.pon.gepon.command.LteAutoUpdateFirmwareCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.AddOntConfigCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.DeleteOntConfigCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.SetOntConfigCommander;
import org.cyberix.ems.web.server.module.pon_common.ServerPonHandler;
import org.snmp4j.smi.OID;

/**
 * Handler of the GEPON OLTs (LTE family). Besides the common PON commanders it serves the NTE
 * ONT lists, the ONT configuration (through the LTE version handlers) and the LTE firmware update. It also holds the NTE-RG firmware settings of the
 * "gePon" module (images, minimal versions, update limits, TFTP host, telnet login).
 */
public class ServerGePonHandler extends ServerPonHandler {

    private static volatile int maxError = 3;
    private static volatile int maxUpdate = 3;
    private static volatile Version minNteRg14Version = new Version(0, 0, 0);
    private static volatile Version minNteRg24Version = new Version(0, 0, 0);
    private static volatile String nteRg14Image = "nte-rg14.fw";
    private static volatile String nteRg24Image = "nte-rg24.fw";
    private static volatile String nteRgTftpHost = null;
    private static volatile String nteRgTelnetLogin = "root";
    private static volatile String nteRgTelnetPassword = "adminpassword";

    public ServerGePonHandler() throws CyberixException {
        this(new SnmpLte8st());
    }

    private ServerGePonHandler(SnmpLte8st snmpHandler) throws CyberixException {
        super("ServerGePonHandler", snmpHandler);
        putCommander("GET_NOT_ACTIVE_ONT_LIST", new GetNotActiveOntListCommander());
        putCommander("GET_ONT_TYPE_LIST", new GetOntTypeListCommander());
        putCommander("LTE_AUTO_UPDATE_FIRMWARE", new LteAutoUpdateFirmwareCommander(snmpHandler));
        putCommander("ADD_ONT_CONFIG", new AddOntConfigCommander());
        putCommander(PonAction.SET_ONT_CONFIG.toString(), new SetOntConfigCommander());
        putCommander(PonAction.DELETE_ONT_CONFIG.toString(), new DeleteOntConfigCommander());
    }

    /** The LTE's ONTs are named by their MAC (with or without separators): the MAC is the row index. */
    @Override
    public ISnmpOntSerial createOntSerial(String serialNumber, Logger logger) throws CyberixException {
        OID index = SnmpLte8st.macIndex(serialNumber);
        return oid -> new OID(oid).append(index);
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        return new Lte8StObj();
    }

    @Override
    public boolean isHandleAction(String action, SnmpObj snmpObj) {
        return action != null && snmpObj != null && getCommander(action) != null;
    }

    /** @return the number of failed updates after which an NTE is no longer updated */
    public static int getMaxError() {
        return maxError;
    }

    /** @return the number of updates after which an NTE is no longer updated */
    public static int getMaxUpdate() {
        return maxUpdate;
    }

    public static Version getMinNteRg14Version() {
        return minNteRg14Version;
    }

    public static Version getMinNteRg24Version() {
        return minNteRg24Version;
    }

    /** @return the firmware file (in nte_images of the TFTP root, which the updaters prefix) of the NTE-RG14 ONTs */
    public static String getNteRg14Image() {
        return nteRg14Image;
    }

    /** @return the firmware file (in nte_images of the TFTP root, which the updaters prefix) of the NTE-RG24 ONTs */
    public static String getNteRg24Image() {
        return nteRg24Image;
    }

    /**
     * @return the TFTP host that the NTEs load their firmware from; the address of the server's
     *         TFTP module when none is set
     */
    public static String getNteRgTftpHost() {
        if (nteRgTftpHost != null && !nteRgTftpHost.isEmpty()) {
            return nteRgTftpHost;
        }
        ServerModule module = Server.getInstance().getModule("tftpserver");
        return module == null ? null : ((TFtpServerConfig) module.getConfig()).getAddr();
    }

    /** @return the telnet login of the NTE-RG shell (the firmware's own root account unless set) */
    public static String getNteRgTelnetLogin() {
        return nteRgTelnetLogin;
    }

    /** @return the telnet password of the NTE-RG shell */
    public static String getNteRgTelnetPassword() {
        return nteRgTelnetPassword;
    }

    /**
     * Applies one setting of the "gePon" module.
     *
     * @param name setting name
     * @param value setting value
     */
    public static void setParam(String name, String value) {
        if (value == null) {
            return;
        }
        try {
            switch (name) {
                case "nte.update.max_error" -> maxError = Integer.parseInt(value.trim());
                case "nte.update.max_update" -> maxUpdate = Integer.parseInt(value.trim());
                case "nte.rg14.version" -> minNteRg14Version = parseVersion(value);
                case "nte.rg24.version" -> minNteRg24Version = parseVersion(value);
                case "nte.rg14.image" -> nteRg14Image = value.trim();
                case "nte.rg24.image" -> nteRg24Image = value.trim();
                case "nte.tftp.host" -> nteRgTftpHost = value.trim();
                case "nte.telnet.login" -> nteRgTelnetLogin = value;
                case "nte.telnet.password" -> {
                    // not logged
                    nteRgTelnetPassword = value;
                    return;
                }
                default -> {
                    return;
                }
            }
            LogWriter.l.info("gePon setting %s = %s", name, value);
        } catch (IllegalArgumentException e) {
            LogWriter.l.error("Wrong value of gePon setting " + name + ": " + value, e);
        }
    }

    /** Parses "major.minor.patch" (missing parts are 0). */
    static Version parseVersion(String value) {
        String[] parts = value.trim().split("\\.");
        int[] numbers = new int[3];
        for (int i = 0; i < 3 && i < parts.length; i++) {
            numbers[i] = Integer.parseInt(parts[i].replaceAll("[^0-9]", ""));
        }
        return new Version(numbers[0], numbers[1], numbers[2]);
    }
}
