/*
 * Queues a GetParameterValues request for the whole InternetGatewayDevice.LANDevice subtree of one
 * CPE and polls the command queue until the device reports the request done. The returned
 * parameter list then becomes one of three results, chosen by the command action: counters per LAN
 * device, a list of associated WiFi clients, or a text summary. The handler blocks its thread
 * while it polls, for about ten seconds at most. The summary path then queues a second request for
 * the first WiFi SSID, which can block for about ten seconds more.
 */
package org.cyberix.ems.web.server.module.acs.commander.statistics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsCommandTools;
import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.info.RGWifiStatistics.RGWifiClientsInfo;
import org.cyberix.ems.web.common.module.acs.info.RGWifiStatistics.RGWifiStatisticsInfo;
import org.cyberix.ems.web.common.module.acs.info.command.CommandState;
import org.cyberix.ems.web.common.module.acs.items.CmdStatus;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * RGWifiStatisticsCommander
 * Handles actions "CPE_STATISTIC_WIFI_STATS", "CPE_STATISTIC_WIFI_USERS"
 * and "GET_WB2_SUMMARY_STAT".
 * Start GetParameterValues with groupName 'InternetGatewayDevice.LANDevice'
 * and gathering information about WiFi statistic 
 */
public class RGWifiStatisticsCommander extends AcsCommander {

	@Override
	public void handle(final Command command, final Response response, final Logger log)
	throws CyberixException {
		final LinkedList<String> params = new LinkedList<String>();
		Collection<ParamPair> result = null;
		String action = null;
		CommandState retState = null;
		CmdStatus cmdStatus = null;

		action = command.getAction();

		final AcsFunction function = (AcsFunction)command.getFunction();
		final CpeItem cpe = function.getCpeItem();
		String method = null;
		String cmdDescr = null;

		// get parameters for 'InternetGatewayDevice.LANDevice' for primary statistics
		params.add("InternetGatewayDevice.LANDevice.");

		method = AcsCommandTools.createGPVcmd(params);
		cmdDescr = AcsCommandTools.createGPVdesc(params);

		// send command to device
		long requestId = CpeCommandsQueueStorage.addCommand(cpe, method, cmdDescr, command.getUser(), log);
		// Needs the id that addCommand returned, so the device is kicked for the command that was
		// just queued.
		CpeCommandsQueueStorage.kickDevice(cpe, function.getAcsHost(), function.getAcsPort(), requestId, command.getUser().getName(), log);

		// At most ten polls, one second apart.
		boolean doLoop = true;
		int retries = 10;
		while (doLoop && retries > 0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			retries--;

			// Each poll replaces result with the request's current parameter list. The list from
			// the last poll, including its REQUEST_STATUS entry, is what the parsers receive.
			result = CpeCommandsQueueStorage.getParameterValues(requestId);
			for (final ParamPair pp : result) {
				// cmdStatus is set only when the status is done, so it stays null while the
				// request is pending.
				if (pp.getName().equals("REQUEST_STATUS")
						&& CmdStatus.getByName(pp.getValue()) == CmdStatus.ACSCMD_DONE) {
					cmdStatus = CmdStatus.getByName(pp.getValue());
					if (cmdStatus == CmdStatus.ACSCMD_DONE
							|| cmdStatus == CmdStatus.ACSCMD_ERROR
							|| cmdStatus == CmdStatus.ACSCMD_NOTFOUND) {
						doLoop = false;
						break;
					}
				}
			}
		}

		log.debug("RGWifiStatisticsCommander : phase 2 : retries = ", retries, ", cs = ", cmdStatus);

		// if current command in long queue, we should delete it
		CpeCommandsQueueStorage.deleteRequestById(requestId, log);

		// The queue entry was deleted just above, so that deletion runs whether the request
		// succeeded or not.
		if (retries == 0 || cmdStatus != CmdStatus.ACSCMD_DONE) {
			throw new CyberixException(Msg.getMessage("acs.commander.statistic.reqvwifistat"));
		}


		// Any other action leaves the response without a parameter.
		if (action.equals("CPE_STATISTIC_WIFI_STATS")) {
			response.addParam(parseWifiStatistics(result));
		} else if (action.equals("CPE_STATISTIC_WIFI_USERS")) {
			response.addParam(parseWifiUsers(result));
		} else if (action.equals("GET_WB2_SUMMARY_STAT")) {
			response.addParam(parseSummaryStat(result, function, cpe, command.getUser(), log));
		}
	}

