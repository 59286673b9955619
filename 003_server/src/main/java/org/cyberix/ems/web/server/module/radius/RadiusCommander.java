package org.cyberix.ems.web.server.module.radius;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.module.radius.NasObj;
import org.cyberix.ems.web.server.command.Commander;

/**
 * RADIUS client (NAS) management of the RADIUS handler. The object of the function is the NAS
 * ({@code ADD_NAS}), the NAS address ({@code GET_NAS}) or the list of NAS addresses
 * ({@code DELETE_NAS}). After a change the RADIUS servers are restarted.
 */
public class RadiusCommander extends Commander {

    @Override
    public void handle(Command cmd, Response response, Logger l) throws CyberixException {
        String action = cmd.getAction();
        Object object = cmd.getFunction() == null ? null : cmd.getFunction().getObject();
        switch (action) {
            case "ADD_NAS": {
                if (!(object instanceof NasObj nas)) {
                    throw new MessageException("Parameter is not instance of NasObj");
                }
                List<NasObj> list = new ArrayList<>(1);
                list.add(nas);
                RadiusStorage.addNasList(list, true);
                RadiusRestarter.getInstance().handleNasModification();
                break;
            }
            case "GET_NAS":
                response.addParam(RadiusStorage.getNas((String) object));
                break;
            case "DELETE_NAS": {
                @SuppressWarnings("unchecked")
                Collection<String> ips = (Collection<String>) object;
                RadiusStorage.deleteNasByIp(ips, cmd.getUser() == null ? null : cmd.getUser().getRole());
                RadiusRestarter.getInstance().handleNasModification();
                break;
            }
            case "NOTIFY_NAS_MODIFIED":
                RadiusRestarter.getInstance().handleNasModification();
                break;
            default:
                throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(new Object[]{action}));
        }
    }
}
