/*
 * Provides the mandatory TFTP server module, which has no device type and answers one command from
 * other server code: GET_SUB_DIR. That command maps a firmware type to the TFTP root and the
 * subdirectory holding that type's images. Its settings live in a TFtpServerConfig created in the
 * constructor, and getConfig casts the inherited config field back to that type. The lifecycle
 * hooks init2, initDb, start and close only log, and initDb first runs the parent's database
 * setup.
 */
package org.cyberix.ems.web.server.module.tftp;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.lang.ModulesLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.common.tftp.FwType;
import org.cyberix.ems.web.server.module.ServerModule;

public class TFtpServerModule extends ServerModule {

    public TFtpServerModule() {
        setMandatory(true);
        // getConfig casts this field to TFtpServerConfig, so assigning any other config type here
        // would make every getConfig call fail.
        config = new TFtpServerConfig();
        setDeviceType(null);
        setLanguageFilesDir("conf/module/tftpserver/msg");
    }

    @Override
    public void init2() throws CyberixException {
        getLogger().debug("Start");


        getLogger().debug("Finish");
    }

    @Override
    public void initDb() throws CyberixException {
        super.initDb();
        getLogger().debug("Start");
        getLogger().debug("Finish");
    }

    @Override
    public TFtpServerConfig getConfig() {
        return (TFtpServerConfig) config;
    }

    @Override
    public void close() {
        getLogger().info("Start");
        getLogger().info("Finish");
    }

    @Override
    public void start() throws CyberixException {
        // Only logs the configured port; no socket is opened in this method.
        getLogger().info("Start with tftp.port = %s", getConfig().getPort());
    }

    @Override
    public void validate() throws CyberixException {
        StringBuilder mesError = new StringBuilder();
        if (mesError.length() > 0) {
            mesError.append(ModulesLanguageLabel.NEED_CHANGE_SETTINGS_F.getNameFormat("tftpserver"));
            mesError.append('\n');
            throw new MessageException(mesError.toString());
        }
    }

    @Override
    public String getProcessInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("\nProcess : ");

        builder.append(" (");
        builder.append(")\n");

        return builder.toString();
    }

    @SuppressWarnings("MagicNumber")
    @Override
    public Object handleAction(String cmd, Object param) throws CyberixException {
        // A null command fails with an unknown-command MessageException. Any name other than
        // GET_SUB_DIR fails the same way, with the command named in the message.
        if (cmd == null)
            throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND.getName());

        if (cmd.equals("GET_SUB_DIR")) {
            // param must be an FwType; any other type fails this cast with a ClassCastException.
            FwType subDirType = (FwType) param;
            String tftpRootDir = getConfig().getRoot();

            String subDir;
            switch (subDirType) {
                case STATION:
                    subDir = getConfig().getStationImages();
                    break;
                case BOOT:
                    subDir = getConfig().getBootImages();
                    break;
                // NTE_RG and NTP_RG use fixed folder names, while STATION and BOOT take theirs
                // from the config.
                case NTE_RG:
                    subDir = "nte_images";
                    break;
                case NTP_RG:
                    subDir = "ntp_images";
                    break;
                // Any other firmware type has no directory, so it is rejected with an
                // CyberixException, not a MessageException.
                default:
                    throw new CyberixException(Msg.getMessage("system.admin.file.fw.wrong_type_file", subDirType));
            }
            // The pair holds the root first and the subdirectory second; for NTP_RG it is
            // (configured root, "ntp_images").
            return new ParamPair(tftpRootDir, subDir);
        } else
            throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(cmd));

    }
}
