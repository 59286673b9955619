/*
 * Plugs the ACS device type into the ServerModule framework. The constructor installs an
 * AcsConfig, start copies the repair-table flag into AcsPar and checks composite counters, checkDb
 * checks the main ACS tables, and validate clamps contact times and requires the local directory
 * to exist. handleAction dispatches on a command string. It wraps move requests from a
 * ChangeObject into a CpeInfoFunction inside a Command for the check or move commander, maps
 * hardware classes to ONT types, or deletes CPEs by serial. Two helpers build shell commands that
 * mount or unmount a remote directory with sshfs and fusermount.
 */
package org.cyberix.ems.web.server.module.acs;

import java.io.File;
import java.util.Collection;
import java.util.TreeSet;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.lang.ModulesLanguageLabel;
import org.cyberix.ems.web.common.module.acs.AcsConfig;
import org.cyberix.ems.web.common.module.acs.function.CpeInfoFunction;
import org.cyberix.ems.web.common.obj.ChangeObject;
import org.cyberix.ems.web.common.snmp.NteTypes;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsDbUtils;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeChangeCounterStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeHardwareClassStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeParamsCacheStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeStorage;
import org.cyberix.ems.web.server.module.acs.commander.CheckMoveCpeCommander;
import org.cyberix.ems.web.server.module.acs.commander.MoveCpeCommander;
import org.cyberix.ems.web.server.tools.Execute;
import org.cyberix.ems.web.server.tools.FileTools;

public class AcsServerModule extends ServerModule
{
    /**
     * Registers the device type, an empty AcsConfig that later methods read back through
     * getConfig, and the directory of the module's message files.
     */
    public AcsServerModule()
    {
        setDeviceType("ACS");
        setConfig(new AcsConfig());
        setLanguageFilesDir("conf/module/acs/msg");
    }

    @Override
    public void close()
    {
    }

    @Override
    public void start() throws CyberixException
    {
        getLogger().info("Start module : %s ---", getName());
        AcsConfig cfg = (AcsConfig) getConfig();

        getLogger().debug("ACS cfg : %s", cfg);

        // With a null config AcsPar.useRepairTable keeps its current value, true unless something
        // else changed it.
        if (cfg != null)
            AcsPar.useRepairTable = cfg.isUseRepairTable();

        CpeChangeCounterStorage.getInstance().checkCompositeCounters();
    }

    @Override
    public void checkDb() throws CyberixException
    {
        AcsDbUtils.checkAcsMainTables();
    }

    @SuppressWarnings("unused")
    private void unmountRemoteDir(AcsConfig cfg)
    {
        String dir = cfg.getLocaleDir();
        String cmd = "fusermount -u -z "+dir;
        try
        {
            Execute.execute(null, cmd);
        }
        catch (Exception e)
        {
            getLogger().error(Convert.concatObj("error. dir = ", dir, "; cmd = ", cmd), e);
        }
    }

    private void mountRemoteDir(AcsConfig cfg) throws CyberixException
    {
        String localeDir = cfg.getLocaleDir();
        String remoteDir = cfg.getRemoteDir();
        String login = cfg.getRemoteLogin();

        String acsHost = cfg.getRemoteHost();
        // Only the host is checked; a null login or directory would be appended as the text null.
        if (acsHost == null)
            throw new MessageException("Can't get ACS remote host IP address!");

        StringBuilder cmd = new StringBuilder(128);
        cmd.append("sshfs -C ");
        cmd.append(login);
        cmd.append("@");
        cmd.append(acsHost);
        cmd.append(":");
        cmd.append(remoteDir);
        cmd.append(" ");
        cmd.append(localeDir);
        // -o nonempty lets the mount go over a local directory that already holds files; -C above
        // turns on ssh compression.
        cmd.append(" -o nonempty\n");
        getLogger().debug("mountRemoteDir cmd = \n%s", cmd);

        try
        {
            Execute.execute(null, cmd.toString());
        }
        catch (Exception e)
        {
            getLogger().error(Convert.concatObj("error. cmd = ", cmd), e);
            // Any exception from Execute is logged with the full command and rethrown as a
            // CyberixException carrying its message, so startup code sees the mount failure.
            throw new CyberixException(e, new Object[] {"Error while mounting ACS server filesystem:\n ", e.getMessage()});
        }
    }

