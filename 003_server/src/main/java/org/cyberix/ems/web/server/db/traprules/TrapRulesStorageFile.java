/*
 * Keeps the trap rules read from TrapRules.xml in one in-memory map looked up by OID string, with
 * user overrides stored per rule name in ParamsStorage. The reading paths (getTrapRules,
 * getTrapRuleMap) merge the database values over the XML defaults for each rule and push the
 * result back into the live TrapRule objects. setTrapRulesInfo copies edited values onto the
 * cached rule and saves only the values that differ from the XML. resetTrapRulesInfo deletes the
 * overrides and swaps in a fresh copy of the rule from the file. Both write paths end by asking
 * AlertDispatcher to reload the trap rules.
 */
package org.cyberix.ems.web.server.db.traprules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.edittraprules.EditTRConst;
import org.cyberix.ems.web.common.edittraprules.EditTRFunction;
import org.cyberix.ems.web.common.edittraprules.EditTRInfo;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.TrapRule;
import org.cyberix.ems.web.server.alert.TrapRulesFileParser;
import org.cyberix.ems.web.server.db.ParamsStorage;

/**
 * TrapRules file storage realization.
 */
@SuppressWarnings({"PublicField", "PackageVisibleField"})
public class TrapRulesStorageFile implements ITrapRulesStorage {

  // Names of the scalar per-rule parameters that updateProps saves or deletes one by one.
  // clearProps deletes the same seven names with separate calls, so a name added here must be
  // added there too.
  private static final String[] props =
      {EditTRConst.PR_DIS,
       EditTRConst.PR_PRIO,
       EditTRConst.PR_ALW_CLOS,
       EditTRConst.PR_DIS_STORE,
       "deliverToTl1",
       EditTRConst.PR_AUTO_CLOSE,
       EditTRConst.PR_LIFE_TIME};

  /** Карта тревог, считанная из файла. **/
  Map<String, TrapRule> trapRuleMap;

  /** Устройства, участвующие в правилах. */
  TreeSet<String> devValues = new TreeSet<String>();
  /**
   * Конструктор.
   */
  public TrapRulesStorageFile() {
    StringBuilder sb = new StringBuilder();

    // The file is parsed once per instance here, and trapRuleMap is filled only from this parse
    // until a reset replaces single rules.
    TrapRulesFileParser xmlParser = new TrapRulesFileParser();
    trapRuleMap = xmlParser.loadTrapMap();

    ArrayList<String> nameList = new ArrayList<String>(trapRuleMap.size());
    ArrayList<String> oidList = new ArrayList<String>(trapRuleMap.size());
    // This loop only checks and logs. A duplicate rule name or OID is reported, but the rule stays
    // in the map as loaded. For example, two rules named "X" produce one error line for the second
    // one.
    for (TrapRule trapRule : trapRuleMap.values()) {
      if (nameList.contains(trapRule.getRuleName())) {
        LogWriter.file.error(
            "Trap name already loaded; check out '%s' (%s) in TrapRules.xml",
            trapRule.getRuleName(), trapRule.getSelfOid()
        );
      } else {
        nameList.add(trapRule.getRuleName());
      }
      if (oidList.contains(trapRule.getSelfOid().toString())) {
        LogWriter.file.error(
            "Trap OID already loaded; check out '%s' (%s) in TrapRules.xml",
            trapRule.getRuleName(), trapRule.getSelfOid()
        );
      } else {
        oidList.add(trapRule.getSelfOid().toString());
      }
      // A rule with null or empty sources is logged but kept. It adds nothing to devValues.
      if (trapRule.getSources() == null || trapRule.getSources().isEmpty()) {
        LogWriter.file.error(
            "Trap without source; check out '%s' (%s) in TrapRules.xml",
            trapRule.getRuleName(), trapRule.getSelfOid()
        );
      }
      if (trapRule.getSources() != null
          && (trapRule.getSources().contains("LTE")
          || trapRule.getSources().contains("PLC8")
          || trapRule.getSources().contains("LTP8X")) && trapRule.isAlwaysClosed()) {
        sb.append(trapRule.getRuleName()).append(", ");
      }
      // devValues becomes the sorted, de-duplicated union of every rule's sources.
      if (trapRule.getSources() != null) {
        devValues.addAll(trapRule.getSources());
      }
    }
    // The two lists exist only for the duplicate checks above and are emptied once the checks are
    // done.
    nameList.clear();
    oidList.clear();
  }

