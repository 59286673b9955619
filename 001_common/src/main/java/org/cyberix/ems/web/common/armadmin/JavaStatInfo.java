/*
 * Mutable, serializable bean that carries one sample of JVM memory figures, a processor count, a
 * date and a number. Every field is zero or null until its setter is called, and no setter checks
 * its value.
 */
package org.cyberix.ems.web.common.armadmin;

import java.io.Serializable;
import java.util.Date;

/**
 * Memory and processor figures of the server JVM at one moment.
 */
public class JavaStatInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No relation between allocatedMemory, freeMemory and maxMemory is enforced; each is stored
     * exactly as given.
     */
    private long allocatedMemory;
    private int availableProcessors;
    /**
     * The Date is stored and returned by reference, so changing it later also changes this sample.
     */
    private Date date;
    private long freeMemory;
    private long maxMemory;
    private long number;

    public long getAllocatedMemory() {
        return allocatedMemory;
    }

    public void setAllocatedMemory(long allocatedMemory) {
        this.allocatedMemory = allocatedMemory;
    }

    public int getAvailableProcessors() {
        return availableProcessors;
    }

    public void setAvailableProcessors(int availableProcessors) {
        this.availableProcessors = availableProcessors;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getFreeMemory() {
        return freeMemory;
    }

    public void setFreeMemory(long freeMemory) {
        this.freeMemory = freeMemory;
    }

    public long getMaxMemory() {
        return maxMemory;
    }

    public void setMaxMemory(long maxMemory) {
        this.maxMemory = maxMemory;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }
}
