/*
 * Two debug settings read together, an enable flag and a node count, which stay false and 0 until
 * set.
 */
package org.cyberix.ems.web.common.obj;

/**
 * Debug settings of the tree load: extra test nodes added to a user tree.
 */
public class DebugTreeLoadObj implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private boolean enable;
    /**
     * No range check is applied here.
     */
    private int sizeNode;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getSizeNode() {
        return sizeNode;
    }

    public void setSizeNode(int sizeNode) {
        this.sizeNode = sizeNode;
    }

}
