/*
 * Deletes ACS journal records matching the caller's filters. The command's function must be a
 * FieldFilterFunction. Its filter manager turns the filters into an SQL WHERE clause, which is
 * handed to JournalStorage.clear along with the logger. Other function types are rejected with a
 * MessageException.
 */
package org.cyberix.ems.web.server.module.acs.commander.journal;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.module.acs.acsdb.JournalStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class ClearJournalCommander extends AcsCommander
{

    @Override
    public void handle(Command cmd, Response resp, Logger l)
            throws CyberixException
    {
        try
        {
            Function func = cmd.getFunction();
            // This check comes before the cast, so a wrong function type gives a readable message
            // instead of a ClassCastException that would be wrapped as a system error.
            if (!(func instanceof FieldFilterFunction))
                throw new MessageException("Can't get FieldFilterFunction");

            FieldFilterFunction filterFunc = (FieldFilterFunction) func;
            FieldFilterManager filterMan = filterFunc.getFiltersManager();

            // This passes getSqlWhere, not getSqlWhereOnly, which the list commander uses, so the
            // filter manager's full WHERE output is what limits the delete.
            JournalStorage.clear( filterMan.getSqlWhere(), l);
        }
        catch (CyberixException elExc)
        {
            throw elExc;
        }
        catch (Exception exc)
        {
            // Unexpected exceptions are wrapped here, while CyberixExceptions pass through unchanged
            // above.
            throw new SystemErrorException(exc, "Error while Clear ACS Journal");
        }
    }

}
