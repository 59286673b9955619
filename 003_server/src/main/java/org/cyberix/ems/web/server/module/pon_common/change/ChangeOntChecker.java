package org.cyberix.ems.web.server.module.pon_common.change;

import java.io.Serializable;

import org.cyberix.ems.web.common.change.IGuiAlertChecker;
import org.cyberix.ems.web.common.logger.ILogger;

/**
 * Checker of change alerts which are related to ONT change, getting by user
 * notification mechanism.
 */
public class ChangeOntChecker extends IGuiAlertChecker implements Serializable
{
	/**
	 * Constructor.
	 * 
	 * @param logger - logger entity for operations with {@link ILogger} methods
	 */
	public ChangeOntChecker(ILogger logger)
	{
		// Only the checker name and logger are set here; all checking behaviour is inherited from
		// IGuiAlertChecker.
		super("ChangeOntChecker", logger);
	}
}
