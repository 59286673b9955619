package org.cyberix.ems.web.server.module.pon.common.version.olt;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.version.SnmpVersionHandler;

/**
 * Base for reconfiguring a single PON channel on an OLT line card. S is bound to PonSyncEngine.
 * The default subclass rejects the operation for unsupported devices.
 */
public abstract class ReconfigurePonChannelVersionHandler<S extends PonSyncEngine> extends SnmpVersionHandler<S> {

    protected ReconfigurePonChannelVersionHandler(final S handler) {
        super(handler);
    }

    /**
     * Перенастройка PON канала олта
     *
     * @param snmpParams snmp параметры устройства
     * @param slotNumber номер слота линейной платы
     * @param channelId  номер канала
     * @param logger     логгер
     */
    public abstract void reconfigurePonChannel(
            final SnmpParams snmpParams,
            final int slotNumber,
            final int channelId,
            final Logger logger) throws CyberixException;
}
