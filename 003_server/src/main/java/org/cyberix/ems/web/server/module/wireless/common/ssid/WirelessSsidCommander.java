package org.cyberix.ems.web.server.module.wireless.common.ssid;

import java.sql.Connection;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidFunction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.ConnectionsDB;

/**
 * SSID management of the wireless system: the SSIDs with their parameters and their links to the
 * tree. SSIDs travel in {@link SsidFunction} (new and old item); links, link ids and filters are
 * the object of the function.
 */
public class WirelessSsidCommander extends Commander {

    @Override
    public void handle(Command cmd, Response response, Logger logger) throws CyberixException {
        String action = cmd.getAction();
        WirelessStorage storage = WirelessStorage.getInstance();
        try (Connection connection = ConnectionsDB.getInstance().getWirelessConnection()) {
            Object object = cmd.getFunction() == null ? null : cmd.getFunction().getObject();
            switch (action) {
                case "WIRELESS_SSID_SHOW":
                    response.addParam(storage.loadSsidList(connection));
                    break;
                case "WIRELESS_SSID_LOAD_PARAMS": {
                    SsidItem ssid = storage.loadSsid(((SsidFunction) cmd.getFunction()).getOldItem().getId(), connection, logger);
                    if (ssid == null) {
                        throw new MessageException("SSID not found");
                    }
                    WirelessStorage.loadSsidParams(ssid, logger, connection);
                    response.addParam(ssid);
                    break;
                }
                case "WIRELESS_SSID_ADD":
                case "WIRELESS_SSID_COPY":
                    response.addParam(storage.addSsid(((SsidFunction) cmd.getFunction()).getNewItem(), connection));
                    break;
                case "WIRELESS_SSID_EDIT":
                    storage.editSsid(((SsidFunction) cmd.getFunction()).getNewItem(), connection);
                    break;
                case "WIRELESS_SSID_DELETE":
                    storage.deleteSsid(((SsidFunction) cmd.getFunction()).getOldItem().getId(), connection);
                    break;
                case "GET_SSID_LINK":
                    response.addParam(WirelessStorage.loadSsidLinkList(
                            object instanceof FieldFilterManager f ? f : new FieldFilterManager(), cmd.getUser(), connection));
                    break;
                case "ADD_SSID_LINK":
                    response.addParam(storage.addSsidLink((SsidLinkInfo) object, connection));
                    break;
                case "REMOVE_SSID_LINK":
                    if (object instanceof Collection<?> ids) {
                        for (Object id : ids) {
                            storage.removeSsidLink(id instanceof SsidLinkInfo l ? l.getId() : (Integer) id, connection, logger);
                        }
                    } else {
                        storage.removeSsidLink(object instanceof SsidLinkInfo l ? l.getId() : (Integer) object, connection, logger);
                    }
                    break;
                default:
                throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(new Object[]{action}));
            }
        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            throw new CyberixException(e, "SSID command ", action, " failed: ", e.getMessage());
        }
    }
}
