/*
 * Base for per-device-type handlers that route a command to the Commander registered under its
 * action name, and that run SNMP synchronisation of a device. The constructor fills a concurrent
 * map from action name to Commander with built-in entries: sync, access parameters, image switch,
 * firmware update over HTTP and factory reset. Subclasses add or replace entries with
 * putCommander. handleCommand looks up the Commander by the command's action, runs it, and turns
 * any failure into a CyberixException. sync clears the object's sync state, hands the device read
 * to the protocol handler, stamps the result, and publishes a geo store insert once the object is
 * marked synced.
 */
package org.cyberix.ems.web.server.command;

import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Supplier;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.ActionEnum;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.esr.EsrAction;
import org.cyberix.ems.web.common.module.system.initRules.InitLinkField;
import org.cyberix.ems.web.common.module.system.initRules.InitLinkInfo;
import org.cyberix.ems.web.common.module.wireless.common.ap.IInitableObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.process.saveConfig.SaveDeviceConfigProcess;
import org.cyberix.ems.web.server.async.process.saveConfig.SaveDeviceConfigSubscriberListener;
import org.cyberix.ems.web.server.command.commander.SwitchToAlternativeImageCommander;
import org.cyberix.ems.web.server.command.system.commander.sync.SyncCommander;
import org.cyberix.ems.web.server.command.system.commander.tree.AccessParamsCommander;
import org.cyberix.ems.web.server.db.geo.GeoObjStoreCmd;
import org.cyberix.ems.web.server.db.geo.GeoObjStoreHandler;
import org.cyberix.ems.web.server.module.esr.SnmpEsrHandler;
import org.cyberix.ems.web.server.module.esr.command.EsrResetToFactoryDefaultsCommander;
import org.cyberix.ems.web.server.module.system.fwViaHttp.UpdateMainFwViaHttpCommander;
import org.cyberix.ems.web.server.module.system.initRules.InitRulesStorage;
import org.cyberix.ems.web.server.module.wireless.common.link.DevInfoLinkKeysBuilder;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;

/**
 * Base class for calling commands to objects.
 *
 * @param <T> object manager
 * @param <H> snmp handler
 *
 */
public abstract class ObjectHandler<T extends ObjectManager, H extends ProtocolHandler> implements Cloneable {

    /**
     * Maps action names to their Commanders and drives both handleCommand and interruptCommand.
     * getCommanders hands out this same map, so changes made through it alter dispatch. As a
     * ConcurrentHashMap it rejects null keys and null commanders with a NullPointerException.
     */
    private final Map<String, Commander> commanders;

    public abstract boolean isHandleAction(String action, SnmpObj snmpObj);
    
    public abstract TreeObj createNewObject() throws CyberixException;

    /**
     * Resets the flag and date that a sync sets. syncObject calls it first, so a sync that fails
     * midway leaves the object marked as not synced.
     */
    public void clearSyncData(SnmpObj snmpObj) {
        snmpObj.setSync(false);
        snmpObj.setSyncDate(null);
    }

    private void insertObject(TreeObj treeObj) {
        // Publishes an INSERT for the object's id to the geo object store; sync calls it only when
        // the object ends up marked as synced.
        GeoObjStoreHandler.getInstance().publish(new GeoObjStoreCmd(treeObj.getId(), GeoObjStoreCmd.Type.INSERT, "sync finished"));
    }

    protected TreeObj syncObject(TreeObj treeObj, User user, Logger logger, ProcessContext processContext) throws CyberixException {
        // A non-SNMP object is rejected before its sync data is touched, so whatever sync flag it
        // already carried stays as it was.
        if (treeObj instanceof SnmpObj snmpObj) {
            clearSyncData(snmpObj);
            // Checked after the clear, so an object handled without a protocol handler is left
            // unsynced, and the caller gets a message naming the device and its type.
            if (snmpHandler == null) {
                throw new MessageException(new Object[]{"Can't get SnmpHandler for device '", treeObj.getName(), "' (", treeObj.getFullObjType(), ")."});
            }
            snmpHandler.syncGeneral(snmpObj, logger, processContext);
            // The flag and date are set only when syncGeneral returns normally; any exception from
            // it skips these lines.
            snmpObj.setSync(true);
            snmpObj.setSyncDate(new Date());
            return treeObj;
        } else {
            throw new MessageException(new Object[]{"Device '", treeObj.getName(), "' (", treeObj.getFullObjType(), ") is not SNMP object"});
        }
    }

