/*
 * Queues commands for CPEs in the ACS command database and reads back their state, results and
 * read values. Adding inserts rows in state new, and kickDevice asks the device to connect.
 * getCommandInfo, getState, getResult and getParameterValues read a request by its id, and
 * deleteRequestById removes requests together with their values. All access goes through AcsSql on
 * the CMDS pool, except getSqlCurrentDate, which borrows a command connection directly.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;
import org.cyberix.ems.web.common.module.acs.info.command.CommandInfo;
import org.cyberix.ems.web.common.module.acs.info.command.CommandState;
import org.cyberix.ems.web.common.module.acs.info.command.CommandType;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.module.acs.acsclient.AcsSocketManager;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql.Pool;

/**
 * Command queue of the ACS ({@code acscommandq}, read values in {@code acscommandvalues}); the ACS daemon
 * runs the queued commands and sets their state and result. The current time is the time of the ACS command DB.
 */
public final class CpeCommandsQueueStorage {

    /**
     * readCommand reads these columns by name, so their order here can change freely, but the
     * names must match.
     */
    private static final String CMD_SELECT = "SELECT id, hostid, method, descr, flags, pkt_id, state, ctype, owner,"
            + " user_name, time_added, timeout, result FROM acscommandq";

    /**
     * time_added comes from NOW() on the command database, so it uses the same clock that
     * getSqlCurrentDate reads.
     */
    private static final String INSERT = "INSERT INTO acscommandq (hostid, method, descr, flags, pkt_id, state, ctype,"
            + " owner, user_name, time_added, timeout) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, NOW(), ?)";

    private CpeCommandsQueueStorage() {
    }

    private static CommandInfo readCommand(ResultSet rs) throws SQLException {
        CommandInfo cmd = new CommandInfo();
        cmd.setId(rs.getLong("id"));
        cmd.setHostId(rs.getInt("hostid"));
        cmd.setMethod(rs.getString("method"));
        cmd.setCommand(rs.getString("descr"));
        cmd.setFlags(rs.getInt("flags"));
        cmd.setPktId(rs.getInt("pkt_id"));
        // The state column holds the enum ordinal, as addCommand writes it, so reordering
        // CommandState changes the meaning of stored rows; a value outside 0 to length-1 reads as
        // ACSCMD_ERROR.
        int state = rs.getInt("state");
        CommandState[] states = CommandState.values();
        cmd.setState(state >= 0 && state < states.length ? states[state] : CommandState.ACSCMD_ERROR);
        // Type and owner are stored as their own numbers rather than ordinals, and are looked up
        // through getByNumber.
        cmd.setType(CommandType.getByNumber(rs.getInt("ctype")));
        cmd.setOwner(CpeEditorType.getByNumber(rs.getInt("owner")));
        cmd.setUser(rs.getString("user_name"));
        Timestamp added = rs.getTimestamp("time_added");
        // A null time stays null instead of causing a failure.
        cmd.setTimeAdded(added == null ? null : new Date(added.getTime()));
        cmd.setTimeout(rs.getInt("timeout"));
        cmd.setResult(rs.getString("result"));
        return cmd;
    }

    public static long addCommand(CpeItem cpe, String method, String descr, User user, Logger logger) throws CyberixException {
        // Defaults are flags 0 and timeout -1.
        return addCommand(cpe, method, descr, 0, -1, user, logger);
    }

    public static long addCommand(CpeItem cpe, String method, String descr, int flags, long timeout, User user, Logger logger) throws CyberixException {
        // A CPE without an editor type queues its command as gui.
        return addCommand(cpe, method, descr, flags, timeout, user, logger,
                cpe.getEditorType() == null ? CpeEditorType.gui : cpe.getEditorType());
    }

    /** Queues a command for the CPE (new, immediate); answers its request id. */
    public static long addCommand(CpeItem cpe, String method, String descr, int flags, long timeout, User user, Logger logger, CpeEditorType editorType) throws CyberixException {
        // The new row gets packet id 0, state ACSCMD_NEW stored as its ordinal, the immediate
        // type, and the owner number, or 0 when there is no editor type. A null user stores a null
        // user name, and the timeout is narrowed to int. The answer is the generated key, or 0
        // when the driver returns none.
        long id = AcsSql.run(Pool.CMDS, "command add", c -> AcsSql.insert(c, INSERT, cpe.getId(), method, descr, flags, 0,
                CommandState.ACSCMD_NEW.ordinal(), CommandType.ACSCMD_IMMEDIATE.getNumber(),
                editorType == null ? 0 : editorType.getNumber(), user == null ? null : user.getName(), (int) timeout));
        logger.debug("command %d queued for cpe %d: %s", id, cpe.getId(), descr);
        return id;
    }

