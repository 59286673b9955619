/*
 * Checks, without changing anything, whether a CPE's settings can be moved from a source serial to
 * a target serial under a new hardware type. The new type must arrive as an INameNumber. When the
 * source CPE exists, a profile with the source profile's name must exist under the new type's
 * hardware class. The target serial must also be absent from ACS unless rewriting was requested. A
 * normal return means the move may go ahead; each failed check throws. Unlike the other handlers,
 * this class extends Commander directly and has no AcsCommander helpers.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.INameNumber;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeInfoFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeHardwareClassStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeProfileStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeStorage;

/**
 * Проверка возможности переноса CPE (с информацией).
 * Если переопределение целевого CPE не установлено ("rewrite"), то ошибка.
 */
public class CheckMoveCpeCommander extends Commander {

	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
		CpeInfoFunction function = null;
		try {
			function = (CpeInfoFunction) command.getFunction();
	
			logger.debug("CheckMoveCpeCommander Start. function = %s", function);
	
			String serialSrc = function.getSourceSerial();
			String serialTrg = function.getTargetSerial();
			Object newOntType = function.getObject();				// заведомо это должно прийти INameNumber
			
			// A missing type and a type of the wrong class give two different user messages.
			if (newOntType == null) 
				throw new MessageException(Msg.getMessage("acs.commander.newtypenotsetup"));
			if (!(newOntType instanceof INameNumber)) 
				throw new MessageException(Msg.getMessage("acs.commander.wrongtypeformat"));
	
			// TODO анализ значений на корректность
			String processId = function.getProcessId();
			// Without a client process id, a trace id is built from both serials and the new type,
			// for example "CheckMoveCpeCommander_old_A1_new_B2_newType_<type>", and is passed to
			// each storage lookup.
			if (processId == null)
				processId = Convert.concatObj("CheckMoveCpeCommander_old_", serialSrc, "_new_", serialTrg, "_newType_", newOntType);
			
			// получаем CPE, который надо записать
			CpeItem cpeSrc = CpeStorage.getCpeBySerial(serialSrc, processId, logger);
			logger.debug("CheckMoveCpeCommander. get source CPE = %s", cpeSrc);
	
			// If no CPE exists with the source serial, every later check is skipped and the method
			// returns normally, so a missing source CPE counts as a pass.
			if (cpeSrc != null) {
				// получаем профиль нового CPE
				INameNumber newTypeObj = (INameNumber)newOntType;
				String newTypeName = newTypeObj.getName();
				// The new type is matched to a hardware class only by its name; the number part of
				// INameNumber is not used.
				int hwcId = CpeHardwareClassStorage.getInstance().getHardwareClassIdByName(newTypeName, processId, logger);
				logger.debug("new hwcId = %d", hwcId);
				String srcProfileName = cpeSrc.getProfileName();
				// The profile is looked up by the source CPE's profile name within the new
				// hardware class, so the same name must exist there.
				ProfileItem newProfile = CpeProfileStorage.getInstance().getProfileByName(srcProfileName, hwcId);
				if (newProfile == null) {
					// не найден профиль нового CPE с именем.
					CpeHwClass cpeHwClass = CpeHardwareClassStorage.getInstance().getCpeHardwareClass(hwcId);
					String msg = Msg.getMessage("acs.commander.profilenotfound", cpeHwClass.getName(), srcProfileName);
					throw new MessageException(msg);
				}
	
				// проверка существования CPE "куда"
				CpeItem cpeTrg = CpeStorage.getCpeBySerial(serialTrg, processId, logger);
				logger.debug("CheckMoveCpeCommander. get target CPE = %s", cpeTrg);
				// A target serial not found in ACS always passes; an existing one passes only when
				// rewriting was requested.
				if (cpeTrg != null) {
					if (!function.isRewriteExistCpe()) {
						// целевой CPE уже есть в ACS - ошибка (если не заказано пересоздание)
						throw new CyberixException(5002, Msg.getMessage("acs.commander.targetcpealreadyinacs", serialTrg));
					}
				}
			}
		} catch (CyberixException ee) {
			throw ee;
		} catch (Exception e) {
			logger.error(Convert.concatObj("error. function = ", function), e);
			throw new SystemErrorException(e, Msg.getMessage("acs.commander.movecpeconfig"), e);
		}
	}
}
