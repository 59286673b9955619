package org.cyberix.ems.web.server.command.system.commander;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.DebugTreeLoadObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Комманда получения листа обьектов и id дерева с сервера<br/>
 * <p/>
 * <p/>
 */
public class TreeObjectListCommander extends Commander {

    private static final boolean RUN_100_THREADS = false;

    /** {@inheritDoc} */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        command.setAddToResponse(false);

        final Function function = command.getFunction();
        final Integer id = function.getObjId();
        logger.debug("id = %d", id);
        Collection<TreeObj> list = new ArrayList<TreeObj>();

        //проверяем, есть ли отладочная структура
        Object obj = command.getUser().getActionObject(command.getAction());
        if (obj != null && obj instanceof DebugTreeLoadObj) {
            logger.debug("DebugTreeLoadObj = %s", obj);
            DebugTreeLoadObj dObj = (DebugTreeLoadObj) obj;
            //проверяем включен ли режим отладки
            if (dObj.isEnable()) {
                TreeContainer.getInstance().fillNodeObjectList(id, list);
            }
        } else {
            TreeContainer.getInstance().fillNodeObjectList(id, list);
        }
        response.addParam(list);
    }
}
