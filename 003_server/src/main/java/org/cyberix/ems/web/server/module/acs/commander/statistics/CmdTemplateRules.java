package org.cyberix.ems.web.server.module.acs.commander.statistics;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeSet;

import org.cyberix.ems.web.common.module.acs.items.CpeItem;

/**
 * Holds three levels of template-file rules: productClass to files, file to the productClasses it
 * serves, and the HWC-wide list used as a fallback.
 */
public class CmdTemplateRules {

  /** Список правил стороишетов в зависимости от productClass. */
  private final Map<String, Collection<String>> productClass = new HashMap<String, Collection<String>>();

  /** Список правил стороишетов в зависимости от имени файла. */
  private final Map<String, Collection<String>> templateFiles = new HashMap<String, Collection<String>>();

  /** Список всех стороишетов данного HWC. */
  private final Collection<String> hwClass = new TreeSet<String>();

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    final StringBuilder result = new StringBuilder(128);
    result.append("\n[ CmdTemplateRules :");
    result.append("\n productClass = \n").append(productClass);
    result.append("\n templateFiles =\n").append(templateFiles);
    result.append("\n hwClass =\n").append(hwClass);
    result.append("\n]");
    return result.toString();
  }

  /**
   * Определение списка файлов-шаблонов.
   * @param cpeItem CPE-устройство, список будет определяться для него
   * @return список файлов-шаблонов
   */
  public Collection<String> getList(CpeItem cpeItem) {
    Collection<String> result;
    final String pClass = cpeItem.getProductClass();
    // A productClass entry wins outright. The file-to-productClass map is scanned only when that
    // entry is absent.
    if (productClass.containsKey(pClass)) { // проверяем правило по productClass
      result = productClass.get(pClass);
    } else { // перебираем все стороишеты, если не найдем, то возьмем все
      result = new LinkedList<String>();
      for (final String fileName : templateFiles.keySet()) { // собираем все подходящие файлы
        final Collection<String> list = templateFiles.get(fileName);
        if (list.contains(pClass)) {
          result.add(fileName);
        }
      }
    }
    // An empty result from either path falls back to the whole HWC list. The stored collection
    // itself is returned, not a copy.
    if (result == null || result.isEmpty()) {
      result = hwClass;
    }
    return result;
  }

  /**
   * Добавление файла-шаблона и к которому оно применимо.
   * @param tmpFile имя файла
   * @param pClass имя productClass-а
   */
  public void addTemplateFileRule(String tmpFile, String pClass) {
    // Null arguments are ignored. The TreeSet drops duplicates and keeps the productClasses
    // sorted.
    if (tmpFile != null && pClass != null) {
      Collection<String> list = templateFiles.get(tmpFile);
      if (list == null) {
        list = new TreeSet<String>();
        templateFiles.put(tmpFile, list);
      }
      list.add(pClass);
    }
  }

  /**
   * Добавление файла-шаблона по productClass.
   * @param pClass имя productClass-а
   * @param tmpFile имя файла
   */
  public void addProductClassRule(String pClass, String tmpFile) {
    // Null arguments are ignored. Files for one productClass are kept sorted and without
    // duplicates.
    if (pClass != null && tmpFile != null) {
      Collection<String> list = productClass.get(pClass);
      if (list == null) {
        list = new TreeSet<String>();
        productClass.put(pClass, list);
      }
      list.add(tmpFile);
    }
  }

  /**
   * Добавление файла-шаблона ко всему HWC.
   * @param tmpFile имя файла
   */
  public void addHwClassRule(String tmpFile) {
    hwClass.add(tmpFile);
  }

}