    @Override
    public void validate() throws CyberixException
    {
        // Collects every problem found so that a single MessageException reports them together;
        // currently only the local-directory check adds to it.
        StringBuilder mesError = new StringBuilder();

        AcsConfig cfg = (AcsConfig) getConfig();

        // Valid range is 1 to 864000, ten days counted in seconds; e.g. 0 or 900000 is logged and
        // replaced by 7200 (two hours) instead of failing validation.
        if (cfg.getCpeLastContactGreenTime() < 1
                || cfg.getCpeLastContactGreenTime() > 10 * 24 * 3600)
        {
            getLogger().error(Convert.concatObj("Invalid value of green time (", cfg
                    .getCpeLastContactGreenTime(), "); should be in range from 1 to ", 10 * 24 * 3600, ". Set it to ", 2 * 3600, " by default."));
            cfg.setCpeLastContactGreenTime(2 * 3600);
        }
        // Same range as green time, but the default is 86400 (one day); nothing here requires red
        // time to exceed green time.
        if (cfg.getCpeLastContactRedTime() < 1
                || cfg.getCpeLastContactRedTime() > 10 * 24 * 3600)
        {
            getLogger().error(Convert.concatObj("Invalid value of red time (", cfg
                    .getCpeLastContactRedTime(), "); should be in range from 1 to ", 10 * 24 * 3600, ". Set it to ", 24 * 3600, " by default."));
            cfg.setCpeLastContactRedTime(24 * 3600);
        }

        // Проверим настройки. Нужно проверить существование каталогов.
        String local = Convert.concatObj(cfg.getLocaleDir());
        // The local directory must exist and be a directory; otherwise its localized message is
        // queued.
        File locDir = new File(local);
        if (!locDir.exists() || !locDir.isDirectory())
        {
            mesError.append(ModulesLanguageLabel.TMP_FW_DIR_NOT_FOUND_F.getNameFormat(local));
            mesError.append('\n');
        }
        // Throws only when some check failed, adding a hint to change the acs settings; the
        // clamped contact times above never cause a throw.
        if (mesError.length() > 0)
        {
            mesError.append(ModulesLanguageLabel.NEED_CHANGE_SETTINGS_F.getNameFormat("acs"));
            mesError.append('\n');
            throw new MessageException(mesError.toString());
        }
    }

    @Override
    public void init2() throws CyberixException
    {
        getLogger().debug("Start");
        AcsConfig iConfig = (AcsConfig) getConfig();
        // A missing config is only logged; init2 does not throw, so initialization continues.
        if (iConfig == null)
        {
            getLogger().error("Can't get AcsConfig. Init failed!");
        }
        else
        {
            getLogger().debug("AcsServerModule.init2(). green=%s, red=%s", iConfig.getCpeLastContactGreenTime(), iConfig.getCpeLastContactRedTime());
        }
        getLogger().debug("Finish");
    }

    @Override
    public String getProcessInfo()
    {
        // Reports the state of the CPE parameter cache as the module's process information.
        return CpeParamsCacheStorage.getInfo();
    }

