/*
 * Chooses and builds the updater used to reach an ONT. The choice is between HTTP, telnet for
 * rg14, and telnet for rg24. The static field type holds the current choice. Each call with an
 * rg14 or rg24 generation overwrites that field. A later call with any other generation therefore
 * reuses whichever type was set last, and that state is shared by every caller in the process.
 */
package org.cyberix.ems.web.server.module.pon_ont_rg;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.ont.NteRgGeneration;
import org.cyberix.ems.web.server.http.HttpNteUpdater;
import org.cyberix.ems.web.server.telnet.TelnetNte14Updater;
import org.cyberix.ems.web.server.telnet.TelnetNte24Updater;

public class OntRgUpdateFactory {

    /**
     * The field starts as TELNET14. It is public, and createUpdater writes to it, so its value
     * depends on earlier calls.
     */
    public static NteRgUpdateType type = NteRgUpdateType.TELNET14;

    public enum NteRgUpdateType {

        HTTP,
        TELNET14,
        TELNET24
        
    }

    public static OntRgUpdater createUpdater(Logger logger, NteRgGeneration nteGeneration) throws CyberixException {
        NteRgUpdateType updateType = type;
        // Calling equals on nteGeneration means a null generation throws NullPointerException
        // here.
        if (nteGeneration.equals(NteRgGeneration.rg14)) {
            type = updateType = NteRgUpdateType.TELNET14;
        }
        // This check runs after the rg14 one, but the two cannot both match, so at most one
        // overwrite happens.
        if (nteGeneration.equals(NteRgGeneration.rg24)) {
            type = updateType = NteRgUpdateType.TELNET24;
        }
        
        OntRgUpdater result;
        switch (updateType) {
            case HTTP:
                result = new HttpNteUpdater(logger);
                break;
            case TELNET14:
                 result = new TelnetNte14Updater(logger);
                 break;
            case TELNET24:
                 result = new TelnetNte24Updater(logger);
                 break;
            default: {
                // The default branch raises error code 300 for any value not handled by the three
                // cases above.
                throw new CyberixException(300,
                        new Object[]{"Тип обновления '", updateType, "' не поддерживается"});
            }
        }
        return result;
    }

}
