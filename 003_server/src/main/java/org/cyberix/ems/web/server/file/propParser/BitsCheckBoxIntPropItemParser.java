/*
 * Parses a property whose value is an int chosen through several checkboxes. createPropItem merges
 * a generic item into a BitsCheckBoxIntPropItem, and the base parse loop passes each tag it does
 * not handle itself to processTag, which reads the bit names and the none-allowed flag.
 */
package org.cyberix.ems.web.server.file.propParser;

import javax.xml.stream.XMLEventReader;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.propitem.BitsCheckBoxIntPropItem;
import org.cyberix.ems.web.common.tools.Convert;

/**
 * Класс для парсинга свойства с множественным выбором (чекбоксы) + значение
 * типа инт.
 */
public class BitsCheckBoxIntPropItemParser
    extends PropItemParser<BitsCheckBoxIntPropItem> {

  final String BITS_NAMES = "bitsNames";
  final String NONE_ALLOWED = "noneAllowed";

  public BitsCheckBoxIntPropItemParser() {
    super("BitsCheckBoxIntPropItemParser");
  }

  @Override
  public BitsCheckBoxIntPropItem createPropItem(PropItem item) {
    BitsCheckBoxIntPropItem result = new BitsCheckBoxIntPropItem();
    result.merge(item);
    return result;
  }

  /**
   * Both tags return true even when their text is empty, which leaves the item unchanged; any
   * other tag returns false, so the base parser reports it as unknown. A value such as "rx;tx"
   * becomes the list [rx, tx], and noneAllowed is parsed with true as its fallback argument.
   */
  @Override
  protected boolean processTag(BitsCheckBoxIntPropItem item, String tagName,
      XMLEventReader eventReader) throws CyberixException {
    boolean result = false;

    if (tagName.equals(BITS_NAMES)) {
      String str = getText(eventReader);
      if (str != null) {
        item.setEnumerationList(getListFromString(str, item));
      }
      return true;
    } else if (tagName.equals(NONE_ALLOWED)) {
      String str = getText(eventReader);
      if (str != null) {
        item.setNoneAllowed(Convert.getBoolean(str, true));
      }
      return true;
    }

    return result;
  }

  @Override
  protected void processEndTag(BitsCheckBoxIntPropItem item, String tagName,
      XMLEventReader eventReader) throws CyberixException {
  }
}
