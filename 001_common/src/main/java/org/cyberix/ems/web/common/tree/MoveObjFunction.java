/*
 * Carries the move command's object ids as a Function. The collection is stored and returned by
 * reference, so later changes by the caller show up here; it is null until set.
 */
package org.cyberix.ems.web.common.tree;

import java.util.Collection;
import org.cyberix.ems.web.common.command.Function;

/**
 * Function of the move command: the new parent and the objects to move.
 */
public class MoveObjFunction extends Function {
    private static final long serialVersionUID = 1L;

    private Collection<Integer> objList;

    public Collection<Integer> getObjList() {
        return objList;
    }

    public void setObjList(Collection<Integer> objList) {
        this.objList = objList;
    }
}
