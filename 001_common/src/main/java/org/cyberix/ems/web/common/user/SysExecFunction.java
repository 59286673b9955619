/*
 * Holds one command string in a Function; it is stored and returned as given, with no checks.
 */
package org.cyberix.ems.web.common.user;

/**
 * A shell command to run on the server.
 */
public class SysExecFunction extends org.cyberix.ems.web.common.command.Function {
    private static final long serialVersionUID = 1L;

    private String cmd;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

}
