/*
 * Builds the profile list for the hardware class given by the CPE_CLASS_NAME_FILTER filter of a
 * FieldFilterFunction. Profiles for the class id come from CpeProfileStorage. Each profile is then
 * given its hardware and firmware, looked up in CpeStorage by profile id, and collected into a
 * sorted set that becomes the response parameter. The group filter and the order settings are also
 * read and logged.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.Collection;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.GroupType;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeProfileStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeStorage;

public class GetProfilesListCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        CpeHwClass techFilter = null;
        try {
            logger.debug("Start");
            // The cast assumes a FieldFilterFunction; any other function throws
            // ClassCastException, which the generic catch wraps into a CyberixException.
            FieldFilterFunction function = (FieldFilterFunction) command.getFunction();
            FieldFilterManager filterManager = function.getFiltersManager();
            logger.debug("cpe list function = ", function);
    
            FieldFilter fieldFilter = filterManager.getFilter("CPE_CLASS_NAME_FILTER");
            if (fieldFilter != null) {
                techFilter = (CpeHwClass) fieldFilter.getValue();
            } else {
                techFilter = null;
            }
            logger.debug("techFilter = ", techFilter);
            // A missing class filter, or one whose value is null, fails the request with the "HWC
            // not set" message.
            if (techFilter == null) {
                throw new MessageException("Не задан HWC!");
            }
            
            fieldFilter = filterManager.getFilter("CPE_GROUPS_FILTER");
            GroupType groupTypeFilter = null;
            if (fieldFilter != null) {
                groupTypeFilter = (GroupType) fieldFilter.getValue();
            } 
            logger.debug("groupTypeFilter = ", groupTypeFilter);
            
            String orderField = filterManager.getOrderFieldName();
            String orderType = filterManager.getOrderValue();
            logger.debug("orderField = ", orderField, "; orderType = ", orderType);
    
            Collection<ProfileItem> dbList = CpeProfileStorage.getInstance().getProfileListForHwc(techFilter.getId());
            
            // TreeSet orders profiles by ProfileItem's natural ordering, and profiles that compare
            // equal collapse into one entry, so the result can hold fewer items than dbList.
            Collection<ProfileItem> result = new TreeSet<ProfileItem>();
            for (ProfileItem profileItem : dbList) {
                // Each profile costs two more storage calls, one for hardware and one for
                // firmware; the firmware lookup also uses the requested class.
                profileItem.setHardware(CpeStorage.getHardwareFromIdAndHwId(profileItem.getId()));
                profileItem.setFirmware(CpeStorage.getFirmwareFromIdAndHwId(profileItem.getId(), techFilter, logger));
                result.add(profileItem);
            }
            
            response.setParam(result);
            logger.debug("Finish. profiles list result = ", result);
            
        }
        // для "чистых" исключений не посылать свои тексты, а просто переслать исключение выше до обработки на клиенте
        catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            throw new CyberixException(e, Msg.getMessage("acs.commander.obtainacsprofiles", techFilter), e);
            
        }
    }
}
