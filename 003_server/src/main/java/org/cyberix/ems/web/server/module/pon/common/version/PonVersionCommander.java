/*
 * Resolves the version-specific handler for a PON device. The PonFunction overload takes the
 * object id and slot number from the command and passes them to the id-based overload. That
 * overload finds the device in the TreeContainer singleton and picks either the whole-device
 * lookup or the per-slot lookup, both inherited from VersionCommander. Both overloads pass
 * CyberixException through unchanged; any other exception is logged and wrapped in
 * SystemErrorException.
 */
package org.cyberix.ems.web.server.module.pon.common.version;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.pon.common.PonFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.command.VersionCommander;
import org.cyberix.ems.web.server.data.TreeContainer;

public abstract class PonVersionCommander<V> extends VersionCommander<V> {

    protected PonVersionCommander(final String operationGroup) {
        super(operationGroup);
    }

    /**
     * Возвращает обработчик версии
     *
     * @param ontFunction pon команда
     * @return обработчик версии
     * @throws org.cyberix.ems.web.common.exception.CyberixException
     */
    public V getVersionHandler(
            final PonFunction ontFunction,
            final Logger logger) throws CyberixException {
        logger.debug("Start");

        final V versionHandler;
        try {
            final Integer objId = ontFunction.getObjId();
            logger.debug("objId = %d", objId);

            final int slotNumber = ontFunction.getSlotNumber();
            logger.debug("slotNumber = %d", slotNumber);

            versionHandler = getVersionHandler(objId, slotNumber, logger);
        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            logger.error("load list error: ", e);
            throw new SystemErrorException(e, "System error :\n", e);
        }

        logger.debug("Finish. versionHandler = %s", versionHandler);
        return versionHandler;
    }

    /**
     * Возвращает обработчик версии
     *
     * @param objId      идентификатор устройства
     * @param slotNumber номер слота линейной платы
     * @return обработчик версии
     * @throws org.cyberix.ems.web.common.exception.CyberixException
     */
    public V getVersionHandler(
            final int objId,
            final int slotNumber,
            final Logger logger) throws CyberixException {
        logger.debug("Start");

        final V versionHandler;
        try {
            logger.debug("objId = %d", objId);

            logger.debug("slotNumber = %d", slotNumber);

            // When no device is registered under the id, the method fails with error code 300 and
            // the id, and no handler lookup is attempted.
            final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new CyberixException(300, "Не найдено SNMP устройство для ID:", objId);
            }

            // A negative slot number, such as -1, selects the device-wide lookup. A slot of 0 or
            // higher selects the lookup for that line card slot.
            if (slotNumber < 0) {
                versionHandler = getVersionHandler(snmpObj, logger);
            } else {
                versionHandler = getVersionHandler(snmpObj, slotNumber, logger);
            }
        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            logger.error("load list error: ", e);
            throw new SystemErrorException(e, "System error :\n", e);
        }

        logger.debug("Finish. versionHandler = %s", versionHandler);
        return versionHandler;
    }
}
