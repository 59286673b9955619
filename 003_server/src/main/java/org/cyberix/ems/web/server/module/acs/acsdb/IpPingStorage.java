package org.cyberix.ems.web.server.module.acs.acsdb;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.info.ACSDiagType;
import org.cyberix.ems.web.common.module.acs.info.DiagnosticsCommandInfo;
import org.cyberix.ems.web.common.module.acs.info.DiagnosticsDataInfo;
import org.cyberix.ems.web.common.module.acs.info.IpPingInfo;
import org.cyberix.ems.web.server.db.CyberixStorage;

/**
 * The class is used for reading and writing IP ping diagnostics in the DB.
 */
public class IpPingStorage extends CyberixStorage {
    /**
     * Get list of IpPingInfo from DB for cpeId
     * @param cpeId device ID
     * @param succCnt number of successful tries, -1 for any
     * @param orderField order field
     * @param orderType order Type
     * @return collection of data
     * @throws CyberixException 
     */
    public static Collection<IpPingInfo> getIpPingListForCpeId(long cpeId, int succCnt, String orderField, String orderType) throws CyberixException {
        DiagnosticsCommandInfo cmd = null;
        IpPingInfo info = null;
        Collection<DiagnosticsDataInfo> dataList = null;
        try {
            // Ordering is applied to the command rows. The results keep that order, since the loop
            // appends in sequence.
            Collection<DiagnosticsCommandInfo> cmdList = DiagnosticsCommandStorage.getCommandListByCpeId(cpeId, ACSDiagType.ACSDiagType_IpPing, orderField, orderType);
            Collection<IpPingInfo> results = new LinkedList<>();
            for (Iterator<DiagnosticsCommandInfo> i = cmdList.iterator(); i.hasNext();) {
                cmd = i.next();
                if (cmd == null) {
                    continue;
                }
                info = new IpPingInfo(cmd);
                // This is one extra query per command, to fetch its name/value data.
                dataList = DiagnosticsDataStorage.getDataListForCmdId(cmd.getId());
                info.SetDiagnosticsData(dataList);
                // Any negative succCnt turns the filter off. The count comes from the loaded data,
                // so filtering can only happen after the query above.
                if (succCnt > -1) {
                    if (info.get_succ_cnt() != succCnt) {
                        info = null;
                    }
                }
                if (info != null) {
                    results.add(info);
                }
            }
            return results;
        } catch (CyberixException ee) {
            throw ee;
        }
    }
    /**
     * Add IpPingInfo to DB
     * @param info entry to add
     * @return IpPingInfo id
     * @throws CyberixException 
     */
    public static long addIpPingInfo(IpPingInfo info) throws CyberixException {
        try {
            // The command row is inserted first. The data rows are saved only after its generated
            // id has been stored in info.
            long cmdId = DiagnosticsCommandStorage.addNewCommand(info.getCmd());
            info.setCmdId(cmdId);
            DiagnosticsDataInfo data = null;
            // The loop stops at the first index that returns null, so settings are expected at
            // consecutive indexes from 0.
            for (int idx = 0; (data = info.getDataSetting(idx)) != null; idx++) {
                DiagnosticsDataStorage.saveDiagnosticsDataInfo(data);
            }
            return cmdId;
        } catch (CyberixException ee) {
            throw ee;
        }
    }
    /**
     * Edit exist IpPingInfo in DB
     * @param info entry to edit
     * @throws CyberixException 
     */
    public static void editIpPingInfo(IpPingInfo info) throws CyberixException {
        try {
            // Only the command's hostid changes. Each data setting is then inserted or updated,
            // and stored rows without a matching setting are left as they are.
            DiagnosticsCommandStorage.updateCommandCpeId(info.getCmd());
            DiagnosticsDataInfo data = null;
            for (int idx = 0; (data = info.getDataSetting(idx)) != null; idx++) {
                DiagnosticsDataStorage.saveDiagnosticsDataInfo(data);
            }
        } catch (CyberixException ee) {
            throw ee;
        }
    }
    /**
     * Delete IpPingInfo from DB
     * @param info entry to delete
     * @throws CyberixException 
     */
    public static void deleteIpPingInfo(IpPingInfo info) throws CyberixException {
        try {
            // Only the diagnosticscmd row is deleted here. The call fails if no row matched.
            DiagnosticsCommandStorage.deleteCommand(info.getCmd());
        } catch (CyberixException ee) {
            throw ee;
        }
    }
    /**
     * Reset IpPingInfo DiagnosticsState to ACSDiagState_none 
     * @param info entry to reset
     * @throws CyberixException 
     */
    public static void resetIpPingDState(IpPingInfo info) throws CyberixException {
        try {
            DiagnosticsCommandStorage.resetCommandDState(info.getCmd());
        } catch (CyberixException ee) {
            throw ee;
        }
        
    }
}
