/*
 * Answers a profile editor request with the template file for a hardware class and the stored
 * parameters of one profile. The template name is the class name plus a language suffix. The file
 * is read from the profile editor template directory into the instance buffer. The response then
 * gets the buffer, the byte count and the profile parameters, in that order.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.ProfileEditor.GetTemplateWithClassAndProfileFunction;
import org.cyberix.ems.web.common.module.acs.function.ProfileEditor.ProfEdCons;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeProfileStorage;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Обработчик функции GetTemplateWithClassAndProfileFunction,
 * возвращает шаблон редактора профилей по классу оборудования
 * и параметры профиля.
 */
public class ProfileEditorGetTemplateCommander
 extends AcsCommander {

    /**
     * The buffer is sized by ProfEdCons.MAX_TEMPLATE_SIZE, so a single read takes at most that
     * many bytes. The array belongs to the instance and is reused by each call.
     */
    private byte[] buffer = new byte[ProfEdCons.MAX_TEMPLATE_SIZE];

    /**
     * Произвести обработку пришедшей функции.
     * 
     * @param command
     *                команда.
     * @param response
     *                ответ обработчика.
     * @param logger
     *                логгер, куда будет записываться текущий лог.
     * @throws CyberixException
     *                 в случае ошибки.
     */
    @Override
    public void handle(final Command command,
            final Response response, final Logger logger)
            throws CyberixException {

        FileInputStream fis = null;
        GetTemplateWithClassAndProfileFunction function;
        // English templates are the default; only the ru_RU locale switches to the _RU file.
        String sufx = "_EN";

        try {

            function = (GetTemplateWithClassAndProfileFunction) command
                    .getFunction();
            final CpeHwClass cpeHwClass = function.getCpeHwClass();
            if (cpeHwClass == null) {
                throw new MessageException(
                        Msg.getMessage("acs.commander.equipmentclassnotset"));
            }
            if (Msg.getCurrent().toString().equals("ru_RU")) {
                sufx = "_RU";
            }
            // For example, a class named ABC under ru_RU gives ABC_RU.xml.
            final String templateName = getXmlFromCpeHwClass(cpeHwClass, sufx);

             final String path = FileTools
            .createFileName(Convert.concatObj("conf/module/acs/profileEditor/template"
                    , '/', templateName));
            logger.debug("ProfileEditorGetTemplateCommander path = %s", path);

            final File tempFile = new File(path);
            final File templateDir = new File(FileTools
                    .createFileName("conf/module/acs/profileEditor/template"));
            // The class name comes from the request, so the file's canonical path must lie inside
            // the template directory. A path outside it, a missing file and a directory all give
            // the same message naming the class.
            if (!tempFile.getCanonicalFile().toPath()
                    .startsWith(templateDir.getCanonicalFile().toPath())
                    || !tempFile.exists() || tempFile.isDirectory()) {
                throw new MessageException(
                        Msg.getMessage(
                                "acs.commander.noconfiguratiorforsuchclass",
                                cpeHwClass.getName()));

            }

            fis = new FileInputStream(tempFile);
            // This is one read call. The count tells the receiver how many leading bytes of the
            // array belong to the template, and read returns -1 for an empty file.
            final int read = fis.read(buffer);
            response.setParam(buffer);
            response.addParam(read);
        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(e, Msg.getMessage(
                    "acs.commander.readprofilesfile", e.getMessage()));
        } finally {
            // The stream is closed on both success and failure; closeInStream gets null when the
            // file was never opened.
            FileTools.closeInStream(fis);
        }
        // This line is reached only when the try finished normally, so function is set. The
        // ProfileItem carries the requested profile id; its other constructor arguments are fixed
        // literals.
        final int profile_id = function.getProfile_id();
        final ProfileItem propItem = new ProfileItem(profile_id, 1, "name", "description");
        final Collection<PropItem> items = CpeProfileStorage.getInstance().loadProfileParameters(propItem, false, logger);
        // The profile parameters are added third, after the buffer and the byte count.
        response.addParam(items);
    }

    private String getXmlFromCpeHwClass(final CpeHwClass cpeHwClass, final String sufx) {

        return Convert.concatObj(cpeHwClass.getName(),sufx,".xml");
    }
}
