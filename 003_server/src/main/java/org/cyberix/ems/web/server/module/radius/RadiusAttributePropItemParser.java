/*
 * Reads the RADIUS-specific tags of an attribute property definition from an XML stream into a
 * RadiusAttributePropItem. processTag handles five tag names by reading the tag's text and setting
 * the matching field, and returns false for any other tag to signal that it did not consume it.
 * createPropItem builds the item from an already parsed generic PropItem. A tag with no text
 * leaves its field unchanged.
 */
package org.cyberix.ems.web.server.module.radius;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventReader;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.radius.AttributeType;
import org.cyberix.ems.web.common.module.radius.RadiusAttributePropItem;
import org.cyberix.ems.web.common.module.radius.RadiusOperator;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.file.propParser.PropItemParser;

public class RadiusAttributePropItemParser extends PropItemParser<RadiusAttributePropItem> {

	private final String RADIUS_OPERATOR = "radOperator";
	private final String RADIUS_OPERATORS = "radOperators";
	private final String RADIUS_TYPE = "radType";
	private final String RADIUS_GROUP = "radGroup";
	private final String RADIUS_NEED_VALUE = "radNeedValue";

	public RadiusAttributePropItemParser() {
		super("RadiusAttributePropItemParser");
	}

	@Override
	protected boolean processTag(RadiusAttributePropItem item, String tag, XMLEventReader reader) throws CyberixException {

		switch(tag) {
			case RADIUS_OPERATOR:
				String str = getText(reader);
				if (str != null) {
					// The operator is looked up by its SQL form.
					item.setOperator(RadiusOperator.getBySql(str));
				}
				break;
			case RADIUS_OPERATORS:
				str = getText(reader);
				if (str != null) {
					// Comma-separated list, each entry trimmed, so "=, :=" gives lookups of "="
					// and ":=". Entries the lookup returns null for are dropped, and if none
					// remain, the available operators are left unset.
					String[] ops = str.split(",");
					List<RadiusOperator> operList = new ArrayList<RadiusOperator>();
					for (String oper : ops) {
						RadiusOperator radOp = RadiusOperator.getBySql(oper.trim());
						if (radOp != null) {
							operList.add(radOp);
						}
					}
					if (!operList.isEmpty()) {
						item.setAvailableOperators(operList);
					}
				}
				break;
			case RADIUS_GROUP:
				str = getText(reader);
				if (str != null) {
					// The two boolean tags pass different fallbacks to Convert.getBoolean: false
					// here, true for radNeedValue.
					item.setGroup(Convert.getBoolean(str, false));
				}
				break;
			case RADIUS_TYPE:
				str = getText(reader);
				if (str != null) {
					try {
						// valueOf needs the exact, case-sensitive name of an AttributeType
						// constant. Any other text stops parsing with a SystemErrorException that
						// wraps the cause.
						item.setAttributeType(AttributeType.valueOf(str));
					} catch (IllegalArgumentException ie) {
						Object[] params = new Object[1];
						params[0] = "Invalid radType value";
						throw new SystemErrorException(ie, params);
					}
				}
				break;
			case RADIUS_NEED_VALUE:
				str = getText(reader);
				if (str != null) {
					item.setNeedValue(Convert.getBoolean(str, true));
				}
				break;
			// Unrecognised tags return false; true below means the tag was consumed.
			default: return false;
		}
		return true;
	}

	@Override
	public RadiusAttributePropItem createPropItem(PropItem item) {

		RadiusAttributePropItem result = new RadiusAttributePropItem();
		// Generic properties come from the given item through merge, and RADIUS fields are set
		// later by processTag.
		result.merge(item);
		return result;
	}

	/**
	 * End tags need no handling for these attributes.
	 */
	@Override
	protected void processEndTag(RadiusAttributePropItem item, String tag, XMLEventReader reader) throws CyberixException {

	}

}
