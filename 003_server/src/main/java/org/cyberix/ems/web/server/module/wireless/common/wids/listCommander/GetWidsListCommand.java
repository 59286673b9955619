/*
 * Reads one page of WIDS MAC lists from the REST API, using the paging limits of the caller's
 * field filter. It returns both that page and the total count, so the client can page through the
 * rest. Failed replies and I/O errors are turned into exceptions carrying message keys.
 */
package org.cyberix.ems.web.server.module.wireless.common.wids.listCommander;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.server.module.wireless.common.wids.rest.MacWidsApiImpl;
import org.cyberix.ems.web.server.module.wireless.common.wids.rest.model.TableMacListModel;

public class GetWidsListCommand extends WidsListCommand {

    public GetWidsListCommand() {
    }

    @Override
    public void execute(Function function, Response responseOut) throws CyberixException {
        // This cast sits outside the try, so a Function that is not a FieldFilterFunction fails
        // with ClassCastException and not a message exception.
        FieldFilterFunction fff = (FieldFilterFunction) function;
        try {
            retrofit2.Response<TableMacListModel> resp = MacWidsApiImpl.getInstance()
                    .getMacList(fff.getFiltersManager().getLimitSize(),
                            fff.getFiltersManager().getLimitStart())
                    .execute();
            TableMacListModel tableMacListModel = resp.body();
            // Both checks are needed: Retrofit gives a null body for error statuses, and getTotal
            // below would then fail. Throwing IOException sends the failure to the
            // wrap-and-rethrow handler.
            if (!resp.isSuccessful() || tableMacListModel == null) {
                throw new IOException("List service returned status " + resp.code());
            }
            // The row count is the service's total across all pages, while the parameter holds
            // only the current page.
            responseOut.setRowCount(tableMacListModel.getTotal());
            responseOut.setParam(tableMacListModel.getWidsMacLists());
        } catch(SocketTimeoutException ex) {
            throw new MsgException(SERVICE_TIMEOUT_KEY);
        } catch(ConnectException e) {
            throw new MsgException(SERVICE_UNAVAILABLE);
        } catch(IOException e) {
            throw new MessageException(e);
        }
    }
}
