/*
 * Wraps an XPath expression string as an immutable Serializable value, so that
 * XPathNetconfFunction can carry it.
 */
package org.cyberix.ems.web.common.module.netconf.functions;

import java.io.Serializable;

/**
 * An XPath expression used as a NETCONF filter.
 */
public class XPath implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String value;

    public XPath(String value) {
        this.value = value;
    }

    /** The expression text. */
    public String value() {
        return value;
    }

    @Override
    public String toString() {
        // Returns the bare expression, so string concatenation yields the XPath text itself.
        return value;
    }
}
