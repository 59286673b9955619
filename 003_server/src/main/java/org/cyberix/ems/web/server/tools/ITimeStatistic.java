package org.cyberix.ems.web.server.tools;

/**
 * Receiver of the duration of one device operation.
 */
public interface ITimeStatistic {

    /**
     * @param time       duration in ms
     * @param deviceName device the time belongs to
     */
    void addTime(int time, String deviceName);
}
