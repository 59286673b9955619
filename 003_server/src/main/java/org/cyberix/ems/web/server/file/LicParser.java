/*
 * Reads a licence XML file with a streaming StAX parser and returns a pair: the first part is a
 * Passport built from the top-level licence fields, the second is the list of groups found under
 * groupList. parse and parse2 open the file and hand the stream to read, which walks the events
 * and dispatches on element names. On groupList, read passes the same reader down to
 * createHonests, which calls getHonest for each group, which in turn calls getTypes for each
 * typeList. Each helper consumes events up to its own closing tag, so when it returns, the
 * caller's loop resumes right after that element. getText reads the text of a simple element and
 * turns blank text into null.
 */
package org.cyberix.ems.web.server.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.HonestGroup;
import org.cyberix.ems.web.common.Passport;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.WipsWidsHonestGroup;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Holds only constant tag names and no instance fields, so all parse state lives in the locals of
 * each call and one instance can serve any number of files.
 */
public class LicParser {

	/**
	 * These are the element local names used in the licence XML. Matching compares only
	 * getLocalPart with equals, so it is case-sensitive and ignores namespace prefixes.
	 */
	private static final String	GROUP_LIST			= "groupList";
	private static final String	GROUP				= "group";
	private static final String	TITLE				= "title";
	private static final String	COUNT				= "count";
	private static final String	TYPE_LIST			= "typeList";
	private static final String	TYPE				= "type";
	private static final String	AUTHOR				= "author";
	private static final String	EXPIRE_DATE			= "expireDate";
	private static final String	CREATE_DATE			= "createDate";
	private static final String	COMPANY				= "company";
	private static final String	COMPANY_ID			= "companyId";
	private static final String	LICENCE_ID			= "licenceId";
	private static final String	COMMENT				= "comment";
	private static final String	LICENCE				= "licence";
	private static final String	E_SERIAL			= "etokenSerial";
	private static final String	FILE_NAME			= "fileName";
	private static final String	VERSION				= "version";

	/**
	 * Вытянуть лицензию и честные обрубки из файла лицензии.
	 */
	public CyberixPair<Passport, Collection<HonestGroup>> parse(File file) throws CyberixException {
		// A null file yields null rather than an exception, and parse2 treats a null name the same
		// way.
		if (file == null) {
			return null;
		}
		LogWriter.file.debug("LicParser.read: Start. xmlFile = '%s'", file);

		try {
			// A missing or unreadable file throws FileNotFoundException here. That reaches the
			// generic catch below and becomes a SystemErrorException carrying the file name and
			// the cause.
			InputStream in = new FileInputStream(file);
			CyberixPair<Passport, Collection<HonestGroup>> result = read(in);
			LogWriter.file.debug("LicParser.read: Finish. fileName = '%s'", file);
			return result;
		} catch (CyberixException ex) {
			// A CyberixException raised inside read is passed on as it is, so only other
			// exceptions get wrapped.
			throw ex;
		} catch (Exception e) {
			LogWriter.file.error("error. file = " + file, e);
			throw new SystemErrorException(e,
					new Object[] { Msg.getMessage("system.server.licparser.readelemfile", file, e) });
		}
	}

	/**
	 * Вытянуть лицензию и честные обрубки из файла лицензии.
	 * При ошибке возвращает null.
	 */
	public CyberixPair<Passport, Collection<HonestGroup>> parse2(String fileName) {
		// This follows the same flow as parse but takes a path name. Every Exception raised while
		// opening or reading is logged and turned into a null result, so callers must check for
		// null instead of catching.
		if (fileName == null) {
			return null;
		}
		LogWriter.file.debug("LicParser.read: Start. xmlFile = '%s'", fileName);

		CyberixPair<Passport, Collection<HonestGroup>> result;
		try {
			InputStream in = new FileInputStream(fileName);
			result = read(in);
			LogWriter.file.debug("LicParser.read: Finish. fileName = '%s'", fileName);
		} catch (Exception e) {
			LogWriter.file.error("error. file = " + fileName, e);
			result = null;
		}
		return result;
	}

