/*
 * Holds the body of an ACSD message and converts it to and from bytes in one of two fixed layouts.
 * The layout is chosen on every call by AcsServerTools.getAcsPayloadVersion(): the string "1.5"
 * selects the 640-byte form, any other value the 708-byte form that adds owner and operator.
 * getByteBuffer builds a request body; fillPacketData parses a reply body and keeps a copy of the
 * raw bytes for getOriginalBytes.
 */
package org.cyberix.ems.web.server.module.acs.acsclient;

import java.nio.ByteBuffer;

import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.tools.ByteSwapper;

/**
 * C++:
    #ifdef PLATFORM_i86
    #include "acsd_arch_i86.h"
    #endif

    typedef struct
    {
        char url[URL_LEN];
        byte opcode;
        byte acs;
        maep_int1 size;
        uint   object_id;
        char   reserv[MAEP_PACKET_PAYLOAD_LEN - URL_LEN - 10];  //+char*2, +int*4, +short*2
        char mf[64];     //taken from mngt session
        char prod[64];   //taken from mngt session
    } __attribute__((__packed__)) packet_payload_t;

 Добавился массив operator и int owner (версия 1.6.1)

    typedef struct
        {
            char url[URL_LEN];
            byte opcode;
            byte acs;
            maep_int1 size;
            uint object_id;
            uint owner_id;
            char operator_id[OPERATOR_LEN];
            char   reserv[MAEP_PACKET_PAYLOAD_LEN - URL_LEN - 14 - OPERATOR_LEN];
            char mf[64];     //taken from mngt session
            char prod[64];   //taken from mngt session
        } __attribute__((__packed__)) packet_payload_t;
 */
public class PacketPayload {

    public String   URL = "";
    public byte     char_param1;    // для команды FW
    public byte     char_param2;    // для команды PERFORM
    public int      int_param1;
    public int      int_param2;
    public int      host_id;        // host_object_id в АСД
    public String   reserv = "";    // будет заполненяться 00h
    public String   user = "";      // не более 64 chars
    public String   password = "";  // не более 64 chars
    public String   operator = "";  // начиная с версии 1.6 (ACS и ACSD)
    public int      owner = 0;      // начиная с версии 1.6 (ACS и ACSD)
    /**
     * Copy of the bytes last parsed by fillPacketData; null until a parse succeeds.
     */
    private ByteBuffer original = null;

    public PacketPayload() {
    }
    
    public ByteBuffer getByteBuffer() {
        // The version is looked up on each call, so the layout written and the layout read match
        // only while the configured version does not change between send and receive.
        if (AcsServerTools.getAcsPayloadVersion().equals("1.5")){
            return getByteBuffer_15();
        }else{
            return getByteBuffer_161();
        }
    }
    private ByteBuffer getByteBuffer_15() {
        // 256 for the URL, 2 single bytes, three 4-byte ints, 242 reserved, 64 user and 64
        // password give 640 bytes, matching SocketCons.PACKET_PAYLOAD_LEN.
        ByteBuffer b = ByteBuffer.allocate(640);

        b.put(Convert.toBytes(URL, 256));
        b.put(char_param1);
        b.put(char_param2);
        b.put(Convert.toBytes(int_param1));
        b.put(Convert.toBytes(int_param2));
        b.put(Convert.toBytes(host_id));
        b.put(Convert.toBytes(reserv, 242));
        b.put(Convert.toBytes(user, 64));
        b.put(Convert.toBytes(password, 64));

        b.rewind();
        return b;
    }
    private ByteBuffer getByteBuffer_161() {
        // Same order as the 1.5 form with owner (4 bytes) and operator (64 bytes) inserted after
        // host_id: 640 + 4 + 64 = 708, matching PACKET_PAYLOAD_LEN_161.
        ByteBuffer b = ByteBuffer.allocate(708);

        b.put(Convert.toBytes(URL, 256));
        b.put(char_param1);
        b.put(char_param2);
        b.put(Convert.toBytes(int_param1));
        b.put(Convert.toBytes(int_param2));
        b.put(Convert.toBytes(host_id));
        b.put(Convert.toBytes(owner));
        b.put(Convert.toBytes(operator,64));
        b.put(Convert.toBytes(reserv, 242));
        b.put(Convert.toBytes(user, 64));
        b.put(Convert.toBytes(password, 64));

        b.rewind();
        return b;
    }