	/**
	 * Finds the LAN device whose first WLAN configuration has the same SSID as
	 * InternetGatewayDevice.WiFi.SSID.1.SSID, then formats nine of its counters as labelled text
	 * lines. A CyberixException is thrown if the SSID request fails, returns no SSID, or no LAN
	 * device matches.
	 */
	private String parseSummaryStat (final Collection<ParamPair> source, final AcsFunction function,
			final CpeItem cpe, final User user, final Logger log) throws CyberixException {
		String wifiSsid = null;

		// detect appropriate SSID
		{
			final LinkedList<String> params = new LinkedList<String>();
			Collection<ParamPair> response, result = null;
			int retries;

			response = null;

			// request SSID of the first WiFi interface
			params.add("InternetGatewayDevice.WiFi.SSID.1.SSID");

			String method = AcsCommandTools.createGPVcmd(params);
			String cmdDescr = AcsCommandTools.createGPVdesc(params);

			// send command to device
			long requestId = CpeCommandsQueueStorage.addCommand(cpe, method, cmdDescr, user, log);
			CpeCommandsQueueStorage.kickDevice(cpe, function.getAcsHost(), function.getAcsPort(), requestId, user.getName(), log);

			boolean doLoop = true;
			// Five polls, two seconds apart. An error or not-found status ends the loop early and
			// leaves result null.
			retries = 5;
			while (doLoop && retries > 0) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
				retries--;

				response = CpeCommandsQueueStorage.getParameterValues(requestId);
				for (final ParamPair pp : response) {
					if (pp.getName().equals("REQUEST_STATUS")) {
						final CmdStatus cmdStatus = CmdStatus.getByName(pp.getValue());
						if (cmdStatus == CmdStatus.ACSCMD_ERROR || cmdStatus == CmdStatus.ACSCMD_NOTFOUND) {
							doLoop = false;
							break;
						} else if (cmdStatus == CmdStatus.ACSCMD_DONE) {
							result = response;
							doLoop = false;
							break;
						}
					}
				}
			}
			// A null result covers both an early error status and running out of polls.
			if (result == null) {
				throw new CyberixException(Msg.getMessage("acs.commander.statistic.detectwifissid"));
			}
			// If the SSID name appears more than once, the last value wins.
			for (final ParamPair pp : result) {
				if (pp.getName().equals("InternetGatewayDevice.WiFi.SSID.1.SSID")) {
					wifiSsid = pp.getValue();
				}
			}
			if (wifiSsid == null) {
				throw new CyberixException(Msg.getMessage("acs.commander.statistic.detectwifissidnodata"));
			}
			// This is reached only after both checks above pass.
			CpeCommandsQueueStorage.deleteRequestById(requestId, log);
		}

		// try to find appropriate index
		int index = -1;
		// Only WLAN configuration 1 of each LAN device is compared, and the first match wins. For
		// example, "InternetGatewayDevice.LANDevice.2.WLANConfiguration.1.SSID" splits into
		// segments whose third is "2", giving index 2. A third segment that is not a number makes
		// parseInt throw NumberFormatException.
		for (final ParamPair pp : source) {
			if (pp.getName().endsWith("WLANConfiguration.1.SSID")) {
				if (pp.getValue().equals(wifiSsid)) {
					String[] buffer = pp.getName().split("\\.");
					if (buffer.length >= 3) {
						index = Integer.parseInt(buffer[2]);
						break;
					}
				}
			}
		}
		if (index == -1) {
			throw new CyberixException(Msg.getMessage("acs.commander.statistic.findlandeviceidx"));
		}

		// create map from source
		TreeMap<String, String> sourceMap = new TreeMap<String, String>();
		// The map allows lookups by exact name. If a name appears twice, the later value replaces
		// the earlier one.
		for (final ParamPair pp : source) {
			sourceMap.put(pp.getName(), pp.getValue());
		}

		StringBuilder statString = new StringBuilder();

		String value;
		// Each block appends a label, then the value or "n/a" when the device did not send it,
		// then a newline. For index 2 the first key is
		// "InternetGatewayDevice.LANDevice.2.WLANConfiguration.1.TotalBytesSent".
		statString.append("Wi-Fi:\n");
		value = sourceMap.get(Convert.concatObj("InternetGatewayDevice.LANDevice.",
				index, ".WLANConfiguration.1.TotalBytesSent"));
		statString.append("Число переданных байт: ");
		statString.append(value == null ? "n/a" : value);
		statString.append("\n");

