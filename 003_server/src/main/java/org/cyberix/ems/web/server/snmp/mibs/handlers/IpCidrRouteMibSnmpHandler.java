/*
 * Turns SNMP route-table responses into IpCidrRouteInfo objects, one per table row.
 * getInterfaceData does a whole table read itself and maps every cell. The two handle…Vb methods
 * fill a caller-supplied IpCidrRouteInfo from a single variable binding, one for
 * inetCidrRouteTable columns and one for ipCidrRouteTable columns, so the caller drives the walk
 * and calls one of them per binding of a row. All three resolve an interface index to a name
 * through the MesObj they receive. getFirmwareRevision always throws.
 */
package org.cyberix.ems.web.server.snmp.mibs.handlers;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.mes.MesObj;
import org.cyberix.ems.web.common.module.mes.ipCidrRouteInfo.IpCidrRouteInfo;
import org.cyberix.ems.web.common.module.mes.ipCidrRouteInfo.IpCidrRouteProto;
import org.cyberix.ems.web.common.module.mes.ipCidrRouteInfo.RowStatus;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.WorkTime;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.mibs.oids.IpForwardMibOids;
import org.cyberix.ems.web.server.snmp.system.IpCidrRouteOIDs;
import org.cyberix.ems.web.server.snmp.variable.Ipv4TypedVariableHandler;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Reached through getInstance; the class declares no per-call fields, so the one instance can
 * serve every caller.
 */
public class IpCidrRouteMibSnmpHandler extends SnmpHandler {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private final static IpCidrRouteMibSnmpHandler ourInstance=new IpCidrRouteMibSnmpHandler();

	public static IpCidrRouteMibSnmpHandler getInstance() {
		return ourInstance;
	}
	/**
	 * Route tables carry no firmware data, so asking this handler for it is treated as an error.
	 */
	@Override
	public String getFirmwareRevision(SnmpObj snmpObj, Logger logger, EmsSessionType ems) throws CyberixException {
		// Always thrown; callers must get the firmware revision from another handler.
		throw new CyberixException(Msg.getMessage("system.server.snmphandler.error.nogetfirmware"));
	}
/**
 * The type argument is used only when storing the interface index; the newer per-binding methods
 * take it from mesObj.getFullObjType() instead.
 */
@Deprecated
    public List<IpCidrRouteInfo> getInterfaceData(SnmpParams snmpParams, FullNameObj type, MesObj mesObj) throws CyberixException {

        LogWriter.snmp.debug(()->"Start. snmpParams = "+snmpParams);

        // Requests one column per IpCidrRouteOIDs constant, in declaration order.
        OID[] oidmap=new OID[IpCidrRouteOIDs.values().length];
        int i=0;
        for (IpCidrRouteOIDs oid:IpCidrRouteOIDs.values()){
            oidmap[i++]=oid.buildOid();
        }
	    Ipv4TypedVariableHandler ipv4Handler=new Ipv4TypedVariableHandler();
        SnmpEngine.SnmpReturn ret = SnmpEngine.getInstance().getTable(snmpParams, oidmap, null,null);
        // The inherited check runs before any row is read, so the rows are parsed only after the
        // response has been checked.
        checkSnmpResponse(ret);
        List<IpCidrRouteInfo> rezult = new ArrayList<IpCidrRouteInfo>();
        List<VariableBinding[]> rezu = ret.getTable();

        // Each returned row yields exactly one IpCidrRouteInfo, even when all its cells are empty,
        // so the list size equals the row count.
        for (VariableBinding[] lecv : rezu) {
            IpCidrRouteInfo ipCidrRouteInfo = new IpCidrRouteInfo();
            for (VariableBinding llect : lecv) {
                // Missing cells are skipped, leaving that field of the route unset rather than
                // failing the row.
                if (llect == null || llect.getVariable() == null) continue;
                OID oid = llect.getOid();
                Variable variable = llect.getVariable();
                LogWriter.snmp.debug("oid string=" + oid.toString());
	            // A cell's OID is its column OID followed by the row index, so a prefix test
	            // identifies the column. For example, a cell named by the mask column OID plus the
	            // row's index suffix matches only the mask branch. The first matching branch wins,
	            // and cells from columns not tested are ignored.
	            if (oid.startsWith(IpCidrRouteOIDs.ipCidrRouteDest.buildOid())) {
		            ipCidrRouteInfo.setIpCidrRouteDest(ipv4Handler.getValueFromVariable(variable));
	            } else if (oid.startsWith(IpCidrRouteOIDs.ipCidrRouteMask.buildOid())) {
		            ipCidrRouteInfo.setIpCidrRouteMask(ipv4Handler.getValueFromVariable(variable));
	            } else if (oid.startsWith(IpCidrRouteOIDs.ipCidrRouteTos.buildOid())) {
		            ipCidrRouteInfo.setIpCidrRouteTos(variable.toInt());
	            } else if (oid.startsWith(IpCidrRouteOIDs.ipCidrRouteNextHop.buildOid())) {
		            ipCidrRouteInfo.setIpCidrRouteNextHop(ipv4Handler.getValueFromVariable(variable));
	            } else if (oid.startsWith(IpCidrRouteOIDs.ipCidrRouteifIndex.buildOid())) {
		            int ipNetToMediaIfIndex = variable.toInt();
		            // The name lookup may return null for an index the MesObj does not know; it is
		            // replaced with an empty string so the setter always gets a non-null name.
		            String ipNetToMediaName = mesObj.getIfmibNameByIndex(ipNetToMediaIfIndex);
		            if (ipNetToMediaName == null) ipNetToMediaName = "";
		            ipCidrRouteInfo.setIpCidrRouteifIndex(variable.toInt(),type,ipNetToMediaName);
	            } else if (oid.startsWith(IpCidrRouteOIDs.ipCidrRouteProto.buildOid())) {
		            // The raw protocol number is converted through IpCidrRouteProto.getByNumber.
		            ipCidrRouteInfo.setIpCidrRouteProto(IpCidrRouteProto.getByNumber(variable.toInt()));
	            } else if (oid.startsWith(IpCidrRouteOIDs.ipCidrRouteAge.buildOid())) {
		            // The age integer is wrapped in a WorkTime before being stored.
		            ipCidrRouteInfo.setIpCidrRouteAge(new WorkTime(variable.toInt()));
	            } else if (oid.startsWith(IpCidrRouteOIDs.ipCidrRouteNextHopeAs.buildOid())) {
		            ipCidrRouteInfo.setIpCidrRouteNextHopeAs(variable.toInt());
	            } else if (oid.startsWith(IpCidrRouteOIDs.ipCidrRouteMetric1.buildOid())) {
		            ipCidrRouteInfo.setIpCidrRouteMetric1(variable.toInt());
	            } else if (oid.startsWith(IpCidrRouteOIDs.ipCidrRouteStatus.buildOid())) {
		            ipCidrRouteInfo.setIpCidrRouteStatus(RowStatus.getByNumber(variable.toInt()));
	            }
                // Logs the partly filled route after every cell, so the log shows how each row is
                // built up.
                LogWriter.snmp.debug("vector oid = " + ipCidrRouteInfo);
            }
            rezult.add(ipCidrRouteInfo);
        }
        return rezult;
    }

