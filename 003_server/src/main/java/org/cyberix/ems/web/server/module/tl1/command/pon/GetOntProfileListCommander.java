/*
 * Answers a TL1 request for the profile types known to a named OLT. After the device is found,
 * checked and synced, each ProfileType from getProfiles is rendered as one numbered line that
 * lists its profiles, and createResponse packages those lines. Unlike the ONT-level commands, no
 * slot is resolved, and aid appears only in the text of error messages.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.profiles.ProfileProcessingMethod;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

public class GetOntProfileListCommander extends Tl1Commander
{
    public GetOntProfileListCommander()
    {
        super(true, false, false);
        this.moduleConfig = getConfig();
        setPonCommonWork(true);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag, String tid, String aid, String data)
            throws CyberixException
    {
        List<Tl1Message> responseList = new ArrayList<>();
        try
        {
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectByName(tid);
            checkNull(snmpObj, "Unable to find OLT by name '", tid, "'.");
            checkPonDevice(snmpObj);

            PonDeviceObj ponObj = (PonDeviceObj) snmpObj;
            autoSyncDevice(snmpObj, session);

            // Get ont profiles list from olt data
            Map<String, ProfileType> profileTypeMap = ponObj.getProfiles();

            List<String> list = createList(profileTypeMap);

            // Build response
            createResponse(responseList, list, tid, ctag);
        }
        catch (MsgKeyException mke)
        {
            // Only the MsgKeyException and CyberixException branches add aid as SerialNumber. The
            // generic branch reports just the system error.
            throw new CyberixException(mke, " SerialNumber=", aid, ". ", mke.getDefMessage());
        }
        catch (CyberixException ee)
        {
            throw new CyberixException(ee, " SerialNumber=", aid, ". ", ee.getMessage());
        }
        catch (Exception e)
        {
            // Unlike the other two branches, this one omits the serial number.
            throw new CyberixException(e, "System error: ", e.getMessage());
        }

        return responseList;
    }

    /**
     * Numbers each type from 1 and lists its profiles in brackets, separated by ";". A null or
     * empty map gives an empty list, and a type without profiles gives "N.Name []". Example: type
     * "Voice" with non-ACS profiles (1,"p1","d1") and (2,"p2","d2") gives "1.Voice
     * [1.p1.d1;2.p2.d2]".
     */
    private List<String> createList(Map<String, ProfileType> profMap)
    {
        List<String> result = new ArrayList<>();
        if (profMap != null && !profMap.isEmpty())
        {
            int prI = 1;
            for (ProfileType profileType : profMap.values())
            {
                StringBuilder sb = new StringBuilder(4000);
                sb.append(Convert.concatObj(prI, ".", profileType.getName(), " ["));

                int num = 0;

                // ACS-processed profiles are shown as name.descr without an index; all other
                // processing methods get index.name.descr.
                boolean isAcs = profileType.getProcessingMethod().equals(ProfileProcessingMethod.acs);

                if (profileType.hasProfiles())
                    for (Profile profile : profileType.getProfiles())
                    {
                        // The separator goes before every profile except the first, so no trailing
                        // ";" appears before "]".
                        if (num > 0)
                            sb.append(";");
                        if (isAcs)
                        {
                            sb.append(profile.getName());
                            sb.append(".");
                            sb.append(profile.getDescr());
                        }
                        else
                        {
                            sb.append(profile.getIndex());
                            sb.append(".");
                            sb.append(profile.getName());
                            sb.append(".");
                            sb.append(profile.getDescr());
                        }
                        num++;
                    }
                sb.append("]");
                prI++;
                result.add(sb.toString());
            }
        }
        return result;
    }
}
