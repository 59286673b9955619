/*
 * Puts the statistics service's state result into the response. If building it fails with a
 * JAXBException, the response gets an INCORRECT_DATA error code instead and no state is set. The
 * exception is neither logged nor rethrown.
 */
package org.cyberix.ems.web.server.command.system.commander;

import javax.xml.bind.JAXBException;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixCode;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.statistic.EmsStatistic;

public class GetStateCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger log) {
        try {
            response.setParam(EmsStatistic.getInstance().getStateResult());
        }
        catch (JAXBException e) {
            response.setErrorCode(CyberixCode.INCORRECT_DATA);
        }
    }
}
