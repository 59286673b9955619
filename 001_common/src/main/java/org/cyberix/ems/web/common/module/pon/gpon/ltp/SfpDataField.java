/*
 * Lists the SFP columns of a PON channel table. Each constant gives a default display name, the
 * class of its values, a description and a string field size. Callers take the columns in
 * declaration order from getFields and read headings through getName. On first use, getName swaps
 * in a localized name or registers the default one for translation. Every column has the same
 * relative width.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ltp;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

import org.cyberix.ems.web.common.IWidthField;
import org.cyberix.ems.web.common.lang.CommonLanguageCollector;
import org.cyberix.ems.web.common.lang.LanguageTools;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.PonPortType;
import org.cyberix.ems.web.common.snmp.OnOffEnum;

public enum SfpDataField implements IWidthField, Serializable {

  id("\u041a\u0430\u043d\u0430\u043b", Integer.class,
    "\u0418\u0434\u0435\u043d\u0442\u0438\u0444\u0438\u043a\u0430\u0442\u043e\u0440 \u0437\u0430\u043f\u0438\u0441\u0438 \u0432 \u0442\u0430\u0431\u043b\u0438\u0446\u0435 \u0411\u0414", 1),
  STATE("\u0421\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435", Integer.class,
    "\u0421\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435 \u043a\u0430\u043d\u0430\u043b\u0430", 1),
  ONTCOUNT("\u041a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e ONT", Integer.class,
    "\u041a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e ONT", 1),
  SFPVENDOR("\u041f\u0440\u043e\u0438\u0437\u0432\u043e\u0434\u0438\u0442\u0435\u043b\u044c SFP", String.class,
    "\u041f\u0440\u043e\u0438\u0437\u0432\u043e\u0434\u0438\u0442\u0435\u043b\u044c SFP", 64),
  SFPPRODUCTNUMBER("\u041c\u043e\u0434\u0435\u043b\u044c SFP", String.class,
    "\u041c\u043e\u0434\u0435\u043b\u044c SFP", 64),
  SFPREVISION("\u0420\u0435\u0432\u0438\u0437\u0438\u044f SFP", String.class,
    "\u0420\u0435\u0432\u0438\u0437\u0438\u044f SFP", 32),
  TXPOWER("\u041c\u043e\u0449\u043d\u043e\u0441\u0442\u044c \u043b\u0430\u0437\u0435\u0440\u0430, dBm", String.class,
    "\u041c\u043e\u0449\u043d\u043e\u0441\u0442\u044c \u043b\u0430\u0437\u0435\u0440\u0430", 32),

  SFPTEMPERATURE("\u0422\u0435\u043c\u043f\u0435\u0440\u0430\u0442\u0443\u0440\u0430 SFP, \u00b0C", String.class,
    "\u0422\u0435\u043c\u043f\u0435\u0440\u0430\u0442\u0443\u0440\u0430 SFP", 16),
  SFPVOLTAGE("\u041d\u0430\u043f\u0440\u044f\u0436\u0435\u043d\u0438\u0435 \u043d\u0430 SFP, \u0412", String.class,
    "\u041d\u0430\u043f\u0440\u044f\u0436\u0435\u043d\u0438\u0435 \u043d\u0430 SFP", 32),
  SFPCURRENT("\u0422\u043e\u043a \u0441\u043c\u0435\u0449\u0435\u043d\u0438\u044f SFP, \u043c\u0410", String.class,
    "\u0422\u043e\u043a \u0441\u043c\u0435\u0449\u0435\u043d\u0438\u044f SFP", 32),

  ENABLE( "\u0412\u043a\u043b\u044e\u0447\u0435\u043d", OnOffEnum.class, "Enable", 1 ),
  PONTYPE( "PON-Type", PonPortType.class, "\u0422\u0438\u043f PON \u043a\u0430\u043d\u0430\u043b\u0430", 32 );

  private String name;
  private Class fieldClass;
  private String description;
  private int strFieldSize;
  /**
   * Relative column width; no shown code changes it, so getWidth returns 1 for every column.
   */
  private float relWidth = 1f;
  /**
   * Set once the language lookup has run, so later getName calls return the stored name without
   * looking it up again; since enum constants are shared, the stored name serves every caller in
   * the JVM.
   */
  private boolean reinitFromLanguage = false;

  SfpDataField( String name, Class fieldClass, String description, int strFieldSize ) {
    this.name = name;
    this.fieldClass = fieldClass;
    this.description = description;
    this.strFieldSize = strFieldSize;
  }

  /**
   * Builds a new Vector on each call, sized to the constant count and filled in declaration order,
   * so a caller can change its list without affecting anyone else's.
   */
  public static Vector<SfpDataField> getFields() {
    SfpDataField[] fields = SfpDataField.values();
    Vector<SfpDataField> result = new Vector<SfpDataField>(fields.length);
    result.addAll(Arrays.asList(fields));
    return result;
  }

  @Override
  public float getWidth() {
    return relWidth;
  }

  @Override
  public String getName() {
    if( !this.reinitFromLanguage ) {
      setNameFromLang2();
    }
    return name;
  }

  public Class getFieldClass() {
    return fieldClass;
  }

  public String getDescription() {
    return description;
  }

  public int getStrFieldSize() {
    return strFieldSize;
  }

  // Takes the localized name once; if none is defined, registers the default name for translation.
  private void setNameFromLang2() {
    if( reinitFromLanguage ) return;
    // The flag is raised before the lookup, so if the message lookup throws, the lookup is not
    // tried again and the default name stays.
    reinitFromLanguage = true;

    // The key is built from name(), the constant's identifier such as SFPVENDOR, not from the name
    // field, which holds the display text.
    String langKey = LanguageTools.getClassItemKey(this.getClass(), this.name(), "name");
    String langName = Msg.getMessage(langKey);

    // A result equal to the key is treated as no translation; any other result replaces the
    // default heading for good.
    if( !langKey.equals(langName) ) {
      this.name = langName;
    } else {
      // Without a translation the default text stays and is handed to the collector under the same
      // class, constant and "name" parts that built the key.
      CommonLanguageCollector.addClassItem(this.getClass(), this.name(), "name", this.name);
    }
  }
}
