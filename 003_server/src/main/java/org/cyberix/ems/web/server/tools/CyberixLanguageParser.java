/*
 * Logs the language keys collected for a file to the language log and then clears langMap, so each
 * file's report starts empty; the name set at construction is only stored and returned.
 */
package org.cyberix.ems.web.server.tools;

import org.cyberix.ems.web.common.lang.CommonLanguageInterface;
import org.cyberix.ems.web.server.LogWriter;

/**
 * @see org.cyberix.ems.web.common.lang.CommonLanguageInterface
 */
public class CyberixLanguageParser extends CommonLanguageInterface {

    private String name;

    public CyberixLanguageParser(String name) {
        this.name = name;
    }

    @Override
    protected void writeToLog(String fileName) {
        LogWriter.language.info("Language keys for '%s':\n%s", fileName, buildLog());
        langMap.clear();
    }

    public String getName() {
        return name;
    }
}
