package org.cyberix.ems.web.server.command.mxa.handler;

import org.cyberix.ems.web.server.snmp.mxa.MxaOids;
import org.snmp4j.PDU;

/**
 * One implementation per MXA subtype. Each fixes its port count, the uplink name and index
 * mapping, and which uplink rows it polls.
 */
public interface IMxaHandler {
    
    /**
     * Получение OIDов
     * @return MxaOids
     */
    public MxaOids getOids();
    
    /**
     * Получение максимального количества портов 
     * @return int
     */
    public int getMaxPortSize();

    /**
     * Получение названия uplink порта по индексу в массиве uplink портов
     * @param idx Int
     * @return String
     */
    public String getUplinkPortName(int idx);

    /**
     * Получение индекса (порта) в массиве uplink портов по порту из снмп
     * @param idx Int
     * @return Int
     */
    public int getRealUplinkPortNumber(int idx);
    
    /**
     * Добавляет в запрос массив OID-ов для получения значений всех портов
     * @param pdu PDU
     */
    public void bindUplinkPorts(PDU pdu);
}
