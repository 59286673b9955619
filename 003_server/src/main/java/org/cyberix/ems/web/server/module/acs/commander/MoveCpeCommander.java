/*
 * Transfers the stored settings and parameters of one CPE, found by its source serial, to another
 * CPE found by its target serial, and then deletes the source. handle looks up both CPEs through
 * CpeStorage. With the move-ONT option set, a missing target is created from the source. A new
 * type name in the function switches handle to a cross-type copy. For that copy,
 * moveCpeWithNewType matches parameters between the two types' templates by name, and
 * checkEnumValue converts enum values between string and number forms. The local values
 * createNewCpe and cpeTrg let rollback delete a CPE that this call created before it failed.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.INameNumber;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeInfoFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeHardwareClassStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeParameterStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeProfileStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeStorage;

/**
 * Цель класса - перемещение настроек и параметров одного устройства
 * CPE на другое.
 */
public class MoveCpeCommander extends Commander {

    /**
     * Moves settings and parameters from the CPE with the source serial to the one with the target
     * serial. The source is deleted only after the move succeeds. When the target is missing and
     * isUseMoveOnt is set, the target is created as a clone of the source. Only the CyberixException
     * path runs rollback.
     */
    @Override
    public void handle(final Command command,final Response response,
            final Logger logger) throws CyberixException {

        // These are declared before the try so the catch blocks can use them: rollback needs
        // createNewCpe, cpeTrg and processId, and the error log needs function.
        CpeInfoFunction function = null;
        boolean createNewCpe = false;
        CpeItem cpeTrg = null;
        String processId = null;
        String newTypeName = null;
        try {
            function = (CpeInfoFunction) command.getFunction();
            logger.debug("MoveCpeCommander Start. function = %s", function);
            final String serialSrc = function.getSourceSerial();
            final String serialTrg = function.getTargetSerial();

            // The function's extra object carries the new type only when it is an INameNumber. Any
            // other object leaves newTypeName null, and the plain move is used.
            final Object newOntType = function.getObject();
            if (newOntType != null && (newOntType instanceof INameNumber)) {
                newTypeName = ((INameNumber) newOntType).getName();
            }

            // A process id supplied by the caller is kept. Otherwise one is built from both
            // serials and the type object, so every log line of this move shares it; for example,
            // serials A1 and B2 give an id starting MoveCpeCommander_old_A1_new_B2_newType_.
            processId = function.getProcessId();
            if (processId == null) {
                processId = Convert.concatObj("MoveCpeCommander_old_", serialSrc,
                        "_new_", serialTrg, "_newType_", newOntType);
            }

            final CpeItem cpeSrc = CpeStorage.getCpeBySerial(serialSrc,
                    processId, logger);
            logger.debug("MoveCpeCommander. get source CPE = %s", cpeSrc);

            // When isUseMoveOnt is set, a missing source ends the call with nothing changed.
            // Otherwise the user gets a message naming the source serial.
            if (cpeSrc == null) {
                if (function.isUseMoveOnt()) {
                    return;
                } else {
                    throw new MessageException(
                            Msg.getMessage("acs.commander.sourcecpenotfound"
                                    ,
                                    serialSrc));
                }
            }

            cpeTrg = CpeStorage.getCpeBySerial(serialTrg, processId, logger);
            logger.debug("MoveCpeCommander. get target CPE (only null) = %s",
                    cpeTrg);

            // Without isUseMoveOnt the target must already exist. With it, a new CPE is built in
            // memory: cloneTo fills it from the source, then its serial is replaced by the target
            // serial.
            if (cpeTrg == null) {
                if (!function.isUseMoveOnt()) {
                    throw new MessageException(
                            Msg.getMessage("acs.commander.endcpenotfound",
                                    serialTrg));
                } else {
                    cpeTrg = new CpeItem();
                    cpeSrc.cloneTo(cpeTrg);
                    cpeTrg.setSerialNo(serialTrg);

                    // When the type changes, the class, profile and manufacturer are switched
                    // before addCpe, so the new record is stored with the new type.
                    if (newTypeName != null) {
                        this.changeParams(cpeTrg, newTypeName,
                                cpeSrc.getProfileName(), processId, logger);
                    }

                    logger.debug("MoveCpeCommander. Create new CPE = %s",
                            serialTrg);
                    CpeStorage.addCpe(cpeTrg, processId, logger);

                    // This flag is set only after addCpe has returned, so rollback never tries to
                    // delete a CPE that was not added.
                    createNewCpe = true;
                }
            }

            // Without a new type, the storage moves everything as it is. With one, only parameters
            // that have a same-named counterpart in the new type's template are moved.
            if (newTypeName == null) {
                CpeStorage.moveCpe(cpeSrc, cpeTrg, processId, logger);
            } else {
                this.moveCpeWithNewType(cpeSrc, cpeTrg, newTypeName, processId
                        , createNewCpe, logger);
            }

            // The source is deleted only after the move returned without an exception. editCpe
            // then saves cpeTrg as it stands in memory.
            CpeStorage.deleteCpeById(cpeSrc, processId, logger);
            CpeStorage.editCpe(cpeTrg, logger);
        } catch (CyberixException ee) {
            // Rollback deletes the target only if this call created it; the original exception is
            // rethrown afterwards.
            this.rollback(createNewCpe, cpeTrg, processId, logger);
            throw ee;
        } catch (Exception e) {
            // Any other exception is logged together with the function and wrapped in a
            // SystemErrorException that keeps it as the cause.
            logger.error(Convert.concatObj("error. function = "
                    , function), e);
            throw new SystemErrorException(e,
                    Msg.getMessage("acs.commander.movecpeconfig"), e);
        }

    }

