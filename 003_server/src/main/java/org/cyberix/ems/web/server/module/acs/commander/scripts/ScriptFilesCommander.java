/*
 * Dispatches script-file commands by action name: listing a folder's files that end with a suffix,
 * reading, deleting, creating with a header comment, and saving a script's text. Reading, deleting
 * and saving first pass the function's file through scriptFile, which accepts it only if its
 * canonical parent equals the function's canonical scripts folder; creation applies the same test
 * to the new name joined to the folder. Results go back through response.setParam. A
 * CyberixException passes through, and any other exception is logged and wrapped with the action
 * name.
 */
package org.cyberix.ems.web.server.module.acs.commander.scripts;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.file.EndsWithFileFilter;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.AcsFileFunction;
import org.cyberix.ems.web.common.obj.FileDescriptor;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.tools.FileTools;

// ==============================================================
public class ScriptFilesCommander extends Commander
{
  public void handle(final Command command, final Response response, final Logger loggerp) throws CyberixException
  {
    Logger logger = loggerp;
    logger.debug("Start");
    
    String action = command.getAction();
    try { 
      // Every branch casts the function to AcsFileFunction, so a command carrying another function
      // type fails with ClassCastException, which the outer catch wraps.
      if (action.equals("GET_FILE_LIST"))
      {
        AcsFileFunction fileFunction = (AcsFileFunction) command.getFunction();
        String dirPath = fileFunction.getDirPath(); 

        Collection<FileDescriptor> dbList = loadFileList(dirPath, fileFunction.getFileSuffix(), logger);
        response.setParam(dbList);
      }
      else
      if (action.equals("GET_SCRIPT_TEXT")) 
      {
        AcsFileFunction fileFunction = (AcsFileFunction) command.getFunction();
        File file = scriptFile(fileFunction);
        
        String text = FileTools.loadFile(file.getAbsolutePath());
        // Windows line endings become "\n", so "a\r\nb" reaches the client as "a\nb"; a lone "\r"
        // is left as it is.
        text = text.replace("\r\n", "\n");
        response.setParam(text);        
      }
      else        
      if (action.equals("DELETE_SCRIPT_FILE"))
      {
        AcsFileFunction fileFunction = (AcsFileFunction) command.getFunction();
        File file = scriptFile(fileFunction);
      
        // File.delete reports failure by returning false rather than throwing, for example when
        // the file is missing, hence the explicit check.
        boolean deleted = file.delete();
        if (!deleted) {
          throw new MessageException(Msg.getMessage("system.server.filescommander.nopossdelete", file.getAbsoluteFile()));
        }
      }
      else        
      if (action.equals("ADD_SCRIPT_FILE"))
      {
        AcsFileFunction function = (AcsFileFunction) command.getFunction();
        // When creating, the description carries the new file name; when saving, the same field
        // carries the file's text.
        String fileName = function.getDescription();
        String scriptsDirStr = function.getDirPath();
        
        logger.debug("--- get scriptsDirStr = ", scriptsDirStr);
        scriptsDirStr = FileTools.createFileName(scriptsDirStr); // make absolute
        logger.debug("--- create ABS scriptsDirStr = ", scriptsDirStr);
        // The folder is created before it is canonicalised, so it exists both for the parent
        // comparison and for createFile.
        FileTools.createFolder(new File(scriptsDirStr)); 

        String fileSuffix = FileTools.getSuffix(fileName);
        String fullName = Convert.concatObj(scriptsDirStr, "/", fileName);
        File scriptsDir = new File(scriptsDirStr).getCanonicalFile();
        // Canonical paths resolve ".." and links, so "../x.js" yields a parent above the folder
        // and is refused; "sub/x.js" is refused too, because its parent is a subfolder.
        if (!scriptsDir.equals(new File(fullName).getCanonicalFile().getParentFile())) {
          throw new MessageException(Convert.concatObj("Invalid script file name: ", fileName));
        }

        String header;
        // The header's comment syntax follows the suffix, compared without case: "//" for js, an
        // XML declaration plus "<!-- -->" for xml, and "#" for any other suffix.
        if (fileSuffix.equalsIgnoreCase("js"))
          header = Convert.concatObj("// GUI.EMS.ACS created ", Convert.getEuroDateTime(new Date()), " by '", command.getUser().getName(), "'\n");
        else
        if (fileSuffix.equalsIgnoreCase("xml")) 
          header = Convert.concatObj("<?xml version=\"1.0\" encoding=\"", "UTF-8", "\"?>\n"
                           , "<!-- GUI.EMS.ACS created ", Convert.getEuroDateTime(new Date()), " by '", command.getUser().getName(), "' -->\n");
        else
          header = Convert.concatObj("# GUI.EMS.ACS created ", Convert.getEuroDateTime(new Date()), " by '", command.getUser().getName(), "'\n");

        File file = FileTools.createFile(fullName, header);
        response.setParam(file);
      }
      else        
      if (action.equals("SAVE_SCRIPT_FILE"))
      {
        AcsFileFunction fileFunction = (AcsFileFunction) command.getFunction();
        File file = scriptFile(fileFunction);
        String text = fileFunction.getDescription();
      
        FileTools.save(file, text);
      
        FileDescriptor fileDescr = new FileDescriptor(file);
        response.setParam(fileDescr);
      }
      else {
        throw new MessageException(Msg.getMessage("system.error.unknowncmd", action));
      }
    } catch (CyberixException se) {
      throw se;
    } catch (Exception e) {
      logger.error("err", e);
      throw new CyberixException(
          e, Msg.getMessage("system.server.error.cmdprocess"), " '", action, "' :\n", e);
    }
  } // handle
  
  // ===========================================
  public Collection<FileDescriptor> loadFileList(final String dirPath, final String fileSuffix, final Logger logger) throws CyberixException
  {
    if (dirPath == null) {
      throw new MessageException(Msg.getMessage("system.server.filetools.nodirset"));
    }

    // The TreeSet orders descriptors by their natural ordering and keeps one of any that compare
    // equal, so the client receives a sorted list.
    Collection<FileDescriptor> result = new TreeSet<FileDescriptor>();  
    
    logger.debug("scripts absdir = ", dirPath);
    String sdir = FileTools.createFileName(dirPath);
    File fileDir = new File(sdir);
    
    // A missing folder, or a path naming a plain file, yields an empty list rather than an error.
    if (fileDir.exists() && fileDir.isDirectory())
    {
      File[] files = fileDir.listFiles(new EndsWithFileFilter("Files (" + fileSuffix + ")", new String[] { fileSuffix }));
      // listFiles returns null on an I/O error, which also ends in an empty list.
      if (files != null) {
        for (File file : files) {
          FileDescriptor fileDescr = new FileDescriptor(file);
          result.add(fileDescr);
        }
      }
    }
    return result;  
  } // !loadFileList

  // ===========================================
  /** The file of the function, refused unless it lies in the scripts folder of the function. */
  private static File scriptFile(final AcsFileFunction fileFunction) throws Exception
  {
    File file = fileFunction.getFile();
    // Both sides are canonical, so the file must sit directly in the scripts folder; a path
    // through ".." or into a subfolder is refused.
    File scriptsDir = new File(FileTools.createFileName(fileFunction.getDirPath())).getCanonicalFile();
    if (fileFunction.getDirPath() == null || !scriptsDir.equals(file.getCanonicalFile().getParentFile())) {
      throw new MessageException(Convert.concatObj("Invalid script file name: ", file));
    }
    return file;
  } // !scriptFile
} // !ScriptFilesCommander
