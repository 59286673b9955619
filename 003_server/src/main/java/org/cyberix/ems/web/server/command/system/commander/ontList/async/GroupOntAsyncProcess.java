/*
 * Base for operations over a group of ONTs. doInBackground publishes the list of targeted ONTs and
 * groups them by tree object id. It calls commandSpecificProcess per device in ascending id order,
 * and subclasses submit device tasks to a fixed thread pool. It then shuts the pool down and polls
 * every 2 seconds until the tasks end. Last, it publishes a summary with the processedOk count:
 * LOCALE_ERROR if any task called setHasSomeErrors, otherwise FINISHED.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList.async;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.GroupOntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;

public abstract class GroupOntAsyncProcess extends CyberixAsyncProcess<String, GroupOntFunction> {

	/**
	 * Thread count for the pool created in doInBackground.
	 */
	protected int poolSize = 60;
	protected ExecutorService threadPool = null;
	/**
	 * Incremented by subclasses for each submitted task.
	 */
	protected int deviceCount = 0;
	/**
	 * Set and counted by device tasks through setHasSomeErrors and updateProcessedOk, and read
	 * after the pool ends.
	 */
	protected boolean hasSomeErrors = false;
	protected int processedOk = 0;

	public GroupOntAsyncProcess(User user, String sessionId, String name, GroupOntFunction function) {
		super(user, sessionId, name, function);
		// One step per ONT plus one; for example, 10 ONTs give 11.
		setStepSize(function.getDataObject().size() + 1);
	}

	protected abstract void commandSpecificProcess(Integer id, Collection<NodeOntLiteInfo> data, Logger logger) throws CyberixException;

	@Override
	public void processResp(String object){}

	@Override
	protected ProcessInfo doInBackground() throws Exception {
		LogWriter.l.debug("Start : %s", getInfo().getProcessName());
		LogWriter.l.debug("Step size : %d", getStepSize());
		setStatus(ProcessStatus.WORKED);
		GroupOntFunction function = getFunction();
		try {
			Collection<NodeOntLiteInfo> data = function.getDataObject();
			StringBuilder sb = new StringBuilder(getInfo().getProcessName());
			sb.append("\n");
			for (NodeOntLiteInfo info : data) {
				sb.append("- ").
					append(info.getPonMac()).
					append(" [").
					append(info.getOnt().getPonDevName()).
					append(" / ").
					append(info.getOnt().getPonDevIP()).
					append("]\n");
			}
			// Header line, then one line per ONT: "- ponMac [device name / device IP]".
			publish(new AsyncResponse(ProcessStatus.RESPONSE, sb.toString()));
			// Created here, so commandSpecificProcess is only usable from within this method.
			threadPool = Executors.newFixedThreadPool(poolSize);
			TreeMap<Integer, Collection<NodeOntLiteInfo>> devSplitData = new TreeMap<Integer, Collection<NodeOntLiteInfo>>();
			LogWriter.l.debug("all ont : %d", data.size());
			for (NodeOntLiteInfo info : data) {
				// Example: ONTs with tree ids 7, 3, 7 become {3: [second], 7: [first, third]}, and
				// TreeMap order handles 3 before 7.
				if (!devSplitData.containsKey(info.getTreeObjId())) {
					Collection<NodeOntLiteInfo> split = new ArrayList<NodeOntLiteInfo>();
					split.add(info);
					devSplitData.put(info.getTreeObjId(), split);
					LogWriter.l.debug("create ont data for : %s", info.getTreeObjId());
				} else {
					Collection<NodeOntLiteInfo> split = devSplitData.get(info.getTreeObjId());
					if (split != null) {
						split.add(info);
					}
				}
			}
			LogWriter.l.debug("pon devices : %d", devSplitData.size());
			if (!devSplitData.isEmpty()) {
				for (Integer treeObjId : devSplitData.keySet()) {
					LogWriter.l.debug("process pon : %s", treeObjId);
					// Skips groups that are null or empty.
					if (devSplitData.get(treeObjId) != null && !devSplitData.get(treeObjId).isEmpty()) {
						commandSpecificProcess(treeObjId, devSplitData.get(treeObjId), LogWriter.l);
					}
				}
			} else {
				LogWriter.l.debug("pon devices : is empty");
			}
			LogWriter.l.debug("pool shutdown. process size = %d", deviceCount);
			// No more tasks are accepted, and already submitted ones keep running.
			threadPool.shutdown();
			int ic = 0;// функция счетчик для вывода сообщений.
			try {
				// An interrupt of this thread is rethrown to the outer catch and reported as
				// CANCELED. The pool tasks are not interrupted.
				while (!threadPool.isTerminated()) {
					LogWriter.l.debug("---- wait shutdown threadPool - sleep 2000 (%d).", ic);
					Thread.sleep(2000);
					ic++;
				}
			} catch (InterruptedException inExc) {
				throw inExc;
			} catch (Exception e) {
				LogWriter.l.error("err", e);
				publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
			}
			// The summary text carries the number of ONTs reported OK by the tasks.
			String response = Msg.getMessage("system.panel.async_process.state.ont.response.ok", processedOk);
			if (hasSomeErrors) {
				publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, response, new Date()));
			} else {
				publish(new AsyncResponse(ProcessStatus.FINISHED, response, new Date()));
			}
			LogWriter.l.debug("Finish. load data = %s", data);
		} catch (CyberixException elE) {
			// A CyberixException from commandSpecificProcess skips the remaining devices, the pool
			// wait and the summary.
			publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, elE));
		} catch (InterruptedException inExc) {
			LogWriter.l.debug("process is interrupted ", inExc);
			publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
		} catch (Exception e) {
			LogWriter.l.error("err", e);
			publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
		}
		// Info is returned whatever the outcome, and the result is conveyed only through the
		// published responses.
		return getInfo();
	}

	/**
	 * Called by device tasks, so the final status becomes LOCALE_ERROR.
	 */
	public void setHasSomeErrors() {
		hasSomeErrors = true;
	}

	/**
	 * Called by device tasks once per ONT handled successfully.
	 */
	public void updateProcessedOk() {
		processedOk++;
	}
}
