/*
 * Mutable holder for one ONT's identity and network details: IP, factory and real MAC, serial
 * number, device type, PON MAC, firmware version and VLAN. Each field is set through a plain
 * setter and read back through its getter. toString renders most of the fields for logging.
 */
package org.cyberix.ems.web.server.module.pon.common.ont;

import org.cyberix.ems.web.common.snmp.NteTypes;

public class OntData {
	
	private String ip;
	private String factoryMac;
	private String realMac;
	private String sn;
	private NteTypes type;
	private String ponMac;
	private String version;
	/**
	 * The VLAN defaults to 0 until setVlan is called. The other fields start as null.
	 */
	private int vlan = 0;
	
	
	/**
	 * The factory MAC is printed under the label macAddress, and realMac is left out. Two objects
	 * that differ only in their real MAC therefore print the same, and null fields print as
	 * "null".
	 */
	@Override
	public String toString() {
		// 256 is only the builder's initial capacity. Longer output grows the buffer
		// automatically.
		StringBuilder ret = new StringBuilder(256);
		ret.append("[ OntData: ip = ");
		ret.append(getIp());
		ret.append("; type = ");
		ret.append(getType());
		ret.append("; macAddress = ");
		ret.append(getFactoryMac());
		ret.append("; sn = ");
		ret.append(getSn());
		ret.append("; ponMac = ");
		ret.append(getPonMac());
		ret.append("; version = ");
		ret.append(getVersion());
		ret.append("; vlan = ");
		ret.append(getVlan());
		ret.append(" ]");
		return ret.toString();
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getFactoryMac() {
		return factoryMac;
	}

	public void setFactoryMac(String factoryMac) {
		this.factoryMac = factoryMac;
	}

	public String getRealMac() {
		return realMac;
	}

	public void setRealMac(String realMac) {
		this.realMac = realMac;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public NteTypes getType() {
		return type;
	}

	public void setType(NteTypes type) {
		this.type = type;
	}

	public String getPonMac() {
		return ponMac;
	}

	public void setPonMac(String ponMac) {
		this.ponMac = ponMac;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVlan() {
		return vlan;
	}

	public void setVlan(int vlan) {
		this.vlan = vlan;
	}
}
