/*
 * Runs a timed load test of SNMP requests against every WEP and WOP object known to
 * CCons.TREE_MANAGER. start launches a daemon thread that gathers those objects and builds one
 * SnmpEngine per object. It then starts one thread per object twice: first with all threads
 * sharing the first engine, then with each thread using its own engine. Memory figures from
 * CommonTools.getJMinInfo and elapsed milliseconds are logged around each phase, with System.gc
 * called between the two phases.
 */
package org.cyberix.ems.web.server.test.thread.snmp;

import java.util.ArrayList;
import java.util.Collection;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.test.thread.ThreadProcess;

/**
 * Тест одновременных SNMP-запросов к разным точкам (WEP/WOP)
 *
 */
public class SnmpEngineTest{
	public static final String CONFIG_PROPERTY="test.snmpengine";
	
	private static boolean active = false;
	
	public static void start(){
		LogWriter.l.info("SnmpEngineTest.start: Start. active = %b", active);
		
		// A second call only flips the flag back to false; it does not stop a run that has already
		// started, and the third call starts a new one.
		active=!active;
		
		if (active){
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run() {
					SnmpEngineTest manager = new SnmpEngineTest();
					
					
					try {
						SnmpObj[] objList=manager.createSnmpObj();
						LogWriter.l.info("SnmpEngineTest: objList size = %d", objList.length);
						
						int size=objList.length;
						// Engines line up by index with objList; if no objects match, size is 0
						// and se[0] below throws, which the catch logs.
						final SnmpEngine[] se=manager.createSnmpEngine(size);

						LogWriter.l.info("SnmpEngineTest: 1) Memory-Start = %s", CommonTools.getJMinInfo());
						
						long startTime = System.currentTimeMillis();
						
						// The measured time covers only starting the threads, since neither
						// process method waits for them to finish.
						manager.processOneObject(se[0],objList);

						LogWriter.l.info("SnmpEngineTest: 1) time = %d msec",System.currentTimeMillis()-startTime);
						LogWriter.l.info("SnmpEngineTest: 1) Memory-End = %s", CommonTools.getJMinInfo());
						
						System.gc();
						
						LogWriter.l.info("SnmpEngineTest: 2) Memory-Start = %s", CommonTools.getJMinInfo());
						startTime = System.currentTimeMillis();
						
						manager.processManyObject(se,objList);

						LogWriter.l.info("SnmpEngineTest: 2) time = %d msec",System.currentTimeMillis()-startTime);
						LogWriter.l.info("SnmpEngineTest: 2) Memory-End = %s", CommonTools.getJMinInfo());
						
					} catch (Exception e) {
						LogWriter.l.error("SnmpEngineTest: error", e);
					}
				}
			});
			thread.setDaemon(true);
			thread.start();
		}
		
	}
	
	/**
	 * Keeps only values whose type string equals "WEP" or "WOP" exactly and copies them into an
	 * array in the collection's iteration order.
	 */
	private SnmpObj[] createSnmpObj(){
		Collection<SnmpObj> list=new ArrayList<SnmpObj>();
		
		for (SnmpObj obj :
			CCons.TREE_MANAGER.getSnmpObjectMapIpAddr().values()){
			
			if (obj.getType().equals("WEP") || obj.getType().equals("WOP")){
				list.add(obj);
			}
		}
		
		int i=0;
		SnmpObj[] result=new SnmpObj[list.size()];
		for (SnmpObj t:list){
			result[i]=t;
			i++;
		}
		
		return result;
	}
	
	private SnmpEngine[] createSnmpEngine(int size){
		SnmpEngine[] result=new SnmpEngine[size];
		
		for (int i=0; i<size; i++) {
			result[i]=new SnmpEngine();
		}
		
		return result;
	}
	
	/**
	 * Each object gets its own thread, but all threads share the one engine passed in; a failure
	 * to build or start one is logged and counted, and the loop goes on.
	 */
	private void processOneObject(SnmpEngine snmpEngine, SnmpObj[] objList) {
		int ic=0;
		SnmpObj sn;
		for (final SnmpObj snmpObj:objList) {
			sn=snmpObj;

			try {
				SnmpTestHandler handler = new SnmpTestHandler(snmpObj, snmpEngine);
				final ThreadProcess process = new ThreadProcess(handler, 1L, snmpObj.getName());	
				Thread thread = new Thread(process);
				thread.start();
			} catch (Exception e) {
				LogWriter.l.error("SnmpEngineTest: processOneObject error. Obj=%s; error=%s",
					sn.getName(), e.getMessage());
				
				ic++;
			}
		}
		
		if (ic>0){
			LogWriter.l.error("SnmpEngineTest: processOneObject. errors:%d", ic);
		}else{
			LogWriter.l.error("SnmpEngineTest: processOneObject. All OK");
		}
	}
	
	/**
	 * Pairs objList[i] with snmpEngine[i], so snmpEngine must be at least as long as objList; the
	 * ThreadProcess here also receives a log prefix.
	 */
	private void processManyObject(SnmpEngine[] snmpEngine, SnmpObj[] objList) {
		int ic=0;
	
		for (int i=0; i<objList.length; i++){
			try {
				SnmpTestHandler handler = new SnmpTestHandler(objList[i], snmpEngine[i]);
				final ThreadProcess process = new ThreadProcess(handler, 1L, objList[i].getName(), "SnmpEngineTest:");	
				Thread thread = new Thread(process);
				thread.start();
			} catch (Exception e) {
				LogWriter.l.error("SnmpEngineTest: processManyObject error. Obj=%s; error=%s",
						objList[i].getName(), e.getMessage());
					
				ic++;
			}			
		}
		
		if (ic>0){
			LogWriter.l.error("SnmpEngineTest: processManyObject. errors:%d", ic);
		}else{
			LogWriter.l.error("SnmpEngineTest: processManyObject. All OK");
		}

	}
}
