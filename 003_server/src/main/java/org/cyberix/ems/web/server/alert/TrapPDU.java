package org.cyberix.ems.web.server.alert;

import java.util.logging.Logger;

import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Реализация расширенного функционала для класса snmp4j.PDU
 */
public class TrapPDU{

    private PDU pdu;
    
    /**
     * Конструктор
     * 
     * @param pdu   pdu сообщения
     */
    public TrapPDU(PDU pdu){
        // Not checked for null; a null pdu fails on the first get or toString.
        this.pdu = pdu;
    }

    /**
     * Функция возвращает значение пары OID.Variable в pdu по ключу OID
     * 
     * @param oid OID поля, значение которого нужно вернуть
     */
    public Variable get(final OID oid){
        Logger.getLogger("org.cyberix.ems.snmp");
        
        VariableBinding buffer = null;
        // Linear scan that returns the variable of the first binding whose OID is exactly equal,
        // so a trailing .0 matters. Returns null when nothing matches.
        for (int i = 0; i < pdu.size(); i++) {
            buffer = pdu.get(i);
            if (buffer.getOid().equals(oid)) {
                return buffer.getVariable();
            }
        }
        
        return null;
    }
    
    /**
     * Функция возвращает пару OID.Variable в pdu по индексу
     * 
     * @param index индекс поля, значение которого нужно вернуть
     */
    public VariableBinding get(final int index){
        return this.pdu.get(index);
    }
    
    /**
     * Строковое преобразование данных pdu
     * 
     */
    @Override
    public String toString(){
        return this.pdu.toString();
    }

    /**
     * Получить член класса snmp4j.PDU
     * 
     * @return PDU
     */
    public PDU getPDU(){
        // Returns the wrapped PDU itself, so changes made through it show in this wrapper.
        return this.pdu;
    }
}
