/*
 * Builds an Airtune request body as JSON: chained setters write properties into one inner object,
 * then createCfg or createRrm wraps it under a single "cfg" or "rrm" key. Start with createRequest
 * and finish with one wrapper; setting the same key twice keeps only the last value.
 */
package org.cyberix.ems.web.server.module.airtune;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Вспомогательный класс для создания запроса JSON для Airtune
 */
public class AirtuneJsonRequestCreator {

    /**
     * Inner payload shared by every setter and by both wrappers for the life of this builder.
     */
    private JsonObject jsonObject;
    private Gson gson;

    {
        jsonObject = new JsonObject();
        gson = new Gson();
    }

    static AirtuneJsonRequestCreator createRequest(){
        return new AirtuneJsonRequestCreator();
    }

    public JsonObject createCfg(){
        JsonObject resultJson = new JsonObject();
        resultJson.add("cfg",jsonObject);
        return resultJson;
    }

    public JsonObject createRrm(){
        JsonObject resultJson = new JsonObject();
        resultJson.add("rrm",jsonObject);
        return resultJson;
    }

    public AirtuneJsonRequestCreator setOperation(String operation){
        jsonObject.addProperty("operation",operation);
        return this;
    }

    public AirtuneJsonRequestCreator setLevel(String level){
        jsonObject.addProperty("level",level);
        return this;
    }

    public AirtuneJsonRequestCreator setPattern(String pattern){
        jsonObject.addProperty("pattern",pattern);
        return this;
    }

    public AirtuneJsonRequestCreator setDomain(String domainName){
        jsonObject.addProperty("domain",domainName);
        return this;
    }

    /**
     * Nests the name as {"pattern": name} under "config", unlike setPattern, which writes it at
     * the top level.
     */
    public AirtuneJsonRequestCreator setConfigTemplateName(String tempalteName){
        JsonObject patternNameJson = new JsonObject();
        patternNameJson.addProperty("pattern",tempalteName);
        jsonObject.add("config" , patternNameJson);
        return this;
    }

    public AirtuneJsonRequestCreator setAp(String mac){
        jsonObject.addProperty("ap",mac);
        return this;
    }

    /**
     * Writes the flag as the string "1", not a number.
     */
    public AirtuneJsonRequestCreator getAllSessions(){
        jsonObject.addProperty("sessions" , "1");
        return this;
    }

    /**
     * The value is the string "true", not a JSON boolean.
     */
    public AirtuneJsonRequestCreator startOptimization(){
        jsonObject.addProperty("start_optimization", "true");
        return this;
    }

}
