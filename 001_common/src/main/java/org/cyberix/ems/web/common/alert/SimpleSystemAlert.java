package org.cyberix.ems.web.common.alert;

/**
 * System alert raised from a device trap; its alarm flag tells failure (1) from success (0).
 */
public class SimpleSystemAlert extends SnmpAlert {
    private static final long serialVersionUID = 1L;

    public SimpleSystemAlert() {
    }

    public SimpleSystemAlert(String message) {
        super(message);
    }
}
