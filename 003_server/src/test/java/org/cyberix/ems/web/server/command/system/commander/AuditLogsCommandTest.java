/*
 * Round-trips one audit record through the LOGS commands. SET_LOGS stores it, GET_LAST_LOGS finds
 * it with a name filter, and REMOVE_FILTERED_LAST_LOGS deletes it with the same filter. The
 * record's name includes System.nanoTime, so the filter matches only this run's row. @AfterAll
 * also deletes that name directly in SQL, so the row is gone even if the test failed before its
 * own removal.
 */
package org.cyberix.ems.web.server.command.system.commander;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;

import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.logs.DbInfoFunction;
import org.cyberix.ems.web.common.logs.LogsField;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An audit record that the GUI sends lands in the LOGS table, is found by a filter and
 * removed by it (SET_LOGS, GET_LAST_LOGS, REMOVE_FILTERED_LAST_LOGS).
 */
class AuditLogsCommandTest {
  /**
   * Unique per run, so neither the lookup filter nor the SQL cleanup can touch other rows.
   */
  private static final String NAME = "junit-log-" + System.nanoTime();

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      DbTestSupport.delete("DELETE FROM LOGS WHERE NAME = ?", NAME);
    } finally {
      GuiClientSupport.stop();
    }
  }

  /**
   * Builds a new filter on each call, matching NAME equal to this run's name. The query and the
   * removal both use it.
   */
  private static FieldFilterManager byName() {
    FieldFilterManager filter = new FieldFilterManager();
    filter.addFilter(new FieldFilter(LogsField.NAME.name(), FieldCmd.EQ, NAME));
    return filter;
  }

  /**
   * Each call sends a fresh GET_LAST_LOGS, so the polling loop sees newly written rows.
   */
  private static Collection<LogsInfo> lastLogs() throws Exception {
    FieldFilterFunction function = new FieldFilterFunction();
    function.setFiltersManager(byName());
    return sendOk("GET_LAST_LOGS", function).get(0);
  }

  @Test
  void guiRecordIsStoredFoundAndRemoved() throws Exception {
    LogsInfo logs = new LogsInfo("admin", "127.0.0.1", LogsMode.USER, LogsFunction.EDIT);
    logs.setName(NAME);
    sendOk("SET_LOGS", null, logs);
    Collection<LogsInfo> found = lastLogs();
    // The stored record is not visible at once, so the query is repeated up to 50 times, 100 ms
    // apart.
    for (int i = 0; i < 50 && found.isEmpty(); i++) {
      Thread.sleep(100);
      found = lastLogs();
    }
    // Exactly one row shows that SET_LOGS stored the record once.
    assertEquals(1, found.size());
    LogsInfo stored = found.iterator().next();
    assertEquals(LogsMode.USER, stored.getMode());
    assertEquals(LogsFunction.EDIT, stored.getFunction());

    DbInfoFunction remove = new DbInfoFunction();
    remove.setFiltersManager(byName());
    sendOk("REMOVE_FILTERED_LAST_LOGS", remove);
    // Queried once with no retry, so the removal must be complete when REMOVE_FILTERED_LAST_LOGS
    // returns.
    assertTrue(lastLogs().isEmpty());
  }
}
