/*
 * Gives access to an object's parameters as a name-to-PropItem map.
 */
package org.cyberix.ems.web.common.obj;

/**
 * An object that carries parameters by name.
 */
public interface IContainer {
    java.util.Map<String, org.cyberix.ems.web.common.PropItem> getContainer();

}
