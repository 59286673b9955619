/*
 * Enforces a time-limited trial. process runs one licence check and, if it passes, starts a
 * server-registered thread that repeats the check every hour. Each check decrypts two files with
 * the LManager key: y.bin holds a failure flag, and x.bin holds the start date, the last check
 * date, the accumulated run time, the size in 30-day periods and a counter. A passing check writes
 * updated figures back to x.bin, while a failing one writes "true" to y.bin. After a failed
 * background check the server is cleared, and the thread saves x.bin once more before it ends.
 */
package org.cyberix.ems.web.server;

import java.security.Key;
import java.util.Properties;

import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.tools.FileTools;

class LManagerTrial implements ILManager {
  @Override
  public boolean process(StringBuilder message) {
    // The first check passes a pause of 0 because nothing has been waited yet.
    boolean result = verify(0);
    if (result) {
      Runnable r = new Runnable() {
        private final Object lockObject = new Object();
        private boolean work = true;

        @Override
        public void run() {
          boolean result = true;
          // Checks run one hour (3600000 ms) apart, and verify gets this value to credit to run
          // time if the clock went backwards.
          int pause = 3600000;
          long count = 1;
          while (work) {
            count++;
            try {
              if (result) {
                synchronized (lockObject) {
                  // The timed wait acts as a sleep that an interrupt can end, which stops the loop
                  // without clearing the server.
                  lockObject.wait(pause);
                }
              } else {
                // This runs on the iteration after a failed check, and the verify call below still
                // runs once more before the loop condition is tested.
                Server.getInstance().clear();
                work = false;
              }
              result = verify(pause);
            } catch (InterruptedException ie) {
              LogWriter.l.error("trial: ", ie);
              work = false;
            } catch (Exception e) {
              Server.getInstance().clear();
              work = false;
            }
          }
          // Records the run time since the last check, whatever made the loop stop.
          saveData();
        }
      };
      Thread th = new Thread(r);
      Server.getInstance().addThread(th);
      th.start();
    }
    return result;
  }

  /**
   * Проверка лицензии.
   *
   * @param pauseMsec - пауза между проверками.
   */
  private boolean verify(int pauseMsec) {
    boolean result = false;
    String textFileName1
      = FileTools.createFileName(Par.MODULE_HOME, "conf/licence/x.bin");
    String textFileName2
      = FileTools.createFileName(Par.MODULE_HOME, "conf/licence/y.bin");

    try {
      Key key = LManager.getKey();
      byte[] bb = FileTools.loadFileAsBytes(textFileName2);
      String text = LManager.decrypt(key, bb);

      // A true flag marks an earlier failure, and throwing sends control to the catch, which
      // returns false without writing either file.
      boolean b = Convert.getBoolean(text, true);
      if (b) {
        throw new MessageException("flag up");
      }
      bb = FileTools.loadFileAsBytes(textFileName1);
      text = LManager.decrypt(key, bb);
      Properties props = Convert.str2props(text);
      long startDate = Convert.getLong(props.getProperty("startDate"));
      long lastDate = Convert.getLong(props.getProperty("lastDate"));
      long allTime = Convert.getLong(props.getProperty("allTime"));
      int restrSize = Convert.getInt(props.getProperty("restrSize"));
      int countUp = Convert.getInt(props.getProperty("countUp"));
      long currentDate = System.currentTimeMillis();

      // Wall time must lie inside the trial window and after the last recorded check, and checkAll
      // then rejects run time that has outgrown the elapsed wall time.
      b = checkSimple(startDate, restrSize, currentDate);
      if (b && (lastDate < currentDate)) {
        result = checkAll(startDate, allTime, currentDate);
      }
      if (result) {
        text = createNewData(startDate, lastDate, currentDate,
          allTime, restrSize, countUp, pauseMsec);
        bb = LManager.crypt(key, text.getBytes());
        FileTools.save(textFileName1, bb);
      } else {
        // The failure is latched, so every later check stops at the y.bin flag.
        text = "true";
        bb = LManager.crypt(key, text.getBytes());
        FileTools.save(textFileName2, bb);
      }
    } catch (Exception e) {
      result = false;
    }
    return result;
  }

  /**
   * Performs the same x.bin update as a passing check, with a pause of 0 and no window checks, and
   * it ignores errors because it runs as the thread ends.
   */
  private void saveData() {
    try {
      Key key = LManager.getKey();
      String textFileName1
        = FileTools.createFileName(Par.MODULE_HOME, "conf/licence/x.bin");

      byte[] bb = FileTools.loadFileAsBytes(textFileName1);
      String text = LManager.decrypt(key, bb);
      Properties props = Convert.str2props(text);
      long startDate = Convert.getLong(props.getProperty("startDate"));
      long lastDate = Convert.getLong(props.getProperty("lastDate"));
      long allTime = Convert.getLong(props.getProperty("allTime"));
      int restrSize = Convert.getInt(props.getProperty("restrSize"));
      int countUp = Convert.getInt(props.getProperty("countUp"));
      long currentDate = System.currentTimeMillis();

      text = createNewData(startDate, lastDate, currentDate, allTime, restrSize, countUp, 0);
      bb = LManager.crypt(key, text.getBytes());
      FileTools.save(textFileName1, bb);
    } catch (Exception e) {
    }
  }

  private String createNewData(long startDate, long lastDate, long currentDate, long allTime, int restrSize, int countUp, int pauseMsec) {
    countUp++;

    // For example, lastDate 1000 and currentDate 4000 add 3000 ms, while a negative gap adds
    // pauseMsec instead.
    long l = currentDate - lastDate;
    if (l < 0) {
      l = pauseMsec;
    }
    allTime += l;

    StringBuilder result = new StringBuilder(128);
    result.append("startDate=");
    result.append(startDate);
    result.append("\nrestrSize=");
    result.append(restrSize);
    result.append("\ncountUp=");
    result.append(countUp);
    result.append("\nlastDate=");
    result.append(currentDate);
    result.append("\nallTime=");
    result.append(allTime);
    result.append('\n');

    return result.toString();
  }

  private boolean checkAll(long startDate, long allTime, long currentDate) {
    // For example, startDate 0 and allTime 10000 pass only when currentDate is at least 5000, so
    // run time may exceed elapsed time by 5 s at most.
    return currentDate >= (startDate + allTime - 5000);
  }

  private boolean checkSimple(long startDate, int restrSize, long currentDate) {
    boolean result = false;
    if (startDate <= currentDate) {
      // 30L widens the product to long before it can overflow int, so restrSize 1 gives 2592000000
      // ms.
      long delta = restrSize * 30L * 24 * 60 * 60 * 1000;
      long endDate = startDate + delta;
      result = endDate >= currentDate;
    }
    return result;
  }
}
