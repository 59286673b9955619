/*
 * Key of port, VPI and VCI for one unicast table row. compareTo orders keys first on port, then
 * VPI, then VCI, all ascending, so the key can sort rows or serve as the key of a sorted map.
 */
package org.cyberix.ems.web.server.snmp.mxa;

public class UnicastTableIndex implements Comparable {
	int port;
    int vpi;
    int vci;
    
    
    public UnicastTableIndex(int iPort, int iVpi, int iVci) {
    	this.port = iPort;
    	this.vpi = iVpi;
    	this.vci = iVci;
    }
    
    public String toString() {
    	return String.format("port = %d, vpi = %d, vci = %d", this.port, this.vpi, this.vci);
    }
    
    /**
     * Example: comparing (1, 0, 35) with (1, 8, 35) ties on port and returns -1 at the VPI step.
     */
    public int compareTo(Object obj) {
    	UnicastTableIndex index = null;
	
    	// A foreign type becomes a ClassCastException with no message; null passes the cast and
    	// fails at index.port.
    	try {
    		index  = (UnicastTableIndex) obj;
    	} catch (Exception e) {
    		throw new ClassCastException();
    	}
    	
    	if(index.port < this.port) return 1;
    	if(index.port > this.port) return -1;
    	
    	if(index.vpi < this.vpi) return 1; 
    	if(index.vpi > this.vpi) return -1; 
    	
    	if(index.vci < this.vci) return 1;
    	if(index.vci > this.vci) return -1;
    	
    	return 0;
    }
    
    public int getPort() {
    	return this.port;
    }
    
    public int getVpi() {
    	return this.vpi;
    }
    
    public int getVci() {
    	return this.vci;
    }
}
