/*
 * Loads profile type definitions from an XML file into a list of ProfileType objects by streaming
 * over StAX events. Each profile element opens a new ProfileType, named from its ename attribute,
 * which is appended to the result at once. Every recognised element after it writes its trimmed
 * text into that current object until the next profile element starts. getText supplies the text
 * of each simple element and reports problems by returning null, so a bad value leaves a field
 * unset instead of stopping the load. Failing to open the file or to read the stream aborts with
 * CyberixException.
 */
package org.cyberix.ems.web.server.file;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.profiles.ProfileProcessingMethod;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.common.tools.Convert;

/**
 * No instance state is kept: the current profile and ename live in locals of parse, so an instance
 * can be reused across files.
 */
public class ProfileStaXParser {

    /**
     * These are package-visible local names of the profile XML elements, compared case-sensitively
     * and without namespace through getLocalPart.
     */
    static final String PROFILE = "profile";
    static final String HAS_UNASSIGNED = "hasUnassigned";
    static final String UNASSIGNED_ID = "unassignedId";
    static final String INDEX_SIZE = "indexSize";
    static final String EDESCR = "edescr";
    static final String ELABEL = "elabel";
    static final String HAS_ACS = "hasAcs";
    static final String PROCESSING_METHOD = "processingMethod";

    /**
     * Elements in this group are stored as plain strings without conversion.
     */
    static final String TYPE_INDEX_OID = "typeIndexOid";
    static final String TYPE_DESC_OID = "typeDescOid";
    static final String TYPE_NAME_OID = "typeNameOid";
    static final String PROFILE_OID = "profileOid";
    static final String HANDLER_CLASS_NAME = "handlerClassName";
    static final String PARAMS_FILE_NAME = "paramsFileName";
    static final String ROW_STATUS_OID = "rowStatusOid";

    static final String ON_OFF_FLAGS = "onOffFlags";

    static final String DEFAULT_NAME = "defaultName";
    static final String EDITABLE = "editable";
    static final String MAX_COUNT = "maxCount";

    /**
     * This is the attribute holding the profile name. It is built without a namespace, so only an
     * unprefixed ename attribute is found.
     */
    private static final QName ENAME = new QName("ename");