    /**
     * В случае если тип устройства изменился, то нужно поставить ему
     * соответствующий тип, продукт и профиль.
     * 
     * @param cpeTrg
     *                устройство, на которое переходят все настройки и
     *                параметры.
     * @param newTypeName
     *                новый тип продукта и класса.
     * @param srcProfileName
     *                старое название профиля устройства (заменить его на
     *                что-либо отсутствует возможность, так как мы не знаем, что
     *                будет соответствовать новому типу).
     * @param processId
     *                номер процесса веб-сервера, для поиска в логах.
     * @param logger
     *                логгер, куда будет производиться запись лога.
     * @throws CyberixException
     *                 исключение в случае ошибки.
     */
    private void changeParams(final CpeItem cpeTrg, final String newTypeName,
            final String srcProfileName, final String processId
            , final Logger logger) throws CyberixException {

        // The model id is reset to -1 and the class id string to null so nothing from the source's
        // hardware model remains. The class id is then looked up by the new type name.
        try {
            cpeTrg.setProductClass(newTypeName);
            cpeTrg.setHardwareModelId(-1);
            cpeTrg.setHardwareClassIdStr(null);

            final int hwcId = CpeHardwareClassStorage.getInstance()
                    .getHardwareClassIdByName(newTypeName, processId, logger);
            logger.debug("new hwcId = %d", hwcId);
            cpeTrg.setHardwareClassId(hwcId);

            final CpeHwClass cpeHwClass = CpeHardwareClassStorage
                    .getInstance().getCpeHardwareClass(hwcId);

            // The source's profile name is kept but searched within the new class id. If that
            // class has no profile with that name, the move stops with a message naming both the
            // class and the profile.
            final ProfileItem newProfile = CpeProfileStorage.getInstance()
                    .getProfileByName(srcProfileName, hwcId);
            if (newProfile == null) {
                throw new MessageException(
                        Msg.getMessage("acs.commander.profilenotfound"
                                , cpeHwClass.getName(), srcProfileName));
            }

            // The profile name and id, and the manufacturer OUI, are taken from the new class's
            // records, not copied from the source.
            cpeTrg.setProfileName(newProfile.getName());
            cpeTrg.setProfileId(newProfile.getId());
            cpeTrg.setManufacturerOUI(cpeHwClass.getManufacturer());
        } catch (CyberixException ee) {
            // Messages pass through unchanged; any other failure is logged with the profile name
            // and the target, and wrapped.
            throw ee;
        } catch (Exception e) {
            logger.error(Convert.concatObj("error. srcProfileName = "
                    , srcProfileName, "; cpeTrg = ", cpeTrg), e);
            throw new SystemErrorException(e, Msg
                    .getMessage("acs.commander.cpemovingerr"), e);

        }
    }

