/*
 * Fixed implementation of the trap-rule storage interface, built from two hard-coded rule
 * descriptions. Reads return that one collection regardless of filters. The write methods do
 * nothing. getTrapRuleMap returns null, and getDevValues returns a new empty list.
 */
package org.cyberix.ems.web.server.db.traprules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.edittraprules.EditTRFunction;
import org.cyberix.ems.web.common.edittraprules.EditTRInfo;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.TrapRule;

/**
 * Test storage.
 */
public class TrapRulesStorageTest implements ITrapRulesStorage {
  /** Parameters collection. */
  private Collection<EditTRInfo> trapRules = createTestParams();

  @Override
  public Collection<EditTRInfo> getTrapRules(
        boolean isStartServer,
        FieldFilterFunction filterFunction
  ) throws CyberixException {
    // Both arguments are ignored, and the same collection instance is returned on every call.
    return trapRules;
  }

  @Override
  public Vector<EditTRInfo> getTrapRulesInfo(
      FieldFilterFunction function
  ) throws CyberixException {
    Collection<EditTRInfo> params = getTrapRules(false, function);
    return new Vector<EditTRInfo>(params);
  }

  /**
   * Create test parameters.
   * @return collection of parameters
   */
  private Collection<EditTRInfo> createTestParams() {
    // The two entries differ only by name, description and OID, and the second OID extends the
    // first, so an OID substring filter for the first would also match the second.
    Collection<EditTRInfo> result = new LinkedList<EditTRInfo>();

    EditTRInfo param = new EditTRInfo();
    param.setRuleName("test_1");
    param.setSelfOid("1.2.3.4.5.6.7.8.9");
    param.setHumanDescription("test_1_descr");
    result.add(param);

    param = new EditTRInfo();
    param.setRuleName("test_2");
    param.setSelfOid("1.2.3.4.5.6.7.8.9.10");
    param.setHumanDescription("test_2_descr");
    result.add(param);

    return result;
  }

  @Override
  public void setTrapRulesInfo(EditTRFunction function) throws CyberixException { }

  @Override
  public void resetTrapRulesInfo(EditTRFunction function) throws CyberixException { }

  public void updateProps(TrapRule newTrapRule) throws CyberixException { }

  @Override
  public Map<String, TrapRule> getTrapRuleMap() {
    try {
      // The call's result is discarded. Any exception is logged, and null is returned either way.
      getTrapRulesInfo(null);
    } catch (Exception exc) {
      LogWriter.file.error("Error load TrapRuleMap: ", exc);
    }
    return null;
  }

  @Override
  public Collection<String> getDevValues() {
    // A new empty list is returned on each call.
    return new ArrayList<String>(0);
  }
}
