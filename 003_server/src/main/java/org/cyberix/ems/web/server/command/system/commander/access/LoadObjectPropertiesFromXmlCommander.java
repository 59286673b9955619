/*
 * Builds the property list for one tree object by combining properties read from an XML file with
 * those stored in the database, and returns the merged list in the response. The object id and the
 * file name both come from the command's function, and the id must select an object already held
 * in TreeContainer. The file's IpAddress property is handed to the database load, so the stored
 * properties are fetched together with it. For SNMP objects the merged list is also turned into
 * SNMP parameters on the object before the list is sent back.
 */
package org.cyberix.ems.web.server.command.system.commander.access;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.common.tools.SnmpParamsTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeObjectStorage;
import org.cyberix.ems.web.server.tools.FileTools;

public class LoadObjectPropertiesFromXmlCommander extends Commander {
    
    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start");
        FullNameObj type = command.getObjectType();
        Function function = command.getFunction();
        Integer objId = function.getObjId();
        log.debug("objId = %d", objId);
        String xmlFileName = function.getDescription();
        log.debug("xmlFileName = %s", xmlFileName);

        // The object must already be in the in-memory container; a missing id stops the command
        // with a CyberixException before the file or the database is read.
        TreeObj treeObj = TreeContainer.getInstance().getObjectById(objId);
        if (treeObj == null) {
            throw new CyberixException(String.format("Load properies error (treeObj [id=%d] not found in container)", objId));
        }

        Collection<PropItem> fileProps = FileTools.getProperties(xmlFileName, log, type);
        log.debug("fileProps = %s", fileProps);

        PropItem ipProp = PropItemTools.getProp("IpAddress", fileProps);
        log.debug("ipProp from file = %s", ipProp);

        // The IP item comes from the file, not from the stored object, so the file must be parsed
        // before the database load can run.
        Map<String, PropItem> dbProps = TreeObjectStorage.loadObjProperties(treeObj, ipProp);
        log.debug("dbProps = %s", dbProps);

        // The merged collection, not the raw file properties, is what both the SNMP step and the
        // response use.
        Collection<PropItem> result = PropItemTools.mergeProps(dbProps, fileProps);
        log.debug("merge result = %s", result);

        // Only SnmpObj instances go through createSnmpParams; any other tree object gets the
        // merged list back as it is.
        if (treeObj instanceof SnmpObj) {
            SnmpParamsTools.createSnmpParams(result, (SnmpObj) treeObj, false, null);
        }
        response.addParam(result);
        log.debug("Finish");
    }
}
