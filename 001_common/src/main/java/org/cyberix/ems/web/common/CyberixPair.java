/*
 * Holds two values of any types and compares pairs by content, so pairs can serve as map keys or
 * set members.
 */
package org.cyberix.ems.web.common;

/**
 * A pair of values.
 */
public class CyberixPair<A, B> implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private A param1;
    private B param2;

    public CyberixPair() {
    }

    public CyberixPair(A param1, B param2) {
        this.param1 = param1;
        this.param2 = param2;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof ignores type arguments, so pairs with equal values are equal whatever their
        // declared types; null gives false.
        if (!(o instanceof CyberixPair)) {
            return false;
        }
        CyberixPair<?, ?> p = (CyberixPair<?, ?>) o;
        return java.util.Objects.equals(param1, p.param1) && java.util.Objects.equals(param2, p.param2);
    }

    @Override
    public int hashCode() {
        // Agrees with equals through Objects.hash. Because the setters change the values, a pair
        // must not be changed while it is a key in a hash map or a member of a hash set.
        return java.util.Objects.hash(param1, param2);
    }

    @Override
    public String toString() {
        return "(" + param1 + ", " + param2 + ")";
    }

    public A getParam1() {
        return param1;
    }

    public void setParam1(A param1) {
        this.param1 = param1;
    }

    public B getParam2() {
        return param2;
    }

    public void setParam2(B param2) {
        this.param2 = param2;
    }

}
