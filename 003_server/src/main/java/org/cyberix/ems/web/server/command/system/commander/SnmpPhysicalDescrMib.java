package org.cyberix.ems.web.server.command.system.commander;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.mes.MesModuleInfo;
import org.cyberix.ems.web.common.module.mes.MesObj;
import org.cyberix.ems.web.common.module.mes.MesPort;
import org.cyberix.ems.web.common.module.mes.MesPortBuilder;
import org.cyberix.ems.web.common.module.mes.general.MesModuleRole;
import org.cyberix.ems.web.common.module.mes.general.MesModuleType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.mibs.oids.RadlanOIDs;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Обработчик <code>Physical Descriptions MIB</code>.
 * При помощи данного класса можно получить номера и список устройств, включенных в стек,
 * список портов устройства, а так же перезагрузить устройство в стеке.
 * <br>
 * Синглетон.
 */
public class SnmpPhysicalDescrMib extends SnmpHandler {

    /**
     * Единственный экземпяр класса
     */
    private static final SnmpPhysicalDescrMib ourInstance = new SnmpPhysicalDescrMib();

    /**
     * Возвращает единственный экземпляр данного класса.
     *
     * @return Экземпляр класса
     */
    public static SnmpPhysicalDescrMib getInstance() {
        return ourInstance;
    }

    @Override
    public String getFirmwareRevision(SnmpObj snmpObj, Logger logger, EmsSessionType session) throws CyberixException {
        throw new CyberixException(Msg.getMessage("system.server.snmphandler.error.nogetfirmware"));
    }

    /**
     * Возвращает множество номеров устрйоств, включенных в стек.
     *
     * @param snmpObj данные для работы по Snmp
     * @return множество номеров.
     *
     * @throws CyberixException
     */
    public Set<Integer> getUnits(SnmpObj snmpObj) throws CyberixException {
        Set<Integer> result = new TreeSet<Integer>();
        if(!(snmpObj instanceof MesObj)) {
            return result;
        }
        SnmpParams snmpParams = snmpObj.getSnmpParams();
        LogWriter.snmp.debug("Start");

        PDU respPdu = getNextVB(snmpParams, RadlanOIDs.PhysicalDescription.rlPhdUnitEnvParam.rlPhdUnitEnvParamEntry.StackUnit.getOid());
        for (VariableBinding vb: respPdu.toArray()) {
            result.add(vb.getVariable().toInt());
        }

        LogWriter.snmp.debug("Finished");
        return result;
    }