    /**
     * Нужно перенести два устройства CPE, при этом тип источника не совпадает с
     * типом назначения. Возможно, что группы параметров настройки будут
     * различны.
     * 
     * @param cpeSrc
     *                источник.
     * @param cpeTrg
     *                назначение.
     * @param newTypeName
     *                тип нового устройства.
     * @param processId
     *                номер процесса, для поиска в логах.
     * @param createNewCpe
     *                true, если это новое устройство.
     * @param logger
     *                логгер, куда будет производиться запись лога.
     * @throws CyberixException
     *                 исключение при ошибке.
     */
    private void moveCpeWithNewType(final CpeItem cpeSrc, final CpeItem cpeTrg
            , final String newTypeName
            , final String processId, final boolean createNewCpe
            , final Logger logger) throws CyberixException {

        try {

            // Each CPE's hardware class is looked up from that CPE, and their names select the two
            // templates loaded next.
            final CpeHwClass cpeHwClassTrg = CpeHardwareClassStorage
                    .getInstance().getCpeHardwareClass(cpeTrg);
            final CpeHwClass cpeHwClassSrc = CpeHardwareClassStorage
                    .getInstance().getCpeHardwareClass(cpeSrc);
            logger.debug("cpeHwClassTrg = %s", cpeHwClassTrg);
            logger.debug("cpeHwClassSrc = %s", cpeHwClassSrc);

            final GetCpeShortParamsCommander templateLoader = new GetCpeShortParamsCommander();

            // The target template is chosen by the target's class name, the new type name and the
            // target's profile.
            final Collection<PropItem> newTemplateParams = templateLoader
                    .loadParams(cpeHwClassTrg.getName(), newTypeName,
                            cpeTrg.getProfileName(), null, logger);

            // The source template is chosen by the source's class name, its product class and its
            // profile, through the same loader instance.
            final Collection<PropItem> srcTemplateParams = templateLoader
                    .loadParams(cpeHwClassSrc.getName(),
                            cpeSrc.getProductClass(), cpeSrc.getProfileName(),
                            null, logger);

            // These are the source's stored parameters, which supply every value that is moved.
            final Collection<PropItem> srcPropList = CpeParameterStorage
                    .loadParameters(cpeSrc, logger);

            logger.debug("newTemplateParams = %s", newTemplateParams);
            logger.debug("srcTemplateParams = %s", srcTemplateParams);
            logger.debug("srcPropList = %s", srcPropList);

            // First pass: each stored source parameter whose OID appears in the source template
            // takes that template entry's name, type and enum manager, so stored values can be
            // matched by name below. Template entries without an OID, or with no stored
            // counterpart, are skipped.
            for (PropItem prop : srcTemplateParams) {
                final String oid = prop.getOid();
                if (oid != null) {
                    final PropItem propItem = PropItemTools.getProp(oid,
                            srcPropList);
                    
                    if (propItem != null) {
                        propItem.setName(prop.getName());
                        propItem.setType(prop.getType());
                        propItem.setEnumManager(prop.getEnumManager());
                    }
                }
            }

            logger.debug("srcPropList after merge = %s", srcPropList);

            final Collection<PropItem> shortParams = new ArrayList<PropItem>();

            // Second pass: each target template parameter looks for a same-named source parameter.
            // On a match it takes the stored value, goes through enum conversion and is added;
            // unmatched target parameters are not moved. Example: the source template names OID X
            // Vlan and stores 100 there, so the target template's Vlan at OID Y is sent with value
            // 100.
            for (PropItem prop : newTemplateParams) {
                final PropItem propItem = PropItemTools.getProp(prop.getName(),
                        srcPropList);

                if (propItem != null) {
                    prop.setValue(propItem.getValue());
                    this.checkEnumValue(prop, propItem, logger);
                    shortParams.add(prop);
                }
               
            }

            logger.debug("create shortParams = %s", shortParams);
            // shortParams holds the target template's own PropItem objects, which carry target
            // OIDs with source values.
            CpeStorage.moveCpe(cpeSrc, cpeTrg, processId, shortParams, logger);
        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception e) {
            logger.error(Convert.concatObj("error. cpeSrc = ", cpeSrc
                    , "; cpeTrg = ", cpeTrg), e);
            throw new SystemErrorException(e, Msg
                    .getMessage("acs.commander.cpemovingerr"), e);

        }

    }

