/*
 * Serves a profile-sync command for one device. It resolves the target tree object from the
 * command's function id and checks that the object can be synced. The handler registered for the
 * object's type then loads PON profiles into it, and a GUI clone of the updated object is put into
 * the response. A missing object, an object not available for sync, or a missing handler ends the
 * call with an exception before any loading happens.
 */
package org.cyberix.ems.web.server.module.pon;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.obj.EmsTreeCloneType;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon_common.ServerPonHandler;

/**
 * Класс для синхронизации профилей
 */
public class SyncPonProfilesCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        Function function = command.getFunction();
        int objId = function.getObjId();
        TreeObj treeObj = TreeContainer.getInstance().getObjectById(objId);
        logger.debug("source treeObj = %s", treeObj);
        if (treeObj == null) {
            // The requested id goes into the message, so the caller sees which object could not be
            // found.
            throw new MessageException(Msg.getMessage("system.server.error.none_device", new Object[]{Integer.valueOf(objId)}));
        }

        if (!treeObj.isSyncAvailable()) {
            throw new MessageException(new Object[]{"Device '", treeObj.getName(), "' is unavailable for sync."});
        }

        // Ищем обработчик для типа объекта
        ObjectHandler oh = Server.getInstance().getObjectHandlerManager().getHandler(treeObj.getType());
        if (oh == null) {
            throw new CyberixException(null, SystemLanguageLabel.NO_OBJECT_HANDLER_FOR_TYPE_F.getNameFormat(new Object[]{treeObj.getType()}));
        }
        logger.debug("objectHandler class : %s", oh.getClass().getName());

        EmsSessionType emsSessionType = getSessionType(command);

        // Both casts assume that the handler registered for this type is a ServerPonHandler and
        // that the object is a PonDeviceObj. Any other pairing fails with ClassCastException
        // before profiles are loaded.
        ServerPonHandler pon = (ServerPonHandler) oh;
        pon.loadProfiles((PonDeviceObj) treeObj, logger, emsSessionType);

        // The clone is made after loadProfiles, so the returned object reflects the freshly loaded
        // profiles.
        TreeObj resultObj = treeObj.clone(EmsTreeCloneType.GUI);
        logger.debug("result object = %s", resultObj.toStringAfterSync());

        response.setParam(resultObj);
    }
}
