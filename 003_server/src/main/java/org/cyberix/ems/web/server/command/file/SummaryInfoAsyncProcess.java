/*
 * Background job that gathers summary information from a list of devices in parallel and publishes
 * it as a tar.gz download. doInBackground checks the web files directory, prunes old
 * DeviceSummaryInfo_ archives, clears the summaryinfo log folder, and submits one
 * SummaryInfoProcessor per known device to a fixed thread pool. Each processor is given the shared
 * sumInfo and responces lists, which are read only after the pool finishes. The collected
 * responses are then published, the texts are joined and saved as one .txt, and tar archives that
 * folder. The finally block stops the pool, publishes FINISHED and sends the operation's log
 * entries to LogsDispatcher.
 */
package org.cyberix.ems.web.server.command.file;

import org.cyberix.ems.web.server.Par;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.ModulesLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.SummaryInfoGroupFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.session.UserSessionEntry;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.tools.FileTools;

public class SummaryInfoAsyncProcess extends FileAsyncProcess<String, SummaryInfoGroupFunction> {

	/**
	 * At most ten device processors run at the same time.
	 */
	private int poolSize = 10;
	/**
	 * The pool is created in doInBackground and set to null in finally. If the job fails before
	 * the pool exists, cancelProcessing's catch-all absorbs the resulting null access.
	 */
	private ExecutorService threadPool;
	/**
	 * The session origin is taken once in the constructor and handed to every processor.
	 */
	private EmsSessionType sessionType;

	/**
	 * The process name includes the device count. An unknown session id throws CyberixException,
	 * so no job is ever created without a session type.
	 */
	public SummaryInfoAsyncProcess(User user, String sessionId, SummaryInfoGroupFunction function) throws CyberixException {
		super(user, sessionId, Msg.getMessage("gui.groupOperations.summaryinfo.process.name",
				function.getDeviceList().size()), function);
		UserSessionEntry session = UserSessionManager.getInstance().getSession(sessionId);
		if(session == null) {
			throw new CyberixException(null, "Unable to find session by id = '", sessionId, "'");
		}
		sessionType = session.getOrigin();

		setStepSize(6);
	}

	@Override
	public void processResp(String object) {}

	@Override
	protected ProcessInfo doInBackground() throws Exception {
		SnmpObj treeObj = null;
		// The pattern has no spaces, so the names it produces match the \S* in the pruning regex.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
		int deviceCount = 0;
		// Shared with every submitted processor and read only after the pool has terminated or the
		// wait is abandoned.
		List<AsyncResponse> responces = new ArrayList<AsyncResponse>();
		StringBuilder sumInfoSb = new StringBuilder(10_000);
		List<String> sumInfo = new ArrayList<String>();
		// Holds the most recent caught failure, which finally passes to function.getLogs.
		Throwable logExc = null;
		SummaryInfoGroupFunction function = getFunction();

		try {
			LogWriter.l.debug(" --- Start - ", getInfo().getProcessName());
			LogWriter.l.debug("step size = ", getStepSize());

			setStatus(ProcessStatus.WORKED);
			// Define Server Variables
			String tomcatDir;
			// A dedicated subfolder, emptied in step 5, so the archive holds only what this run
			// writes there.
			String logDir = Par.MODULE_LOG_DIR + "/summaryinfo";
			Collection<Integer> idDeviceList = getFunction().getDeviceList();

			tomcatDir = getWebFilesRoot();
			// First step
			// Check location directory
			File locDir = new File(tomcatDir);

			if (!locDir.exists() || !locDir.isDirectory()) {
				throw new MessageException(ModulesLanguageLabel.INVALID_TOMCAT_DIR_F.getNameFormat(tomcatDir));
			}

			// Second step
			// Send information
			publish(new AsyncResponse(ProcessStatus.RESPONSE, Msg.getMessage("system.file.csv_export.http.response.clear_tomcat_dir", tomcatDir)));

			// Third step
			// Check files
			String msg = checkFiles(tomcatDir, "\\S*DeviceSummaryInfo_\\S*.tar.gz$");
			// Returning here still runs finally, which stops the pool and publishes FINISHED.
			if (isCancelled()) {
				return getInfo();
			}

			// Fourth step
			// File names
			String fileName = Convert.concatObj("DeviceSummaryInfo_", dateFormat.format(new Date()));
			String tomcatFileName = Convert.concatObj(tomcatDir, File.separator, fileName, ".tar.gz");

			// 5 step
			File logDirFile = new File(logDir);
			FileTools.createFolder(logDirFile);
			FileTools.clearDir(logDirFile, ".*");
			
			publish(new AsyncResponse(ProcessStatus.RESPONSE, Msg.getMessage("system.file.async_panel.get_ems_logs.step.cmds")));
			// Process SummaryInfo
			threadPool = Executors.newFixedThreadPool(poolSize);
			// Unknown ids get a LOCALE_ERROR message and are skipped without being counted.
			// deviceCount numbers only the submitted devices: ids [5, 99, 7] with 99 missing give
			// numbers 1 and 2.
			for (Integer id : idDeviceList) {
				if (isCancelled()) {
					return getInfo();
				}
				try {
					SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(id);
					LogWriter.l.debug("snmpObj for id=",id," = ", getInfo().getProcessName());
					if (snmpObj == null) {
						publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR,
								Msg.getMessage("system.server.error.none_device", id)));
						continue;
					}
					// treeObj keeps the last resolved device so the WARN message in the catch
					// below can name it. If resolution itself fails, the message may name the
					// previous device or be empty.
					treeObj = snmpObj.getRealDevice();
					deviceCount++;

					SummaryInfoProcessor processor = new SummaryInfoProcessor(snmpObj, deviceCount, sumInfo, responces, getUser(), sessionType);
					threadPool.submit(processor);
				} catch (Exception e) {
					LogWriter.l.error("err", e);
					String nameT = "";
					if (treeObj != null) {
						nameT = treeObj.getName();
					}
					publish(new AsyncResponse(ProcessStatus.WARN, Convert.concatObj(Msg.getMessage("system.server.error.system"), " : ", nameT)));
					logExc = e;
				}
			}
			// shutdown refuses new tasks but lets queued processors finish. The loop below checks
			// every 2 seconds whether they have.
			threadPool.shutdown();
			int ic = 0;

