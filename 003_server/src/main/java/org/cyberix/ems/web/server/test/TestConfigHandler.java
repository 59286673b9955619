/*
 * Reads test overrides from conf/test/testConfig.txt under Par.MODULE_HOME in the constructor.
 * handle then applies them only when the file's enable.test flag is true. The one override copies
 * alerts.queue.max.size into the global Par.MAX_GUI_QUEUE_ALERT_SIZE.
 */
package org.cyberix.ems.web.server.test;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.DumpTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.tools.FileTools;

public class TestConfigHandler {

  private String LOG_APPENDER_NAME = "dbConn"; 
  private Properties props;
  private boolean enableTest = false;
  private final Logger logger;

  public TestConfigHandler(){
    logger = LogManager.getFormatterLogger(LOG_APPENDER_NAME);
    String configFile = Par.MODULE_HOME + "/conf/test/testConfig.txt";
    try{
      props = FileTools.loadProperties(configFile);
      String str = props.getProperty("enable.test");
      enableTest = Convert.getBoolean(str, false);
    }catch(Exception e){
      // Any load failure leaves an empty property set and the test disabled, so handle only logs.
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

    logger.error("Run TestConfigHandler.");

    int alertQueueMaxSize = Convert.getInt(props.getProperty("alerts.queue.max.size"), -1);
    // Only positive values apply; zero, negatives and the -1 fallback keep the current global.
    // E.g. a value of 500 sets the static limit to 500 for every later reader.
    if(alertQueueMaxSize > 0){
      Par.MAX_GUI_QUEUE_ALERT_SIZE = alertQueueMaxSize;
      logger.info("EMS system param 'alerts.queue.max.size' set as %d", Par.MAX_GUI_QUEUE_ALERT_SIZE);
    }else{
      logger.info("alerts.queue.max.size has wrong value or -1 - nothing do.");
    }
  }

}
