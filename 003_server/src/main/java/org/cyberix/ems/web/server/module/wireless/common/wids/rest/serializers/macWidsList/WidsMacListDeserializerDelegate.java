/*
 * Converts one MAC-list JSON object into a WidsMacList for both deserializers. It copies the name
 * and both MAC arrays and sets each size field from the parsed collection.
 */
package org.cyberix.ems.web.server.module.wireless.common.wids.rest.serializers.macWidsList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;

import org.cyberix.ems.web.common.module.wireless.common.defense.model.WidsMacList;

class WidsMacListDeserializerDelegate {
    WidsMacList transferFromElement(JsonObject obj){
        WidsMacList widsMacList = new WidsMacList();
        widsMacList.setListName(obj.get(MacListJsonSchema.Name.name()).getAsString());
        // For BlackList [m1, m2] and WhiteList [], this sets blackListSize to 2 and whiteListSize
        // to 0.
        Collection<String> blackList = unParseList(obj, MacListJsonSchema.BlackList.name());
        widsMacList.setBlackMacList(blackList);
        widsMacList.setBlackListSize(blackList.size());
        Collection<String> whiteList = unParseList(obj, MacListJsonSchema.WhiteList.name());
        widsMacList.setWhiteMacList(whiteList);
        widsMacList.setWhiteListSize(whiteList.size());
        return widsMacList;
    }

    private Collection<String> unParseList(JsonObject obj, String meta) {
        // Name, BlackList and WhiteList must all be present, because a missing key gives null and
        // fails. Each array element must be a primitive readable as a string.
        JsonArray input = obj.getAsJsonArray(meta);
        ArrayList<String> result = new ArrayList<>();
        input.forEach(element -> result.add(element.getAsString()));
        return result;
    }
}
