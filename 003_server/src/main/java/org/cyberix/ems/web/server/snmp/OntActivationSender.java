/*
 * Reports the ONT activation settings file for diagnostics; getInfo rebuilds the path and reloads
 * the file on every call, so edits show without a restart.
 */
package org.cyberix.ems.web.server.snmp;

import java.io.File;
import java.util.Properties;

import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Settings of the ONT activation notifications (MODULE_HOME/conf/OntActivationSender.cfg), as
 * shown in the thread report.
 */
public class OntActivationSender {

    private static final OntActivationSender INSTANCE = new OntActivationSender();

    private OntActivationSender() {
    }

    public static OntActivationSender getInstance() {
        return INSTANCE;
    }

    /** The settings file and its values. */
    public String getInfo() {
        String fileName = FileTools.createFileName("conf/" + Par.ONT_ACTIVATION_SENDER_CONFIG_FILE_NAME);
        // A missing path, or one that is a directory, gives the no-settings line without any load
        // attempt.
        if (!new File(fileName).isFile()) {
            return "OntActivationSender: no settings (" + fileName + ")";
        }
        Properties props = FileTools.loadProperties(fileName);
        return "OntActivationSender: " + fileName + " " + props;
    }
}