    /**
     * Final wrapper around syncObject. The object passed in is the one returned, and the return
     * value of syncObject is ignored.
     */
    public final TreeObj sync(TreeObj treeObj, User user, Logger logger, ProcessContext processContext) throws CyberixException {
        try {
            syncObject(treeObj, user, logger, processContext);
        } finally {
            // Runs on success and on failure, so the geo insert depends only on the sync flag.
            // After a failed syncGeneral the flag was cleared and no insert is published, and the
            // exception from syncObject still propagates after this block.
            if (treeObj.isSync()) {
                insertObject(treeObj);
            }
        }
        return treeObj;
    }

    public void cancelSync() {
        // Does nothing when no protocol handler is set.
        if (snmpHandler != null) {
            snmpHandler.cancelSync();
        }
    }

    @Override
    public String toString() {
        return " [ ObjectHandler: name = '" + getName() + "', commanders size = " + commanders.size() + "', processId = " + getProcessId() + " ] ";
    }

    /**
     * Call method on commande object.
     *
     * @param command Command
     * @param response Response
     *
     * @throws CyberixException Error executing the command
     */
    public void handleCommand(Command command, Response response) throws CyberixException {
        handleCommand(command, response, LogWriter.l);
    }

    /**
     * Call the method on the command object.
     *
     * @param command Command
     * @param response Response
     *
     * @throws CyberixException Error executing the command
     */
    public void handleCommand(Command command, Response response, Logger logger) throws CyberixException {
        // A null logger is allowed here and is replaced by the default;
        // ObjectHandlerManager.handleCommand(Command) relies on this by passing null.
        if (logger == null) {
            logger = LogWriter.l;
        }
        String action = command.getAction();
        logger.debug("[%s] Start. action = %s", getName(), action);
        // A null action makes getCommander return null, which falls through to the no-handler
        // error below.
        Commander commander = getCommander(action);
        logger.debug("[%s] get commander = %s", getName(), commander);
        if (commander != null) {
            try {
                commander.handleCommand(command, response, logger);
            } catch (CyberixException ee) {
                // CyberixException is rethrown unchanged. It is logged at error level only when
                // checkError holds, at info level otherwise, and not at all when isNeedSaveToLog
                // is false.
                if (ee.isNeedSaveToLog()) {
                    if (CyberixException.checkError(ee)) {
                        logger.error((Supplier) () -> "Error: command = " + command, ee);
                    } else {
                        logger.info((Supplier) () -> "Error: command = " + command + ", " + ee.getMessage());
                    }
                }
                throw ee;
            } catch (Exception e) {
                // Any other exception is logged and wrapped in SystemErrorException, so callers
                // only ever see CyberixException subtypes.
                logger.error((Supplier) () -> "System error: command = " + command, e);
                throw new SystemErrorException(e, new Object[]{"System error :\n", e});
            } finally {
                logger.debug("[%s] Finish. command = %s", getName(), action);
            }
        } else {
            // The message pairs the action with the handler name; for example, action FOO on a
            // handler named ap gives "No handler can be found for command 'FOO/ap'."
            String message = "No handler can be found for command '" + action + "/" + getName() + "'.";
            logger.error(message);
            throw new CyberixException(message);
        }
    }
    /**
     * Null until setObjectManager is called; ObjectHandlerManager.getManager and the discovery
     * lookup skip handlers whose manager is still null.
     */
    private T objectManager;
    private String name;
    /**
     * Null until setProcessId is called; it is only read back by getProcessId and toString.
     */
    private String processId;

