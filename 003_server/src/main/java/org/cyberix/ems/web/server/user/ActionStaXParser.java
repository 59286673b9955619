/*
 * Builds the action tree from an XML action file using a StAX event reader. parse adds one MODULE
 * node under the ActionManager root, then walks start and end tags while keeping a cursor on the
 * current node. Each action start tag creates a child of the cursor and moves the cursor down to
 * it, and leaf tags such as name or cmd fill fields of the cursor through getText. Each action end
 * tag applies localized texts, registers the node with ActionManager and moves the cursor back to
 * its parent. Parsed texts with no translation are handed to the inherited addLangPair methods.
 */
package org.cyberix.ems.web.server.user;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.DumpTools;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.LanguageTools;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.StringTools;
import org.cyberix.ems.web.common.user.ActionInfo;
import org.cyberix.ems.web.common.user.ActionManager;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.tools.CyberixLanguageParser;

public class ActionStaXParser extends CyberixLanguageParser{

    /**
     * Local names of the element tags this parser reads; the remaining tags ("action", "name",
     * "descr", "titleButton", "titleMenu", "toolTip") are written inline in parse.
     */
    static final String GROUPS = "groups";
    static final String CLASS = "class";
    static final String ICON = "icon";
    static final String CMD = "cmd";
    static final String NODE_ALLOW = "nodeAllow";
    static final String DEVICE_ALLOW = "deviceAllow";
    static final String ROLE_ALLOW = "roleAllow";
    static final String CHECK_RIGHT = "checkRights";
    static final String RESOLVER_CLASS = "resolverClass";
    /**
     * Attribute name for the action id with no namespace, so only an unprefixed id attribute
     * matches.
     */
    private static final QName E_ID = new QName("id");

    public ActionStaXParser() {
        super("ActionStaXParser");
    }

