/*
 * Static helpers for device profile handling. They work out which profile-description file applies
 * to a device type and version, load the profile types from it, parse an XML file of profile
 * parameters into a ProfilesContainer, and read existing profiles from a device by SNMP column
 * walks. getEmptyProfileContainer creates a container that registers only types having a
 * parameters file. buildPropertiesContainer fills only types the container already holds.
 * syncProfiles compares such a container against a device's profile types, and optionally writes
 * to them, reporting into a StringBuilder. Its accumulated modified/diff/error flags become a
 * ProfileModify through getByFlags.
 */
package org.cyberix.ems.web.server.profile;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Element;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.PonLanguageLabel;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.SnmpProfileObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.obj.slot.SlotObj;
import org.cyberix.ems.web.common.profiles.CommonProfileTools;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.profiles.ProfileFileInfo;
import org.cyberix.ems.web.common.profiles.ProfileFunction;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.common.profiles.ProfilesContainer;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.profile.ProfileHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.protocol.SnmpConfigurationProtocol;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.tools.FileTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class for work with profiles.
 */
public class ProfileTools {

    /**
     * Получить перечень типов профилей.
     * @param ponDeviceObj Объект, для которого нужен список профилей.
     * @param logger Logger.
     * @return Перечень типов профилей.
     * @throws CyberixException Исключительная ситуация.
     */
    public static Collection<ProfileType> getProfileTypes(PonDeviceObj<? extends OntCommonObj> ponDeviceObj, Logger logger) throws CyberixException {
        logger.debug("Start: ponDeviceObj = %s", ponDeviceObj);
        Version deviceVersion;
        // For a slot, the version is taken from its parent in the tree when that parent is an
        // MA4000. Any other parent leaves the slot's own version in use.
        if (ponDeviceObj instanceof SlotObj) {
            int parent = ponDeviceObj.getParentId();
            logger.debug("parent id = %d", parent);
            TreeObj treeObj = TreeContainer.getInstance().getObjectById(parent);
            // A parent id missing from the tree container stops the lookup with an error naming
            // that id.
            if (treeObj == null) {
                throw new MsgException("system.server.error.none_device", parent);
            }
            logger.debug("treeObj = %s", treeObj);
            if (treeObj instanceof MA4000Obj) {
                MA4000Obj ma4000Obj = (MA4000Obj)treeObj;
                deviceVersion = ma4000Obj.getRealVersion();
                logger.debug("ma4000Obj.getRealVersion() = %s", deviceVersion);
            } else {
                deviceVersion = ponDeviceObj.getRealVersion();
                logger.debug("1ponDeviceObj.getRealVersion() = %s", deviceVersion);
            }
        } else {
            deviceVersion = ponDeviceObj.getRealVersion();
            logger.debug("2ponDeviceObj.getRealVersion() = %s", deviceVersion);
        }
        logger.debug("deviceVersion = %s", deviceVersion);
        // Only the version may come from the parent; the type passed on is always the slot's own
        // full type.
        return getProfileTypes(ponDeviceObj.getFullObjType(), deviceVersion, logger);
    }


    /**
     * Получить перечень типов профилей.
     * @param fullNameObj Объект, для которого нужен список профилей.
     * @param version Версия устройства.
     * @param logger Logger.
     * @return Перечень типов профилей.
     * @throws CyberixException Исключительная ситуация.
     */
    public static Collection<ProfileType> getProfileTypes(FullNameObj fullNameObj, Version version, Logger logger) throws CyberixException {
        // The description file is resolved first, then parsed by FileTools into the type list.
        String fileName = getProfileFilename(fullNameObj, version, logger);
        return FileTools.loadProfileType(fileName, logger);
    }

