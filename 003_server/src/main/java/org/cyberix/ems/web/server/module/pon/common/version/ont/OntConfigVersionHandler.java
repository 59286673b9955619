/*
 * Base for firmware-specific ONT configuration on an OLT. Every device operation goes through the
 * PonSyncEngine handler, cast from getSnmpHandler. addOntConfigAll drives the add path in this
 * order: an optional ID check plus the subclass's addOntConfig, then registration in the local
 * container, then a config write through setOntConfig. Several hooks are empty here, and the
 * template and ACS checks answer true. Subclasses therefore override only what their firmware
 * needs, but they must supply addOntConfig and both delete operations.
 */
package org.cyberix.ems.web.server.module.pon.common.version.ont;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.pon.common.ISnmpOntSerial;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.version.SnmpVersionHandler;

public abstract class OntConfigVersionHandler<S extends PonSyncEngine> extends SnmpVersionHandler<S> {

    protected OntConfigVersionHandler(final S handler) {
        super(handler);
    }

    /**
     * Empty hook that runs after a config read. Subclasses override it to add or adjust entries in
     * ontInfo.
     */
    public void postGetConfig(
            final SnmpParams snmpParams,
            final String ontSerial,
            final int portId,
            final Map<String, PropItem> ontInfo,
            final Logger logger,
            final EmsSessionType emsSessionType) throws CyberixException {
    }

    /**
     * Cовершает все за добавление ONT:
     * add ONT, set ONT config, делает паузу для LTE при необходимости
     *
     * @param snmpObj    информация об устройстве
     * @param snmpParams SNMP параметры устройства
     * @param ontFunction ont команда
     * @param ontConfig  конфигурация ОНТ
     * @throws CyberixException
     */
    public void addOntConfigAll(
            final SnmpObj snmpObj,
            final SnmpParams snmpParams,
            final OntFunction ontFunction,
            final Map<String, PropItem> ontConfig,
            final EmsSessionType emsSessionType,
            final Logger logger) throws CyberixException {
        // The command's isNeedPauseBefore value is passed in the needPauseAfter position as an
        // untyped Object. processSleep treats only a Boolean true as a pause request.
        addOntConfigWithCheck(snmpObj, snmpParams, ontConfig, ontFunction.isNeedPauseBefore(), ontFunction.getSerialNumber(), ontFunction.getSlotNumber(), logger, emsSessionType);

        // Any failure in this block, including reading the Channel or Id properties, is only
        // logged. The ONT already added on the device stays in place, and the config write below
        // still runs.
        try {
            final int channelId = ((PonSyncEngine) getSnmpHandler()).getPropItemValueAsInt(ontConfig, "Channel");
            final int treeId = ((PonSyncEngine) getSnmpHandler()).getPropItemValueAsInt(ontConfig, "Id");
            // The slot number is passed as portId, the Channel property as groupId and the Id
            // property as ontId.
            addOntConfigToContainer(snmpObj, ontFunction.getSlotNumber(), channelId, treeId, ontFunction.getSerialNumber(), logger);
        } catch (Exception ex) {
            logger.error("ContainerFailure on add_ont_config. ", ex);
        }

        // This location uses the command's channel and cfgId, not the Channel and Id values read
        // from ontConfig above.
        final OntLocation ontLoc = new OntLocation(ontFunction.getSerialNumber(), ontFunction.getSlotNumber(),
                ontFunction.getChannelId(), ontFunction.getCfgId());

        // isRealUpdate is false because addOntConfigWithCheck already ran the ID check when both
        // keys were present, so the write does not repeat it.
        setOntConfig(snmpObj, snmpObj.getFullObjType(), snmpParams, ontConfig, ontLoc, false, logger, emsSessionType);
    }

    /**
     * Empty by default, so a subclass that keeps no local ONT tree still passes through
     * addOntConfigAll without error.
     */
    public void addOntConfigToContainer(
            final SnmpObj snmpObj,
            final int portId,
            final int groupId,
            final int ontId, final String ontSerial, final Logger logger) throws CyberixException {
    }

    /**
     * Добавляет конфигурацию ONT
     *
     * @param snmpObj        информация об устройстве
     * @param snmpParams     SNMP параметры устройства
     * @param ontConfig      конфигурация ОНТ
     * @param needPauseAfter нужна ли пауза после добавления ONT
     * @param logger         логгер
     * @throws CyberixException
     */
    public abstract void addOntConfig(
            final SnmpObj snmpObj,
            final SnmpParams snmpParams,
            final Map<String, PropItem> ontConfig,
            final Object needPauseAfter,
            final boolean isRealUpdate,
            final Logger logger,
            final EmsSessionType emsSessionType) throws CyberixException;

