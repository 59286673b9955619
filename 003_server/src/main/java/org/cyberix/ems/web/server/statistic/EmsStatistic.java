package org.cyberix.ems.web.server.statistic;

import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.AlertStoreHandler;
import org.cyberix.ems.web.server.alert.reporter.AlertReporter;
import org.cyberix.ems.web.server.module.tl1.Tl1SessionManager;
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * You should use the {@link #getInstance} method
 * to get the required result object.
 * <p/>
 * Example
 * <pre>
 *     String result = {@link org.cyberix.ems.web.server.statistic.EmsStatistic#getInstance()}.{@link #getStateResult()};
 * </pre>
 */
public final class EmsStatistic {

    /**
     * Interval for polling statistics (in milliseconds).
     */
    private static final int TIMER_DELAY = 1000 * 60 * 5; // 5 min.

    /**
     * It is used to perform statistics update tasks.
     */
    private Timer timer;

    /**
     * It contains statistical information about the current state EMS.
     */
    private final State state;

    /**
     * volatile is required for the double-checked locking below, so that no thread sees a partly
     * constructed instance.
     */
    private static volatile EmsStatistic instance;

    private EmsStatistic() {
        this.state = new State();
    }

    /**
     * Return the object to obtain statistical information.
     *
     * @return Object.
     */
    public static EmsStatistic getInstance() {
        if (instance == null) {
            synchronized (EmsStatistic.class) {
                if (instance == null) {
                    instance = new EmsStatistic();
                }
            }
        }
        return instance;
    }

    /**
     * Start periodic statistics update.
     * In addition,
     * only when the first start should carry out the actual implementation,
     * all subsequent calls to this method do not make sense.
     */
    public synchronized void startMonitoring() {
        // Only the first call creates the timer. Later calls change nothing.
        if (timer == null) {
            timer = new Timer();

            final UpdateStatisticTask statisticTask = new UpdateStatisticTask();

            // Plan the update of statistics.
            timer.schedule(statisticTask, 1000, TIMER_DELAY);
        }
    }

    /**
     * Return the current state of the EMS in an XML format.
     *
     * @return XML Who has the current state of the EMS.
     * @throws JAXBException If an error occurs while processing the xml.
     */
    public String getStateResult() throws JAXBException {
        final JAXBContext context = JAXBContext.newInstance(State.class);

        final Marshaller marshaller = context.createMarshaller();
        // The fragment mode leaves out the XML declaration.
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

        final StringWriter stringWriter = new StringWriter();

        // This lock is shared with the update task, so the output never mixes values from two
        // different updates.
        synchronized (state) {
            marshaller.marshal(state, stringWriter);
        }

        return stringWriter.toString();
    }

    /**
     * The task to perform the statistics update.
     */
    private class UpdateStatisticTask extends TimerTask {

        /**
         * The previous totals start at zero, so the first run's deltas are the full counts since
         * process start, measured over about one second.
         */
        private long time = System.currentTimeMillis();

        private double prevTrapTotalCount;

        private double prevGuiAlertTotalCount;

        private long prevTrapHandleTime;

        /**
         * Update statistical information about the EMS.
         */
        @Override
        public void run() {
            final long now = System.currentTimeMillis();

            // Integer division truncates: 1999 ms gives 1 s.
            final long diffSeconds = (now - time) / 1000;

            // This prevents division by zero. The time and totals are left unchanged, so the next
            // run covers the longer span.
            if (diffSeconds == 0) {
                return;
            }

            // Total number of alerts sent to GUI clients.
            final double currentGuiAlertCount =
                    AlertReporter.getInstance().getGuiSendedAlertCount();

            final double guiAlertCount = currentGuiAlertCount - prevGuiAlertTotalCount;

            prevGuiAlertTotalCount = currentGuiAlertCount;

            // Total number of received by the server trap.
            final double currentTrapCount = AlertDispatcher.getInstance().getTotalRequestCounter();

            final double trapCount = currentTrapCount - prevTrapTotalCount;

            prevTrapTotalCount = currentTrapCount;

            // Total processing time trap.
            final long currentTrapHandleTime = AlertDispatcher.getInstance().getTrapHandleTime();

            final long trapHandleTime = currentTrapHandleTime - prevTrapHandleTime;

            prevTrapHandleTime = currentTrapHandleTime;

            synchronized (state) {
                // Average trap processing time.
                state.averageTrapHandleTime = trapCount > 0 ? ((double) trapHandleTime / trapCount) : 0L;

                // The average number of GUI alerts per minute.
                state.averageGuiAlert = (60d * guiAlertCount) / diffSeconds;

                // The average number of trap per minute.
                state.averageTrap = (60d * trapCount) / diffSeconds;

                // Update the number of GUI clients.
                state.updateGuiUserCount();

                // Update the number of sessions TL1.
                state.updateTl1SessionCount();

                // Update the average write time to the database trap.
                state.updateAlertWriteTime();
            }

            time = now;
        }
    }

    @XmlRootElement
    private static class State {

        /**
         * English symbols make the decimal separator a point whatever the default locale is.
         */
        private final static DecimalFormatSymbols DECIMAL_FORMAT_SYMBOLS =
                new DecimalFormatSymbols(Locale.ENGLISH);

        /*
         * Average record time trap.
         */
        @XmlElement(name = "average_alert_write_time")
        private long averageAlertWriteTime;

        /**
         * The raw rate fields are not exported. Instead, the getters below export them as text
         * rounded to two decimals, for example 2.5 becomes "2.50".
         */
        @XmlTransient
        private double averageGuiAlert;

        @XmlTransient
        private double averageTrap;

        /*
         * Average trap processing time.
         */
        @XmlElement(name = "average_trap_handle_time")
        private double averageTrapHandleTime;

        /*
         * Number of active sessions TL1.
         */
        @XmlElement(name = "tl1_sessions")
        private long tl1SessionCount;

        /*
         * The number of active GUI clients.
         */
        @XmlElement(name = "gui_connections")
        private int guiUserCount;

        @XmlElement(name = "average_gui_alerts")
        private String getAverageGuiAlert() {
            return new DecimalFormat("0.00", DECIMAL_FORMAT_SYMBOLS).format(averageGuiAlert);
        }

        @XmlElement(name = "average_trap_count")
        private String getAverageTrap() {
            return new DecimalFormat("0.00", DECIMAL_FORMAT_SYMBOLS).format(averageTrap);
        }

        /**
         * Update the field {@link #averageAlertWriteTime}.
         */
        void updateAlertWriteTime() {
            averageAlertWriteTime = AlertStoreHandler.getInstance().getAverageTimeDbWriting();
        }

        /**
         * Update the field {@link #tl1SessionCount}.
         */
        void updateTl1SessionCount() {
            tl1SessionCount = Tl1SessionManager.getInstance().getSessionList().size();
        }

        /**
         * Update the field {@link #guiUserCount}.
         */
        void updateGuiUserCount() {
            guiUserCount = UserSessionManager.getInstance().getActiveGuiSessionList().size();
        }
    }
}
