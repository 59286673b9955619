/*
 * Moves a set of tree objects under a new parent, both in storage and in the in-memory tree cache.
 * handle checks that the target exists in storage and in the cache and that every cached object
 * allows moving. moveObjects then locks the target and each object for the session, persists the
 * move, relinks the cached nodes, clears their Domain property and releases the locks in a finally
 * block. postProcess updates each moved object's params, may run auto re-init, and notifies the
 * radius module once if any moved object is a NAS.
 */
package org.cyberix.ems.web.server.command.system.commander.tree;

import java.util.Collection;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.Result;
import org.cyberix.ems.web.common.command.ModifyTreeFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.NoneException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.radius.INasObj;
import org.cyberix.ems.web.common.module.radius.RadiusActionId;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tree.MoveObjFunction;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeObjectStorage;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * Команда перемещения объектов дерева.
 */
public class MoveObjectsCommander extends AbstractTreeEditCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // The cast expects a MoveObjFunction; any other function type fails with
        // ClassCastException before any check or lock.
        MoveObjFunction function = (MoveObjFunction) command.getFunction();

        int parentId = function.getObjId();
        Collection<Integer> ids = function.getObjList();

        // Both checks run before any lock is taken, so a rejection here leaves nothing to unlock.
        checkConsistencyState(parentId, logger);
        checkAllowedToMove(ids);
        moveObjects(command.getSessionId(), command.getAction(), ids, parentId, logger);
    }

    /**
     * Stops at the first object that refuses, and that object's own exception is thrown unchanged.
     */
    protected void checkAllowedToMove(final Collection<Integer> ids) throws CyberixException {
        for (Integer id : ids) {
            checkAllowedToMove(id);
        }
    }

    /**
     * Null ids and ids not in the cache pass this check unchanged; a null id later fails when it
     * is unboxed in moveObjects and ends up wrapped in SystemErrorException.
     */
    protected void checkAllowedToMove(final Integer id) throws CyberixException {
        if (id != null) {
            final TreeObj movedObject = CCons.TREE_MANAGER.getObjectById(id);
            if (movedObject != null) {
                final Result<Void, CyberixException> messageExceptionResult = movedObject.allowedToMove();
                if (messageExceptionResult.isErr()) {
                    throw messageExceptionResult.getErr();
                }
            }
        }
    }

    /**
     * throwNoneExceptionByMsg always throws, so the cache lookup runs only when storage already
     * has the parent; each kind of miss gets its own message key.
     */
    protected void checkConsistencyState(final Integer parentId, Logger logger) throws CyberixException {
        if (!TreeObjectStorage.isExistObjectById(parentId)) {
            String msg = Msg.getMessage("system.tree.node.move.object.system_error", parentId);
            throwNoneExceptionByMsg(msg, logger);
        }
        TreeObj parent = CCons.TREE_MANAGER.getObjectById(parentId);
        if (parent == null) {
            String msg = Msg.getMessage("system.tree.node.check_exist.object_in_cache.system_error");
            throwNoneExceptionByMsg(msg, logger);
        }
    }

    /**
     * The NoneException has no cause; its stack trace is appended to the message and logged at
     * debug level before it is thrown.
     */
    private void throwNoneExceptionByMsg(String msg, Logger logger) throws NoneException {
        NoneException noneException = new NoneException(null, msg);
        logger.debug(Convert.concatObj(msg, noneException.getStackTrace()));
        throw noneException;
    }

    /**
     * Перемещение указанного множества объектов дерева к новому родителю.
     *
     * @param sessionId Id сессии.
     * @param action Действие.
     * @param ids Множество объектов дерева.
     * @param parentId Id нового родительского объекта.
     */
    void moveObjects(String sessionId, String action, Collection<Integer> ids, int parentId, Logger logger) throws CyberixException {
        // Сформировать список Id блокированных сущностей дерева.
        TreeSet<Integer> unlock = new TreeSet<Integer>();

        // Locks are taken target first, then each object in iteration order. An id enters unlock
        // only after its lock call returns, and the finally block releases the target and every
        // recorded id whatever the outcome.
        try {
            // Проверить блокировку объекта-целевой локации.
            UserSessionManager.getInstance().checkLockingTreeObject(parentId);

            // Заблокируем объект-родительский.
            UserSessionManager.getInstance().lockTreeObject(sessionId, parentId, action);

            // Пройти по всем объектам дерева и заблокировать их перед перемещением.
            for (int id : ids) {
                // Проверить блокировку объекта дерева.
                UserSessionManager.getInstance().checkLockingTreeObject(id);
                // Заблокируем объект дерева перед перемещением.
                UserSessionManager.getInstance().lockTreeObject(sessionId, id, action);
                // Запомнить Id сущности дерева для разблокировки.
                unlock.add(id);
            }
            // Выполнить перемещение объектов.
            TreeObjectStorage.moveObjectsObj(parentId, ids);

            // Обновить объекты в кэше.
            for (int id : ids) {
                // Взять перемещаемый элемент из кэша
                TreeObj movedObject = CCons.TREE_MANAGER.getObjectById(id);
                // The old parent is read from the object's current parent reference, so it must be
                // resolved and the object removed from it before setParent below replaces that
                // reference.
                if (movedObject == null) {
                    throw new CyberixException("Object not found in cache by id = " + id + ". ");
                }

                // Найти старого родителя
                TreeObj parent = movedObject.getCyberixParent(CCons.TREE_MANAGER);
                // Если родителя не нашли
                if (parent == null) {
                    // This exception and the cache-miss one above are CyberixExceptions, so they
                    // pass through the first catch without being wrapped.
                    throw new CyberixException("Parent object not found for object from cache. ");
                }

                // Удалить перемещаемый элемент у старого родителя
                parent.remove(movedObject);

                // Найти нового родителя
                TreeObj newParent = CCons.TREE_MANAGER.getObjectById(parentId);
                // Добавить перемещаемый элемент - в нового родителя
                newParent.add(movedObject);
                // Записать нового родителя в перемещаемый элемент
                movedObject.setParent(newParent);

                // Учесть изменение дерева для кластера.
                if (CCons.MODULE_MANAGER.contain("Cluster")) {
                    // One increment per moved object: moving three objects while the Cluster
                    // module is loaded raises the counter by three.
                    CPar.localEmsTreeObjectChangesCount++;
                }
            }

            // Очистить свойство Domain у перемещённых объектов
            for (int id : ids) {
                // Runs only after every cached object has been relinked, with one storage call per
                // id.
                TreeObjectStorage.clearProperty("Domain", id, logger);
            }
        } catch (CyberixException ee) {
            // Known errors keep their type and message for the caller.
            throw ee;
        } catch (Exception e) {
            // Anything else is logged with the target and ids, then wrapped in
            // SystemErrorException carrying the original message.
            logger.error("parentId = " + parentId + "; ids = " + ids, e);
            throw new SystemErrorException(e, "Move objects " + ids + " to " + parentId + " error: " + e.getMessage());
        } finally {
            // Разблокировать объект дерева, получающий новых потомков
            UserSessionManager.getInstance().unlockTreeObjectWOExc(sessionId, parentId, logger);
            // Гарантированно разблокировать перемещаемую сущность дерева.
            for (int id : unlock) {
                // TreeSet visits each id once, in ascending order, even if ids held duplicates.
                UserSessionManager.getInstance().unlockTreeObjectWOExc(sessionId, id, logger);
            }
        }
    }

    /**
     * For each moved object, builds a ModifyTreeFunction marked as a move to parentId, updates the
     * object's params for the user and session, then checks auto re-init. Objects are read from
     * TreeContainer, and one that is not found is logged and skipped.
     */
    @Override
    protected void postProcess(Command command, Logger logger) throws CyberixException {
        MoveObjFunction function = (MoveObjFunction) command.getFunction();

        Collection<Integer> ids = function.getObjList();
        int parentId = function.getObjId();
        // Set once any moved object is an INasObj, so the radius module is told only once per
        // command however many NAS objects moved.
        boolean nasMoved = false;
        for (int id : ids) {
            // The per-object try logs a failure and continues with the next id; postProcess does
            // not rethrow these errors.
            try {
                ModifyTreeFunction modifyTreeFunction = new ModifyTreeFunction();
                modifyTreeFunction.setMove(true);
                modifyTreeFunction.setNewParentId(parentId);

                TreeObj obj = TreeContainer.getInstance().getObjectById(id);
                if (obj != null) {
                    nasMoved |= obj instanceof INasObj;
                    modifyTreeFunction.setTreeObj(obj);
                    modifyTreeFunction.setObjId(obj.getId());
                    modifyTreeParams(modifyTreeFunction, command.getUser(), command.getSessionId(), logger);
                    checkAndRunAutoReInit(modifyTreeFunction, logger);
                } else {
                    logger.error(SystemLanguageLabel.CANT_GET_OBJ_BY_ID.getNameFormat(id));
                }
            } catch (Exception e) {
                logger.error(String.format("Error while update params of tree obj ID %d: %s", id, e.getMessage()), e);
            }
        }
        if (nasMoved) {
            try {
                // No radius module means no notification, and a failure here is only logged.
                ServerModule radiusModule = Server.getInstance().getModule("radius");
                if (radiusModule != null) {
                    radiusModule.handleAction(RadiusActionId.NOTIFY_NAS_MODIFIED.name(), null);
                }
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
            }
        }
    }

}