    @Override
    public Object handleAction(String cmd, Object param) throws CyberixException
    {
        // Commands match exactly and case-sensitively; null and unknown names throw
        // MessageException, and every branch but GET_ONT_TYPE_LIST returns null.
        if (cmd == null)
        {
            throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND.getName());
        }
        else if (cmd.equals("CHECK_MOVE_CPE"))
        {
            // param must be a ChangeObject; another type throws ClassCastException and null throws
            // NullPointerException on the next line.
            ChangeObject pr = (ChangeObject) param;
            String sourceSerial = pr.getSourceSerial();
            String destSerial = pr.getDestSerial();
            Object newOntType = pr.getNewType();
            LogWriter.acs.debug("Start %s: pr = %s", cmd, pr);

            CpeInfoFunction function = new CpeInfoFunction(sourceSerial,destSerial);
            function.setUseMoveOnt(true); // вызывается для переноса ONT в веб-сервере.
            function.setObject(newOntType);
            function.setProcessId(pr.getProcessId());
            function.setRewriteExistCpe(pr.isRewriteExistCpe());

            // Name and other fields are empty or null; the request's data travels only in the
            // attached function.
            Command command = new Command("", null, null, null);
            command.setFunction(function);

            CheckMoveCpeCommander checkMoveCpeCommander = new CheckMoveCpeCommander();
            // Any result of handleCommand is discarded; the caller sees only null or an exception.
            checkMoveCpeCommander.handleCommand(command, null, getLogger());

            LogWriter.acs.debug("Finish");
            return null;
        }
        else if (cmd.equals("MOVE_CPE"))
        {
            ChangeObject pr = (ChangeObject) param;
            String sourceSerial = pr.getSourceSerial();
            String destSerial = pr.getDestSerial();
            Object newOntType = pr.getNewType();
            LogWriter.acs.debug("Start %s: pr = %s", cmd, pr);

            // Built the same way as for CHECK_MOVE_CPE; only the commander differs,
            // MoveCpeCommander instead of CheckMoveCpeCommander.
            CpeInfoFunction function = new CpeInfoFunction(sourceSerial,destSerial);
            function.setUseMoveOnt(true); // вызывается для переноса ONT в веб-сервере.
            function.setObject(newOntType);
            function.setProcessId(pr.getProcessId());
            function.setRewriteExistCpe(pr.isRewriteExistCpe());

            Command command = new Command("", null, null, null);
            command.setFunction(function);

            MoveCpeCommander moveCpeCommander = new MoveCpeCommander();
            moveCpeCommander.handleCommand(command, null, getLogger());

            LogWriter.acs.debug("Finish");
            return null;
        }
        else if (cmd.equals("GET_ONT_TYPE_LIST"))
        {
            return loadOntTypes(param);
        }
        else if (cmd.equals("DELETE_CPE_LIST"))
        {
            // Unchecked cast: param must be a Collection of serial strings.
            CpeStorage.deleteCpeListBySerial((Collection<String>)param, getLogger());
            return null;
        }
        else 
        {
            throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(cmd));
        }
    }

    /** Загружает список типов ONT для двух классов оборудования */
    private Collection<NteTypes> loadOntTypes(Object param) throws CyberixException
    {
        // Maps each ACS product class (key) to a PON type name (value); the file is read again on
        // every call.
        String mapTypeFile = "conf/module/acs/acs_pon_types_map.xml";
        Collection<PropItem> acsPonMaps = FileTools.getProperties(mapTypeFile, LogWriter.acs, null);
        if (acsPonMaps == null)
        {
            throw new MessageException(new Object[] {"Can't load ACS-PON ONT types map\n '", mapTypeFile, "'."});
        }

        // The param must be an CyberixPair of two hardware class ids. The product classes of both
        // ids are merged.
        @SuppressWarnings("unchecked")
        CyberixPair<Integer, Integer> pp = (CyberixPair<Integer, Integer>) param;
        LogWriter.acs.debug("GET_ONT_TYPE_LIST. pp = %s", pp);
        // addAll below writes into the collection returned for the first id, so that collection
        // must be modifiable.
        Collection<String> list = CpeHardwareClassStorage.getInstance()
                .getProductClassListForHwc(pp.getParam1());
        Collection<String> list2 = CpeHardwareClassStorage.getInstance()
                .getProductClassListForHwc(pp.getParam2());
        list.addAll(list2);
        // TreeSet sorts by NteTypes' natural order and drops duplicates; e.g. two product classes
        // mapped to the same PON type give one entry.
        Collection<NteTypes> result = new TreeSet<NteTypes>();
        for (String acsType : list)
        {
            // A product class missing from the map is logged and skipped rather than failing the
            // request.
            PropItem propItem = PropItemTools.getProp(acsType, acsPonMaps);
            if (propItem != null)
            {
                String ponType = propItem.getValue();
                NteTypes nteType = NteTypes.getTypeByName(ponType);
                // getTypeByName reports an unmatched name as NTE_UNKNOWN rather than null, so the
                // check compares by identity.
                if (nteType == NteTypes.NTE_UNKNOWN)
                {
                    LogWriter.acs.error("GET_ONT_TYPE_LIST. NteTypes doesn't contain type '%s'.", ponType);
                    // Не будем добавлять неизвестные.
                }
                else
                {
                    result.add(nteType);
                }
            }
            else
            {
                LogWriter.acs.error("GET_ONT_TYPE_LIST. ACS-PON ONT types map '%s' doesn't contain ProductClass '%s'.", mapTypeFile, acsType);
            }
        }
        LogWriter.acs.debug("Finish GET_ONT_TYPE_LIST. result = %s", result);

        return result;
    }

}
