/*
 * Groups a list name with white and black MAC string collections and two size counts. The
 * collections start as empty ArrayLists, so the getters return an empty list rather than null
 * unless a setter is given null. The setters store the caller's collection itself, so later edits
 * to it show through here. The two sizes are separate ints set by callers and are never derived
 * from the collections.
 */
package org.cyberix.ems.web.common.module.wireless.common.defense.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A named WIDS MAC list: white and black MAC lists and their sizes.
 */
public class WidsMacList implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private Collection<String> whiteMacList = new ArrayList<>();
    private Collection<String> blackMacList = new ArrayList<>();
    private int whiteListSize;
    private int blackListSize;

    public String getName() {
        return name;
    }

    public void setListName(String name) {
        this.name = name;
    }

    public Collection<String> getWhiteMacList() {
        return whiteMacList;
    }

    public void setWhiteMacList(Collection<String> whiteMacList) {
        this.whiteMacList = whiteMacList;
    }

    public Collection<String> getBlackMacList() {
        return blackMacList;
    }

    public void setBlackMacList(Collection<String> blackMacList) {
        this.blackMacList = blackMacList;
    }

    public int getWhiteListSize() {
        return whiteListSize;
    }

    public void setWhiteListSize(int whiteListSize) {
        this.whiteListSize = whiteListSize;
    }

    public int getBlackListSize() {
        return blackListSize;
    }

    public void setBlackListSize(int blackListSize) {
        this.blackListSize = blackListSize;
    }
}
