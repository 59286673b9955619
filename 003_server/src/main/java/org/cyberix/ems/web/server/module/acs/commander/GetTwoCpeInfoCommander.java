/*
 * Produces text descriptions of two CPEs identified by source and target serial numbers. handle
 * looks up each serial separately in CpeStorage and stores the formatted text in the first or
 * second slot of a pair, which becomes the response parameter. createCpeInfo builds the text from
 * fixed title/value lines, using createTitle for aligned labels and createValue for null-tolerant
 * values.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeInfoFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeField;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.StringTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeStorage;

public class GetTwoCpeInfoCommander extends Commander {

    @Override
    public void handle(Command cmd, Response res, Logger logger) throws CyberixException {
        CyberixPair<String, String> result = new CyberixPair<String, String>();
        
        CpeInfoFunction function = (CpeInfoFunction) cmd.getFunction();
        
        String serialSrc = function.getSourceSerial();
        String serialTrg = function.getTargetSerial();
        
        // A null serial leaves its slot of the pair unset. Each lookup has its own try, so a
        // failure for one serial does not affect the other.
        if (serialSrc != null) {
            try {
                CpeItem cpeItem = CpeStorage.getCpeBySerial(serialSrc, null, null, logger);
                String msg = createCpeInfo(cpeItem);
                result.setParam1(msg);
            } catch (Exception e) {
                logger.error(Convert.concatObj("error. serialSrc = ", serialSrc), e);
                // The exception's message text takes the place of the description in the slot, so
                // the caller receives the error as ordinary text instead of a thrown exception.
                result.setParam1(e.getMessage());
            }
        }
        
        if (serialTrg != null) {
            try {
                CpeItem cpeItem = CpeStorage.getCpeBySerial(serialTrg, null, null, logger);
                String msg = createCpeInfo(cpeItem);
                result.setParam2(msg);
            } catch (Exception e) {
                logger.error(Convert.concatObj("error. serialTrg = ", serialTrg), e);
                result.setParam2(e.getMessage());
            }
        }
        
        res.setParam(result);
    }

    private String createCpeInfo(CpeItem cpeItem) {
        // A missing CPE yields the localized not-found text instead of an error.
        if (cpeItem == null) {
            return Msg.getMessage("acs.commander.gettwocpeinfo.notfound");
        }
        
        StringBuilder sb = new StringBuilder(128);
        
        // Eight lines follow. Each holds a title padded to this width, then " : ", then the value,
        // ending in a newline; the serial line, for example, reads as the padded serial title, " :
        // ", and the serial number.
        int titleWidth = 16;
        
        createTitle(sb, CpeField.PRODUCT_CLASS, titleWidth);
        createValue(sb, cpeItem.getProductClass());
        sb.append('\n');
        
        createTitle(sb, CpeField.SERIAL, titleWidth);
        createValue(sb, cpeItem.getSerialNo());
        sb.append('\n');
        
        createTitle(sb, CpeField.PROFILE_NAME, titleWidth);
        createValue(sb, cpeItem.getProfileName());
        sb.append('\n');
        
        createTitle(sb, CpeField.SUBSCRIBER, titleWidth);
        createValue(sb, cpeItem.getSubscriber());
        sb.append('\n');
        
        createTitle(sb, CpeField.HW_VERSION, titleWidth);
        createValue(sb, cpeItem.getCurrentHwVersion());
        sb.append('\n');
        
        createTitle(sb, CpeField.SW_VERSION, titleWidth);
        createValue(sb, cpeItem.getCurrentSwVersion());
        sb.append('\n');
        
        createTitle(sb, CpeField.CONNECT_TIME, titleWidth);
        createValue(sb, cpeItem.getConnectTime());
        sb.append('\n');
        
        createTitle(sb, CpeField.URL, titleWidth);
        createValue(sb, cpeItem.getUrlNoNull().toString());
        sb.append('\n');

        return sb.toString();
    }

    private void createValue(StringBuilder sb, String strValue) {
        // A null field prints the localized unknown text, so every line keeps both its title and a
        // value.
        if (strValue == null) {
            sb.append(Msg.getMessage("acs.commander.gettwocpeinfo.unknown"));
        } else {
            sb.append(strValue);
        }
    }

    private void createTitle(StringBuilder sb, CpeField cpeField, int titleWidth) {
        String name = cpeField.getName();
        
        sb.append(StringTools.addSpaceLast(name, titleWidth)); // выравнивание по ширине
        
        sb.append(" : ");
        
    }
}
