/*
 * Reads and saves a domain's shaper container by sending commands through the server's object
 * handler manager, and keeps per-SSID shaper entries in step with SSID links. Removing a link
 * drops its matching entry, revalidates the rest, saves the container, and clears the auto-created
 * shaper when nothing is left. Auto-creation fetches each link's container, revalidates it and
 * adds a shaper named after the SSID if none exists. It then saves the container, flagged as
 * auto-created only when no profile exists. Revalidation keeps only SSIDs found in storage whose
 * traffic mode is not local and whose VLAN list matches VLAN_PATTERN.
 */
package org.cyberix.ems.web.server.module.wireless.common.ssid;

import java.sql.Connection;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.domains.ShaperContainer;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.TrafficModeVapEnum;
import org.cyberix.ems.web.common.module.wireless.common.shaper.Shaper;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidParamItem;
import org.cyberix.ems.web.common.module.wireless.common.virtualap.WIFIVirtualAPField;
import org.cyberix.ems.web.server.Server;

/**
 * Utilitary class for working with Shaper objects
 */

public class DomainShaperOps {
    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private DomainShaperOps() {
    }

    /**
     * Get shaper container list for domain.
     *
     * @param domain - domain name.
     * @return returns shaper container list for specified domain.
     */
    public static ShaperContainer getShaperContainer(
            final String domain,
            final String cookie,
            final Logger logger) throws CyberixException {
        // GET_SHAPER takes the domain name as the function object. The container is read from the
        // first element of the response, and the cast fails if the handler puts something else
        // there.
        Command command = new Command("GET_SHAPER",
                EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, cookie);
        Function function = new Function();
        function.setObject(domain);
        command.setFunction(function);
        Response response = Server.getInstance().getObjectHandlerManager()
                .handleCommand(command, logger);
        return (ShaperContainer) response.get(0);
    }

    /**
     * Save shaper container list for domain
     *
     * @param container - shaper container
     */
    public static void setShaperContainer(final ShaperContainer container,
                                          boolean autoCreated, final String cookie, final Logger logger) throws
            CyberixException {
        // The flag only selects which command name is sent. The container itself is the function
        // object, and the handler's response is ignored.
        String action = autoCreated ? "SET_AUTOCREATED_SHAPER"
                : "SET_SHAPER";
        Command command = new Command(action, EmsConst.SYSTEM_FULL_OBJECT_TYPE,
                null, cookie);
        Function function = new Function();
        function.setObject(container);
        command.setFunction(function);
        Server.getInstance().getObjectHandlerManager()
                .handleCommand(command, logger);
    }

    /**
     * Called only from removeSSIDShaperForDomain, after the saved container has ended up with no
     * shaper items.
     */
    private static void clearAutoCreatedShaper(final String domain, final
    String cookie, final Logger logger) throws CyberixException {
        String action = "CLR_AUTOCREATED_SHAPER";
        Command command = new Command(action, EmsConst.SYSTEM_FULL_OBJECT_TYPE,
                null, cookie);
        Function function = new Function();
        function.setObject(domain);
        command.setFunction(function);
        Server.getInstance().getObjectHandlerManager()
                .handleCommand(command, logger);
    }

    /**
     * Uses the container of the link's NAS key. An entry matches only when its name equals the
     * link's SSID and its domain equals the SSID domain.
     */
    static void removeSSIDShaperForDomain(final SsidLinkInfo link,
                                          final String cookie, Connection connection, final Logger logger)
            throws CyberixException {
        ShaperContainer shaperContainer = getShaperContainer(link.getNasKey(),
                cookie, logger);
        // Without a profile nothing is changed, even if a matching entry exists.
        if (shaperContainer.isProfileExists()) {
            String ssidShaperToRemove = null;
            for (Map.Entry<String, Shaper> entry : shaperContainer
                    .getShaperItems().entrySet()) {
                if (entry.getValue().getName().equals(link.getSsid())
                        && entry.getValue().getDomain()
                        .equals(link.getSsidDomain())) {
                    ssidShaperToRemove = entry.getKey();
                    // Stops at the first match, so only one entry is removed per call.
                    break;
                }
            }
            if (ssidShaperToRemove != null) {
                shaperContainer.getShaperItems().remove(ssidShaperToRemove);
                // Revalidation runs after the removal, so other entries whose SSID has vanished or
                // become invalid are also dropped before saving.
                shaperContainer = ssidExistShaperFitter(shaperContainer,
                        connection, logger);
                // Saved with SET_SHAPER, because this branch is reached only when a profile
                // exists.
                setShaperContainer(shaperContainer, false, cookie, logger);
                // Emptiness is checked on the revalidated container, so entries dropped by
                // validation also count toward clearing the auto-created shaper.
                if (shaperContainer.getShaperItems().isEmpty()) {
                    clearAutoCreatedShaper(link.getNasKey(), cookie, logger);
                }
            }
        }
    }

