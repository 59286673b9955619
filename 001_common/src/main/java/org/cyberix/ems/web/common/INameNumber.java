package org.cyberix.ems.web.common;

/**
 * An item with a name and a number.
 */
public interface INameNumber extends IName, INumber {
}
