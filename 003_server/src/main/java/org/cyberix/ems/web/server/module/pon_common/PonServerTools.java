/*
 * Static helpers for PON server logic that choose a firmware image name and a minimum firmware
 * version from an ONT type's generation, and copy update limits, versions and images from
 * ServerGePonHandler into an OntUpdateObj. They also pick the serial number form for an ONT based
 * on its parent's type subtype.
 */
package org.cyberix.ems.web.server.module.pon_common;

import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.CommonPonTools;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.ont.NteRgGeneration;
import org.cyberix.ems.web.common.ont.OntUpdateObj;
import org.cyberix.ems.web.common.snmp.NteTypes;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.pon.gepon.ServerGePonHandler;

/**
 * Некий клас утилиты для Pon - серверной логики.
 */
public final class PonServerTools {

    /**
     * A private constructor keeps this static-only class from being instantiated.
     */
    private PonServerTools() {
    }

    /**
     * ФАБРИКА.
     * получить имя файла прошивки для ontType.
     */
    public static String getFwFileName(NteTypes ontType) throws CyberixException {

        String fileName = null;

        // NTE_UNKNOWN has no image and is rejected with a localized MessageException.
        if (ontType == NteTypes.NTE_UNKNOWN) {
            throw new MessageException(Msg.getMessage("system.gui.error.action.unknown_device_type", new Object[]{ontType}));
        }

        // Only the rg24 generation gets the rg24 image; every other generation falls through to
        // the rg14 image.
        if (ontType.getGeneration().equals(NteRgGeneration.rg24)) {
            fileName = ServerGePonHandler.getNteRg24Image();
        } else {
            fileName = ServerGePonHandler.getNteRg14Image();
        }

        LogWriter.l.info("fileName = %s", fileName);

        return fileName;
    }

    /**
     * ФАБРИКА.
     * получить минимальную версию прошивки для ontType.
     */
    public static Version getNteRgVersion(NteTypes ontType) throws CyberixException {

        Version fileVersion = null;

        // The same unknown-type rule as getFwFileName applies.
        if (ontType == NteTypes.NTE_UNKNOWN) {
            throw new MessageException(Msg.getMessage("system.gui.error.action.unknown_device_type", new Object[]{ontType}));
        }

        // The generation choice mirrors getFwFileName: rg24 gets the rg24 minimum and every other
        // generation the rg14 minimum.
        if (ontType.getGeneration().equals(NteRgGeneration.rg24)) {
            fileVersion = ServerGePonHandler.getMinNteRg24Version();
        } else {
            fileVersion = ServerGePonHandler.getMinNteRg14Version();
        }
        LogWriter.l.debug("fileVersion = %s", fileVersion);
        return fileVersion;
    }


    /**
     * Заполнение параметрами версий и именами файлов прошивок.
     */
    public static void fillOntUpdateObj(OntUpdateObj ontUpdateObj) throws CyberixException {

        // A null target is rejected instead of being filled.
        if (ontUpdateObj == null) {
           throw new MessageException("ontUpdateObj (not init) is null");
        }

        // Besides versions and images, the error and update limits are copied from the
        // ServerGePonHandler settings.
        ontUpdateObj.setMaxError(ServerGePonHandler.getMaxError());
        ontUpdateObj.setMaxUpdate(ServerGePonHandler.getMaxUpdate());

        ontUpdateObj.setMin14(ServerGePonHandler.getMinNteRg14Version());
        ontUpdateObj.setNteRg14Image(ServerGePonHandler.getNteRg14Image());

        ontUpdateObj.setMin24(ServerGePonHandler.getMinNteRg24Version());
        ontUpdateObj.setNteRg24Image(ServerGePonHandler.getNteRg24Image());
    }

    /**
     * Получить "правильно" PON serialNumber для конкретного тайпа пона.
     */
    public static String getCorrectSerialNumberByOntParentType(OntCommonObj ont) {

        // If the parent's subtype passes isLtxOrLtpNSubtype, the ponMac is returned; otherwise the
        // name is returned with colons removed, e.g. "AB:CD:EF" becomes "ABCDEF".
        return (CommonPonTools
                .isLtxOrLtpNSubtype(ont.getParentType().getTypeSubtype()))
                ? ont.getPonMac() : ont.getName().replace(":", "");
    }
}
