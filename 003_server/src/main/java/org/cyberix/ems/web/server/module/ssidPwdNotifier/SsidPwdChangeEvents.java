/*
 * Collects the latest password change event for each object under one SSID, plus a flag recording
 * whether the SSID has been notified. Because events are equal by object id, the set holds at most
 * one event per object, and addEventInfo keeps the newest.
 */
package org.cyberix.ems.web.server.module.ssidPwdNotifier;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class SsidPwdChangeEvents {

    private boolean notified = false;
    private Set<ChangePwdEvent> changePwdEvents = new HashSet<>();


    /**
     * HashSet.add keeps the old element when an equal one is present, so the old one is removed
     * and the new one added. For example, a success for object 7 then replaces an earlier failure.
     */
    public void addEventInfo(ChangePwdEvent eventStatus) {
        if (!changePwdEvents.add(eventStatus)) {
            changePwdEvents.remove(eventStatus);
            changePwdEvents.add(eventStatus);
        }
    }

    /**
     * Returns a new set on each call; changing it does not touch the stored events.
     */
    public Set<ChangePwdEvent> getFailedEvents() {
        return changePwdEvents.stream().filter(e -> !e.isSuccessChange()).collect(Collectors.toCollection(HashSet::new));
    }

    public Set<ChangePwdEvent> getSuccessEvents() {
        return changePwdEvents.stream().filter(ChangePwdEvent::isSuccessChange).collect(Collectors.toCollection(HashSet::new));
    }


    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    /**
     * Returns the live set, so changes through it affect this object.
     */
    public Set<ChangePwdEvent> getChangePwdEvents() {
        return changePwdEvents;
    }

    @Override
    public String toString() {
        return "SsidPwdChangeEvents{" +
                "notified=" + notified +
                ", changePwdEvents=" + changePwdEvents +
                '}';
    }
}
