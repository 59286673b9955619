/*
 * Starts ONT ID renumbering for all PLC slots of an MA4000 as an asynchronous process. handle
 * requires a function and looks up its object id in the tree as an MA4000Obj. For the
 * GPON_ONT_AUTOID action, it builds a Ma4000ONTAutoIDProcess with the two SNMP handlers and hands
 * it to AsyncProcessManager. The command then returns without adding anything to the response, and
 * progress and results are reported through the process.
 */
package org.cyberix.ems.web.server.module.pon.ma4000.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.ma4000.autoid.Ma4000ONTAutoIDProcess;

/**
 * ONT Automatic IDs renumbering for all the PLC modules in MA4000
 */
public class Ma4000ONTAutoIDCommander extends Commander {
    
    /**
     * Both handlers are passed unchanged to each new process: this one renumbers slots, and
     * pp4xHandler commits.
     */
    private final SnmpGPonHandler handler;
    private final SnmpPP4X pp4xHandler;

    public Ma4000ONTAutoIDCommander(SnmpGPonHandler handler , SnmpPP4X pp4xHandler) {
        this.handler = handler;
        this.pp4xHandler = pp4xHandler;
    }

    @Override
    public void handle(final Command command, final Response response, Logger currentLog) throws CyberixException {

        String actionName = command.getAction();
        
        if (command.hasFunction()) {
            
            Function function = command.getFunction();
            int objId = function.getObjId();
            // The object is cast to MA4000Obj before the null check. A null lookup result passes
            // the cast and is then rejected below.
            MA4000Obj ma4000 = (MA4000Obj) TreeContainer.getInstance().getSnmpObjectById(objId);
            
            if (ma4000 == null) {
                throw new CyberixException(null, "No object can be found by id ", objId);
            }

            // Only "GPON_ONT_AUTOID" is accepted. Other names raise UnsupportedOperationException,
            // not CyberixException.
            if (actionName.equals("GPON_ONT_AUTOID")) {
                
                // The constructor throws CyberixException if the MA4000 is not synchronised, and
                // in that case no process is registered.
                Ma4000ONTAutoIDProcess process = new Ma4000ONTAutoIDProcess(command.getUser(),
                                                                             command.getSessionId(),
                                                                             ma4000,
                                                                             function,
                                                                             handler,
                                                                             pp4xHandler );

                AsyncProcessManager.getInstance().addProcess(process, 4);
                
                // Returns right after registering, without waiting for the process or adding a
                // response parameter.
                return;
                
            } else {
                
                throw new UnsupportedOperationException(Convert.concatObj("Unsupported action ", actionName));
            }

        }else {
            // A command without a function is rejected with the localised function-null message.
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }
        
        

    }
}