    /**
     * Возвращает список устройств, включенных в стек.<br>
     * @param snmpParams параметры для работы по Snmp
     * @return список устройств
     *
     * @throws CyberixException
     */
    public List<MesModuleInfo> getDeviceList(SnmpParams snmpParams) throws CyberixException {
        LogWriter.snmp.debug("Start");

        List<MesModuleInfo> result = new LinkedList<MesModuleInfo>();

        String ipAddress = snmpParams.getAddress();
        SnmpObj currentDevice = TreeContainer.getInstance().getSnmpObjectByIpAddr(ipAddress);
        if (currentDevice == null) {
            throw new MsgException("system.server.error.none_device", ipAddress);
        }
        MesModuleType deviceModuleType = MesModuleType.fromSubtype(currentDevice.getRealSubtype());
        if (deviceModuleType == null) {
            throw new MsgException("system.server.error.unknown_module_type_for_device", ipAddress);
        }

        Collection<OID> columns = new ArrayList<OID>();
        columns.add(RadlanOIDs.PhysicalDescription.rlPhdModule.Index);
        columns.add(RadlanOIDs.PhysicalDescription.rlPhdModule.StartingPort);
        columns.add(RadlanOIDs.PhysicalDescription.rlPhdModule.NumberOfPorts);
        columns.add(RadlanOIDs.PhysicalDescription.rlPhdModule.Role);
        switch (deviceModuleType.getIdentificationType()) {
            case BY_MODULE_ID:
                columns.add(RadlanOIDs.PhysicalDescription.rlPhdModule.Type);
                break;
            case BY_MODULE_NAME:
                columns.add(RadlanOIDs.PhysicalDescription.rlPhdUnitGenParam.ModelName);
                break;
        }

        for(List<VariableBinding> row: getSmallTable(snmpParams, RadlanOIDs.PhysicalDescription.rlPhdModule.Index, columns)) {

            MesModuleInfo mesModuleInfo = new MesModuleInfo(); // стек

            int rlPhdModuleType = 0;
            String rlPhdUnitGenParamModelName = "";

            // разбор значений колонок строки
            for(VariableBinding column: row) {
                if (column == null || column.getVariable() == null) { // попался пустой столбец
                    continue;
                }
                OID oid = column.getOid();
                Variable variable = column.getVariable();
                LogWriter.snmp.debug("oid string=" + oid.toString());

                if (oid.startsWith(RadlanOIDs.PhysicalDescription.rlPhdModule.Index)) {
                    mesModuleInfo.setIndex(variable.toInt());
                    continue;
                }
                if (oid.startsWith(RadlanOIDs.PhysicalDescription.rlPhdModule.StartingPort)) {
                    mesModuleInfo.setStartingPort(variable.toInt());
                    continue;
                }
                if (oid.startsWith(RadlanOIDs.PhysicalDescription.rlPhdModule.NumberOfPorts)) {
                    mesModuleInfo.setNumberOfPorts(variable.toInt());
                    continue;
                }
                if (oid.startsWith(RadlanOIDs.PhysicalDescription.rlPhdModule.Role)) {
                    mesModuleInfo.setRole(MesModuleRole.getByNumber(variable.toInt()));
                    continue;
                }
                if (oid.startsWith(RadlanOIDs.PhysicalDescription.rlPhdModule.Type)) {
                    rlPhdModuleType = variable.toInt();
                    continue;
                }
                if (oid.startsWith(RadlanOIDs.PhysicalDescription.rlPhdUnitGenParam.ModelName)) {
                    rlPhdUnitGenParamModelName = variable.toString();
                    continue;
                }
            }  // for(VariableBinding column: row)

            switch (deviceModuleType.getIdentificationType()) {
                case BY_MODULE_ID:
                    mesModuleInfo.setModuleType(MesModuleType.getByNumber(rlPhdModuleType));
                    break;
                case BY_MODULE_NAME:
                    mesModuleInfo.setUnitModelName(rlPhdUnitGenParamModelName);
                    mesModuleInfo.setModuleType(MesModuleType.getByModuleName(rlPhdUnitGenParamModelName));
                    break;
                case BY_DEVICE_TYPE:
                    mesModuleInfo.setModuleType(deviceModuleType);
                    break;
            }

            LogWriter.snmp.debug("vector oid = " + mesModuleInfo);
            result.add(mesModuleInfo);
        }
        LogWriter.snmp.debug("End");
        return result;
    }

    /**
     * Возвращает список портов (интерфейсов) устройства.<br>
     *
     * @param snmpParams параметры для работы по Snmp
     * @return множество портов
     * @throws CyberixException при невозможности получения списка портов
     */
    public Map<Integer, MesPort> getPortsList(SnmpParams snmpParams) throws CyberixException {
        LogWriter.snmp.debug("Start");

        Map<Integer, MesPort> result = new LinkedHashMap<Integer, MesPort>();
        int rowIndex = 1;

        for(List<VariableBinding> row: getTable(
                snmpParams,
                RadlanOIDs.PhysicalDescription.rlPhdPortsEntry.rlPhdPortsIfIndex.getOid(),
                RadlanOIDs.PhysicalDescription.rlPhdPortsEntry.getOids())
                ) {

            int index = 0;
            String name = null;

            for(VariableBinding column: row) {
                if (column == null || column.getVariable() == null) { // попался пустой столбец
                    continue;
                }

                OID oid = column.getOid();
                Variable variable = column.getVariable();
                LogWriter.snmp.debug("oid string=" + oid.toString());

                if (oid.startsWith(RadlanOIDs.PhysicalDescription.rlPhdPortsEntry.rlPhdPortsIfIndex.getOid())) { // ifIndex
                    index = variable.toInt();
                    continue;
                }
                if (oid.startsWith(RadlanOIDs.PhysicalDescription.rlPhdPortsEntry.rlPhdPortsIfIndexName.getOid())) { // Name
                    name = variable.toString();
                    continue;
                }
            }

            MesPort port = MesPortBuilder.fromString(name);
            if (port != null) {
                port.setIndex(index);
            }

            LogWriter.snmp.debug("vector oid = " + port);
            result.put(rowIndex, port);
            rowIndex++;
        }
        LogWriter.snmp.debug("Finish");
        return result;
    }
    
    /**
     * Перезагружает заданное устройство в стеке.
     *
     * @param snmpParams параметры для работы по Snmp
     * @param unit номер устройства.
     *
     * @throws CyberixException
     */
    public void setRebootUnit(SnmpParams snmpParams, int unit) throws CyberixException {
        LogWriter.snmp.debug("Started");

        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(RadlanOIDs.PhysicalDescription.rlPhdStackReloadUnit0, new Integer32(unit)));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));

        LogWriter.snmp.debug("Finished");
    }
    
}
