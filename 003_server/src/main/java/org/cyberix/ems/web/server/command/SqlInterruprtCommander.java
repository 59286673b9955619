/*
 * Commander base that keeps the JDBC Statement currently running, so that a cancel request can
 * abort it. Subclasses register a statement with setStat and release it with closeStat.
 * setCancel(true) calls Statement.cancel on whatever is registered, logging and swallowing any
 * failure.
 */
package org.cyberix.ems.web.server.command;

import java.sql.Statement;

import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * The base class for commands that can be interrupted while accessing the database.
 *
 */
public abstract class SqlInterruprtCommander extends Commander {

    private Statement stat = null;

    @Override
    public void setCancel(boolean cancel) {
        super.setCancel(cancel);
        if (cancel) {
            LogWriter.l.info("(%s) SQL CANCEL:\n - statement = %s\n - command = %s", getName(), stat, getCommand());
            if (stat != null) {
                try {
                    stat.cancel();
                } catch (Exception e) {
                    LogWriter.l.error("SQL cancel error. statement = " + stat + "; command = " + getCommand(), e);
                }
            }
        }
    }

    protected void closeStat(Statement stat) {
        if (stat != null) {
            Utils.closeSql(stat);
        }
        // The registered statement is cleared even when the argument is null or a different
        // statement, so a later cancel does not reach a closed one.
        setStat(null);
    }

    public Statement getStat() {
        return stat;
    }

    public void setStat(Statement stat) {
        this.stat = stat;
    }
}