	/**
	 * Updates at most one field of ipCidrRouteInfo per call, chosen by which inetCidrRoute column
	 * prefixes the binding's OID. A binding from any other column leaves the object unchanged. The
	 * prefix-length column is read through the IPv4 handler and stored in the mask field.
	 */
	public void handleInetCidrRouteTableVb(VariableBinding vb, Ipv4TypedVariableHandler ipv4Handler,MesObj mesObj,
										   IpCidrRouteInfo ipCidrRouteInfo){
		OID oid = vb.getOid();
		Variable variable = vb.getVariable();
		if (oid.startsWith(IpForwardMibOids.inetCidrRouteTable.inetCidrRoute.CidrRoutePfxLen.getOid())) {
			ipCidrRouteInfo.setIpCidrRouteMask(ipv4Handler.getValueFromVariable(variable));
		}
		else if (oid.startsWith(IpForwardMibOids.inetCidrRouteTable.inetCidrRoute.CidrRouteNextHop.getOid())) {
			ipCidrRouteInfo.setIpCidrRouteNextHop(ipv4Handler.getValueFromVariable(variable));
		}
		else if (oid.startsWith(IpForwardMibOids.inetCidrRouteTable.inetCidrRoute.CidrRouteIfIndex.getOid())) {
			// Same index-to-name resolution as in getInterfaceData, with a null name stored as an
			// empty string.
			int ipNetToMediaIfIndex = variable.toInt();
			String ipNetToMediaName = mesObj.getIfmibNameByIndex(ipNetToMediaIfIndex);
			if (ipNetToMediaName == null) ipNetToMediaName = "";
			// The object type comes from mesObj rather than from a parameter.
			ipCidrRouteInfo.setIpCidrRouteifIndex(variable.toInt(),mesObj.getFullObjType(),ipNetToMediaName);
		}
		else if (oid.startsWith(IpForwardMibOids.inetCidrRouteTable.inetCidrRoute.CidrRouteProto.getOid())) {
			ipCidrRouteInfo.setIpCidrRouteProto(IpCidrRouteProto.getByNumber(variable.toInt()));
		}
		else if (oid.startsWith(IpForwardMibOids.inetCidrRouteTable.inetCidrRoute.CidrRouteAge.getOid())) {
			ipCidrRouteInfo.setIpCidrRouteAge(new WorkTime(variable.toInt()));
		}
		else if (oid.startsWith(IpForwardMibOids.inetCidrRouteTable.inetCidrRoute.CidrRouteNextHopAS.getOid())) {
			ipCidrRouteInfo.setIpCidrRouteNextHopeAs(variable.toInt());
		}
		else if (oid.startsWith(IpForwardMibOids.inetCidrRouteTable.inetCidrRoute.CidrRouteMetric1.getOid())) {
			ipCidrRouteInfo.setIpCidrRouteMetric1(variable.toInt());
		}
		else if (oid.startsWith(IpForwardMibOids.inetCidrRouteTable.inetCidrRoute.CidrRouteStatus.getOid())) {
			ipCidrRouteInfo.setIpCidrRouteStatus(RowStatus.getByNumber(variable.toInt()));
		}
	}

