/*
 * Manages per-user client certificates by running one external shell script in different modes,
 * and builds a download link for a user's generated certificate archive. Each script-running
 * method first checks that the script directory and script file exist and returns quietly if
 * either is missing. Otherwise it assembles an argument list and hands it to executeCommand, which
 * runs the script synchronously and turns any failure into a CyberixException.
 */
package org.cyberix.ems.web.server.module.radius;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.RadiusLanguageLabel;
import org.cyberix.ems.web.common.module.radius.RadiusAttributesObj;
import org.cyberix.ems.web.common.module.radius.RadiusUserItem;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.tools.DomainUtils;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.SystemServerModule;

/**
 * Менеджер сертификатов пользователей.
 *
 */
public class UserCertificateManager {
	// ------------------------------ FIELDS ------------------------------

	public static final String SOFTWLC_NBI_CERTS_DIR = "/var/lib/cyberix-radius-nbi/certificates";
	public static final String TOMCAT_CERTS_DIR = "cyberix-radius-nbi" + "/certificates";
	private static final String SCRIPTS_DIR = "/usr/lib/cyberix-radius-nbi/";
	private static final String CERTIFICATES_SCRIPT = SCRIPTS_DIR + "sign_cert.sh";

	// ----------------------------- INTERFACES -----------------------------

	/**
	 * @param user User
	 * @return Ссылка на сертификат для отправки клиенту,
	 * null, если ссылка недоступна.
	 */
	public static String getCertificateTomcatLink(RadiusUserItem user) {
		SystemServerModule systemModule = (SystemServerModule) Server.getInstance().getModule("system");
		SystemConfig config = systemModule.getConfig();
		// The same relative path is used for the file check and the URL: with a domain path P and
		// user name u it is P/u.zip, checked under SOFTWLC_NBI_CERTS_DIR and linked under
		// TOMCAT_CERTS_DIR.
		String path = DomainUtils.getPathFromDomain(user.getDomain()) + "/" + user.getName() + ".zip";
		File f = new File(SOFTWLC_NBI_CERTS_DIR + "/" + path);
		if (f.exists()) {
			return config.getTomcatUrl() + "/" + TOMCAT_CERTS_DIR + "/" + path;
		} else {
			return null;
		}
	}

	/**
	 * Генерация нового сертификата.
	 */
	public static void generateCertificate(RadiusUserItem user, int period) throws CyberixException {
		// Missing scripts make this a silent no-op, so callers cannot tell that no certificate was
		// produced.
		if (!areScriptsAvailable()) return;

		int maxPeriod = 3650;

		// The limit is inclusive: 3650 proceeds, 3651 throws a MessageException formatted with the
		// limit.
		if (period > maxPeriod) {
			throw new MessageException(RadiusLanguageLabel.ILLEGAL_CERTIFICATE_PERIOD.getNameFormat(maxPeriod));
		}

		List<String> commandLine = new ArrayList<String>();
		// Each flag and value is a separate array element, so a value with spaces reaches the
		// script as one argument without shell splitting; the key comes from the user's
		// Cleartext-Password item.
		Collections.addAll(
			commandLine,
			CERTIFICATES_SCRIPT,
			"-m", "client_cert",
			"-n", user.getName(),
			"-d", user.getDomain(),
			"-p", Integer.toString(period),
			"-k", user.getSingleItem("Cleartext-Password").getValue()
		);

		executeCommand(commandLine);
	}

	/**
	 * Удаляет сертификат, если он существует.
	 */
	public static void removeCertificate(RadiusAttributesObj user) throws CyberixException {
		if (!areScriptsAvailable()) return;

		List<String> commandLine = new ArrayList<String>();
		Collections.addAll(
			commandLine,
			CERTIFICATES_SCRIPT,
			"-m", "client_remove",
			"-n", user.getName(),
			"-d", user.getDomain()
		);

		executeCommand(commandLine);
	}

	/**
	 * Генерация списка CRL.
	 */
	public static void updateCrl() throws CyberixException {
		if (!areScriptsAvailable()) return;

		List<String> commandLine = new ArrayList<String>();
		Collections.addAll(
			commandLine,
			CERTIFICATES_SCRIPT,
			"-m", "regen_crl"
		);

		executeCommand(commandLine);
	}

	// -------------------------- STATIC METHODS --------------------------

	/**
	 * Проверка наличия скриптов генерации сертификатов.
	 */
	private static boolean areScriptsAvailable() {
		// Both the directory and the script file must exist; either one missing makes every script
		// method return without running anything.
		return new File(SCRIPTS_DIR).exists() && new File(CERTIFICATES_SCRIPT).exists();
	}

	/**
	 * Запуск внешней команды с проверкой результата выполнения.
	 */
	private static void executeCommand(List<String> commandLine)  throws CyberixException {
		String[] cmds = new String[commandLine.size()];
		commandLine.toArray(cmds);

		try {
			Process process = Runtime.getRuntime().exec(cmds);
			// waitFor blocks the calling thread until the script exits, so each public method
			// returns only after the script has finished.
			int exitCode = process.waitFor();

			if (exitCode != 0) {
				throw new CyberixException(cmds[0] + " exited with code " + exitCode);
			}
		} catch (Exception e) {
			// Every failure, including the non-zero exit above and an interrupted wait, ends up
			// rewrapped here as a new CyberixException.
			throw new CyberixException("Error while executing " + cmds[0] + ": " + e);
		}
	}
}
