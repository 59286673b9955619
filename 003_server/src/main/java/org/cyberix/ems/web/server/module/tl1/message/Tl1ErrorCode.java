/*
 * Holds the TL1 error codes of DENY responses: the constant name is the code, and the name field
 * is its text, e.g. IDNV gives "Input, Data Not Valid".
 */
package org.cyberix.ems.web.server.module.tl1.message;

/**
 * TL1 error codes written in a DENY response: the code itself ({@link #toString()}) and its
 * readable text ({@link #getName()}).
 */
public enum Tl1ErrorCode {
    /** Generic error. */
    ERR("Error"),
    /** Input, data not valid. */
    IDNV("Input, Data Not Valid"),
    /** Input, invalid command. */
    IICM("Input, Invalid Command"),
    /** Privilege, login not active. */
    PLNA("Privilege, Login Not Active");

    private final String name;

    Tl1ErrorCode(String name) {
        this.name = name;
    }

    /**
     * @return readable text of the error code
     */
    public String getName() {
        return name;
    }
}
