/*
 * Runs a background thread that regularly ICMP-pings every registered device with the external
 * fping program and stores each reply as an "icmp" ping answer. Other threads add and remove
 * device ids through addDevice and removeDevice, which write to a concurrent queue that run reads
 * on each cycle. A cycle resolves each id to a tree object and keeps pingable objects that have a
 * dotted IPv4 address. It sends the unique addresses to fping in batches of the configured size
 * and passes each parsed output line to savePingResult. The tree's ping period spaces the cycles,
 * and any exception ends the thread.
 */
package org.cyberix.ems.web.server.module.ping.fping;

import com.google.common.base.Strings;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.items.DebugTools;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.obj.RrdType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.StringTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.ping.AvailableDevicePingV2;
import org.cyberix.ems.web.server.module.ping.PingTools;
import org.cyberix.ems.web.server.module.ping.pool.PingAnswerWithSource;
import org.cyberix.ems.web.server.tools.Execute;

public class IcmpDeviceFPing extends Thread {

    /**
     * Collection of devices for processing
     */
    private final Collection<Integer> devices = new ConcurrentLinkedQueue<>();

    private static Pattern   regexIpV4 = Pattern.compile("^(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\."
                                                                 + "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\."
                                                                 + "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\."
                                                                 + "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");

    /**
     * Looked up once in the constructor, but the ping flags and batch size are read from it on
     * every cycle instead of being cached here.
     */
    private SystemConfig systemConfig;

    /**
     * Constructor
     */
    public IcmpDeviceFPing() {
        // инициализация потока
        super("IcmpDeviceFPing");

        org.cyberix.ems.web.common.module.Module module = Server.getInstance().getModule("system");
        systemConfig = (SystemConfig) module.getConfig();
    }

    /**
     * Add device for pinging
     *
     * @param id - id of the snmpObject
     */
    public void addDevice(int id) {
        // Ids are not deduplicated here: an id added twice is visited twice per cycle, though its
        // address still goes to fping only once.
        devices.add(id);
    }