  /**
   * Обновить параметры правил из БД и xml-файла.
   */
  private void refreshTrapRules() throws CyberixException {
    // Refreshes each rule's props from its fields, merges database values over the XML defaults,
    // and writes the merge back into the rule. getTrapRules runs the same three steps for each
    // rule it returns.
    for (TrapRule rule : trapRuleMap.values()) {
      rule.refreshPropsFromObj();
      CyberixParams resultProps = mergeProps(loadDbProps(rule), rule.getXmlProps(), rule);
      rule.setFromProps(resultProps);
    }
  }

  @Override
  public Collection<EditTRInfo> getTrapRules(
        boolean isStartServer,
        FieldFilterFunction filterFunction
  ) throws CyberixException {

    // Only filters on the OID and DEVICE fields are used, and a later filter on the same field
    // overrides an earlier one. An empty device value means no device filter. A device value is
    // upper-cased, so "plc8" becomes "PLC8".
    String filOid = null;
    String filDevice = null;
    if (filterFunction != null) {
      for (FieldFilter filter : filterFunction.getFiltersManager().getFilters()) {
        if (filter.getDbField().equals("OID")) {
          filOid = filter.getValue().toString();
        } else if (filter.getDbField().equals("DEVICE")) {
          filDevice = filter.getValue().toString();
          if (filDevice != null && filDevice.length() == 0) {
            filDevice = null;
          } else if (filDevice != null) {
            filDevice = filDevice.toUpperCase();
          }
        }
      }
    }

    Collection<EditTRInfo> result = new ArrayList<>(trapRuleMap.size());
    // Both filters match by substring. filOid "1.2.3" keeps a rule with OID "1.2.3.4.5". The
    // device filter is matched against the string form of the rule's sources collection, so "PLC8"
    // matches any rule whose sources include PLC8.
    for (TrapRule rule : trapRuleMap.values()) {
      String curOid = rule.getSelfOid().toString();
      if (filterFunction != null && filOid != null
          && !filOid.isEmpty() && !curOid.contains(filOid)) {
        continue;
      }
      String curDev = rule.getSources().toString();
      if (filterFunction != null && filDevice != null
          && !filDevice.isEmpty() && !curDev.contains(filDevice)) {
        continue;
      }
      // Listing rules also updates the live TrapRule objects with the merged values, not just the
      // returned copies.
      rule.refreshPropsFromObj();
      CyberixParams resultProps = mergeProps(loadDbProps(rule), rule.getXmlProps(), rule);
      rule.setFromProps(resultProps);
      // The bean holds the rule's descriptive and editability fields, and the merged props are
      // attached afterwards.
      EditTRInfo editTRInfo = createTrInfoObject(rule, curOid);
      editTRInfo.setProps(resultProps);
      result.add(editTRInfo);
    }
    return result;
  }

