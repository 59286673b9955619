/*
 * Pairs each kind of stored command with the SQL text that applyCommands prepares for it; GET_CELL
 * is instead read by getIdByCell.
 */
package org.cyberix.ems.web.server.db.access;

/**
 * Declaration order sets batch execution order in applyCommands. Placeholder order must match
 * the bindings in AccessObjectStorage.
 */
public enum AccessObjectType {
    STATUS("UPDATE CYBERIX_OBJ_PROP set evalue=? where pid=? AND ename=?"),
    /**
     * Same SQL as STATUS; the two differ only in how many items their helper binds.
     */
    PROPERTY("UPDATE CYBERIX_OBJ_PROP set evalue=? where pid=? AND ename=?"),
    /**
     * Fills a property only when its stored value is null or empty, leaving values that are
     * already set alone.
     */
    PROPERTY_WITH_EMPTY_VALUE("UPDATE CYBERIX_OBJ_PROP set evalue=? where pid=? AND ename=? AND (evalue is NULL or evalue='')"),
    ADD_PROPERTY("INSERT INTO CYBERIX_OBJ_PROP (ename, elabel, etype, evalue, edescr, evisible, pid) VALUES (?, ?, ?, ?, ?, ?, ?)"),
    DELETE_CELL("DELETE FROM CYBERIX_OBJ_CELL WHERE pid=?"),
    ADD_CELL("INSERT INTO CYBERIX_OBJ_CELL (pid, domain, nas_mac, cell) VALUES (?, ?, ?, ?)"),
    GET_CELL("SELECT pid FROM CYBERIX_OBJ_CELL WHERE cell = ?");

    private String sql;

    AccessObjectType(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
