/*
 * JSON keys for MAC-list bodies, used by their exact constant names, so renaming a constant
 * changes the wire format.
 */
package org.cyberix.ems.web.server.module.wireless.common.wids.rest.serializers.macWidsList;

public enum MacListJsonSchema {
    Name,
    BlackList,
    WhiteList,
    Total,
    List;
}
