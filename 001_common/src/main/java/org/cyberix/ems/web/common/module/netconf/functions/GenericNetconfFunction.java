/*
 * Base of the NETCONF functions. It adds to Function only the unchecked cast that its subclasses
 * use in their getters.
 */
package org.cyberix.ems.web.common.module.netconf.functions;

import java.io.Serializable;
import org.cyberix.ems.web.common.command.Function;

/**
 * Base of the NETCONF requests on one device (the object id of the function). The NETCONF data are objects of the NETCONF library, which this JDK-only module does not see; subclasses keep them as Serializable and hand them back in the caller's type.
 */
public class GenericNetconfFunction extends Function {
    private static final long serialVersionUID = 1L;

    /** Returns a stored value as the type that the caller expects. */
    @SuppressWarnings("unchecked")
    protected static <T> T cast(Serializable value) {
        return (T) value;
    }
}
