/*
 * Runs as an async process that pushes fast BSS transition (FBT) settings to wireless access
 * points over SNMP and publishes progress messages. doInBackground turns the container's
 * key-holder entries into PDU pairs grouped by device ID, then starts one worker per device on a
 * thread pool of at most 32 threads. Each worker drains its device's DelayQueue, retrying a failed
 * pair after a pause, and then saves the device configuration to flash. Workers and the
 * coordinating thread share the error flag, which decides whether the final status is an error or
 * completion.
 */
package org.cyberix.ems.web.server.module.wireless.common.fbt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.TreeMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.lang.WpLanguageLabel;
import org.cyberix.ems.web.common.module.wireless.common.fbt.FbtContainerFunction;
import org.cyberix.ems.web.common.module.wireless.common.fbt.FbtManagerContainer;
import org.cyberix.ems.web.common.module.wireless.common.fbt.KeyHolderDataInfo;
import org.cyberix.ems.web.common.module.wireless.common.fbt.KeyHolderType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tests.TestThreadPoolExecutor;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.wireless.common.SnmpWireless;
import org.cyberix.ems.web.server.snmp.wireless.WpOids;
import org.cyberix.ems.web.server.tools.SnmpTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.VariableBinding;

/**
 * Процесс отправки данных FBT 
 */
