/*
 * Counts the current OID alerts per message OID across an object and its whole subtree, and
 * returns each OID with its count and a description. recursive walks the tree through getChildrens
 * and merges each node's counter into its parent's. countOid builds one object's counter, and
 * enrich turns the merged counter into OidStatObj entries. Any failure other than a domain
 * exception is logged and wrapped in a SystemErrorException.
 */
package org.cyberix.ems.web.server.command.system.commander.alert;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.alert.OidStatObj;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.math.MapCounter;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.alert.TrapRule;
import org.cyberix.ems.web.server.alert.reporter.AlertReporter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.traprules.TrapRulesStorage;

public class GetCurrentAlertsCountByOidCommander extends Commander {

    @Override
    public void handle(final Command command, final Response response, final Logger logger)
            throws CyberixException {
        try {
            final Function function = command.getFunction();
            if (function == null) {
                throw new MsgException("system.async_task.file.upload.function_null");
            }

            final int objId = function.getObjId();
            final TreeObj treeObj = TreeContainer.getInstance().getObjectById(objId);
            if (treeObj == null) {
                throw new MessageException(SystemLanguageLabel.CANT_GET_OBJ_BY_ID.getNameFormat(objId));
            }
            MapCounter mapCounter = recursive(treeObj);
            List<OidStatObj> enrich = enrich(mapCounter);
            response.addParam(enrich);

        }
        catch (CyberixException e) {
            logger.error("Error: ", e);
            throw e;
        }
        catch (Exception e) {
            logger.error("System error: ", e);
            throw new SystemErrorException(e, "System error: ", e.getMessage());
        }
    }

    /**
     * Depth-first over direct children; the recursion is as deep as the tree. Counts for the same
     * OID under different objects add up in the root counter.
     */
    private MapCounter recursive(TreeObj treeObj) {
        MapCounter root = countOid(treeObj.getId());
        for (TreeObj child : treeObj.getChildrens()) {
            root.mergeIn(recursive(child));
        }
        return root;
    }

    private MapCounter countOid(int id) {
        Collection<AlertCyberix> tmp = AlertReporter.getInstance().getAlertsForObj(id);
        // A null collection means the object has no alerts and yields an empty counter.
        if (tmp == null)
            return new MapCounter();

        // Only OidAlert instances are counted, and other alerts are ignored. Example: OIDs A, A, B
        // give A=2 and B=1. An alert with a null OID makes groupingBy throw a
        // NullPointerException, which ends up as a SystemErrorException.
        return tmp.stream()
                .filter(OidAlert.class::isInstance)
                .map(OidAlert.class::cast)
                .collect(Collectors.groupingBy(OidAlert::getMessageOID,
                        Collectors.counting()))
                .entrySet()
                .stream()
                .collect(MapCounter::new,
                        (m, e) -> m.inc(e.getKey(), e.getValue()),
                        MapCounter::mergeIn);
    }

    /**
     * Each OID is looked up in the trap rule map; an OID with no rule gets the description
     * "UNKNOWN".
     */
    private List<OidStatObj> enrich(MapCounter reduced) {
        return reduced.values()
                .stream()
                .map(e -> {
                    String descr = Optional.ofNullable(TrapRulesStorage.getInstance()
                            .getTrapRuleMap()
                            .get(e.name()))
                            .map(TrapRule::getHumanDescription)
                            .orElse("UNKNOWN");
                    return new OidStatObj(
                            e.name(),
                            e.value(),
                            descr);
                }).collect(Collectors.toList());
    }
}