    /**
     * Получить имя файла с профилями.
     * @param fullNameObj Объект, для которого нужно выбрать файл с профилями.
     * @param version Версия устройства.
     * @param logger Logger.
     * @return Имя файла с профилями.
     * @throws CyberixException Исключительная ситуация.
     */
    private static String getProfileFilename(FullNameObj fullNameObj, Version version, Logger logger) throws CyberixException {

        // Looks up by plain type first. When that finds nothing, the same type string is retried
        // through the full-type lookup.
        Element element = CCons.ELEMENTS_MANAGER.getElementByType(fullNameObj.getType());
        logger.debug("GetPonProfile: fullname = %s; element = %s", fullNameObj.getFullName(), element);

        if (element == null) {
            element = CCons.ELEMENTS_MANAGER.getElementByFullType(fullNameObj.getType());
        }

        logger.debug("GetPonProfile: type = %s; element = %s", fullNameObj.getType(), element);

        // Each failed resolution step raises a localized MessageException naming the object and
        // version instead of returning null.
        if (element == null) {
            throw new MessageException(Msg.getMessage("system.server.profiletools.nodescribe",
                    fullNameObj.getType(), version));
        }

        ProfileFileInfo info = null;

        // A subtype's own profile file info takes precedence. The element's info is used when
        // there is no subtype entry or it has no info.
        Element subElement = element.getSubtype(fullNameObj.getSubtype());
        if (subElement != null) {
            info = subElement.getProfileFileInfo();
        }

        ProfileFileInfo fileInfo = info == null ? element.getProfileFileInfo() : info;

        logger.debug("profile Info = %s", fileInfo);

        if (fileInfo == null) {
            throw new MessageException(Msg.getMessage("system.server.profiletools.noprofilefilesdescribe",
                    fullNameObj.getFullName(), version));
        }

        // The file info picks the file for the given version; null means no file is described for
        // that version.
        String fileName = fileInfo.getProfileFile(version);

        logger.debug("type = %s; deviceVersion = %s; fileName = %s", fullNameObj.getFullName(), version, fileName);

        if (fileName == null) {
            throw new MessageException(Msg.getMessage("system.server.profiletools.nofilenameprofiledescr", 
                    fullNameObj.getFullName(), version));
        }

        return fileName;
    }