	/**
	 * Установка паспорта
	 */
	private CyberixPair<Passport, Collection<HonestGroup>> read(InputStream in)
			throws CyberixException {

		// Each top-level licence field stays null unless its element appears with non-blank text.
		// If an element is repeated, the later value overwrites the earlier one.
		String comment = null;
		String cid = null;
		String lid = null;
		String author = null;
		String company = null;
		String fileName = null;
		String createDate = null;
		String expireDate = null;
		String version = null;
		String etknSerial = null;
		
		// The pair starts empty. The group list is stored as soon as groupList is met, but the
		// passport is stored only after the whole document has been read.
		CyberixPair<Passport, Collection<HonestGroup>> result = new CyberixPair<Passport, Collection<HonestGroup>>();

		try {
			// First, create a new XMLInputFactory
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			// Do not resolve DTDs or external entities
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			// Setup a new eventReader
			XMLEventReader eventReader = inputFactory.createXMLEventReader(in);
			// Read the XML document
			while (eventReader.hasNext()) {
				XMLEvent event = eventReader.nextEvent();

				if (event.isStartElement()) {
					StartElement startElement = event.asStartElement();
					String tagName = startElement.getName().getLocalPart();
					LogWriter.file.debug("--- Licence parser: tagName = %s", tagName);
					if (tagName.equals(LICENCE)) {
						continue;
					}
					if (tagName.equals(AUTHOR)) {
						author = getText(eventReader, tagName);
						continue;
					}
					if (tagName.equals(COMMENT)) {
						comment = getText(eventReader, tagName);
						continue;
					}
					if (tagName.equals(VERSION)) {
						version = getText(eventReader, tagName);
						continue;
					}
					if (tagName.equals(COMPANY)) {
						company = getText(eventReader, tagName);
						continue;
					}
					if (tagName.equals(CREATE_DATE)) {
						createDate = getText(eventReader, tagName);
						continue;
					}
					if (tagName.equals(EXPIRE_DATE)) {
						expireDate = getText(eventReader, tagName);
						continue;
					}
					if (tagName.equals(E_SERIAL)) {
						etknSerial = getText(eventReader, tagName);
						continue;
					}
					if (tagName.equals(COMPANY_ID)) {
						cid = getText(eventReader, tagName);
						continue;
					}
					if (tagName.equals(LICENCE_ID)) {
						lid = getText(eventReader, tagName);
						continue;
					}
					if (tagName.equals(FILE_NAME)) {
						fileName = getText(eventReader, tagName);
						continue;
					}
					if (tagName.equals(GROUP_LIST)) {
						// createHonests consumes everything up to the closing groupList, so group,
						// title and type tags inside it never reach this loop. A second groupList
						// would replace the first list.
						List<HonestGroup> honest = createHonests(eventReader);
						result.setParam2(honest);
						continue;
					}
				}

			}

			// Only the creation date, expiry date and author are required, and every other field
			// may be null. For example, a file without an author element fails here even when all
			// its groups parsed.
			if (createDate == null || expireDate == null || author == null) {
				throw new MessageException("Invalid params for creating Passport.");
			}

			Passport passport = new Passport(etknSerial, company, createDate, expireDate, author);
			passport.setDescr(comment);
			passport.setCompanyId(cid);
			passport.setLicenceId(lid);
			passport.setFileName(fileName);
			passport.setVersion(version);

			result.setParam1(passport);

			return result;
		} catch (CyberixException ex) {
			throw ex;
		} catch (Exception e) {
			LogWriter.file.error("error", e);
			// Other failures, such as malformed XML reported by nextEvent, are logged and wrapped
			// with the original exception as cause.
			throw new CyberixException(e, "Failed to parse licence file: \n", e);
		}
	}

	/**
	 * Создание списка честных обрубков
	 */
	private List<HonestGroup> createHonests(XMLEventReader eventReader) throws CyberixException {
		// This loop calls nextEvent without checking hasNext. A document that ends before the
		// closing groupList makes nextEvent throw, and that is rethrown as CyberixException.
		List<HonestGroup> honestGroups = new ArrayList<HonestGroup>();
		HonestGroup honestGroup;
		try {
			boolean bwork = true;
			// The loop runs until the closing groupList. Start tags other than group that sit
			// directly in the list are stepped over.
			while (bwork) {
				XMLEvent event = eventReader.nextEvent();
				if (event.isStartElement()) {
					StartElement startElement = event.asStartElement();
					String tagName = startElement.getName().getLocalPart();

					if (tagName.equals(GROUP)) {
						honestGroup = getHonest(eventReader);
						// getHonest returns null when a title or count is missing, when the count
						// is not a number, or when the count is zero or less, so such groups are
						// left out of the list.
						if (honestGroup != null) {
							honestGroups.add(honestGroup);
						}
					}
				} else if (event.isEndElement()) {
					EndElement endElement = event.asEndElement();
					String tagName = endElement.getName().getLocalPart();
					if (tagName.equals(GROUP_LIST)) {
						bwork = false;
						break;
					}
				}
			}
			return honestGroups;
		} catch (CyberixException ex) {
			throw ex;
		} catch (Exception e) {
			LogWriter.file.error("error", e);
			throw new CyberixException(e, "Failed to parse groupList form licence file: \n", e);
		}
	}

