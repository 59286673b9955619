/*
 * Per-device retrieval: fetches one device's backup state and names the device type the checker
 * should scan.
 */
package org.cyberix.ems.web.server.monitor.backupcheck;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.NetObj;

public interface NodeBackupStateRetriever<T> {
    T retrieveBackupState(NetObj device) throws CyberixException;

    String getDeviceType();
}
