/*
 * Compares a device's profiles with a profiles file, or writes the file's profiles to the device.
 * handle finds the device and derives the set flag from the action. It then fills an empty
 * profiles container for the device's type and version from the named file and passes both to
 * ProfileTools.syncProfiles. The sync result becomes the response parameter, and the text that
 * syncProfiles collected in the StringBuilder is added after it.
 */
package org.cyberix.ems.web.server.command.profile;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.SnmpProfileObj;
import org.cyberix.ems.web.common.profiles.ProfileFunction;
import org.cyberix.ems.web.common.profiles.ProfilesContainer;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.profile.ProfileTools;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Profiles of a device against a profiles file: SET_PROFILES_FROM_XML writes the file's
 * profiles to the device, COMPARE_PROFILES_WITH_XML only lists the differences. The function's
 * object is the file name.
 */
public class ProfileToXmlCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        ProfileFunction function = command.getFunction();
        // The cast requires the object to be an SnmpProfileObj. A null lookup passes the cast and
        // is reported by the check below.
        SnmpProfileObj obj = (SnmpProfileObj) TreeContainer.getInstance().getSnmpObjectById(function.getObjId());
        if (obj == null) {
            throw new MessageException("Device ", function.getObjId(), " not found");
        }
        String action = command.getAction();
        boolean set;
        if ("SET_PROFILES_FROM_XML".equals(action)) {
            set = true;
        } else if ("COMPARE_PROFILES_WITH_XML".equals(action)) {
            set = false;
        } else {
            // Any other action is refused before the file is checked. Saving profiles to a file is
            // the system handler's SAVE_PROFILES_CONTAINER_TO_XML action.
            throw new MessageException("Action ", action, " is not supported; profiles are saved to files by the system handler");
        }
        if (function.getObject() == null) {
            throw new MessageException("No profiles file");
        }
        // The container starts empty for the device's full object type and real version and is
        // then filled from the file, so the file is read against the device's own type.
        ProfilesContainer container = ProfileTools.getEmptyProfileContainer(obj.getFullObjType(), obj.getRealVersion(), logger);
        ProfileTools.buildPropertiesContainer(FileTools.createFileName(function.getObject().toString()), logger, container);
        StringBuilder sb = new StringBuilder();
        response.setParam(ProfileTools.syncProfiles(function, logger, obj.getFullObjType(), container, sb, set, obj));
        response.addParam(sb.toString());
    }
}
