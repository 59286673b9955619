/*
 * One packet of a file upload, with its bytes, its number, a buffer length, the whole file size
 * and a checksum; all are plain fields, and none is checked against another here.
 */
package org.cyberix.ems.web.common.command;

/**
 * One packet of a file sent to the server in parts.
 */
public class FilePackectFunction extends Function {
    private static final long serialVersionUID = 1L;

    /**
     * The array is stored and returned as given, without a copy.
     */
    private byte[] packet;
    private int packetNumber;
    private int bufLength;
    private long fileSize;
    private long checkSum;

    public byte[] getPacket() {
        return packet;
    }

    public void setPacket(byte[] packet) {
        this.packet = packet;
    }

    public int getPacketNumber() {
        return packetNumber;
    }

    public void setPacketNumber(int packetNumber) {
        this.packetNumber = packetNumber;
    }

    public int getBufLength() {
        return bufLength;
    }

    public void setBufLength(int bufLength) {
        this.bufLength = bufLength;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(long checkSum) {
        this.checkSum = checkSum;
    }

}
