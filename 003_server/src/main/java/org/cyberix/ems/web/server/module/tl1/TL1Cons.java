/*
 * Holds TL1 syntax characters for command ends, quotes and field separators, plus the RADIUS and
 * WIRELESS object type names.
 */
package org.cyberix.ems.web.server.module.tl1;

import org.cyberix.ems.web.common.FullNameObj;

public interface TL1Cons {

    char COMMAND_END = ';';
    char SINGLE_QUOTES = '\'';
    char DOUBLE_QUOTES = '"';
    char COMMAND_SEPARATOR = ':';

    final FullNameObj RADIUS_TYPE = new FullNameObj("RADIUS");
    final FullNameObj WIRELESS_TYPE = new FullNameObj("WIRELESS");
}
