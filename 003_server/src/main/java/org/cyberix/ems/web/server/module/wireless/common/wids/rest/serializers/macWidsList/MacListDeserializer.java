/*
 * Reads a single WidsMacList from the service's JSON by handing the object to
 * WidsMacListDeserializerDelegate. TableMacListDeserializer uses the same delegate for each page
 * entry.
 */
package org.cyberix.ems.web.server.module.wireless.common.wids.rest.serializers.macWidsList;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.cyberix.ems.web.common.module.wireless.common.defense.model.WidsMacList;

public class MacListDeserializer implements JsonDeserializer<WidsMacList> {

    private WidsMacListDeserializerDelegate deserializerDelegate;

    public MacListDeserializer() {
        this.deserializerDelegate = new WidsMacListDeserializerDelegate();
    }

    @Override
    public WidsMacList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the body is not a JSON object, for
        // example an array or a bare string.
        JsonObject obj = json.getAsJsonObject();
        return deserializerDelegate.transferFromElement(obj);
    }
}
