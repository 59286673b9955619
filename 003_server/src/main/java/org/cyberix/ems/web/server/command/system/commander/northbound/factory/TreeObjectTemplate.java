/*
 * Carries the validated fields for a new tree object from validateAndGetTemplate to the create
 * methods; every field is final and set once in the constructor.
 */
package org.cyberix.ems.web.server.command.system.commander.northbound.factory;

import org.cyberix.ems.web.common.obj.TreeObj;

public class TreeObjectTemplate {
	private final int pid;
	private final TreeObj parent;
	private final String name;
	private final String type;
	private final String subType;
	private final String ip;
	private final String domain;

	public TreeObjectTemplate(TreeObj parent, String name, String type, String subType, String ip, String domain) {
		// The parent id is copied here, so parent must be non-null; validateAndGetTemplate
		// guarantees this by rejecting a missing parent first.
		this.pid = parent.getId();
		this.parent = parent;
		this.name = name;
		this.type = type;
		this.subType = subType;
		this.ip = ip;
		this.domain = domain;
	}

	public int getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getSubType() {
		return subType;
	}

	public String getIp() {
		return ip;
	}

	public TreeObj getParent() {
		return parent;
	}

	public String getDomain() {
		return domain;
	}
}
