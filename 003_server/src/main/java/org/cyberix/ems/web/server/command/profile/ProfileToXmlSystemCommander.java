/*
 * Loads, describes and saves the device's profile lists as XML files in one profile directory.
 * handle turns the command's action name into a ProfileAction and passes the Function to one of
 * three private methods. It stores whatever that method returns as the response parameter. Loading
 * and saving both get their path from resolveProfileFile, which rejects names that point outside
 * the directory. The template lookup finds the profile type whose name matches among the types for
 * the device's type and version, then reads that type's params file as PropItems.
 */
package org.cyberix.ems.web.server.command.profile;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.profiles.ProfileAction;
import org.cyberix.ems.web.common.profiles.ProfileContainerFunction;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.common.profiles.ProfilesContainer;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.profile.ProfileTools;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.xml.XmlWriter;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <code>ProfileToXmlSystemCommander</code> - обработчик для функций, возвращающий список профилей из текстового файла, и сохраняющий список профилей в текстовом файле.
 */
public class ProfileToXmlSystemCommander extends Commander {

    @Override
    public void handle(Command cmd, Response response, Logger logger) throws CyberixException {
        String actionName = cmd.getAction();
        Function function = cmd.getFunction();

        ProfileAction action;
        // valueOf throws IllegalArgumentException for a name that is not a ProfileAction constant
        // and NullPointerException for null; both land in the catch below. For example, "FOO"
        // yields "Command 'FOO' has nothing to do with profiles.".
        try {
            action = ProfileAction.valueOf(actionName);
        } catch (Exception e) {
            logger.error(Convert.concatObj("err: function = ", function), e);
            throw new CyberixException(e, "Command '", actionName, "' has nothing to do with profiles.");
        }

        Object respObj;
        switch (action) {
            case GET_PROFILES_CONTAINER_FROM_XML:
                respObj = getProfilesFromText(function, logger);
                break;
            case GET_PROFILE_PARAMS_TEMPLATE:
                respObj = getProfileParamsTemplate(function, logger);
                break;
            case SAVE_PROFILES_CONTAINER_TO_XML:
                respObj = saveProfileContainerToText(function, logger);
                break;
            // Reached for ProfileAction constants that exist but belong to other commanders, for
            // example ADD_PROFILE, which ServerProfileHandler routes elsewhere.
            default:
                throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(action));
        }

