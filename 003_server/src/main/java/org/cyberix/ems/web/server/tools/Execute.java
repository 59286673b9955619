/*
 * Runs external processes and returns either their output or their exit code. execute starts a
 * command string with Runtime.exec, optionally feeds it one line of stdin, and returns the
 * captured stdout or throws CyberixException. The executeRuntime overloads and
 * executeRuntimeWithInterrupt use ProcessBuilder with stderr merged into stdout, pump output (and
 * optional input) on gobbler threads, and return the exit code, or -1 instead of throwing. Every
 * path closes the three process streams and destroys the process in finally, then closes its
 * gobblers. executeRuntimeWithInterrupt also polls a Commander between steps and aborts with
 * InterruptedException on cancel.
 */
package org.cyberix.ems.web.server.tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.AlertUtils;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;
import org.snmp4j.MessageException;

public class Execute {
    
    /**
     * Tolerates null and logs and swallows IOException, so a failed close in a finally block does
     * not stop the remaining streams from closing or the process from being destroyed.
     */
    private static void close(InputStream anInput) {
        try {
            if (anInput != null) {
                anInput.close();
            }
        } catch (IOException anExc) {
            LogWriter.l.error("IcmpDeviceFPing Error: ", anExc);
        }
    }
    
    private static void close(OutputStream anOutput) {
        try {
            if (anOutput != null) {
                anOutput.close();
            }
        } catch (IOException anExc) {
            LogWriter.l.error("IcmpDeviceFPing Error: ", anExc);
        }
    }
    
    /**
     * A null cmd is raised as a plain Exception and comes out wrapped in CyberixException. On exit
     * code 0, stdout is returned even if stderr had content.
     */
    public static String execute(final String inData, final String cmd) throws CyberixException {
        
        StreamGobbler prcStdOut = null;
        StreamGobbler prcStdErr = null;
        Process proc = null;
        
        LogWriter.l.debug("Start. Cmd = %s; inData = %s", cmd, inData);
        String result;
        try {
            if (cmd == null) {
                throw new Exception("Cmd can't be null");
            }
            // Runtime.exec(String) splits cmd on whitespace without shell parsing, so quoted
            // arguments are not kept together.
            proc = Runtime.getRuntime().exec(cmd);
            // Both streams are drained on their own threads before stdin is written, so the
            // process cannot stall on a full, unread pipe.
            prcStdOut = new StreamGobbler(proc.getInputStream());
            prcStdErr = new StreamGobbler(proc.getErrorStream());
            prcStdOut.start();
            prcStdErr.start();
   
            // Closing the writer closes the process's stdin and signals end of input; println
            // appends a line separator after inData.
            if (inData != null) {
                PrintWriter pw = new PrintWriter(proc.getOutputStream());
                pw.println(inData);
                pw.flush();
                pw.close();
            }

            int execResult = proc.waitFor();
            
            // After the process exits, each loop polls every 100 ms while the gobbler still
            // reports started, so the buffers are read only after the reader threads finish.
            while (prcStdOut.isStarted()) {
                Thread.sleep(100);
            }
            
            while (prcStdErr.isStarted()) {
                Thread.sleep(100);
            }

            LogWriter.l.debug("exec result = %s", execResult);
            LogWriter.l.debug("prcStdOut = %s", prcStdOut.getBuffer());
            String errBuffer = prcStdErr.getBuffer();

            // On a nonzero exit, the stderr buffer is thrown when it is non-null. Otherwise an
            // exception recorded by the stdout gobbler is rethrown. If neither applies, stdout is
            // still returned.
            if (execResult != 0) {
                if (errBuffer != null) {
                    throw new CyberixException(null, "Error Response Message : ", errBuffer);
                } else {
                    if (prcStdOut.isErrFound() && prcStdOut.getException() != null) {
                        throw prcStdOut.getException();
                    }
                }
            }
            result = prcStdOut.getBuffer();
        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception exc) {
            LogWriter.l.error("err", exc);
            throw new CyberixException(exc, " Error: ", exc);
        } finally {
            if (proc != null) {
                close(proc.getErrorStream());
                close(proc.getOutputStream());
                close(proc.getInputStream());
                proc.destroy();
            }

            if (prcStdOut != null) {
                prcStdOut.close();
            }

            if (prcStdErr != null) {
                prcStdErr.close();
            }
        }
        LogWriter.l.debug("Finish. outData = %s", result);
        return result;
    }

