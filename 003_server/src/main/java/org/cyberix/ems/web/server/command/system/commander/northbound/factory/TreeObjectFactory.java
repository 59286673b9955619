/*
 * Validates northbound request parameters for a new tree object and builds that object, reporting
 * each failure it checks for as a Result.Err carrying a MessageException. getTreeObject first
 * calls validateAndGetTemplate, which checks the name, parent id and type. It then checks either
 * the IP address (device types) or the domain (type NODE) and packs the accepted values into a
 * TreeObjectTemplate. The template goes to createNode for NODE or to createObject for any other
 * type, and both use setCommonParams.
 */
package org.cyberix.ems.web.server.command.system.commander.northbound.factory;

import java.util.Date;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Element;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.action.Result;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.DomainUtils;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.wireless.common.initAp.ApInitProcess;

public class TreeObjectFactory {
	public Result<TreeObj, MessageException> getTreeObject(String pidString, String name, String type, String subtype,
														   String ip, String nodeDomain, Role role){
		var treeObjectTemplateResult = validateAndGetTemplate(pidString, name, type, subtype, ip, nodeDomain, role);
		if (treeObjectTemplateResult.isErr()){
			return new Result.Err<>(treeObjectTemplateResult.getErr());
		}
		var treeObjectTemplate = treeObjectTemplateResult.unwrap();
		// NODE is compared case-sensitively; any other spelling has already passed the IP checks
		// and goes to createObject.
		if ("NODE".equals(type)){
			return new Result.Ok<>(createNode(treeObjectTemplate));
		} else {
			return createObject(treeObjectTemplate);
		}

	}

	public Result<TreeObjectTemplate, MessageException> validateAndGetTemplate(String pidString, String name, String type, String subtype,
																				String ip, String nodeDomain, Role role){
		// Checks run in a fixed order and the first failure is returned, so a request with both a
		// bad name and a bad pid reports only the name error.
		var nameValidationException = validateName(name);
		if (nameValidationException.isPresent()){
			return new Result.Err<>(nameValidationException.get());
		}
		int pid;
		try {
			// A pidString of "12" becomes 12, while "abc", an empty string or null each yield the
			// not-integer error.
			pid = Integer.parseInt(pidString);
		} catch (NumberFormatException e) {
			return new Result.Err<>(new org.cyberix.ems.web.common.exception.MessageException("Parent node ID format is not integer"));
		}
		final TreeObj parent = CCons.TREE_MANAGER.getObjectById(pid);
		var parentValidationException = validateParent(parent);
		if (parentValidationException.isPresent()){
			return new Result.Err<>(parentValidationException.get());
		}

		if (StringUtils.isBlank(type)) {
			return new Result.Err<>(new MessageException("Type can not be empty"));
		}

		Element element = CCons.ELEMENTS_MANAGER.getElementByType(type);
		if (element == null) {
			return new Result.Err<>(new MessageException("Unknown tree object type"));
		}
		// Device types need a non-empty IP that passes CommonTools.checkIpMask; for NODE the IP is
		// not checked and only the domain rules apply.
		if (!"NODE".equals(type)) {
			if (StringUtils.isEmpty(ip)) {
				return new Result.Err<>(new MessageException("IP address parameter is empty"));
			}
			if (!CommonTools.checkIpMask(ip)) {
				return new Result.Err<>(new MessageException("IP address does not match the pattern"));
			}
		}else{
			var domainValidationException = validateDomain(parent, nodeDomain, role);
			if (domainValidationException.isPresent()){
				return new Result.Err<>(domainValidationException.get());
			}
		}
		var template = new TreeObjectTemplate(parent, name, type, subtype, ip, nodeDomain);
		return new Result.Ok<>(template);
	}

	private Optional<MessageException> validateName(String name) {
		try {
			TreeContainer.getInstance().checkName(name);
		} catch (CyberixException e) {
			// Errors from the container's name check are wrapped into a MessageException.
			return Optional.of(new org.cyberix.ems.web.common.exception.MessageException(new Object[] { e }));
		}
		// The limit is inclusive: a 63-character name passes and a 64-character name is rejected.
		if (name.length() > 63) {
			return Optional.of(new MessageException("Tree object name length must be less than 63 symbols"));
		}
		return Optional.empty();
	}

