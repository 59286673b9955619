/*
 * Stores a move flag and the id of the new parent node; the flag is false and the id 0 until set,
 * and nothing here checks them together.
 */
package org.cyberix.ems.web.common.command;

/**
 * Moves a tree object to another node.
 */
public class ModifyTreeFunction extends Function {
    private static final long serialVersionUID = 1L;

    private boolean move;
    private int newParentId;

    public boolean isMove() {
        return move;
    }

    public void setMove(boolean move) {
        this.move = move;
    }

    public int getNewParentId() {
        return newParentId;
    }

    public void setNewParentId(int newParentId) {
        this.newParentId = newParentId;
    }

}