  /**
   * Установить в bean полученные поля правила.
   *
   * @param rule правило
   * @param curOid curOid
   * @return информация о правиле
   */
  private EditTRInfo createTrInfoObject(TrapRule rule, String curOid) {
    EditTRInfo editTRInfo = new EditTRInfo();
    editTRInfo.setSources(rule.getSources());
    editTRInfo.setHumanDescription(rule.getHumanDescription());
    editTRInfo.setRuleName(rule.getRuleName());
    editTRInfo.setSelfOid(curOid);
    editTRInfo.setAlwaysClosedEditable( rule.isAlwaysClosedEditable());
    editTRInfo.setAutoCloseEditable(rule.isAutoCloseEditable());
    editTRInfo.setPriorityEditable(rule.isPriorityEditable());
    editTRInfo.setDisableStoringEditable(rule.isDisableStoringEditable());
    editTRInfo.setDisabledEditable(rule.isDisabledEditable());
    editTRInfo.setDeviceBlackListEditable(rule.isDeviceBlackListEditable());
    editTRInfo.setHasNormalizeOids(rule.getNormOids() != null && !rule.getNormOids().isEmpty());
    editTRInfo.setDeliverToTl1(rule.isDeliverToTl1());
    return editTRInfo;
  }

  /**
   * Объединение неактуальных параметров по правилу тревог и актуальных
   * (т.е. немодифицированных пользователем).
   * Объяснение.
   * У нас есть параметры в БД (изначально для них подставлялись параметры
   * по умолч. из файла TrapRules.xml) и параметры из файла.
   * Если пользователь с помощью GUI редактирует параметры, то после сохранения
   * в БД (например) меняется параметр priority (меняем его),
   * а параметр disabled остается прежним (берем параметр как раньше).
   * Если пользователь хочет восстановить заводские настройки, то
   * по соотв. кнопке мы забываем все, что нам говорил пользователь!
   * (удаляем параметры из БД) и считываем их заново из xml-файла.
   *
   * @param dbProps параметры из БД, причем, часть из них могут быть не актуальные
   * @param xmlProps параметры из файла
   * @param tr трап
   * @return объединение
   */
  public CyberixParams mergeProps(CyberixParams dbProps, CyberixParams xmlProps, TrapRule tr) {
    // When the database holds nothing for the rule, the XML defaults are copied into the passed
    // dbProps object itself, and that same object is returned. Otherwise a new object starts from
    // the XML defaults and database values are laid over it.
    if (dbProps.isEmpty() && xmlProps != null) {
      dbProps.putAll(xmlProps);
      return dbProps;
    } else {
      CyberixParams result = new CyberixParams();
      if (xmlProps != null) {
        result.putAll(xmlProps);
      }
      for (Map.Entry<String, Object> entry : dbProps.entrySet()) {
        String name = entry.getKey();
        Object object = entry.getValue();
        String value = object != null ? object.toString() : null;
        // Each known parameter taken from the database is accepted only if the rule marks it
        // editable; otherwise the XML default stays. For example, XML priority "2" and database
        // priority "5" give "5" when priority is editable and "2" when it is not. lifeTime follows
        // the autoClose editability flag. Names not listed, such as deliverToTl1 or black-list
        // entries, are always taken from the database.
        if (name.equals(EditTRConst.PR_DIS)) {
          if (tr.isDisabledEditable() && dbProps.getProperty(name).equals(value)) {
            result.put(name, value);
          }
        } else if (name.equals(EditTRConst.PR_PRIO)) {
          if (tr.isPriorityEditable()) {
            result.put(name, dbProps.getProperty(name));
          }
        } else if (name.equals(EditTRConst.PR_ALW_CLOS)) {
          if (tr.isAlwaysClosedEditable()) {
            result.put(name, dbProps.getProperty(name));
          }
        } else if (name.equals(EditTRConst.PR_DIS_STORE)) {
          if (tr.isDisableStoringEditable()) {
            result.put(name, dbProps.getProperty(name));
          }
        } else if (name.equals(EditTRConst.PR_AUTO_CLOSE)) {
          if (tr.isAutoCloseEditable()) {
            result.put(name, dbProps.getProperty(name));
          }
        } else if (name.equals(EditTRConst.PR_LIFE_TIME)) {
          if (tr.isAutoCloseEditable()) {
            result.put(name, dbProps.getProperty(name));
          }
        } else {
          result.put(name, dbProps.getProperty(name));
        }
      }
      return result;
    }
  }