		value = sourceMap.get(Convert.concatObj("InternetGatewayDevice.LANDevice.",
				index, ".WLANConfiguration.1.TotalBytesReceived"));
		statString.append("Число принятых байт: ");
		statString.append(value == null ? "n/a" : value);
		statString.append("\n");

		value = sourceMap.get(Convert.concatObj("InternetGatewayDevice.LANDevice.",
				index, ".WLANConfiguration.1.TotalPacketsSent"));
		statString.append("Число переданных пакетов: ");
		statString.append(value == null ? "n/a" : value);
		statString.append("\n");

		value = sourceMap.get(Convert.concatObj("InternetGatewayDevice.LANDevice.",
				index, ".WLANConfiguration.1.TotalPacketsReceived"));
		statString.append("Число принятых пакетов: ");
		statString.append(value == null ? "n/a" : value);
		statString.append("\n");

		value = sourceMap.get(Convert.concatObj("InternetGatewayDevice.LANDevice.",
				index, ".WLANConfiguration.1.TotalAssociations"));
		statString.append("Число подключенных клиентов: ");
		statString.append(value == null ? "n/a" : value);
		statString.append("\n");

		value = sourceMap.get(Convert.concatObj("InternetGatewayDevice.LANDevice.",
				index, ".WLANConfiguration.1.Stats.ErrorsReceived"));
		statString.append("Число ошибок на приёме: ");
		statString.append(value == null ? "n/a" : value);
		statString.append("\n");

		value = sourceMap.get(Convert.concatObj("InternetGatewayDevice.LANDevice.",
				index, ".WLANConfiguration.1.Stats.ErrorsSent"));
		statString.append("Число ошибок на передаче: ");
		statString.append(value == null ? "n/a" : value);
		statString.append("\n");

		value = sourceMap.get(Convert.concatObj("InternetGatewayDevice.LANDevice.",
				index, ".WLANConfiguration.1.Stats.DiscardPacketsSent"));
		statString.append("Число отброшенных на передаче пакетов: ");
		statString.append(value == null ? "n/a" : value);
		statString.append("\n");

		value = sourceMap.get(Convert.concatObj("InternetGatewayDevice.LANDevice.",
				index, ".WLANConfiguration.1.Stats.DiscardPacketsReceived"));
		statString.append("Число отброшенных на приёме пакетов: ");
		statString.append(value == null ? "n/a" : value);
		statString.append("\n");