	private Optional<MessageException> validateParent(TreeObj parent) {
		if (parent == null) {
			return Optional.of(new org.cyberix.ems.web.common.exception.MessageException("Cannot find parent node by ID"));
		}
		// Only a NODE may act as parent, so any other parent type is refused.
		if (!"NODE".equals(parent.getType())) {
			return Optional.of(new MessageException("The object with the specified parent ID is not a node"));
		}
		return Optional.empty();
	}

	private Optional<MessageException> validateDomain(TreeObj parentObject, String domain, Role role) {
		try {
			// The role is checked against the parent's domain before the passed domain is
			// examined.
			DomainUtils.checkDomain(parentObject.getDomain(), role);
			// A blank domain skips the remaining checks, and createNode later stores that blank
			// value on the node.
			if (!StringUtils.isBlank(domain)){
				var existingNodeDomain = Optional.ofNullable(CCons.DOMAIN_MANAGER.getObjectByFullName(domain));
				if (existingNodeDomain.isEmpty()) {
					return Optional.of(new org.cyberix.ems.web.common.exception.MessageException("Node domain doesn't exist"));
				}
				DomainObj nodeObjDomain = existingNodeDomain.get();
				DomainObj parentObjDomain = parentObject.getDomain();
				// проверяем что переданный домен это или родительский или дочерний на указанным parent
				boolean isParent = nodeObjDomain.isNextParent(parentObjDomain);
				if (!nodeObjDomain.equals(parentObjDomain) && !isParent) {
					return Optional.of(new MessageException("Passed domain is not child of node domain"));
				}
				// The accepted domain is also checked by DomainUtils.checkDoubleDomain from the
				// tree root. A MessageException from any helper is returned as is, and other
				// CyberixExceptions are wrapped.
				DomainUtils.checkDoubleDomain(nodeObjDomain, CCons.TREE_MANAGER.getRoot(), null);
			}
		} catch (org.cyberix.ems.web.common.exception.MessageException messageException){
			return Optional.of(messageException);
		}catch (CyberixException cyberixException) {
			return Optional.of(new org.cyberix.ems.web.common.exception.MessageException(new Object[] { cyberixException }));
		}
		return Optional.empty();
	}

	/**
	 * A node is a plain DbObj that stores the domain as the full-name string given in the request.
	 */
	private DbObj createNode(TreeObjectTemplate template) {
		DbObj nodeObj = new DbObj();
		setCommonParams(nodeObj, template);
		nodeObj.setDomain(template.getDomain());
		return nodeObj;
	}

	private Result<TreeObj, MessageException> createObject(TreeObjectTemplate template) {
		TreeObj treeObj;
		try {
			Element element = CCons.ELEMENTS_MANAGER.getElementByType(template.getType());
			// The element's class name and the subtype together decide the concrete class, and a
			// ClassNotFoundException is reported as an unknown subtype.
			treeObj = ApInitProcess.createTreeObjWithDeps(element.getObjectClassName(), template.getSubType());
		} catch (ClassNotFoundException e) {
			return new Result.Err<>(new MessageException("Unknown tree object subtype"));
		}
		// Only SnmpObj instances can be created here; the pattern binding provides snmpObj for the
		// setters below.
		if (!(treeObj instanceof SnmpObj snmpObj)) {
			return new Result.Err<>(new MessageException("Creation not supported by API for type: " + template.getType()));
		}
		setCommonParams(treeObj, template);
		snmpObj.setType(template.getType());
		snmpObj.setSubtype(template.getSubType());
		snmpObj.setIpAddress(template.getIp());
		// SnmpParams is built from the same IP string that is stored as the object's IP address.
		snmpObj.setSnmpParams(new SnmpParams(template.getIp()));
		return new Result.Ok<>(snmpObj);
	}

	private void setCommonParams(TreeObj treeObj, TreeObjectTemplate template) {
		treeObj.setParentId(template.getPid());
		// The init date is the current server time, not a value taken from the request.
		treeObj.setInitDate(new Date());
		treeObj.setName(template.getName());
	}
}