	/**
	 * Counterpart for ipCidrRouteTable bindings. It updates at most one field per call, and
	 * bindings of columns not tested below, including the destination column, leave the object
	 * unchanged.
	 */
	public void handleIpCidrRouteTableVb(VariableBinding vb, Ipv4TypedVariableHandler ipv4Handler,MesObj mesObj,
			IpCidrRouteInfo ipCidrRouteInfo){
		OID oid = vb.getOid();
		Variable variable = vb.getVariable();
		// Branch order matters only if one column OID prefixes another; otherwise each binding
		// matches at most one branch.
		if (oid.startsWith(IpForwardMibOids.ipCidrRouteTable.ipCidrRoute.CidrRouteMask.getOid())) {
			ipCidrRouteInfo.setIpCidrRouteMask(ipv4Handler.getValueFromVariable(variable));
		}
		else if (oid.startsWith(IpForwardMibOids.ipCidrRouteTable.ipCidrRoute.CidrRouteTos.getOid())) {
			ipCidrRouteInfo.setIpCidrRouteTos(variable.toInt());
		}
		else if (oid.startsWith(IpForwardMibOids.ipCidrRouteTable.ipCidrRoute.CidrRouteNextHop.getOid())) {
			ipCidrRouteInfo.setIpCidrRouteNextHop(ipv4Handler.getValueFromVariable(variable));
		}
		else if (oid.startsWith(IpForwardMibOids.ipCidrRouteTable.ipCidrRoute.CidrRouteifIndex.getOid())) {
			int ipNetToMediaIfIndex = variable.toInt();
			String ipNetToMediaName = mesObj.getIfmibNameByIndex(ipNetToMediaIfIndex);
			// An unknown interface index gives an empty name, not null.
			if (ipNetToMediaName == null) ipNetToMediaName = "";
			ipCidrRouteInfo.setIpCidrRouteifIndex(variable.toInt(),mesObj.getFullObjType(),ipNetToMediaName);
		}
		else if (oid.startsWith(IpForwardMibOids.ipCidrRouteTable.ipCidrRoute.CidrRouteProto.getOid())) {
			ipCidrRouteInfo.setIpCidrRouteProto(IpCidrRouteProto.getByNumber(variable.toInt()));
		}
		else if (oid.startsWith(IpForwardMibOids.ipCidrRouteTable.ipCidrRoute.CidrRouteAge.getOid())) {
			ipCidrRouteInfo.setIpCidrRouteAge(new WorkTime(variable.toInt()));
		}
		else if (oid.startsWith(IpForwardMibOids.ipCidrRouteTable.ipCidrRoute.CidrRouteNextHopeAs.getOid())) {
			ipCidrRouteInfo.setIpCidrRouteNextHopeAs(variable.toInt());
		}
		else if (oid.startsWith(IpForwardMibOids.ipCidrRouteTable.ipCidrRoute.CidrRouteMetric1.getOid())) {
			ipCidrRouteInfo.setIpCidrRouteMetric1(variable.toInt());
		}
		else if (oid.startsWith(IpForwardMibOids.ipCidrRouteTable.ipCidrRoute.CidrRouteStatus.getOid())) {
			// The status number is converted through RowStatus.getByNumber, the same mapping that
			// getInterfaceData uses.
			ipCidrRouteInfo.setIpCidrRouteStatus(RowStatus.getByNumber(variable.toInt()));
		}
	}
}
