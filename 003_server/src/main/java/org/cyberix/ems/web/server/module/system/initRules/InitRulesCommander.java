/*
 * Dispatches init rule and init link commands by the action string to InitRulesStorage. Each
 * action casts the function's object to the type it expects. Rule reads go through the cached
 * rules. Link changes validate the link, save it, and pass both the new link and the one stored
 * before to WirelessTools. INIT_DEVICE_GROUP re-initializes each device of the group through its
 * ObjectHandler. An unknown action raises a MessageException.
 */
package org.cyberix.ems.web.server.module.system.initRules;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.data.CauseEnum;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.IGroupFunction;
import org.cyberix.ems.web.common.module.system.initRules.InitLinkField;
import org.cyberix.ems.web.common.module.system.initRules.InitLinkInfo;
import org.cyberix.ems.web.common.module.system.initRules.InitRuleKey;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.wireless.common.WirelessTools;

/**
 * Init rules and init links of the access points. The object of the function carries the data:
 * a pair (rule key, parameters) to add or change a rule, a rule key to delete it, an init link to
 * add or change it, a collection of init links to delete them, filters to read the links.
 * INIT_DEVICE_GROUP re-initializes the devices of a group function by their rules.
 */
public class InitRulesCommander extends Commander {

    @Override
    @SuppressWarnings("unchecked")
    public void handle(Command cmd, Response response, Logger logger) throws CyberixException {
        InitRulesStorage storage = InitRulesStorage.getInstance();
        // The object is null when the command has no function, and every case casts it without a
        // null check.
        Object object = cmd.getFunction() == null ? null : cmd.getFunction().getObject();
        switch (cmd.getAction()) {
            case "GET_ApInitParam":
                // The rules are copied into a new map, so the response does not share the storage
                // copy it got.
                response.addParam(new java.util.LinkedHashMap<>(storage.getRules()));
                break;
            case "ADD_ApInitParam":
            case "EDIT_ApInitParam": {
                // The pair's first value is the rule key and its second the parameters. Add and
                // edit both end in the same upsert.
                CyberixPair<InitRuleKey, CyberixParams> rule = (CyberixPair<InitRuleKey, CyberixParams>) object;
                storage.saveRule(rule.getParam1(), rule.getParam2());
                break;
            }
            case "REMOVE_ApInitParam":
                // Accepts either one key or a collection of keys. Keys are removed one by one, so
                // a failure partway leaves the earlier keys already deleted.
                if (object instanceof Collection<?> keys) {
                    for (Object key : keys) {
                        storage.removeRule((InitRuleKey) key);
                    }
                } else {
                    storage.removeRule((InitRuleKey) object);
                }
                break;
            case "REREAD_Rules":
                storage.rereadRules();
                break;
            case "GET_InitLink":
                response.addParam(storage.getInitLinks((FieldFilterManager) object, cmd.getUser(), logger));
                break;
            case "ADD_InitLink":
            case "EDIT_InitLink": {
                InitLinkInfo link = (InitLinkInfo) object;
                validate(link);
                // The current link for the same device key is read before the save, so
                // WirelessTools gets both the previous state and the new one.
                FieldFilterManager filters = new FieldFilterManager();
                filters.addFilter(new FieldFilter(InitLinkField.device_key.name(), FieldCmd.EQ, link.getKey()));
                Collection<InitLinkInfo> old = storage.getInitLinks(filters, cmd.getUser(), logger);
                InitRulesStorage.saveInitLink(link);
                // When there is no earlier link, null is passed as the old one; when there are
                // several, only the first is used.
                WirelessTools.updateAccessParams(link, old.isEmpty() ? null : old.iterator().next(), cmd.getUser(),
                        cmd.getSessionId());
                break;
            }
            case "REMOVE_InitLink":
                InitRulesStorage.removeInitLinks((Collection<InitLinkInfo>) object);
                break;
            case "INIT_DEVICE_GROUP":
                initDevices((IGroupFunction) (Object) cmd.getFunction(), cmd, logger);
                break;
            default:
                throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(new Object[]{cmd.getAction()}));
        }
    }

    /**
     * The device key must be non-null and non-empty. Each address field that is set must pass its
     * field's match, while null fields are allowed. The error text is the field name followed by
     * the rejected value.
     */
    private static void validate(InitLinkInfo link) throws MessageException {
        if (link == null || link.getKey() == null || link.getKey().isEmpty()) {
            throw new MessageException("Init link has no device key");
        }
        for (InitLinkField field : InitLinkField.getParamsFields()) {
            String value = link.getParam(field);
            if (value != null && !field.matches(value)) {
                throw new MessageException(field.getName() + ": " + value);
            }
        }
    }

    /**
     * All devices share one ProcessContext, GUI_USERS with cause Reconnect. An exception from
     * autoReInit leaves the loop, so the devices after it are not re-initialized.
     */
    private static void initDevices(IGroupFunction function, Command cmd, Logger logger) throws CyberixException {
        ProcessContext context = new ProcessContext(EmsSessionType.GUI_USERS, CauseEnum.Reconnect);
        for (Integer id : (Collection<Integer>) function.getDeviceList()) {
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(id);
            // An id that is no longer in the tree, or a device without a handler, is skipped
            // silently.
            if (snmpObj == null) {
                continue;
            }
            ObjectHandler<?, ?> handler = Server.getInstance().getObjectHandlerManager().getHandler(snmpObj);
            if (handler != null) {
                handler.autoReInit(snmpObj, cmd.getUser(), cmd.getSessionId(), context, logger);
            }
        }
    }
}
