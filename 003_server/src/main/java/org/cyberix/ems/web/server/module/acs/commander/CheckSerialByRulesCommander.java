/*
 * Validates a new CPE's serial number against rules read from an XML file named after the CPE's
 * hardware class, and may rewrite the serial. Each rule can be limited by a condition: an
 * AcsConfig getter, called by reflection, whose result must match a given value. A rule that
 * applies throws if the serial does not fully match its regexp, and otherwise passes the serial to
 * the handler classes listed in the rule. The final serial is returned in the response.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.IHandler;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsConfig;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Проверка и модификация серийного номер по правилам из xml-ки
 */
public class CheckSerialByRulesCommander extends AcsCommander {
	/**
	 * Manual check: runs one sample regexp over a fixed set of serials and prints "OK" or the
	 * exception message for each one.
	 */
	public static void main(String[] args) {
        CheckSerialByRulesCommander handler = new CheckSerialByRulesCommander();
        
        String rg = "(0200[0-9a-fA-F]{8})|(02:00:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2})";
        String[] serialNumbers = new String[] {
        		"020011223344", "02001122334455", "0200112233", "029911223344",
        		"02:00:77:22:33:44", "02:00:11:22:33", "02:99:11:22:33:44", "02:99:11:22:33:44:",
        		};
        
        // 1. собираем
        PropItem propItem = new PropItem();
        propItem.setRegexp(rg);
        propItem.setErrorMessage("ERROR");
        
        System.out.println("Regexp = " + rg);
        for (String sn : serialNumbers) {
        	System.out.print(" - " + sn + "\t: ");
        	try {
        		// The PropItem has no group or oid, so the condition is skipped and only the
        		// regexp is checked.
        		handler.checkSerial(propItem, sn, LogWriter.acs);
        		System.out.println("OK");
        	} catch (Exception e) {
        		System.out.println(e.getMessage());
        	}
        }
    }

	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
		String serialNumber = null;
		try {
			CpeFunction function = (CpeFunction) command.getFunction();
			CpeItem cpeItem = function.getNewItem();
			
			if (cpeItem == null)
				throw new MessageException(Msg.getMessage("acs.commander.cpenotspecified"));

			serialNumber = cpeItem.getSerialNo();
			logger.debug("-- serialNumber = %s", serialNumber);
			
			CpeHwClass hwcObj = function.getCpeClass();
			if (hwcObj == null)
				throw new MessageException("Не задан HWC!");
	        
	        // The rules file is <MODULE_HOME>/conf/module/acs/snValidator/<HWC name>.xml.
	        String baseDir = Convert.concatObj(Par.MODULE_HOME, "/conf/module/acs/snValidator/");
	        String fileName = Convert.concatObj(baseDir, hwcObj.getName(), ".xml");
	        Path basePath = Paths.get(baseDir).toAbsolutePath().normalize();
	        Path filePath = Paths.get(fileName).toAbsolutePath().normalize();
	        // Both paths are made absolute and normalised before they are compared. A name such as
	        // "../x" ends up outside baseDir and is rejected, and so is one that resolves to
	        // baseDir itself.
	        if (!filePath.startsWith(basePath) || filePath.equals(basePath))
	        	throw new MessageException("Некорректное имя HWC!");
	        logger.debug("--- serial rules fileName = %s", fileName);
	        Collection<PropItem> params = FileTools.getPropertiesWOException(fileName, logger, null);
	        logger.debug("--- serial rules params = %s", params);
	        
	        // Rules run in file order, and each one sees the serial as changed by the rules before
	        // it.
	        for (PropItem ruleItem : params) {
	        	boolean useValidation = checkSerial(ruleItem, serialNumber, logger);
	        	if (useValidation) {
	        		// Reached only when the rule applied and the serial matched it; a mismatch has
	        		// already thrown.
	        		serialNumber = changeSerial(ruleItem, serialNumber);
	        	}
	        }
	        // Returned even when no rule changed it, so the caller always gets a serial back.
	        response.setParam(serialNumber);	// вернем изменения
		} catch (CyberixException se) {
			throw se;
		} catch (Exception e) {
			logger.error("err", e);
			throw new SystemErrorException(e, Msg.getMessage("acs.commander.validateserialcpenumbr", serialNumber), e);
		}
		// Reached only on success; every failure path throws before this line.
		logger.debug("Finish. serialNumber = %s", serialNumber);
    }
	
    private void processSerial(String serialNumber, PropItem ruleItem) throws CyberixException {
    	// String.matches needs the whole serial to match. A custom error message from the rule is
    	// used first, otherwise a generic message naming the regexp.
    	if (!serialNumber.matches(ruleItem.getRegexp())) {
    		if (ruleItem.getErrorMessage() != null)
    			throw new MessageException(ruleItem.getErrorMessage());
    		else
    			throw new MessageException(Msg.getMessage("acs.commander.checkbyserialvalue", ruleItem.getRegexp()));
    	}
    }
    
    /**
     * Returns false, with no check, when the rule has no regexp, or when its condition is set but
     * not met. Otherwise it validates, throwing on a mismatch, and returns true. The rule's group
     * holds the AcsConfig method name and its oid holds the expected value; the condition is used
     * only when both are set.
     */
    private boolean checkSerial(PropItem ruleItem, String serialNumber, Logger logger) throws CyberixException {
    	boolean useValidation = true;
    	
    	String regexp = ruleItem.getRegexp();
    	if (regexp == null)			// не задали регексп - уходим
    		return false;
    	
    	// еще проверим доп-но правило, заданное через метод кофигурации и его значения
    	String configMethodName = ruleItem.getGroup();
    	String configValue = ruleItem.getOid();
    	
    	logger.debug("configMethodName = %s; configValue = %s", configMethodName, configValue);

        if (configMethodName != null && configValue != null) {
        	boolean useAdditional = checkAdditional(configMethodName, configValue, logger);
        	if (useAdditional) {
        		useValidation = true;
        		processSerial(serialNumber, ruleItem);
        	} else
        		useValidation  = false;
        } else {
        	useValidation = true;
        	processSerial(serialNumber, ruleItem);
        }
        logger.debug("Finish. useValidation = %b", useValidation);
    	return useValidation;
    }
    
    /**
     * Calls the named public no-argument AcsConfig method on the live config and compares its
     * result's text with configValue, ignoring case. For example, a getter returning Boolean.TRUE
     * checked against "TRUE" gives true. An unknown method, a failed call or a null result gives
     * false.
     */
    private boolean checkAdditional(String configMethodName, String configValue, Logger logger) {
    	logger.debug("Start. configMethodName = %s; configValue = %s", configMethodName, configValue);
    	boolean result = false;
    	
        ServerModule module = Server.getInstance().getModule("acs");
		AcsConfig acsConfig = (AcsConfig) module.getConfig();
    	
		Class<?>[] parameterTypes = new Class<?>[] { };
		Object value;
		try {
			Method method = AcsConfig.class.getMethod(configMethodName, parameterTypes);
			value = method.invoke(acsConfig);
			logger.debug("result from method = %s", value);
			if (value != null) {
				result = configValue.equalsIgnoreCase(value.toString());
			}
		} catch (Exception e) {
			logger.error(Convert.concatObj("error. configMethodName = ", configMethodName, "; configValue = ", configValue), e);
			result = false;
		}
		logger.debug("Finish. result = %b", result);
    	return result;
    }
    
    //** реакция в случае соответствия
    private String changeSerial(PropItem ruleItem, String serialNumber) {
    	String result = serialNumber;
    	
    	String value = ruleItem.getValue();
    	if (value == null || value.isEmpty())
    		return result;

    	// Double spaces produce empty names; these fail to load and are only logged, like any
    	// other failing handler.
    	String[] cls = value.split(" ");
    	if (cls == null || cls.length <= 0)
    		return result;
    	
    	for (String className : cls) {
    		try {
	    		IHandler handler = (IHandler) Class.forName(className).getDeclaredConstructor().newInstance();
	    		result = (String)handler.handle(serialNumber);
    		}
    		catch (Exception e) {
    			// A failing handler is logged and skipped, so the result stays as the last
    			// successful handler's output, or the original serial.
    			LogWriter.l.error(Msg.getMessage("acs.commander.changeserialbyrule", ruleItem, serialNumber, className), e);
    		}
    	}
    	return result;
    }
}