		return statString.toString();
	}

	/**
	 * Looks up the SSID of the given WLAN configuration under the given LAN device by exact name.
	 * Returns "<unknown>" when the device sent no such parameter.
	 */
	private String getWifiSSIDforClient(final int index, final int wlanIndex, final Collection<ParamPair> source) {
		final String name = Convert.concatObj("InternetGatewayDevice.LANDevice.", index,
				".WLANConfiguration.", wlanIndex, ".SSID");

		// Scans the whole source linearly, and the first exact match wins. The caller runs this
		// once for each new client entry.
		for (final ParamPair pp : source) {
			if (pp.getName().equals(name)) {
				return pp.getValue();
			}
		}
		return "<unknown>";
	}

	/**
	 * Builds one entry per associated client from its IP and MAC parameters, ordered by LAN device,
	 * then by WLAN configuration and then by client number.
	 */
	private Collection<RGWifiClientsInfo> parseWifiUsers(final Collection<ParamPair> source) {
		Integer index;
		Integer clientIndex;
		TreeMap<Long, RGWifiClientsInfo> buffer = new TreeMap<Long, RGWifiClientsInfo>();
		Collection<RGWifiClientsInfo> result = null;

		// parse associated device IP and MAC addresses
		for (final ParamPair pp : source) {
			// Only the IP and MAC address parameters of associated devices are used; every other
			// parameter is skipped.
			if (pp.getName().endsWith("AssociatedDeviceIPAddress") == false
					&& pp.getName().endsWith("AssociatedDeviceMACAddress") == false) {
				continue;
			}

			RGWifiClientsInfo info;

			String[] splitted = pp.getName().split("\\.");
			// For example,
			// "InternetGatewayDevice.LANDevice.1.WLANConfiguration.1.AssociatedDevice.2.AssociatedDeviceIPAddress"
			// has eight segments and gives LAN device 1, WLAN configuration 1, client 2. Segments
			// 2, 4 and 6 must be numbers, or Integer.valueOf throws NumberFormatException.
			if (splitted.length < 7) {
				continue;
			}

			// 2 - <number of LAN device>
			// 4 - <number of WLAN configuration>
			// 6 - <number of client>
			index = Integer.valueOf(splitted[2]);
			Integer wlanIndex = Integer.valueOf(splitted[4]);
			clientIndex = Integer.valueOf(splitted[6]);

			// Combined key, e.g. LANDevice 1, WLANConfiguration 1, client 2 gives 1001002. Keys stay
			// distinct only while WLAN configuration and client numbers are below 1000. The TreeMap
			// order follows LAN device, then WLAN configuration, then client.
			Long mapIndex = (index * 1000L + wlanIndex) * 1000L + clientIndex;

			// The IP and MAC of one client arrive as separate parameters and are merged into the
			// same entry. The serviceId is the LAN device number.
			if ((info = buffer.get(mapIndex)) == null) {
				info = new RGWifiClientsInfo();
				info.setServiceId(String.valueOf(index));
				info.setWifiSsid(getWifiSSIDforClient(index, wlanIndex, source));
				buffer.put(mapIndex, info);
			}

			if (pp.getName().endsWith("AssociatedDeviceIPAddress")) {
				info.setUserIp(pp.getValue());
			} else if (pp.getName().endsWith("AssociatedDeviceMACAddress")) {
				info.setUserMac(pp.getValue());
			}
		}

		// create final collection from buffer of client descriptions
		result = new ArrayList<RGWifiClientsInfo>();
		for (final RGWifiClientsInfo loopInfo : buffer.values()) {
			result.add(loopInfo);
		}

		return result;
	}

	/**
	 * Groups every parameter by its LAN device number and fills in each device's traffic, error
	 * and discard counters and its SSID. Results are returned in ascending device number.
	 */
	private Collection<RGWifiStatisticsInfo> parseWifiStatistics(final Collection<ParamPair> source) {
		Integer index;
		TreeMap<Integer, RGWifiStatisticsInfo> buffer = new TreeMap<Integer, RGWifiStatisticsInfo>();

		// parse raw info from "InternetGatewayDevice.LANDevice.{i}.*"
		for (final ParamPair pp : source) {
			RGWifiStatisticsInfo info;

			String[] splitted = pp.getName().split("\\.");
			// Names with fewer than three segments are skipped; the single-segment REQUEST_STATUS
			// entry is one of them.
			if (splitted.length < 3) {
				continue;
			}

			// 2 - <number of LAN device>
			index = Integer.valueOf(splitted[2]);

			// Any name with three or more segments creates an entry for its device, even when none
			// of the suffixes below match it.
			if ((info = buffer.get(index)) == null) {
				info = new RGWifiStatisticsInfo();
				info.setServiceId(String.valueOf(index));
				buffer.put(index, info);
			}

			// The suffix checks are independent and cover every WLAN configuration and Stats node
			// under the device. When several parameters match the same suffix, the one that comes
			// last in source is kept.
			if (pp.getName().endsWith("TotalBytesReceived")) {
				info.setBytesRecv(pp.getValue());
			}
			if (pp.getName().endsWith("TotalBytesSent")) {
				info.setBytesSent(pp.getValue());
			}
			if (pp.getName().endsWith("TotalPacketsReceived")) {
				info.setPcktsRecv(pp.getValue());
			}
			if (pp.getName().endsWith("TotalPacketsSent")) {
				info.setPcktsSent(pp.getValue());
			}
			if (pp.getName().endsWith("DiscardPacketsReceived")) {
				info.setDiscardsRecv(pp.getValue());
			}
			if (pp.getName().endsWith("DiscardPacketsSent")) {
				info.setDiscardsSent(pp.getValue());
			}
			if (pp.getName().endsWith("ErrorsReceived")) {
				info.setErrRecv(pp.getValue());
			}
			if (pp.getName().endsWith("ErrorsSent")) {
				info.setErrSent(pp.getValue());
			}
			// The leading dot stops names that merely end in "SSID" without a separate segment
			// from matching.
			if (pp.getName().endsWith(".SSID")) {
				info.setWifiSsid(pp.getValue());
			}
		}

		// create final collection from buffer of interface descriptions
		Collection<RGWifiStatisticsInfo> result = new ArrayList<RGWifiStatisticsInfo>();
		for (final RGWifiStatisticsInfo loopInfo : buffer.values()) {
			result.add(loopInfo);
		}

		return result;
	}

}
