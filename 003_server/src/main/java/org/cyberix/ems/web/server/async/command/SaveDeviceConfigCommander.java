/*
 * Command handler that starts background configuration-saving processes for one device or for
 * every device below a tree node. handle fetches the TFTP server module config and the system
 * config. saveDeviceConfig then walks the tree from the function's object id. SNMP objects that
 * are not NETCONF and whose handler supports the upload-config action each get one process from
 * saveOneDeviceConfig, while other nodes recurse into their children. The command's function is
 * reused to carry the current object id through the recursion.
 */
package org.cyberix.ems.web.server.async.command;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tftp.FileTransportType;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.process.saveConfig.SaveDeviceConfigProcess;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.tftp.TFtpServerModule;

/**
 * Команда запуска долговременного процесса сохранения конфигурации
 */
public class SaveDeviceConfigCommander extends Commander
{
	private void saveOneDeviceConfig(Command cmd, TFtpServerConfig tftpConfig, SystemConfig sysConfig, Logger l, FileTransportType fiileTransportType) throws CyberixException
	{		
		String action = SystemAction.SET_UPLOAD_CONFIG.toString();
		int objId = cmd.getFunction().getObjId();

		SnmpObj device = TreeContainer.getInstance().getSnmpObjectById(objId);
		if(device == null)
		{
			throw new MsgException("system.server.error.none_device", objId);
		}

		List<Integer> devIdList = new ArrayList<>();
		devIdList.add(objId);

		String titleName = Msg.getMessage("system.panel.async_process.upload.configure.title", device.getName());
		Function func1 = new Function();
		String address = "";
		// For HTTP transport, the address is the system's nested Tomcat URL and the function's
		// object is marked HTTP; any other transport uses the TFTP server address.
		if (fiileTransportType.equals(FileTransportType.HTTP))
		{
			address = sysConfig.getNestedTomcatUrl();
			func1.setObject(FileTransportType.HTTP);
			
		} else 
		{
			address = tftpConfig.getAddr();			
		}
		try 
		{
		// The file name is built from the device and the TFTP configuration subdirectory,
		// whichever transport is used.
		String fullPath = Convert.createFileName(device, tftpConfig.getConfigureSubDir());
		l.debug("SaveDeviceConfigActionListener.handleAction: create tftp fullPath = %s" , fullPath);

		func1.setObjId(device.getId());
		func1.setTreeObj(CommonTreeObjTools.createCyberixObj(device));
		func1.setMethodName(action);
		// The address travels in the description field, and the file path goes in the tab name as
		// well as in the "file" edit entry.
		func1.setDescription(address);
		func1.setTabName(fullPath);
		func1.setMode(LogsMode.DEVICE);
		func1.setType(LogsFunction.SAVE_CONFIG);
		func1.addEdit("file",null,fullPath);
		
		SaveDeviceConfigProcess seveOneDeviceConfigProcess = new SaveDeviceConfigProcess(cmd.getUser(), cmd.getSessionId(), titleName, func1, tftpConfig, objId);
		AsyncProcessManager.getInstance().addProcess(seveOneDeviceConfigProcess, 4);
		} 
		catch (CyberixException ex) 
		{
		// Project exceptions are logged and rethrown unchanged, while any other exception is
		// logged and wrapped in a new CyberixException.
		l.error("saveOneDeviceConfig addProcess ex:",ex);
		throw ex;
		}
		catch (Exception eex) 
		{
		l.error("saveOneDeviceConfig addProcess ex:",eex);
		throw new CyberixException(eex, "saveOneDeviceConfig addProcess ex :", eex.toString());		
		}		
	}

	private void saveDeviceConfig(Command cmd, TFtpServerConfig tftpConfig, SystemConfig sysConfig, Logger l) throws CyberixException
	{
		int objId = cmd.getFunction().getObjId();
		TreeObj obj = TreeContainer.getInstance().getObjectById(objId);
		if(obj == null)
			throw new MsgException("system.server.error.none_device", objId);
		if(obj instanceof SnmpObj)
		{
			// NETCONF-type SNMP objects are skipped without error, as are devices whose handler
			// does not accept SET_UPLOAD_CONFIG.
			boolean isNetconf = CCons.ELEMENTS_MANAGER.isNetconfType(obj.getFullObjType());
			if(!isNetconf)
			{
				ObjectHandler handler = Server.getInstance().getObjectHandlerManager().getHandler(obj);
				SnmpObj so = TreeContainer.getInstance().getSnmpObjectById(objId);
				// Reads the transport type from the SNMP parameters, which must be non-null for
				// every non-NETCONF SNMP object reached here.
				FileTransportType fiileTransportType = so.getSnmpParams().getFileTransportType();
				if(handler.isHandleAction(SystemAction.SET_UPLOAD_CONFIG.toString(), so))
					saveOneDeviceConfig(cmd, tftpConfig, sysConfig, l, fiileTransportType);
			}
		}
		else
		{
			// Nodes without children end the recursion quietly; a folder holding two eligible
			// devices, for example, queues two processes.
			if(obj.getChildrens() != null && obj.getChildrens().size() > 0)
			{
				for(TreeObj o : obj.getChildrens())
				{
					// Overwrites the shared function's object id before recursing, so after the
					// loop it no longer holds this node's id.
					cmd.getFunction().setObjId(o.getId());
					saveDeviceConfig(cmd, tftpConfig, sysConfig, l);
				}
				
			}
		}
	}

	
	@Override
    public void handle(Command cmd, Response resp, Logger l) throws CyberixException
	{
		// A missing TFTP module stops the command with a MessageException before the tree is
		// walked.
		TFtpServerModule tftpModule = (TFtpServerModule) Server.getInstance().getModule("tftpserver");
		if(tftpModule == null)
			throw new MessageException(Convert.moduleAccessError("tftpserver"));
		TFtpServerConfig tftpConfig = tftpModule.getConfig();
		SystemConfig sysConfig = (SystemConfig) Server.getInstance().getModule("system").getConfig();
		l.debug("SaveDeviceConfigCommander: Start");
		saveDeviceConfig(cmd, tftpConfig, sysConfig, l);
		l.debug("SaveDeviceConfigCommander: Finish");
	}
}