  /**
   * Загрузка всех параметров названного правила трапа (enabled, alwaysClosed, etc...)
   *
   * @param monitorInfo информация о мониторе
   * @return параметры из БД
   */
  private CyberixParams loadDbProps(TrapRule monitorInfo) throws CyberixException {
    // Database parameters are keyed by rule name, not by OID.
    return ParamsStorage.getParams(monitorInfo.getRuleName());
  }

  @Override
  public Vector<EditTRInfo> getTrapRulesInfo(
      FieldFilterFunction function
  ) throws CyberixException {
    // Always passes isStartServer false and copies the result into a Vector.
    Collection<EditTRInfo> params = getTrapRules(false, function);
    return new Vector<EditTRInfo>(params);
  }

  @Override
  public void setTrapRulesInfo(EditTRFunction function) throws CyberixException {
    // The edited rule is found by the new item's OID string in the cached map.
    EditTRInfo newTrapRuleInfo = function.getNewItem();
    String oid = newTrapRuleInfo.getSelfOid();
    TrapRule newTrapRule = trapRuleMap.get(oid);
    newTrapRule.setDisabled(newTrapRuleInfo.isDisabled());
    newTrapRule.setPriority(newTrapRuleInfo.getPriority());
    newTrapRule.setDisableStoring(newTrapRuleInfo.isDisableStoring());
    newTrapRule.setAlwaysClosed(newTrapRuleInfo.isAlwaysClosed());
    newTrapRule.setDeliverToTl1(newTrapRuleInfo.isDeliverToTl1());
    newTrapRule.setAutoClose(newTrapRuleInfo.isAutoClose());
    newTrapRule.setLifeTime(newTrapRuleInfo.getLifeTime());
    // The device black list is replaced as a whole by the keys of the edited item's black-list
    // map.
    newTrapRule.getDeviceBlackList().clear();
    for (Integer black : newTrapRuleInfo.getDeviceBlackList().keySet()) {
      newTrapRule.getDeviceBlackList().add(black);
    }
    // The rule's props are rebuilt from its fields before updateProps compares them with the XML
    // values. Dispatcher rules are reloaded only after persisting.
    newTrapRule.refreshPropsFromObj();
    updateProps(newTrapRule);
    AlertDispatcher.getInstance().reloadTrapRules();
  }

  @Override
  public void resetTrapRulesInfo(EditTRFunction function) throws CyberixException {
    ArrayList<EditTRInfo> oldTrapRuleInfos = function.getOldItems();
    // A reset needs at least one old item; with none, a MessageException is thrown.
    if (oldTrapRuleInfos == null || oldTrapRuleInfos.isEmpty()) {
      throw new MessageException("Parameters not changed!");
    }
    // The file is parsed again on each reset, so the restored defaults come from its current
    // content.
    TrapRulesFileParser xmlParser = new TrapRulesFileParser();
    Map<String, TrapRule> fileRuleMap = xmlParser.loadTrapMap();

    for (EditTRInfo oldTrapRuleInfo : oldTrapRuleInfos) {
      String oid = oldTrapRuleInfo.getSelfOid();
      resetTrapRule(oid, fileRuleMap);
    }
    AlertDispatcher.getInstance().reloadTrapRules();
  }

  // An OID not in the cache is ignored. Otherwise the stored overrides are deleted and the cached
  // rule is replaced by the file's copy. If the file no longer has that OID, the rule is simply
  // dropped from the map. The new sources are added to devValues, but old ones are never removed.
  private void resetTrapRule(String oid, Map<String, TrapRule> fileRuleMap) throws CyberixException {
    TrapRule tr = trapRuleMap.get(oid);
    if (tr != null) {
      clearProps(tr.getRuleName());
      trapRuleMap.remove(oid);
      TrapRule ftr = fileRuleMap.get(oid);
      if (ftr != null) {
        trapRuleMap.put(oid, ftr);
        if (ftr.getSources() != null) {
          devValues.addAll(ftr.getSources());
        }
      }
    }
  }

