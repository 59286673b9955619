/*
 * Base class for background jobs that put an archive in the web files directory. Subclasses call
 * getWebFilesRoot to read that directory from the system module's config, then call checkFiles to
 * prune the directory before writing a new file. checkFiles creates the directory if it is missing
 * and deletes matching files older than a day. It returns a localized report, which it also writes
 * to the file log.
 */
package org.cyberix.ems.web.server.command.file;

import java.io.File;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.file.RegexpFileFilter;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.Module;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.tools.FileTools;

public abstract class FileAsyncProcess<R, F> extends CyberixAsyncProcess<R, F> {

	public FileAsyncProcess(User user, String sessionId, String processName, F function) {
		super(user, sessionId, processName, function);
	}

	/**
	 * The report is built up piece by piece, and a newline goes in only when text already precedes
	 * it. A MessageException is thrown if the directory cannot be created or the path is not a
	 * directory. Only files whose names match regex are looked at.
	 */
	protected String checkFiles(String tomcatEmsFilesDir, String regex) throws CyberixException {
		StringBuilder result = new StringBuilder(128);
		File tomcat = new File(tomcatEmsFilesDir);

		if (!tomcat.exists()) {
			if (!FileTools.createFolder(tomcat)) {
				throw new MessageException(Msg.getMessage("system.file.csv_export.http.check_tomcat_dir.create_dir.error", tomcatEmsFilesDir));
			}
			tomcat = new File(tomcatEmsFilesDir);
			result.append(Msg.getMessage("system.file.csv_export.http.check_tomcat_dir.create_dir", tomcatEmsFilesDir));
		}

		if (!tomcat.isDirectory()) {
			throw new MessageException(Msg.getMessage("system.file.csv_export.http.check_tomcat_dir.none_dir", tomcatEmsFilesDir));
		}

		File[] files = tomcat.listFiles(new RegexpFileFilter(regex));
		// listFiles gives null on an I/O error, so both null and an empty match are reported the
		// same way, as an empty directory.
		if(files == null || files.length == 0) {
			if(result.length() > 0) {
				result.append('\n');
			}
			result.append(Msg.getMessage("system.file.csv_export.http.check_tomcat_dir.empty"));
		} else {
			long fileTime;
			int ic = 0, oldFiles = 0;
			long fileSize = 0, oldFileSize = 0;
			long currentTime = System.currentTimeMillis();
			if(result.length() > 0) {
				result.append('\n');
			}
			result.append(Msg.getMessage("system.file.csv_export.http.check_tomcat_dir.delete_files"));
			for (File file : files) {
				fileTime = file.lastModified();
				// 86400000 ms is 24 hours, so a file last modified 25 hours ago is deleted and one
				// modified 3 hours ago is kept and counted among the others. The size is read
				// before deleting, because length() of a missing file returns 0.
				if (currentTime - fileTime > 86400000L) {
					fileSize += file.length();
					boolean ok = FileTools.deleteFile(file, LogWriter.file);
					result.append("\n - ");
					result.append(file.getName());
					result.append("\t : ");
					result.append(ok);
					ic++;
				} else {
					oldFiles++;
					oldFileSize += file.length();
				}
			}

			if (ic > 0) {
				result.append('\n');
				// Sizes are shown in units of 1000 bytes, rounded down but never below 1. For
				// example, 500 bytes shows as 1 and 2500 bytes shows as 2.
				long kbSize = fileSize / 1000L;
				kbSize = (kbSize == 0) ? 1 : kbSize;
				result.append(Msg.getMessage("system.file.csv_export.http.check_tomcat_dir.report.delete", ic, kbSize));
			} else {
				result.append('\n');
				result.append(Msg.getMessage("system.file.csv_export.http.check_tomcat_dir.report.none_delete"));
			}
			if (oldFiles > 0) {
				long kbSize = oldFileSize / 1000L;
				kbSize = (kbSize == 0) ? 1 : kbSize;
				result.append('\n');
				result.append(Msg.getMessage("system.file.csv_export.http.check_tomcat_dir.report.others", oldFiles, kbSize));
			}
		}
		if(result.length() == 0) {
			result.append(Msg.getMessage("system.file.csv_export.http.check_tomcat_dir.none"));
		}
		LogWriter.file.info(result);
		return result.toString();
	}

	/* return the web files directory from the system module config */
	protected String getWebFilesRoot() throws CyberixException {
		Module module = Server.getInstance().getModule("system");
		// The system module's config is cast to SystemConfig, so a config of any other type throws
		// ClassCastException here.
		SystemConfig systemConfig = (SystemConfig)module.getConfig();
		String webFilesDir = systemConfig.getWebFilesDir();
		return webFilesDir;
	}

}
