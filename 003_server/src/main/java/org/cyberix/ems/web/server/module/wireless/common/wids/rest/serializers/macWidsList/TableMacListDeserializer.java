/*
 * Reads a page response, made of a List array plus a Total number, into a TableMacListModel,
 * converting each List entry with the shared delegate.
 */
package org.cyberix.ems.web.server.module.wireless.common.wids.rest.serializers.macWidsList;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.cyberix.ems.web.server.module.wireless.common.wids.rest.model.TableMacListModel;

public class TableMacListDeserializer implements JsonDeserializer<TableMacListModel> {

    private WidsMacListDeserializerDelegate deserializerDelegate;

    public TableMacListDeserializer() {
        deserializerDelegate = new WidsMacListDeserializerDelegate();
    }

    @Override
    public TableMacListModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();

        TableMacListModel tableMacListModel = new TableMacListModel();
        // getAsJsonArray returns null when the List key is missing, so the forEach below needs the
        // key to be present. An empty array gives an empty page.
        JsonArray jsonArray = obj.getAsJsonArray(MacListJsonSchema.List.name());

        jsonArray.forEach(element -> tableMacListModel.getWidsMacLists().add(deserializerDelegate.transferFromElement(element.getAsJsonObject())));
        // Total comes from the response, not from the list size. With limit 10, the model can hold
        // 10 lists and a total of 37.
        tableMacListModel.setTotal(obj.get(MacListJsonSchema.Total.name()).getAsInt());
        return tableMacListModel;
    }
}