    public ObjectHandler(String name) {
        this(name, null);
    }

    /**
     * Fills the commander map with the built-in actions. putCommander overwrites by key, so a
     * subclass constructor that registers the same action name afterwards replaces the built-in
     * commander. The factory reset commander gets its own new SnmpEsrHandler, not this handler's
     * snmpHandler field.
     */
    public ObjectHandler(String name, H snmpHandler) {
        this.name = name;
        // The map must exist before the putCommander calls below, since they write into it.
        commanders = new ConcurrentHashMap<>();
        objectManager = null;
        this.snmpHandler = snmpHandler;
        this.processId = null;
        this.putCommander(SystemAction.SYNC.toString(), new SyncCommander());
        /* get and set ACCESS params */
        AccessParamsCommander accessCommander = new AccessParamsCommander();
        // One AccessParamsCommander instance serves all three action names, so any state it keeps
        // is shared across get, edit and update.
        this.putCommander("GET_ACCESS_PARAMS", accessCommander);
        this.putCommander("EDIT_ACCESS_PARAMS", accessCommander);
        this.putCommander("UPDATE_ACCESS_PARAMS", accessCommander);

        // case1. Switch to alternative image from server
        this.putCommander(SystemAction.SWITCH_TO_ALTERNATIVE_IMAGE.name(), new SwitchToAlternativeImageCommander());

        // case2. Update main FW from server
        this.putCommander(SystemAction.UPDATE_MAIN_FW_VIA_HTTP.name(), new UpdateMainFwViaHttpCommander());

        // reset to factory defaults
        this.putCommander(
                EsrAction.RESET_TO_FACTORY_DEFAULTS_ESR.name(),
                new EsrResetToFactoryDefaultsCommander(new SnmpEsrHandler())
        );
    }

    /**
     * Get an Object Manager.
     *
     * @return Object Manager
     */
    public T getObjectManager() {
        return objectManager;
    }

    /**
     * Set the Object Manager.
     *
     * @param value Object Manager
     */
    public void setObjectManager(T value) {
        objectManager = value;
    }

    /**
     * Set the implementation of the command.
     *
     * @param command Action
     * @param commander command implementation
     */
    public void putCommander(Enum<? extends ActionEnum> command, Commander commander) {
        // Registers under the constant's name(), so it matches a command whose action string
        // equals that name exactly.
        putCommander(command.name(), commander);
    }

    /**
     * Set the implementation of the command.
     *
     * @param command Action
     * @param commander command implementation
     */
    public void putCommander(String command, Commander commander) {
        // A second registration under the same action replaces the first; null arguments throw
        // from the concurrent map.
        commanders.put(command, commander);
    }

    /**
     * Get the implementation of the command.
     *
     * @param command Action
     * @return command implementation
     */
    public Commander getCommander(String command) {
        // The null guard is needed because ConcurrentHashMap.get throws on a null key; an unknown
        // action also yields null.
        return command != null ? commanders.get(command) : null;
    }
    /**
     * Null when built with the one-argument constructor and until setSnmpHandler is called; in
     * that state syncObject fails with a message and cancelSync does nothing.
     */
    private H snmpHandler;

    @Deprecated
    public H getSnmpHandler() {
        return snmpHandler;
    }

    public void setSnmpHandler(H snmpHandler) {
        this.snmpHandler = snmpHandler;
    }

    /**
     * Process a command on objects.
     *
     * @param processCmd Command name
     * @param values Command parameters
     * @return Result of calling a command
     * @throws CyberixException Error executing the command.
     */
    public Object process(String processCmd, Object... values) throws CyberixException {
        // By default every processCmd is rejected with a message naming the command and this
        // handler; subclasses that support commands override this.
        throw new MessageException(new Object[]{"Action ", processCmd, " for device ", getName(), " not supported."});
    }

    /**
     * Get the name of the object for handle command.
     *
     * @return Object name
     */
    public String getName() {
        return name;
    }