	/**
	 * Создание одного честного обрубка
	 */
	private HonestGroup getHonest(XMLEventReader eventReader) throws CyberixException {
		String title = null;
		String count = null;
		HonestGroup honest = null;
		try {
			boolean bwork = true;
			// Types from every typeList inside one group accumulate in this single list.
			ArrayList<String> types = new ArrayList<String>();
			// The loop runs until the closing group tag. Only title, count and typeList are read,
			// and any other nested element is skipped.
			while (bwork) {
				XMLEvent event = eventReader.nextEvent();
				if (event.isStartElement()) {
					StartElement startElement = event.asStartElement();
					String tagName = startElement.getName().getLocalPart();
					if (tagName.equals(TITLE)) {
						title = getText(eventReader, tagName);
					} else if (tagName.equals(COUNT)) {
						count = getText(eventReader, tagName);
					} else if (tagName.equals(TYPE_LIST)) {
						types.addAll(getTypes(eventReader));
					}
				} else if (event.isEndElement()) {
					EndElement endElement = event.asEndElement();
					String tagName = endElement.getName().getLocalPart();
					if (tagName.equals(GROUP)) {
						bwork = false;
						break;
					}
				}
			}
			// For example, count "3" builds a group of 3, while count "0" or "-1" gives null.
			// Count "x" is logged by the inner catch and also gives null, without aborting the
			// rest of the licence.
			if (title != null && count != null) {
				try {
					Integer intCount = Integer.parseInt(count);
					if (intCount > 0) { // если 0 то такой группы на экране
										// нет
						if (title.equals("Wireless WIPSWIDS")) {
							honest = new WipsWidsHonestGroup(title, Integer.parseInt(count), types);
						} else {
							honest = new HonestGroup(title, Integer.parseInt(count), types);
						}
					}
				} catch (Exception e) {
					LogWriter.file.error("Failed to parse value to int: " + count, e);
				}
			}
			return honest;
		} catch (CyberixException ex) {
			throw ex;
		} catch (Exception e) {
			LogWriter.file.error("error", e);
			throw new CyberixException(e, "Failed to parse group from licence file: \n", e);
		}
	}

	/**
	 * Получить список типов в одной честной группе
	 */
	private List<String> getTypes(XMLEventReader eventReader) throws CyberixException {
		try {

			boolean bwork = true;
			String type;
			ArrayList<String> types = new ArrayList<String>();
			while (bwork) {
				XMLEvent event = eventReader.nextEvent();
				if (event.isStartElement()) {
					StartElement startElement = event.asStartElement();
					String tagName = startElement.getName().getLocalPart();
					if (tagName.equals(TYPE)) {
						type = getText(eventReader, tagName);
						// The pattern accepts a name that starts with MES3 or MES5, has at least
						// one more character, and does not end in 3000L; the second test excludes
						// MES5448. For example, MES3124 collapses the whole list to the single
						// entry MESagregation, whereas MES3124-3000L or MES5448 falls through and
						// is kept as written.
						if (type.matches("(?!.+3000L$)^(MES3|MES5).+") && !type.equals("MES5448")) {
							// Clearing drops any types gathered earlier in this list, and the
							// early return leaves the rest of the typeList unread. getHonest then
							// steps over those leftover type events and stops at its closing group
							// tag.
							types.clear();
							types.add("MESagregation");
							return types;
						}
						// This is the same collapse for names starting with MES1 or MES2, giving
						// MESaccess. The first matching type decides: the list MES2124, MES3124
						// yields only MESaccess.
						if (type.matches("(?!.+3000L$)^(MES1|MES2).+") && !type.equals("MES5448")) {
							types.clear();
							types.add("MESaccess");
							return types;
						}
						types.add(type);
					}
				} else if (event.isEndElement()) {
					EndElement endElement = event.asEndElement();
					String tagName = endElement.getName().getLocalPart();
					if (tagName.equals(TYPE_LIST)) {
						bwork = false;
						break;
					}
				}
			}
			return types;
		} catch (CyberixException ex) {
			throw ex;
		} catch (Exception e) {
			LogWriter.file.error("error", e);
			throw new CyberixException(e, "Failed to parse types of devices from licence file: \n", e);
		}
	}

	/**
	 * Получить текст между открывающим и закрывающим тэгом
	 */
	private String getText(XMLEventReader eventReader, String tagName) throws CyberixException {
		String result = null;
		try {
			// Exactly one event after the start tag is read, and text comes back only if that
			// event is character data. For an empty element the next event is the end tag, which
			// is consumed here so callers never see it, and null is returned.
			XMLEvent event = eventReader.nextEvent();
			if (event.isCharacters()) {
				Characters characters = event.asCharacters();
				if (characters != null) {
					// Leading and trailing whitespace is trimmed, and whitespace-only text counts
					// as absent, so "  " gives null.
					result = characters.getData().trim();
					if (result.length() == 0) {
						result = null;
					}
				}
			}
		} catch (Exception e) {
			LogWriter.file.error("err %s", e);
			// A read failure here aborts the whole parse, and the exception is tagged with the
			// element name.
			throw new CyberixException(e, "Failed licence parser to get text from tag: ", tagName);
		}
		return result;
	}

}
