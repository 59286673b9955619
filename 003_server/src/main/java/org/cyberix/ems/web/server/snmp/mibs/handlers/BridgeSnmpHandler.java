/*
 * Reads and writes VLAN rows in the bridge MIB of a device over SNMP from one shared instance.
 * Each method builds a PDU keyed by a column OID with the VLAN number appended, sends it through
 * getEngine().sendSnmpRequest, and passes the reply to checkSnmpResponse before using it. The read
 * methods strip the VLAN suffix from each returned OID, look up a key name for the column, and
 * decode the egress and untagged bitmaps into a Tagged, Untagged or NotMember status for each
 * port. The create, rename and delete methods send a single SET each.
 */
package org.cyberix.ems.web.server.snmp.mibs.handlers;

import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.VlanTagStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.mes.MesPort;
import org.cyberix.ems.web.common.module.mes3000L.handler.IMesHandler;
import org.cyberix.ems.web.common.module.mes3000L.handler.MesHandler;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.CyberixBitSet;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.SnmpOids;
import org.cyberix.ems.web.server.snmp.VlanTools;
import org.cyberix.ems.web.server.snmp.mibs.oids.BridgeOids;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

public class BridgeSnmpHandler extends SnmpHandler {

    // SINGLETON
    private static final BridgeSnmpHandler ourInstance = new BridgeSnmpHandler();

    private BridgeSnmpHandler() {
    }

    public static BridgeSnmpHandler getInstance() {
        return ourInstance;
    }
    // END SINGLETON


    public static TreeMap<String, OID> VLAN5312 = new TreeMap<String, OID>();

    static {
        VLAN5312.put("Name", BridgeOids.Base.Vlan.Static.NAME);
        VLAN5312.put("EgressPorts", BridgeOids.Base.Vlan.Current.EGRESS_PORTS);
        VLAN5312.put("UntaggedPorts", BridgeOids.Base.Vlan.Current.UNTAGGED_PORTS);
    }


    /**
     * Creates a VLAN row with one SET that carries an empty name together with row status
     * createAndGo. No port bitmaps are sent, unlike setAddVlanMarvell.
     */
    public void setAddVlan(SnmpParams snmpParams, int vlanNumber, Logger logger) throws CyberixException {
        logger.debug("Start");

        PDU pdu = new PDU();
        pdu.setType(PDU.SET);

        pdu.add(new VariableBinding(
            new OID(BridgeOids.Base.Vlan.Static.NAME).append(vlanNumber), new OctetString("")
        ));
        // row status 4 = createAndGo
        pdu.add(new VariableBinding(
            new OID(BridgeOids.Base.Vlan.Static.ROW_STATUS).append(vlanNumber), new Integer32(4)
        ));

        logger.debug(pdu.toString());

        // The reply goes straight to checkSnmpResponse; nothing else is read from it, so the
        // method has no result of its own.
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);

        checkSnmpResponse(sret);

