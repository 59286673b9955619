/*
 * Sends each command to a handler chosen by the object type the command names. A handler is built
 * on first use: the element description for the type gives its class name, and the server's object
 * binder factory creates it. It is then cached for later commands of that type. Before dispatch,
 * the session's tab constraints are updated from the command. While a command runs,
 * getCurrentHandler exposes the handler so another thread can interrupt it. Every failure leaves
 * as a CyberixException.
 */
package org.cyberix.ems.web.server.command;

import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Element;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.binding.ServerObjectBinderFactory;
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * Менеджер, обрабатывающий команды и вызывающий обработчик команды в зависимости от типа объекта.
 */
public class CommandManager {
    /**
     * A plain HashMap; one handler instance per object type, reused by every later command of that
     * type.
     */
    private Map<String, ObjectHandler> commanders = new HashMap<>();
    /**
     * Set only while handleCommand runs; the finally block resets it to null, even when a failure
     * occurs.
     */
    private ObjectHandler objectHandler;

    /**
     * Обрабатывает команду.
     *
     * @param cmd      команда для выполнения
     * @param response ответ с результатом выполнения команды
     */
    public void handleCommand(Command cmd, Response response) throws CyberixException {
        // Checked before the try, so this error passes out directly and is not wrapped.
        if (cmd == null) {
            throw new SystemErrorException(null, new Object[]{Msg.getMessage("system.server.commandmanager.nocommand")});
        }
        try {
            /*
             * Получаем тип объекта
             */
            FullNameObj fullTypeObj = cmd.getObjectType();
            if (fullTypeObj == null) {
                throw new SystemErrorException(null, new Object[]{
                        Msg.getMessage("system.server.commandmanager.typenotset", new Object[]{cmd.getAction()})});
            }

            String objType = fullTypeObj.getType();
            LogWriter.l.debug("-- objType = %s", objType);

            objectHandler = commanders.get(objType);

            if (objectHandler == null) {
                // If creation throws, nothing is cached and the next command of this type tries
                // again.
                objectHandler = createObjectHandler(objType);
                // createObjectHandler either throws or returns the factory's result, so this
                // branch runs only if the factory returns null.
                if (objectHandler == null) {
                    throw new SystemErrorException(null, new Object[]{Msg.getMessage("system.server.commandmanager.handlernotset",
                            new Object[]{objType})});
                } else {
                    commanders.put(objType, objectHandler);
                }
            }

            // A null constraint leaves the session's tabs as they are, an empty one clears them,
            // and any other value is stored for the session.
            if (cmd.getUserConstraint() != null) {
                if (cmd.getUserConstraint().isEmpty()) {
                    UserSessionManager.getInstance().clearUserTabs(cmd.getSessionId());
                } else {
                    UserSessionManager.getInstance().putUserTabs(cmd.getSessionId(), cmd.getUserConstraint());
                }
            }

            objectHandler.handleCommand(cmd, response);

        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception e) {
            LogWriter.l.error("System error.", e);
            throw new SystemErrorException(e, "System error. command : ", cmd);
        } catch (Throwable te) {
            LogWriter.l.error("Fatal error.", te);
            throw new SystemErrorException(te, "Fatal error. command : ", cmd);
        } finally {
            objectHandler = null;
        }
    }

    private ObjectHandler createObjectHandler(String objType) throws CyberixException {
        try {

            // A type with no element description and a type whose description names no handler
            // class each fail with their own message.
            Element elem = CCons.ELEMENTS_MANAGER.getElementByType(objType);

            if (elem == null) {
                throw new MessageException(
                        Msg.getMessage("system.server.commandmanager.lackofdescript", new Object[]{objType}));
            }

            String objectHandlerClassName = elem.getServerObjectHandlerClassName();
            // A type the tree holds as a device, but which no handler serves.
            if (objectHandlerClassName == null) {
                throw new MsgException("system.server.command.error.handler_not_found", objType);
            }

            ServerObjectBinderFactory serverObjectBinderFactory = Server.getInstance().getServerObjectBinderFactory();

            // If Class.forName fails, or the created object is not an ObjectHandler, the generic
            // catch below turns it into a SystemErrorException.
            ObjectHandler result = (ObjectHandler) serverObjectBinderFactory
                    .createObject(Class.forName(objectHandlerClassName));

            return result;

        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception e) {
            LogWriter.l.error("err %s", e);
            throw new SystemErrorException(e, "System error for object '", objType, "' :\n ", e);
        }
    }

    /**
     * Non-null only while handleCommand is running; AdditionalCommandManager reads it to forward
     * interrupts.
     */
    public ObjectHandler getCurrentHandler() {
        return objectHandler;
    }
}
