/*
 * Answers a request for the list of inactive ONTs. It reads the device id, tree number, type/state
 * filter and slot number from the command's OntFilterFunction. It then queries OntStorage for
 * GePON ONTs and puts the resulting collection into the response.
 */
package org.cyberix.ems.web.server.module.pon.gepon.command;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntFilterFunction;
import org.cyberix.ems.web.common.module.pon.common.OntSimpleObj;
import org.cyberix.ems.web.common.module.pon.common.OntTypeStateFilter;
import org.cyberix.ems.web.common.module.pon.common.PonType;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.OntStorage;

/**
 * Обработчик запроса списка неактивных ONT.
 */
public class GetNotActiveOntListCommander extends Commander {

    @Override
    public void handle(Command command, Response resp, Logger log) throws CyberixException {
        // The cast through Object compiles whatever the declared function type is; a function of
        // another class fails with ClassCastException at run time.
        final OntFilterFunction func = (OntFilterFunction) (Object) command.getFunction();
        final int objId = func.getObjId();
        final int selectedTree = func.getTreeNumber();
        final OntTypeStateFilter typeStateFilter = func.getTypeStateFilter();
        final int slotNumber = func.getSlotNumber();

        // The PON type is fixed to GePON here, whatever the command carries.
        final Collection<OntSimpleObj> execute = OntStorage.getNotActiveOntList(objId, selectedTree, typeStateFilter, slotNumber, PonType.GePON, log);

        // The collection becomes the response parameter as returned by the storage query.
        resp.setParam(execute);
    }
}
