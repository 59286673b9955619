/*
 * Splits a group ONT auto-identification request into at most ten asynchronous jobs. The handler
 * checks that the command carries a function and deals the function's device ids round-robin into
 * ten hash sets. It then queues one GponONTAutoIDGroupProcess for each non-empty set with the
 * AsyncProcessManager, handing every job the user, the session id, the whole function and the SNMP
 * handler given at construction. The handler returns right after queuing, before any job has run.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import java.util.HashSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.GponONTAutoIDGroupFunction;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.module.pon.gpon.process.GponONTAutoIDGroupProcess;

/**
 * Комманды групповых операций с ОНТ.
 *
 */
public class GponONTAutoIDGroupCommander extends Commander {

    /**
     * Количество очередей, используемое для задач.
     */
    private final int queuesCount = 10;
    
    /**
     * Обработчик запросов к УК.
     */
	private final SnmpPP4X pp4xHandler;
    
	/**
	 * Конструктор.
	 * 
	 * @param snmpPp4x обработчик запросов к УК.
	 */
    public GponONTAutoIDGroupCommander(final SnmpPP4X snmpPp4x) {
        // Kept for the commander's lifetime, and the same reference is passed to every process
        // this commander creates, so all queued jobs share it.
        pp4xHandler = snmpPp4x;
    }
    
    /**
     * Handles only GPON_ONT_MASS_AUTOID. Any other action throws UnsupportedOperationException,
     * not CyberixException.
     */
    @Override
    public void handle(
        final Command command,
        final Response response,
        final Logger logger
    ) throws CyberixException {

        String actionName = command.getAction();
        int processCount = 0;

        // Checked first because the device list is read from the function further down.
        if (!command.hasFunction()) {
            throw new CyberixException(Msg.getMessage(
                "ems.monitoring.error.function.null"
            ));
        }

        // A function of another type throws ClassCastException here, and it is not wrapped in a
        // CyberixException.
        GponONTAutoIDGroupFunction function =
            (GponONTAutoIDGroupFunction) command.getFunction();

        if (actionName.equals("GPON_ONT_MASS_AUTOID")) { //Групповое автоопределение ОНТ.
            @SuppressWarnings("unchecked")
            HashSet<Integer>[] objSets = new HashSet[queuesCount];
            
            for (int i = 0; i < queuesCount; i++) {
                objSets[i] = new HashSet<Integer>();
            }

            int currentObj = 0;
            // Распределяем устройства по наборам
            for (Integer devI : function.getDeviceList()) {
                // The remainder picks the set. With 23 devices, sets 0 to 2 get three ids each and
                // sets 3 to 9 get two. With 4 devices only sets 0 to 3 are filled. A repeated id
                // collapses only if both copies map to the same set, for example at positions 0
                // and 10, but not at positions 0 and 1.
                objSets[currentObj % queuesCount].add(devI);
                currentObj++;
            }
            
            //Добавляем асинхронные процессы в очередь для каждого набора.
            for (HashSet<Integer> hs : objSets) {
                // Empty sets are skipped, so fewer than ten processes start when the list holds
                // under ten devices. None start for an empty list, and the response then carries
                // 0.
                if (!hs.isEmpty()) {
                    GponONTAutoIDGroupProcess process =
                        new GponONTAutoIDGroupProcess(
                            command.getUser(),
                            command.getSessionId(),
                            hs,
                            function,
                            pp4xHandler
                        );
                    AsyncProcessManager.getInstance().addProcess(
                        process,
                        4
                    );
                    processCount++;
                }
            }
            // Возвращается количество сформированных процессов, а не количество ОНТ
            response.addParam(processCount);
        } else {
            throw new UnsupportedOperationException(Convert.concatObj(
                "Unsupported action ", actionName
            ));
        }
    }
}
