package org.cyberix.ems.web.server.module.pon_common.change;

import java.io.Serializable;

import org.cyberix.ems.web.common.AlertTabConstraint;
import org.cyberix.ems.web.common.alert.ChangeAlert;
import org.cyberix.ems.web.common.alert.FwUpdatedParamsAlert;
import org.cyberix.ems.web.common.change.FwUpdatedParams;
import org.cyberix.ems.web.common.change.GuiNeeded;
import org.cyberix.ems.web.common.change.IGuiAlertChecker;
import org.cyberix.ems.web.common.logger.ILogger;

/**
 * Checker of change alerts which are related to firmware update on PON device
 * (optic line terminal etc.), getting by user notification mechanism. This class is
 * used for checking only alerts with detailed information about the update
 * firmware results, which contains only alert class
 * {@link FwUpdatedParamsAlert}.
 */
public class FwUpdatedChecker extends IGuiAlertChecker implements Serializable
{
	/**
	 * Constructor.
	 * 
	 * @param logger - logger entity for operations with {@link ILogger} methods
	 */
	public FwUpdatedChecker(ILogger logger)
	{
		super("FwUpdatedChecker", logger);
	}
	
	@Override
	public GuiNeeded checkGuiNeeded(ChangeAlert alert, AlertTabConstraint userTabs)
	{
		// A failed update leaves the result as UNKNOWN, so only a successful update yields YES.
		GuiNeeded result = GuiNeeded.UNKNOWN;
		
		// Alerts for a device outside the user's current tabs are rejected before the type check
		// and are not counted.
		if (!checkCurrentDevice(userTabs, alert.getSourceId()))
			return GuiNeeded.NONE;
		
		if (alert instanceof FwUpdatedParamsAlert) {
			FwUpdatedParamsAlert fwAlert = (FwUpdatedParamsAlert) alert;
			FwUpdatedParams fwpar = fwAlert.getFwUpdatedParams();
			
			/* Show alert only if the operation FINISHES successfully. */
			if (fwpar.isResultOk())
				result = GuiNeeded.YES;
			// Both YES and UNKNOWN results are counted under their enum name.
			mapCounter.inc(result.name());
			return result;
		}
		// Any other alert class is ignored without being counted.
		return GuiNeeded.NONE;
	}
}
