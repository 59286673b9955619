package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.CpeTreeParamInfo;
import org.cyberix.ems.web.common.module.acs.info.FirmwareInfo;
import org.cyberix.ems.web.common.module.acs.info.JournalInfo;
import org.cyberix.ems.web.common.module.acs.info.command.CommandInfo;
import org.cyberix.ems.web.common.module.acs.info.command.CommandState;
import org.cyberix.ems.web.common.module.acs.info.options.HwcOptionInfo;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.items.DataModelFullParamInfo;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.common.module.acs.obj.CpeUserOption;
import org.cyberix.ems.web.common.obj.ChangedParam;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.server.db.ConnectionsDB;

/**
 * Command queue of the ACS ({@code acscommandq}); the current time is the time of the ACS command DB. The tables belong to the external ACS server, whose layout the server does not describe: the operations answer {@link NotImplementedException}.
 */
@SuppressWarnings("unused")
public final class CpeCommandsQueueStorage {

    private CpeCommandsQueueStorage() {
    }

    private static NotImplementedException external(String operation) {
        return new NotImplementedException(null, new Object[]{"ACS database: " + operation});
    }

    public static long addCommand(CpeItem cpe, String method, String descr, User user, Logger logger) throws CyberixException {
        throw external("addCommand");
    }

    public static long addCommand(CpeItem cpe, String method, String descr, int flags, long timeout, User user, Logger logger) throws CyberixException {
        throw external("addCommand");
    }

    public static long addCommand(CpeItem cpe, String method, String descr, int flags, long timeout, User user, Logger logger, CpeEditorType editorType) throws CyberixException {
        throw external("addCommand");
    }

    public static void addCommand(Collection<CommandInfo> commands, long timeout, User user, Logger logger) throws CyberixException {
        throw external("addCommand");
    }

    public static void kickDevice(CpeItem cpe, String host, int port, long requestId, String user, Logger logger) throws CyberixException {
        throw external("kickDevice");
    }

    public static Collection<ParamPair> getParameterValues(long requestId) throws CyberixException {
        throw external("getParameterValues");
    }

    public static CommandInfo getCommandInfo(long requestId, Logger logger) throws CyberixException {
        throw external("getCommandInfo");
    }

    public static CommandState getState(long requestId, Logger logger) throws CyberixException {
        throw external("getState");
    }

    public static Collection<CommandInfo> getCommandsInfo(CpeItem cpe, Date startDate, Logger logger) throws CyberixException {
        throw external("getCommandsInfo");
    }

    public static String getResult(long requestId, Logger logger) throws CyberixException {
        throw external("getResult");
    }

    public static void deleteRequestById(long requestId, Logger logger) throws CyberixException {
        throw external("deleteRequestById");
    }

    public static void deleteRequestById(Collection<Long> requestIds, Logger logger) throws CyberixException {
        throw external("deleteRequestById");
    }

    public static Date getSqlCurrentDate(Logger logger) throws CyberixException {
        Connection conn = null;
        try {
            conn = ConnectionsDB.getInstance().getConnectionCmds();
            try (PreparedStatement ps = conn.prepareStatement("SELECT NOW()"); ResultSet rs = ps.executeQuery()) {
                rs.next();
                return new Date(rs.getTimestamp(1).getTime());
            }
        } catch (SQLException e) {
            throw new CyberixException(e, "ACS command DB time: ", e.getMessage());
        } finally {
            ConnectionsDB.getInstance().returnConnectionCmds(conn);
        }
    }
}
