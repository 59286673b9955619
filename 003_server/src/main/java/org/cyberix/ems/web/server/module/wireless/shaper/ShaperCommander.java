/*
 * Serves shaper commands by translating between the server's Shaper containers and the RADIUS NBI
 * profile objects. handle reads the action string, casts the function's object to the type that
 * action needs and calls one private method. Read actions put their result into the response,
 * while write and clear actions leave it untouched. Each private method runs its NBI call through
 * NbiApi.action and follows the same error rule. A CyberixException is rethrown as it is, and any
 * other exception is wrapped in SystemErrorException with a message naming the operation and,
 * except in setShaper, the domain.
 */
package org.cyberix.ems.web.server.module.wireless.shaper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.domains.ShaperContainer;
import org.cyberix.ems.web.common.domains.ShaperMultiValueContainer;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.lang.WpLanguageLabel;
import org.cyberix.ems.web.common.module.wireless.common.shaper.Shaper;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.nbi.NbiApi;
import org.cyberix.ems.web.server.module.nbi.NbiErrorCode;
import org.cyberix.radius.nbi.object.response.pcrf.shaper.xsd.NbiDomainShaperProfile;
import org.cyberix.radius.nbi.object.response.pcrf.shaper.xsd.NbiDomainShaperProfileMerged;
import org.cyberix.radius.nbi.object.response.pcrf.shaper.xsd.NbiDomainShaperProfileMergedResponse;
import org.cyberix.radius.nbi.object.response.pcrf.shaper.xsd.NbiDomainShaperProfileResponse;
import org.cyberix.radius.nbi.object.response.pcrf.shaper.xsd.NbiSsidShaperProfile;
import org.cyberix.radius.nbi.object.response.pcrf.shaper.xsd.NbiSsidShaperProfileMerged;
import org.cyberix.radius.nbi.object.response.xsd.NbiCodeNameDomainResponse;
import org.cyberix.radius.nbi.object.response.xsd.NbiNameDomain;

