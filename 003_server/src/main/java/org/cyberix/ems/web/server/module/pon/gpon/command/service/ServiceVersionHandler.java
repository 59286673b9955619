/*
 * Base for version-specific handlers that read ONT service data over SNMP. It passes the SNMP
 * handler to SnmpVersionHandler and gives getService a default body.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.service;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.version.SnmpVersionHandler;

public abstract class ServiceVersionHandler<S> extends SnmpVersionHandler<S> {

    protected ServiceVersionHandler(S snmpHandler) {
        super(snmpHandler);
    }

    /**
     * Returns null unless a subclass overrides it. Callers pass the items loaded from the XML
     * template as container.
     */
    public Collection<PropItem> getService(SnmpParams params, String ontSerial, final Collection<PropItem> container,
                                           final Logger logger, EmsSessionType session) throws CyberixException {
        return null;
    }
}
