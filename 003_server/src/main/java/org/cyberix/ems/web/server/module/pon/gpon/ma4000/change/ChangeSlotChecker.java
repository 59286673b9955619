package org.cyberix.ems.web.server.module.pon.gpon.ma4000.change;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.cyberix.ems.web.common.AlertTabConstraint;
import org.cyberix.ems.web.common.alert.ChangeAlert;
import org.cyberix.ems.web.common.alert.ChangeSlotParamsAlert;
import org.cyberix.ems.web.common.change.GuiNeeded;
import org.cyberix.ems.web.common.change.IGuiAlertChecker;
import org.cyberix.ems.web.common.logger.ILogger;
import org.cyberix.ems.web.common.module.pon.ma4000.change.ChangeSlotParams;

/**
 * Checks changes during swapping cards in crate and loading configuration
 * on concrete card from OLT.
 *
 */
public class ChangeSlotChecker extends IGuiAlertChecker implements Serializable
{
	//--------------------------------------------------------------------------------
	// c-tor
	//--------------------------------------------------------------------------------

	public ChangeSlotChecker(ILogger aLogger)
	{
		super("ChangeSlotChecker", aLogger);
	}

	//--------------------------------------------------------------------------------
	// public
	//--------------------------------------------------------------------------------

	@Override
	public GuiNeeded checkGuiNeeded(ChangeAlert aAlert, AlertTabConstraint aUserTabs)
	{
		// If no command matches, UNKNOWN is counted and returned
		GuiNeeded retval = GuiNeeded.UNKNOWN;
		// Alerts from a device other than the one in the user's open tabs never trigger a panel
		// reload.
		if (!this.checkCurrentDevice(aUserTabs, aAlert.getSourceId()))
			return GuiNeeded.NONE;

		if (aAlert instanceof ChangeSlotParamsAlert)
		{
			ChangeSlotParams params = ((ChangeSlotParamsAlert) aAlert).getChangeSlotParams();
			switch (params.getCommand())
			{
				case MA4000_SLOT_CONFIG:
					// Loaded configuration changes the OLT device list, so NodeOltList is reloaded
					// with the basket and firmware panels.
					retval = treatReload(aUserTabs, createPanelIdList(true));
					break;

				case MA4000_SLOT_STATE_CHANGED:
					// A lifecycle state change leaves the device list alone and redraws the shelf
					// view instead.
					retval = treatReload(aUserTabs, createPanelIdList(false));
					break;

				case MA4000_ALARM_SLOT_LOST:		// When card out of slot we should reload shelf panel to draw on correct place
					retval = treatReload(aUserTabs, new String[] {"ShelfMonitoring"});
					break;
			}

			// Only slot alerts reach the counter; alerts of any other type return NONE without
			// being counted.
			mapCounter.inc(retval.name());
			return retval;
		}
		return GuiNeeded.NONE;
	}


	///--------------------------------------------------------------------------------
	/// private
	///--------------------------------------------------------------------------------

	/// List of panels which must be reloaded at runtime during changed OLTs
	private Collection<String> createPanelIdList(boolean aDeviceListNeeded)
	{
		// GuiBasket2 and ModulesFWPanel are always reloaded; for example, true gives GuiBasket2,
		// ModulesFWPanel, NodeOltList and false gives GuiBasket2, ModulesFWPanel, ShelfMonitoring.
		Collection<String> retval = new ArrayList<String>();
		retval.add("GuiBasket2");
		retval.add("ModulesFWPanel");

		// If swap card operation should re-read config, if only lifecycle state
		// is changed - reload shelf view panel instead
		if (aDeviceListNeeded)
			retval.add("NodeOltList");
		else
			retval.add("ShelfMonitoring");
		return retval;
	}


}
