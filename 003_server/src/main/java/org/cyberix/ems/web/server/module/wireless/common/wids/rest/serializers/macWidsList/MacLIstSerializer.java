/*
 * Turns a WidsMacList into the service's JSON object, using MacListJsonSchema constant names as
 * keys.
 */
package org.cyberix.ems.web.server.module.wireless.common.wids.rest.serializers.macWidsList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.cyberix.ems.web.common.module.wireless.common.defense.model.WidsMacList;

public class MacLIstSerializer implements JsonSerializer<WidsMacList> {

    @Override
    public JsonElement serialize(WidsMacList src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        // For a list named a with black MAC m1 and no white MACs, the output is Name a, BlackList
        // [m1], WhiteList []. The size fields are not written.
        jsonObject.addProperty(MacListJsonSchema.Name.name(), src.getName());
        JsonArray blackList = new JsonArray();
        // getBlackMacList and getWhiteMacList must not return null, since forEach is called on
        // their results directly.
        src.getBlackMacList().forEach(blackList::add);
        jsonObject.add(MacListJsonSchema.BlackList.name(), blackList);
        JsonArray whiteList = new JsonArray();
        src.getWhiteMacList().forEach(whiteList::add);
        jsonObject.add(MacListJsonSchema.WhiteList.name(), whiteList);
        return jsonObject;
    }
}
