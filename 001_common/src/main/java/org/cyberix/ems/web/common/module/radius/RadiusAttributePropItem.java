/*
 * Extends PropItem to describe a RADIUS attribute: its value type, the chosen operator, the
 * operators allowed, and group and value flags. merge copies the generic fields from a plain
 * PropItem while keeping the RADIUS-specific fields. The availableOperators list is not checked
 * against operator.
 */
package org.cyberix.ems.web.common.module.radius;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.ems.web.common.PropItem;

/**
 * A RADIUS attribute as a property item: value type, operator, the operators allowed, whether it
 * is a group attribute and whether it needs a value.
 */
public class RadiusAttributePropItem extends PropItem {
    private static final long serialVersionUID = 1L;
    /**
     * A new item defaults to the STRING type and the SET (:=) operator.
     */
    private AttributeType attributeType = AttributeType.STRING;
    private RadiusOperator operator = RadiusOperator.SET;
    /**
     * Starts empty rather than null. The setter keeps the caller's list object itself.
     */
    private List<RadiusOperator> availableOperators = new ArrayList<>();
    private boolean group;
    /**
     * Defaults to true, so an item needs a value unless it is told otherwise.
     */
    private boolean needValue = true;

    public AttributeType getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(AttributeType attributeType) {
        this.attributeType = attributeType;
    }

    public RadiusOperator getOperator() {
        return operator;
    }

    public void setOperator(RadiusOperator operator) {
        this.operator = operator;
    }

    public List<RadiusOperator> getAvailableOperators() {
        return availableOperators;
    }

    public void setAvailableOperators(List<RadiusOperator> availableOperators) {
        this.availableOperators = availableOperators;
    }

    public boolean isGroupAttr() {
        // Reads the same field that setGroup writes.
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isNeedValue() {
        return needValue;
    }

    public void setNeedValue(boolean needValue) {
        this.needValue = needValue;
    }

    /**
     * Takes over the name, label, description and value of a plain property item.
     */
    public void merge(PropItem item) {
        // Copies only the four PropItem fields; the type, operator, operator list and both flags
        // stay as they were. A null item throws NullPointerException.
        setName(item.getName());
        setLabel(item.getLabel());
        setDescr(item.getDescr());
        setValue(item.getValue());
    }
}
