/*
 * Polls the SNMP devices of the current server instance in parallel, sends each a command through
 * its type's object handler, and raises an ok or an alarm alert from the outcome. process takes
 * the instance's SNMP objects, drops slot objects, and submits one worker per remaining device to
 * a fixed pool whose size initProps sets. It then waits for the pool and cancels it again in
 * finally. Each worker asks the subclass which objects to query through handleSnmpList, keeps only
 * those of the current EMS id, and passes each successful response to handleResponse. Subclasses
 * also supply the ok and alarm sub-codes.
 */
package org.cyberix.ems.web.server.monitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.msan.MsanSlotObj;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.monitor.MonitorProp;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.slot.SlotObj;
import org.cyberix.ems.web.common.tools.ContainerCommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.cluster.TreeObjectAssociatedStorage;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;
import org.quartz.JobDataMap;

@SuppressWarnings("unchecked")
public abstract class AskAllSnmpObjMonitor extends Monitor {
	/**
	 * Key of the monitor property that initProps reads to decide how many devices are polled at
	 * once.
	 */
	public static final String PARAM_process_size = "process_size";
	/**
	 * initProps passes these bounds (1 to 100) and the default of 10 to Convert.getInt.
	 */
	public static final int MAX_PROCESS_SIZE = 100;
	public static final int MIN_PROCESS_SIZE = 1;
	public static final int DEF_PROCESS_SIZE = 10;

    /**
     * Name given to each built Command; actionName becomes the function's method name and is also
     * the action each object handler is asked whether it supports.
     */
    private String cmdName;
	private String actionName;

	/**
	 * Created on each process run and set back to null in its finally block, so it exists only
	 * while a run is active.
	 */
	private ExecutorService threadPool = null;

	private int poolSize = DEF_PROCESS_SIZE;

    /**
     * Incremented by the workers once per object they attempt; it is read only by a debug log in
     * process.
     */
    private int deviceCount;

	/* SnmpObj timeout (msec) */
	private Integer timeoutMsec = null;


	public AskAllSnmpObjMonitor(String cmdName, String actionName) {
		this.cmdName = cmdName;
        this.actionName = actionName;
    }

	/**
	 * Called by a worker for the device it was given; the returned objects, after filtering by EMS
	 * id, are the ones actually queried.
	 */
	protected abstract Collection<SnmpObj> handleSnmpList(SnmpObj snmpObj, MonitorInfo monitorInfo)
                                                                                            throws CyberixException;

	/**
	 * Called after each successful command and before the ok alert; an exception thrown here is
	 * caught per object and raises an alarm for that object, except for code 1000.
	 */
	protected abstract void handleResponse(Response response, SnmpObj snmpObj, JobDataMap dataMap)
			throws CyberixException;

	protected abstract String getSubCodeOk();

	protected abstract String getSubCodeAlarm();

	@Override
	protected void process(JobDataMap dataMap, MonitorInfo monitorInfo, MonitorReport report)
			throws CyberixException {
		// Reset so the count covers only this run.
		deviceCount = 0;

		getLogger().debug("Start");

		try {
			checkInterrupt();
			
			Collection<SnmpObj> snmpList = TreeContainer.getInstance().getCurrentInstanceSnmpObjects();
			report.addMsg(Convert.concatObj("\noriginal snmpList : ", snmpList));

			// Slot objects are removed from the top-level list; slots returned later by
			// handleSnmpList are still handled by the worker's slot branches.
			ArrayList<SnmpObj> slotToRemove = new ArrayList<SnmpObj>();
			for(SnmpObj obje : snmpList)
				if (obje instanceof SlotObj || obje instanceof MsanSlotObj)
					slotToRemove.add(obje);

			report.addMsg(Convert.concatObj("\nslotToRemove list : ", slotToRemove));

			// This edits, in place, the collection the tree container returned.
			snmpList.removeAll(slotToRemove);

			report.addMsg(Convert.concatObj("\ndevice snmpList : ", snmpList));

			String msg = "Requested devices: ";
			report.addMsg(msg);

			checkInterrupt();

			// With poolSize threads, at most that many devices are polled at once; for example,
			// the default 10 with 25 devices leaves 15 jobs queued.
			threadPool = Executors.newFixedThreadPool(poolSize);

			for (SnmpObj snmpObj : snmpList) {
				checkInterrupt();
				
				SnmpObjThread job = new SnmpObjThread(snmpObj, dataMap, monitorInfo, report);
				threadPool.submit(job);
			}

			getLogger().debug("pool shutdown. device count = %d", deviceCount);

			// shutdown accepts no new jobs but lets queued ones finish; the loop then checks every
			// 2 seconds until every worker has ended.
			threadPool.shutdown();
			// Ожидание окончания работы
			int ic = 0;
			try {
				while (!threadPool.isTerminated()) {
					getLogger().debug(Convert.concatObj("---- wait shutdown threadPool - sleep 2000 (", ic,")"));
					Thread.sleep(2000);
					checkInterrupt();
					ic ++;
				}
			} catch (Exception e) {
				getLogger().error("Thread processing error : ", e);
				cancelProcessing();
			}
		} catch (CyberixException se) {
			throw se;
		} catch (Exception e) {
			getLogger().error("Error : ", e);

			String msg;
			// The report message distinguishes an interrupted monitor from a real failure.
			if (isInterrupt()) {
				msg = "Monitor is interrupted";
				getLogger().warn(msg);
			} else {
				msg = Convert.concatObj( "Error while monitor working: ", e.getMessage());
				getLogger().error(msg, e);
			}

			report.addMsg(msg);

			throw new CyberixException(e.toString(), e);
		} finally {
			// Runs on every exit, so the pool is cancelled and a timeout set through
			// setTimeoutMsec lasts only until this run ends.
			cancelProcessing();
			threadPool = null;
			getLogger().debug("Finish");
			timeoutMsec = null;
		}
	}