        logger.debug("Finish");
    }


    @Override
    public String getMacAddr(SnmpParams snmpParams, Logger logger, EmsSessionType session) throws
                                                                                          CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);

        // The bridge address is a scalar, so its single instance is addressed with the suffix .0.
        pdu.add(new VariableBinding(new OID(BridgeOids.Base.BRIDGE_ADDRESS).append(0)));

        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu, session);

        checkSnmpResponse(sret);

        PDU respPdu = sret.getPdu();
        // Only one binding was requested, so index 0 is the address. Upper-casing makes hex
        // letters uniform, so "ab" becomes "AB".
        return respPdu.get(0).getVariable().toString().toUpperCase();
    }


    /**
     * Builds the VLAN edit view for the given ports. It returns the name, a header item and one
     * item per port keyed by port name. It throws if either bitmap is missing from the reply.
     */
    public Map<String, PropItem> requestVlanConfig(
            SnmpParams snmpParams, int vlanNumber,
            Map<Integer, MesPort> portsList
    ) throws CyberixException {
        LogWriter.snmp.debug("Start");

        // 1. create result map object.
        Map<String, PropItem> result = new TreeMap<String, PropItem>();


        CyberixBitSet egressPorts = null;
        CyberixBitSet untaggedPorts = null;

        // Create PDU
        // Send PDU to given SnmpParams
        // Receive PDU and format with custom variable properties
        // Return result object
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(new OID(BridgeOids.Base.Vlan.Static.NAME).append(vlanNumber)));
        pdu.add(new VariableBinding(new OID(BridgeOids.Base.Vlan.Current.EGRESS_PORTS).append(vlanNumber)));
        pdu.add(new VariableBinding(new OID(BridgeOids.Base.Vlan.Current.UNTAGGED_PORTS).append(vlanNumber)));

        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);

        checkSnmpResponse(sret);

        PDU respPdu = sret.getPdu();

        for (VariableBinding vb : respPdu.getVariableBindings()) {

            if (vb.getVariable().isException()) {
                LogWriter.snmp.debug("Exception while get OID "+vb.getOid());

                continue;
            }
            LogWriter.snmp.debug("Not error");


            OID buffer = new OID(vb.getOid());
            // Dropping the last sub-identifier removes the VLAN number. A reply OID of NAME.10
            // becomes NAME, which can then match a value in VLAN5312.
            buffer.trim(1); //trim instance id

            String mapKey = SnmpOids.findName(VLAN5312, buffer);

            // Comparing against the constant means a null key is tolerated; an unmatched binding
            // is simply ignored.
            if ("Name".equals(mapKey)) {
                result.put(
                        "Name",
                        VlanTools.createVlanNamePropItem(vb.getVariable().toString(), true)
                );

                // The header is added only when the name binding arrived without an SNMP
                // exception.
                result.put("header", VlanTools.createHeaderPropItem(portsList));

            } else if ("EgressPorts".equals(mapKey)) {
                try {
                    // A variable that is not an OctetString fails the cast. The failure is logged
                    // and the bitmap stays null, which leads to the exception below.
                    egressPorts = new CyberixBitSet(((OctetString) vb.getVariable()).toByteArray());
                } catch (Exception e) {
                    LogWriter.snmp.error("When egressPorts : ", e);
                }
            } else if ("UntaggedPorts".equals(mapKey)) {
                try {
                    untaggedPorts = new CyberixBitSet(((OctetString) vb.getVariable()).toByteArray());
                } catch (Exception e) {
                    LogWriter.snmp.error("When untaggedPorts : ", e);
                }
            }
        }

        // The name is optional, but both bitmaps are required to work out any port status.
        if ((egressPorts == null) || (untaggedPorts == null))
            throw new CyberixException("Received uncomplete information. Aborting.");


        // Set ports data
        for (int i = 1; i < portsList.size() + 1; i++) {
            // Port numbers are expected to be the keys 1 through portsList.size(). Bit positions
            // are zero-based, so a port with index 1 is read from bit 0.
            MesPort mesPort = portsList.get(i);

            // Untagged status counts only when the egress bit is also set. Egress set with
            // untagged clear gives Tagged, and egress clear gives NotMember whatever the untagged
            // bit holds.
            VlanTagStatus tagStatus = VlanTagStatus.NotMember;
            if (egressPorts.get(mesPort.getIndex() - 1)) {
                if (untaggedPorts.get(mesPort.getIndex() - 1)) tagStatus = VlanTagStatus.Untagged;
                else tagStatus = VlanTagStatus.Tagged;
            }

            PropItem propItem = VlanTools.createVlanPropItem(mesPort.getName(), tagStatus, mesPort.getIndex());
            // Items are keyed by port name, so two ports with the same name keep only the later
            // one. The TreeMap orders all keys alphabetically.
            result.put(mesPort.getName(), propItem);
        }

        LogWriter.snmp.debug("Finish");
        return result;
    }


    /**
     * Like requestVlanConfig, but it takes the VLAN number from the "VLAN" entry of container and
     * reads both bitmaps from the Static table. Port positions come from the handler for the
     * device subtype instead of a caller-supplied port list.
     */
    public Map<String, PropItem> getVlanInfo(
            SnmpParams snmpParams, Map<String, PropItem> container,
            FullNameObj typeObj
    ) throws CyberixException {
        LogWriter.snmp.debug("Start");

        // 0. process container
        int vlan = 0;
        try {
            // A missing key or a value that does not parse ends up here as an CyberixException.
            vlan = container.get("VLAN").getValueAsInt();
        } catch (Exception e) {
            throw new CyberixException("VLAN index is missing or somehow wrong");
        }

        // 1. create result map object.
        Map<String, PropItem> result = new TreeMap<String, PropItem>();


        CyberixBitSet egressPorts = null;
        CyberixBitSet untaggedPorts = null;

        // Create PDU
        // Send PDU to given SnmpParams
        // Receive PDU and format with custom variable properties
        // Return result object
        PDU pdu = new PDU();
        pdu.add(new VariableBinding(new OID(BridgeOids.Base.Vlan.Static.NAME).append(vlan)));
        pdu.add(new VariableBinding(new OID(BridgeOids.Base.Vlan.Static.EGRESS_PORTS).append(vlan)));
        pdu.add(new VariableBinding(new OID(BridgeOids.Base.Vlan.Static.UNTAGGED_PORTS).append(vlan)));

        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);

        checkSnmpResponse(sret);

        PDU respPdu = sret.getPdu();

        for (VariableBinding vb : respPdu.getVariableBindings()) {

            if (vb.getVariable().isException()) {
                LogWriter.snmp.debug("Exception while get OID "+vb.getOid());

                continue;
            }
            LogWriter.snmp.debug("Not error");


            OID buffer = new OID(vb.getOid());
            buffer.trim(1); //trim instance id

            // Classification uses BridgeOids.VLANStatic here instead of VLAN5312.
            String mapKey = SnmpOids.findName(BridgeOids.VLANStatic, buffer);

            if (mapKey.equals("Name")) {
                result.put(
                        "Name",
                        new PropItem(
                                "Name",
                                "",
                                EmsConst.PropTypes.STR_255,
                                vb.getVariable().toString()
                        )
                );
            } else if (mapKey.equals("EgressPorts")) {
                try {
                    egressPorts = new CyberixBitSet(((OctetString) vb.getVariable()).toByteArray());
                } catch (Exception e) {
                    LogWriter.snmp.error("When egressPorts : ", e);
                }
            } else if (mapKey.equals("UntaggedPorts")) {
                try {
                    untaggedPorts = new CyberixBitSet(((OctetString) vb.getVariable()).toByteArray());
                } catch (Exception e) {
                    LogWriter.snmp.error("When untaggedPorts : ", e);
                }
            }

        }

        if ((egressPorts == null) || (untaggedPorts == null))
            throw new CyberixException("Received uncomplete information. Aborting.");


        // The handler chosen by subtype decides how many ports are listed and which bitmap bit
        // belongs to each one.
        IMesHandler handler = MesHandler.getInstance().getHandler(typeObj.getSubtype());

        // Set ports data
        for (int i = 1; i < handler.getPortsCount() + 1; i++) {
            // A logical port i is translated to its SNMP index, and the bit read is that index
            // minus one. If port 3 maps to index 5, bit 4 is tested.
            int snmpIndex = handler.getSNMPPortIndex(i);

            VlanTagStatus tagStatus = VlanTagStatus.NotMember;
            if (egressPorts.get(snmpIndex - 1)) {
                if (untaggedPorts.get(snmpIndex - 1)) tagStatus = VlanTagStatus.Untagged;
                else tagStatus = VlanTagStatus.Tagged;
            }

            // Zero-padding to two digits keeps keys from "Port 01" to "Port 99" in numeric order
            // inside the TreeMap.
            result.put(
                    String.format("Port %02d", i),
                    new PropItem(
                            String.format("Port %02d", i),
                            "",
                            EmsConst.PropTypes.STR_255,
                            tagStatus.toString()
                    )
            );
        }


        LogWriter.snmp.debug("Finish");
        return result;
    }


    /**
     * Returns null when the reply has no usable name binding, for example when it carries an SNMP
     * exception.
     */
    public PropItem getName(SnmpParams snmpParams, int vlan) throws CyberixException {

        // 1. create result object.
        PropItem result = null;

        // Create PDU
        // Send PDU to given SnmpParams
        // Receive PDU and format with custom variable properties
        // Return result object
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(new OID(BridgeOids.Base.Vlan.Static.NAME).append(vlan)));

        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);

        checkSnmpResponse(sret);

        PDU respPdu = sret.getPdu();

        for (VariableBinding vb : respPdu.getVariableBindings()) {

            if (vb.getVariable().isException()) {
                LogWriter.snmp.debug("Exception while get OID "+vb.getOid());

                continue;
            }
            LogWriter.snmp.debug("Not error");


            OID buffer = new OID(vb.getOid());
            buffer.trim(1); //trim instance id

            String mapKey = SnmpOids.findName(BridgeOids.VLANStatic, buffer);

            if (mapKey.equals("Name")) {
                // VLAN 1 is returned read-only; every other VLAN name is marked editable.
                boolean editable = (vlan != 1);
                result = VlanTools.createVlanNamePropItem(vb.getVariable().toString(), editable);
            }
        }
        return result;
    }


    /**
     * Writes the value of nameItem as the VLAN name in one SET. The result is only checked, never
     * read.
     */
    public void setName(SnmpParams snmpParams, int vlan, PropItem nameItem) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);

        pdu.add(new VariableBinding(
            new OID(BridgeOids.Base.Vlan.Static.NAME).append(vlan), new OctetString(nameItem.getValue())
        ));

        LogWriter.snmp.debug(pdu.toString());

        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);

        checkSnmpResponse(sret);
    }

    /**
     * Creates a VLAN together with an empty name, all-zero egress, forbidden and untagged bitmaps,
     * and row status createAndGo, all in one SET. Every column of the row is supplied in that
     * single request.
     */
    public void setAddVlanMarvell(SnmpParams snmpParams, int vlanNumber, Logger logger, FullNameObj fullTypeObj) throws CyberixException {

        byte[] nullArray;
        int size;
        // The bitmap length depends on the device type: 9 bytes (72 bits) for "MES3000L" and 1
        // byte (8 bits) for any other type.
        if(fullTypeObj.getType().equals("MES3000L")){
            size = 9;
        }
        else size = 1;
            nullArray = new byte[size];

        logger.debug("Start");

        // An all-zero bitmap sets no port bits, so the new VLAN starts with no egress, forbidden
        // or untagged members.
        for (int i = 0; i < size; i++) nullArray[i] = 0;


        PDU pdu = new PDU();
        pdu.setType(PDU.SET);

        pdu.add(new VariableBinding(
            new OID(BridgeOids.Base.Vlan.Static.NAME).append(vlanNumber), new OctetString("")
        ));
        pdu.add(new VariableBinding(
            new OID(BridgeOids.Base.Vlan.Static.EGRESS_PORTS).append(vlanNumber), OctetString.fromByteArray(nullArray)
        ));
        pdu.add(new VariableBinding(
            new OID(BridgeOids.Base.Vlan.Static.FORBIDDEN_EGRESS_PORTS).append(vlanNumber), OctetString.fromByteArray(nullArray)
        ));
        pdu.add(new VariableBinding(
            new OID(BridgeOids.Base.Vlan.Static.UNTAGGED_PORTS).append(vlanNumber), OctetString.fromByteArray(nullArray)
        ));
        // row status 4 = createAndGo
        pdu.add(new VariableBinding(
            new OID(BridgeOids.Base.Vlan.Static.ROW_STATUS).append(vlanNumber), new Integer32(4)
        ));

        logger.debug(pdu.toString());

        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);

        checkSnmpResponse(sret);

        logger.debug("Finish");
    }

    /**
     * Removes the row with a single SET of row status destroy. The response is checked the same
     * way as for creation.
     */
    public void setDeleteVlan(SnmpParams snmpParams, int vlanNumber, Logger logger) throws CyberixException {
        logger.debug("Start");

        PDU pdu = new PDU();
        pdu.setType(PDU.SET);

        // row status 6 = destroy
        pdu.add(new VariableBinding(
                new OID(BridgeOids.Base.Vlan.Static.ROW_STATUS).append(vlanNumber), new Integer32(6)
        ));

        logger.debug(pdu.toString());

        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);

        checkSnmpResponse(sret);

        logger.debug("Finish");
    }
}