  /**
   * Сохранить в БД параметры правила, отличающиеся от параметров из файла.
   *
   * @param newTrapRule правило
   * @throws CyberixException
   */
  public void updateProps(TrapRule newTrapRule) throws CyberixException {
    // Compares current props against the XML defaults. Either one being null stops the save with a
    // MessageException.
    CyberixParams xmlP = newTrapRule.getXmlProps();
    CyberixParams dbP = newTrapRule.getProps();
    if (xmlP == null) {
      throw new MessageException("XML params not found!");
    }
    if (dbP == null) {
      throw new MessageException("Actual params not found!");
    }
    // A value equal to the XML default, or missing on either side, has its database row deleted so
    // the default applies. For example, XML priority "3" with current "3" deletes the row, while
    // current "5" stores "5".
    for (String prop : props) {
      String dbV = dbP.getProperty(prop);
      String xmlV = xmlP.getProperty(prop);
      if (dbV == null || xmlV == null || dbV.equals(xmlV)) {
        ParamsStorage.deleteParamsLike(newTrapRule.getRuleName(), prop);
      } else {
        ParamsStorage.simpleUpdateParam(newTrapRule.getRuleName(), prop, dbV);
      }
    }
    // All black-list entries are deleted by the pattern PR_BLACK_LIST followed by "%". They are
    // then rewritten with consecutive indexes. A list of devices 7 and 12 is stored as
    // PR_BLACK_LIST_0=7 and PR_BLACK_LIST_1=12, in the list's iteration order.
    ParamsStorage.deleteParamsLike(
        newTrapRule.getRuleName(),
        Convert.concatObj(EditTRConst.PR_BLACK_LIST, "%")
    );
    int i = 0;
    for (int idi : newTrapRule.getDeviceBlackList()) {
      ParamsStorage.addParamValue(
          newTrapRule.getRuleName(),
          Convert.concatObj(
              EditTRConst.PR_BLACK_LIST,
              "_",
              i++
          ),
          Integer.toString(idi)
      );
    }
  }

  /**
   * Очистить данные правила (вернуть первоначальные).
   *
   * @param ruleName имя правила
   */
  public void clearProps(String ruleName) throws CyberixException {
    // Removes every stored override of the rule: the seven scalar parameters and all numbered
    // black-list entries.
    ParamsStorage.deleteParamsValue(ruleName, EditTRConst.PR_DIS, false);
    ParamsStorage.deleteParamsValue(ruleName, EditTRConst.PR_PRIO, false);
    ParamsStorage.deleteParamsValue(ruleName, EditTRConst.PR_ALW_CLOS, false);
    ParamsStorage.deleteParamsValue(ruleName, EditTRConst.PR_DIS_STORE, false);
    ParamsStorage.deleteParamsValue(ruleName, "deliverToTl1", false);
    ParamsStorage.deleteParamsValue(ruleName, EditTRConst.PR_AUTO_CLOSE, false);
    ParamsStorage.deleteParamsValue(ruleName, EditTRConst.PR_LIFE_TIME, false);
    ParamsStorage.deleteParamsLike(
        ruleName,
        Convert.concatObj(
            EditTRConst.PR_BLACK_LIST,
            "%"
        )
    );
  }

  @Override
  public Map<String, TrapRule> getTrapRuleMap() {
    // The map is refreshed from the database before it is returned. If the refresh fails, the
    // error is logged and the map is returned in whatever state it reached. Callers receive the
    // live internal map.
    try {
      refreshTrapRules();
    } catch (Exception exc) {
      LogWriter.file.error("Error while TrapRuleMap loading: ", exc);
    }

    return trapRuleMap;
  }

  @Override
  public Collection<String> getDevValues() {
    // Returns the live set, which holds the sources of every loaded or reset rule.
    return devValues;
  }
}
