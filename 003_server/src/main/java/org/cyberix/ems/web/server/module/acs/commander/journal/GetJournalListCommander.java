/*
 * Fetches a page of ACS journal entries for one hardware class, with an optional total row count,
 * and supports cancelling the running query. A FieldFilterFunction's filters are rewritten in
 * place from UI values into column values. The manager then produces the WHERE, ORDER BY and LIMIT
 * text. A CpeFunction only gives the class, with no clauses. The query runs on a Statement from
 * the ConnectionsDB pool. That statement is kept in a field so setCancel(true) can cancel it while
 * it runs, and the field is cleared and the connection returned in the finally block.
 */
package org.cyberix.ems.web.server.module.acs.commander.journal;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.JournalField;
import org.cyberix.ems.web.common.module.acs.info.JournalInfo;
import org.cyberix.ems.web.common.module.acs.info.inform.JournalType;
import org.cyberix.ems.web.common.module.acs.obj.JournalState;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.module.acs.acsdb.JournalStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class GetJournalListCommander extends AcsCommander
{
    /**
     * This is set only while JournalStorage.getList runs and is cleared in the finally block.
     * Between those points, setCancel can reach it.
     */
    private Statement stat = null;

    @Override
    public void handle(Command cmd, Response resp, Logger l)
            throws CyberixException
    {
        CpeHwClass cpeCls = null;

        Connection conn = null;

        // This clears any cancel flag left from an earlier request before the new query starts.
        setCancel(false);
        try
        {
            String filterSqlWhere;
            String filterSqlOrderBy;
            String filterSqlLimit;
            Function func = cmd.getFunction();
            // For a CpeFunction, the where, order and limit clauses stay null, so
            // JournalStorage.getList gets no filtering from here.
            if (func instanceof CpeFunction)
            {
                cpeCls = ((CpeFunction) func).getCpeClass();
                filterSqlWhere = null;
                filterSqlOrderBy = null;
                filterSqlLimit = null;
            }
            else if (func instanceof FieldFilterFunction)
            {
                FieldFilterFunction filterFunc = (FieldFilterFunction) func;
                FieldFilterManager filterMan = filterFunc.getFiltersManager();

                FieldFilter f = filterMan
                        .getFilter("CPE_CLASS_NAME_FILTER");
                // The class filter is turned into a filter on the hwc_id column. For example, a
                // class with id 7 becomes hwc_id with value 7, so the generated WHERE compares ids
                // rather than class objects. cpeCls keeps the original object for the storage
                // calls.
                if( f != null ) {
                    cpeCls = (CpeHwClass) f.getValue();
                    f.setField( JournalField.hwc_id.name() );
                    f.setValue( cpeCls.getId() );
                }
                else
                    cpeCls = null;

                f = filterMan.getFilter(JournalField.SerialNumber.toString());
                // A serial number filter is forced to exact match, whatever comparison the UI
                // chose.
                if( f != null )
                    f.setCmd( FieldCmd.EQ );
                f = filterMan.getFilter(JournalField.Type.name());
                // Journal type and state filters may hold enum-like objects. They are replaced by
                // their numeric codes so the SQL compares numbers. Values of other types are left
                // as they are.
                if( f != null
                        && f.getValue() != null
                        && f.getValue() instanceof JournalType ) {
                    JournalType tp = (JournalType) f.getValue();
                    f.setValue( tp.getNumber() );
                }
                f = filterMan.getFilter(JournalField.state_info.name());
                if( f != null
                        && f.getValue() != null
                        && f.getValue() instanceof JournalState ) {
                    JournalState st = (JournalState) f.getValue();
                    f.setValue( st.getNumber() );
                }
                // The WHERE text is built only after all the rewrites above, so it sees the id
                // column and the numeric codes.
                filterSqlWhere = filterMan.getSqlWhereOnly();
                // The row count is a separate query run only when the caller asks for it.
                // Otherwise -1 is sent in the response.
                resp.setRowCount( filterFunc.isAcquireCount() ?
                    JournalStorage.getCount(cpeCls, filterSqlWhere, l)
                    : -1 ); // count

                filterSqlLimit = filterMan.getSqlLimit().toString();
                filterSqlOrderBy = filterMan.getSqlOrder( null ).toString();
            }
            else
                throw new MessageException(Msg.getMessage("acs.tab.panel.cpemanagement.firmware.files.unknownfunction"));
            // Both branches can leave the class null: a CpeFunction without one, or no class
            // filter. The query is refused in that case, before a connection is taken.
            if(cpeCls == null) 
                throw new MessageException("Не задан HWC!");
            l.debug("cpeClassName = %s", cpeCls);

            conn = ConnectionsDB.getInstance().getConnectionInf();

            stat = conn.createStatement();
            // The commander passes itself to getList along with the statement.
            Collection<JournalInfo> dbList = JournalStorage.getList(stat, cpeCls, filterSqlWhere,
                    this, l, filterSqlLimit, filterSqlOrderBy);
            resp.setParam(dbList);
        }
        catch (CyberixException se)
        {
            throw se;
        }
        catch (Exception e)
        {
            l.error(Convert.concatObj("error. command = ", cmd), e);
            throw new CyberixException(e, Msg.getMessage(
                    "acs.tab.panel.cpemanagement.journal.error.getforcpehwclass", cpeCls), e);
        }
        finally
        {
            // This runs whether the query succeeded, failed or was cancelled. The statement field
            // is cleared first so a late cancel does nothing. conn is still null here if the
            // failure came before a connection was taken.
            stat = null;
            ConnectionsDB.getInstance().returnConnectionInf(conn);
            l.debug("--- ccc - FINISH ---");
        }
    }

    /**
     * This adds cancellation of the running SQL statement to the inherited cancel flag.
     */
    @Override
    public void setCancel(boolean doCancel)
    {
        super.setCancel(doCancel);
        if (doCancel)
        {
            LogWriter.l.debug("--- ccc - CANCEL ---; stat = %s", stat);
            // Cancelling only acts when a query is in progress. An error while cancelling is
            // logged, not thrown, so the flag is still set.
            if (stat != null)
                try
                {
                    stat.cancel();
                }
                catch (Exception e)
                {
                    LogWriter.l.error("SQL cancel error. stat = " + stat, e);
                }
        }
    }
    
}