    /** Queues the commands (each with its host, packet id, type and owner); the ids are set on the items. */
    public static void addCommand(Collection<CommandInfo> commands, long timeout, User user, Logger logger) throws CyberixException {
        AcsSql.run(Pool.CMDS, "commands add", c -> {
            for (CommandInfo cmd : commands) {
                // All commands share one connection. Each uses its own host, method, flags and
                // packet id, falls back to the immediate type and the gui owner when these are
                // null, and prefers its own user over the given one. The generated id is written
                // back to the item.
                cmd.setId(AcsSql.insert(c, INSERT, cmd.getHostId(), cmd.getMethod(), cmd.getCommand(), cmd.getFlags(), cmd.getPktId(),
                        CommandState.ACSCMD_NEW.ordinal(),
                        cmd.getType() == null ? CommandType.ACSCMD_IMMEDIATE.getNumber() : cmd.getType().getNumber(),
                        cmd.getOwner() == null ? CpeEditorType.gui.getNumber() : cmd.getOwner().getNumber(),
                        cmd.getUser() != null ? cmd.getUser() : user == null ? null : user.getName(), (int) timeout));
            }
            return null;
        });
    }

    /** Asks the CPE through the ACS daemon to connect, so that it takes the queued request. */
    public static void kickDevice(CpeItem cpe, String host, int port, long requestId, String user, Logger logger) throws CyberixException {
        logger.debug("kick cpe %d for request %d", cpe.getId(), requestId);
        // requestId is only logged; it is not passed on to the connection request.
        AcsSocketManager.sendCpeConnectionRequest(cpe, host, port, user, logger,
                cpe.getEditorType() == null ? CpeEditorType.gui : cpe.getEditorType());
    }

    /** Parameter values the request read from the CPE. */
    public static Collection<ParamPair> getParameterValues(long requestId) throws CyberixException {
        // Values are keyed by the request id in cmd_id and sorted by name; an unknown id gives an
        // empty collection.
        return AcsSql.query(Pool.CMDS, "command values", "SELECT name, value FROM acscommandvalues WHERE cmd_id = ? ORDER BY name",
                rs -> new ParamPair(rs.getString(1), rs.getString(2)), requestId);
    }

    public static CommandInfo getCommandInfo(long requestId, Logger logger) throws CyberixException {
        List<CommandInfo> list = AcsSql.query(Pool.CMDS, "command", CMD_SELECT + " WHERE id = ?",
                CpeCommandsQueueStorage::readCommand, requestId);
        // A missing request is an error, so getState and getResult throw as well instead of
        // answering null.
        if (list.isEmpty()) {
            throw new CyberixException("ACS request not found: " + requestId);
        }
        return list.get(0);
    }

    public static CommandState getState(long requestId, Logger logger) throws CyberixException {
        return getCommandInfo(requestId, logger).getState();
    }

    /** Commands of the CPE queued since the date (all when it is null), oldest first. */
    public static Collection<CommandInfo> getCommandsInfo(CpeItem cpe, Date startDate, Logger logger) throws CyberixException {
        // startDate is bound twice, once for each placeholder. When it is null, the first test is
        // true and every command of the host is returned; otherwise only commands added at or
        // after it are returned. AcsSql binds the date as a Timestamp.
        List<CommandInfo> list = AcsSql.query(Pool.CMDS, "commands", CMD_SELECT
                + " WHERE hostid = ? AND (? IS NULL OR time_added >= ?) ORDER BY id", CpeCommandsQueueStorage::readCommand,
                cpe.getId(), startDate, startDate);
        for (CommandInfo cmd : list) {
            // The queue has no serial number column, so the serial number is copied from the CPE
            // item onto each command.
            cmd.setCpeSerial(cpe.getSerialNo());
        }
        return list;
    }

    public static String getResult(long requestId, Logger logger) throws CyberixException {
        return getCommandInfo(requestId, logger).getResult();
    }

    public static void deleteRequestById(long requestId, Logger logger) throws CyberixException {
        deleteRequestById(List.of(requestId), logger);
    }

    public static void deleteRequestById(Collection<Long> requestIds, Logger logger) throws CyberixException {
        if (requestIds == null || requestIds.isEmpty()) {
            return;
        }
        // The same id array binds both statements, and places yields one mark per id; for example,
        // three ids give " IN (?, ?, ?)".
        Object[] ids = requestIds.toArray();
        String in = " IN (" + AcsSql.places(requestIds) + ")";
        AcsSql.run(Pool.CMDS, "command delete", c -> {
            // Read values are deleted before their commands on the same connection, so no value
            // rows are left behind under a deleted command id.
            AcsSql.update(c, "DELETE FROM acscommandvalues WHERE cmd_id" + in, ids);
            return AcsSql.update(c, "DELETE FROM acscommandq WHERE id" + in, ids);
        });
    }

    public static Date getSqlCurrentDate(Logger logger) throws CyberixException {
        Connection conn = null;
        try {
            // The time comes from the command database's clock, the same one that sets time_added,
            // so comparisons with stored times are consistent.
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
