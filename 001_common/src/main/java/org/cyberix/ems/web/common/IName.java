/*
 * Extended by INameNumber; IWidthField declares a getName with the same signature.
 */
package org.cyberix.ems.web.common;

/**
 * An item with a name.
 */
public interface IName {
    String getName();

}
