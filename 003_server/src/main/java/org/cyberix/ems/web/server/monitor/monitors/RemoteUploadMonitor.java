/*
 * Base for monitors that copy a local directory to a remote host. initProps reads and checks the
 * remote settings, and rsyncByMethod passes them to an external expect script. initProps must run
 * before rsyncByMethod, since remote_uploading stays false until remote_upload is 'y' and every
 * later setting matches its pattern. Subclasses call rsyncByMethod with the directory to send and
 * get back whether the upload succeeded.
 */
package org.cyberix.ems.web.server.monitor.monitors;

import java.io.File;

import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.MonitorProp;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.tools.Execute;

/**
 * Monitors remote upload implementation
 */
public abstract class RemoteUploadMonitor extends Monitor {

    /**
     * upload information
     **/

    protected static final String PAR_remote_uploading = "remote_upload";

    /**
     * Names of the remote settings; each has a REGEXP_ pattern below, checked with String.matches,
     * so the whole value must fit.
     */
    protected static final String PAR_remote_user = "remote_login";

    protected static final String PAR_remote_password = "remote_password";

    protected static final String PAR_remote_port = "remote_port";

    protected static final String PAR_remote_host = "remote_host";

    protected static final String PAR_remote_path = "remote_path";

    /**
     * Only exactly 'y' or 'n' passes; 'yes' or 'Y' fails and turns uploading off.
     */
    protected static final String REGEXP_remote_unloading = "y|n";

    /**
     * A letter or digit, then up to 64 letters, digits, '-' or '_', so 1 to 65 characters, e.g.
     * 'backup_1'.
     */
    protected static final String REGEXP_remote_user = "^[a-zA-Z0-9][-_0-9a-zA-Z]{0,64}";

    /**
     * Accepts any value, including an empty one, though '.' in matches() does not match line
     * breaks.
     */
    protected static final String REGEXP_remote_password = ".*";

    protected static final String REGEXP_remote_host = "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$";

    /**
     * Up to 264 of '/', '.', '-', '_', letters and digits; an empty path passes.
     */
    protected static final String REGEXP_remote_path = "[/.\\-_0-9a-zA-Z]{0,264}";

    /**
     * Range 0 to 65535; the 1 to 4 digit branch also allows leading zeros, e.g. '0022' passes and
     * parses to 22.
     */
    protected static final String REGEXP_remote_port = "^(([0-9]{1,4})|([1-5][0-9]{4})|(6[0-4][0-9]{3})|(65[0-4][0-9]{2})|(655[0-2][0-9])|(6553[0-5]))$";

    /**
     * False until initProps has checked every setting; while false, rsyncByMethod skips the
     * upload.
     */
    protected boolean remote_uploading = false;

    protected String remote_user = "";

    protected String remote_password = "";

    protected String remote_host = "";

    protected String remote_path = "";

    protected int remote_port = 22;

    /**
     * Send specified directory to remote location
     *
     * @param dirName local directory name
     * @param report  monitor report
     * @return true if method was success
     */
    protected boolean rsyncByMethod(final String dirName, final MonitorReport report) {
        boolean result = true;

        // Disabled uploading counts as success, so callers get true without anything being sent.
        if (!remote_uploading) {
            getLogger().info("Remote uploading disabled");
            report.addMsg("Remote uploading disabled");
            return result;
        }

        final long start = System.currentTimeMillis();

        final String summary = Convert.concatObj(remote_user, "@", remote_host, ":", remote_path);

        getLogger().info("Start uploading dir '%s' to remote '%s'", dirName, summary);

        // The script receives host, port, user, password, path and the local directory in this
        // order; it runs in the scripts directory, and only exit code 0 counts as success.
        final String[] command = new String[] {
                "/usr/bin/expect",
                "/usr/lib/cyberix-ems/scripts/rsync-to-remote.sh",
                remote_host,
                String.valueOf(remote_port),
                remote_user,
                remote_password,
                remote_path,
                dirName};

        // executing
        if (Execute.executeRuntime(new File("/usr/lib/cyberix-ems/scripts"), getLogger(), "RemoteUploadMonitor", command) == 0) {
            getLogger().info("Remote unloading was success");
            report.addMsg("Remote uploading was success on ", summary);
            result = true;
        } else {
            getLogger().error("Failed to uploading local dir to remote host");
            report.addMsg("Failed to remote uploading on ", summary);
            result = false;
        }

        getLogger().info("Total time: %d ms", System.currentTimeMillis() - start);

        return result;
    }