    /**
     * Returns null for a null or empty path but an empty list for a file with no profile elements.
     * The caller supplies the logger, and every message goes through it.
     */
    public Collection<ProfileType> parse(final String xmlFile, final Logger logger) throws CyberixException {
        logger.debug("Start. xmlFile = {}", xmlFile);

        if (xmlFile == null || xmlFile.isEmpty()) {
            return null;
        }

        final Collection<ProfileType> result = new ArrayList<>();
        try {

            XMLEventReader eventReader;
            // First, create a new XMLInputFactory
            final XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            // Do not resolve DTDs or external entities
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            // Setup a new eventReader
            try {
                // Opening the file and creating the reader share this inner guard, so a missing
                // file or unreadable stream is reported with the loadfailed message naming the
                // file.
                final InputStream in = new FileInputStream(xmlFile);
                eventReader = inputFactory.createXMLEventReader(in);
            } catch (Exception e) {
                final String message = Msg.getMessage("system.server.profilestaxparser.loadfailed", xmlFile, e);
                logger.error(message, e);
                throw new CyberixException(message, e);
            }
            // Read the XML document
            String ename = null;
            // This is a placeholder until the first profile tag. Values from elements before that
            // tag land here and are dropped, because this object is never added to the result.
            ProfileType profileType = new ProfileType();
            // The loop runs to the end of the document. Text, comments and end tags at this level
            // are ignored, and any unrecognised start tag is skipped.
            while (eventReader.hasNext()) {
                final XMLEvent event = eventReader.nextEvent();

                if (event.isStartElement()) {

                    final StartElement startElement = event.asStartElement();
                    final String tagName = startElement.getName().getLocalPart();

                    if (tagName.equals(PROFILE)) {

                        // ename is not reset between profiles, so a profile without the attribute
                        // takes the name of the previous one, or null if none has had it yet.
                        final Attribute attr = startElement.getAttributeByName(ENAME);
                        if (attr != null) {
                            ename = attr.getValue();
                        }

                        profileType = new ProfileType(ename);
                        // The profile is added before its fields are filled, and later setters
                        // change the same object held in the list.
                        result.add(profileType);

                        continue;
                    }

                    if (tagName.equals(EDESCR)) {
                        final String text = getText(eventReader, logger);
                        profileType.setDescr(text);
                        continue;
                    }

                    if (tagName.equals(ELABEL)) {
                        final String text = getText(eventReader, logger);
                        profileType.setRuName(text);
                        continue;
                    }

                    // Boolean and numeric fields are set only when text is present, so an empty
                    // element keeps whatever value ProfileType already has; the text is converted
                    // through Convert.
                    if (tagName.equals(HAS_UNASSIGNED)) {
                        final String text = getText(eventReader, logger);
                        if (text != null) {
                            profileType.setHasUnassigned(Convert.getBoolean(text, false));
                        }
                        continue;
                    }

                    if (tagName.equals(UNASSIGNED_ID)) {
                        final String text = getText(eventReader, logger);
                        if (text != null) {
                            profileType.setUnassignedId(Convert.getInt(text, 0xffff));
                        }
                        continue;
                    }

                    if (tagName.equals(ON_OFF_FLAGS)) {
                        final String text = getText(eventReader, logger);
                        if (text != null) {
                            profileType.setOnOffFlags(Convert.getBoolean(text, false));
                        }
                        continue;
                    }

                    if (tagName.equals(EDITABLE)) {
                        final String text = getText(eventReader, logger);
                        if (text != null) {
                            profileType.setEditable(Convert.getBoolean(text, false));
                        }
                        continue;
                    }

                    if (tagName.equals(MAX_COUNT)) {
                        final String text = getText(eventReader, logger);
                        if (text != null) {
                            profileType.setMaxCount(Convert.getInt(text, 0));
                        }
                        continue;
                    }

                    if (tagName.equals(INDEX_SIZE)) {
                        final String text = getText(eventReader, logger);
                        if (text != null) {
                            profileType.setIndexSize(Convert.getInt(text, 0));
                        }
                        continue;
                    }

                    // String fields are set even when the text is null, so an empty element clears
                    // any earlier value of the same field within the current profile.
                    if (tagName.equals(TYPE_DESC_OID)) {
                        final String text = getText(eventReader, logger);
                        profileType.setTypeDescOid(text);
                        continue;
                    }

                    if (tagName.equals(TYPE_NAME_OID)) {
                        final String text = getText(eventReader, logger);
                        profileType.setTypeNameOid(text);
                        continue;
                    }

                    if (tagName.equals(DEFAULT_NAME)) {
                        final String text = getText(eventReader, logger);
                        profileType.setDefaultName(text);
                        continue;
                    }

                    if (tagName.equals(TYPE_INDEX_OID)) {
                        final String text = getText(eventReader, logger);
                        profileType.setTypeIndexOid(text);
                        continue;
                    }

                    if (tagName.equals(PROFILE_OID)) {
                        final String text = getText(eventReader, logger);
                        profileType.setProfileOid(text);
                        continue;
                    }

                    if (tagName.equals(HANDLER_CLASS_NAME)) {
                        final String text = getText(eventReader, logger);
                        profileType.setHandlerClassName(text);
                        continue;
                    }

                    if (tagName.equals(PARAMS_FILE_NAME)) {
                        final String text = getText(eventReader, logger);
                        profileType.setParamsFileName(text);
                        continue;
                    }

                    if (tagName.equals(ROW_STATUS_OID)) {
                        final String text = getText(eventReader, logger);
                        profileType.setRowStatusOid(text);
                        continue;
                    }

                    if (tagName.equals(PROCESSING_METHOD)) {
                        final String text = getText(eventReader, logger);
                        try {
                            // valueOf needs the exact constant name. An unknown name throws
                            // IllegalArgumentException and a null from an empty element throws
                            // NullPointerException; both are caught, so the profile falls back to
                            // regular and the load continues.
                            profileType.setProcessingMethod(ProfileProcessingMethod.valueOf(text));
                        } catch (Exception exception) {
                            profileType.setProcessingMethod(ProfileProcessingMethod.regular);
                            logger.error("Unable to set processing method", exception);
                        }
                    }

                }

            }

        } catch (CyberixException se) {
            // CyberixException from opening the file passes through. Anything else thrown while
            // reading events is wrapped with the xmlload message.
            throw se;
        } catch (Exception e) {
            // The wrapping message carries only the cause's message text, while the full exception
            // is kept as the cause.
            logger.error("err", e);
            throw new CyberixException(e,
                    new Object[] { Msg.getMessage("acs.commander.statistic.xmlload", xmlFile, e.getMessage()) });
        }
        logger.debug("Finish. profileList = {}", result);

        return result;
    }

    /**
     * Text right after the current start tag, trimmed; null if empty or unreadable.
     */
    private String getText(final XMLEventReader eventReader, final Logger logger) throws CyberixException {
        String result = null;
        try {
            // Exactly one event is consumed. If the element is empty, that event is its end tag,
            // so the tag is swallowed and null is returned; parse only looks at start tags, so
            // nothing it needs is lost.
            final XMLEvent event = eventReader.nextEvent();
            if (event.isCharacters()) {
                final Characters characters = event.asCharacters();
                if (characters != null) {
                    result = characters.getData().trim();
                    if (result.length() == 0) {
                        result = null;
                    }
                }
            }
        } catch (Exception e) {
            // Read errors are logged and swallowed and null is returned, so parse treats an
            // unreadable value like an empty one and keeps going.
            logger.error("err", e);
        }
        return result;
    }

}