			try {
				while (!threadPool.isTerminated()) {
					Thread.sleep(2_000);
					if (isCancelled()) {
						// The empty exception only serves to leave the loop, and an interrupted
						// sleep lands in the same catch. That path publishes the responses
						// collected so far and returns, and finally then forces the pool down.
						throw new Exception("");
					}
					ic++;
				}
			} catch (Exception e) {
				for (AsyncResponse r : responces) {
					publish(r);
				}
				return getInfo();
			}

			// Per-device responses reach the client in one batch, after every processor has
			// finished.
			for (AsyncResponse r : responces) {
				publish(r);
			}
			for(String info : sumInfo) {
				sumInfoSb.append(info);
			}

			// If no device produced any text, the job ends with FATAL_ERROR through the
			// CyberixException handler.
			if (sumInfoSb.length() <= 0) {
				throw new CyberixException(Msg.getMessage("gui.export.error.noData"));
			}

			// save summary info into the log directory
			FileTools.save(Convert.concatObj(logDir, "/", fileName, dateFormat.format(new Date()), ".txt"), sumInfoSb.toString());

			// no errors - creating new .tar.gz
			publish(new AsyncResponse(ProcessStatus.RESPONSE,
					Msg.getMessage("system.file.csv_export.http.response.create_csv_file", msg, tomcatFileName)));
			if (isCancelled()) {
				return getInfo();
			}

			// 7 step
			// exec command
			String runcommand = null;
			try {
				// -C makes tar change into logDir first, so the archive holds the folder's
				// contents at its top level instead of full paths.
				runcommand = Convert.concatObj("tar -czvf ", tomcatFileName, " -C ", logDir, "/ . ");
				LogWriter.file.debug("EMS logs: runcommand = %s", runcommand);
				Process ps = Runtime.getRuntime().exec(runcommand);
				ps.waitFor();
				ps.destroy();
			} catch (InterruptedException inExc) {
				// Rethrown so the outer InterruptedException handler reports CANCELED.
				throw inExc;
			} catch (Exception ex) {
				LogWriter.file.error(Convert.concatObj("EMS logs: exec command error, runcommand: ",
						runcommand), ex);
				throw new CyberixException(null, Msg.getMessage("system.server.error.commanderror"), " : \n", ex);
			}

			// Last step
			// Publish file URL
			File file = new File(tomcatFileName);
			// create URL
			String tomcatUrl = FileTools.createUrlForTarGz(fileName);

			publish(new AsyncResponse(ProcessStatus.RESPONSE, Msg.getMessage("system.file.csv_export.http.response.ok", tomcatUrl) + " (" + file.length() + " bytes)"));
		} catch(CyberixException eex) {
			LogWriter.file.error("EMS logs Error.", eex);
			publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, eex.getMessage(), new Date()));
			logExc = eex;
		} catch (CancellationException inExc) {
			// CancellationException is unchecked, so without this handler it would fall through to
			// the generic catch. Here it gets its own CANCELED_WITH_ERROR status.
			LogWriter.file.debug("EMS logs. process is interrupted with exceptions ", inExc);
			publish(new AsyncResponse(ProcessStatus.CANCELED_WITH_ERROR, ""));
			logExc = inExc;
		} catch (InterruptedException inExc) {
			LogWriter.file.debug("EMS logs. process is interrupted ", inExc);
			publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
			logExc = inExc;
		} catch(Exception e) {
			LogWriter.file.error("EMS logs Error.", e);
			publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, e.getMessage(), new Date()));
			logExc = e;
		} finally {
			// This runs on every exit, including the early cancel returns, so the pool is always
			// stopped and the operation is always recorded.
			cancelProcessing();
			threadPool = null;
			publish(new AsyncResponse(ProcessStatus.FINISHED, "OK", new Date()));
			Collection<LogsInfo> logs = function.getLogs(
					getUser().getNameAndInterface(), getUser().getHost(), "SummaryInfo Group operation", logExc);
			LogsDispatcher.getInstance().publish(logs);
		}
		return getInfo();
	}

	/**
	 * shutdownNow interrupts running processors. The method then waits up to 1 second, followed by
	 * up to 61 one-second polls for termination. Every exception is swallowed so the finally block
	 * can go on to publish FINISHED.
	 */
	private void cancelProcessing() {
		try {
			threadPool.shutdownNow();
			threadPool.awaitTermination(1, TimeUnit.SECONDS);
			int ic = 0;
			do {
				if(threadPool.isTerminated()) {
					break;
				}
				Thread.sleep(1_000);
			} while (++ic <= 60);
		} catch (CancellationException e) {
			// consume cancel
		} catch (Exception e) {
		}
 	}


}
