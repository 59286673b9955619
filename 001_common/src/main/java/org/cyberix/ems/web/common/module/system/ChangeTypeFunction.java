/*
 * Carries a request to give a tree object a new type. newType is fixed when the object is built.
 * oldValue starts as null and stays null until setOldValue fills it, so toString shows
 * oldValue=null before then.
 */
package org.cyberix.ems.web.common.module.system;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.command.Function;

/**
 * Asks to change the type of a tree object (setTreeObj) to newType; setOldValue keeps the previous type.
 */
public class ChangeTypeFunction extends Function {
    private static final long serialVersionUID = 1L;

    private FullNameObj newType;
    private FullNameObj oldValue;

    /**
     * newType has no setter, so asking for a different target type needs a new instance.
     */
    public ChangeTypeFunction(FullNameObj newType) {
        this.newType = newType;
    }

    /** The type before the change. */
    public FullNameObj getOldValue() {
        return oldValue;
    }

    public void setOldValue(FullNameObj oldValue) {
        this.oldValue = oldValue;
    }

    public FullNameObj getNewType() {
        return newType;
    }

    @Override
    public String toString() {
        return "ChangeTypeFunction{"
                + "newType=" + newType + ", oldValue=" + oldValue + "}";
    }
}
