// Stand-in for the JNC NETCONF client library (com.tailf.jnc), which no registry serves.
package com.tailf.jnc;

/**
 * An element of YANG modelled data, i.e. one that belongs to a namespace.
 */
public class YangElement extends Element {
    private static final long serialVersionUID = 1L;

    public YangElement(String namespace, String name) {
        super(namespace, name);
    }

    YangElement(String namespace, String prefix, String name) {
        super(namespace, prefix, name);
    }
}