    public void addOntConfigWithCheck(
            final SnmpObj snmpObj,
            final SnmpParams snmpParams,
            final Map<String, PropItem> ontConfig,
            final Object needPauseAfter,
            final String ontSerial,
            final int portId,
            final Logger logger,
            final EmsSessionType emsSessionType) throws CyberixException {
        // The ID check needs both the Id and Channel keys. If either is missing, the ONT is added
        // without the check.
        if (ontConfig.containsKey("Id") && ontConfig.containsKey("Channel")) {
            ((PonSyncEngine) getSnmpHandler()).checkOntID(snmpObj,
                    snmpObj.getFullObjType(), snmpParams, ontConfig, ontSerial, portId, logger, emsSessionType);
        }
        // Always passes isRealUpdate false, after the optional check, so the subclass's
        // addOntConfig is called in the add mode.
        addOntConfig(snmpObj, snmpParams, ontConfig, needPauseAfter, false, logger, emsSessionType);
    }

    /**
     * Удаление ONT из дерева
     *
     * @param objId     идентификатор устройства
     * @param ontSerial серийный номер ONT
     * @throws CyberixException
     */
    public void deleteOntConfigFromContainer(
            final int objId,
            final String ontSerial, final int portId, final Logger logger) throws CyberixException {
    }

    public abstract void deleteOntConfig(final SnmpParams snmpParams, final OntLocation ontLocation,
                                         final Logger logger, EmsSessionType emsSessionType) throws CyberixException;

    /**
     * Removes several ONTs on one slot. showPause lets the implementation pause during the batch.
     */
    public abstract void deleteOntListConfig(
            final SnmpParams snmpParams,
            final Collection<OntCommonObj> ontList,
            final int slotNumber,
            final EmsSessionType emsSessionType,
            final boolean showPause,
            final Logger logger) throws CyberixException;

    /**
     * With isRealUpdate true, checkOntID runs first, and if it throws, nothing is written. In both
     * cases the write itself goes to PonSyncEngine.setOntConfig.
     */
    public void setOntConfig(
            final SnmpObj snmpObj,
            final FullNameObj fullDeviceType,
            final SnmpParams snmpParams,
            final Map<String, PropItem> ontConfig,
            final OntLocation ontLocation,
            final boolean isRealUpdate,
            final Logger logger,
            final EmsSessionType emsSessionType) throws CyberixException {
        if (isRealUpdate) {
            ((PonSyncEngine) getSnmpHandler()).checkOntID(snmpObj,
                    fullDeviceType, snmpParams, ontConfig, ontLocation.getSerialNumber(),
                    ontLocation.getSlotNumber(), logger, emsSessionType);
        }
        ((PonSyncEngine) getSnmpHandler()).setOntConfig(snmpObj, fullDeviceType, snmpParams, ontConfig, ontLocation, logger, emsSessionType);
    }

    /**
     * By default every ONT template is reported as matching, so callers do not block on the
     * comparison unless a subclass overrides it.
     */
    public boolean compareOntTemplates(
            final SnmpObj snmpObj,
            final SnmpParams snmpParams,
            final Collection<OntCommonObj> ontList,
            final Logger logger) throws CyberixException {
        return true;
    }

    /**
     * Проверка списка на встраиваемые acs подключения
     *
     * @param snmpObj  информация об устройстве
     * @param ontList  список онт
     * @param snmpParams SNMP параметры устройства
     * @return true - все компатибилы, false - нет
     * @throws CyberixException
     */
    public boolean checkOntListEmbeddedAcs(
            final SnmpObj snmpObj,
            final SnmpParams snmpParams,
            final Collection<OntCommonObj> ontList,
            final Logger logger) throws CyberixException {
        // By default the list always passes the embedded-ACS check.
        return true;
    }

    protected void processSleep(Object addOnEnd, SnmpParams snmpParams) {
        // Pauses only when addOnEnd is a Boolean true. A null, false or non-Boolean value returns
        // at once.
        if (addOnEnd != null && addOnEnd instanceof Boolean && (Boolean) addOnEnd) {
            try {
                // Blocks the calling thread for 11000 ms. If the thread is interrupted, the error
                // is logged with the SNMP parameters and the method returns early.
                Thread.sleep(11000);
            } catch (InterruptedException e) {
                LogWriter.l.error(Convert.concatObj("Pause error for LTE. snmpParams = ", snmpParams), e);
            }
        }
    }

    /**
     * Empty hook for reading ACS-related ONT settings into ontInfo. Devices without ACS data keep
     * it as is.
     */
    public void getOntConfigAcs(
            final SnmpObj snmpObj,
            final FullNameObj fullDeviceType,
            final ISnmpOntSerial ontSerial,
            final int portId,
            final Map<String, PropItem> ontInfo,
            final Logger logger,
            final EmsSessionType emsSessionType) throws CyberixException {
    }
}
