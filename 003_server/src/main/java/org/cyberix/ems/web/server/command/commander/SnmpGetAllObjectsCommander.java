/*
 * Discovers devices in an address range in two stages. First it runs fping over the range from the
 * request's DiscoveryFunction and collects the addresses that answered into a sorted set. Then it
 * submits one DiscoveryRunnable per address to a fixed pool of 100 threads. Each task gets cloned
 * SNMP params, a clone of the system handler's SNMP_GET_OBJ commander, the user, and the same
 * Vector, which handle returns as the response parameter. handle creates the pool before launch
 * runs, setCancel(true) shuts that pool down through cancelProcessing, and Execute.isCancel is
 * consulted between the stages.
 */
package org.cyberix.ems.web.server.command.commander;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.Module;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.AddressArray;
import org.cyberix.ems.web.common.tools.StringTools;
import org.cyberix.ems.web.common.tree.DiscoveryFunction;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.module.ping.fping.FpingTools;
import org.cyberix.ems.web.server.tools.Execute;

public class SnmpGetAllObjectsCommander extends Commander {

    /**
     * Read once from the "system" module in the constructor; it supplies the extra fping flags
     * placed into the command line in launch.
     */
    private SystemConfig systemConfig;

    /**
     * Static, so every instance uses the same size; each handle call builds a new fixed pool of
     * this many threads.
     */
    private static int       threadPoolSize = 100;
    /**
     * Replaced on every handle call, and cancelProcessing acts on whichever pool is current, so
     * cancelling before handle has run finds no pool to stop.
     */
    private ExecutorService  threadPool;

    public SnmpGetAllObjectsCommander() {
        // Building the commander requires the "system" module to be registered with a SystemConfig
        // as its config, otherwise the cast below fails.
        Module module=Server.getInstance().getModule("system");
        SystemConfig conf = (SystemConfig) module.getConfig();
        systemConfig = conf;
    }

    @Override
    public void handle(Command clientCom, Response response, Logger log) throws CyberixException {
        // A synchronized Vector, because many pool threads may append to this one list at the same
        // time.
        Vector<SnmpObj> listVector = new Vector<SnmpObj>();

        DiscoveryFunction function = (DiscoveryFunction) (Object) clientCom.getFunction();
        AddressArray addressArrayInst = function.getAddressArray();

        // Any exception from launch is logged and swallowed here, including interruption and a
        // missing handler or commander. The response is still filled with whatever objects were
        // collected.
        try {
            threadPool = Executors.newFixedThreadPool(threadPoolSize);
            launch(addressArrayInst, function.getSnmpParams(), listVector, clientCom.getUser());
        }catch (Exception ex) {
            LogWriter.l.error("Error: ",ex);
        }

        response.setParam(listVector);
        log.debug("SnmpGetAllObjectsCommander Finish");
    }
    
    @Override
    public void setCancel(boolean cancel) {
        // The base cancel flag is set first, then the pool is stopped, so the Execute.isCancel
        // checks and the pool agree on the cancelled state.
        super.setCancel(cancel);
        if (cancel) {
            cancelProcessing();
        }
    }
    
