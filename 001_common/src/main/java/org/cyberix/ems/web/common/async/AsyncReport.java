/*
 * A timestamped message of a process that ProcessInfo.addMsg appends to its list; toString gives
 * text such as "WARN: low disk".
 */
package org.cyberix.ems.web.common.async;

/**
 * One message of an asynchronous process.
 */
public class AsyncReport implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * INFO unless the constructor or setter changes it.
     */
    private AsyncCons.MsgType msgType = AsyncCons.MsgType.INFO;
    private String msg;
    /**
     * Stamped when the report object is created, not when it is added to a process.
     */
    private java.util.Date date = new java.util.Date();

    public AsyncReport() {
    }

    public AsyncReport(AsyncCons.MsgType msgType, String msg) {
        this.msgType = msgType;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return msgType + ": " + msg;
    }

    public AsyncCons.MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(AsyncCons.MsgType msgType) {
        this.msgType = msgType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
