/*
 * Gathers several ONT statistics from OntStorageStatistic, each as a string, and adds them to the
 * response in a fixed order. Under the ru_RU message locale, three tables come first: counts by
 * DHCP, by GePON and by GPON. Both branches then add RG14 and RG24 version statistics, each
 * compared with a minimum version from ServerGePonHandler, then the GePON and GPON type breakdowns
 * and the NTP-RG version statistics. The last item is a summary: the full summary for ru_RU and
 * the simple summary for any other locale.
 */
package org.cyberix.ems.web.server.module.pon.common.ont;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.OntStorageStatistic;
import org.cyberix.ems.web.server.module.pon.gepon.ServerGePonHandler;
import org.cyberix.ems.web.server.module.pon_ont_rg.OntRgTools;

public class GetUpdateStatisticCommander extends Commander{
	

	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
		logger.debug("Start");
		
		try{
			// The branch depends on Msg.getCurrent() as a string. For example, ru_RU produces nine
			// parameters and any other locale produces six, so the parameter positions differ
			// between locales.
			if (Msg.getCurrent().toString().equals("ru_RU")){
				
				String resultByDhcp = OntStorageStatistic.getOntTableStatisticByDhcp(logger);
				response.addParam(resultByDhcp);
				
				String resultByGePon = OntStorageStatistic.getOntTableStatisticByGePON(logger);
				response.addParam(resultByGePon);
				
				String resultByGPon = OntStorageStatistic.getOntTableStatisticByGPON(logger);
				response.addParam(resultByGPon);
				
				String resultRg14ByVersion = OntStorageStatistic.getOntVersionRG14Statistic(logger, OntRgTools.createNteRg14TypeList(), ServerGePonHandler.getMinNteRg14Version(), "NTE-RG14xx:revA");
				response.addParam(resultRg14ByVersion);
				
				// The same method serves RG24, called with the RG24 type list, the RG24 minimum
				// version and the revB label.
				String resultRg24ByVersion = OntStorageStatistic.getOntVersionRG14Statistic(logger, OntRgTools.createNteRg24TypeList(), ServerGePonHandler.getMinNteRg24Version(), "NTE-RG14xx:revB");
				response.addParam(resultRg24ByVersion);
				
				String nteByTypes = OntStorageStatistic.getOntByTypesStatistic(logger,"GePON");
				response.addParam(nteByTypes);
				
				String resultNTPByVersion = OntStorageStatistic.getOntVersionNTPStatistic(logger, "NTP-RG");
				response.addParam(resultNTPByVersion);
				
				String ntpByTypes = OntStorageStatistic.getOntByTypesStatistic(logger,"GPON");
				response.addParam(ntpByTypes);
									
				// This is the full summary. The other branch ends with
				// getOntTableStatisticSimpleSummary instead.
				String resultCommon = OntStorageStatistic.getOntTableStatisticSummary(logger);
				response.addParam(resultCommon);			
			}else{
				
				String resultRg14ByVersion = OntStorageStatistic.getOntVersionRG14Statistic(logger, OntRgTools.createNteRg14TypeList(), ServerGePonHandler.getMinNteRg14Version(), "NTE-RG14xx:revA");
				response.addParam(resultRg14ByVersion);
				
				String resultRg24ByVersion = OntStorageStatistic.getOntVersionRG14Statistic(logger, OntRgTools.createNteRg24TypeList(), ServerGePonHandler.getMinNteRg24Version(), "NTE-RG14xx:revB");
				response.addParam(resultRg24ByVersion);
				
				String nteByTypes = OntStorageStatistic.getOntByTypesStatistic(logger,"GePON");
				response.addParam(nteByTypes);
				
				String resultNTPByVersion = OntStorageStatistic.getOntVersionNTPStatistic(logger, "NTP-RG");
				response.addParam(resultNTPByVersion);
				
				String ntpByTypes = OntStorageStatistic.getOntByTypesStatistic(logger,"GPON");
				response.addParam(ntpByTypes);
									
				String resultCommon = OntStorageStatistic.getOntTableStatisticSimpleSummary(logger);
				response.addParam(resultCommon);
				

			}
		} catch (CyberixException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("error: ", ex);
			throw new SystemErrorException(
					ex, 
					"System error :\n",
					ex
			);
		}
		logger.info("Finish");
	}
}