    /**
     * Execute runtime process without collecting its output
     *
     * @param directory - directory for execute
     * @param logger - logger for write log
     * @param outputStreamName - output thread name
     * @param cmd - process arguments
     * @return process exit code, or -1 on error
     */
    public static int executeRuntime(File directory, Logger logger, String outputStreamName, String... cmd) {
        // With data null, the merged output is still read but discarded.
        return executeRuntime(directory, logger, null, outputStreamName, cmd);
    }

    /**
     * Execute runtime process with add output to StringBuilder data
     *
     * @param directory - directory for execute
     * @param logger - logger for write log
     * @param data - StringBuilder collecting the process output, may be null
     * @param outputStreamName - output thread name
     * @param cmd - process arguments
     * @return process exit code, or -1 on error
     */
    public static int executeRuntime(File directory, Logger logger, StringBuilder data, String outputStreamName, String... cmd) {
        // Validation failures return -1 before anything starts; unlike the other overloads, this
        // one also requires an existing directory.
        if (cmd == null || cmd.length == 0) {
            logger.error("Cmd commands is null or empty!");
            return -1;
        }
        if (directory == null || !directory.exists()) {
            logger.error("Directory is null or not exists");
            return -1;
        }

        Process runtimeProcess = null;
        OutputStreamGobbler og = null;

        int processComplete = -1;
        try {
            logger.debug("Execute runtime process: %s", Arrays.toString(cmd));
            logger.debug("Execute directory: %s", directory.toString());

            ProcessBuilder pb = new ProcessBuilder(cmd);
            // Merging stderr into stdout lets the single gobbler read all output, so neither pipe
            // fills up unread.
            pb.redirectErrorStream(true);
            pb.directory(directory);
            runtimeProcess = pb.start();

            {
                // Each output line is appended with "\n" when data is non-null. Joining the
                // gobbler before waitFor ensures all output is consumed and data is complete
                // before the exit code is read.
                og = new OutputStreamGobbler(runtimeProcess.getInputStream(), line -> {
                    if (data != null) {
                        data.append(line).append("\n");
                    }
                }, outputStreamName);
                og.start();
                og.join();
            }
            processComplete = runtimeProcess.waitFor();

            logger.debug("Process was finished with code %d", processComplete);
            // A nonzero exit is logged together with the collected output (printed as null when
            // data is null), and the exit code is still returned as is.
            if (processComplete != 0) {
                logger.error("Error while execute command %s: %s", Arrays.toString(cmd), data);
            } else {
                logger.debug("Executing output: %s", data);
            }

        } catch (MessageException me) {
            processComplete = -1;
            logger.error("Error on execute runtime process. Cmd: " + Arrays.toString(cmd) + "SNMP error: " + ServerTools.printSnmpError(me), me);
            if (me.getMessage().contains("Too many open files")) {
                String msg = Msg.getMessage("alert.ems.too_many_open_files");
                AlertCyberix alert = AlertUtils.createSystemOidAlert(true, "EMS_TOO_MANY_OPEN_FILES_ERROR", EmsSystemOids.emsTooManyOpenFilesError.toString(), msg, null);
                AlertDispatcher.getInstance().publish(alert);
            }
        } catch (Exception ex) {
            processComplete = -1;
            logger.error("Error on execute runtime process. Cmd: " + Arrays.toString(cmd), ex);
        } finally {
            if (runtimeProcess != null) {
                close(runtimeProcess.getErrorStream());
                close(runtimeProcess.getOutputStream());
                close(runtimeProcess.getInputStream());
                runtimeProcess.destroy();
            }
            if (og != null)
                og.close();
        }

        return processComplete;
    }