    /**
     * Standalone run that parses the system action file as module "system" and logs the resulting
     * tree, then logs a clone of it so both dumps can be compared.
     */
    public static void main(String[] args) {
        try {
            Par.MODULE_HOME = "/home/developer/programm/ems_server";
            System.setProperty("module.home", Par.MODULE_HOME);
            String fileName = Par.MODULE_HOME + "/conf/system_action.xml";
            LogWriter.file.debug("fileName = ", fileName);
            ActionStaXParser parser = new ActionStaXParser();
            parser.parse("Test",fileName,"system",LogWriter.file);
            ActionInfo rootAction = ActionManager.getInstance().getRootAction();
            LogWriter.file.debug("action tree :\n", DumpTools.printAction(rootAction));
            
            ActionInfo cloneAction = rootAction.clone();
            LogWriter.file.debug("\n\ncloneAction tree :\n", DumpTools.printAction(cloneAction));
            
        } catch (Exception e){
            LogWriter.file.error("err", e);
        }
    }


/**
 * Returns without doing anything for a null or empty file name. Each call adds a new MODULE child
 * under the root action. An CyberixException passes through unchanged; any other failure is logged
 * and wrapped. writeToLog runs only after the whole file has parsed.
 */
public void parse(String moduleTitle, String xmlFile, String moduleId, Logger logger) throws CyberixException{
    logger.debug("Start. xmlFile = %s",xmlFile);

    if (xmlFile == null || xmlFile.isEmpty()){
        return;
    }

    try {
        XMLInputFactory inputFactory = XMLInputFactory.newInstance();
        // do not resolve external entities from the parsed file
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLEventReader eventReader;
        try{
            // Failures to open the file or create the reader become a CyberixException here; the
            // outer catch rethrows CyberixException as it is, so this message is not wrapped a
            // second time.
            InputStream in = new FileInputStream(xmlFile);
            eventReader = inputFactory.createXMLEventReader(in);
        } catch (Exception e) {
            String message = Msg.getMessage("system.server.actionstaxparser.loadfailed", new Object[]{xmlFile, e});
            logger.error(message, e);
            throw new CyberixException(message, e);
        }


        String id = null;

        // The module node gets the title in the constructor slot where action nodes get their id
        // attribute. Its type is MODULE, so later children do not turn it into a GROUP.
        ActionInfo info = new ActionInfo(moduleTitle, moduleId);
        info.setName(moduleTitle);
        info.setType(ActionInfo.Type.MODULE);
        ActionInfo actionInfo = ActionManager.getInstance().getRootAction();
        actionInfo.addChild(info);
        // From here actionInfo is the cursor: the node that leaf tags write to and that new
        // actions are added under. It starts at the module node and, for balanced input, is back
        // there once the last action ends.
        actionInfo = info;

        XMLEvent event;
        while(eventReader.hasNext()){
            event = eventReader.nextEvent();
            if (event.isStartElement()){
                StartElement startElement = event.asStartElement();
                String tagName = startElement.getName().getLocalPart();

                // A groups tag is only a container; skipping it leaves the cursor unchanged, so
                // actions inside it hang directly under the current node.
                if (tagName.equals(GROUPS)) {
                    continue;
                }

                // The new node is added under the cursor before the cursor moves to it, so the
                // parent link needed by getParent at the matching end tag already exists.
                if (tagName.equals("action")) {
                    Attribute attr = startElement.getAttributeByName(E_ID);
                    if (attr != null) {
                        id = attr.getValue();
                    }
                    info = new ActionInfo(id, moduleId);
                    info.setType(ActionInfo.Type.ACTION);
                    actionInfo.addChild(info);

                    // a non-module parent that gets a child becomes a group
                    if (actionInfo.isNotModule()){
                        // This happens at the child's start tag, so the parent's type is final by
                        // the time its own end tag runs the type checks below.
                        actionInfo.setType(ActionInfo.Type.GROUP);
                    }
                    actionInfo = info;

                } else if (tagName.equals("name")) {
                    // getText consumes the next event; for an empty tag that event is the end tag
                    // itself, which the end-tag branch then never sees. Only action end tags are
                    // acted on, so leaf tags lose nothing.
                    String text = getText(eventReader, logger);
                    actionInfo.setName(text);

                } else if (tagName.equals("descr")) {
                    String text = getText(eventReader, logger);
                    actionInfo.setDescr(text);

                } else if (tagName.equals(CLASS)) {
                    String text = getText(eventReader, logger);
                    actionInfo.setClazz(text);

                } else if (tagName.equals(RESOLVER_CLASS)) {
                    String text = getText(eventReader, logger);
                    actionInfo.setResolverClass(text);

                } else if (tagName.equals("titleButton")) {
                    String text = getText(eventReader, logger);
                    actionInfo.setTitleButton(text);

                } else if (tagName.equals("titleMenu")) {
                    String text = getText(eventReader, logger);
                    actionInfo.setTitleMenu(text);

                } else if (tagName.equals("toolTip")) {
                    String text = getText(eventReader, logger);
                    actionInfo.setToolTip(text);

                } else if (tagName.equals(ICON)) {
                    String text = getText(eventReader, logger);
                    actionInfo.setIcon(text);

                } else if (tagName.equals(CMD)) {
                    String text = getText(eventReader, logger);
                    actionInfo.setCmd(text);

                } else if (tagName.equals(NODE_ALLOW)) {
                    // nodeAllow, deviceAllow and roleAllow pass false as the fallback argument of
                    // Convert.getBoolean.
                    String text = getText(eventReader, logger);
                    actionInfo.setNodeAllow(Convert.getBoolean(text, false));

                } else if (tagName.equals(DEVICE_ALLOW)) {
                    String text = getText(eventReader, logger);
                    actionInfo.setDeviceAllow(Convert.getBoolean(text, false));

                } else if (tagName.equals(ROLE_ALLOW)) {
                    String text = getText(eventReader, logger);
                    actionInfo.setRoleAllow(Convert.getBoolean(text, false));

                } else if (tagName.equals(CHECK_RIGHT)) {
                    String text = getText(eventReader, logger);
                    // checkRights is the one flag whose fallback argument is true.
                    actionInfo.setCheckRights(Convert.getBoolean(text, true));
                }
            }

            if (event.isEndElement()){
                EndElement endElement = event.asEndElement();
                String tagName = endElement.getName().getLocalPart();

                // For <action id="a"><action id="b"/></action>, b's end tag registers b and moves
                // back to a, which is already a GROUP; a is registered afterwards. Children
                // therefore reach ActionManager.addAction before their parents.
                if (tagName.equals("action")) {

                    // take localized texts if present, otherwise register the parsed ones
                    String key = LanguageTools.getActionKey(actionInfo, "name");
                    String value = Msg.getMessage(key);
                    // A result equal to the key is treated as "no translation". Only then, and
                    // only for a non-empty parsed name, is the pair queued, with 3 passed for
                    // groups and 0 otherwise.
                    if (!key.equals(value)) {
                        actionInfo.setName(value);
                    } else if (!StringTools.isEmpty(actionInfo.getName())) {
                        addLangPairEnd(key, actionInfo.getName(), actionInfo.getType().equals(ActionInfo.Type.GROUP)? 3 : 0);
                    }

                    key = LanguageTools.getActionKey(actionInfo, "descr");
                    value = Msg.getMessage(key);
                    if (!key.equals(value)) {
                        actionInfo.setDescr(value);
                    } else if (!StringTools.isEmpty(actionInfo.getDescr())) {
                        addLangPair(key, actionInfo.getDescr());
                    }

                    // Button title, menu title and tool tip are localized only for leaf actions;
                    // groups keep whatever was parsed for these fields.
                    if (actionInfo.getType().equals(ActionInfo.Type.ACTION)) {
                        key = LanguageTools.getActionKey(actionInfo, "titleButton");
                        value = Msg.getMessage(key);
                        if (!key.equals(value)) {
                            actionInfo.setTitleButton(value);
                        } else if (!StringTools.isEmpty(actionInfo.getTitleButton())) {
                            addLangPair(key, actionInfo.getTitleButton());
                        }
                        key = LanguageTools.getActionKey(actionInfo, "titleMenu");
                        value = Msg.getMessage(key);
                        if (!key.equals(value)) {
                            actionInfo.setTitleMenu(value);
                        } else if (!StringTools.isEmpty(actionInfo.getTitleMenu())) {
                            addLangPair(key, actionInfo.getTitleMenu());
                        }

                        key = LanguageTools.getActionKey(actionInfo, "toolTip");
                        value = Msg.getMessage(key);
                        if (!key.equals(value)) {
                            actionInfo.setToolTip(value);
                        } else if (!StringTools.isEmpty(actionInfo.getToolTip())) {
                            addLangPairEnd(key, actionInfo.getToolTip(), 1);
                        }
                    }

                    ActionManager.getInstance().addAction(actionInfo);
                    // Moving back to the parent restores the cursor for the sibling or parent tags
                    // that follow.
                    actionInfo  = actionInfo.getParent();
                }
            }
        }
    } catch (CyberixException ex) {
        throw ex;
    } catch (Exception e) {
        logger.error("err", e);
        throw new CyberixException(e, new Object[]{Msg.getMessage("acs.commander.statistic.xmlload",
                new Object[]{xmlFile, e.getMessage()})});
    }

    writeToLog(xmlFile);
    logger.debug("Finish");

}


/**
 * Reads exactly one event after a start tag and returns its text only if that event is Characters.
 * The text is trimmed, a blank result becomes null, and anything else goes through
 * Convert.processXmlString. A following element or end tag yields null, and that event is
 * consumed. For example, "  Reboot \n" is processed as "Reboot".
 */
private String getText(XMLEventReader eventReader, Logger logger) throws CyberixException{
    String result = null;

    XMLEvent event = null;
    try {
        event = eventReader.nextEvent();
        if (event.isCharacters()) {
            Characters characters = event.asCharacters();
            if (characters != null) {
                result = characters.getData().trim();
                if (result.length() == 0){
                    result = null;
                } else {
                    result = Convert.processXmlString(result);
                }
            }
        }

        return result;
    } catch (Exception ex) {
        // The log line shows the event that was read, which is null if nextEvent itself failed.
        logger.error("error. text event = ", event, ex);
        throw new CyberixException(ex, new Object[]{Msg.getMessage("system.server.tools.eltexstaxparser",
                new Object[]{ex.getMessage()})});
    }

}


}