        // The parameter's type depends on the action: a ProfilesContainer, a Collection of
        // PropItem, or the saved file name as a String.
        response.setParam(respObj);
    }

    /**
     * Возвращает список профилей из текстового файла.
     *
     * @param function функция, содержащая необходимые параметры
     * @param logger объект логов
     * @return список профилей из текстового файла
     */
    private ProfilesContainer getProfilesFromText(Function function, Logger logger) throws CyberixException {
        // handle passes the Function on without checking it, so each private method checks the
        // subtype itself before casting.
        if (!(function instanceof ProfileContainerFunction)) {
            throw new MessageException("Can't get ProfileContainerFunction object");
        }
        ProfileContainerFunction pFunction = (ProfileContainerFunction) function;

        String fileName = pFunction.getFilename();
        // The name is checked first, so a name that leaves the profile directory fails before any
        // container is built or file touched.
        String filePath = resolveProfileFile(fileName);

        // The container for the device's full name and version is returned as built when the file
        // does not exist, so a missing file is not an error.
        ProfilesContainer result = ProfileTools.getEmptyProfileContainer(pFunction.getFullNameObj(), pFunction.getVersion(), logger);

        File file = new File(filePath);
        if (file.exists()) {
            ProfileTools.buildPropertiesContainer(filePath, logger, result);
        }

        logger.debug("Container parsed: %s", result);

        return result;
    }

    /**
     * Возвращает параметры профиля.
     *
     * @param function функия, содержащая необходимые параметры
     * @param logger объект логов
     * @return параметры профиля
     */
    private Collection<PropItem> getProfileParamsTemplate(Function function, Logger logger) throws CyberixException {
        // Stays null until a type with the requested name is found; null afterwards means no
        // match.
        ProfileType profileType = null;

        if (!(function instanceof ProfileContainerFunction)) {
            throw new MessageException("Can't get ProfileContainerFunction object");
        }
        ProfileContainerFunction pFunction = (ProfileContainerFunction) function;

        // The first type whose name equals the request wins, and later types with the same name
        // are ignored. The comparison is case-sensitive, and a null requested name matches
        // nothing, so it ends in the exception below.
        Collection<ProfileType> types = ProfileTools.getProfileTypes(ProfileTools.getValidDevType(pFunction.getFullNameObj()), pFunction.getVersion(), logger);
        for (ProfileType type : types) {
            if (type.getName().equals(pFunction.getProfileType())) {
                profileType = type;
                break;
            }
        }
        if (profileType == null) {
            throw new MessageException("Can't get ProfileType object by name '", pFunction.getProfileType(), "'!");
        }
        String paramsFileName = profileType.getParamsFileName();
        // Reads the parameter template from the file the matched type names, resolved against the
        // device's full name object.
        Collection<PropItem> props = FileTools.getProperties(paramsFileName, logger, pFunction.getFullNameObj());

        return props;
    }

    /**
     * Сохраняет список профилей в текстовый файл.
     * @param function функция, содержащая список профилей
     * @param logger объект логов
     * @return имя файла, в который сохранены профили
     */
    private String saveProfileContainerToText(Function function, Logger logger) throws CyberixException {
        if (!(function instanceof ProfileContainerFunction)) {
            throw new MessageException("Can't get ProfileContainerFunction object");
        }
        ProfileContainerFunction containerFunction = (ProfileContainerFunction) function;
        if (containerFunction.getContainer() == null) {
            throw new MessageException("Can't get ProfilesContainer");
        }
        ProfilesContainer container = containerFunction.getContainer();

        try {
            // Builds a new in-memory DOM for each save, with <profiles> as the root.
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            Element profiles = doc.createElement("profiles");
            doc.appendChild(profiles);

            // Each container key becomes one <type name="..."> element. A key whose map is null or
            // empty still gets an empty <type> element.
            for (String ptName : container.keySet()) {
                Element type = doc.createElement("type");
                profiles.appendChild(type);

                Attr attr = doc.createAttribute("name");
                attr.setValue(ptName);

                type.setAttributeNode(attr);

                // The container hands back an untyped value, hence the unchecked cast. Because it
                // is a TreeMap, profiles are written in sorted name order.
                @SuppressWarnings("unchecked")
                TreeMap<String, Properties> map = container.get(ptName);
                if (map != null && !map.isEmpty()) {
                    for (String pName : map.keySet()) {
                        Element profile = doc.createElement("profile");
                        type.appendChild(profile);

                        attr = doc.createAttribute("name");
                        attr.setValue(pName);

                        profile.setAttributeNode(attr);

                        Properties pars = map.get(pName);
                        if (pars != null && !pars.isEmpty()) {
                            // Each string property becomes a child element named after the
                            // property, holding its value. For example, {"A": {"p1": {speed=10}}}
                            // gives <type name="A"><profile
                            // name="p1"><speed>10</speed></profile></type>. A property name that
                            // is not a legal XML element name makes createElement throw, and the
                            // catch below wraps that.
                            for (String parName : pars.stringPropertyNames()) {
                                Element param = doc.createElement(parName);
                                param.appendChild(doc.createTextNode(pars.getProperty(parName)));

                                profile.appendChild(param);
                            }
                        }                        
                    }
                }
            }

            // This runs after the document is built, so a rejected file name is also caught below
            // and reported as a SystemErrorException.
            String filePath = resolveProfileFile(containerFunction.getFilename());
            XmlWriter.createXmlFile(filePath, doc);

        } catch (Exception exc) {
            throw new SystemErrorException(exc, "System error on saving profiles to text.");
        }

        // Returns the file name as the client sent it, not the resolved full path.
        return containerFunction.getFilename();
    }

    /**
     * Возвращает полный путь к файлу профилей внутри каталога профилей.
     *
     * @param fileName имя файла
     * @return полный путь к файлу
     */
    private static String resolveProfileFile(String fileName) throws CyberixException {
        String baseDir = FileTools.createFileName("conf/module/pon/common/profileOlt");
        // The client's name is appended to the same base directory, so a normalized result can be
        // compared with baseDir.
        String filePath = FileTools.createFileName(Convert.concatObj("conf/module/pon/common/profileOlt", File.separator, fileName));
        try {
            // normalize removes "." and ".." before the check. "../x.xml" falls outside the base
            // and is rejected, while "sub/../a.xml" stays inside and is accepted. startsWith
            // compares whole path components, not text prefixes.
            Path base = Paths.get(baseDir).toAbsolutePath().normalize();
            Path target = Paths.get(filePath).toAbsolutePath().normalize();
            // A name that resolves to the directory itself, such as ".", is also rejected, because
            // only a file inside it is usable.
            if (!target.startsWith(base) || target.equals(base)) {
                throw new MessageException("Invalid profiles file name '", fileName, "'!");
            }
        } catch (InvalidPathException e) {
            throw new MessageException("Invalid profiles file name '", fileName, "'!");
        }
        return filePath;
    }
}
