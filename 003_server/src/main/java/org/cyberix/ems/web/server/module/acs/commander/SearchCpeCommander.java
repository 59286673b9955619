package org.cyberix.ems.web.server.module.acs.commander;

import java.util.Collection;
import java.util.LinkedList;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.SearchCpeFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.obj.SearchCpeType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

/**<pre>
<b>Название</b> : SearchCpeCommander
--------------------------------------------------------------------------
<b>Назначение</b> : Поиск CPE в БД по какому-либо полю
--------------------------------------------------------------------------
<b>Типы (constants, fields, structures)</b> :
 ...
 SearchCpeFunction searchFunction - структура для хранения входных данных
    o  searchValue : String - значение для поиска
    o  SearchCpeType searchField - тип поля для поиска

 LinkedList<CpeItem> tempResultCpe - результат поиска

 Collection<CpeHwClass> cpeClassList - список классов оборудования,
                                       из которого будет сопоставляться id со строкой
 ...
--------------------------------------------------------------------------
<b>Процедуры (methods) :</b>
1. handle(Command command, Response response, Logger logger) throws CyberixException

</pre>
*/
public class SearchCpeCommander extends AcsCommander {
    /**
     * Looks up CPEs by one field and returns them with the hardware class name filled in. Every
     * failure surfaces as CyberixException.
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        SearchCpeFunction searchFunction = null;
         try {
             searchFunction = (SearchCpeFunction) command.getFunction();

             SearchCpeType searchCpeType = searchFunction.getSearchField(); //идентификатор поля, в котором нужно найти заданное значение
             String searchValue = searchFunction.getSearchValue(); //значение для поиска

             logger.debug("SearchCpeCommander : field = %s; cpeStr = %s.", searchCpeType, searchValue);

             // A missing field type or an empty value is rejected before any database query.
             if (searchCpeType == null || searchValue == null || searchValue.isEmpty()) {
                 throw new CyberixException(Msg.getMessage("acs.system.error.noenoughdata"));
             }

             // The cast expects searchCpe to return a LinkedList. Any other Collection type raises
             // ClassCastException, which is reported below as a lookup failure.
             LinkedList<CpeItem> tempResultCpe  = (LinkedList<CpeItem>) AcsDbManager.searchCpe(searchCpeType, searchValue); //ищем устройство в бд
             if (tempResultCpe == null || tempResultCpe.isEmpty()) {
                 // Only the not-found case carries code 5001, which sets it apart from the other
                 // errors thrown here.
                 throw new CyberixException(5001, Msg.getMessage("acs.system.error.devicenotfound", searchCpeType, searchValue));
             }
              logger.debug("SearchCpeCommander : RESULT LIST = %s", tempResultCpe);

             Collection<CpeHwClass> cpeClassList = AcsDbManager.getCpeClassList();
             // Without the class list the search fails even when devices were found.
             if (cpeClassList == null || cpeClassList.isEmpty()){
                 throw new CyberixException(Msg.getMessage("acs.system.error.noclasslist"));
             }
             // Maps class id to name. For example, a class with id 3 names every CPE whose
             // hardware class id is 3. On a duplicate id, the last name read wins.
             TreeMap<Integer, String> mapClassId = new TreeMap<Integer, String>();
             for (CpeHwClass cpeHwClass : cpeClassList) {
                 mapClassId.put(cpeHwClass.getId(), cpeHwClass.getName());
             }
             for (CpeItem ci : tempResultCpe) {
                 String hwClassId = mapClassId.get(ci.getHardwareClassId());
                 // A CPE whose class id has no entry keeps whatever string it already had.
                 if (hwClassId != null) {
                     ci.setHardwareClassIdStr(hwClassId);
                 }
             }

            response.setParam(tempResultCpe);

        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error(Convert.concatObj("error. function = ", searchFunction), e);
            throw new CyberixException(e, Msg.getMessage("acs.system.error.failfindcpe"), "\n", e); 
        }
     }
}
