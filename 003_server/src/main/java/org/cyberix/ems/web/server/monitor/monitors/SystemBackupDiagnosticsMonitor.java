/*
 * Runs three redundancy checks in a fixed order: DHCP failover, PCRF cluster and RADIUS. Each runs
 * through runCheck, so a runtime failure in one is reported and the next still runs. The checkers
 * are static and shared, so their last reports outlive a run; after the checks they supply the
 * counts summarized in the MonitorReport. getHostIpMap is a separate static helper that maps a
 * check script's exit codes to host addresses by scanning its variable assignments.
 */
package org.cyberix.ems.web.server.monitor.monitors;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.monitor.backupcheck.GlobalBackupStateChecker;
import org.cyberix.ems.web.server.monitor.backupcheck.NodeBackupStateChecker;
import org.cyberix.ems.web.server.monitor.backupcheck.dhcp.DhcpFailoverStateAnalyzer;
import org.cyberix.ems.web.server.monitor.backupcheck.dhcp.DhcpFailoverStateRetriever;
import org.cyberix.ems.web.server.monitor.backupcheck.pcrf.PcrfClusterStateAnalyzer;
import org.cyberix.ems.web.server.monitor.backupcheck.pcrf.PcrfClusterStateRetriever;
import org.cyberix.ems.web.server.monitor.backupcheck.radius.RadiusStatusChecker;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;
import org.quartz.JobDataMap;

/**
 * Checks the redundancy of the system services: DHCP failover of the DHCP servers, the PCRF
 * cluster and the RADIUS servers. Each checker keeps its last reports (read by the GUI commanders)
 * and raises or clears its alert when the state changes.
 */
public class SystemBackupDiagnosticsMonitor extends Monitor {

    /** DHCP failover state per DHCP server of the tree. */
    public static final NodeBackupStateChecker<?, ?> dhcpChecker = new NodeBackupStateChecker<>(
            new DhcpFailoverStateRetriever(), new DhcpFailoverStateAnalyzer(),
            EmsSystemOids.emsDhcpFailoverError, EmsSystemOids.emsDhcpFailoverOk);

    /** State of the PCRF cluster. */
    public static final GlobalBackupStateChecker<?, ?> pcrfChecker = new GlobalBackupStateChecker<>(
            new PcrfClusterStateRetriever(), new PcrfClusterStateAnalyzer(),
            EmsSystemOids.emsPcrfClusterError, EmsSystemOids.emsPcrfClusterOk);

    /** Status of the local and remote RADIUS servers. */
    public static final RadiusStatusChecker radiusChecker = new RadiusStatusChecker();

    /** An assignment of an address in a shell script, e.g. {@code HOST2="10.0.0.2"}. */
    private static final Pattern HOST_ASSIGNMENT = Pattern.compile(
            "^\\s*(?:export\\s+)?([A-Za-z_][A-Za-z_]*?)(\\d*)\\s*=\\s*[\"']?([0-9]{1,3}(?:\\.[0-9]{1,3}){3}|[0-9A-Fa-f]*:[0-9A-Fa-f:]+)[\"']?\\s*(?:#.*)?$");

    @Override
    protected void process(JobDataMap triggerDataMap, MonitorInfo monitorInfo, MonitorReport report)
            throws CyberixException {
        runCheck("DHCP failover", dhcpChecker::checkBackupState, report);
        // An interrupt between checks ends the run with a CyberixException that execute records as
        // an error, and the summary lines below are skipped.
        checkInterrupt();
        runCheck("PCRF cluster", pcrfChecker::checkBackupState, report);
        checkInterrupt();
        runCheck("RADIUS", radiusChecker::checkBackupState, report);
        report.addMsg("DHCP servers checked: " + dhcpChecker.getLastReports().size());
        Object pcrf = pcrfChecker.getLastReport();
        if (pcrf != null) {
            report.addMsg("PCRF: " + pcrf);
        }
        report.addMsg("RADIUS servers checked: " + radiusChecker.getLastReports().size());
    }

    /**
     * Only RuntimeException is caught; the failure is logged with its stack and noted in the
     * report, but the run is not marked as failed.
     */
    private void runCheck(String name, Runnable check, MonitorReport report) {
        try {
            check.run();
            report.addMsg(name + " check done");
        } catch (RuntimeException e) {
            getLogger().error("%s check failed", name, e);
            report.addMsg(name + " check failed: " + e.getMessage());
        }
    }

    /**
     * Host addresses named in a check script, keyed by the exit code that the script returns
     * when that host fails: variables with a number suffix ({@code HOST2=...}) take that number,
     * the others are numbered 1, 2, ... in file order. Empty when the script cannot be read.
     */
    public static Map<Integer, String> getHostIpMap(Logger logger, String scriptPath) {
        // A TreeMap keeps the codes sorted, so callers walk the hosts in exit-code order.
        Map<Integer, String> result = new TreeMap<>();
        Path path = Paths.get(scriptPath);
        List<String> lines;
        try {
            // The whole script is read as UTF-8; an unreadable file logs a warning and yields an
            // empty map.
            lines = Files.readAllLines(path, StandardCharsets.UTF_8);
        } catch (IOException e) {
            logger.warn("Cannot read script %s: %s", scriptPath, e.getMessage());
            return result;
        }
        // Keeps file order and only the first address of each unnumbered variable name.
        Map<String, String> unnumbered = new LinkedHashMap<>();
        for (String line : lines) {
            Matcher m = HOST_ASSIGNMENT.matcher(line);
            if (!m.matches()) {
                continue;
            }
            String suffix = m.group(2);
            String ip = m.group(3);
            if (!suffix.isEmpty()) {
                // The first assignment to a code wins; later ones with the same number are
                // ignored.
                result.putIfAbsent(Integer.parseInt(suffix), ip);
            } else {
                unnumbered.putIfAbsent(m.group(1), ip);
            }
        }
        // Unnumbered names are used only when no numbered one was found: MASTER=a and SLAVE=b give
        // {1=a, 2=b}, but with HOST2=c also present the result is just {2=c}.
        if (result.isEmpty()) {
            int i = 1;
            for (String ip : unnumbered.values()) {
                result.put(i++, ip);
            }
        }
        logger.debug("Hosts of %s: %s", scriptPath, result);
        return result;
    }
}
