/*
 * Queue entry that pairs a device id with an absolute due moment in epoch milliseconds, for use in
 * a java.util.concurrent delay queue. getDelay reports the time left until that moment and
 * compareTo orders entries by it, so the entry due earliest comes first. setDelay moves the due
 * moment forward by the configured ping period, which makes the element due again one period
 * later.
 */
package org.cyberix.ems.web.server.module.ping;

import java.io.Serializable;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Элемент очереди с задержкой для опроса устройства
 */
public class DelayedElement implements Delayed, Serializable {

    /**
     * Absolute due time in epoch milliseconds, not a length of time; both getDelay and compareTo
     * read it.
     */
    private long duration;
    private final int objId;

    DelayedElement(int objId, long rTime) {
        this.objId = objId;
        this.duration = rTime;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // Becomes zero or negative once the due moment has passed, which is when a delay queue
        // releases the element.
        long diff = duration - System.currentTimeMillis();
        return unit.convert(diff, TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed object) {
        if (object == null) {
            return 1;
        }
        // Assumes the other element is also a DelayedElement; a smaller due time sorts first.
        return (int) (this.duration - ((DelayedElement) object).getDuration());
    }

    private long getDuration() {
        return duration;
    }

    void setDelay() {
        // The ping period is taken as seconds and scaled to milliseconds, and it is added to the
        // previous due time rather than to the current time. For example, a period of 30 moves the
        // due time 30000 ms later.
        duration += (long) (TreeContainer.getInstance().getPingPeriod() * 1000);
    }

    public int getObjId() {
        return objId;
    }

    @Override
    public String toString() {
        long current = System.currentTimeMillis();
        StringBuilder result = new StringBuilder();
        result.append("[ DelayedElement : obj.id = ");
        result.append(getObjId());
        result.append("; duration.msec = ");
        result.append(Convert.getDateAsStr(getDuration(), "yyyy-MM-dd HH:mm:ss"));
        result.append("; delta.msec = ");
        result.append(getDuration() - current);
        result.append(" ]");
        return result.toString();
    }
}