    /**
     * Попытаться привести enum-строку к enum-числу, и наоборот.
     * 
     * @param propNew
     *                параметр для изменения.
     * @param propOld
     *                параметр, к которому привести propNew.
     * @param logger
     *                логгер, куда будет записываться текущий лог.
     */
    private void checkEnumValue(PropItem propNew, PropItem propOld,
            Logger logger) {
        logger.debug("Start. propOld = %s", propOld);
        logger.debug("Start. propNew = %s", propNew);

        try {
            // Only two type pairs are converted: a string enum to a signed or unsigned int enum,
            // and the reverse. Every other pair keeps the value copied from the source unchanged.
            final EmsConst.PropTypes newType = propNew.getType();
            final EmsConst.PropTypes oldType = propOld.getType();

            if (oldType == EmsConst.PropTypes.ENUM_STR
                    && ((newType == EmsConst.PropTypes.ENUM_INT || (newType == EmsConst.PropTypes.ENUM_INT_SIGNED)))) {
                logger.debug("ENUM_STR -> ENUM_INT");

                // propOld's enum manager was copied from the source template in
                // moveCpeWithNewType. The entry found through it gives a number that is written as
                // text; for example, 2 becomes "2".
                final INameNumber param = PropItemTools
                        .getEnumNameParamByClassName(propOld);

                logger.debug("enum param for old = %s", param);

                final int number = param.getNumber();
                logger.debug("number from old = %d", number);

                propNew.setValue(Integer.toString(number));
            } else if (((oldType == EmsConst.PropTypes.ENUM_INT) || (oldType == EmsConst.PropTypes.ENUM_INT_SIGNED))
                    && newType == EmsConst.PropTypes.ENUM_STR) {
                logger.debug("ENUM_INT -> ENUM_STR");

                final int number = propOld.getValueAsInt();
                logger.debug("number from old = %d", number);

                // The MessageException for a negative number is caught by this method's own catch,
                // so it is only logged and propNew keeps the copied value.
                if (number < 0) {
                    throw new MessageException(
                            Msg.getMessage("acs.commander.wrongintvaluelesszero"
                                    ,
                                    propOld.getName(), propOld.getValue()));
                }

                // The entry with that id is looked up in the new parameter's enum, and its
                // toString text becomes the new value.
                final INameNumber param = PropItemTools.getEnumNameParamById(
                        propNew, number);

                logger.debug("enum param for new by ID:%d = %s", number, param);

                logger.debug("enum param value == %s", param.toString());

                propNew.setValue(param.toString());

            }
        } catch (Exception e) {
            // Conversion failures of any kind are only logged; the move continues with propNew
            // holding the source's raw value.
            logger.error(Convert.concatObj(
                    "Error casting one enum-option type to another. propOld = ",
                    propOld, "; propNew = ", propNew), e);
        }

    }

    /**
     * Сделать отмену создания нового устройства CPE.
     * 
     * @param createNewCpe
     *                true, если это новое устройство и его надо удалить.
     * @param cpeTrg
     *                удаляемое устройство.
     * @param processId
     *                номер процесса сервера для поиска в логах.
     * @param logger
     *                куда будет производиться запись лога.
     */
    private void rollback(final boolean createNewCpe, final CpeItem cpeTrg
            , final String processId, final Logger logger) {
        // Nothing is deleted for a target that existed before the call. A failed delete is logged,
        // not thrown, so the caller's original exception is the one that propagates.
        if (createNewCpe) {
            try {
                CpeStorage.deleteCpeById(cpeTrg, processId, logger);
            } catch (CyberixException e) {
                logger.error(
                        Convert.concatObj("rollback delete error. createNewCpe = "
                                , createNewCpe, "; cpeTrg = ", cpeTrg), e);
            }
        }
    }

}
