/*
 * Carries one XPath filter for a data read; it stays null until setXPath is called.
 */
package org.cyberix.ems.web.common.module.netconf.functions;

/**
 * Reads data limited by an XPath filter.
 */
public class XPathNetconfFunction extends GenericNetconfFunction {
    private static final long serialVersionUID = 1L;

    private XPath xPath;

    public XPath getXPath() {
        return xPath;
    }

    public void setXPath(XPath xPath) {
        this.xPath = xPath;
    }
}
