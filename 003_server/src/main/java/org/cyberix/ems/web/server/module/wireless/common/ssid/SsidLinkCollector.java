/*
 * Groups an SSID link under every device reached from its NAS key in the object tree, building a
 * map from device id to a map of SSID id to link. Nodes are walked recursively. Only leaves for
 * which storage.isHandleSsidAction holds are recorded, and a later link with the same SSID id on a
 * device replaces the earlier one.
 */
package org.cyberix.ems.web.server.module.wireless.common.ssid;

import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.common.obj.TreeObj;

public class SsidLinkCollector {
    private final WirelessStorage storage;

    public SsidLinkCollector(final WirelessStorage storage) {
        this.storage = storage;
    }

    public void fillLinksByDevices(
            final TreeMap<Integer, TreeMap<Integer, SsidLinkInfo>> byDevices,
            final SsidLinkInfo link, final Logger logger) throws CyberixException {
        // An unknown key is only logged at info level, and byDevices is left unchanged.
        TreeObj treeObj = storage.getObjectByKey(link.getNasKey());
        if (treeObj != null) {
            collectDevices(byDevices, link, logger, treeObj);
        } else {
            logger.info(SystemLanguageLabel.CANT_GET_OBJCT_BY_KEY
                    .getNameFormat(
                    new Object[]{link.getNasKey()}));
        }
    }

    private void collectDevices(
            final TreeMap<Integer, TreeMap<Integer, SsidLinkInfo>> byDevices,
            final SsidLinkInfo link,
            final Logger logger, final TreeObj treeObj) {
        if (treeObj.isNode()) {
            for (TreeObj to : treeObj.getChildrens()) {
                collectDevices(byDevices, link, logger, to);
            }
        } else {
            if (storage.isHandleSsidAction(treeObj, logger)) {
                // The inner map for a device is created when its first link arrives.
                if (!byDevices.containsKey(treeObj.getId())) {
                    byDevices.put(treeObj.getId(), new TreeMap<>());
                }
                TreeMap<Integer, SsidLinkInfo> forIp = byDevices.get(treeObj
                        .getId());
                forIp.put(link.getSsidId(), link);
            }
        }
    }
}
