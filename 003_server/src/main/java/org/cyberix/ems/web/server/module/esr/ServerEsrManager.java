/*
 * Turns the SNMP system object identifier reported during discovery into a new tree object for the
 * matching ESR or WLC model. The fifteen ESR identifiers yield an EsrObj and the three WLC
 * identifiers yield a WlcObj. Each object is created through the server's object binder factory
 * and then tagged with a model subtype string. Matching uses exact OID equality, so a null
 * identifier, or any identifier not in the table, yields null. getTitleProps contributes no title
 * properties.
 */
package org.cyberix.ems.web.server.module.esr;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.esr.EsrObj;
import org.cyberix.ems.web.common.module.wlc.WlcObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

public class ServerEsrManager implements ObjectManager {
	
	/**
	 * All model identifiers share the prefix 1.3.6.1.4.1.35265.1 and differ only in the final
	 * sub-identifier. They are compared with OID.equals, so a longer identifier such as
	 * 1.3.6.1.4.1.35265.1.104.1 does not match esr10.
	 */
	private OID esr10 = new OID("1.3.6.1.4.1.35265.1.104");
	private OID esr15 = new OID("1.3.6.1.4.1.35265.1.249");
	private OID esr15R = new OID("1.3.6.1.4.1.35265.1.270");
    private OID esr20 = new OID("1.3.6.1.4.1.35265.1.132");
    private OID esr12V = new OID("1.3.6.1.4.1.35265.1.105");
    private OID esr30 = new OID("1.3.6.1.4.1.35265.1.221");
    private OID esr100 = new OID("1.3.6.1.4.1.35265.1.71");
    private OID esr200 = new OID("1.3.6.1.4.1.35265.1.82");
    private OID esr1000 = new OID("1.3.6.1.4.1.35265.1.72");
    private OID esr1200 = new OID("1.3.6.1.4.1.35265.1.73");
    private OID esr1500 = new OID("1.3.6.1.4.1.35265.1.133");
    private OID esr1511 = new OID("1.3.6.1.4.1.35265.1.181");
    private OID esr1700 = new OID("1.3.6.1.4.1.35265.1.106");
    private OID esr3100 = new OID("1.3.6.1.4.1.35265.1.186");
    private OID esr3200 = new OID("1.3.6.1.4.1.35265.1.187");
    /**
     * These identifiers produce WlcObj. Because the result variable is typed EsrObj, WlcObj must
     * be assignable to EsrObj for this to compile, so setSubtype applies to both.
     */
    private OID wlc15 = new OID("1.3.6.1.4.1.35265.1.295");
    private OID wlc30 = new OID("1.3.6.1.4.1.35265.1.224");
    private OID wlc3200 = new OID("1.3.6.1.4.1.35265.1.301");
	
	/**
	 * Checks the identifiers in declaration order and stops at the first equal one. All eighteen
	 * values differ, so at most one branch can match.
	 */
	@Override
	public SnmpObj getObjectByDiscoveryOid(OID sysOID) {
        EsrObj result = null;

        // Null is answered before any comparison; otherwise sysOID.equals would be called on null
        // and throw.
        if (sysOID == null) {
            return null;
        }

        if (sysOID.equals(esr10)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(EsrObj.class);
            // Subtype strings are stored as written. Most carry a leading hyphen, for example
            // esr10 gives "-10", while the 100, 200, 1000 and 1200 models get bare numbers such as
            // "100".
            result.setSubtype("-10");
        } else if (sysOID.equals(esr15)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(EsrObj.class);
            result.setSubtype("-15");
        } else if (sysOID.equals(esr15R)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(EsrObj.class);
            result.setSubtype("-15R");
        } else if (sysOID.equals(esr20)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(EsrObj.class);
            result.setSubtype("-20");
        } else if (sysOID.equals(esr12V)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(EsrObj.class);
            result.setSubtype("-12V");
        } else if (sysOID.equals(esr30)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(EsrObj.class);
            result.setSubtype("-30");
        } else if (sysOID.equals(esr100)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(EsrObj.class);
            result.setSubtype("100");
        } else if (sysOID.equals(esr200)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(EsrObj.class);
            result.setSubtype("200");
        } else if (sysOID.equals(esr1000)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(EsrObj.class);
            result.setSubtype("1000");
        } else if (sysOID.equals(esr1200)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(EsrObj.class);
            result.setSubtype("1200");
        } else if (sysOID.equals(esr1500)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(EsrObj.class);
            result.setSubtype("-1500");
        } else if (sysOID.equals(esr1511)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(EsrObj.class);
            result.setSubtype("-1511");
        } else if (sysOID.equals(esr1700)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(EsrObj.class);
            result.setSubtype("-1700");
        } else if (sysOID.equals(esr3100)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(EsrObj.class);
            result.setSubtype("-3100");
        } else if (sysOID.equals(esr3200)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(EsrObj.class);
            result.setSubtype("-3200");
        } else if (sysOID.equals(wlc15)) {
            // The WLC subtypes reuse values that ESR models also use ("-15", "-30" and "-3200"),
            // so the object class, not the subtype, tells an esr15 from a wlc15.
            result = Server.getInstance().getServerObjectBinderFactory().createObject(WlcObj.class);
            result.setSubtype("-15");
        } else if (sysOID.equals(wlc30)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(WlcObj.class);
            result.setSubtype("-30");
        } else if (sysOID.equals(wlc3200)) {
            result = Server.getInstance().getServerObjectBinderFactory().createObject(WlcObj.class);
            result.setSubtype("-3200");
        }

        // The result is null when nothing matched, because result keeps its initial value.
        return result;
	}

    /**
     * No title properties are supplied: the result is null, not an empty collection.
     */
    @Override
    public Collection<PropItem> getTitleProps(final TreeObj treeObj, final Logger slog) {
        return null;
    }

}
