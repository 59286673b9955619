/*
 * Pushes firmware to one ONT-RG found by its RG MAC, tracking progress in the stored ONT record
 * and writing a report entry. handle reads the MAC from the function's method name and loads the
 * record. It refuses with code 301 while a previous update is UPDATING or WAIT_CHECK, then marks
 * the record UPDATING and saves it before running the generation-specific updater. On success the
 * record becomes WAIT_CHECK; on failure setError marks the record and the report as errors. In
 * every case the updater, if created, is shut down and save writes the record and the report.
 */
package org.cyberix.ems.web.server.module.pon.common.ont;

import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.OperState;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.ont.FwOntOperation;
import org.cyberix.ems.web.common.ont.FwOntStatus;
import org.cyberix.ems.web.common.ont.fw.FwOntInfo;
import org.cyberix.ems.web.common.ont.report.FwOntReportInfo;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.OntReportStorage;
import org.cyberix.ems.web.server.db.OntStorage;
import org.cyberix.ems.web.server.db.OntStorageInsert;
import org.cyberix.ems.web.server.module.pon_common.PonServerTools;
import org.cyberix.ems.web.server.module.pon_ont_rg.OntRgUpdateFactory;
import org.cyberix.ems.web.server.module.pon_ont_rg.OntRgUpdater;

/**
 * Commander for upload ONT-RG firmware on appropriate ONT-RG by RG mac
 * 
 */
public class UpdateFwOntRgCommanderByRg extends Commander {

	@Override
	public void handle(Command command, Response response, Logger logger)
			throws CyberixException {
		
		logger.debug("Start");
		OntRgUpdater updater = null;
		FwOntInfo ontInfo = null;
		FwOntReportInfo fwReport = new FwOntReportInfo();
		
		try {
			Function function = command.getFunction();
			String ponMac = function.getMethodName();
			logger.info("ponMac = %s", ponMac);
			
			ontInfo = OntStorage.getOntInfo_ByRgMac(ponMac, logger);
			logger.info("ontInfo = %s", ontInfo);
			
			if (ontInfo == null)
				throw new CyberixException(Msg.getMessage("pon.fw.ont.error.update.none_ont_info"));
			
			FwOntStatus status = ontInfo.getStatus();
			// A record already UPDATING or WAIT_CHECK is rejected with code 301, so two uploads
			// never run on the same ONT at once.
			if (status == FwOntStatus.UPDATING || status == FwOntStatus.WAIT_CHECK) {
				CyberixException busy = new CyberixException(301, Msg.getMessage("pon.fw.ont.error.update.unpossible", ponMac, status));
				// The running update owns this ONT record, so it is neither marked nor saved here.
				ontInfo = null;
				throw busy;
			}
			
			// Both counters are reset before the attempt, so the addUpdate or addError below is
			// applied to counters just set to zero.
			fwReport.setOntId(ontInfo.getId());
			ontInfo.setCountErrors(0);
			ontInfo.setCountUpdates(0);
			
			updater = OntRgUpdateFactory.createUpdater(logger, ontInfo.getOntType().getGeneration());
			// UPDATING is saved before the upload starts, so a request arriving during the upload
			// is refused by the status check above.
			ontInfo.setStatus(FwOntStatus.UPDATING);
			ontInfo.setMessage((String) null);
			
			OntStorageInsert.updateDhcp(ontInfo, logger);
			
			String fwFileName = PonServerTools.getFwFileName(ontInfo.getOntType());
			
			updater.init(ontInfo.getIp(), fwFileName, ontInfo.getVlan());
			updater.updateFirmware();
			// Reached only if updateFirmware returned without throwing; WAIT_CHECK also blocks new
			// uploads.
			ontInfo.setStatus(FwOntStatus.WAIT_CHECK);
			ontInfo.addUpdate();
			fwReport.setOperation(FwOntOperation.FW_UPDATE);
			fwReport.setCode(OperState.OK);
		} catch (CyberixException ex) {
			setError(ontInfo, fwReport, ex.getMessage());			
			throw ex;
		} catch (Exception e) {
			setError(ontInfo, fwReport, e.toString());
			throw new SystemErrorException(e, "System error :\n", e.getMessage());
		} finally {
			if(updater != null) updater.shutdown();
			save(ontInfo, fwReport, logger);
		}
		
		logger.debug("Finish");
	}
	
	/**
	 * The record and the report are saved in separate try blocks, so a failed record write does
	 * not stop the report write. Errors are only logged, so they never replace the exception
	 * already leaving handle.
	 */
	private void save(FwOntInfo ontInfo, FwOntReportInfo fwReport, Logger logger){
		logger.debug("Start");
		try {
			ontInfo.setUpdateDate(new Date());
			OntStorageInsert.updateDhcp(ontInfo, logger);
		}catch (Exception e) {
			logger.error(Convert.concatObj("Update FW for ONT-RG error. ontInfo = ", ontInfo), e);
		}
		
		try {
			OntReportStorage.set(fwReport, logger);
		}catch (Exception e) {
			logger.error(Convert.concatObj("Update FW for ONT-RG error. fwReport = ", fwReport), e);
		}
		logger.debug("Finish");
	}

	/**
	 * ontInfo is null when the lookup failed or an update is already in progress. In that case only the report is marked as an error.
	 */
	private void setError(FwOntInfo ontInfo, FwOntReportInfo fwReport, String errMsg){
		if(ontInfo != null){
			ontInfo.setStatus(FwOntStatus.ERROR_UPDATE);
			ontInfo.setMessage(errMsg);
			ontInfo.addError();
		}
		
		// The report is marked as a failed FW_UPDATE whether or not a record exists, and it
		// carries the same message as the record.
		fwReport.setOperation(FwOntOperation.FW_UPDATE);
		fwReport.setCode(OperState.ERROR);
		fwReport.setErrorMsg(errMsg);
	}
	
}
