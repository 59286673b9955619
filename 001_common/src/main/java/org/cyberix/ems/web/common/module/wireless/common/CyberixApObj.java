package org.cyberix.ems.web.common.module.wireless.common;

/**
 * Marks the tree objects that are access points of the maker (AP tunnel clients).
 */
public interface CyberixApObj {
}
