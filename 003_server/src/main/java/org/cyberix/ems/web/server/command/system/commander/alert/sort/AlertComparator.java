/*
 * Orders alerts by one named field, chosen through AlertField.findByName from the order field
 * given to the constructor; the order type is only handed to SortComparator. Null alerts sort
 * before non-null ones. When no order field is set, or its name matches no AlertField, the alerts'
 * own compareTo decides. Each recognised field reads the same getter on both alerts and passes the
 * pair to simpleCompare from the base class.
 */
package org.cyberix.ems.web.server.command.system.commander.alert.sort;

import java.util.Optional;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.AlertField;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.obj.SortComparator;

/**
 * Компаратор событий
 */
public class AlertComparator extends SortComparator<AlertCyberix>  {
    /**
     * Конструтор
     * @param orderField поле сортировки
     * @param orderType тип сортировки 
     */
    public AlertComparator(String orderField, String orderType) {
        super(orderField, orderType);
    }
    
    /**{@inheritDoc}*/
    @Override
    public int compare(AlertCyberix o1, AlertCyberix o2) {
        int result;
        // Two nulls are equal and a single null compares smaller whatever the order type, because
        // these checks run before any field lookup.
        if (o1 == null && o2 == null) {return 0; }
        if (o1 == null) {return -1; }
        if (o2 == null) {return 1; }
        if (getOrderField() != null) {
            // The field name is resolved on every call; an unknown name, such as a misspelled one,
            // falls back to natural ordering rather than failing.
            Optional<AlertField> alertOptional = AlertField.findByName(getOrderField());
            if (alertOptional.isEmpty()) {
                return o1.compareTo(o2);
            }
            switch (alertOptional.get()) {
                case ID: 
                    result = simpleCompare(o1.getId(), o2.getId());
                    break;
                case CREATE_DATE:
                    result = simpleCompare(o1.getCreateDate(), o2.getCreateDate());
                    break;

                case PRIORITY:
                    result = simpleCompare(o1.getPriority(), o2.getPriority());
                    break;
                // This case and the birthday, message OID, source and finished-field cases cast
                // both alerts to OidAlert, so every compared alert must be an OidAlert. The other
                // cases use getters available on AlertCyberix.
                case ALARM:
                    result = simpleCompare(((OidAlert) o1).getAlarmFlag(), ((OidAlert) o2).getAlarmFlag());
                    break;
                case SYS_TYPE:
                    result = simpleCompare(o1.getAlertType(), o2.getAlertType());
                    break;
                case CODE:
                    result = simpleCompare(o1.getCode(), o2.getCode());
                    break;
                case MESSAGE:
                    result = simpleCompare(o1.getMessage(), o2.getMessage());
                    break;
                case BIRTHDAY_DATE:
                    result = simpleCompare(((OidAlert) o1).getBirthday(), ((OidAlert) o2).getBirthday());
                    break;
                case MESSAGE_OID:
                     result = simpleCompare(((OidAlert) o1).getMessageOID(), ((OidAlert) o2).getMessageOID());
                     break;
                case SOURCE_ID:
                     result = simpleCompare(((OidAlert) o1).getSourceId(), ((OidAlert) o2).getSourceId());
                     break;
                case SOURCE_IP:
                     result = simpleCompare(((OidAlert) o1).getSourceIp(), ((OidAlert) o2).getSourceIp());
                     break;
                case FINISHED_DATE:
                     result = simpleCompare(((OidAlert) o1).getFinishedDate(), ((OidAlert) o2).getFinishedDate());
                     break;
                case FINISHED_MODE:
                     result = simpleCompare(((OidAlert) o1).getFinishedMode(), ((OidAlert) o2).getFinishedMode());
                     break;
                case FINISHED_SOURCE:
                     result = simpleCompare(((OidAlert) o1).getFinishedSource(), ((OidAlert) o2).getFinishedSource());
                     break;
                case STATUS:
                     result = simpleCompare(o1.getStatus(), o2.getStatus());
                     break;
                // Fields that AlertField knows but this switch does not list also fall back to the
                // alerts' natural order.
                default:
                     result = o1.compareTo(o2);
                    break;
            }
        } else {
            result = o1.compareTo(o2);
        }
        return result;
    }
}
