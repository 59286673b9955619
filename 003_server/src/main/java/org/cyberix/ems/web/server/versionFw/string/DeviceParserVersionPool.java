/*
 * Process-wide registry, reached through getInstance, that maps an object type string to its
 * VersionParser. getPools hands out a fresh map of clones so callers can use the parsers
 * independently, while getParsers exposes the live shared map.
 */
package org.cyberix.ems.web.server.versionFw.string;

import java.util.HashMap;
import java.util.Map;

public class DeviceParserVersionPool {

    private static DeviceParserVersionPool ourInstance = new DeviceParserVersionPool();

    private final Map<String, VersionParser> parsers =  new HashMap<>();

    public static DeviceParserVersionPool getInstance() {
        return ourInstance;
    }

    private DeviceParserVersionPool() {

    }
    
    public Map<String, VersionParser> getPools(){
        Map<String, VersionParser> result = new HashMap<>(parsers.size());
        
        for (String objType: parsers.keySet()){
            VersionParser parser = parsers.get(objType);
            result.put(objType, parser.clone());
        }
        
        return result;
    }

    public void addParser (String objType, VersionParser parser){
        // Registering a second parser for the same type replaces the first.
        parsers.put(objType, parser);
    }

    public VersionParser getParser(String objType){
        // Returns null for a type that has no registered parser.
        return parsers.get(objType);
    }

    public Map<String, VersionParser> getParsers() {
        return parsers;
    }
}
