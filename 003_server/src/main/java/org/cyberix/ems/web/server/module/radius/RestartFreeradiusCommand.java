/*
 * Restarts the FreeRADIUS service, locally or on a remote host, as a ServiceCommand. It supplies
 * what its base class needs: the PID of the running RADIUS process and the SNMP alert describing
 * the restart result. The local constructor builds a LocalService restart, and the remote one a
 * RemoteService with the host's login, port, host id and timeout. RadiusRestarter submits these
 * commands to its pool.
 */
package org.cyberix.ems.web.server.module.radius;

import java.io.File;
import java.util.Date;
import java.util.Optional;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.module.system.service.LocalService;
import org.cyberix.ems.web.common.module.system.service.RemoteService;
import org.cyberix.ems.web.common.module.system.service.ServiceErrorCode;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.DBPar;
import org.cyberix.ems.web.server.module.system.ServiceCommand;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;
import org.cyberix.ems.web.server.tools.Execute;

public class RestartFreeradiusCommand extends ServiceCommand
{

    /** Local freeradius restart constructor */
    public RestartFreeradiusCommand(Logger log)
    {
        super(log, new LocalService(RadiusStorage.getRadiusServiceName(), "restart"));
    }

    /** Remote freeradius restart constructor */
    public RestartFreeradiusCommand(Logger log, DBPar remoteRadius, int timeout)
    {
        super(log, new RemoteService(remoteRadius.getDbURL(), remoteRadius.getUser(),
                remoteRadius.getPassword(), RadiusStorage.getRadiusServiceName(),
                "restart", timeout, remoteRadius.getHostId(), remoteRadius.getPort()));
    }

    /**
     * Reads the PID file with cat, through the expect script when remote is set or with sh when
     * only local is set. It returns -1 when neither is set, when the command exits non-zero, or
     * when no numeric line is found.
     */
    @Override
    public int getProcessPid()
    {
        int result = -1;

        String command = "cat /var/run/cyberix-radius/cyberix-radius.pid";
        // Only the first 39 characters are used to spot the echoed command. The 42-character
        // command here becomes the prefix ending at "cyberix-radius.".
        String searchcmd = command.length() > 39 ? command.substring(0, 39) : command;
        String[] args;
        if (remote != null)
        {
            args = new String[]{"/usr/bin/expect", "/usr/lib/cyberix-ems/scripts/remote-command.sh",
                    remote.getHost(), String.valueOf(remote.getPort()), remote.getLogin(), remote.getPassword(),
                    command, String.valueOf(remote.getExpectTimeout())};
        }
        else
        {
            if (local == null)
                return result;
            args = new String[]{"sh", "-c", command};
        }
        StringBuilder builder = new StringBuilder();
        int rez = Execute.executeRuntime(new File("/usr/lib/cyberix-ems/scripts"),
                LogWriter.db, builder, "RestartFreeradius.getProcessPid", args);
        if (rez != 0)
            return result;

        String[] splt = builder.toString().split("\n");
        if (splt == null || splt.length == 0)
            return result;

        // Remote output mixes the echoed command and warnings with the result, so lines are
        // scanned from the end. The first line that contains neither and parses as an integer is
        // the PID, and index 0 is never examined.
        if (remote != null)
        {
            // Search from the last line for a numeric one, skipping echoed command and SU warnings
            for (int i = splt.length - 1; i > 0; i--)
            {
                try
                {
                    if (!splt[i].contains(searchcmd) && !splt[i].contains("Without SU rights"))
                    {
                        result = Integer.parseInt(splt[i].trim());
                        break;
                    }
                }
                catch (NumberFormatException ne)
                {
                }
            }
            return result;
        }
        if (local == null)
            return result;

        try
        {
            // Locally only the first output line is parsed; a non-numeric line leaves the result
            // at -1.
            result = Integer.parseInt(splt[0].trim());
            return result;
        }
        catch (NumberFormatException e)
        {
        }

        return result;
    }

    /**
     * Builds a monitor alert for the restart outcome: SUCCESS gives the OK subcode and OID with
     * alarm flag 0, and any other code gives the error subcode and OID with alarm flag 1.
     */
    @Override
    public SnmpAlert createAlert(ServiceErrorCode code, final long processTime, Date createDate)
    {
        final SnmpAlert alert = new SnmpAlert();
        alert.setBirthday(createDate);
        alert.setCreateDate(createDate);

        int lcHostId = 1;
        if (remote == null)
        {
            Optional<DBPar> o = RadiusStorage.getRemoteRadiusList().stream()
                    .filter(r -> "127.0.0.1".equals(r.getDbURL()))
                    .findFirst();
            if (o.isPresent())
                lcHostId = o.get().getHostId();
        }

        alert.setSourceIp(remote != null ? remote.getHost() : "127.0.0.1");
        alert.setSourceName(RadiusRestarter.class.getSimpleName());
        alert.setSourceType("RADIUS");
        alert.setSourceId(remote != null ? remote.getHostId() : lcHostId);
        alert.setAlertType(AlertType.MONITOR);
        alert.setCode("alert");
        alert.setMeanParam1(false);
        // Message parameter 1 is 2 for a remote restart and 1 for a local one; parameter 3 is
        // processTime cast to int.
        alert.setMessageParam1(remote != null ? 2 : 1);
        alert.setMeanParam2(false);
        alert.setMessageParam2(code.getNumber());
        alert.setMeanParam3(false);
        alert.setMessageParam3((int) processTime);
        alert.setMeanParamText(true);
        alert.setParamText(remote != null ? remote.getHost() : "127.0.0.1");

        alert.setMessageDescription(remote != null ? remote.getHost() : "127.0.0.1");
        alert.setAlarmFlag(code != ServiceErrorCode.SUCCESS ? 1 : 0);
        alert.setSubcode(
                code != ServiceErrorCode.SUCCESS ? "FREERADIUS_RESTART_ERROR" : "FREERADIUS_RESTART_OK");
        alert.setMessageOID(code != ServiceErrorCode.SUCCESS ? EmsSystemOids.emsRadiusRestartError.toString()
                : EmsSystemOids.emsRadiusRestartOk.toString());
        alert.setMessage(code.getDescr());
        alert.setStoreToDB(true);
        alert.setAdditionalTrapRuleProcess(true);

        return alert;
    }

}
