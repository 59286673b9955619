/*
 * One int getter; INameNumber combines it with IName for named, numbered items.
 */
package org.cyberix.ems.web.common;

/**
 * An item with a number.
 */
public interface INumber {
    int getNumber();

}
