package org.cyberix.ems.web.server.alert;

import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.snmp4j.smi.Address;

@SuppressWarnings("javadoc")
public class TrapList extends Vector<TrapListEntry> {
    private static final long serialVersionUID = 8630386363847214513L;

    /**
     * This lock is separate from the Vector's own monitor. lock() excludes only other lock()
     * callers, not plain Vector calls. Each lock() needs an unlock() from the same thread.
     */
    private ReentrantLock lock;
    private TreeObj snmpObj = null;

    @SuppressWarnings("javadoc")
    public TrapList() {
        lock = new ReentrantLock();
    }

    /**
     * get the first element in TrapList queue
     * 
     * @return the element
     */
    public TrapListEntry getFirst() {
        // Throws ArrayIndexOutOfBoundsException when the list is empty.
        return get(0);
    }

    /**
     * returns assigned SNMP-object by address 
     * 
     * @param address 
     * @return TreeObj
     */
    public TreeObj getAssignSnmpObj(Address address) {
        // Cached after the first non-null lookup, and the address is ignored from then on.
        if (snmpObj != null) {
            return snmpObj;
        }
        String ip = address.toString().split("/")[0];
        snmpObj = TreeContainer.getInstance().getSnmpObjectByIpAddr(ip);
        return snmpObj;
    }

    /**
     * lock the queue
     */
    public void lock() {
        lock.lock();
    }

    /**
     * unlock the queue
     */
    public void unlock() {
        lock.unlock();
    }
}
