/*
 * Stress test that publishes batches of connection-lost, associated-clients and connection-ok
 * alerts for one tree object to AlertDispatcher. The constructor loads
 * conf/test/hardAlertsTest.txt and its enable flag. handle reads the timing and size settings,
 * looks up the object by obj.ipAddress and starts a non-daemon thread named HardAlertTest. That
 * thread waits startPauseSec, then publishes one batch every stepMSec. It chooses the batch form
 * by comparing alertCount with half of alertsSize.
 */
package org.cyberix.ems.web.server.test;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.DumpTools;
import org.cyberix.ems.web.common.module.wireless.common.clients.AsscClientsChangedType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.wireless.common.AssociatedClientsTrapHandler;
import org.cyberix.ems.web.server.tools.FileTools;

public class TestHardAlertsHandler {

  private String LOG_APPENDER_NAME = "dbConn"; 
  private Properties props;
  private boolean enableTest = false;
  /**
   * Stays -1 when no object matches the address; it is passed as the object id of each clients
   * alert.
   */
  private int objId = -1;
  private int alertCount = 1;
  private String ipAddress = null;
  private int alertsSize;
  private SnmpObj snmpObj;
  private final Logger logger;

  public TestHardAlertsHandler(){
    logger = LogManager.getFormatterLogger(LOG_APPENDER_NAME);
    String configFile = Par.MODULE_HOME + "/conf/test/hardAlertsTest.txt";
    try{
      props = FileTools.loadProperties(configFile);
      String str = props.getProperty("enable.test");
      enableTest = Convert.getBoolean(str, false);
    }catch(Exception e){
      logger.error("Load config-test file '" + configFile + "' error: " + e, e);
      props = new Properties();
      enableTest = false;
    }
  }

  public void handle(){
    logger.info("[TEST] enableTest = %b;\nprops:\n%s", enableTest, DumpTools.printMap(props));
    
    if( ! enableTest){
      return;
    }

    logger.error("Run TestHardAlertsHandler.");

    // Defaults: a 120 s initial pause, 60,000 ms between batches and 30 batches.
    final int startPauseSec = Convert.getInt(props.getProperty("startPauseSec"), 120);
    final int stepMSec = Convert.getInt(props.getProperty("stepMSec"), 60*1000);
    this.alertsSize = Convert.getInt(props.getProperty("alertsSize"), 30);
    ipAddress = props.getProperty("obj.ipAddress");
    snmpObj = CCons.TREE_MANAGER.getSnmpObjectByIpAddr(ipAddress);
    logger.info("ipAddress = %s; snmpObj = %s", ipAddress, snmpObj);
    // The thread is started either way; with no match snmpObj stays null and objId -1.
    if(snmpObj == null){
      objId = -1;
      logger.error("STOP test. Object not found by ipAddress = %s", ipAddress);
    }else{
      objId = snmpObj.getId();
    }

    logger.info("ipAddress = %s; objId = %d", ipAddress, objId);

    final Runnable runTest = () -> {
      final int half;
      try {
        logger.info("\n\n----- RUN HARD TEST: objId = %d; startPauseSec = %d; stepMSec = %d; alertsSize = %d -------", objId, startPauseSec, stepMSec, alertsSize);
        Thread.sleep(startPauseSec * 1000);

        // id starts at 90 and grows by one per batch; it is only logged, and the process methods
        // ignore it.
        long id = 90;
        alertCount = 1;
        // For alertsSize 0 or below, half is 0 and the break below never fires, so full triples
        // are published until an exception.
        if(alertsSize > 0){
          half = alertsSize / 2;
        }else{
          half = 0;
        }

        int step = stepMSec;
        while(true){
          // With alertsSize 30, half is 15: batches 1..14 use processTest1Alert, 15..30
          // processTest2Alert, and the loop ends once alertCount reaches 31. With alertsSize 1,
          // half is 0 and one full triple is sent.
          if(half == 0){
            processTestAlert(id, alertCount);
          }else if(alertCount<half){
            processTest1Alert(id, alertCount);
          }else{
            processTest2Alert(id, alertCount);
          }

          logger.info("\n-- WP_CLIENTS_CHANGED: number = %d; alertID = %d", alertCount, id);

          id ++;
          alertCount++;
          // The break comes before the sleep, so there is no wait after the last batch.
          if(alertsSize > 0 && alertCount > alertsSize)
            break;

          Thread.sleep(step);
        }
      } catch (Exception e) {
          logger.error("Error ", e);
      }
      logger.info("\nFinish test");
    };

    Thread thread = new Thread(runTest, "HardAlertTest");
    logger.info("Start TEST. alertsSize=%d; startPauseSec=%d; stepMSec=%d", alertsSize, startPauseSec, stepMSec);
    thread.start();
  }


// -------- connection lost, clients changed and connection ok alerts are published in a row


  private void processTestAlert(long id, int count) {
    AlertCyberix alert;
      // Publishes lost, clients and ok back to back in one call.
      alert = TreeContainer.getInstance().createConnectLostAlert(snmpObj);
      AlertDispatcher.getInstance().publish(alert);

      alert = createAssociateClientsAlert();
      AlertDispatcher.getInstance().publish(alert);

      alert = TreeContainer.getInstance().createConnectOkAlert(snmpObj);
      AlertDispatcher.getInstance().publish(alert);
  }

// -------- the same alerts published in pairs: lost + clients, then clients + ok


  private void processTest1Alert(long id, int count) {
    AlertCyberix alert;
      // Only lost and clients are published; the ok alerts come from processTest2Alert in the
      // later batches.
      alert = TreeContainer.getInstance().createConnectLostAlert(snmpObj);
      AlertDispatcher.getInstance().publish(alert);

      alert = createAssociateClientsAlert();
      AlertDispatcher.getInstance().publish(alert);
  }

  private void processTest2Alert(long id, int count) {
    AlertCyberix alert;

      alert = createAssociateClientsAlert();
      AlertDispatcher.getInstance().publish(alert);

      alert = TreeContainer.getInstance().createConnectOkAlert(snmpObj);
      AlertDispatcher.getInstance().publish(alert);
  }

  private AlertCyberix createAssociateClientsAlert() {
    // A zero result is replaced by 1, so the alert never reports zero clients.
    int clientSize = CommonTools.generateInt(200);
    if(clientSize == 0)
      clientSize = 1;
    // Built with objId, which may be -1, and the TestClientSizeUpdate change type.
    AlertCyberix alert = AssociatedClientsTrapHandler.createAssociateClientsAlert(
            objId, clientSize, AsscClientsChangedType.TestClientSizeUpdate);
    return alert;
  }

}
