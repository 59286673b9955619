/*
 * Serves the file-editing actions sent by a client: listing a directory, reading, creating from a
 * template, saving, deleting, exporting a file as an archive behind a download URL, and importing
 * an uploaded temporary file. handle chooses a branch by the action string. Branches that take a
 * client path pass it through checkInsideDir before touching the disk. The constructor reads
 * tomcatUrl from the "system" module's config once, and EXPORT_FILE also uses the inherited
 * tomcatDir. Exceptions that are not CyberixException are logged and wrapped, so callers only ever
 * receive CyberixException.
 */
package org.cyberix.ems.web.server.command.commander;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.file.EditFileType;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.module.system.function.FileEditFunction;
import org.cyberix.ems.web.common.obj.FileDescriptor;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.tools.FileTools;

public class FilesCommander extends TomcatCommander {

    /**
     * If the "system" module is missing, the error is only logged and tomcatUrl stays unset, so
     * construction still succeeds but EXPORT_FILE later refuses with "Tomcat parameters has not
     * initialized!".
     */
    public FilesCommander() {
        final SystemServerModule serverModule = (SystemServerModule) Server.getInstance().getModule("system");
        if (serverModule == null) {
            LogWriter.l.error(Convert.moduleAccessError("system"));
            return;
        }
        SystemConfig systemConfig = (SystemConfig) serverModule.getConfig();
        tomcatUrl = systemConfig.getTomcatUrl();
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {

        final String action = command.getAction();
        logger.debug("Start. action = %s", action);

        try {

            if (action.equals("GET_FILE_LIST")) {

                // Unlike most other branches, this one checks the function's type explicitly, so a
                // wrong payload gives a readable message instead of a ClassCastException wrapped
                // by the outer catch.
                if (command.getFunction() == null || !(command.getFunction() instanceof FileEditFunction)) {
                    throw new MessageException("FileEditFunction not found!");
                }

                final FileEditFunction fileFunction = (FileEditFunction) command.getFunction();
                if (fileFunction.getFileType() == null) {
                    throw new MessageException("EditFileType not found!");
                }

                // WIRELESS_CFG listings are handed to the server module named by the file type,
                // which answers through handleAction with the same action and command; every other
                // type lists dirPath filtered by the type's file extension.
                switch (fileFunction.getFileType()) {

                    case WIRELESS_CFG: {

                        String moduleName = fileFunction.getFileType().getModule();
                        if (moduleName == null) {
                            throw new MessageException("Module name not found");
                        }

                        final ServerModule module = Server.getInstance().getModule(moduleName);
                        if (module == null) {
                            throw new MessageException(Convert.moduleAccessError(moduleName));
                        }

                        response.setParam(module.handleAction(action, command));

                        break;
                    }

                    default: {

                        final String dirPath = fileFunction.getDirPath();
                        logger.info("load files dirPath = %s", dirPath);
                        final Collection<FileDescriptor> dbList = FileTools.loadFileList(dirPath, fileFunction.getFileType().getFileExt(), logger);
                        response.setParam(dbList);
                        logger.info("load file list = %s", dbList);

                        break;
                    }

                }

            } else if (action.equals("GET_FILE_TEXT")) {

                final FileEditFunction fileFunction = (FileEditFunction) command.getFunction();
                final File file = fileFunction.getFile();
                // The requested file must canonically lie under the function's directory, as
                // resolved by createFileName; otherwise a MessageException stops the read.
                checkInsideDir(FileTools.createFileName(fileFunction.getDirPath()), file);

                final File absoluteFile = new File(file.getAbsolutePath());

                // определим размер загружаемого файла
                final long size = fileFunction.getSizeRestriction();
                // A restriction of zero or less means no limit. For example, a limit of 1000 bytes
                // and a file of 1500 bytes throws a message carrying both sizes and the path.
                if (size > 0 && absoluteFile.length() > size) {
                    throw new MessageException(Msg.getMessage("system.server.filescommander.filesize", absoluteFile.length(), size, absoluteFile.getPath()));
                }

                String text = FileTools.loadFile(absoluteFile, "UTF-8");
                // Windows line endings become plain newlines so the client always receives LF
                // text; a lone CR is left as it is.
                text = text.replace("\r\n", "\n");
                response.setParam(text);

            } else if (action.equals("DELETE_FILE")) {

                final FileEditFunction fileFunction = (FileEditFunction) command.getFunction();
                final File file = fileFunction.getFile();
                checkInsideDir(FileTools.createFileName(fileFunction.getDirPath()), file);
                // delete returns false instead of throwing, so a failure is reported here
                // explicitly.
                boolean deleted = file.delete();
                if (!deleted) {
                    throw new MessageException(Msg.getMessage("system.server.filescommander.nopossdelete", file.getAbsoluteFile()));
                }

            } else if (action.equals("ADD_FILE")) {

                // создание пустого файла по шаблону

                final FileEditFunction function = (FileEditFunction) command.getFunction();

                // In ADD_FILE the description field carries the new file's name, not its contents.
                final String fileName = function.getDescription();
                String scriptsDirStr = function.getDirPath();

                logger.debug("--- get scriptsDirStr = %s", scriptsDirStr);
                scriptsDirStr = FileTools.createFileName(scriptsDirStr);
                logger.debug("--- create ABS scriptsDirStr = %s", scriptsDirStr);
                // The folder is created before the containment check, and the check runs on the
                // joined path, so a name such as "../x" is still rejected after concatenation.
                FileTools.createFolder(new File(scriptsDirStr));

                final String fullName = Convert.concatObj(scriptsDirStr, "/", fileName);
                checkInsideDir(scriptsDirStr, new File(fullName));
                // The new file's initial text depends on the file type and is stamped with the
                // current date and the requesting user's login.
                final String fileTemplate = createFileTemplate(function.getFileType(), command.getUser().getName(), logger);
                final File file = FileTools.createFile(fullName, fileTemplate);

                response.setParam(file);

            } else if (action.equals("SAVE_FILE")) {

                final FileEditFunction fileFunction = (FileEditFunction) command.getFunction();
                final File file = fileFunction.getFile();
                checkInsideDir(FileTools.createFileName(fileFunction.getDirPath()), file);
                // In SAVE_FILE the description field carries the complete text that replaces the
                // file's contents.
                final String text = fileFunction.getDescription();
                FileTools.save(file, text);
                final FileDescriptor fileDescr = new FileDescriptor(file);
                response.setParam(fileDescr);

            } else if (action.equals("EXPORT_FILE")) {

                final FileEditFunction fileFunction = (FileEditFunction) command.getFunction();
                final File file = fileFunction.getFile();
                checkInsideDir(FileTools.createFileName(fileFunction.getDirPath()), file);
                // Both values are required: tomcatDir is the local folder the archive is written
                // to, and tomcatUrl is the base of the URL returned to the client.
                if (tomcatDir == null || tomcatUrl == null) {
                    throw new MessageException("Tomcat parameters has not initialized!");
                }

                // создадим каталог для выгрузки
                FileTools.createFolder(new File(tomcatDir));

                // сформируем tar.gz-файл для отправки
                String tarGzFileName = file.getName().replaceAll("\\.xml$", ".tar");
                // The archive name is the file name with a trailing ".xml" replaced, so
                // "alerts.xml" becomes "alerts.tar"; names without that suffix are used unchanged.
                String tomcatFileName = Convert.concatObj(tomcatDir, File.separator, tarGzFileName);
                // Any archive left at that path is deleted first, so the export always reflects
                // the file's current contents.
                FileTools.deleteFile(tomcatFileName, logger);
                // The archive holds only this one file, added by its name relative to its parent
                // directory.
                FileTools.tarGzOneFile(tomcatFileName, file.getParent(), file.getName());

                // For example, a tomcatUrl of U and "alerts.xml" give "U/ems_files/alerts.tar",
                // which the client uses to download the archive.
                response.setParam(Convert.concatObj(tomcatUrl, "/", "ems_files", "/", tarGzFileName));

            } // создадим каталог и скопируем туда принятый файл
            else if (action.equals("IMPORT_FILE")) {

                if (command.getFunction() == null || !(command.getFunction() instanceof FileEditFunction)) {
                    throw new MessageException("FileEditFunction not found");
                }
                final FileEditFunction fileFunction = (FileEditFunction) command.getFunction();

                // The target directory, the real file name and the temporary upload path are each
                // required; the first missing one stops the import with its own message.
                String dirPath = fileFunction.getDirPath();
                if (dirPath == null) {
                    throw new MessageException("Target directory path not found!");
                }
                dirPath = FileTools.createFileName(dirPath);
                FileTools.createFolder(new File(dirPath));
                String realFile = fileFunction.getFilePath();
                if (realFile == null) {
                    throw new MessageException("Real file name not found!");
                }
                String tmpFile = fileFunction.getTmpFilePath();
                if (tmpFile == null) {
                    throw new MessageException("Temporary file name not found!");
                }

                StringBuilder target = new StringBuilder(dirPath);
                target.append("/").append(realFile);
                // Both ends of the copy are confined: the destination must lie under the target
                // directory and the source under the server's temporary directory.
                checkInsideDir(dirPath, new File(target.toString()));
                checkInsideDir(FileTools.getTmpDir(), new File(tmpFile));
                FileTools.copyFile(tmpFile, target.toString());

            } else {
                throw new MessageException(Msg.getMessage("system.error.unknowncmd", action));
            }

        } catch (CyberixException se) {
            // CyberixException and its subclasses pass through unchanged, so their messages reach
            // the caller without the generic wrapper.
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            // Any other failure, such as an IOException from canonical path resolution or a failed
            // copy, is logged and rethrown with the action name in the message.
            throw new CyberixException(e, Msg.getMessage("system.server.error.cmdprocess"), "'", action, "' :\n", e);
        }

    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before comparing. The trailing
     * separator stops "/data/scripts" from matching "/data/scripts2/x", and it also rejects the
     * directory itself as a target. getCanonicalPath can throw IOException, which the caller's
     * outer catch wraps.
     */
    private static void checkInsideDir(String dirPath, File target) throws IOException, MessageException {
        final String dir = new File(dirPath).getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(dir)) {
            throw new MessageException("File is outside the directory '", dirPath, "'!");
        }
    }

    /**
     * Builds the initial text of a new file for the given type. XML types get a UTF-8 declaration
     * and a comment with the creator and date, JS gets a single line comment, and
     * WIRELESS_MAC_LIST also gets a sample list. Any other type gets a "#" line. type must not be
     * null, since both type.name() and the switch would throw a NullPointerException.
     */
    private String createFileTemplate(EditFileType type, String userLogin, Logger logger) {

        logger.debug("Start createFileTemplate. fileType = %s; userLogin = %s", type.name(), userLogin);

        final StringBuilder result = new StringBuilder(1024);
        // The date is formatted once, so the template holds a single timestamp.
        final String currentDate = Convert.getEuroDateTime(new Date());

        switch (type) {

            case XML_USER_ALERTS: {

                // разметка в XML

                result.append("<?xml version=\"1.0\" encoding=\"");
                result.append("UTF-8");
                result.append("\"?>\n");
                result.append("<!--\n\t");
                result.append("GUI.EMS");
                result.append(" User alerts rules created ");
                result.append(currentDate);
                result.append(" by '");
                result.append(userLogin);
                result.append("'\n-->\n\n");

                break;

            }

            case XML_SHORT: {

                // разметка в XML

                result.append("<?xml version=\"1.0\" encoding=\"");
                result.append("UTF-8");
                result.append("\"?>\n");
                result.append("<!--\n\t");
                result.append("GUI.EMS");
                result.append(" Short params created ");
                result.append(currentDate);
                result.append(" by '");
                result.append(userLogin);
                result.append("'\n-->\n\n");

                break;

            }

            case XML_MONITORING: {

                // разметка в XML

                result.append("<?xml version=\"1.0\" encoding=\"");
                result.append("UTF-8");
                result.append("\"?>\n");
                result.append("<!--\n\t");
                result.append("GUI.EMS");
                result.append(" Monitoring created ");
                result.append(currentDate);
                result.append(" by '");
                result.append(userLogin);
                result.append("'\n-->\n\n");

                break;

            }

            case XML_METAPROFILE: {

                // разметка в XML

                result.append("<?xml version=\"1.0\" encoding=\"");
                result.append("UTF-8");
                result.append("\"?>\n");
                result.append("<!--\n\t");
                result.append("GUI.EMS");
                result.append(" Metaprofile created ");
                result.append(currentDate);
                result.append(" by '");
                result.append(userLogin);
                result.append("'\n-->\n\n");

                break;

            }

            case JS: {

                result.append("// GUI.EMS JavaScript created '");
                result.append(currentDate);
                result.append("' by '");
                result.append(userLogin);
                result.append("'\n");

                break;

            }

            case PON_PROFILE_OLT: {

                // разметка в XML

                result.append("<?xml version=\"1.0\" encoding=\"");
                result.append("UTF-8");
                result.append("\"?>\n");
                result.append("<!--\n\t");
                result.append("GUI.EMS");
                result.append(" OLT profile created  '");
                result.append(currentDate);
                result.append("' by '");
                result.append(userLogin);
                result.append("'\n-->\n\n");

                break;

            }

            case WIRELESS_MAC_LIST: {

                result.append("<?xml version=\"1.0\" encoding=\"");
                result.append("UTF-8");
                result.append("\"?>\n");
                result.append("<!--\n\t");
                result.append("GUI.EMS");
                result.append(" WiFi MAC list created '");
                result.append(currentDate);
                result.append("' by '");
                result.append(userLogin);
                result.append("'\n\n");
                // The meaning of the allow attribute is written into the file's comment so a user
                // editing the list can read it there.
                result.append(" Attributies:\n");
                result.append(" - allow: false - black-list, true - white-list; (also - 1|true|yes|y)\n");
                result.append("\n-->\n\n");


                // The sample list starts in black-list mode (allow="false") with one empty mac
                // element for the user to fill in.
                result.append("<list allow=\"false\">\n");
                result.append("\t");
                result.append("<mac></mac>\n");
                result.append("</list>\n\n");

                break;

            }

            // Types without their own template get a one-line "#" comment.
            default: {
                result.append("# ");
                result.append("GUI.EMS");
                result.append(" something created ");
                result.append(currentDate);
                result.append(" by '");
                result.append(userLogin);
                result.append("'\n");
                break;

            }

        }

        return result.toString();

    }

}
