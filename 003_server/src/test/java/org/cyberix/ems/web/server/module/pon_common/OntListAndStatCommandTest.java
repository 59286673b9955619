/*
 * Checks two tree-wide ONT queries on the cyberix_ont database: the DHCP-fed ONT list and the
 * summed statistics of one collection run. start writes two ONT_STAT rows under a process number
 * of its own. The list test stores an ONT with a MAC of its own, so stop can delete those rows by
 * PROCESS and MAC. Both commands go to the LTP type without an OLT id and must answer without
 * error.
 */
package org.cyberix.ems.web.server.module.pon_common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Collection;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.module.pon.ontStat.OntStatInfo;
import org.cyberix.ems.web.common.ont.fw.FwOntInfo;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.OntStorageInsert;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The ONT list and the ONT statistics of the whole tree, as an OLT page asks for them
 * over cyberix_ont (GET_FW_ONT_DATA_LIST, GET_ONT_STAT_ALL_COUNT_TOTAL_LIST). The statistics
 * collector runs against OLTs, so the test writes the rows of one collection run itself.
 */
class OntListAndStatCommandTest {
  /**
   * The MAC is built from bytes of the nanosecond clock, so a rerun does not find an earlier run's
   * ONT.
   */
  private static final String MAC = String.format("02:35:%02x:%02x:%02x:%02x", (System.nanoTime() >> 24) & 0xff,
      (System.nanoTime() >> 16) & 0xff, (System.nanoTime() >> 8) & 0xff, System.nanoTime() & 0xff);
  /**
   * 9,000,000,000 plus up to 999,999 taken from the clock, so the process number differs from run
   * to run.
   */
  private static final long PROCESS = 9_000_000_000L + System.nanoTime() % 1_000_000;

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
    Connection conn = ConnectionsDB.getInstance().getOntConnection();
    // ID_STAT_TYPE is fixed at 1, the type the sum test filters on.
    try (PreparedStatement ps = conn.prepareStatement("INSERT INTO ONT_STAT (PROCESS, CREATE_DATE, ID_PON, ID_STAT_TYPE, "
        + "VALUE_CONFIG, VALUE_STATE, VALUE_ERROR) VALUES (?, ?, ?, 1, ?, ?, ?)")) {
      // Worked rows: PON 1 gives config 3, state 2 and error 1; PON 2 gives 6, 4 and 2. Summed
      // over the run that is 9, 6 and 3, as the sum test expects.
      for (int pon = 1; pon <= 2; pon++) {
        ps.setLong(1, PROCESS);
        ps.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
        ps.setInt(3, 1_000_000 + pon);
        ps.setInt(4, 3 * pon);
        ps.setInt(5, 2 * pon);
        ps.setInt(6, pon);
        ps.executeUpdate();
      }
    } finally {
      // The pooled connection is handed back even if an insert fails.
      ConnectionsDB.getInstance().returnOntConnection(conn);
    }
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      DbTestSupport.delete("DELETE FROM cyberix_ont.ONT_STAT WHERE PROCESS = ?", PROCESS);
      DbTestSupport.delete("DELETE FROM cyberix_ont.ONT WHERE MAC = ?", MAC);
    } finally {
      GuiClientSupport.stop();
    }
  }

  private static Response sendToOlt(String action, Function function, Object param) throws Exception {
    Command command = new Command(action, new FullNameObj("LTP"), null, GuiClientSupport.sessionId());
    command.setFunction(function);
    // The filter manager goes as a command parameter; null means the command is sent without one.
    if (param != null) {
      command.addParam(param);
    }
    Response response = GuiClientSupport.send(command);
    assertFalse(response.hasError(), String.valueOf(response.getException()));
    return response;
  }

  @Test
  void ontStoredFromDhcpIsListed() throws Exception {
    FwOntInfo info = new FwOntInfo();
    info.setRealMac(MAC);
    info.setIp("10.35.0.1");
    info.setPonTechnology("GPON");
    info.setVersion(new Version(3, 26, 1, 5));
    // The ONT is stored directly in the database, as a DHCP request would store it, before the
    // server is asked for it.
    OntStorageInsert.updateOntDataByDhcpRequest(info, LogWriter.db);
    FieldFilterManager filter = new FieldFilterManager();
    filter.addFilter(new FieldFilter("MAC", FieldCmd.EQ, MAC));
    FieldFilterFunction function = new FieldFilterFunction();
    function.setFiltersManager(filter);
    // Filtered by this run's own MAC, so exactly one ONT is expected.
    Collection<FwOntInfo> onts = sendToOlt("GET_FW_ONT_DATA_LIST", function, null).get(0);
    assertEquals(1, onts.size());
    assertEquals("10.35.0.1", onts.iterator().next().getIp());
  }

  @Test
  void runOfTheWholeTreeIsSummed() throws Exception {
    FieldFilterManager filter = new FieldFilterManager();
    filter.addFilter(new FieldFilter("ID_STAT_TYPE", FieldCmd.EQ, 1));
    filter.addFilter(new FieldFilter("ID_PON", FieldCmd.EQ, 1));
    Collection<OntStatInfo> runs = sendToOlt("GET_ONT_STAT_ALL_COUNT_TOTAL_LIST", null, filter).get(0);
    // Other runs may be listed as well; only the one with this process number is checked.
    OntStatInfo run = runs.stream().filter(r -> r.getProcess() == PROCESS).findFirst().orElseThrow();
    assertEquals(9, run.getConfigSize());
    assertEquals(6, run.getActiveSize());
    assertEquals(3, run.getErrorSize());
  }
}
