/*
 * Registry that maps object type names to ObjectHandler instances and dispatches each Command to
 * the handler for its object type. A handler is created the first time its type is requested:
 * createObjectHandler reads the handler class name from the type's Element, builds it through the
 * server's binder factory, and stores it. The handleCommand variants check their inputs, find the
 * handler, and record it in currentHandlers for the duration of the call. They also turn an
 * error-flagged Response into a thrown exception. Discovery lookups ask each type's ObjectManager
 * in turn for a device matching a sysObjectID.
 */
package org.cyberix.ems.web.server.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Element;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SupportedObjState;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.obj.UnsupportedObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.HonestUtil;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.binding.ServerObjectBinderFactory;
import org.cyberix.ems.web.server.logger.LoggerServer;
import org.snmp4j.smi.OID;

/**
 * Extends the generic pool handler from the common package, which is a different class from the
 * command ObjectHandler that this registry stores.
 */
public class ObjectHandlerManager extends org.cyberix.ems.web.common.pool.ObjectHandler<Command> {

    /**
     * Holds each handler while one of the handleCommand methods runs on it: it is added before
     * dispatch and removed in finally. A handler running two commands at once appears twice, and
     * each remove takes out one entry.
     */
    private final Collection<ObjectHandler> currentHandlers = new ArrayList<>();
    
    /**
     * The pool callbacks are empty, so a batch passed to handle is not processed by this class.
     */
    protected void handle(List<Command> objects) throws CyberixException {
    }
    
    protected void handleEmpty() {
    }

    protected void waitRunning() {
    }
    
    protected void handleError(Exception error) {
    }
    
    /**
     * Maps an object type name to its handler; add and createObjectHandler fill it and clear
     * empties it.
     */
    private final Map<String, ObjectHandler> handlers = new ConcurrentHashMap<>();

    public ObjectHandlerManager() {
        setName("ObjectHandlerManager"); // NOSONAR CodeInspection
        setTitle("ObjectHandlerManager");
    }

    public void add(String objType, ObjectHandler objectHandler) {
        // Null arguments are ignored and an existing entry is never replaced, so the first handler
        // added for a type wins.
        if (objectHandler != null && objType != null) {
            if (!handlers.containsKey(objType)) {
                handlers.put(objType, objectHandler);
            }
        }
    }

    public ObjectHandler getHandler(String objectType) {
        // getOrDefault evaluates its default first, so createObjectHandler runs on every call,
        // even for a mapped type. Its putIfAbsent leaves an existing entry in place, and the
        // stored handler is returned. For an unmapped type with no Element the result is null.
        return handlers.getOrDefault(objectType, createObjectHandler(objectType));
    }

    public ObjectHandler getHandler(TreeObj tree) {
        // A null tree, or a tree without a type, gives null without creating anything.
        return ((tree != null && tree.getType() != null) ? getHandler(tree.getType()) : null);
    }

    public ObjectHandler getHandler(FullNameObj obj) {
        return ((obj != null && obj.getType() != null) ? getHandler(obj.getType()) : null);
    }

    /**
     * Reads only the handlers already in the map and never creates one. Returns null when the type
     * has no handler or its manager is unset.
     */
    public synchronized ObjectManager getManager(String objType) {
        ObjectManager result = null;
        ObjectHandler objectHandler = handlers.get(objType);
        if (objectHandler != null) {
            result = objectHandler.getObjectManager();
        }
        return result;
    }

    public Map<String, ObjectHandler> getHandlers() {
        return handlers;
    }

    public SnmpObj getObjectByDiscoveryOid(OID sysOID) {
        LogWriter.snmp.debug("Start. sysOID = %s", sysOID);
        SnmpObj result;
        // The managers of every element type take part, not only those of the handlers made so far.
        for (String type : CCons.ELEMENTS_MANAGER.getElementMaps().keySet()) {
            if (!handlers.containsKey(type)) {
                // Creating the handler stores it in handlers, so the loop below sees it.
                createObjectHandler(type);
            }
        }
        // The first manager that recognises the OID wins. The map has no fixed iteration order, so
        // if two managers matched, which one is returned is not determined.
        for (ObjectHandler objectHandler : handlers.values()) {
            ObjectManager manager = objectHandler.getObjectManager();
            if (manager != null) {
                result = manager.getObjectByDiscoveryOid(sysOID);
                LogWriter.snmp.debug("--- manager = %s; result = %s", manager, result);
                if (result != null) {
                    return result;
                }
            }
        }

        // Null when no manager knows the OID.
        return null;
    }