    public Object getData(String action) {
        // By default there is no data for any action.
        return null;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    /**
     * Interrupt of calling of a command on object.
     *
     * @param commandId ID of the command that needs to be interrupted.
     * @param action Action executable command.
     * @param logger Logger
     * @return Success of the interruption.
     */
    public boolean interruptCommand(String commandId, String action, Logger logger) {
        // Stays false when no commander is registered for the action; otherwise the commander's
        // own answer is returned.
        boolean result = false;
        logger.debug("ObjectHandler (%s).interruptCommand: target commandId = %s", getName(), commandId);
        logger.debug("ObjectHandler (%s).interruptCommand: target action = %s", getName(), action);
        Commander commander = getCommander(action);
        logger.debug("ObjectHandler (%s).interruptCommand: current commander = %s", getName(), commander);
        if (commander != null) {
            result = commander.interruptCommand(commandId, logger);
        }
        return result;
    }

    public void autoConfig(TreeObj treeObj, User user, String session, ProcessContext processContext, Logger logger) throws CyberixException {
        // By default this only writes a debug line with the not-implemented label; autoReInit and
        // afterTunnelIpChanged below behave the same way.
        logger.debug(SystemLanguageLabel.NOT_IMPLEMENTED.getName());
    }

    public String removeDeviceInfo(TreeObj treeObj, User user, String session, Logger logger) throws CyberixException {
        // Only objects that are both IInitableObj and SnmpObj have init links to remove; anything
        // else returns null straight away.
        if (treeObj instanceof IInitableObj && treeObj instanceof SnmpObj) {
            HashSet<String> keys = new DevInfoLinkKeysBuilder((SnmpObj)treeObj).getKeys();
            // Joins the device keys with ',' as separator and the single quote as quoting
            // character, to form the value list for the IN filter on device_key.
            String devKeyValues = Convert.collectionToString(keys, ',', '\'');
            logger.debug(() -> "devKeyValues = " + devKeyValues);

            FieldFilterManager fieldFilterManager = new FieldFilterManager();
            fieldFilterManager.addFilter(new FieldFilter(InitLinkField.device_key.toString(), FieldCmd.IN, devKeyValues));
            Collection<InitLinkInfo> initLinkInfoCollection = InitRulesStorage.getInstance().getInitLinks(fieldFilterManager, user, logger);

            // A null collection means nothing is removed.
            if (initLinkInfoCollection != null) {
                try {
                    InitRulesStorage.removeInitLinks(initLinkInfoCollection);
                } catch (MessageException e) {
                    logger.error("delete InitLinks Error. list for delete = " + initLinkInfoCollection, e);
                    // A MessageException from removal is logged and returned as a one-line text
                    // instead of being thrown; other exceptions propagate.
                    return "removeInitLinks: " + e.getMessage() + "\n";
                }
            }
        }
        // Null means no error, whether links were removed or there was nothing to do.
        return null;
    }

    public void autoReInit(TreeObj treeObj, User user, String session, ProcessContext processContext, Logger logger) throws CyberixException {
        logger.debug(SystemLanguageLabel.NOT_IMPLEMENTED.getName());
    }

    public void afterTunnelIpChanged(TreeObj treeObj, String src, User user, String session, Logger logger) throws CyberixException { 
        logger.debug(SystemLanguageLabel.NOT_IMPLEMENTED.getName());
    }

    public ActionListener getSendDeviceConfigActionListener(SaveDeviceConfigProcess process, String pk) {
        // Builds a new listener on each call, bound to the given process and pk.
        return new SaveDeviceConfigSubscriberListener(process, pk);
    }

    public Map<String, Commander> getCommanders() {
        return commanders;
    }

    public ProtocolHandler getProtocolHandler(SnmpObj snmp) {
        // Ignores the argument and returns the single handler held by this instance, which may be
        // null.
        return snmpHandler;
    }

    public ProtocolHandler getSlotProtocolHandler(SnmpObj master) {
       // Delegates to getProtocolHandler, so a subclass that overrides that method changes slot
       // lookups too.
       return getProtocolHandler(master);
    }
}