    /**
     * Checks settings in a fixed order: remote_upload, then user, password, host, port and path.
     * The first one that is absent, not a MonitorProp or not matching its pattern turns uploading
     * off and stops the checks, and fields set by earlier steps keep their values. For path no
     * return is needed, because it is the last setting.
     */
    @Override
    protected void initProps(final CyberixParams properties) {

        String propName = PAR_remote_uploading;

        Object property = properties.get(propName);

        getLogger().debug("%s: %s", propName, property);

        // A missing property is handled like one of the wrong type and disables uploading.
        if (property == null || !(property instanceof MonitorProp)) {
            getLogger().error("%s: not instance of MonitorProp", propName);
            remote_uploading = false;
        } else if (((MonitorProp) property).getValue().matches(REGEXP_remote_unloading)) {
            // 'n' passes the pattern and gives false, so none of the remote settings are read.
            remote_uploading = "y".equals(((MonitorProp) property).getValue());
        } else {
            getLogger().error("%s: not match with %s", propName, REGEXP_remote_unloading);
            remote_uploading = false;
        }

        getLogger().info("%s: %b", propName, remote_uploading);

        if (remote_uploading) {

            propName = PAR_remote_user;
            property = properties.get(propName);

            getLogger().debug("%s: %s", propName, property);

            if (property == null || !(property instanceof MonitorProp)) {
                getLogger().error("%s: not instance of MonitorProp", propName);
                remote_uploading = false;
                return;
            } else if (!((MonitorProp) property).getValue().matches(REGEXP_remote_user)) {
                getLogger().error("%s: not match with %s", propName, REGEXP_remote_user);
                remote_uploading = false;
                return;
            } else {
                remote_user = ((MonitorProp) property).getValue();
                getLogger().info("%s: %s", propName, remote_user);
            }

            propName = PAR_remote_password;
            property = properties.get(propName);

            getLogger().debug("%s: %s", propName, property);

            if (property == null || !(property instanceof MonitorProp)) {
                getLogger().error("%s: not instance of MonitorProp", propName);
                remote_uploading = false;
                return;
            } else if (!((MonitorProp) property).getValue().matches(REGEXP_remote_password)) {
                getLogger().error("%s: not match with %s", propName, REGEXP_remote_password);
                remote_uploading = false;
                return;
            } else {
                remote_password = ((MonitorProp) property).getValue();
                // the password itself is not written to the log
                getLogger().info("%s: %s", propName, "******");
            }

            propName = PAR_remote_host;
            property = properties.get(propName);
            getLogger().debug("%s: %s", propName, property);

            if (property == null || !(property instanceof MonitorProp)) {
                getLogger().error("%s: not instance of MonitorProp", propName);
                remote_uploading = false;
                return;
            } else if (!((MonitorProp) property).getValue().matches(REGEXP_remote_host)) {
                getLogger().error("%s: not match with %s", propName, REGEXP_remote_host);
                remote_uploading = false;
                return;
            } else {
                remote_host = ((MonitorProp) property).getValue();
                getLogger().info("%s: %s", propName, remote_host);
            }

            propName = PAR_remote_port;
            property = properties.get(propName);
            getLogger().debug("%s: %s", propName, property);

            if (property == null || !(property instanceof MonitorProp)) {
                getLogger().error("%s: not instance of MonitorProp", propName);
                remote_uploading = false;
                return;
            } else if (!((MonitorProp) property).getValue().matches(REGEXP_remote_port)) {
                getLogger().error("%s: not match with %s", propName, REGEXP_remote_port);
                remote_uploading = false;
                return;
            } else {
                // The pattern admits only digits up to 65535, so parseInt always gets a value
                // within int range.
                remote_port = Integer.parseInt(((MonitorProp) property).getValue());
                getLogger().info("%s: %s", propName, remote_port);
            }

            propName = PAR_remote_path;
            property = properties.get(propName);
            getLogger().debug("%s: %s", propName, property);

            if (property == null || !(property instanceof MonitorProp)) {
                getLogger().error("%s: not instance of MonitorProp", propName);
                remote_uploading = false;
            } else if (((MonitorProp) property).getValue().matches(REGEXP_remote_path)) {
                remote_path = ((MonitorProp) property).getValue();
            } else {
                getLogger().error("%s: not match with %s", propName, REGEXP_remote_path);
                remote_uploading = false;
            }

            // Logged even when the check failed, in which case it shows the path value kept from
            // before.
            getLogger().info("%s: %s", propName, remote_path);
        }
    }
}
