/*
 * Supplies an object manager for the radius handler that resolves nothing: discovery by system OID
 * and title properties both return null, so callers receive no matched object and no title
 * property collection.
 */
package org.cyberix.ems.web.server.module.radius;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

public class ServerRadiusManager implements ObjectManager {
// -------------------------- OTHER METHODS --------------------------

    @Override
    public SnmpObj getObjectByDiscoveryOid(OID sysOID) {
        return null;
    }

    @Override
    public Collection<PropItem> getTitleProps(TreeObj treeObj, Logger log) {
        return null;
    }
}
