/*
 * Builds a separator entry by merging a generic item into a SeparatorPropItem, and accepts only
 * the tags that the base parser handles for all property types.
 */
package org.cyberix.ems.web.server.file.propParser;

import javax.xml.stream.XMLEventReader;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.propitem.SeparatorPropItem;

public class SeparatorPropItemParser
    extends PropItemParser<SeparatorPropItem> {

  /**
   * Конструктор
   */
  public SeparatorPropItemParser() {
    super("SeparatorPropItemParser");
  }

  @Override
  public SeparatorPropItem createPropItem(PropItem item) {
    SeparatorPropItem result = new SeparatorPropItem();
    result.merge(item);
    return result;
  }

  /**
   * Always returns false, so any tag the base parser does not handle itself makes parse throw its
   * unknown-tag MessageException.
   */
  @Override
  protected boolean processTag(SeparatorPropItem item, String tagName,
      XMLEventReader eventReader) throws CyberixException {
    boolean result = false;
    return result;
  }

  @Override
  protected void processEndTag(SeparatorPropItem item, String tagName,
      XMLEventReader eventReader) throws CyberixException {
  }
}