    /**
     * Remove device from ICMP ping
     *
     * @param id - id of the snmpObject
     */
    public void removeDevice(int id) {
        // Removes one occurrence of the boxed id, so an id that was added twice stays registered
        // once.
        devices.remove(id);
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // Declared outside the loop so the catch block can log the last command that was built.
        String command = "";
        // Start time of the previous cycle; it is null only before the first cycle, so the first
        // cycle runs without waiting.
        Long start = null;
        while (true) {
            try {
                // interrupted() clears the interrupt flag; an interrupt seen here leaves the loop,
                // and one that arrives during the sleep throws InterruptedException, which the
                // catch block also turns into an exit.
                if (!interrupted()) {
                    if ( start != null ) {
                        // The wait fills each cycle up to the ping period, measured from the
                        // previous start: with a 60 s period and a cycle of 12,000 ms, the thread
                        // sleeps 48,000 ms.
                        long spare = System.currentTimeMillis() - start;
                        long pingperiod = TreeContainer.getInstance().getPingPeriod()*1000;
                        if ( spare < pingperiod ) {
                            TimeUnit.MILLISECONDS.sleep(pingperiod - spare);
                        } else {
                            // A cycle longer than the period starts the next one at once and only
                            // logs an error.
                            LogWriter.l.error(()->"IcmpDeviceFPing spare time = "+spare+
                                        " is more than pingperiod = "+pingperiod+
                                        ". It should be increased otherwhise ICMP-ping is not catch on");
                        }
                    }
                    start = System.currentTimeMillis();
                    SnmpObj snmpObj;
                    // "-f -" makes fping read its targets from standard input, one per line, which
                    // is what input carries. The flags are read every cycle and split on runs of
                    // spaces into separate arguments.
                    command = String.format("fping -q -c1 %s -f -", systemConfig.getPingFlags());
                    String[] args = command.trim().split(" +");
                    if (!devices.isEmpty()) {
                    	LogWriter.l.debug(()->"IcmpDeviceFPing: devices:" + DebugTools.printList(devices));
                        // формируем строку для передачи fping
                        Set<String>         devicesByIp = new HashSet<String> ();
                        Iterator<Integer> iterator    = devices.iterator();
                        // Shared by all batches of the cycle and by the output callback, so each
                        // address is saved at most once per cycle.
                        Collection<String>  used         = new ConcurrentLinkedQueue<String> ();
                        // Splits the queue into batches of getPingDevLimit ids, with one iterator
                        // carrying on across batches: 250 ids with a limit of 100 give batches of
                        // 100, 100 and 50. Skipped or repeated ids still count toward a batch, so
                        // a batch can send fewer addresses than the limit.
                        for ( int from = 0; from < devices.size(); from += systemConfig.getPingDevLimit() ) {
                            StringBuilder input = new StringBuilder();
                            int           inputsize = 0;
                            for ( int i = 0; i < systemConfig.getPingDevLimit(); i++ ) {
                                if ( ! iterator.hasNext() ) {
                                    break;
                                }
                                final int id = iterator.next();
                                snmpObj = TreeContainer.getInstance().getSnmpObjectById( id );
                                if ( snmpObj == null ) {
                                    LogWriter.l.debug(()->"IcmpDeviceFPing: for device " + id + " snmpObject not found");
                                } else if (AvailableDevicePingV2.isPingable(snmpObj)) {
                                    String address = Strings.nullToEmpty(snmpObj.getIpAddress()).trim();
                                    // The address is trimmed and null becomes empty; an empty
                                    // address fails the pattern and is logged as having no
                                    // address.
                                    if ( regexIpV4.matcher(address).matches() ) {
                                        if ( ! devicesByIp.contains(address)) {
                                            input.append(address).append("\n");
                                            inputsize++;
                                            devicesByIp.add(address);
                                        }
                                    } else {
                                        final int idfinal = snmpObj.getId();
                                        LogWriter.l.debug(()->"IcmpDeviceFPing: device " + idfinal + " has no ipAddress");
                                    }
                                }
                            }
                            // Copied into a final local so the logging lambda can capture it.
                            final int portion = inputsize;
                            // запускаем fping
                            LogWriter.l.debug(()->"IcmpDeviceFPing: portion size: "+portion+" string of addresses: "+input.toString());
                            // fping runs with "/" as its working directory, gets the batch
                            // addresses as input and the argument array built above; the lambda
                            // handles each line received from it.
                            Execute.executeRuntime( new File("/")
                                            ,LogWriter.db
                                            ,input
                                            ,line -> {
                                                LogWriter.l.debug(()->"IcmpDeviceFPing: recieved from fping: "+line);
                                                // Lines that mention a duplicate are ignored so they
                                                // are not taken as the address's result.
                                                if ( line.contains("duplicate") ) {
                                                    return;
                                                }
                                                final String address = FpingTools.getAddress(line);
                                                if ( StringTools.isEmpty(address) ) {
                                                    return;
                                                }
                                                if ( used.contains(address) ) {
                                                    LogWriter.l.debug(()->"IcmpDeviceFPing: address="+address+
                                                                    " was found in fping results many times. UsedSize = "+used.size());
                                                    return;
                                                }
                                                used.add( address );
                                                // A positive average time marks the address
                                                // available; any other value is saved as unavailable
                                                // with that time.
                                                final Double avgtime = FpingTools.getAvgTime(line);
                                                // A failed save is only logged, so the remaining
                                                // output lines are still processed.
                                                try {
                                                    savePingResult( address, avgtime > 0, avgtime );
                                                } catch (Exception exptr) {
                                                    LogWriter.l.error(() -> "Failed to save ping result for ip="+address, exptr);
                                                }
                                            }
                                            ,"IcmpFPingInputThread","IcmpFPingOutputThread"
                                            ,args);
                        }
                        // Addresses that produced no usable fping line are only logged, and
                        // nothing is saved for them.
                        for ( String addr : devicesByIp ) {
                            if ( ! used.contains(addr) ) {
                                LogWriter.l.debug(()->"Not ICMP responce for address "+addr+" UsedSize = "+used.size());
                            } 
                        }
                    }
                } else
                    break;
            } catch (Exception iex) {
            	// Any exception, including an interrupt during the sleep, logs the last command
            	// and ends the thread for good.
            	final String commandfinal = command;
                LogWriter.l.error(()->"IcmpDeviceFPing.run : command = "+commandfinal, iex);
                break;
            }
        }
    }

    /**
     * Проверка работы сервера по адресу - запись в историю о напичии ответа
     * 
     * @param address адрес сервера
     * @param icmpAvailable доступен или нет
     * @param pingtime чему он доступен равен
     * @throws CyberixException .
     */
    private void savePingResult( final String address, boolean icmpAvailable, double pingtime)
            throws CyberixException
    {
        // The answer is stamped with the time of saving.
        PingAnswerWithSource icmpAnswer
            = new PingAnswerWithSource( System.currentTimeMillis() // long time
                                       ,pingtime  // double ping
                                       ,icmpAvailable // boolean avaliable
                                       );
        icmpAnswer.setSource("icmp");
        LogWriter.l.debug(() -> "[ICMP_PING_ALERT] IcmpPingHandler.run: ipAddress = "+address+"; icmpAnswer = "+
                        icmpAnswer + ", pingtime = "+pingtime+"; available = "+icmpAvailable);
        // A localhost result is written to every localhost object in the tree; any other address
        // is matched to at most one object by its IP, and an address with no match is only logged.
        if ( ! FpingTools.isLocalhost(address) ) {
            final SnmpObj snmpObj = CCons.TREE_MANAGER.getSnmpObjectByIpAddr( address);
            if (snmpObj != null) {
                PingTools.saveData( icmpAnswer
                                   ,"icmp"
                                   ,snmpObj
                                   ,RrdType.PING
                                  );
            }
            LogWriter.l.debug(()->"[ICMP_PING] Finish. 'ping' ip = "+address+"; hasDev = "+(snmpObj != null)+"; time = "+pingtime);
        } else {
            for ( SnmpObj snmpObj : CCons.TREE_MANAGER.getAllLocalhostObjs() ) {
                PingTools.saveData( icmpAnswer
                                   ,"icmp"
                                   ,snmpObj
                                   ,RrdType.PING
                                  );
            }
        }
    }
}
