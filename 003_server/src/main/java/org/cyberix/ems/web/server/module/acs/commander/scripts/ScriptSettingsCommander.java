/*
 * Reads and sets which script is active, either globally or for one CPE hardware class. The GET
 * actions return a pair. Its first half holds the available script files, listed through
 * ScriptFilesCommander.loadFileList. Its second half holds the current choice: the "script"
 * setting from SettingStorage for the global case, or the class's script-name option from
 * OptionStorage. The SET actions write the chosen name back to the same storage. Unlike the other
 * commanders, exceptions are not wrapped here and leave the method as thrown.
 */
package org.cyberix.ems.web.server.module.acs.commander.scripts;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.acs.function.AcsFileFunction;
import org.cyberix.ems.web.common.module.acs.info.options.HwcOptionInfo;
import org.cyberix.ems.web.common.obj.FileDescriptor;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.acs.acsdb.OptionStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.SettingStorage;

// ===========================================================
public class ScriptSettingsCommander extends Commander
{
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException
    {
        String action = command.getAction();
        if (action.equals("GET_GLOBAL_SCRIPT"))
        {
            CyberixPair<Collection<FileDescriptor>, ParamPair> result = new CyberixPair<Collection<FileDescriptor>, ParamPair>();
            // The pair is attached to the response first and filled afterwards, so both halves end
            // up on the object the response already holds.
            response.setParam(result);
            
            AcsFileFunction fileFunction = (AcsFileFunction) command.getFunction();
            String dirPath = fileFunction.getDirPath(); 

            // A fresh ScriptFilesCommander is created only to call loadFileList, which reads no
            // instance state.
            ScriptFilesCommander loadCommander = new ScriptFilesCommander();
            Collection<FileDescriptor> dbList = loadCommander.loadFileList(dirPath, fileFunction.getFileSuffix(), logger);
            result.setParam1(dbList);
            
            ParamPair param = SettingStorage.getParameter("script", logger);
            result.setParam2(param);
        }
        else        
        if (action.equals("GET_CLASS_SCRIPT"))
        {
            CyberixPair<Collection<FileDescriptor>, HwcOptionInfo> result = new CyberixPair<Collection<FileDescriptor>, HwcOptionInfo>();
            response.setParam(result);
            
            AcsFileFunction fileFunction = (AcsFileFunction) command.getFunction();
            // The class is checked before the file listing, so nothing on disk is read when no
            // class is given.
            if (fileFunction.getCpeClass() == null) {
              throw new MessageException("Не задан HWC!");
            }

            String dirPath = fileFunction.getDirPath(); 

            ScriptFilesCommander loadCommander = new ScriptFilesCommander();
            Collection<FileDescriptor> dbList = loadCommander.loadFileList(dirPath, fileFunction.getFileSuffix(), logger);
            result.setParam1(dbList);
            
            // The option is built from the class id with an empty name and passed to
            // getOptionData, which reports whether a stored option was found.
            HwcOptionInfo optScript = HwcOptionInfo.createScriptNameOption(fileFunction.getCpeClass().getId(), "");
            boolean isFind = OptionStorage.getOptionData(optScript, logger);
            if (!isFind) {
              // When nothing is stored for the class, the second half is null rather than the
              // empty-named lookup option.
              optScript = null;
            }
            result.setParam2(optScript);
        }
        else
        if (action.equals("SET_GLOBAL_SCRIPT"))
        {
            Function function = command.getFunction();
            String scriptName = function.getDescription();

            // The description carries the script name, which is stored under the "script" setting
            // as given, without any check here.
            SettingStorage.setParameter("script", scriptName, logger);
        }
        else
        if (action.equals("SET_CLASS_SCRIPT"))
        {
            AcsFileFunction fileFunction = (AcsFileFunction) command.getFunction();            
            if (fileFunction.getCpeClass() == null) {
              throw new MessageException("Не задан HWC!");
            }

            String scriptName = fileFunction.getDescription();
            HwcOptionInfo opt = HwcOptionInfo.createScriptNameOption(fileFunction.getCpeClass().getId(), scriptName);

            // A null name clears the class's choice by deleting the option; any other name, the
            // empty string included, is saved.
            if (scriptName == null) {
              OptionStorage.deleteOption(opt, logger);
            } else {                
              OptionStorage.saveOption(opt, logger);
            }
        }
        else {
            // Unknown actions end in a MessageException built from the quoted action.
            throw new MessageException("unknown action '", action, "'.");
        }
    } // handle
} // !ScriptSettingsCommander
