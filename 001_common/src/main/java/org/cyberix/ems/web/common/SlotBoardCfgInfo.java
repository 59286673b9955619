/*
 * Mutable serializable bean for one slot: the slot number, two board-type values of a type T
 * chosen by the caller, and the board version, serial number and link status as plain strings. The
 * setters store values as given and do no checks. So every field except the int slot may be null,
 * and slot is 0 until it is set.
 */
package org.cyberix.ems.web.common;

/**
 * Configuration and state of a board in a chassis slot.
 */
public class SlotBoardCfgInfo<T> implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int slot;
    /**
     * Both type fields share T, so callers can compare them directly. Nothing in this class keeps
     * them in step.
     */
    private T boardType;
    private T realBoardType;
    private String realBoardVersion;
    private String serialNumber;
    private String linkStatus;

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public T getBoardType() {
        return boardType;
    }

    public void setBoardType(T boardType) {
        this.boardType = boardType;
    }

    public T getRealBoardType() {
        return realBoardType;
    }

    public void setRealBoardType(T realBoardType) {
        this.realBoardType = realBoardType;
    }

    public String getRealBoardVersion() {
        return realBoardVersion;
    }

    public void setRealBoardVersion(String realBoardVersion) {
        this.realBoardVersion = realBoardVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getLinkStatus() {
        return linkStatus;
    }

    public void setLinkStatus(String linkStatus) {
        this.linkStatus = linkStatus;
    }

}
