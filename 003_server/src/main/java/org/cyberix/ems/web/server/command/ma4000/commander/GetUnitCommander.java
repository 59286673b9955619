/*
 * Reads the unit data of one of two PP4X CPUs and puts it into the response. The function's slot
 * number selects the CPU, its container names the properties to read, and the SNMP handler fills
 * them from the device. When the function has no container, the property list comes from the
 * unit-data XML file and the values read are merged with that list. The response then holds the
 * merged collection, not the map returned otherwise.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.SnmpHandlerCommander;
import org.cyberix.ems.web.server.snmp.pp4x.OidsPP4x;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

/**
 * Коммандер, считывающий список unit-данных шасси.
 * При пустом контейнере функции использует для этого
 * xml-файл.
 * 
 */
public class GetUnitCommander extends SnmpHandlerCommander<SnmpPP4X>
{
    /**
     * Конструктор.
     * 
     * @param snmpHandler   snmp-хендлер, реализующий необходимые snmp-запросы.
     */
    public GetUnitCommander(SnmpPP4X snmpHandler)
    {
        super(snmpHandler);
    }

    @Override
    public void handle(Command command, Response response, Logger logger)
        throws CyberixException
    {
        logger.debug("Start");
        boolean useFile = false;
        Collection<PropItem> xmlFileProps = null;

        try
        {
            FullNameObj type = command.getObjectType();
            SnmpFunction function = (SnmpFunction) command.getFunction();
            Integer objId = function.getObjId();
            logger.info("objId = ", objId);
            int cpuNumber = function.getSlotNumber();
            logger.info( "cpuNumber = ", cpuNumber);
            Map<String, PropItem> container = function.getContainer();
            // Only a null container makes the code fall back to the file; an empty map is used as
            // given.
            if (container == null)
            {
                useFile = true;
                String xmlFileName = "conf/module/pon/ma4000/pp4x/pp4x-unitdata.xml";
                xmlFileProps = FileTools.getProperties(xmlFileName, logger, type);
                logger.debug("xmlFileProps = \n", xmlFileProps);
                container = PropItemTools.convert(xmlFileProps);
            }

            SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(objId, logger);
            Map<String, PropItem> props;
            // CPU number 0 reads Unit1 and 1 reads Unit2; any other number, such as 2, ends with a
            // CyberixException coded 3000, which the catch below passes on unchanged.
            switch (cpuNumber)
            {
                case 0:
                    props = getSnmpHandler().getUnitData(snmpParams, container, OidsPP4x.Unit1);
                    break;
                case 1:
                    props = getSnmpHandler().getUnitData(snmpParams, container, OidsPP4x.Unit2);
                    break;
                default:
                    throw new CyberixException(3000,
                            "Wrong CPU number : ", cpuNumber);
            }

            if (useFile)
            {
                // The map read from the device is merged with the file's property list, and the
                // merged collection becomes the response parameter.
                Collection<PropItem> mergeResult = PropItemTools.mergeProps(props, xmlFileProps);
                response.setParam(mergeResult);
            }
            else
            {
                // With a container supplied by the caller, the handler's map is returned as it is.
                response.setParam(props);
            }
        }
        catch (CyberixException ex)
        {
            // CyberixException passes through unchanged. Any other exception is logged and wrapped
            // in SystemErrorException.
            throw ex;
        }
        catch (Exception e)
        {
            logger.error("load list error: ", e);
            throw new SystemErrorException(e, "System error :\n", e);
        }
        // Reached only when no exception was thrown.
        logger.debug("Finish");
    }
}
