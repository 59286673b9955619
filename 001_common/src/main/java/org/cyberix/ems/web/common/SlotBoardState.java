/*
 * Four fixed states a slot's board can report; the constants carry no data.
 */
package org.cyberix.ems.web.common;

/**
 * States of a board in a slot.
 */
public enum SlotBoardState {
    Operational,
    Lost,
    Empty,
    Unknown;
}
