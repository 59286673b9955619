/*
 * Mutable holder for the six integer settings of one unicast table row. Each starts at 0, so an
 * unset field reads the same as a stored 0. toString joins them on one line and labels clientVid,
 * providerVid and serviceVid as cVid, pVid and sVid.
 */
package org.cyberix.ems.web.server.snmp.mxa;

public class UnicastTableEntry {
	private int mode = 0;
	private int priority = 0;
	private int clientVid = 0;
	private int providerVid = 0;
	private int serviceVid = 0;
	private int spec = 0;
	
	public String toString() {
		return String.format("mode = %d, priority = %d, cVid = %d, pVid = %d, sVid = %d, spec = %d",
					this.mode, this.priority, this.clientVid,  this.providerVid, this.serviceVid,  this.spec);
	}
	
	public int getMode() {		
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;		
	}
	
	public int getPriority() {
		return priority;	
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public int getClientVid() {
		return clientVid;
	}
	
	public void setClientVid(int clientVid) {
		this.clientVid = clientVid;
	}
	
	public int getProviderVid() {
		return providerVid;
	}
	
	public void setProviderVid(int providerVid) {
		this.providerVid = providerVid;
	}

	public int getServiceVid() {
		return serviceVid;
	}
	
	public void setServiceVid(int serviceVid) {
		this.serviceVid = serviceVid;
	}
	
	public int getSpec() {
		return spec;
	}
	
	public void setSpec(int spec) {
		this.spec = spec;	
	}
}
