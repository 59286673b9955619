/*
 * Turns a generic property into a drop-down list item. createPropItem merges the source item into
 * a new ComboBoxPropItem, and processTag fills the list of choices, their values, an enum class or
 * an enum manager name. processEndTag re-initialises the value when the closing property tag
 * arrives, which is after every list tag of that property has been read. The base parser creates
 * this parser when it meets a list tag on an item that is not a list item, and hands it the rest
 * of the same XML stream.
 */
package org.cyberix.ems.web.server.file.propParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.xml.stream.XMLEventReader;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.propitem.ComboBoxPropItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Класс для парсинга комбо-листа
 */
public class ComboBoxPropItemParser
    extends PropItemParser<ComboBoxPropItem> {

  /**
   * These are the same tag strings as the like-named fields of the base parser, declared again
   * here.
   */
  final String ENUMERATION = "enumeration";
  final String ENUMERATION_VAL = "enumerationValues";
  final String ENUMCLASS = "enumclass";
  final String ENUM_MANAGER = "enumManager";

  /**
   * Конструктор
   */
  public ComboBoxPropItemParser() {
    super("ComboBoxPropItemParser");
  }

  @Override
  public ComboBoxPropItem createPropItem(PropItem item) {
    ComboBoxPropItem result = new ComboBoxPropItem();
    result.merge(item);

    return result;
  }

  /**
   * Each of the four tags returns true even when its text is empty; any other tag returns false,
   * so the base parser raises its unknown-tag error.
   */
  @Override
  protected boolean processTag(ComboBoxPropItem item, String tagName,
      XMLEventReader eventReader) throws CyberixException {

    String str;
    if (tagName.equals(ENUMERATION)) {
      str = getText(eventReader);
      if (str != null) {
        item.setEnumerationList(getListFromString(str, item));
      }
      return true;
    } else if (tagName.equals(ENUMERATION_VAL)) {
      str = getText(eventReader);
      if (str != null) {
        item.setEnumerationValueList(getListFromString(str, item));
      }
      return true;
    } else if (tagName.equals(ENUMCLASS)) {
      str = getText(eventReader);
      if ((str != null)) {
        item.setEnumerationList(getListFromEnumClassName(str, item));
        // The class name is resolved twice, once for its constants and once here. An unknown name
        // is logged and turned into an CyberixException naming the tag.
        try {
          item.setEnumClass(Class.forName(str));
        } catch (Exception e) {
          LogWriter.file.error(
              Convert.concatObj("System error. tagName = ", tagName), e);
          throw new CyberixException(e, "Parse '", tagName, "' error :\n ", e);
        }
      }
      return true;
    } else if (tagName.equals(ENUM_MANAGER)) {
      str = getText(eventReader);
      if (str != null) {
        item.setEnumManager(str);
      }
      return true;
    }

    return false;
  }

  /**
   * Runs for every closing tag the base loop sees. Only the closing property tag triggers
   * reInitValue, so the value is reset once per property, after its list tags.
   */
  @Override
  protected void processEndTag(ComboBoxPropItem item, String tagName,
      XMLEventReader eventReader) throws CyberixException {
    LogWriter.file.debug("ComboParser. finish prop. tagName = %s; item = %s",
        tagName, item);
    if (tagName.equals(ITEM)) {
      LogWriter.file.debug("ComboParser. finish prop. before reinit = %s", item);
      item.reInitValue();
      LogWriter.file.debug("ComboParser. finish prop. after reinit = %s", item);
    }
  }

  /**
   * Получить массив объектов из имени класа с полем Enum типа
   *
   * @param str Класс
   * @param item Property item
   * @return Массив объектов
   */
  private Collection<Object> getListFromEnumClassName(String str,
      PropItem item) throws CyberixException {

    // Loads the named class and returns its enum constants in declaration order. An empty name, or
    // a class that is not an enum, gives null. A name that cannot be loaded is logged and recorded
    // on the item through setWrongValue, and also gives null rather than an exception.
    String msg;
    Collection<Object> result = null;
    if ((str != null) && !str.isEmpty()) {
      try {
        Class enumClass = Class.forName(str);
        Object[] enums = enumClass.getEnumConstants();
        if (enums != null) {
          result = new ArrayList<Object>();
          result.addAll(Arrays.asList(enums));
        }
      } catch (Exception e) {
        msg = Convert.concatObj("class casting error (cast for name '",
            str, "').");
        LogWriter.file.error(msg, e);
        item.setWrongValue(msg);
        result = null;
      }
    }
    return result;
  }
}
