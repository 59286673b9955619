/*
 * Returns the GPON ONTs that are not active under a device, read from OntStorage. The query uses
 * the object id, tree number, type/state filter and slot number carried in the OntFilterFunction.
 * The result replaces the response parameter through setParam rather than being appended. No
 * exception is caught or wrapped here.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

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

public class GetNotActiveOntListCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {

        OntFilterFunction function = command.getFunction();
        int objId = function.getObjId();

        int selectedTree = function.getTreeNumber();
        OntTypeStateFilter typeStateFilter = function.getTypeStateFilter();
        int slotNumber = function.getSlotNumber();

        // The PON type is fixed to GPON here because the function carries no PON type of its own.
        Collection<OntSimpleObj> result = OntStorage.getNotActiveOntList(objId, selectedTree, typeStateFilter, 
                slotNumber, PonType.GPON, logger);
        response.setParam(result);

    }

}