	@Override
	protected void initProps(CyberixParams properties) {
		if (properties == null) {
			poolSize = DEF_PROCESS_SIZE;
		} else {
			Object value = properties.get(PARAM_process_size);
			
			getLogger().debug("%s: %s", PARAM_process_size, value);
			
			if (value instanceof MonitorProp) {
				MonitorProp monitorProp = (MonitorProp)value;
				poolSize = Convert.getInt(monitorProp.getValue(), 
										DEF_PROCESS_SIZE,
										MIN_PROCESS_SIZE,
										MAX_PROCESS_SIZE);
			} else {
				poolSize = DEF_PROCESS_SIZE;
			}
						
		}
		getLogger().info("Monitor inited with %s=%d",
					PARAM_process_size, poolSize);
	}

	/**
	 * Interrupts running workers with shutdownNow, waits one second, then checks once a second for
	 * up to about 61 more seconds before giving up; errors are logged, not thrown.
	 */
	private void cancelProcessing() {
		getLogger().debug("Start");
		try {
			threadPool.shutdownNow();
			threadPool.awaitTermination(1, TimeUnit.SECONDS);

			getLogger().debug("threadPool.isShutdown() = %b", threadPool.isShutdown());
			getLogger().debug("threadPool.isTerminated() = %b", threadPool.isTerminated());
			
			int ic = 0;
			while (!threadPool.isTerminated()) {
				getLogger().debug(Convert.concatObj("---- wait shutdown threadPool - sleep 1000 (", ic,")"));
				Thread.sleep(1000);
				
				ic ++;
				if (ic > 60) {
					break;
				}
			}
			
		} catch (CancellationException ce) {
			getLogger().error("CancellationException", ce);
		} catch (Exception e) {
			getLogger().error("system error", e);
		}
		
		getLogger().info("Finish monitor");
	}
	
	/**
	 * One job per top-level device, run on a pool thread; it uses the outer monitor's logger,
	 * checks and alert methods.
	 */
	private class SnmpObjThread extends Thread {

		private SnmpObj snmpObj;
		private MonitorInfo monitorInfo;
		private MonitorReport report;
		private JobDataMap dataMap;

		public SnmpObjThread(SnmpObj so, JobDataMap dtM, MonitorInfo mI, MonitorReport rpt) {
			this.snmpObj = so;
			this.monitorInfo = mI;
			this.report = rpt;
			this.dataMap = dtM;
		}

