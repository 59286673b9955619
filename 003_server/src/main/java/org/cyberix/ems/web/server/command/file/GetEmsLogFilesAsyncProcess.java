/*
 * Background job that packs the module log directory and the portal log directory into a
 * timestamped tar.gz in the web files directory, then publishes a download URL. doInBackground
 * runs its steps in order: check the web files directory, prune old ems_logs_ archives through
 * checkFiles, and run the optional extra commands from the system config. Each command's output is
 * saved as a .txt in the log directory, so it ends up inside the archive that tar builds next.
 * Progress and errors reach the client as AsyncResponse messages, and a FINISHED message is
 * published at the end.
 */
package org.cyberix.ems.web.server.command.file;

import org.cyberix.ems.web.server.Par;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.ModulesLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.Module;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.tools.FileTools;

public class GetEmsLogFilesAsyncProcess extends FileAsyncProcess<String, Function> {

	public GetEmsLogFilesAsyncProcess(User user, String sessionId, String processName, Function function) {
		super(user, sessionId, processName, function);
		setStepSize(6);
	}

	@Override
	public void processResp(String object) {}

	/**
	 * Reads the extra command list from the system config, with commands separated by ';'. Any
	 * failure is logged and returns null, which processCommands treats as no commands.
	 */
	private String getCommands() {
		String result = null;
		try {
			Module module = Server.getInstance().getModule("system");
			SystemConfig systemConfig = (SystemConfig)module.getConfig();
			result = systemConfig.getLogServerCommands();
		} catch (Exception e) {
			LogWriter.file.error("EMS logs: getCommands error", e);
		}
		return result;
	}

	@Override
	protected ProcessInfo doInBackground() throws Exception {

		try {
			setStatus(ProcessStatus.WORKED);
			// Define Server Variables
			String tomcatDir;
			String logDir = Par.MODULE_LOG_DIR;
			tomcatDir = getWebFilesRoot();
			// First step
			// Check location directory
			File locDir = new File(tomcatDir);
			// The directory must already exist at this point, so the folder-creation branch inside
			// checkFiles is never reached for this job.
			if (!locDir.exists() || !locDir.isDirectory()) {
				throw new MessageException(ModulesLanguageLabel.INVALID_TOMCAT_DIR_F.getNameFormat(tomcatDir));
			}

			// Second step
			// Send information
			publish(new AsyncResponse(ProcessStatus.RESPONSE, Msg.getMessage("system.file.csv_export.http.response.clear_tomcat_dir", tomcatDir)));

			// Third step
			// Check files
			String msg = checkFiles(tomcatDir, "\\S*ems_logs_\\d*.tar.gz$");
			// Cancellation is checked only between steps. Returning here still runs the finally
			// block, so FINISHED is still published.
			if (isCancelled()) {
				return getInfo();
			}

			// Fourth step
			// File names
			String fileName = Convert.concatObj("ems_logs_", System.currentTimeMillis());
			String tomcatFileName = Convert.concatObj(tomcatDir, File.separator, fileName, ".tar.gz");

			// 5 step - execute additional commands
			publish(new AsyncResponse(ProcessStatus.RESPONSE, Msg.getMessage("system.file.async_panel.get_ems_logs.step.cmds")));
			// cmdResp[0] holds the command count, or null when no commands are configured.
			// cmdResp[1] holds the collected per-command errors and is empty when every command
			// exited with 0.
			String[] cmdResp = processCommands(getCommands(), logDir);
			if(cmdResp[0] == null) {
				publish(new AsyncResponse(ProcessStatus.RESPONSE, "Additional commands is absent."));
			} else if(cmdResp[1].isEmpty()) {
				publish(new AsyncResponse(ProcessStatus.RESPONSE, "Successfull exec " + cmdResp[0] + " commands."));
			} else {
				publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, "Exec " + cmdResp[0] + " commands. Errors: " + cmdResp[1]));
			}

			// Sixth step
			// Preparation to exec command
			publish(new AsyncResponse(ProcessStatus.RESPONSE,
					Msg.getMessage("system.file.csv_export.http.response.create_csv_file", msg, tomcatFileName)));
			if (isCancelled()) {
				return getInfo();
			}

