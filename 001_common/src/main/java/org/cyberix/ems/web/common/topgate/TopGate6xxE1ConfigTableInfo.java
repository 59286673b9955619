/*
 * Serializable bean for one row of E1 channel settings: every setting is a private field with a
 * plain getter and setter, and no method validates, converts or cross-checks values. Switch-like
 * settings are typed OnOffEnum, two are BitMaskContainer, and the send type and sync source use
 * their own enums, while the channel index and receive speed stay as raw ints. Object fields stay
 * null and int fields stay 0 until set.
 */
package org.cyberix.ems.web.common.topgate;

import java.io.Serializable;
import org.cyberix.ems.web.common.snmp.OnOffEnum;

/**
 * E1 channel configuration of a TopGate 6xx gateway (one row).
 */
public class TopGate6xxE1ConfigTableInfo implements Serializable {
    /**
     * Kept explicit so that serialized rows stay readable across recompiles as long as the fields
     * remain compatible; a change to the field layout that breaks compatibility calls for a new
     * value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * CRC4 and the no-log-events setting are both held as BitMaskContainer rather than a flag; the
     * setters store the reference passed in without copying it, so later changes to that object
     * show up in this row.
     */
    private BitMaskContainer e1CRC4;
    /**
     * Row key; nothing here ties it to a range, so 0 is both the default and a storable value.
     */
    private int e1ChIndex;
    private OnOffEnum e1ChLinkEnable;
    private OnOffEnum e1LocalLoopback;
    private OnOffEnum e1LongLine;
    private BitMaskContainer e1NoLogEvents;
    private OnOffEnum e1PRBSCheck;
    private OnOffEnum e1RecvUnframed;
    /**
     * Raw int with no unit conversion; whatever the caller sets is returned unchanged.
     */
    private int e1RxSpeed;
    private E1SendTypeEnum e1SendType;
    private E1SyncSourceEnum e1SyncSource;

    public BitMaskContainer getE1CRC4() {
        return e1CRC4;
    }

    public void setE1CRC4(BitMaskContainer e1CRC4) {
        this.e1CRC4 = e1CRC4;
    }

    public int getE1ChIndex() {
        return e1ChIndex;
    }

    public void setE1ChIndex(int e1ChIndex) {
        this.e1ChIndex = e1ChIndex;
    }

    public OnOffEnum getE1ChLinkEnable() {
        return e1ChLinkEnable;
    }

    public void setE1ChLinkEnable(OnOffEnum e1ChLinkEnable) {
        this.e1ChLinkEnable = e1ChLinkEnable;
    }

    public OnOffEnum getE1LocalLoopback() {
        return e1LocalLoopback;
    }

    public void setE1LocalLoopback(OnOffEnum e1LocalLoopback) {
        this.e1LocalLoopback = e1LocalLoopback;
    }

    public OnOffEnum getE1LongLine() {
        return e1LongLine;
    }

    public void setE1LongLine(OnOffEnum e1LongLine) {
        this.e1LongLine = e1LongLine;
    }

    public BitMaskContainer getE1NoLogEvents() {
        return e1NoLogEvents;
    }

    public void setE1NoLogEvents(BitMaskContainer e1NoLogEvents) {
        this.e1NoLogEvents = e1NoLogEvents;
    }

    public OnOffEnum getE1PRBSCheck() {
        return e1PRBSCheck;
    }

    public void setE1PRBSCheck(OnOffEnum e1PRBSCheck) {
        this.e1PRBSCheck = e1PRBSCheck;
    }

    public OnOffEnum getE1RecvUnframed() {
        return e1RecvUnframed;
    }

    public void setE1RecvUnframed(OnOffEnum e1RecvUnframed) {
        this.e1RecvUnframed = e1RecvUnframed;
    }

    public int getE1RxSpeed() {
        return e1RxSpeed;
    }

    public void setE1RxSpeed(int e1RxSpeed) {
        this.e1RxSpeed = e1RxSpeed;
    }

    public E1SendTypeEnum getE1SendType() {
        return e1SendType;
    }

    public void setE1SendType(E1SendTypeEnum e1SendType) {
        this.e1SendType = e1SendType;
    }

    public E1SyncSourceEnum getE1SyncSource() {
        return e1SyncSource;
    }

    public void setE1SyncSource(E1SyncSourceEnum e1SyncSource) {
        this.e1SyncSource = e1SyncSource;
    }
}