    /**
     * Each link is handled on its own. Any exception is logged with the link's NAS text and the
     * loop moves on, so one failing device does not stop the others.
     */
    static void autoCreateShapersForDomains(
            final Collection<SsidLinkInfo> ssidLinks, final String cookie,
            Connection connection, final Logger logger) {
        for (SsidLinkInfo ssidLink : ssidLinks) {
            try {
                ShaperContainer shaperContainer = getShaperContainer(
                        ssidLink.getNasKey(), cookie, logger);
                // Revalidation runs before the containsSsid check. The new entry added below is
                // therefore not passed through isSsidShaperValid.
                shaperContainer = ssidExistShaperFitter(shaperContainer,
                        connection, logger);
                if (!shaperContainer.containsSsid(ssidLink.getSsid(),
                        ssidLink.getSsidDomain())) {
                    Shaper newItem = new Shaper();
                    newItem.setName(ssidLink.getSsid());
                    newItem.setDomain(ssidLink.getSsidDomain());
                    shaperContainer.addShaperItem(newItem);
                    logger.debug("Add %s to %s", newItem, ssidLink.getNasKey());
                }
                // With no profile the container is saved through SET_AUTOCREATED_SHAPER, otherwise
                // through SET_SHAPER.
                boolean autoCreatedFlag = !shaperContainer.isProfileExists();
                setShaperContainer(shaperContainer, autoCreatedFlag, cookie,
                        logger);
            } catch (Exception e) {
                logger.error("Error while auto-create shaper for link %s: %s",
                        ssidLink.getSsidNasText(), e.getMessage());
            }
        }
    }

    /**
     * Builds a new container and leaves the input unchanged. A shaper is kept only if its SSID
     * still exists in storage and passes isSsidShaperValid. Any exception ends the loop, is logged
     * with the container, and the input container is returned as it is.
     */
    static ShaperContainer ssidExistShaperFitter(
            final ShaperContainer shaperContainer, Connection connection,
            final Logger logger) {
        // Domain, shaper and profile flag are copied as they are; only the shaper items are
        // filtered.
        ShaperContainer fitted = new ShaperContainer();
        fitted.setDomain(shaperContainer.getDomain());
        fitted.setShaper(shaperContainer.getShaper());
        fitted.setProfileExists(shaperContainer.isProfileExists());

        try {
            for (Shaper ssidShaper : shaperContainer.getShaperItems().values()) {
                SsidItem ssidItem = new SsidItem();
                ssidItem.setName(ssidShaper.getName());
                ssidItem.setDomainName(ssidShaper.getDomain());
                int ssidId = WirelessStorage.checkIfSsidExists(ssidItem,
                        connection);
                // A negative id means the SSID was not found in storage, so its shaper entry is
                // left out of the result.
                if (ssidId < 0) {
                    logger.debug("Ssid %s@%s doesn't exists. Don't add to " +
                            "shaper.", ssidItem.getName(),
                            ssidItem.getDomainName());
                    continue;
                }
                // The id found is stored on the item before its parameters are loaded.
                ssidItem.setId(ssidId);
                WirelessStorage.loadSsidParams(ssidItem, logger, connection);
                // The shaper's text form is used only in debug messages; Objects.toString gives
                // "null" for a null shaper.
                if (isSsidShaperValid(ssidItem, logger, Objects.toString
                        (ssidShaper))) {
                    fitted.addShaperItem(ssidShaper);
                }
            }
        } catch (Exception e) {
            logger.error("Error while revalidate domain shaper SSID: " +
                    shaperContainer, e);
            return shaperContainer;
        }
        return fitted;
    }

    /**
     * Matches a comma-separated list of 1 to 20 VLAN ids, each between 1 and 4094, with no leading
     * zeros, spaces or trailing comma. For example "10,200,4094" matches, while "0", "4095",
     * "010", "10, 20", "10," and the empty string do not.
     */
    private static final Pattern VLAN_PATTERN = Pattern.compile(
            // one-two digit (do not allow leading zero)
            "^(([1-9]|[1-9][0-9]|"
                    // three digit
                    + "[1-9][0-9][0-9]|"
                    // four digit, 1000..1009
                    + "100[0-9]|"
                    // four digit, 1010..1099
                    + "10[1-9][0-9]|"
                    // four digit, 1100..1999
                    + "1[1-9][0-9][0-9]|"
                    // four digit, 2000..3999
                    + "[2-3][0-9][0-9][0-9]|"
                    // four digit, 4090..4094
                    + "409[0-4]|"
                    // four digit, 4000..4089
                    + "40[0-8][0-9])[,]){0,19}"
                    // single one-two digit (do not allow leading zero)
                    + "([1-9]|[1-9][0-9]|"
                    // three digit
                    + "[1-9][0-9][0-9]|"
                    // four digit, 1000..1009
                    + "100[0-9]|"
                    // four digit, 1010..1099
                    + "10[1-9][0-9]|"
                    // four digit, 1100..1999
                    + "1[1-9][0-9][0-9]|"
                    // four digit, 2000..3999
                    + "[2-3][0-9][0-9][0-9]|"
                    // four digit, 4090..4094
                    + "409[0-4]|"
                    // four digit, 4000..4089
                    + "40[0-8][0-9])$"
    );

    /**
     * The info text is used only in log messages. A missing traffic mode parameter passes the
     * first check, but a missing vlanid parameter fails the second.
     */
    static boolean isSsidShaperValid(final SsidItem item,
                                     final Logger logger, final String info) {
        // Traffic mode must not be local
        SsidParamItem tm = item.getParam(WIFIVirtualAPField
                .trafficModeVAP.name());
        if (tm != null && TrafficModeVapEnum.local.name().equals(tm.getValue
                ())) {
            logger.debug("Incompatible traffic mode %s: %s", tm.getValue(),
                    info);
            return false;
        }

        // Vlan id must be set and valid
        SsidParamItem vi = item.getParam(WIFIVirtualAPField.vlanid.name());
        // The whole value must match. For example "100,200" passes, while "100;200" fails.
        boolean vivalid = vi != null && VLAN_PATTERN
                .matcher(vi.getValue()).matches();
        if (!vivalid) {
            logger.debug("Empty vlan id: %s", info);
            return false;
        }
        return true;
    }
}
