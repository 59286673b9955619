/*
 * Holds mutable, process-wide ACS settings as public static fields: socket timeout, test and
 * database-init flags, config and log paths, start time, ACS host and port. AcsServerModule.start
 * overwrites useRepairTable from the loaded config.
 */
package org.cyberix.ems.web.server.module.acs;

public class AcsPar
{
    public static final int DT_SOCKET_TIMEOUT   = 10000;

    public static boolean TEST = false;
    public static boolean AcsDbInit = false;

    /**
     * Имя домашнего каталога ACS.
     */
    public static String MODULE_HOME = ".";
    public static String CONFIG_FILE_NAME = "/WEB-INF/conf/nbi-acs.cfg";
    public static String LOG_CONFIG_FILE_NAME = "/WEB-INF/conf/log4j-acs.cfg";
    public static String loggerPropertiesFile = "/var/lib/tomcat6/webapps/axis2/WEB-INF/conf/log4j-acs.cfg";
    public static String loggerDirectory = "/var/log/axis2";
    /**
     * Set when the class is first loaded, so it records class initialization time rather than
     * module start.
     */
    public static long startTime = System.currentTimeMillis();

    public static String AcsHost = "127.0.0.1"; // по умолчанию localhost
    public static int AcsPort = 9594;
    public static boolean useRepairTable = true;
}