    private void launch(final AddressArray addressArray, final SnmpParams snmpParams, Vector<SnmpObj> list, User user) throws InterruptedException, MessageException {
        Set<String> addressList = new TreeSet<String>();
        
        // Both ends are validated by rangeAddress before they reach the process arguments; a
        // rejected end throws MessageException out of launch.
        String fromAddress = rangeAddress(addressArray.getFromAddress());
        String toAddress = rangeAddress(addressArray.getToAddress());
        // Only the command and the configured flags are split on runs of spaces. The range ends are
        // appended afterwards as separate arguments, so they are never split.
        String command = String.format("fping -q -c1 %s -g", systemConfig.getPingFlags());
        // With flags "-t 500" this yields fping, -q, -c1, -t, 500, -g, and the two range ends
        // follow. With empty flags the double space collapses and gives fping, -q, -c1, -g.
        List<String> argList = new ArrayList<String>(Arrays.asList(command.trim().split(" +")));
        argList.add(fromAddress);
        argList.add(toAddress);
        String[] args = argList.toArray(new String[0]);

        Execute.isCancel(this);
        
        // Runs fping with "/" as the working directory and hands each output line to the callback
        // below, which fills addressList.
        Execute.executeRuntimeWithInterrupt(
                new File("/"),
                org.cyberix.ems.web.server.LogWriter.db,
                null,
                (String line) -> {
                    // Lines from which no address can be parsed are ignored.
                    String address = FpingTools.getAddress(line);
                    if (StringTools.isEmpty(address))
                        return;
                    
                    // A host is kept only when its line reports a positive average time, so hosts
                    // without a reply time never reach the SNMP stage.
                    Double avgtime = FpingTools.getAvgTime(line);
                    if (avgtime > 0.0)
                        addressList.add(address);
                },
                this,
                "AutoSearchInputThread",
                "AutoSearchOutputThread",
                args);
         
         Execute.isCancel(this);
         // If nothing answered, launch returns before any handler lookup and the response list
         // stays empty.
         if (addressList.isEmpty()) {
             return;
         }
        
        int size = 0;

        LogWriter.l.debug("Start");
        
        FullNameObj fullNameObj = EmsConst.SYSTEM_FULL_OBJECT_TYPE;
        // The SNMP_GET_OBJ commander of the system object handler is the prototype for every task;
        // if the handler or the commander is missing, MessageException ends the run.
        ObjectHandler systemObjectHandler = Server.getInstance().getObjectHandlerManager().getHandler(fullNameObj);
        if (systemObjectHandler == null) {
            LogWriter.l.error("Не найден обработчик для объекта {}", fullNameObj.getFullName());
            throw new MessageException("Не найден обработчик для объекта '%s'", fullNameObj.getFullName());
        }
        String cmdStr = SnmpAction.SNMP_GET_OBJ.toString();
        Commander getObjCommander = systemObjectHandler.getCommander(cmdStr);
        if (getObjCommander == null) {
            LogWriter.l.error("Не найден обработчик команды {}", cmdStr);
            throw new MessageException("Не найден обработчик команды '%s'", cmdStr);
        }
        
        Execute.isCancel(this);
        
        for(Iterator<String> i = addressList.iterator(); i.hasNext(); ) {
            String address = i.next();
            
            // Submission stops early once the pool has been shut down, for example by a cancel
            // arriving between iterations.
            if (address==null || threadPool.isShutdown()) break;

            try {
                // Params and commander are cloned per address so tasks do not share them; the
                // result list and user are shared by all tasks.
                DiscoveryRunnable addressProcess = new DiscoveryRunnable(list, snmpParams.clone(), address, getObjCommander.clone(), user);
                threadPool.submit(addressProcess);
                size ++;
            } catch (Exception clExc) {
                LogWriter.l.error("Error: {}", clExc.getMessage());
                return;
            }
        }
        
        Execute.isCancel(this);
        
        LogWriter.l.debug("Pool shutdown. process size = {}", size);

        // shutdown accepts no new tasks but lets the queued ones finish.
        threadPool.shutdown();

        int ic = 0;
        try{
            // Polls every 2 seconds with no overall limit until all tasks are done, checking for
            // cancellation on each round.
            while (!threadPool.isTerminated()) {
                LogWriter.l.debug("Wait shutdown threadPool - sleep 2000 {}", ic);
                Thread.sleep(2000);
                Execute.isCancel(this);
                ic++;
            }
        } catch (InterruptedException ie) {
            // Interruption is rethrown so that handle logs it; other failures while waiting are
            // only logged here.
            throw ie;
        } catch(Exception e) {
            LogWriter.l.error("Ошибка обработки процессов : ", e);
        }
        LogWriter.l.debug("Finish");
    }
    
    private static String rangeAddress(Object address) throws MessageException {
        String value = String.valueOf(address);
        if (value.isEmpty() || value.startsWith("-") || value.chars().anyMatch(Character::isWhitespace)) {
            throw new MessageException("Неверный адрес '%s'", value);
        }
        return value;
    }

    private void cancelProcessing() {
        LogWriter.l.debug("Start");
        try{
            // shutdownNow interrupts running tasks and drops queued ones, then waits up to 1
            // second for them.
            threadPool.shutdownNow();
            threadPool.awaitTermination(1l, TimeUnit.SECONDS);
            LogWriter.l.debug("ThreadPool.isShutdown() = %b", threadPool.isShutdown());
            LogWriter.l.debug("ThreadPool.isTerminated() = %b", threadPool.isTerminated());
            int ic = 0;
            // ic reaches 61 after 61 sleeps of 1 second, so cancelProcessing returns after about
            // 62 seconds at most even if tasks are still running.
            while(true) {
                if (threadPool.isTerminated()) {
                    break;
                }
                
                LogWriter.l.debug("Wait shutdown threadPool - sleep 1000 (%d).", ic);
                Thread.sleep(1000L);
                
                if(++ic > 60) {
                    break;
                }
            }
        } catch (CancellationException ce) {
            LogWriter.l.error("CancellationException", ce);
        } catch(Exception e) {
            LogWriter.l.error("System error", e);
        }
        LogWriter.l.debug("Finish");
    }
}
