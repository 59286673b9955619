/*
 * Command handler that starts smooth firmware update processes for MA4000 network blocks, chosen
 * by the command's action name. The single-update action wraps the SNMP function in one update
 * process. The container action first resolves the target device by object id and requires its
 * SNMP parameters before it builds a container update process. Both kinds share the SNMP handler
 * given at construction and are queued in the process manager with the argument 4.
 */
package org.cyberix.ems.web.server.async.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.FwContainerFunction;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Action;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.process.firmwareUpdate.Ma4000SmoothContainerFirmwareUpdateProcess;
import org.cyberix.ems.web.server.async.process.firmwareUpdate.Ma4000SmoothFirmwareUpdateProcess;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Класс сервера плавного обновления сетевых блоков MA4000
 */
public class Ma4000SmoothFirmwareUpdateCommander extends Commander
{
	/**
	 * Passed unchanged to every process this handler creates.
	 */
	private final SnmpPP4X handler;
	
	public Ma4000SmoothFirmwareUpdateCommander(SnmpPP4X handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void handle(Command cmd, Response resp, Logger log) throws CyberixException
	{
		// valueOf throws IllegalArgumentException for a name not in MA4000Action, before anything
		// is logged; known names other than the two update actions reach the default branch.
		MA4000Action action = MA4000Action.valueOf(cmd.getAction());
		
		log.debug("Ma4000SmoothFirmwareUpdateCommander: Start with {}", action);

		switch(action) 
		{
			case UPDATE_FIRMWARE_SMOOTH:
			{
				Ma4000SmoothFirmwareUpdateProcess proc = new Ma4000SmoothFirmwareUpdateProcess(
					cmd.getUser(), cmd.getSessionId(), (SnmpFunction) cmd.getFunction(), this.handler);
				AsyncProcessManager.getInstance().addProcess(proc, 4);
				break;
			}
			case UPDATE_FIRMWARE_SMOOTH_CONTAINER:
			{
				if(!cmd.hasFunction()) 
					throw new MessageException(Msg.getMessage("ems.monitoring.error.function.null"));
				Function func = cmd.getFunction();
				int id = func.getObjId();
				// A missing device or missing SNMP parameters are reported as a MessageException
				// before any process is created.
				SnmpObj block = TreeContainer.getInstance().getSnmpObjectById(id);
				if (block == null) 
				{
					throw new MessageException(Msg.getMessage("ems.monitoring.error.device.not_found", id));
				}
				SnmpParams pars = block.getSnmpParams();
				if (pars == null) 
				{
					throw new MessageException(Msg.getMessage("ems.monitoring.error.device.snmpparams.null", block));
				}
				
				Ma4000SmoothContainerFirmwareUpdateProcess proc = 
					new Ma4000SmoothContainerFirmwareUpdateProcess(cmd.getUser(), cmd.getSessionId(), (FwContainerFunction)func, this.handler, pars);
				AsyncProcessManager.getInstance().addProcess(proc, 4);
				break;
			}
			default:
				throw new MessageException(Msg.getMessage("system.error.unknowncmd", action));
		}
		log.debug("Ma4000SmoothFirmwareUpdateCommander: Finish");
	}
}
