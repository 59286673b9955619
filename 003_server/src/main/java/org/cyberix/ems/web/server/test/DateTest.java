/*
 * Runs processSize threads concurrently, each driving a ThreadProcess over its own DateHandler.
 * Each thread's handler gets a date set progressively further before the given time. main uses the
 * current time and 20 threads.
 */
package org.cyberix.ems.web.server.test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.test.thread.DateHandler;
import org.cyberix.ems.web.server.test.thread.ThreadProcess;

public class DateTest {

  private final long time;
  private final int processSize; 

  public DateTest(long time, int processSize){
    this.time = time;
    this.processSize = processSize;
  }

  public static void main(String[] args) {
    DateTest dateTest = new DateTest(new Date().getTime(), 20);
    try{
      Collection<Thread> list = dateTest.init();
      dateTest.start(list);
    }catch(Exception e){
        LogWriter.l.error("Error", e);
    }
  }

  private Collection<Thread> init(){
    int count = 10;
    Collection<Thread> list = new ArrayList<Thread>(processSize);
    try{
      for(int i = 0; i < processSize; i ++){
        // Each thread's date is 36,000 ms (60·60·10) earlier than the previous one; with 20
        // threads, thread 19 gets time − 684,000 ms, about 11.4 minutes back.
        long t = time - 60L * 60L * 10L * i;
        Date date = new Date(t);
        DateHandler dateHandler = new DateHandler(date);
        // Every process gets a count of 10 and its index as name.
        ThreadProcess process = new ThreadProcess(dateHandler, count, Integer.toString(i));
        Thread thread = new Thread(process);
        list.add(thread);
      }
    }catch(Exception e){
      // If a constructor throws, the threads built so far are still returned and run.
      LogWriter.l.error("Init error", e);
    }
    return list;
  }

  private void start(Collection<Thread> list)
  throws CyberixException
  {
    // All threads are started before any is joined, so they run in parallel; an exception here is
    // logged and the remaining joins are skipped.
    try{
        for(Thread tp: list)
          tp.start();
        
        for(Thread tp: list)
          tp.join();
      }catch(Exception e){
          LogWriter.l.error("Start error", e);
      }
  }

}
