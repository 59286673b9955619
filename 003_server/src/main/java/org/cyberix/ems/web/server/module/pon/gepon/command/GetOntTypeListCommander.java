/*
 * Returns every NteTypes constant except NTE_UNKNOWN and UNSPECIFIED as the response parameter.
 * The command's contents are ignored.
 */
package org.cyberix.ems.web.server.module.pon.gepon.command;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.INameNumber;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.snmp.NteTypes;
import org.cyberix.ems.web.server.command.Commander;

/** Обработчик запроса получения списка видов ont. */
public class GetOntTypeListCommander extends Commander {

    @Override
    public void handle(Command command, Response resp, Logger log) throws CyberixException {
        final Collection<INameNumber> result = new ArrayList<>();
        // The constants go in enum declaration order, and each is accepted as an INameNumber.
        for (NteTypes obj : NteTypes.values()) {
            result.add(obj);
        }
        // The two placeholder types are removed after the copy, so every other constant stays in
        // its order.
        result.remove(NteTypes.NTE_UNKNOWN);
        result.remove(NteTypes.UNSPECIFIED);

        resp.setParam(result);
    }

}