    public boolean fillPacketData(byte[] vals){
        if (AcsServerTools.getAcsPayloadVersion().equals("1.5")){
            return fillPacketData_15(vals);
        }else{
            return fillPacketData_161(vals);
        }
    }
    private boolean fillPacketData_15(byte[] vals){
        // A shorter array fails without touching any field; a longer one is accepted and only its
        // first 640 bytes are read.
        if(vals.length < SocketCons.PACKET_PAYLOAD_LEN ){
            return false;
        }else{
            // The raw bytes are saved before parsing, so getOriginalBytes returns exactly what
            // arrived rather than a re-encoding of the trimmed fields.
            original = ByteBuffer.allocate(SocketCons.PACKET_PAYLOAD_LEN );
            original.put(vals,0, SocketCons.PACKET_PAYLOAD_LEN);
            original.rewind();

            ByteBuffer b = ByteBuffer.allocate(SocketCons.PACKET_PAYLOAD_LEN );
            b.put(vals,0, SocketCons.PACKET_PAYLOAD_LEN);
            b.rewind();

            // These sizes match the widths getByteBuffer_15 writes, so each field is read from the
            // same offset it was written to.
            byte[] _url = new byte[256];
            byte[] _reserv = new byte[242];
            byte[] _user = new byte[64];
            byte[] _password = new byte[64];

            b.get(_url,0,_url.length);
            // trim removes every character up to U+0020 from both ends, NUL included, so padding
            // around a fixed-width field disappears along with any leading or trailing spaces of
            // the value itself.
            this.URL = Convert.bytes2string(_url).trim();
            this.char_param1 = b.get();
            this.char_param2 = b.get();
            // As in the header, each int is read big-endian and then passed through
            // ByteSwapper.swap.
            this.int_param1 = ByteSwapper.swap(b.getInt());
            this.int_param2 = ByteSwapper.swap(b.getInt());
            this.host_id = ByteSwapper.swap(b.getInt());
            b.get(_reserv,0,_reserv.length);
            this.reserv = Convert.bytes2string(_reserv).trim();
            b.get(_user,0,_user.length);
            this.user = Convert.bytes2string(_user).trim();
            b.get(_password,0,_password.length);
            this.password = Convert.bytes2string(_password).trim();
            return true;
        }
    }
    private boolean fillPacketData_161(byte[] vals){
        // Same rules as the 1.5 parser but against 708 bytes; an array of 640 bytes fails here and
        // leaves every field unchanged.
        if(vals.length < SocketCons.PACKET_PAYLOAD_LEN_161){
            return false;
        }else{
            original = ByteBuffer.allocate(SocketCons.PACKET_PAYLOAD_LEN_161 );
            original.put(vals,0, SocketCons.PACKET_PAYLOAD_LEN_161);
            original.rewind();

            ByteBuffer b = ByteBuffer.allocate(SocketCons.PACKET_PAYLOAD_LEN_161 );
            b.put(vals,0, SocketCons.PACKET_PAYLOAD_LEN_161);
            b.rewind();

            byte[] _url = new byte[256];
            byte[] _operator = new byte[64];
            byte[] _reserv = new byte[242];
            byte[] _user = new byte[64];
            byte[] _password = new byte[64];

            b.get(_url,0,_url.length);
            this.URL = Convert.bytes2string(_url).trim();
            this.char_param1 = b.get();
            this.char_param2 = b.get();
            this.int_param1 = ByteSwapper.swap(b.getInt());
            this.int_param2 = ByteSwapper.swap(b.getInt());
            this.host_id = ByteSwapper.swap(b.getInt());
            // owner and operator sit between host_id and reserv, so every later field starts 68
            // bytes further in than in the 1.5 form.
            this.owner = ByteSwapper.swap(b.getInt());
            b.get(_operator,0,_operator.length);
            this.operator = Convert.bytes2string(_operator).trim();
            b.get(_reserv,0,_reserv.length);
            this.reserv = Convert.bytes2string(_reserv).trim();
            b.get(_user,0,_user.length);
            this.user = Convert.bytes2string(_user).trim();
            b.get(_password,0,_password.length);
            this.password = Convert.bytes2string(_password).trim();
            return true;
        }
    }

    @Override
    public String toString() {

        // Lists every field, including owner and operator, whichever layout is active; strings are
        // quoted so empty values stay visible.
        StringBuilder res = new StringBuilder(256);

        res.append("Packet payload:\n");
        res.append("URL='");
        res.append(URL);
        res.append("'\nchar1=");
        res.append(char_param1);
        res.append("\nchar2=");
        res.append(char_param2);
        res.append("\nint1=");
        res.append(int_param1);
        res.append("\nint2=");
        res.append(int_param2);
        res.append("\nhost_id='");
        res.append(host_id);
        res.append("'\nowner='");
        res.append(owner);
        res.append("'\noperator='");
        res.append(operator);
        res.append("'\nreserv='");
        res.append(reserv);
        res.append("'\nuser='");
        res.append(user);
        res.append("'\npassword='");
        res.append(password);
        res.append("'\n");
        
        return res.toString();
    }

    public byte[] getOriginalBytes(){
        // Returns an empty array rather than null until fillPacketData has succeeded; otherwise it
        // returns the stored copy's backing array, so changes to it alter what later calls return.
        return (original != null) ? original.array():new byte[0];
    }
}