    /**
     * There are three outcomes. An OID under the prefix with a known device returns that device
     * with its licence state. One under the prefix with no match returns CYBERIX_UNSUPPORTED. Any
     * other OID returns UNKNOWN.
     */
    public SnmpObj getObjectWithSupportedStateByOID(OID sysOID) {
        // Returned for both the unsupported and the unknown outcomes, carrying only the state set
        // below.
        SnmpObj snmpObj = new UnsupportedObj();
        LogWriter.snmp.debug("Start defining device, status: " + snmpObj.getSupportedState().getStatus());
        
        // Cyberix enterprise OID prefix
        if (sysOID.startsWith(new OID("1.3.6.1.4.1.35265"))) {
            // Goes through the server's registry instance rather than this one.
            SnmpObj objDiscovery = Server.getInstance().getObjectHandlerManager().getObjectByDiscoveryOid(sysOID);
            if (objDiscovery != null) {
                // The licence state is looked up by the device's full type and replaces whatever
                // state the discovered object had.
                objDiscovery.setSupportedState(HonestUtil.getLicenceState(objDiscovery.getFullType(), new LoggerServer()));
                return objDiscovery;
            } else {
                snmpObj.setSupportedState(SupportedObjState.CYBERIX_UNSUPPORTED);
                return snmpObj;
            }
        }
        
        snmpObj.setSupportedState(SupportedObjState.UNKNOWN);
        return snmpObj;
    }

    public Response handleCommand(TreeObj treeObj, Command command, Logger logger) throws CyberixException {
        ObjectHandler objHandler = null;
        // The input checks sit outside the try, so these exceptions reach the caller without being
        // logged or wrapped.
        if (treeObj == null) {
            throw new CyberixException(Msg.getMessage("system.server.objhandlermanager.devicenotset"));
        }
        if (command == null) {
            throw new MessageException(Msg.getMessage("system.server.objhandlermanager.notcmdforobj", new Object[]{treeObj.getName()}));
        }

        try {
            // Null here means the tree's type has no handler and none could be created from
            // configuration.
            objHandler = getHandler(treeObj);
            if (objHandler == null) {
                throw new MessageException(Msg.getMessage("system.server.objhandlermanager.nothandlerforobj", new Object[]{treeObj.getFullType()}));
            }
            currentHandlers.add(objHandler);
            logger.debug("add new obj handler (2) = %s for command = %s", objHandler, command.getAction());
            Response response = new Response();
            objHandler.handleCommand(command, response, logger);
            // A commander may report failure in the Response instead of throwing; it is rethrown
            // so callers only get successful responses.
            if (response.hasError()) {
                throw response.getException();
            }
            return response;
        } catch (CyberixException ee) {
            // CyberixException passes through as is; anything else is logged and wrapped.
            throw ee;
        } catch (Exception e) {
            logger.error(Convert.concatObj(new Object[]{"System error: command = ", command}), e);
            throw new SystemErrorException(e, new Object[]{"System error : ", e});
        } finally {
            // Skips removal when no handler was found and nothing was added.
            logger.debug("remove obj handler (2) = %s", objHandler);
            if (objHandler != null) {
                currentHandlers.remove(objHandler);
            }
        }
    }