			// 7 step
			// exec command
			String runcommand = null;
			try {
				// exec splits this string on whitespace, so "logDir/" and the portal log path
				// reach tar as two separate arguments. logDir already contains the .txt outputs
				// written in step 5.
				runcommand = Convert.concatObj("tar -zcvf ", tomcatFileName, ' ', logDir, "/ /var/log/cyberix-portal/");
				LogWriter.file.debug("EMS logs: runcommand = %s", runcommand);
				Process ps = Runtime.getRuntime().exec(runcommand);
				// tar's verbose listing is read and discarded so tar cannot stall on a full pipe.
				try (InputStream psOut = ps.getInputStream()) {
					byte[] buf = new byte[8192];
					while (psOut.read(buf) != -1) {
						// discard
					}
				}
				ps.waitFor();
				ps.destroy();
			} catch (InterruptedException inExc) {
				// The interruption is rethrown unchanged so the outer handler publishes CANCELED
				// rather than wrapping it as a command error.
				throw inExc;
			} catch (Exception ex) {
				LogWriter.file.error(Convert.concatObj("EMS logs: exec command error, runcommand: ",
						runcommand), ex);
				// Any other failure is wrapped in a CyberixException, which the outer catch turns
				// into FATAL_ERROR with the exception's message.
				throw new CyberixException(null, Msg.getMessage("system.server.error.commanderror"), " : \n", ex);
			}

			// Last step
			// Publish file URL
			File file = new File(tomcatFileName);
			// create URL
			String tomcatUrl = FileTools.createUrlForTarGz(fileName);

			// The size comes from File.length(), which is 0 if tar left no file at that path.
			publish(new AsyncResponse(ProcessStatus.RESPONSE, Msg.getMessage("system.file.csv_export.http.response.ok", tomcatUrl) + " (" + file.length() + " bytes)"));
		} catch (InterruptedException inExc) {
			LogWriter.file.debug("EMS logs. process is interrupted ", inExc);
			publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
		} catch(Exception e) {
			LogWriter.file.error("EMS logs Error.", e);
			publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, e.getMessage(), new Date()));
		} finally {
			// FINISHED follows every outcome: success, cancellation, fatal error and the early
			// cancel returns.
			publish(new AsyncResponse(ProcessStatus.FINISHED, "OK", new Date()));
		}
		return getInfo();
	}

	/**
	 * Each piece runs in turn and all errors go into one buffer. For example, "df -h;uptime" gives
	 * ["2", ""] when both commands exit 0. A null or empty list gives [null, null].
	 */
	private String[] processCommands(String commands, String logDir) {
		String[] result = new String[2];
		StringBuilder errMsg = new StringBuilder(128);
		if(commands != null && !commands.isEmpty()) {
			String[] cmds = commands.split(";");
			for (String cmd : cmds) {
				LogWriter.file.debug("--- log-files CMD = %s", cmd);
				processCmd_6(cmd, logDir, errMsg);
			}
			// The count includes commands that failed, so it is the number attempted, not the
			// number that succeeded.
			result[0] = Integer.toString(cmds.length);
			result[1] = errMsg.toString();
		} else {
			result[0] = null;
		}
		return result;
	}
	
	/**
	 * Runs one command without a shell, split on single spaces into arguments, so pipes or
	 * redirection are passed to the program as literal arguments. A nonzero exit code or any
	 * exception adds a line to errMsg and does not stop the job.
	 */
	private void processCmd_6(String cmd, String logDir, StringBuilder errMsg) {
		try {
			ProcessBuilder builder;
			if(cmd.contains(" ")) {
				String[] cmdList = cmd.split(" ");
				builder = new ProcessBuilder(cmdList);
			} else {
				builder = new ProcessBuilder(cmd);
			}
			// With stderr merged into stdout, reading the one stream to its end before waitFor
			// drains all of the child's output.
			builder.redirectErrorStream(true);
			Process process = builder.start();
			
			String fileName = createProcessFileName(cmd, logDir);
			
			try(FileOutputStream fileOutputStream = new FileOutputStream(fileName);
					InputStream inputStream = process.getInputStream();
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
				
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					// Each line is written in the platform default charset and ended with '\n',
					// whatever line ending the command used.
					fileOutputStream.write(line.getBytes());
					fileOutputStream.write('\n');
				}
			}
			
			int code = process.waitFor();
			if(code != 0) {
				errMsg.append("Error for '");
				errMsg.append(cmd);
				errMsg.append("': ");
				errMsg.append('\n');
			}
        } catch (Exception ex) {
			LogWriter.file.error(Convert.concatObj("EMS logs: exec command error, command: ",
					cmd), ex);
			errMsg.append("Error for cmd:");
			errMsg.append(cmd);
			errMsg.append(" : ");
			errMsg.append(ex);
			errMsg.append('\n');
        }
	}
	
	/**
	 * Turns the command into a file name by replacing spaces, pipes and both kinds of slash with
	 * '_'. For example, "ls -l /var/log" becomes logDir + "/ls_-l__var_log.txt".
	 */
	private String createProcessFileName(String cmd, String logDir) {
		String fileName = cmd.replace(' ', '_');	
		fileName = fileName.replace('|', '_');
		fileName = fileName.replace('/', '_');
		fileName = fileName.replace('\\', '_');
		fileName = Convert.concatObj(logDir, '/', fileName, ".txt");
		return fileName;
	}

}
