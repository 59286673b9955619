/*
 * Writes a tab-separated performance report to a file while a trap test runs. handle receives
 * batches of entries, each either an Integer count or a List whose first element is the count and
 * whose second is an extra value. Each entry becomes one line with elapsed time,
 * PDUAlertDispatcher counters, JVM and OS memory in MB, the thread count and CPU load figures.
 * stopHandler appends the total elapsed time and closes the file that was passed to the
 * constructor.
 */
package org.cyberix.ems.web.server.test.trap;

import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.alert.PDUAlertDispatcher;

public class ReportWriter extends ObjectHandler<Object>{

	private final FileWriter reportFile;
	private final long startTime;
	private final Logger logger;
	
	public ReportWriter(FileWriter reportFile, long startTime, Logger logger) {
		this.reportFile = reportFile;
		this.startTime = startTime;
		this.logger = logger;
	}
	
	@Override
	protected void handle(List<Object> objects) throws CyberixException {
		try{
			for (Object obj:objects){
				if (obj instanceof List){
					List<?> list = (List<?>) obj;
					reportFile.write(createReport((Integer)list.get(0), list.get(1)));
				}else{
					reportFile.write(createReport((Integer)obj));
				}
			}
			reportFile.flush();
		}catch(Exception e){
			logger.error("Error", e);
		}
	}

	@Override
	public void stopHandler() {
		super.stopHandler();
		
		try{
			// Whole seconds since startTime; for example, 3725000 ms gives 3725, which is passed
			// to Convert.secondsToStr.
			final long date = (System.currentTimeMillis() - startTime) / 1000;
			final String msg = "\n# Фактически потрачено времени : "+Convert.secondsToStr(BigDecimal.valueOf(date))+"\n"; 
			reportFile.write(msg);
			reportFile.flush();
			reportFile.close();
		}catch(IOException e){
			logger.error("Error", e);
		}
		
		logger.info("Finish. Save reports to FILE");
	}
	
	private String createReport(int count){
		return createReport(count, null);
	}
	
	@SuppressWarnings({ "boxing" })
	private String createReport(int count, Object obj){
		// Column order: count, ms since start, handler IP map size and rejected traps, then the
		// memory, thread and CPU columns below, then the extra value or "-".
		long delta=System.currentTimeMillis()-startTime;

		final StringBuilder sb=new StringBuilder(512);
		sb.append(count);
		sb.append('\t');
		sb.append(delta);
		sb.append('\t');
		sb.append(PDUAlertDispatcher.getInstance().getHandlersIpListMap().size());
		sb.append('\t');
		sb.append(PDUAlertDispatcher.getInstance().getTrapReject());
		sb.append('\t');

		// Byte counts are integer-divided by 1048576, so 52428800 bytes shows as 50 and any
		// fraction is dropped.
		int mb=1024*1024;
		
        Runtime runtime = Runtime.getRuntime();
        sb.append((runtime.totalMemory() - runtime.freeMemory())/mb); //used
        sb.append('\t');
        sb.append((runtime.freeMemory())/mb); // free
        sb.append('\t');

        MemoryMXBean memBean = ManagementFactory.getMemoryMXBean();
        MemoryUsage memHeapUsage = memBean.getHeapMemoryUsage();

        MemoryUsage nonHeapUsage = memBean.getNonHeapMemoryUsage();
        sb.append(memHeapUsage.getUsed()/mb); //heap-used
        sb.append('\t');
        // Free heap is measured against the maximum, not the committed size.
        sb.append((memHeapUsage.getMax()-memHeapUsage.getUsed())/mb); //heap-free
        sb.append('\t');
        sb.append(nonHeapUsage.getUsed()/mb); //non-heap-used
        sb.append('\t');
        sb.append((nonHeapUsage.getMax()-nonHeapUsage.getUsed())/mb); //non-heap-free
        sb.append('\t');

        com.sun.management.OperatingSystemMXBean bean = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

        sb.append((bean.getTotalPhysicalMemorySize()-bean.getFreePhysicalMemorySize())/mb); // phys
        sb.append('\t');
        sb.append((bean.getFreePhysicalMemorySize())/mb); // phys-free
        sb.append('\t');
        sb.append(ManagementFactory.getThreadMXBean().getThreadCount());
        sb.append('\t');
        
        // Each load value is printed with at least two integer digits and exactly four fraction
        // digits, so 0.25 becomes 00.2500.
        DecimalFormat formatter=new DecimalFormat("00.0000"); 
        
        sb.append(formatter.format(bean.getProcessCpuLoad()));
        sb.append('\t');
        sb.append(formatter.format(bean.getSystemCpuLoad()));
        sb.append('\t');
        sb.append(formatter.format(bean.getSystemLoadAverage()));
        sb.append('\t');
        
        if (obj!=null){
        	sb.append(obj);
        }else{
        	sb.append("-");
        }
        
		sb.append('\n');

		return sb.toString();
	}

	@Override
	protected void handleEmpty() {
		
	}

	@Override
	protected void waitRunning() {
		
	}

	@Override
	protected void handleError(Exception exc) {

	}

	@Override
	public void setProperties(Properties props) throws CyberixException {
		
	}
	
	

}
