package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.DumpTools;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.DebugTreeLoadObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.ServerTreeTools;

/**
 * Комманда получения скэлета дерева с сервера<br/>
 * <p/>
 * <p/>
 */
public class TreeSkeletonLoadCommander extends Commander {

    /** {@inheritDoc} */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start. user = %s", command.getUser());
        command.setAddToResponse(false);

        TreeObj newRoot = CommonTreeObjTools.createTreeNodeByDomain(TreeContainer.getInstance().getRootNode());

        int startTreeHash = CCons.TREE_MANAGER.getRoot().hashCode();

        logger.debug("User:%s. - Server tree hashcode: %d", command.getUser(), startTreeHash);
        logger.debug("User:%s. - Dump tree skeleton EMS server tree (start) : %s", command.getUser(),
                DumpTools.printTreeSimple(CCons.TREE_MANAGER.getRoot()));

        logger.debug("User:%s. - Dump tree skeleton from DB (newRoot): %s", command.getUser(), DumpTools.printTreeSimple(newRoot));
        //фильтруем скелет по роли пользователя
        newRoot = new ServerTreeTools().filterTreeForUser(newRoot, command.getUser().getRole(), logger);
        logger.debug("User:%s. - Dump tree clone after filter (newRoot): %s", command.getUser(), DumpTools.printTreeSimple(newRoot));
        logger.debug("User:%s. - Dump tree skeleton EMS server tree after create tree for user : %s", command.getUser(), DumpTools.printTreeSimple(CCons.TREE_MANAGER.getRoot()));

        int finishTreeHash = CCons.TREE_MANAGER.getRoot().hashCode();
        logger.debug("User:%s. - Server tree hashcode (final): %d", command.getUser(), finishTreeHash);

        if (finishTreeHash != startTreeHash) {
            logger.error("General (server EMS) tree is changed when creating local tree for restrict user!");
        }

        //проверяем, есть ли отладочная структура
        Object obj = command.getUser().getActionObject(command.getAction());
        if (obj != null && obj instanceof DebugTreeLoadObj) {
            logger.debug("DebugTreeLoadObj = %s", obj);
            DebugTreeLoadObj dObj = (DebugTreeLoadObj) obj;
            //проверяем включен ли режим отладки
            if (dObj.isEnable()) {
                //добавляем к дереву отладочные ноды
                int testNodeId = 587654313;
                String nodeName = "DebugNode_";
                for (int i = 0; i < dObj.getSizeNode(); i++) {
                    DbObj testNode = new DbObj(nodeName + i);
                    testNode.setId(testNodeId + i);
                    newRoot.add(testNode);
                }
            }
        }

        response.setParam(newRoot);

        logger.debug("User:%s. Finish", command.getUser());
    }
}
