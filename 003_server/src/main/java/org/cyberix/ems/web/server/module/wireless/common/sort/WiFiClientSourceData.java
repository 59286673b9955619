/*
 * Builds a lazy stream of Wi-Fi clients for a client list. The tree objects given to the
 * constructor are filtered by the user's access rights, narrowed to wireless points and expanded
 * into their client collections. When a regex was supplied, the clients are then filtered by it.
 * Each call to getNewWifiClientInfoStream starts a fresh stream over the same list and field set.
 */
package org.cyberix.ems.web.server.module.wireless.common.sort;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.clients.WIFIClientInfo;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CRoleTools;

/**
 * Класс для формирования потока данных
 * списка клиентов ТД
 */
public class WiFiClientSourceData {
    /**
     * Left null when no regex is given, which turns the text filter off.
     */
    private Pattern regexPattern;

    private final List<TreeObj> objList;
    private final Collection<String> fields;
    private final User user;

    public WiFiClientSourceData(List<TreeObj> objList, String sregex, Collection<String> fields, User user) {
        this.objList = objList;
        if (sregex != null) {
            // Compiled once here so every item reuses the same pattern; a malformed expression
            // throws PatternSyntaxException from the constructor.
            regexPattern = Pattern.compile(sregex);
        }
        this.fields = fields;
        this.user = user;
    }

    /**
     * Функция формирует и возвращает поток данных списка клиентов ТД,
     * отфильтрованный по правам доступа пользователя и регулярному выражению
     *
     * @return Stream<WIFIClientInfo>
     */
    public Stream<WIFIClientInfo> getNewWifiClientInfoStream() {
        // Access is checked before the type test, so objects the user may not see are dropped
        // whatever their type. Points whose client map values are null are skipped rather than
        // failing in flatMap.
        return this.objList
                .stream()
                .filter(
                        obj -> CRoleTools.checkTreeObjectAccess(
                                user,
                                obj,
                                CCons.TREE_MANAGER.getRoot(),
                                CPar.ACCESS_TYPE
                        )
                )
                .filter(obj -> obj instanceof WirelessPointObj)
                .map(WirelessPointObj.class::cast)
                .map(WirelessPointObj::getClientsMapValues)
                .filter(Objects::nonNull)
                .flatMap(Collection::stream)
                .filter(item -> {
                    if (regexPattern != null) {
                        // matches requires the whole search string to fit the pattern, so "abc"
                        // does not match an item whose string is "xabc"; a substring search needs
                        // a pattern such as ".*abc.*".
                        return regexPattern.matcher(item.toGooSearchString(fields)).matches();
                    }
                    return true;
                });
    }
}