public class ShaperCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        Function function = command.getFunction();
        String action = command.getAction();
        // One NbiApi instance is obtained per command and handed to whichever method the action
        // selects.
        NbiApi nbi = NbiApi.getInstance();

        // Because this switch is on a String, a null action throws NullPointerException before any
        // case runs. An action not listed falls to default and throws CyberixException with the
        // unknown-command text formatted with that action.
        switch (action) {
            case "SET_SHAPER":
                // SET_SHAPER and SET_AUTOCREATED_SHAPER share setShaper and differ only in the
                // flag that picks which NBI setter is called. The function object must be a
                // ShaperContainer, or the cast throws ClassCastException.
                setShaper((ShaperContainer) function.getObject(), nbi, false);
                break;
            case "SET_AUTOCREATED_SHAPER":
                setShaper((ShaperContainer) function.getObject(), nbi, true);
                break;
            // The GET and CLR actions expect the function object to be the domain as a String.
            case "GET_SHAPER":
                response.setParam(getShaper((String) function.getObject(), nbi));
                break;
            case "GET_SHAPER_MERGED":
                response.setParam(getShaperMerged((String) function.getObject(), nbi));
                break;
            case "CLR_SHAPER":
                clrShaper((String) function.getObject(), nbi);
                break;
            case "CLR_AUTOCREATED_SHAPER":
                clrAutoCreatedShaper((String) function.getObject(), nbi);
                break;
            case "GET_SSID_LINKS":
                response.setParam(getSSidLinkByDomain((String) function.getObject(), nbi));
                break;
            default:
                throw new CyberixException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(action));
        }
    }

    /**
     * Установка настроек shaper для домена/
     *
     * @param container ссылка на объект с настройками
     * @param nbi       ссылка на объект для общения с сервером RADIUS
     * @throws CyberixException ошибка вызова API
     */
    private void setShaper(ShaperContainer container, NbiApi nbi, boolean autoCreated)
            throws CyberixException {
        try {
            // One domain profile is built and sent in a single call, carrying the domain-wide
            // limits and one SSID entry per shaper item.
            NbiDomainShaperProfile domainShaper = new NbiDomainShaperProfile();

            String domain = container.getDomain();
            domainShaper.setDomain(domain);

            Shaper domShaper = container.getShaper();
            // When the container has no domain-level Shaper, the four domain limits keep whatever
            // NbiDomainShaperProfile holds after construction, and the SSID entries are still
            // sent.
            if (domShaper != null) {
                domainShaper.setAverageUp(domShaper.getAverageUp());
                domainShaper.setAverageDown(domShaper.getAverageDown());
                domainShaper.setPeakUp(domShaper.getPeakUp());
                domainShaper.setPeakDown(domShaper.getPeakDown());
            }

            // A null item map sends a profile with no SSID entries. Otherwise one entry is added
            // per map value, in the map's iteration order, each copying the name, the domain and
            // the four limits.
            if (container.getShaperItems() != null) {
                for (Shaper shaper : container.getShaperItems().values()) {
                    NbiSsidShaperProfile ssidShaper = new NbiSsidShaperProfile();
                    ssidShaper.setName(shaper.getName());
                    ssidShaper.setDomain(shaper.getDomain());
                    ssidShaper.setAverageUp(shaper.getAverageUp());
                    ssidShaper.setAverageDown(shaper.getAverageDown());
                    ssidShaper.setPeakUp(shaper.getPeakUp());
                    ssidShaper.setPeakDown(shaper.getPeakDown());

                    domainShaper.getSsid().add(ssidShaper);
                }
            }

            // autoCreated picks setDomainShaperAutoCreated over setDomainShaper; both send the
            // same profile object.
            if (autoCreated) {
                nbi.action(() -> nbi.getApi().setDomainShaperAutoCreated(domainShaper));
            } else {
                nbi.action(() -> nbi.getApi().setDomainShaper(domainShaper));
            }

        } catch (CyberixException e) {
            // CyberixException passes through unchanged and keeps its message; any other failure is
            // wrapped with the UnableToSetShaper label.
            throw e;
        } catch (Exception e) {
            throw new SystemErrorException(e, WpLanguageLabel.UnableToSetShaper.getName());
        }
    }

    /**
     * Получить настройки shaper-а для домена.
     *
     * @param domain номер домена, для которого получаем данные
     * @param nbi    ссылка на интерфейс RADIUS
     * @return объект с настройками
     * @throws CyberixException ошибка RADIUS
     */
    private ShaperContainer getShaper(String domain, NbiApi nbi) throws CyberixException {
        try {
            // The not-exist error code is passed along with the call, and the code below handles a
            // response whose profile is null.
            NbiDomainShaperProfileResponse nbiResponse = nbi.action(() ->
                    nbi.getApi().getDomainShaper(domain),
                    NbiErrorCode.SHAPER_PROFILE_NOT_EXIST.getCode());
            NbiDomainShaperProfile profile = nbiResponse.getProfile();

            // The domain is set from the argument before the profile is checked. A missing profile
            // therefore still yields a container naming the requested domain, with profileExists
            // left unset and no items added.
            ShaperContainer container = new ShaperContainer();
            container.setDomain(domain);
            if (profile != null) {
                container.setProfileExists(true);

                // TreeMap keys the items by SSID name, so the map comes back sorted by name and
                // two SSIDs with the same name leave only the later one. For example, entries b,
                // a, b end as keys a then b, with b holding the second b.
                Map<String, Shaper> shaperItems = new TreeMap<>();
                for (NbiSsidShaperProfile ssid : profile.getSsid()) {
                    Shaper shaperItem = new Shaper();
                    shaperItem.setName(ssid.getName());
                    shaperItem.setDomain(ssid.getDomain());
                    shaperItem.setAverageUp(ssid.getAverageUp());
                    shaperItem.setPeakUp(ssid.getPeakUp());
                    shaperItem.setAverageDown(ssid.getAverageDown());
                    shaperItem.setPeakDown(ssid.getPeakDown());

                    shaperItems.put(ssid.getName(), shaperItem);
                }

                // заполняем общие настройки для домена
                Shaper shaper = container.getShaper();
                // These writes go to the Shaper the container already holds, so the code relies on
                // getShaper returning a non-null object for a new ShaperContainer.
                shaper.setAverageUp(profile.getAverageUp());
                shaper.setPeakUp(profile.getPeakUp());
                shaper.setAverageDown(profile.getAverageDown());
                shaper.setPeakDown(profile.getPeakDown());

                // Items are attached only when a profile exists.
                container.setShaperItems(shaperItems);
            }

            return container;
        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            // A wrapped failure carries the text "Unable to get shaper for domain" followed by a
            // space and the domain.
            throw new SystemErrorException(e, String.join(" ",
                    "Unable to get shaper for domain", domain));
        }
    }

    /**
     * Получить объединённые настройки shaper-а для домена.
     *
     * @param domain номер домена, для которого получаем данные
     * @param nbi    ссылка на интерфейс RADIUS
     * @return объект с настройками
     * @throws CyberixException ошибка RADIUS
     */
    private ShaperMultiValueContainer getShaperMerged(String domain, NbiApi nbi)
            throws CyberixException {
        try {
            NbiDomainShaperProfileMergedResponse nbiResponse = nbi.action(() ->
                    nbi.getApi().getDomainShaperMerged(domain),
                    NbiErrorCode.SHAPER_PROFILE_NOT_EXIST.getCode());
            NbiDomainShaperProfileMerged profile = nbiResponse.getProfile();

            ShaperMultiValueContainer container = new ShaperMultiValueContainer();
            container.setDomain(domain);
            if (profile != null) {
                container.setProfileExists(true);
                // After the requested domain is set above, the profile's own domain replaces it
                // when a profile exists, so the returned domain can differ from the argument.
                container.setDomain(profile.getDomain());

                // Unlike getShaper, items are added one by one through addShaperItem rather than
                // collected in a name-keyed map. Each item also carries the VLAN priority and ID,
                // the bridge location, the switch-community flag and the AP domain.
                for (NbiSsidShaperProfileMerged ssid : profile.getSsid()) {
                    Shaper item = new Shaper();
                    item.setName(ssid.getName());
                    item.setDomain(ssid.getDomain());
                    item.setAverageUp(ssid.getAverageUp());
                    item.setPeakUp(ssid.getPeakUp());
                    item.setAverageDown(ssid.getAverageDown());
                    item.setPeakDown(ssid.getPeakDown());

                    item.setVlanPriority(ssid.getVlanPriority());
                    item.setVlanId(ssid.getVlanid());
                    item.setBridgeLocation(ssid.getBridgeLocation());
                    item.setSwitchCommunity(ssid.isSwitchCommunity());
                    item.setApDomain(ssid.getApDomain());

                    container.addShaperItem(item);
                }

                // заполняем общие настройки для домена
                Shaper shaper = container.getShaper();
                shaper.setAverageUp(profile.getAverageUp());
                shaper.setPeakUp(profile.getPeakUp());
                shaper.setAverageDown(profile.getAverageDown());
                shaper.setPeakDown(profile.getPeakDown());
            }

            return container;
        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            throw new SystemErrorException(e, String.join(" ",
                    "Unable to get merged shaper for domain", domain));
        }
    }

    /**
     * Очистить настройки shaper для домена.
     *
     * @param domain номер домена, для которого очищаем настройки
     * @param nbi    ссылка на интерфейс RADIUS
     * @throws CyberixException ошибка RADIUS
     */
    private void clrShaper(String domain, NbiApi nbi) throws CyberixException {
        try {
            // The second argument, false, is passed unchanged to clearDomainShaper;
            // clrAutoCreatedShaper calls a separate NBI method instead of using this flag.
            nbi.action(() -> nbi.getApi().clearDomainShaper(domain, false));

        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            throw new SystemErrorException(e, String.join(" ",
                    "Unable to clear shaper settings for ", domain));
        }
    }

    /**
     * Очистить автоматически созданные настройки shaper для домена.
     *
     * @param domain номер домена, для которого очищаем настройки
     * @param nbi    ссылка на интерфейс RADIUS
     * @throws CyberixException ошибка RADIUS
     */
    private void clrAutoCreatedShaper(String domain, NbiApi nbi) throws CyberixException {
        try {
            nbi.action(() -> nbi.getApi().clearAutoCreatedDomainShaper(domain));

        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            throw new SystemErrorException(e, String.join(" ",
                    "Unable to clear auto shaper settings for ", domain));
        }
    }

    /**
     * Получить список ssid-ссылок для указанного домена
     */
    private Collection<Shaper> getSSidLinkByDomain(String domain, NbiApi nbi)
            throws CyberixException {

        try {
            // No error code is passed here, unlike in the two GET methods.
            NbiCodeNameDomainResponse response = nbi.action(() ->
                    nbi.getApi().getSsidLinkListByDomain(domain));
            // A null item collection would throw inside the loop, and the generic catch turns that
            // into SystemErrorException; an empty collection returns an empty list.
            Collection<NbiNameDomain> items = response.getResponse().getItem();

            List<Shaper> shapers = new ArrayList<>();
            for (NbiNameDomain item : items) {
                // Only the name and domain are filled; the limit fields of each returned Shaper
                // stay at their defaults.
                Shaper ssidItem = new Shaper();
                ssidItem.setName(item.getName());
                ssidItem.setDomain(item.getDomain());
                shapers.add(ssidItem);
            }

            return shapers;
        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            throw new SystemErrorException(e, String.join(" ",
                    "Unable to retrieve ssid link list for domain", domain));
        }
    }
}