    /**
     * Построить дерево типов профилей из XML файла.
     * @param filePath Путь к файлу.
     * @param logger Logger.
     * @param container Дерево типов профилей, которое надо заполнить.
     * @throws CyberixException Исключительная ситуация.
     */
    public static void buildPropertiesContainer(String filePath, Logger logger,
            ProfilesContainer container) throws CyberixException {
        try {
            File fXmlFile = new File(filePath);
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Запрет внешних сущностей и внешних DTD
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbFactory.setXIncludeAware(false);
            // XInclude processing is off, and entity references stay as reference nodes in the
            // tree instead of being expanded.
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(fXmlFile);

            // Normalizing merges adjacent text nodes before the tree is walked.
            doc.getDocumentElement().normalize();

            /* Перебираем типы */
            NodeList typesList = doc.getElementsByTagName("type");
            // getElementsByTagName matches type elements at any depth, in document order.
            for (int type = 0; type < typesList.getLength(); type++) {
                Node nType = typesList.item(type);
                if (nType.getNodeType() == Node.ELEMENT_NODE) {
                    org.w3c.dom.Element eType = (org.w3c.dom.Element)nType;
                    String typeName = eType.getAttribute("name");
                    // The container decides what is imported. A type name it does not already hold
                    // is logged and skipped with all its profiles.
                    if (!container.containsProfileType(typeName)) {
                        logger.error("Unknown ProfileType '%s'", typeName);
                        continue;
                    }
                    /* Перебираем профили */
                    NodeList profileList = eType.getElementsByTagName("profile");
                    for (int profile = 0; profile < profileList.getLength(); profile++) {
                        Node nProfile = profileList.item(profile);
                        if (nProfile.getNodeType() == Node.ELEMENT_NODE) {
                            org.w3c.dom.Element eProfile = (org.w3c.dom.Element)nProfile;
                            String profileName = eProfile.getAttribute("name");
                            logger.debug("Parse %s.%s", typeName, profileName);
                            // Parameters are written into the Properties object that addProfile
                            // returns for this type and profile name.
                            Properties properties = container.addProfile(typeName, profileName);

                            /* Перебираем параметры */
                            NodeList paramsList = eProfile.getChildNodes();
                            for (int param = 0; param < paramsList.getLength(); param++) {
                                Node nParam = paramsList.item(param);
                                if (nParam.getNodeType() == Node.ELEMENT_NODE) {
                                    org.w3c.dom.Element eParam = (org.w3c.dom.Element)nParam;
                                    logger.debug("Parse %s %s", eParam.getTagName(), eParam.getTextContent());
                                    properties.setProperty(eParam.getTagName(), eParam.getTextContent());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception exc) {
            // Any failure, including an unreadable file or malformed XML, is rethrown as a
            // SystemErrorException wrapping the cause.
            throw new SystemErrorException(exc, "System error on building profiles parameters container.");
        }
    }

    /**
     * Сохранение профилей.
     * Одновременно является:<br>
     * - checker - если setAction=false<br>
     * - setter - если setAction=true
     * @param function Function.
     * @param logger Logger.
     * @param fullNameObj Объект, на котором выполнятется операция.
     * @param container Дерево с параметрами профилей.
     * @param sb Результат.
     * @param setAction true - действие.
     * @param profileObj Объект, на котором выполнятется операция (проверка названий профилей).
     * @return Результат синхронизации профилей.
     * @throws CyberixException Исключительная ситуация.
     */
    public static ProfileModify syncProfiles(Function function, Logger logger,
            FullNameObj fullNameObj, ProfilesContainer container, StringBuilder sb,
            boolean setAction, SnmpProfileObj profileObj) throws CyberixException {

        // This cast happens before the try, so a function that is not a ProfileFunction fails with
        // an unwrapped ClassCastException.
        ProfileFunction profileFunction = (ProfileFunction)function;

        // The three flags accumulate over all types and profiles and are mapped only at the end.
        // One profile created and another failing to edit gives modified, diff and error all true,
        // which is MODIFIED_WITH_ERRORS.
        boolean error = false;
        boolean modified = false;
        boolean diff = false;

        try {
            // iT counts only the container types that profileObj knows, and iP restarts at each
            // type. Report entries are therefore numbered by matched type and by position in that
            // type's profiles.
            int iT = 0;
            /* Цикл по типам профилей */
            for (String typeName : container.keySet()) {
                ProfileType profileType = profileObj.getProfileType(typeName);
                if (profileType != null) {
                    ++iT;
                    int iP = 0;
                    ProfileHandler profileHandler;
                    // A type may name its own handler class, which is created reflectively through
                    // its no-argument constructor; otherwise the base ProfileHandler is used. A
                    // failure here is not caught per profile, so it reaches the outer catch and
                    // aborts the whole sync.
                    if (profileType.getHandlerClassName() != null) {
                        profileHandler = (ProfileHandler)Class.forName(
                                profileType.getHandlerClassName()).getDeclaredConstructor().newInstance();
                    } else {
                        profileHandler = new ProfileHandler();
                    }
                    // The container's profile map for this type is sorted by profile name, so
                    // profiles are processed in name order.
                    TreeMap<String, Properties> profiles = container.get(typeName);
                    /* Цикл по профилям */
                    for (String profileName : profiles.keySet()) {
                        ++iP;
                        // The shared function object is reconfigured before every profile, because
                        // the handler calls below read the type, mode and function kind from it.
                        profileFunction.setProfileType(profileType);
                        profileFunction.setMode(LogsMode.PROFILE);
                        profileFunction.setType(LogsFunction.SET_PROFILES_FROM_XML);
                        // Entries are separated by a newline, with none before the first entry.
                        if (sb.length() > 0) {
                            sb.append('\n');
                        }
                        /* Если на устройстве нет такого профиля */
                        if (!profileType.containsProfile(profileName)) {
                            // A profile absent on the device counts as a difference in both check
                            // and set mode.
                            diff = true;
                            // Если нужно создать профиль, создаём
                            if (setAction) {
                                try {
                                    // The new profile's index is derived from the type's existing
                                    // profiles, and its description is "New " followed by the type
                                    // name.
                                    Profile newProfile = new Profile(profileName,
                                            String.format("New %s", typeName),
                                            CommonProfileTools.createProfileIndex(profileType.getProfiles()));
                                    profileFunction.setProfile(newProfile);
                                    // Parameters are sent before the profile is added to the type.
                                    // If sending throws, the type's profile list stays unchanged
                                    // and the next index is computed without it.
                                    profileHandler.addNewProfileParams(profileFunction, logger, fullNameObj, profiles.get(profileName));
                                    profileType.addProfile(newProfile);
                                    sb.append(Convert.concatObj(iT, ".", iP, " "));
                                    sb.append(PonLanguageLabel.PonProfileAdded.getNameFormat(typeName, profileName));
                                    modified = true;
                                } catch (Exception profExc) {
                                    String ms = PonLanguageLabel.PonProfileAddError.getNameFormat(typeName, profileName, 
                                            (profExc.getMessage() != null ? profExc.getMessage() : "null"));
                                    sb.append(Convert.concatObj(iT, ".", iP, " "));
                                    sb.append(ms);
                                    logger.error(ms, profExc);
                                    error = true;
                                    if (profExc instanceof CyberixException) {
                                        // Error code 1000 breaks only the loop over this type's
                                        // profiles. The remaining profiles of this type are
                                        // skipped, while later types are still processed.
                                        if (((CyberixException)profExc).getCode() == 1000) {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // In check mode, a missing profile is reported and logged as an
                                // error but does not set the error flag; only diff is set.
                                String ms = PonLanguageLabel.HasNoPonProfile.getNameFormat(typeName, profileName);
                                sb.append(Convert.concatObj(iT, ".", iP, " "));
                                sb.append(ms);
                                logger.error(ms);
                            }
                        }

                        else {
                            try {
                                logger.debug("%s already contains %s.%s", profileObj.getName(), typeName, profileName);
                                Profile newProfile = profileType.getProfile(profileName);

                                profileFunction.setProfile(newProfile);

                                // The handler compares the container's parameters with the device
                                // profile and writes them only when setAction is true. The
                                // returned text lists the differences, and an empty text means the
                                // profile is equal.
                                StringBuilder diffs = profileHandler.setNewProfileParams(profileFunction, logger, fullNameObj,
                                        profiles.get(profileName), setAction);
                                if (diffs.length() > 0) {
                                    // modified becomes true only in set mode, while diff is raised
                                    // in both modes.
                                    modified |= setAction;
                                    diff = true;
                                    sb.append(Convert.concatObj(iT, ".", iP, " "));
                                    sb.append(setAction ?
                                            PonLanguageLabel.PonProfileEdited.getNameFormat(typeName, profileName) :
                                                PonLanguageLabel.PonProfileNotEquals.getNameFormat(typeName, profileName));
                                    sb.append('\n').append(diffs);
                                } else {
                                    sb.append(Convert.concatObj(iT, ".", iP, " "));
                                    sb.append(PonLanguageLabel.PonProfileEquals.getNameFormat(typeName, profileName));
                                }
                            } catch (Exception profExc) {
                                String ms = PonLanguageLabel.PonProfileEditError.getNameFormat(typeName, profileName, 
                                        (profExc.getMessage() != null ? profExc.getMessage() : "null"));
                                sb.append(Convert.concatObj(iT, ".", iP, " "));
                                sb.append(ms);
                                logger.error(ms, profExc);
                                error = true;
                                // An edit failure with code 1000 stops this type's remaining
                                // profiles, the same as in the creation branch.
                                if (profExc instanceof CyberixException) {
                                    if (((CyberixException)profExc).getCode() == 1000) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A container type that profileObj does not know is logged and skipped without
                    // changing any flag.
                    logger.error("Can't get ProfileType by name '%s' from '%s'", typeName, profileObj.getName());
                }
            }
        } catch (Exception exc) {
            // Exceptions not handled per profile, such as handler class loading or instantiation,
            // are wrapped here.
            throw new SystemErrorException(exc, "System error on restoring profiles from text.");
        }

        return ProfileModify.getByFlags(modified, diff, error);
    }

    /**
     * Получить пустой контейнер для получения профилей.
     * @param fullNameObj Подтип устройства.
     * @param version Версия устройства.
     * @param logger Logger.
     * @return Пустой контейнер для профилей.
     * @throws CyberixException Исключительная ситуация.
     */
    public static ProfilesContainer getEmptyProfileContainer(FullNameObj fullNameObj, Version version, Logger logger) throws CyberixException {

        // A null object or null type is rejected before any lookup.
        if (fullNameObj == null || fullNameObj.getType() == null) {
            throw new MessageException("Object type not found!");
        }

        // Hack - if MA4000 => check PLC8
        FullNameObj devType = getValidDevType(fullNameObj);

        // Profile types are looked up for the substituted device type, while the container below
        // records the caller's original type.
        Collection<ProfileType> types = ProfileTools.getProfileTypes(devType, version, logger);
        ProfilesContainer result = new ProfilesContainer();
        result.setType(fullNameObj);
        result.setVersion(version);
        /* Цикл по типам профилей */
        for (ProfileType type : types) {
            // Only types with a parameters file are registered. These are the only types
            // buildPropertiesContainer will fill.
            if (type.getParamsFileName() != null) {
                result.addProfileType(type.getName());
            }
        }
        return result;
    }

    /**
     * Hack - if MA4000 => check PLC8.
     * @param origin Исходный тип.
     * @return Результат.
     * @throws CyberixException Exception.
     */
    public static FullNameObj getValidDevType(FullNameObj origin) throws CyberixException {
        if (origin==null) {
            throw new MessageException("Object type not found!");
        }
        // The type string "MA4000" is mapped to a new FullNameObj for PLC8. Every other type is
        // returned as the same object.
        if (origin.getType().equals("MA4000")) {
            return new FullNameObj("PLC8");
        }
        return origin;
    }

    /**
     * Reads the profiles (index, name, description) of each type from the device: the names from
     * the type's name column (typeNameOid), the descriptions from its description column.
     *
     * @param types profile types of the device description
     * @param snmpParams access to the device
     * @return the types by name, each with the profiles the device holds
     * @throws CyberixException when the device does not answer
     */
    public static Map<String, ProfileType> loadProfiles(Collection<ProfileType> types, SnmpParams snmpParams) throws CyberixException {
        // The LinkedHashMap keeps the input order of the types. A type without a name column OID
        // is still included, with no profiles added to it.
        Map<String, ProfileType> profiles = new LinkedHashMap<>();
        for (ProfileType type : types) {
            if (type.getTypeNameOid() != null && !type.getTypeNameOid().isEmpty()) {
                Map<OID, String> names = walk(snmpParams, new OID(type.getTypeNameOid()));
                // The description column is optional. Without it the empty map makes every
                // description fall back to the profile name.
                Map<OID, String> descrs = type.getTypeDescOid() == null || type.getTypeDescOid().isEmpty()
                        ? Map.of() : walk(snmpParams, new OID(type.getTypeDescOid()));
                for (Map.Entry<OID, String> entry : names.entrySet()) {
                    // Profiles are added to the caller's ProfileType objects, so the types passed
                    // in are themselves changed. The index is the last sub-identifier of the row
                    // suffix, so a suffix of 5 gives index 5.
                    Profile profile = new Profile(entry.getValue(),
                            descrs.getOrDefault(entry.getKey(), entry.getValue()), entry.getKey().last());
                    type.addProfile(profile);
                }
            }
            profiles.put(type.getName(), type);
        }
        return profiles;
    }

    /**
     * GETNEXT walk of one table column.
     *
     * @return index suffix (relative to the column) -> value
     */
    private static Map<OID, String> walk(SnmpParams snmpParams, OID column) throws CyberixException {
        // Walks one column with repeated GETNEXT requests until the device returns no binding, an
        // exception binding, or an OID outside the column. The map keeps the order in which rows
        // arrived.
        Map<OID, String> result = new LinkedHashMap<>();
        PDU pdu = new PDU();
        pdu.setType(PDU.GETNEXT);
        pdu.add(new VariableBinding(column));
        while (true) {
            SnmpEngine.SnmpReturn sret = SnmpEngine.getInstance().sendSnmpRequest(snmpParams, pdu);
            // The response is checked before its PDU is read, so a failed request raises an
            // exception rather than yielding a partial result.
            SnmpConfigurationProtocol.checkSnmpResponse(sret);
            if (sret.getPdu().size() == 0) {
                break;
            }
            VariableBinding vb = sret.getPdu().get(0);
            // The prefix test ends the walk once GETNEXT moves past the last row into the next
            // column or table.
            if (vb.isException() || !vb.getOid().startsWith(column)) {
                break;
            }
            OID suffix = new OID(vb.getOid().getValue(), column.size(), vb.getOid().size() - column.size());
            result.put(suffix, vb.getVariable().toString());
            // The same PDU is reused: it is cleared and its type set again, and the returned OID
            // becomes the starting point of the next GETNEXT.
            pdu.clear();
            pdu.setType(PDU.GETNEXT);
            pdu.add(new VariableBinding(vb.getOid()));
        }
        return result;
    }
}
