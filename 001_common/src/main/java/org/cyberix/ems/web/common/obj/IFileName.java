/*
 * Lets an object report the name of the file it is bound to.
 */
package org.cyberix.ems.web.common.obj;

/**
 * An object bound to a file.
 */
public interface IFileName {
    String getFileName();

}
