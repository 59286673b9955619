package org.cyberix.ems.web.server.command.system.commander.alert.sort;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.cyberix.ems.web.common.AlertCyberix;

/** Обертка над множеством событий, список полей в соответстви с которыми ищутся события */
public class AlertSourceData {
    /**Список событий*/
    private final List<AlertCyberix> listAlerts;
    /** Регулярное выражение для поиска по сообщению*/
    private Pattern regexPattern;
    /**Список полей по которым выполняется поиск*/
    private final Collection<String> fields;
    /*Дата начала диапазона поиска*/
    private final Date begin;
    /*Дата конца диапазона поиска*/
    private final Date end;
    
    /**
     * Конструктор
     * @param objList список событий 
     * @param sregex регулярное выражение для поиска по сообщению
     * @param fields Список полей по которым выполняется поиск
     * @param begin Дата начала диапазона поиска
     * @param end Дата конца диапазона поиска
     */
    public AlertSourceData(List<AlertCyberix> objList, String sregex, 
                                    Collection<String> fields, Date begin, Date end) {
        // The list is kept by reference, and each call to getNewAlertSourceDataStream streams its
        // current contents. An invalid regex makes the constructor throw PatternSyntaxException.
        this.listAlerts = objList;
        this.fields = fields;
        this.begin = begin;
        this.end = end;
        if (sregex != null) {
            regexPattern = Pattern.compile(sregex);
        }
    }
    
  
    /**
     * @return поток событий, отфильтрованный в соответствии с полученными параметрами для поиска
     */
    public Stream<AlertCyberix> getNewAlertSourceDataStream() {
       // Builds a new lazy stream on each call. Null alerts are dropped before any filter touches
       // them.
       return listAlerts.stream().filter(Objects::nonNull).filter(alert -> {
            if (regexPattern != null) {
                // matches() requires the whole search string built from the fields to match, not
                // just part of it.
                return regexPattern.matcher(alert.toGooSearchString(fields)).matches();
            } 
            return true;}).filter(alert -> {
                if (begin != null) {
                    // Both bounds are exclusive. An alert created exactly at begin or at end is
                    // filtered out, and a null bound means no limit on that side.
                    return begin.before(alert.getCreateDate());
                }
                return true;        
            }).filter(alert -> {
                if (end != null) {
                    return end.after(alert.getCreateDate());
                }
                return true;        
            });
    }
}