    /**
     * The handler is given a null logger, so it falls back to LogWriter.l. Non-Cyberix failures are
     * wrapped without being logged here.
     */
    public Response handleCommand(Command command) throws CyberixException {
        ObjectHandler objHandler = null;
        if (command == null) {
            throw new MessageException(Msg.getMessage("system.server.commandmanager.nocommand"));
        } else if (command.getObjectType() == null) {
            throw new CyberixException(SystemLanguageLabel.UNKNOWN_DEVICE_TYPE.getName());
        }

        try {
            objHandler = getHandler(command.getObjectType().getType());
            if (objHandler == null) {
                throw new MessageException(Msg.getMessage("system.server.objhandlermanager.nothandlerforobj", new Object[]{command.getObjectType().getType()}));
            }
            currentHandlers.add(objHandler);
            Response response = new Response();
            objHandler.handleCommand(command, response, null);
            if (response.hasError()) {
                throw response.getException();
            }
            return response;
        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception e) {
            throw new SystemErrorException(e, new Object[]{"System error : ", e});
        } finally {
            if (objHandler != null) {
                currentHandlers.remove(objHandler);
            }
        }
    }
    
    /**
     * The logger must not be null, since it is used for the start message before any other check.
     */
    public Response handleCommand(Command command, Logger logger) throws CyberixException {
        ObjectHandler objHandler = null;
        if (command == null) {
            throw new MessageException(Msg.getMessage("system.server.commandmanager.nocommand"));
        } 
        logger.debug("handleCommand Start. action = " + command.getAction());

        if (command.getObjectType() == null) {
            throw new CyberixException(SystemLanguageLabel.UNKNOWN_DEVICE_TYPE.getName());
        }

        try {
            objHandler = getHandler(command.getObjectType().getType());
            if (objHandler == null) {
                throw new MessageException(Msg.getMessage("system.server.objhandlermanager.nothandlerforobj", new Object[]{command.getObjectType().getType()}));
            }
            
            currentHandlers.add(objHandler);
            logger.debug("add new obj handler (1) = %s for command = %s", objHandler, command.getAction());
            Response response = new Response();
            objHandler.handleCommand(command, response, logger);
            if (response.hasError()) {
                throw response.getException();
            }
            return response;
        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception e) {
            logger.error(Convert.concatObj(new Object[]{"System error: command = ", command}), e);
            throw new SystemErrorException(e, new Object[]{"System error : ", e});
        } finally {
            // command is non-null here because its null check throws before the try.
            logger.debug("remove obj handler (1) = " + objHandler + " for command = " + command.getAction());
            if (objHandler != null) {
                currentHandlers.remove(objHandler);
            }
        }
        
    }

    public void clear() {
        // After clearing, each type's handler is built again on its next lookup.
        handlers.clear();
    }

    /**
     * Returns null instead of throwing for any failure and logs each one: an unknown type, a class
     * name that cannot be loaded, or an error from the binder factory.
     */
    private ObjectHandler createObjectHandler(String objectType) {
        ObjectHandler result;

        try {
            Element configObject = CCons.ELEMENTS_MANAGER.getElementByType(objectType);

            if (configObject != null) {
                ServerObjectBinderFactory serverObjectBinderFactory = Server.getInstance().getServerObjectBinderFactory();
                String objectHandlerClassName = configObject.getServerObjectHandlerClassName();

                // The handler class is resolved by the fully qualified name in the type's
                // configuration; a missing class throws ClassNotFoundException, which is caught
                // below.
                Class objectHandlerClass = Class.forName(objectHandlerClassName);

                result = (ObjectHandler) serverObjectBinderFactory.createObject(objectHandlerClass); // NOSONAR CodeInspection

                // putIfAbsent keeps an entry that is already there, yet the newly built instance
                // is what this method returns.
                handlers.putIfAbsent(objectType, result);

                return result;
            } else {
                // Thrown only to be caught, logged and turned into a null return just below.
                throw new MessageException(Msg.getMessage("system.server.objhandlermanager.nodescnode", new Object[]{objectType}));
            }
        } catch (Exception e) {
            LogWriter.l.error("Create ObjectHandler error for type:" + objectType, e);
        }

        return null;
    }

    public void setProperties(Properties prop) throws CyberixException {
    }

    @Override
    public void stopHandler() {
        resetStarted();
        super.stopHandler();
    }
    
}
