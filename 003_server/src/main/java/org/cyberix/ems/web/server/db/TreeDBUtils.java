/*
 * Static tree-DB helpers: a hex SHA-256 of text, a row count delegated to CyberixStorage, and
 * removal of objects together with everything beneath them. deleteAllObjects first walks
 * CYBERIX_MAIN_TREE breadth-first over pid links, starting from the given ids. It then deletes the
 * properties and rows of every id it reached in one transaction. On success it raises
 * CPar.localEmsTreeObjectChangesCount by the number of objects removed.
 */
package org.cyberix.ems.web.server.db;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Helpers of the tree DB: password hashes, counts, and deleting objects with their subtrees.
 */
public final class TreeDBUtils {

    private TreeDBUtils() {
    }

    /** SHA-256 of the UTF-8 text as lower-case hex (the stored form of the user passwords). */
    public static String makeHash(String text) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // A null text is hashed as the empty string.
        byte[] digest = md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // b & 0xFF turns the byte into 0..255, so -1 prints as "ff". The 32 digest bytes give
            // 64 hex characters.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /** Count of the rows (countFilter, e.g. "*" or "distinct(ID)") that pass the filter. */
    public static int getRowCount(String sqlFilter, String tables, String countFilter) throws CyberixException {
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection(); Statement st = conn.createStatement()) {
            // A null filter is passed on as empty text. The filter and table names are SQL text,
            // not bound values.
            return CyberixStorage.getRowCount(sqlFilter == null ? "" : sqlFilter, tables, st, countFilter);
        } catch (SQLException e) {
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        }
    }

    /**
     * Deletes the objects, everything below them, and their properties.
     *
     * @return ids of all deleted objects
     */
    public static TreeSet<Integer> deleteAllObjects(Collection<Integer> ids, Command cmd, Logger logger) throws CyberixException {
        TreeSet<Integer> all = new TreeSet<>();
        Connection conn = null;
        try {
            conn = ConnectionsDB.getInstance().getTreeConnection();
            // Queue for the breadth-first walk, seeded with the requested ids. Each polled id
            // contributes its direct children.
            Deque<Integer> queue = new ArrayDeque<>(ids);
            try (PreparedStatement children = conn.prepareStatement("SELECT id FROM CYBERIX_MAIN_TREE WHERE pid = ?")) {
                while (!queue.isEmpty()) {
                    int id = queue.poll();
                    // An id already collected is skipped, so duplicate input ids or a pid cycle
                    // cannot loop forever or be queued twice. For example, input [5, 5] with child
                    // 7 collects {5, 7}.
                    if (!all.add(id)) {
                        continue;
                    }
                    children.setInt(1, id);
                    try (ResultSet rs = children.executeQuery()) {
                        while (rs.next()) {
                            queue.add(rs.getInt(1));
                        }
                    }
                }
            }
            // Auto-commit is switched off only after the read-only walk, so the two delete batches
            // below commit or roll back together.
            conn.setAutoCommit(false);
            try (PreparedStatement props = conn.prepareStatement("DELETE FROM CYBERIX_OBJ_PROP WHERE pid = ?");
                    PreparedStatement objs = conn.prepareStatement("DELETE FROM CYBERIX_MAIN_TREE WHERE id = ?")) {
                for (int id : all) {
                    props.setInt(1, id);
                    props.addBatch();
                    objs.setInt(1, id);
                    objs.addBatch();
                }
                // Property rows, whose pid is the object id, are removed before the objects
                // themselves.
                props.executeBatch();
                objs.executeBatch();
            }
            conn.commit();
            // The counter rises by every object removed, descendants included, not just the
            // requested ids.
            CPar.localEmsTreeObjectChangesCount += all.size();
            logger.info("Deleted objects %s (%s)", all, cmd == null ? "" : cmd.getAction());
        } catch (SQLException e) {
            // Also runs when the failure came during the walk, before auto-commit was changed.
            Utils.dbRollback(conn);
            logger.error("Delete objects %s error: %s", ids, e.toString());
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        } finally {
            // Runs in every case, so the connection goes back to the pool in auto-commit mode.
            Utils.setAutoCommit(conn);
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }
        return all;
    }
}
