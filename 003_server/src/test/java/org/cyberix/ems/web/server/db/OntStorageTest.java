/*
 * Covers the two ONT tables of cyberix_ont. The first test sends two DHCP requests for the same
 * MAC, then checks that one row is kept with the later IP, that a status flag can be set, and that
 * the row is found again by MAC. The second test stores the same link-up batch twice for a unique
 * OLT id and checks that one not-active entry is listed with slot, ONT id and description. After
 * deleting it by serial, OLT and slot, the list must be empty. Each test cleans up its own rows by
 * MAC or OLT id in finally.
 */
package org.cyberix.ems.web.server.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.module.pon.common.OntInsertPack;
import org.cyberix.ems.web.common.module.pon.common.OntSimpleObj;
import org.cyberix.ems.web.common.module.pon.common.OntTypeStateFilter;
import org.cyberix.ems.web.common.module.pon.common.PonType;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.NtpObj;
import org.cyberix.ems.web.common.ont.FwOntStatus;
import org.cyberix.ems.web.common.ont.fw.FwOntInfo;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.cyberix.ems.web.server.LogWriter;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The ONT lists of cyberix_ont: ONTs seen by DHCP (ONT) and ONTs seen on the OLTs (PON_ONT),
 * through OntStorage and OntStorageInsert.
 */
class OntStorageTest {

    @BeforeEach
    void db() {
        DbTestSupport.assumeDb();
    }

    @Test
    void dhcpRequestsKeepOneRowPerOnt() throws Exception {
        // Uses a locally administered unicast MAC with first octet 02, built from nanoTime bytes.
        // For example, low bytes 0x12 0x34 0x56 0x78 give 02:00:12:34:56:78.
        String mac = String.format("02:00:%02x:%02x:%02x:%02x", (System.nanoTime() >> 24) & 0xff,
                (System.nanoTime() >> 16) & 0xff, (System.nanoTime() >> 8) & 0xff, System.nanoTime() & 0xff);
        // The WHERE text is shared by getSize and get, so both look at the same row.
        String where = "WHERE MAC = '" + mac + "'";
        try {
            FwOntInfo info = new FwOntInfo();
            info.setRealMac(mac);
            info.setIp("10.20.0.1");
            info.setVlan(100);
            info.setPonTechnology("GPON");
            info.setVersion(new Version(3, 26, 1, 5));
            // The first request inserts the ONT and writes its id into info.
            OntStorageInsert.updateOntDataByDhcpRequest(info, LogWriter.db);
            assertTrue(info.getId() > 0);

            // The second request has the same MAC but a new IP. It must update the existing row,
            // so the id stays the same.
            FwOntInfo again = new FwOntInfo();
            again.setRealMac(mac);
            again.setIp("10.20.0.2");
            again.setVersion(new Version(3, 26, 1, 5));
            OntStorageInsert.updateOntDataByDhcpRequest(again, LogWriter.db);
            assertEquals(info.getId(), again.getId());

            assertEquals(1, OntStorage.getSize(where, LogWriter.db));
            Vector<FwOntInfo> rows = OntStorage.get(where, LogWriter.db);
            assertEquals("10.20.0.2", rows.get(0).getIp());
            assertEquals(3, rows.get(0).getVersion().getVersionNumber());

            // The status is written as its number and read back as the enum through the lookup by
            // MAC.
            OntStorage.changeFlag(info.getId(), FwOntStatus.NEED_UPDATE.getNumber(), LogWriter.db);
            assertEquals(FwOntStatus.NEED_UPDATE, OntStorage.getOntInfo_ByRgMac(mac, LogWriter.db).getStatus());
        } finally {
            DbTestSupport.delete("DELETE FROM cyberix_ont.ONT WHERE MAC = ?", mac);
        }
    }

    @Test
    void linkedUpOntIsListedAsNotActiveUntilDeleted() throws Exception {
        // Same per-run id scheme as in EventDBTest: 1_000_000_000 plus the last six digits of
        // nanoTime.
        int oltId = 1_000_000_000 + (int) (System.nanoTime() % 1_000_000);
        NtpObj ont = new NtpObj();
        ont.setPonMac("ELTX0000ABCD");
        ont.setCfgId(5);
        ont.setDescription("flat 12");
        // An ONT still in authentication is what the not-active list is expected to show.
        ont.setState(NtpStates.AUTHINPROGRESS);
        OntInsertPack pack = new OntInsertPack(oltId, "olt-1", 2, ont, PonType.GPON.name(), OntInsertPack.Type.LINK_UP);
        try {
            OntStorageInsert.storeLinkupBatch(List.of(pack), "test", LogWriter.db);
            // Storing the same pack again must not add a second row; the size check below relies
            // on that.
            OntStorageInsert.storeLinkupBatch(List.of(pack), "test", LogWriter.db);
            Collection<OntSimpleObj> list = OntStorage.getNotActiveOntList(oltId, 0, OntTypeStateFilter.ALL, -1,
                    PonType.GPON, LogWriter.db);
            assertEquals(1, list.size());
            OntSimpleObj row = list.iterator().next();
            assertEquals(2, row.getSlotNumber());
            // The listed ONT id is the cfgId set on the NtpObj, 5.
            assertEquals(5, row.getOntId());
            assertEquals("flat 12", row.getDescription());

            // The ONT is removed by serial, OLT id and slot, matching the values in the pack.
            OntStorageInsert.deletePonByOltAndSerial("ELTX0000ABCD", oltId, 2, LogWriter.db);
            assertTrue(OntStorage.getNotActiveOntList(oltId, 0, OntTypeStateFilter.ALL, -1, PonType.GPON,
                    LogWriter.db).isEmpty());
        } finally {
            // Clears every PON_ONT row of this OLT id, including any left by a failed assertion.
            DbTestSupport.delete("DELETE FROM cyberix_ont.PON_ONT WHERE OLT_ID = ?", oltId);
        }
    }
}