    /**
     * Follows the same flow as the ProcessBuilder overload with input and outback, but checks
     * commander before and after each step. Cancellation surfaces as an InterruptedException
     * thrown after the finally cleanup, while other failures return -1. A null directory makes
     * ProcessBuilder use the JVM's working directory.
     */
    public static int executeRuntimeWithInterrupt(File directory, Logger logger, StringBuilder input, OutPut outback, Commander commander, String inputThreadName, String outputThreadName, String... cmd) throws InterruptedException {
        if (cmd == null || cmd.length == 0) {
            logger.error("Cmd commands is null or empty!");
            return -1;
        }

        Process runtimeProcess = null;
        InputStreamGobbler ig = null;
        OutputStreamGobbler og = null;

        int processComplete = -1;
        try {
            logger.debug("Execute runtime process: %s", Arrays.toString(cmd));
            if (directory != null) {
                logger.debug("Execute directory: %s", directory.toString());
            }
            {
                isCancel(commander);
            }
            ProcessBuilder pb = new ProcessBuilder(cmd);
            pb.redirectErrorStream(true);
            pb.directory(directory);
            runtimeProcess = pb.start();
            {
                isCancel(commander);
            }
            // Input is written on its own thread while output is read on another, so a process
            // that needs both does not deadlock.
            if (input != null) {
                ig = new InputStreamGobbler(runtimeProcess.getOutputStream(), input, inputThreadName, commander);
                ig.start();
            }
            {
                isCancel(commander);
            }
            if (outback != null) {
                og = new OutputStreamGobbler(runtimeProcess.getInputStream(), outback, outputThreadName, commander);
                og.start();
            }
            {
                isCancel(commander);
            }
            // Waits for input to finish writing, then for output to finish draining, and only then
            // for the exit code.
            if (input != null) ig.join();
            {
                isCancel(commander);
            }
            if (outback != null) og.join();
            {
                isCancel(commander);
            }
            processComplete = runtimeProcess.waitFor();
            {
                isCancel(commander);
            }
            logger.info("ICmpDeviceFPing Process was finished with code %d", processComplete);
        } catch (InterruptedException ie) {
            throw ie;
        } catch (Exception ex) {
            processComplete = -1;
            logger.error("Error on execute runtime process. Cmd: " + Arrays.toString(cmd), ex);
        } finally {
            if (runtimeProcess != null) {
                close(runtimeProcess.getErrorStream());
                close(runtimeProcess.getOutputStream());
                close(runtimeProcess.getInputStream());
                runtimeProcess.destroy();
            }
            // Gobblers still running, for example after a cancel, are interrupted before being
            // closed.
            if (ig != null) {
                if (ig.isAlive()) {
                    ig.interrupt();
                }
                ig.close();
            }
            if (og != null) {
                if (og.isAlive()) {
                    og.interrupt();
                }
                og.close();
            }
        }

        return processComplete;
    }

    /**
     * commander must be non-null; any cancel request becomes an InterruptedException, which the
     * caller rethrows.
     */
    public static void isCancel(Commander commander) throws InterruptedException {
        if (commander.isCancel()) {
            throw new InterruptedException("Execute was interrupted");
        }
    }

    /**
     * The same as executeRuntimeWithInterrupt without the cancel checks, so every failure,
     * including an interrupted join or waitFor, returns -1.
     */
    public static int executeRuntime(File directory, Logger logger, StringBuilder input, OutPut outback, String inputThreadName, String outputThreadName,String... cmd) {
        if (cmd == null || cmd.length == 0) {
            logger.error("Cmd commands is null or empty!");
            return -1;
        }

        Process runtimeProcess = null;
        InputStreamGobbler ig = null;
        OutputStreamGobbler og = null;

        int processComplete = -1;
        try {
            logger.debug("Execute runtime process: %s", Arrays.toString(cmd));
            if (directory != null) {
                logger.debug("Execute directory: %s", directory.toString());
            }
            ProcessBuilder pb = new ProcessBuilder(cmd);
            pb.redirectErrorStream(true);
            pb.directory(directory);
            runtimeProcess = pb.start();

            if (input != null) {
                ig = new InputStreamGobbler(runtimeProcess.getOutputStream(), input, inputThreadName);
                ig.start();
            }
            if (outback != null) {
                og = new OutputStreamGobbler(runtimeProcess.getInputStream(), outback, outputThreadName);
                og.start();
            }
            if (input != null) ig.join();
            if (outback != null) og.join();
            processComplete = runtimeProcess.waitFor();
            logger.info("ICmpDeviceFPing Process was finished with code %d", processComplete);
        } catch (Exception ex) {
            processComplete = -1;
            logger.error("Error on execute runtime process. Cmd: " + Arrays.toString(cmd), ex);
        } finally {
            if (runtimeProcess != null) {
                close(runtimeProcess.getErrorStream());
                close(runtimeProcess.getOutputStream());
                close(runtimeProcess.getInputStream());
                runtimeProcess.destroy();
            }
            if (ig != null)
                ig.close();
            if (og != null)
                og.close();
        }

        return processComplete;
    }

    /**
     * Callback handed to OutputStreamGobbler that receives the process's merged stdout and stderr
     * output.
     */
    public interface OutPut {
        public void writeLine(String out);
    }
}
