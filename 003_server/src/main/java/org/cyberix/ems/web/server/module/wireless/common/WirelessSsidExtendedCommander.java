/*
 * Handles the three SSID extended-link actions: clearing, saving and loading an SSID's extended
 * settings. handle checks the action name and the function, then opens a wireless database
 * connection and passes both to processAction, which picks the branch. Clear and save both delete
 * the stored extended item by the link id of the function's new item. Save then creates that item
 * again, and both call the PCRF notifier only when the function reports a PCRF-relevant change.
 * Exceptions other than CyberixException are logged and wrapped with the action name.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.sql.Connection;
import java.util.Iterator;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.Result;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixCode;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.PcrfLanguageLabel;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidExtendedFunction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidExtendedItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidExtendedParamItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkFunction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidParamItem;
import org.cyberix.ems.web.common.module.wireless.common.virtualap.WIFIVirtualAPField;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.module.pcrf.PcrfNotifier;
import org.cyberix.ems.web.server.module.wireless.common.ssid.SsidExtendedStorage;
import org.cyberix.ems.web.server.module.wireless.common.ssid.WirelessStorage;
import org.jetbrains.annotations.NotNull;

public class WirelessSsidExtendedCommander extends Commander {

    /**
     * Injected notifier, used only by checkAndNotifyPcrf after a clear or save has reached
     * storage.
     */
    private final PcrfNotifier pcrfNotifier;

    @Inject
    public WirelessSsidExtendedCommander(PcrfNotifier pcrfNotifier) {
        this.pcrfNotifier = pcrfNotifier;
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        String actionName = command.getAction();

        // Checked first because Enum.valueOf throws NullPointerException for a null name, which
        // the IllegalArgumentException catch below would not turn into a readable error.
        if (Strings.isNullOrEmpty(actionName))
            throw new CyberixException("Action not set.");

        WpAction action;
        try {
            // The match is exact and case-sensitive, so "save_ssidlinkextend" fails and is
            // reported as a wrong action name.
            action = WpAction.valueOf(actionName);
        } catch (IllegalArgumentException e) {
            throw new CyberixException(e, "Wrong action name '", actionName, "'");
        }

        if (command.hasFunction()) {
            Object objResponse;
            Function function = command.getFunction();

            // try-with-resources closes the connection both after the result is stored in the
            // response and when processing throws.
            try (Connection connection = ConnectionsDB.getInstance().getWirelessConnection()) {
                objResponse = processAction(function, action, connection, logger);
                response.setParam(objResponse);
            } catch (CyberixException elExc) {
                throw elExc;
            } catch (Exception exc) {
                logger.error("error: action = " + action.name(), exc);
                throw new CyberixException(exc, String.format("Error while processing '%s': %s.", action.name(), exc.getMessage()));
            }
        } else {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }
    }

    /**
     * Returns null for any WpAction other than the three handled ones, and handle then stores that
     * null as the response param.
     */
    private Object processAction(Function function, WpAction action, Connection connection, Logger logger) throws CyberixException {
        switch (action) {
            case CLEAR_SsidlinkExtend: {
                return clearSsidLinkExtended(function, connection, logger);
            }
            case SAVE_SsidlinkExtend: {
                return saveSsidLinkExtended(function, connection, logger);
            }
            case GET_SsidwithExtend: {
                if (!(function instanceof SsidLinkFunction ssidLinkFunction)) {
                    throw new MessageException("SsidLinkFunction not found");
                }
                // Only the first link is loaded and any further links are ignored. An empty link
                // collection is an error rather than a null result.
                Iterator<SsidLinkInfo> info = ssidLinkFunction.getLinks().iterator();
                if (!info.hasNext()) {
                    throw new MessageException("SsidLinkInfo not found");
                }
                SsidLinkInfo link = info.next();
                SsidItem ssidExtended = WirelessStorage.getInstance().loadSsidExtended(link, connection, LogWriter.l);
                SsidParamItem param = ssidExtended.getParam(WIFIVirtualAPField.vrf.name());
                // When the extended SSID has no vrf param at all, it is returned unchanged.
                if (param != null && param.getOriginalValue() == null) {
                    // Без исходного значения vrf подставляем "1".
                    SsidExtendedParamItem ssidExtendedParamItem = param.toExtended();
                    ssidExtendedParamItem.setOriginalValue("1");
                }
                return ssidExtended;
            }
        }

        return null;
    }

    /**
     * Returns the NONE code on success. The PCRF call runs only after the delete has finished, so
     * a notifier error reaches the caller after the storage step.
     */
    private int clearSsidLinkExtended(Function function, Connection connection, Logger logger) throws CyberixException {
        if (!(function instanceof SsidExtendedFunction ssidFunction)) {
            throw new MessageException("SsidExtendedFunction not found");
        }

        // The raw function is passed on, and deleteSsidLink repeats the type check before reading
        // the new item.
        deleteSsidLink(function, connection);
        checkAndNotifyPcrf(ssidFunction, logger);
        return CyberixCode.NONE.getCode();
    }

    private int saveSsidLinkExtended(Function function, Connection connection, Logger logger) throws CyberixException {
        if (!(function instanceof SsidExtendedFunction ssidFunction)) {
            throw new MessageException("SsidExtendedFunction not found");
        }

        // Saving works as a replace: the old row for the link id is deleted, then the new item is
        // created.
        updateSsidLink(ssidFunction, connection);
        checkAndNotifyPcrf(ssidFunction, logger);
        return CyberixCode.NONE.getCode();
    }

    /**
     * The change flag decides whether the notifier runs at all. A notifier error is logged with
     * its PCRF label and then rethrown, while a success message is only logged at debug level.
     */
    private void checkAndNotifyPcrf(SsidExtendedFunction ssidExtendedFunction, Logger logger) throws MessageException {
        if (ssidExtendedFunction.isPcrfChanged()) {
            Result<String, MessageException> result = pcrfNotifier.notifySsidExtendedChanged(ssidExtendedFunction);

            if (result.isErr()) {
                logger.error(PcrfLanguageLabel.PcrfNbiError.getName(result.getErr()));
                throw result.getErr();
            } else {
                logger.debug(result.unwrap());
            }
        } else {
            logger.debug("VLAN or Bridge-Location not changed.");
        }
    }


    private void updateSsidLink(@NotNull Function function, Connection connection) throws CyberixException {
        // Deleting by the same link id first keeps create from adding a second row for that link.
        SsidExtendedItem item = deleteSsidLink(function, connection);
        SsidExtendedStorage.getInstance().create(item, connection, LogWriter.l);
    }


    /**
     * Returns the function's new extended item so that updateSsidLink can recreate exactly the
     * item whose link id was just deleted.
     */
    private SsidExtendedItem deleteSsidLink(@NotNull Function function, Connection connection) throws CyberixException {
        if (!(function instanceof SsidExtendedFunction ssidFunction)) {
            throw new MessageException("SsidFunction not found");
        }

        SsidExtendedItem ssidExtendedItem = ssidFunction.getNewExtendedItem();
        SsidExtendedStorage.getInstance().delete(ssidExtendedItem.getLinkId(), connection, LogWriter.l);

        return ssidExtendedItem;
    }

}
