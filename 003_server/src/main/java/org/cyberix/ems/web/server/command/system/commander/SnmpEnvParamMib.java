/*
 * Singleton SNMP handler that reads environment data from a switch and packs it into a single
 * EnvParamTableInfo row for stack unit 1. The row holds the temperature of sensor 1, the main and
 * redundant power supply states derived from the battery status, and the fan states. Each reading
 * comes from the first binding or from all bindings of a getNextVB call. Unusable values (no
 * binding, an exception or Null) become an unavailable or absent state rather than an error.
 * Firmware revision is not supported and always throws.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.mes.environment.chip.other.EnvParamTableInfo;
import org.cyberix.ems.web.common.module.mes.environment.chip.other.MesModuleState;
import org.cyberix.ems.web.common.module.mes.environment.chip.other.MesSensorStatus;
import org.cyberix.ems.web.common.module.mes.environment.chip.realtek.EltMesIssBatteryState;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.mes24.RealtekMesOids;
import org.snmp4j.PDU;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Класс с функциями взаимодействия по ньюансам MES24XXE
 */
public class SnmpEnvParamMib extends SnmpHandler {
    /**
     * Created when the class loads. The private constructor leaves getInstance as the only way to
     * obtain it.
     */
    private static final SnmpEnvParamMib ourInstance = new SnmpEnvParamMib();

    private SnmpEnvParamMib() {
    }

    public static SnmpEnvParamMib getInstance() {
        return ourInstance;
    }

    @Override
    public String getFirmwareRevision(final SnmpObj snmpObj, final Logger logger,
            final EmsSessionType session) throws CyberixException {
        throw new CyberixException(
                Msg.getMessage("system.server.snmphandler.error.nogetfirmware"));
    }

    /**
     *
     * @param snmpParams Параметры устройства
     * @return  Токовые данные состояния окружения
     * @throws CyberixException исключение CyberixException
     */
    public List<EnvParamTableInfo> getInterfaceData24XX(final SnmpParams snmpParams) throws CyberixException {
        final List<EnvParamTableInfo> result = new ArrayList<EnvParamTableInfo>();
        final EnvParamTableInfo ipAddrInfo = new EnvParamTableInfo();
        
        ipAddrInfo.setStackUnit(1);
        result.add(ipAddrInfo);

        PDU pdu = getNextVB(snmpParams, RealtekMesOids.IssSystem.SWITCH_CURRENT_TEMPERATURE.getOid());
        // Only the first binding is used, and an empty binding list is treated like a missing
        // value.
        Variable termoV = pdu.getVariableBindings().isEmpty() ? null : ((VariableBinding)(pdu.getVariableBindings().firstElement())).getVariable();
        if(termoV == null || termoV.isException() || termoV instanceof Null){
            ipAddrInfo.setSensorStatus(MesSensorStatus.unavailable.toString(), 1);
            
        }else{
            ipAddrInfo.setSensorValue(String.valueOf(termoV.toInt()), 1);
            ipAddrInfo.setSensorStatus(MesSensorStatus.ok.toString(), 1);
            
        }

        pdu = getNextVB(snmpParams, RealtekMesOids.ELT_MES_ISS_BATTERY_STATUS);
        Variable batteryV = pdu.getVariableBindings().isEmpty() ? null : ((VariableBinding)(pdu.getVariableBindings().firstElement())).getVariable();
        // A null battery state is passed on to both MesModuleState mappers, which decide the power
        // supply states for that case.
        EltMesIssBatteryState battery = batteryV==null || batteryV.isException() || batteryV instanceof Null ? null 
                : EltMesIssBatteryState.byNumber(batteryV.toInt());
        ipAddrInfo.setMainPSStatus(MesModuleState.getRealtekMainPS(battery));
        ipAddrInfo.setRedundantPSStatus(MesModuleState.getRealtekRedundantPS(battery));
        
        // Fan indexes start at 1 and advance only for usable bindings, so skipped ones leave no
        // gaps. For example, bindings [2, Null, 1] set fan 1 from 2 and fan 2 from 1.
        int i=1;
        for(VariableBinding fanVb :  getNextVB(snmpParams, RealtekMesOids.ISS_SWITCH_FAN_STATUS).getVariableBindings()){
            final Variable v = fanVb.getVariable();
            if(v.isException() || v instanceof Null){
                continue;
            }
            ipAddrInfo.setFanStatus(MesModuleState.getByNumberMes24Fan(v.toInt()), i++);
        }
        return result;
    }
}
