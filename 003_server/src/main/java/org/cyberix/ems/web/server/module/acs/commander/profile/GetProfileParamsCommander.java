/*
 * Loads the parameter collection of a CPE profile and puts it into the response. The profile and
 * the base-profile flag come from one of two function shapes. A ProfilesListFunction carries both
 * directly, while a FieldFilterFunction supplies the profile through its "profile" filter and
 * always turns base-profile parameters off. Both paths end in AcsDbManager.getProfileParams, and
 * any other function type is rejected.
 */
package org.cyberix.ems.web.server.module.acs.commander.profile;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.ProfilesListFunction;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class GetProfileParamsCommander extends AcsCommander {
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
        logger.debug("Start");
        // Declared outside the try so the catch block can put the profile into its error message;
        // it is still null if the failure comes before a profile is read.
        ProfileItem profile = null;
        try {
            Function function = command.getFunction();
            boolean useBaseProfileParams;

            if (function instanceof ProfilesListFunction profileFunction) {
                profile = profileFunction.getProfileItem();
                useBaseProfileParams = profileFunction.isUseBaseProfiles();                
            } else if (function instanceof FieldFilterFunction filterFunction) {
                FieldFilter fieldFilter = filterFunction.getFiltersManager().getFilter("profile");
                // A missing "profile" filter leaves profile null, and that null is still passed on
                // to getProfileParams; no check stops it here.
                if (fieldFilter != null) {
                    profile = (ProfileItem) fieldFilter.getValue();
                }
                // The filter path never asks for base-profile parameters, whatever the client
                // wanted.
                useBaseProfileParams = false;
            } else {
                throw new SystemErrorException(null, Msg.getMessage("acs.commander.profile.unknwnfunction"));
            }

            logger.debug("profile = ", profile);

            // The logger is handed down, so the storage layer logs under this command's logger.
            Collection<PropItem> params = AcsDbManager.getProfileParams(profile, useBaseProfileParams, logger);
            logger.debug("props: private long params for profile = ", params);

            response.setParam(params);
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            // Unexpected failures are wrapped with a message that embeds the profile, or null when
            // the failure came before it was read.
            throw new SystemErrorException(e, Msg.getMessage("acs.commander.profile.gainlongprofileopt", profile), e);
        }
    }
}
