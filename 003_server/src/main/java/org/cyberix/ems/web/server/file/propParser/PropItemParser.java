/*
 * Reads one property definition from a StAX event stream into a PropItem, up to its closing
 * property tag. parse handles the tags shared by all property types and localises the value,
 * label, parent label, description and message through language keys built from the config file
 * name. It hands any other tag to the subclass's processTag, and passes each closing tag it reads
 * to processEndTag. When a list tag appears on an item that is not a ComboBoxPropItem, parse swaps
 * the item in the shared properties collection for a list item and lets a list parser finish
 * reading the same stream. Subclasses supply their item type through createPropItem.
 */
package org.cyberix.ems.web.server.file.propParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.PropItemFlag;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.LanguageTools;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskType;
import org.cyberix.ems.web.common.propitem.ComboBoxPropItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.radius.RadiusAttributePropItemParser;
import org.cyberix.ems.web.server.tools.CyberixLanguageParser;

/**
 * Базовый класс для парсинга основных тэгов
 */
public abstract class PropItemParser<T extends PropItem>
    extends CyberixLanguageParser {

  final String PROPERTIES = "properties";
  /**
   * This is the closing tag that ends parse; ComboBoxPropItemParser reacts to it in processEndTag.
   */
  final String ITEM = "property";

  final String ENAME = "ename";
  final String ETYPE = "etype";
  final String EVERSION = "eversion";
  final String ENABLE_OID = "enable_oid";
  final String EVALUE = "evalue";
  final String EVISIBLE = "evisibility";
  final String EDESCR = "edescr";
  final String ELABEL = "elabel";
  final String EPARENTLABEL = "eparentLabel";
  final String EWRITE = "ewrite";

  final String ENUMERATION = "enumeration";
  final String ENUMERATION_VAL = "enumerationValues";
  final String ENUMCLASS = "enumclass";
  final String ENUM_MANAGER = "enumManager";

  final String EPROFILENAME = "eprofilename";

  final String REGEXP = "regexp";
  final String MESSAGE = "emessage";
  final String EHELP = "ehelp";
  final String EGROUP = "egroup";
  final String EGROUPIDX = "egroupIdx";
  final String EPASSWORD = "epassword";
  final String EMANDATORY = "mandatory";
  final String OID = "oid";
  final String OPTION = "option";
  final String OID_INDEX = "oidIndex";
  final String INDEX = "index";
  final String ACS_PARAM = "acsparam";
  final String SHORT_ACS_PARAM = "shortacsparam";
  final String GROUP_EDITABLE = "groupeditable";
  final String METAPROFILE = "metaprofile";
  final String FLAGS = "flags";
  final String MONITORING = "monitoring";
  final String USE_ROOT_ID = "useRootId";
  final String SYSTEM_TYPE = "system_type";
  final String FLOAT_DIVIDER = "floatDivider";
  final String VALUE_MULTIPLIER = "valueMultiplier";
  final String PROP_SEPARATOR = "propSeparator";
  final String IGNORE_SNMP_TIMEOUT = "ignoreSnmpTimeout";
  final String ON_OFF_FLAG_FORBIDDEN = "onOffFlagForbidden";
  final String EMPTY_ALLOWED = "emptyAllowed";
  static final String ESAVETODB = "esavetodb";
  private Properties descAttr = null;

  /**
   * Конструктор
   *
   * @param name Имя текущего парсера
   */
  public PropItemParser(String name) {
    super(name);
  }

  /**
   * Обработка дополнительных тегов, специально для каждого типа поля
   *
   * @param item Экземпляр обрабатываемого класса, наследник PropItem
   * @param tagName Тэг для обработки
   * @param eventReader Ридер для осуществления парсинга файла
   *
   * @return <code>true</code> если это был поддерживаемый тэг, иначе
   * <code>false</code>
   *
   * @throws CyberixException При любом ручном вызове, если что то пошло не так
   */
  protected abstract boolean processTag(T item, String tagName,
      XMLEventReader eventReader) throws CyberixException;

  /**
   * Обрабатывает завершение парсинга поля для каждого типа
   *
   * @param item кэш поля
   * @param tagName имя тэга
   * @param eventReader xml парсер
   * @throws CyberixException пробрасывается
   */
  protected abstract void processEndTag(T item, String tagName,
      XMLEventReader eventReader) throws CyberixException;

  /**
   * Создаем PropItem необходимого типа
   *
   * @param item Экземпляр базового класса класс
   *
   * @return Создаем PropItem необходимого типа
   */
  public abstract T createPropItem(PropItem item);

  /**
   * "главный" парсер
   *
   * @param item кэш поля
   * @param configFileName имя файла, который парсим
   * @param properties список полей, в который может добавиться item
   * @param eventReader xml парсер
   * @throws CyberixException пробрасывается
   */
  public void parse(T item, String configFileName,
      Collection<PropItem> properties, XMLEventReader eventReader)
      throws CyberixException {

    // A null item returns at once, before any event is consumed.
    if (item == null) {
      return;
    }

    PropItemParser typeParser;
    StartElement startElement;
    EndElement endElement;
    String tagName = null;
    String str, key, value;
    // Cleared by the closing property tag, or after a list parser has taken over reading the
    // property.
    boolean work = true;
    try {
      // hasNext guards the end of the stream, so a document that stops before the closing property
      // tag ends the loop quietly with whatever has been read.
      while (work && eventReader.hasNext()) {
        XMLEvent event = eventReader.nextEvent();
        // Check <
        if (event.isStartElement()) {
          startElement = event.asStartElement();
          // Only the local part of the tag name is compared, so a namespace prefix does not change
          // the match.
          tagName = startElement.getName().getLocalPart();
          LogWriter.file.debug("===[KEY] (%s:%d) START element = %s:%s",
              getName(), hashCode(), tagName, item.getName());

          if (tagName.equals(EHELP)) {
            str = getText(eventReader);
            item.setHelpFilename(str);
          } // <evalue>
          else if (tagName.equals(EVALUE)) {
            str = getText(eventReader);
            // описание
            key = LanguageTools.getPropItemKey(configFileName, item, "value");
            LogWriter.file.debug("key = %s", key);
            value = Msg.getMessage(key);
            // When Msg.getMessage returns the key itself, the code treats that as no translation;
            // otherwise the translation replaces the text from the file. Unlike the label,
            // description and message tags, a missing value translation is not passed to
            // addLangPair.
            if (!key.equals(value)) {
              // если найдена запись в локализации
              str = value;
            }
            item.setValue(str);
            item.setOldValue(str);
          } // <evisibility>
          else if (tagName.equals(EVISIBLE)) {
            str = getText(eventReader);
            // Integer.valueOf throws on non-numeric text such as "yes". The catch below turns that
            // into a SystemErrorException that names the config file.
            if (str != null) {
              item.setVisible(Integer.valueOf(str));
            }
          } // <edescr> Description Parse
          else if (tagName.equals(EDESCR)) {
            str = getText(eventReader);
            key = LanguageTools.getPropItemKey(configFileName, item, "descr");
            value = Msg.getMessage(key);
            if (key.equals(value)) {
              // если не нашли, то добавляем в список на проверку
              addLangPair(key, str);
            } else {
              // иначе переопределяем default значение
              str = value;
            }
            // The chosen text, translated or not, is used for both the description and the label
            // tooltip.
            item.setDescr(str);
            item.setLabelToolTip(str);
          } // <elabel>
          else if (tagName.equals(ELABEL)) {
            str = getText(eventReader);
            key = LanguageTools.getPropItemKey(configFileName, item, "label");
            value = Msg.getMessage(key);
            if (key.equals(value)) {
              // если не нашли, то добавляем в список на проверку
              addLangPair(key, str);
            } else {
              // иначе переопределяем default значение
              str = value;
            }
            item.setLabel(str);
          } // <ewrite>
          else if (tagName.equals(EWRITE)) {
            str = getText(eventReader);
            if (str != null) {
              item.setIsWrited(Convert.getInt(str, 0));
            }
          } // <emessage>
          else if (tagName.equals(MESSAGE)) {
            str = getText(eventReader);
            key = LanguageTools.getPropItemKey(configFileName, item, "message");
            value = Msg.getMessage(key);
            if (key.equals(value)) {
              // если не нашли, то добавляем в список на проверку
              addLangPair(key, str);
            } else {
              // иначе переопределяем default значение
              str = value;
            }
            item.setErrorMessage(str);
          } // <index>
          else if (tagName.equals(INDEX)) {
            str = getText(eventReader);
            // This branch has no null check, unlike most: empty text is still passed to
            // Convert.getInt, with -1 as the fallback argument.
            item.setIndex(Convert.getInt(str, -1));
          } // <mandatory>
          else if (tagName.equals(EMANDATORY)) {
            str = getText(eventReader);
            if (str != null) {
              item.setMandatory(Convert.getBoolean(str, false));
            }
          } // <epassword>
          else if (tagName.equals(EPASSWORD)) {
            str = getText(eventReader);
            if (str != null) {
              item.setPassword(Convert.getBoolean(str, false));
            }
          } // <monitoring>
          else if (tagName.equals(MONITORING)) {
            str = getText(eventReader);
            if (str != null) {
              // A recognised task name turns monitoring on with that task type. Any other text is
              // read as a boolean and paired with the default task type, so "true" turns
              // monitoring on with MonitoringTaskType.defaultTask.
              MonitoringTaskType taskType = MonitoringTaskType.getTaskByName(str);
              if (taskType != null) {
                  item.setMonitoring(true);
                  item.setMonitoringTaskType(taskType);
              }
              else {
                item.setMonitoring(Convert.getBoolean(str, false));
                item.setMonitoringTaskType(MonitoringTaskType.defaultTask);
              }
            }
          } // <useRootId>
          else if (tagName.equals(USE_ROOT_ID)) {
            str = getText(eventReader);
            if (str != null) {
              // Boolean.valueOf gives true only for "true" in any letter case; other text, such as
              // "1" or "yes", gives false.
              item.setUseRootID(Boolean.valueOf(str));
            }
          } // <system_type>
          else if (tagName.equals(SYSTEM_TYPE)) {
            str = getText(eventReader);
            if (str != null) {
              item.setSystemParam(Convert.getBoolean(str, false));
            }
          } // <propSeparator>
          else if (tagName.equals(PROP_SEPARATOR)) {
            str = getText(eventReader);
            // The text is stored as given, including null when the tag is empty.
            item.setPropSeparator(str);
          } // <ignoreSnmpTimeout>
          else if (tagName.equals(IGNORE_SNMP_TIMEOUT)) {
            str = getText(eventReader);
            if (str != null) {
              item.setIgnoreSnmpTimeout(Convert.getBoolean(str, false));
            }
          } // <eparentLabel>
          else if (tagName.equals(EPARENTLABEL)) {
            str = getText(eventReader);
            key = LanguageTools.getPropItemKey(configFileName, item, "parentlabel");
            value = Msg.getMessage(key);
            if (!key.equals(value)) {
              // если найдена запись в локализации
              str = value;
            } else {
              // если не нашли, то добавляем в список на проверку
              addLangPair(key, str);
            }
            item.setParentLabel(str);
          } // <oid>
          else if (tagName.equals(OID)) {
            str = getText(eventReader);
            // The three OID tags store their text unchanged, and null for an empty tag.
            item.setOid(str);
          } // <enable_oid>
          else if (tagName.equals(ENABLE_OID)) {
            str = getText(eventReader);
            item.setEnableOid(str);
          } // <oidIndex>
          else if (tagName.equals(OID_INDEX)) {
            str = getText(eventReader);
            item.setOidIndex(str);
          } // <acsparam>
          else if (tagName.equals(ACS_PARAM)) {
            str = getText(eventReader);
            if (str != null) {
              item.setAcsParam(Convert.getBoolean(str, false));
            }
          } // <shortacsparam>
          else if (tagName.equals(SHORT_ACS_PARAM)) {
            str = getText(eventReader);
            if (str != null) {
              item.setShortAcsParam(Convert.getBoolean(str, false));
            }
          } // <flags>
          else if (tagName.equals(FLAGS)) {
            str = getText(eventReader);
            if(str != null) {
              // Splits on ';' and skips empty pieces, so "A;;B" adds the flags named A and B. Each
              // piece must match a PropItemFlag constant name exactly, and the first unknown name
              // stops the whole parse with a SystemErrorException.
              String enums[] = str.split(";");
              for(String flagname : enums) {
                try {
                  if(flagname != null && !flagname.isEmpty()) {
                    /**
                     * @see PropItemFlag
                     */
                    item.addFlag(PropItemFlag.valueOf(flagname));
                  }
                } catch(IllegalArgumentException ie) {
                  throw new SystemErrorException(ie, "Unknown PropItemFlag name");
                }
              }
            }
          } // <onOffFlagForbidden>
          else if (tagName.equals(ON_OFF_FLAG_FORBIDDEN)) {
            str = getText(eventReader);
            if (str != null) {
              item.setOnOffFlagForbidden(Convert.getBoolean(str, false));
            }
          } // <floatDivider>
          else if (tagName.equals(FLOAT_DIVIDER)) {
            str = getText(eventReader);
            item.setFloatDivider(Convert.getInt(str, 1));
          } // <valueMultiplier>
          else if (tagName.equals(VALUE_MULTIPLIER)) {
            str = getText(eventReader);
            // Float.parseFloat throws both for an empty tag, which getText reports as null, and
            // for non-numeric text. Either case ends the parse with a SystemErrorException.
            item.setValueMultiplier(Float.parseFloat(str));
          } // <enumeration>
          else if (tagName.equals(ENUMERATION)) {
            str = getText(eventReader);
            // An empty tag leaves both the list and the item type unchanged.
            if (str != null) {
              item.setEnumerationList(getListFromString(str, item));
              // A list tag converts an item that is not already a list item. The old item is
              // removed from the shared collection, and createPropItem builds a ComboBoxPropItem
              // from it. The new parser then reads the remaining tags of this property from the
              // same reader, up to the closing property tag. After that the type is forced to
              // ENUM_STR, the new item is added to the collection, and this loop stops, because
              // its closing tag has already been consumed. The caller's own reference still points
              // to the old item; only the collection holds the new one.
              if (!(item instanceof ComboBoxPropItem)) {
                typeParser = new ComboBoxPropItemParser();
                properties.remove(item);
                item = (T)typeParser.createPropItem(item);
                typeParser.parse(item, configFileName, properties, eventReader);
                item.setType(EmsConst.PropTypes.ENUM_STR);
                properties.add(item);
                work = false;
              }
            }
          } // <enumerationValues>
          else if (tagName.equals(ENUMERATION_VAL)) {
            str = getText(eventReader);
            if (str != null) {
              item.setEnumerationValueList(getListFromString(str, item));
              // This is the same conversion as for the enumeration tag, triggered here by the list
              // of values.
              if (!(item instanceof ComboBoxPropItem)) {
                typeParser = new ComboBoxPropItemParser();
                properties.remove(item);
                item = (T)typeParser.createPropItem(item);
                typeParser.parse(item, configFileName, properties, eventReader);
                item.setType(EmsConst.PropTypes.ENUM_STR);
                properties.add(item);
                work = false;
              }
            }
          } // <enumclass>
          else if (tagName.equals(ENUMCLASS)) {
            str = getText(eventReader);
            if ((str != null)) {
              // A class name that cannot be loaded is first logged and recorded on the item by
              // getListFromEnumClassName. Class.forName then throws on the next line, and the
              // parse ends with a SystemErrorException. A loadable class that is not an enum gives
              // a null list but is still stored as the enum class.
              item.setEnumerationList(getListFromEnumClassName(str, item));
              item.setEnumClass(Class.forName(str));

              if (!(item instanceof ComboBoxPropItem)) {
                typeParser = new ComboBoxPropItemParser();
                properties.remove(item);
                item = (T)typeParser.createPropItem(item);
                typeParser.parse(item, configFileName, properties, eventReader);
                item.setType(EmsConst.PropTypes.ENUM_STR);
                properties.add(item);
                work = false;
              }
            }
          } // <enumManager>
          else if (tagName.equals(ENUM_MANAGER)) {
            str = getText(eventReader);
            if (str != null) {
              item.setEnumManager(str);
              if (!(item instanceof ComboBoxPropItem)) {
                // Items of the RADIUS_ATTRIBUTE type use the RADIUS attribute parser instead, yet
                // their type is still overwritten with ENUM_STR once it returns.
                if(item.getType().equals(EmsConst.PropTypes.RADIUS_ATTRIBUTE))
                  typeParser = new RadiusAttributePropItemParser();
                else
                  typeParser = new ComboBoxPropItemParser();
                properties.remove(item);
                item = (T)typeParser.createPropItem(item);
                typeParser.parse(item, configFileName, properties, eventReader);
                item.setType(EmsConst.PropTypes.ENUM_STR);
                properties.add(item);
                work = false;
              }
            }
          } // <eprofilename>
          else if (tagName.equals(EPROFILENAME)) {
            str = getText(eventReader);
            item.setLoadListFunc(str);
          } // <egroup>
          else if (tagName.equals(EGROUP)) {
            str = getText(eventReader);
            item.setGroup(str);
          } // <egroupIdx>
          else if (tagName.equals(EGROUPIDX)) {
            str = getText(eventReader);
            if (str != null) {
              item.setGroupIdx(Convert.getInt(str, 0));
            }
          } // <groupeditable>
          else if (tagName.equals(GROUP_EDITABLE)) {
            str = getText(eventReader);
            if (str != null) {
              item.setGroupParam(Convert.getBoolean(str, false));
            }
          } // <metaprofile>
          else if (tagName.equals(METAPROFILE)) {
            str = getText(eventReader);
            if (str != null) {
              item.setMetaprofile(Convert.getBoolean(str, false));
            }
          } // <emptyAllowed>
          else if (tagName.equals(EMPTY_ALLOWED)) {
            str = getText(eventReader);
            if (str != null) {
              item.setEmptyAllowed(Convert.getBoolean(str, false));
            }
          } // <esavetodb>
          else if (tagName.equals(ESAVETODB)) {
            str = getText(eventReader);
            if (str != null) {
              item.setIsSaveToDb(Convert.getInt(str, -1));
            }
          } else if (!processTag(item, tagName, eventReader)) {
            throw new MessageException("Unknown tag '", tagName,
                "' for type '", item.getType(), "'; config file = ",
                configFileName, "; parser = ", getName());
          }
        } else if (event.isEndElement()) {

          endElement = event.asEndElement();
          tagName = endElement.getName().getLocalPart();

          // The closing property tag ends this loop but is still passed to processEndTag, so
          // subclasses see it.
          if (tagName.equals(ITEM)) {
            work = false;
          }

          // The closing tags of child elements whose text getText has read also arrive here. An
          // empty child element such as <oid/> has its closing tag consumed by getText, so that
          // tag never reaches this branch.
          processEndTag(item, tagName, eventReader);
        }

      }

    } catch (CyberixException ex) {
      // Errors already of the project's exception type are logged with the file name and rethrown
      // unchanged.
      LogWriter.file.error(Convert.concatObj("server err. configFile = ",
          configFileName), ex);
      throw ex;
    } catch (Exception e) {
      // Any other failure, such as a number that will not parse or an enum class that cannot be
      // loaded, is logged and wrapped in a SystemErrorException naming the config file.
      LogWriter.file.error(Convert.concatObj("System error. configFile = ",
          configFileName), e);
      throw new SystemErrorException(e, "Unable to load file '", configFileName,
          "' :\n ", e);
    }

    LogWriter.file.debug("Finish PropItem. Type PropItemParser = %s; last tagName = %s; configFileName = %s; result = %s",
        getName(), tagName, configFileName, item);
  }

  /**
   * Reads exactly one event. If that event is text, it returns the trimmed data, so "  10 " gives
   * "10"; text of only whitespace gives null. If the event is not text, for example the closing
   * tag of an empty element, it is consumed and null is returned. Read errors are logged and also
   * give null, so callers handle them as an empty tag.
   */
  protected String getText(XMLEventReader eventReader)
      throws CyberixException {
    String result = null;
    try {
      XMLEvent event = eventReader.nextEvent();
      if (event.isCharacters()) {
        Characters characters = event.asCharacters();
        if (characters != null) {
          result = characters.getData().trim();
          if (result.length() == 0) {
            result = null;
          }
        }
      }
    } catch (Exception e) {
      LogWriter.file.error("err", e);
    }
    return result;
  }

  /**
   * Получить список значений из строки огромного массива для enumeration и
   * enumerationValues
   *
   * @param str Входная строка
   * @param item Проп
   * @return Массив объектов
   */
  protected Collection<Object> getListFromString(String str,
      PropItem item) {
    // Splits on ';' into a new list of strings: "a;b;c" gives [a, b, c] and "a;;b" gives [a, , b].
    // String.split keeps empty pieces inside the text but drops trailing ones, so ";" yields an
    // empty array and therefore null. Null or empty input also gives null.
    if ((str != null) && !str.isEmpty()) {
      String s[];
      try {
        s = str.split(";");
      } catch (Exception e) {
        LogWriter.file.error(Convert.concatObj("String split by ';' error. string = ", str), e);
        item.setWrongValue("Split by ';' for string = '", str, "' error : ", e);
        return null;
      }
      if ((s != null) && (s.length != 0)) {
        Collection<Object> list = new ArrayList<Object>();
        list.addAll(Arrays.asList(s));
        return list;
      } else {
        return null;
      }
    } else {
      return null;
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

    // Returns the enum constants of the named class in declaration order. An empty name, or a
    // class that is not an enum, gives null. A load failure is logged, recorded on the item with
    // setWrongValue, and also gives null instead of throwing.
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

  /**
   * Создание парсера
   *
   * @param type Тип поля
   * @return Парсер
   */
  private PropItemParser createTypeParser(EmsConst.PropTypes type) {
    PropItemParser result = null;
    if (type != null) {
      String parserClassName = type.getParserClassName();
      if (parserClassName != null) {
        try {
          result = (PropItemParser)Class.forName(parserClassName)
              .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
          LogWriter.file.error(Convert.concatObj("createTypeParser error. type = ",
              type, "; parserClassName = ", parserClassName), e);
          result = null;
        }
      }
    }

    LogWriter.file.debug("= = = (%s:%s) CREATE parser = %s",
        getName(), hashCode(), result);

    return result;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append("[ PropItemParser : ");
    result.append("name = ");
    result.append(getName());
    result.append(" ]");
    return result.toString();
  }
}
