/*
 * Overrides the device hooks of SnmpLtp for LTP-8X and LTP-4X: OID tables, value scaling, channel
 * state and index conversion, power supply decoding, and privilege OIDs. Subtype "4X" selects the
 * four-port variant and its general OIDs; every other subtype, including null, is treated as eight
 * ports. Syslog settings are written as scalar parameters, while configuration upload and
 * processing are passed to the SnmpOMShandler singleton.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command;

import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.PonChannelState;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.OmsConfigOperation;
import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.server.command.system.SnmpOMShandler;
import org.cyberix.ems.web.server.snmp.ltp8x.OidsLTP8x;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Обработчик SNMP запросов LTP-8X c учетом типа конечного устройства.
 */
public class SnmpLtp8x extends SnmpLtp
{
    
//<editor-fold defaultstate="collapsed" desc="SnmpLtp">
    @Override
    protected PonChannelState convertChannelState(int number) {
        return PonChannelState.getByLtp8xNumber(number);
    }

    @Override
    protected float getVoltageMultiplier() {
        // Raw readings are scaled by one millionth, so a raw 3300000 becomes 3.3.
        return 0.000001f;
    }

    @Override
    protected float getCurrentMultiplier() {
        // With this factor, a raw 12000 becomes 12.0.
        return 0.001f;
    }

    @Override
    protected int getPonPortCount(String subtype) {
        // The constant comes first in the equality test, so a null subtype yields 8, as any other
        // value does.
        if ("4X".equals(subtype)) {
            return 4;
        } else {
            return 8;
        }
        
    }

    @Override
    protected Map<String, OID> getPonChannelStateOids() {
        return  OidsLTP8x.Ltp8xPONchannelState;
    }       
    
    @Override
    protected OnOffEnum getPonChannelEnabledStatus(int state) {
        return OnOffEnum.getByIdx(state);
    }
        
    @Override
    protected int getPonChannelEnabledValue(OnOffEnum enabled) {
        // Only on maps to 1; off, or a null argument, maps to 0.
        return (enabled == OnOffEnum.on ? 1 : 0);
    }
   
    @Override
    protected int getPonChannelIdFromDevice(int index) {
        // Device channel indices are one-based and GUI ones zero-based. Device 1 becomes GUI 0,
        // and getPonChannelIdFromGui below maps 0 back to 1.
        return index - 1;
    }
    
    @Override
    protected int getPonChannelIdFromGui(int index) {
        return index + 1;
    }     
    
    @Override
    protected TreeMap<String, OID> getGeneralOids(String subtype) {
        if ("4X".equals(subtype)) {
            return OidsLTP8x.Ltp4xGeneral;
        } else {
            return OidsLTP8x.Ltp8xGeneral;
        }
    }
    
    @Override
    protected TreeMap<String, OID> getPowerSupplyOids() {
        return OidsLTP8x.Ltp8xPowerSupply;
    }
    
    @Override
    protected String getPowerSupplyType(VariableBinding variableBinding) {
        // A raw 0 is reported as DC, and any other integer as AC.
        return (variableBinding.getVariable().toInt() == 0 ? "DC" : "AC");
    }

    @Override
    protected OID getPrivilegesNameOID() {
        return OidsLTP8x.privilegesName;
    }

    @Override
    protected OID getPrivilegesLevelOID() {
        return OidsLTP8x.privilegesLevel;
    }

    @Override
    public void setSyslog(SnmpParams snmpPars, Function function, Logger logger) throws CyberixException {
        // Only an SnmpFunction carries the container that holds the syslog values, so any other
        // function type is rejected as a system error.
        if (!(function instanceof SnmpFunction)) {
            throw new SystemErrorException(null, new Object[]{"Wrong function type : " + function.getClass().toString()});
        }

        setScalarsXmlParams(snmpPars, ((SnmpFunction) function).getContainer(), logger, 0);
    }


    @Override
    public void uploadConfig(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        // Configuration transfers use the shared OMS handler rather than LTP-specific OIDs.
        SnmpOMShandler.getInstance().uploadConfig(snmpParams, container);
    }

    @Override
    public void processConfig(SnmpParams snmpParams, Map<String, PropItem> container, OmsConfigOperation omsConfigOperation) throws CyberixException {
        SnmpOMShandler.getInstance().processConfig(snmpParams, container, omsConfigOperation);
    }
//</editor-fold>    
    
}
