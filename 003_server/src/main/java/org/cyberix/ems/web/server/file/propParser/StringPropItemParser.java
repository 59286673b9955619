package org.cyberix.ems.web.server.file.propParser;

import javax.xml.stream.XMLEventReader;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.propitem.StringPropItem;
import org.cyberix.ems.web.common.tools.Convert;

/**
 * Реализация парсера строкового параметра
 *
 */
public class StringPropItemParser extends PropItemParser<StringPropItem> {
  /**
   * Tag name that marks the string parameter as a password; it is compared with exact case in
   * processTag.
   */
  final String EPASSWORD = "epassword";

  /**
   * Конструктор
   */
  public StringPropItemParser() {
    super("StringPropItemParser");
  }

  public StringPropItem createPropItem(PropItem item) {
    StringPropItem result = new StringPropItem();
    result.merge(item);
    return result;
  }

  /**
   * Обработка паросей xml-файла
   *
   * @param item - PropItem параметр
   * @param tagName - имя тэга xml
   * @param eventReader - парсер xml
   * @throws CyberixException
   */
  protected boolean processTag(StringPropItem item, String tagName, XMLEventReader eventReader) throws CyberixException {
    boolean result = false;

    if (tagName.equals(EPASSWORD)) {
      String text = getText(eventReader);
      // With no text the password flag keeps its current value, yet the tag still counts as
      // handled below.
      if (text != null) {
        item.setPassword(Convert.getBoolean(text, false));
      }

      // True tells the caller this tag was consumed here, even when it had no text.
      result = true;
    }
    return result;
  }

  /**
   * Обработка закрывающих тэгов и тела параметра. Пустая функция, так как нет
   * закрыввающих тэгов параметра
   *
   * @param item - параметр конфигурации
   * @param tagName - имя тэга xml
   * @param eventReader - парсер xml
   * @throws CyberixException
   */
  protected void processEndTag(StringPropItem item, String tagName, XMLEventReader eventReader) throws CyberixException {
  }
}
