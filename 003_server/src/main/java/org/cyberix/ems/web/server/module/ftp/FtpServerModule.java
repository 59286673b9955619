/*
 * Server module for the file server: it is marked mandatory, has no device type and takes its
 * messages from its own language directory. On startup initDb copies the stored "tftpserver"
 * parameters into the module's settings. Afterwards handleAction answers one query: which root and
 * subdirectory hold a given kind of firmware image, read from the FtpServerConfig created in the
 * constructor.
 */
package org.cyberix.ems.web.server.module.ftp;

import java.util.TreeMap;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.ftp.FtpServerConfig;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.common.tftp.FwType;
import org.cyberix.ems.web.server.db.ParamsStorage;
import org.cyberix.ems.web.server.module.ServerModule;

/**
 * Ftp сервер
 */
public class FtpServerModule extends ServerModule {

    public FtpServerModule() {
        setMandatory(true);
        config = new FtpServerConfig();
        setDeviceType(null);
        setLanguageFilesDir("conf/module/ftpserver/msg");
    }

    @Override
    public FtpServerConfig getConfig() {
        // The cast holds as long as config keeps the FtpServerConfig assigned in the constructor.
        return (FtpServerConfig) config;
    }

    /**
     * Выполняет чтение настроечных параметров из файла и записи их в БД настроек
     */
    @Override
    public void initDb() throws CyberixException {
        super.initDb();
        getLogger().debug("Start");
        CyberixParams prop = ParamsStorage.getParams("tftpserver");
        // The base initialisation runs first; then every stored property name and value is copied
        // into a map sorted by name and handed to updateParams in one call.
        TreeMap<String, String> changedMap = new TreeMap<>();
        for (String name : prop.stringPropertyNames()) {
            String value = prop.getProperty(name);
            changedMap.put(name, value);
        }
        updateParams(changedMap);
        getLogger().debug("initDb Finish");
    }

    /**
     * Обрабатывает все команды поступающие на сервер, адресованные данному
     * модулю
     *
     * @param cmd идентификатор команды
     * @param param объект команды
     * @return возвращаемое командой значение
     * @throws CyberixException исключение
     */
    @Override
    public Object handleAction(String cmd, Object param) throws CyberixException {

        if (cmd == null) {
            throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND.getName());
        }
        if (cmd.equals("GET_SUB_DIR")) {
            // The parameter must be a FwType; any other object fails the cast with
            // ClassCastException, and null fails at the switch with NullPointerException.
            FwType fwType = (FwType) param;
            String root = getConfig().getRoot();
            String subDir;
            // STATION and BOOT take their subdirectory from the config, while the two RG types use
            // fixed names; for example BOOT returns the pair (getRoot(), getBootImages()).
            switch (fwType) {
                case STATION:
                    subDir = getConfig().getStationImages();
                    break;
                case BOOT:
                    subDir = getConfig().getBootImages();
                    break;
                case NTP_RG:
                    subDir = "ntp_images";
                    break;
                case NTE_RG:
                    subDir = "nte_images";
                    break;
                default:
                    throw new CyberixException(Msg.getMessage("system.admin.file.fw.wrong_type_file", new Object[]{fwType}));
            }
            return new ParamPair(root, subDir);
        }
        throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(cmd));
    }
}