public class FbtManagerProcess
	extends CyberixAsyncProcess<String, FbtContainerFunction>
{

	// Pause between repeat requests
	private static final int REPEATE_PAUSE_MS = 5000;
	// Maximum requests
	private static final int REPEATE_MAX = 3;
	// Shift between requests
	private static final int PDU_SHIFT_MS = 100;
	/**
	 * These labels are passed into keyHolderData messages to show which key holder a pair
	 * configures.
	 */
	private static final String R0 = "R0";
	private static final String R1 = "R1";
	private static final String FbtManagerInternalProcess = "FbtManagerInternalProcess";
	/**
	 * Upper limit on worker threads; with fewer devices the pool is sized to the device count.
	 */
	private static final int POOL_SIZE = 32;
	
	/**
	 * Пул задач
	 */
	protected TestThreadPoolExecutor threadPool = null;
	
	/**
	 * Error flag
	 */
	protected AtomicBoolean error = new AtomicBoolean(false);
	
	/**
	 * Ссылка на интерфейс SNMPWireless
	 */
	SnmpWireless snmpWireless;
	
	@Override
	public void processResp(String object) {
	}
	
	public FbtManagerProcess(User user, String sessionId, String processName,
		FbtContainerFunction function, SnmpWireless snmpWireless)
	{
		super(user, sessionId, processName, function);
		this.snmpWireless = snmpWireless;
		
		FbtManagerContainer container = function.getContainer();
		// The step count is the number of container entries plus two.
		setStepSize(container.getSize() + 2);
	}

	@Override
	protected ProcessInfo doInBackground() throws Exception {

		FbtManagerContainer fbtManagerContainer =
			getFunction().getContainer();
		
		publish(new AsyncResponse(ProcessStatus.RESPONSE,
			fbtManagerContainer.toInfo()));

		// Sorted by device ID: each device gets one list of PDU pairs, and that list becomes one
		// worker's queue.
		TreeMap<Integer, ArrayList<PduPair>> listByDevices =
			new TreeMap<Integer, ArrayList<PduPair>>();
		
		// Per-device counter of pairs created so far, used to space their start times 100 ms
		// apart.
		TreeMap<Integer, Integer> shifts =
			new TreeMap<Integer, Integer>();
		
		int i = 0;
		try {
			// Example: three entries for one device, each with a different MAC, give 2 VAP pairs
			// plus 2 key-holder pairs for each of the other two MACs, so 6 pairs per entry and 18
			// in all, due at offsets 0, 100, ... 1700 ms. The shift carries on across entries that
			// share a device.
			for(KeyHolderDataInfo info : fbtManagerContainer.getDatas()) {
				
				ArrayList<PduPair> list = listByDevices.get(info.getDevId());
				if(null == list) {
					listByDevices.put(info.getDevId(), list = new ArrayList<PduPair>());
				}

				Integer shift = shifts.get(info.getDevId());
				if(null == shift) {
					shifts.put(info.getDevId(), shift = Integer.valueOf(0));
				}
				
				// This string index, for example "wlan1ftvap0" for WLAN 1 and VAP 0, is appended
				// to each FBT OID to address the VAP row on the device.
				String vapStrIndex = String.format("wlan%dftvap%d",
					info.getWlan().getNumber(), info.getVap0());
				
				// Create PDUs with VAP FBT params and VAP FBT state
				{
					// The first SET carries every FBT parameter of the VAP in one PDU. Enabling
					// FBT is sent as a separate, later pair, so it is due only after the
					// parameters.
					PDU pdu = new PDU();
					pdu.setType(PDU.SET);
					
					
					pdu.add(new VariableBinding(SnmpTools.appendOidString(
						new OID(WpOids.fbtconfig.get("apFbtOverDSEnabled")),
						vapStrIndex),
						new Integer32(fbtManagerContainer
							.getFbtOverDSEnabled().getNumber())));
					
					pdu.add(new VariableBinding(SnmpTools.appendOidString(
						new OID(WpOids.fbtconfig.get("apFbtR0KeyHolderID")),
						vapStrIndex),
						new OctetString(fbtManagerContainer.getFbtR0KeyHolderID())));

					pdu.add(new VariableBinding(SnmpTools.appendOidString(
						new OID(WpOids.fbtconfig.get("apFbtR1KeyHolderID")),
						vapStrIndex),
						new OctetString(fbtManagerContainer.getFbtR1KeyHolderID())));

					pdu.add(new VariableBinding(SnmpTools.appendOidString(
						new OID(WpOids.fbtconfig.get("apFbtMobilityDomainID")),
						vapStrIndex),
						new UnsignedInteger32(fbtManagerContainer
							.getFbtMobilityDomainID())));

					pdu.add(new VariableBinding(SnmpTools.appendOidString(
						new OID(WpOids.fbtconfig.get("apFbtReassociationDeadline")),
						vapStrIndex),
						new UnsignedInteger32(fbtManagerContainer
							.getFbtReassociationDeadline())));

					PduPair pdup = new PduPair(pdu,
						PduPairType.vapFbtParams,
						PduPairType.vapFbtParams.getMsg(
							info.getWlan(), info.getSsid()));
					// The due time is the current time plus 100 ms per pair already made for this
					// device, so the DelayQueue releases the pairs one by one.
					pdup.setNextCompareStart(
						System.currentTimeMillis()
						+ (PDU_SHIFT_MS * shift.intValue()));
					
					// Увеличим сдвиг на единицу для данного устройства
					shifts.put(info.getDevId(), shift+=1);
					list.add(pdup);
					
					pdu = new PDU();
					pdu.setType(PDU.SET);
					
					
					pdu.add(new VariableBinding(SnmpTools.appendOidString(
						new OID(WpOids.fbtconfig.get("apFbtEnabled")),
						vapStrIndex),
						new Integer32(fbtManagerContainer
							.getFbtEnabled().getNumber())));
					
					pdup = new PduPair(pdu,
						PduPairType.vapFbtEnabled,
						PduPairType.vapFbtEnabled.getMsg(
							info.getWlan(), info.getSsid()));
					pdup.setNextCompareStart(
						System.currentTimeMillis()
						+ (PDU_SHIFT_MS * shift.intValue()));
					
					// Увеличим сдвиг на единицу для данного устройства
					shifts.put(info.getDevId(), shift+=1);
					list.add(pdup);
				}
				
				
				// all Mac's with actual VAP
				for(KeyHolderDataInfo source : fbtManagerContainer.getDatas()) {
					
					// check that mac exists...
					if(null == source.getMacAddress()) {
						// A null MAC on any entry aborts the whole run through the outer catch,
						// before any worker starts.
						throw new MessageException("MAC address not found!");
					}
					
					if(source.getMacAddress().equals(info.getMacAddress())) {
						continue;
					}
					
					// Если Mac не равны, то создаем две ПДУ-записи
					// (для r0 и r1 KH)
					KeyHolderDataInfo dataCopy = info.clone();
					dataCopy.setMacAddress(source.getMacAddress());
					dataCopy.setRrbKey(fbtManagerContainer.getRrbKey());
					dataCopy.setType(KeyHolderType.r0);
					dataCopy.setKeyHolder(fbtManagerContainer.getFbtR0KeyHolderID());
					
					// Для R0 ПДУ
					PduPair pdup = new PduPair(
						snmpWireless.buildPduFbtKeyHolderData(dataCopy),
						PduPairType.keyHolderData,
						PduPairType.keyHolderData.getMsg(R0, info.getWlan(),
							info.getSsid(), info.getMacAddress(), source.getMacAddress()));
					
					pdup.setNextCompareStart(
						System.currentTimeMillis()
						+ (PDU_SHIFT_MS * shift.intValue()));
					
					// Увеличим сдвиг на единицу для данного устройства
					shifts.put(info.getDevId(), shift+=1);
					list.add(pdup);
					
					// Для R1 ПДУ
					dataCopy = info.clone();
					dataCopy.setMacAddress(source.getMacAddress());
					dataCopy.setRrbKey(fbtManagerContainer.getRrbKey());
					dataCopy.setType(KeyHolderType.r1);
					dataCopy.setKeyHolder(fbtManagerContainer.getFbtR1KeyHolderID());
					
					pdup = new PduPair(
						snmpWireless.buildPduFbtKeyHolderData(dataCopy),
						PduPairType.keyHolderData,
						PduPairType.keyHolderData.getMsg(R1, info.getWlan(),
							info.getSsid(), info.getMacAddress(), source.getMacAddress()));
					
					pdup.setNextCompareStart(
						System.currentTimeMillis()
						+ (PDU_SHIFT_MS * shift.intValue()));
					
					// Увеличим сдвиг на единицу для данного устройства
					shifts.put(info.getDevId(), shift+=1);
					list.add(pdup);
				}
			}
			// Equal to min(device count, 32); with more than 32 devices the extra workers wait in
			// the pool's queue.
			int poolsize = (listByDevices.size() < POOL_SIZE)
				? listByDevices.size()
				: POOL_SIZE;

			// Запуск потоков для каждого устройства
			threadPool = new TestThreadPoolExecutor(FbtManagerInternalProcess, poolsize);
	
			for (Integer id : listByDevices.keySet()) {
				threadPool.execute(new FbtManagerInternalProcess(id, listByDevices.get(id)));
			}
	
			// Ожидание конца работы потоков
			try {
				// After shutdown no new tasks are accepted, and the loop polls once a second until
				// every queued worker has finished.
				threadPool.shutdown();
				while (!threadPool.isTerminated()) {
					// Cancellation throws a plain exception so the outer handler stops the
					// workers, sets the error flag and publishes a system error.
					if (isCancelled())
						throw new Exception("");
						
					LogWriter.snmp.debug("ACT [%d] QUE [%d] Wait [%d]",
						threadPool.getActiveCount(), threadPool.getQueue().size(),
						++i);
					TimeUnit.SECONDS.sleep(1);
					if (isCancelled())
						throw new Exception("");
				}
			}
			catch (InterruptedException inExc) {
				LogWriter.snmp.error(inExc);
				threadPool.shutdownNow();
				// An interrupted wait stops the workers and returns at once, without publishing a
				// final FINISHED or LOCALE_ERROR status.
				return getInfo();
			}
			LogWriter.snmp.debug(threadPool.getExecuteInfo());

		}catch(Exception e) {
			if (null != threadPool) {
				threadPool.shutdownNow();
			}
			error.set(true);
			SystemErrorException sysExc = new SystemErrorException(e);
			publish(new AsyncResponse(ProcessStatus.RESPONSE, sysExc));
		}
		
		// The final status reflects errors from the workers as well as from this thread.
		if (error.get()) {
			publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR,
				Convert.concatObj(ProcessStatus.LOCALE_ERROR.getName()),
				new Date()));
		}
		else {
			publish(new AsyncResponse(ProcessStatus.FINISHED,
				WpLanguageLabel.FbtComplete.getName(), new Date()));
		}
		
		return getInfo();
	}
	
	/**
	 * Sends one device's pairs in due-time order. Its queue belongs to this worker only, while the
	 * error flag and publish are shared with the other workers.
	 */
	private class FbtManagerInternalProcess implements Runnable {

		private Integer id;
		private DelayQueue<PduPair> pdus;
		
		private FbtManagerInternalProcess(Integer id, Collection<PduPair> pdus) {
			this.id = id;
			
			// The DelayQueue makes poll return a pair only after its due time has passed, which
			// paces the SNMP requests.
			this.pdus = new DelayQueue<PduPair>(pdus);
		}

		@Override
		public void run() {
			PduPair pdu = null;
			SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(id);
			// An unknown device ID marks the run as failed and skips all of that device's pairs,
			// including the flash save.
			if (null == snmpObj) {
				error.set(true);
				publish(new AsyncResponse(ProcessStatus.RESPONSE,
					SystemLanguageLabel.CANT_GET_OBJ_BY_ID.getNameFormat(id)));
				return;
			}
			
			String txt = WpLanguageLabel.FbtConfigure
				.getNameFormat(snmpObj.getName());
			publish(new AsyncResponse(ProcessStatus.RESPONSE, txt));
			LogWriter.snmp.debug(txt);
			while(!pdus.isEmpty()) {
				try {
					// The poll waits up to 5 s. An empty result just loops again, so the loop ends
					// only when the queue is empty, including any retries added below.
					pdu = pdus.poll(REPEATE_PAUSE_MS, TimeUnit.MILLISECONDS);
					
					if(null == pdu) {
						continue;
					}
					
					switch(pdu.getType()) {
					case keyHolderData:
						// Key-holder pairs go through a separate call that reports whether the
						// entry already existed, and that is noted in the log.
						boolean already = snmpWireless.addFbtKeyHolderData(snmpObj, pdu.getPdu());
						StringBuilder sb = new StringBuilder(snmpObj.getName()).
							append(": ").append(pdu.getLabel());
						if(already) {
							sb.append("\n").append(WpLanguageLabel.FbtKeyHolderAlreadyCreated.getName());
						}
						LogWriter.snmp.debug(sb.toString());
						break;
					default:
						// All other pair types are sent as a SET through the device's SNMP
						// parameters.
						snmpWireless.setPduChangedOnly(snmpObj.getSnmpParams(), pdu.getPdu());
						String line = Convert.concatObj(snmpObj.getName(), ": ", pdu.getLabel());
						LogWriter.snmp.debug(line);
					}
				}catch(InterruptedException inExc) {
					LogWriter.snmp.error(inExc);
					publish(new AsyncResponse(error.get()
						? ProcessStatus.CANCELED_WITH_ERROR
						: ProcessStatus.CANCELED, ""));
					// On interruption the worker stops, leaving any remaining pairs unsent and not
					// saving to flash.
					return;
				}catch(Exception exc) {
					// pdu is null only when the last poll returned nothing, so there is no pair to
					// retry.
					if(null == pdu) {
						LogWriter.snmp.error(exc);
						error.set(true);
						publish(new AsyncResponse(ProcessStatus.RESPONSE, exc));
					}
					else {
						String errTxt = Convert.concatObj(pdu.getLabel(),
							": ", exc.getMessage());
						LogWriter.snmp.error(Convert.concatObj("REPEAT ", pdu.getRepeat(),
							": ", errTxt), exc);
						
						// repeat starts at 0 and the copy is requeued with repeat + 1 and a 5 s
						// delay, so a pair is tried up to four times (repeat 0 to 3) before it
						// counts as an error.
						if (pdu.getRepeat() < REPEATE_MAX) {
							publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, errTxt));
							// The copy constructor does not copy the repeat count, so it is set
							// just after.
							PduPair rPdu = new PduPair(pdu);
							rPdu.setRepeat(pdu.getRepeat() + 1);
							rPdu.setNextCompareStart(System.currentTimeMillis() + REPEATE_PAUSE_MS);
							pdus.add(rPdu);
						}
						else {
							
							error.set(true);
							publish(new AsyncResponse(ProcessStatus.RESPONSE, errTxt, "\n"));
						}
					}
				}
			}
			// The configuration is saved even if some pairs failed. A failed save is published
			// only as a warning and does not set the error flag.
			try {
				snmpWireless.setSaveToFlash(snmpObj);
				String msg = SystemLanguageLabel.ConfigurationSaved
					.getNameFormat(snmpObj.getName(), snmpObj.getIpAddress());
				publish(new AsyncResponse(ProcessStatus.RESPONSE, msg));
				LogWriter.snmp.debug(msg);
			}
			catch (Exception exc) {
				String err = Convert.concatObj("Error while save params for ", snmpObj.getName());
				publish(new AsyncResponse(ProcessStatus.WARN, err));
				LogWriter.snmp.error(err, exc);
			}
		}
	}

}
