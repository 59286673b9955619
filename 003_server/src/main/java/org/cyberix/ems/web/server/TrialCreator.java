/*
 * A command-line tool that writes a fresh trial licence from the module home and a size in 30-day
 * periods. It builds the x.bin properties with the start and last dates set to now and zero run
 * time, plus a y.bin flag of "false", then encrypts both with the LManager key and saves them
 * under conf/licence.
 */
package org.cyberix.ems.web.server;

import java.security.Key;

import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.tools.FileTools;

public class TrialCreator {
  /**
   * The trial size in 30-day periods, read by createText1.
   */
  private static int RS = 1;
  
  public static void main(String[] args) {
    if (args.length < 2) {
      System.out.println("Create trial args ERROR. Needed: module.home restrictSize");
      // Exits with status 45 when either argument is missing.
      System.exit(45);
    }
    Par.MODULE_HOME = args[0];
    RS = Convert.getInt(args[1], 1);
    try {
      String textFileName1
        = FileTools.createFileName(Par.MODULE_HOME, "conf/licence/x.bin");
      String textFileName2
        = FileTools.createFileName(Par.MODULE_HOME, "conf/licence/y.bin");
      TrialCreator manager = new TrialCreator();
      String text1 = manager.createText1();
      String text2 = manager.createText2();
      Key key = LManager.getKey();
      
      byte[] bb = LManager.crypt(key, text1.getBytes());
      FileTools.save(textFileName1, bb);
      
      bb = LManager.crypt(key, text2.getBytes());
      FileTools.save(textFileName2, bb);
    } catch (Exception e) {
      // Errors are only logged, so x.bin may be written without y.bin.
      LogWriter.l.error("err", e);
    }
  }
  
  private String createText1() {
    long time = System.currentTimeMillis();
    
    StringBuilder result = new StringBuilder(128);
    result.append("startDate=");
    result.append(time);
    result.append("\nrestrSize=");
    result.append(RS);
    result.append("\ncountUp=");
    // countUp and allTime start at 0, and lastDate equals startDate, so elapsed time and run time
    // begin in step.
    result.append(0);
    result.append("\nlastDate=");
    result.append(time);
    result.append("\nallTime=");
    result.append(0);
    result.append('\n');
    
    return result.toString();
  }
  
  private String createText2() {
    StringBuilder result = new StringBuilder(8);
    // A "false" flag lets verify go on to read x.bin.
    result.append("false");
    
    return result.toString();
  }
}
