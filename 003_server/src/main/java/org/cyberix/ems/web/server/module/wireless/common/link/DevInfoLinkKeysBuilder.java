/*
 * Builds the link keys of an SNMP device: its IP address and its database MAC, each added only
 * when it passes the matching format check, so the set holds zero to two entries.
 */
package org.cyberix.ems.web.server.module.wireless.common.link;

import java.util.HashSet;

import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.CommonTools;

public class DevInfoLinkKeysBuilder extends LinkKeyBuilder<SnmpObj> {

    public DevInfoLinkKeysBuilder(SnmpObj obj) {
        super(obj);
    }

    @Override
    public HashSet<String> getKeys() {
        HashSet<String> keys = new HashSet<>(2);

        String ip = obj.getIpAddress();
        if (CommonTools.checkIpMask(ip)) {
            keys.add(ip);
        }

        String dbMac = obj.getDbMac();
        if (CommonTools.checkMacMask(dbMac)) {
            keys.add(dbMac);
        }

        return keys;
    }

}