		@Override
		public void run() {
			try {
				Collection<SnmpObj> snmpList = handleSnmpList(snmpObj, monitorInfo);
				Collection<SnmpObj> instanceSnmpList = TreeObjectAssociatedStorage.filterDevicesByCurrentEmsId(snmpList);
				
				// Each object has its own try block, so a failure on one is reported and the loop
				// moves on to the next.
				for (SnmpObj snmpObj : instanceSnmpList) {
						checkInterrupt();
					
					// Out-of-service or blacklisted objects are skipped with no command and no
					// alert.
					if (checkOutOfService(snmpObj, report)
							|| checkIsAtBlackList(monitorInfo, snmpObj, report)) {
						getLogger().debug(() -> "Object is at black list or out of service. Skip "
								+ snmpObj.getName());
						continue;
					}
					
					getLogger().debug("snmpObj full type = %s", snmpObj.getFullType());

					String descr = Convert.concatObj("'", snmpObj.getName(), "/",
							snmpObj.getFullType(), "'");

					try {
						deviceCount ++;

						ObjectHandler objectHandler = Server.getInstance().getObjectHandlerManager()
							.getHandler(snmpObj.getType());

						getLogger().debug("objectHandler = %s", objectHandler);
						if (objectHandler == null) {
							throw new CyberixException(3000, SystemLanguageLabel.NO_OBJECT_HANDLER_FOR_TYPE_F
								.getNameFormat(new Object[]{snmpObj.getType()}));
						}

						// If the handler does not support actionName for this object, only a
						// report line is written and no alert is raised.
						if (objectHandler.isHandleAction(actionName, snmpObj)) {
							checkInterrupt();
							// create command
							Map<String, PropItem> container = null;
							Integer objId;

							// A slot is addressed through its parent device: for slot 3 of device
							// 42, objId becomes 42 and the container gets Slot=3. A negative index
							// leaves the container null.
							if (snmpObj instanceof SlotObj) {
								SlotObj slotObj = (SlotObj) snmpObj;
								int slot = slotObj.getSlotIndex();
								objId = snmpObj.getParentId();

                                getLogger().debug("slot = %d", slot);

								if (slot > -1) {
									container = ContainerCommonTools.addIntoContainerWithCreate(container, "Slot",
											"" + slot, EmsConst.PropTypes.INT_32);
								}
							} else if (snmpObj instanceof MsanSlotObj) {
								MsanSlotObj msanSlotObj = (MsanSlotObj) snmpObj;
								int slot = msanSlotObj.getSlotIndex();
								objId = snmpObj.getParentId();

								getLogger().debug("msan slot = %s", slot);

								if (slot > -1) {
									container = ContainerCommonTools.addIntoContainerWithCreate(container, "Slot",
											"" + slot, EmsConst.PropTypes.INT_32);
								}
							} else {
								objId = snmpObj.getId();
							}

							// The action, id and container go both into the positional params
							// array and into the SnmpFunction set on the command.
							Object[] params = new Object[] {actionName, objId, container, null};
							SnmpFunction function = new SnmpFunction();
							function.setMethodName(actionName);
							function.setObjId(objId);
							function.setContainer(container);
							Command command = new Command(cmdName, snmpObj.getFullObjType(), "session", null, params);
							command.setFunction(function);

							getLogger().debug("create command =\n%s", command);

							// execute command
							Response response = new Response();
							objectHandler.handleCommand(command, response);

							getLogger().debug("get response =\n\t%s", response);

							String msg = "Device " + descr + " successfully requested.";
							getLogger().debug(msg);
							report.addMsg(msg);

							// process response
							handleResponse(response, snmpObj, dataMap);

							// After a successful response, an ok alert tied to this object's id
							// and type is sent through processOk.
							OidAlert oidAlert = createAlert(snmpObj.getIpAddress(), getRuName(),
									"", getSubCodeOk(), false, snmpObj.getId(), snmpObj.getType());

							oidAlert.setNormOid(EmsSystemOids.emsAskAllSnmpObjMonitorAlarm.toString());
							oidAlert.setNormOid(EmsSystemOids.emsFwReportsMonitorAlarm.toString());

							oidAlert.setMessageOID(EmsSystemOids.emsAskAllSnmpObjMonitorOk.toString());
							oidAlert.setMessageDescription(descr);

							SnmpAlert alert = new SnmpAlert(oidAlert);

							alert.setMessageParam1(snmpObj.getId());
							alert.setMeanParam1(true);

							processOk(alert, monitorInfo, false);
						} else {
							report.addMsg("Command not supported by ", descr, ".");
						}
					} catch (CyberixException se) {
						// Code 1000, marked as an SNMP timeout, skips the object with no report
						// line and no alarm; any other code produces an alarm carrying the
						// exception message.
						int errorCode = se.getCode();
						if(errorCode == 1000) { //SNMP_TIMEOUT
							getLogger().debug("SNMP_TIMEOUT");
							continue;
						}
						String msg = "Error while requesting '" + descr + "' : " + se.getMessage();
						report.addMsg(msg);
						// processError
						OidAlert oidAlert = createAlert(snmpObj.getIpAddress(), getRuName(),
								se.getMessage(), getSubCodeAlarm(), true, snmpObj.getId(), snmpObj.getType());
						oidAlert.setMessageOID(EmsSystemOids.emsAskAllSnmpObjMonitorAlarm.toString());
						oidAlert.setMessageDescription(descr);

						SnmpAlert alert = new SnmpAlert(oidAlert);

						alert.setMessageParam1(snmpObj.getId());
						alert.setMeanParam1(true);

						processAlert(alert, monitorInfo);
					} catch (Exception e) {
                        getLogger().error("err", e);
						String msg = "System error while requesting '" + descr + "' : " + e.getMessage();
						report.addMsg(msg);
						// processError
						OidAlert oidAlert = createAlert(snmpObj.getIpAddress(), getRuName(),
								e.getMessage(), getSubCodeAlarm(), true, snmpObj.getId(), snmpObj.getType());
						oidAlert.setMessageOID(EmsSystemOids.emsAskAllSnmpObjMonitorAlarm.toString());
						oidAlert.setMessageDescription(descr);

						SnmpAlert alert = new SnmpAlert(oidAlert);

						alert.setMessageParam1(snmpObj.getId());
						alert.setMeanParam1(true);

						processAlert(alert, monitorInfo);
					}
				}
			} catch (Exception e) {
				getLogger().error("Error while process '"
						+ snmpObj.getName() + "': " + e.getMessage(), e);
			}
		}
	}

	/**
	 * The value is cleared in the finally block at the end of each process run.
	 */
	public void setTimeoutMsec(Integer timeoutMsec) {
		this.timeoutMsec = timeoutMsec;
	}
	
	@Override
	public boolean isBlackList() {
		return true;
	}
}
