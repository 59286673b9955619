/*
 * Mutable bean for one queued command. A new instance already holds state ACSCMD_NEW, type
 * ACSCMD_IMMEDIATE and owner gui, so only the fields that differ need setting. Flags stay a raw
 * int of CommandFlags numbers, while state, type and owner are held as enums.
 */
package org.cyberix.ems.web.common.module.acs.info.command;

import java.io.Serializable;
import java.util.Date;

import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;

/**
 * A command in the ACS command queue: the CPE (host id, serial), the method string, flags, packet
 * id of a group send, state, owner, time added, timeout (seconds) and result text.
 */
public class CommandInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private int hostId;
    private String cpeSerial;
    private String command;
    private String method;
    /**
     * Holds CommandFlags numbers combined in one int; for example RECONFIGURE with FORCED_UPGRADE
     * gives 1|4 = 5. CommandFlags.getByNumber resolves only single values, so test bits on a
     * combined value.
     */
    private int flags;
    /**
     * Stays 0 unless set.
     */
    private int pktId;
    /**
     * These three defaults hold until a setter runs; the setters accept null and store it as
     * given.
     */
    private CommandState state = CommandState.ACSCMD_NEW;
    private CommandType type = CommandType.ACSCMD_IMMEDIATE;
    private CpeEditorType owner = CpeEditorType.gui;
    private String user;
    /**
     * Null until set; nothing here stamps the current time.
     */
    private Date timeAdded;
    /**
     * Whole seconds as an int, 0 until set.
     */
    private int timeout;
    /**
     * Null until a result is stored.
     */
    private String result;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getHostId() {
        return hostId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public String getCpeSerial() {
        return cpeSerial;
    }

    public void setCpeSerial(String cpeSerial) {
        this.cpeSerial = cpeSerial;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getPktId() {
        return pktId;
    }

    public void setPktId(int pktId) {
        this.pktId = pktId;
    }

    public CommandState getState() {
        return state;
    }

    public void setState(CommandState state) {
        this.state = state;
    }

    public CommandType getType() {
        return type;
    }

    public void setType(CommandType type) {
        this.type = type;
    }

    public CpeEditorType getOwner() {
        return owner;
    }

    public void setOwner(CpeEditorType owner) {
        this.owner = owner;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Date getTimeAdded() {
        return timeAdded;
    }

    public void setTimeAdded(Date timeAdded) {
        this.timeAdded = timeAdded;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
