/*
 * Builds the link keys of a wireless point: its IP if valid, then one MAC, and then its domain
 * with every parent domain.
 */
package org.cyberix.ems.web.server.module.wireless.common.link;

import java.util.HashSet;

import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.DomainUtils;

public class SsidLinkKeysBuilder extends LinkKeyBuilder<WirelessPointObj> {

    public SsidLinkKeysBuilder(WirelessPointObj obj) {
        super(obj);
    }

    @Override
    public HashSet<String> getKeys() {
        HashSet<String> keys = new HashSet<>(3);

        String ip = obj.getIpAddress();
        if (CommonTools.checkIpMask(ip)) {
            keys.add(ip);
        }

        String mac = obj.getMacAddress();
        String dbMac = obj.getDbMac();
        // The database MAC is used only when the point's own MAC fails the check, so at most one
        // MAC key is added.
        if (CommonTools.checkMacMask(mac)) {
            keys.add(mac);
        } else if (CommonTools.checkMacMask(dbMac)) {
            keys.add(dbMac);
        }

        String nodeDomain = DomainUtils.getDomainStringForObj(obj);
        // A domain of null or "n/a" adds nothing. Otherwise the node domain and all its parents
        // are added, so the set can grow past its initial capacity of 3.
        if (nodeDomain != null && !nodeDomain.equals("n/a")) {
            keys.add(nodeDomain);
            keys.addAll(DomainUtils.getAllParentsDomain(nodeDomain));
        }

        return keys;
    }

}
