/*
 * Describes one pending write for a tree object: the object's pid, the kind of write and the
 * property items it carries, plus a cause string that only toString shows. Identity rests on objId
 * and type alone, so equals, hashCode and compareTo all ignore cause and props, and the natural
 * order sorts by objId and then by type.
 */
package org.cyberix.ems.web.server.db.access;

import java.io.Serializable;
import java.util.Arrays;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.tools.CommonTools;

public class AccessObjStoreCmd implements Serializable, Comparable<AccessObjStoreCmd> {
    private AccessObjectType type;
    //pid обьекта на дереве
    private int objId;

    private String cause;

    private PropItem[] props;

    /**
     * The props array is kept as passed, and getProps returns that same array. The storage helpers
     * read items by index, so the number and order of items must fit the type.
     */
    public AccessObjStoreCmd(int objId, AccessObjectType type, String cause, PropItem... props) {
        this.objId = objId;
        this.type = type;
        this.cause = cause;
        this.props = props;
    }

    public AccessObjectType getType() {
        return type;
    }

    public int getObjId() {
        return objId;
    }

    public String getCause() {
        return cause;
    }

    public PropItem[] getProps() {
        return props;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AccessObjStoreCmd{");
        sb.append("objId=").append(objId);
        sb.append(", type=").append(type);
        sb.append(", cause=").append(cause);
        sb.append(", props=").append(Arrays.toString(props));
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccessObjStoreCmd that = (AccessObjStoreCmd) o;

        if (objId != that.objId) return false;
        return type == that.type;

    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + objId;
        return result;
    }

    @Override
    public int compareTo(AccessObjStoreCmd cmd) {
        // A null argument sorts before this command.
        if (cmd == null) {
            return 1;
        }

        int ret;
        if ((ret = CommonTools.compareToWithNull(objId, cmd.objId)) != 0) {
            return ret;
        }

        if ((ret = CommonTools.compareToWithNull(type, cmd.type)) != 0) {
            return ret;
        }

        return 0;
    }
}
