package org.cyberix.ems.web.server.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;

import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.obj.FileDescriptor;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.file.ProfileStaXParser;
import org.cyberix.ems.web.server.file.propParser.PropItemParser;
import org.cyberix.ems.web.server.file.propParser.StringPropItemParser;
import org.cyberix.ems.web.server.module.ServerModule;

/**
 * File helpers of the server: names below MODULE_HOME, reading and writing, folders, tar.gz,
 * and the XML property descriptions (&lt;properties&gt;&lt;property&gt;...) of the devices.
 */
public final class FileTools {

    /** Sub-folder of the web files that the nested Tomcat serves. */
    public static final String WEB_FILES_URL_DIR = "ems_files";

    private FileTools() {
    }

    // ------------------------------------------------------------------ names

    /** Absolute name: a relative name is taken below MODULE_HOME. */
    public static String createFileName(String name) {
        return createFileName(Par.MODULE_HOME, name);
    }

    /** Absolute name: a relative name is taken below the folder. */
    public static String createFileName(String dir, String name) {
        if (name == null) {
            return dir;
        }
        if (new File(name).isAbsolute() || dir == null) {
            return name;
        }
        return new File(dir, name).getPath();
    }

    /** Extension of the name without the dot ("" when none). */
    public static String getSuffix(String fileName) {
        if (fileName == null) {
            return "";
        }
        int i = fileName.lastIndexOf('.');
        return i < 0 || i < fileName.lastIndexOf(File.separatorChar) ? "" : fileName.substring(i + 1);
    }

    private static SystemConfig systemConfig() {
        ServerModule module = Server.getInstance().getModule("system");
        return module != null && module.getConfig() instanceof SystemConfig ? (SystemConfig) module.getConfig() : null;
    }

    /** Folder of the server's temporary files (system settings, else java.io.tmpdir/ems). */
    public static String getTmpDir() {
        SystemConfig config = systemConfig();
        String dir = config == null ? null : config.getTpmDir();
        if (dir == null || dir.isEmpty()) {
            dir = new File(System.getProperty("java.io.tmpdir"), "ems").getPath();
        }
        new File(dir).mkdirs();
        return dir;
    }

    /** Whether the file lies in the folder of the server's temporary files (getTmpDir). */
    public static boolean isInTmpDir(File file) {
        try {
            final File tmpDir = new File(getTmpDir()).getCanonicalFile();
            return file.getCanonicalFile().toPath().startsWith(tmpDir.toPath());
        } catch (IOException e) {
            return false;
        }
    }

    /** URL under which the nested Tomcat serves the archive file name.tar.gz. */
    public static String createUrlForTarGz(String fileName) {
        SystemConfig config = systemConfig();
        String url = config == null ? "" : config.getTomcatUrl();
        String name = fileName.endsWith(".tar.gz") ? fileName : fileName + ".tar.gz";
        return url + "/" + WEB_FILES_URL_DIR + "/" + name;
    }

    // ------------------------------------------------------------------ files and folders

    public static boolean checkFileExisting(String fileName) {
        return fileName != null && new File(fileName).isFile();
    }

    /** Creates the parent folders of the file. */
    public static void checkAndCreateDirectory(String fileName) {
        File parent = new File(fileName).getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            LogWriter.file.error("Can not create folder %s", parent);
        }
    }

    /** Creates the folder (with parents); true when it exists afterwards. */
    public static boolean createFolder(File folder) {
        return folder.isDirectory() || folder.mkdirs();
    }

    /** Creates the file with the given first text. */
    public static File createFile(String fileName, String header) throws CyberixException {
        File file = new File(fileName);
        checkAndCreateDirectory(fileName);
        save(file, header == null ? "" : header);
        return file;
    }

    public static boolean deleteFile(String fileName, Logger logger) {
        return deleteFile(new File(fileName), logger);
    }

    public static boolean deleteFile(File file, Logger logger) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean ok = file.delete();
        if (!ok) {
            logger.error("Can not delete file %s", file);
        }
        return ok;
    }

    /** Deletes the files of the folder whose names match the pattern; true when all went. */
    public static boolean clearDir(File dir, String regex) {
        boolean ok = true;
        Pattern p = Pattern.compile(regex);
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File f : files) {
            if (!p.matcher(f.getName()).matches()) {
                continue;
            }
            if (f.isDirectory()) {
                ok &= deleteDir(f, ".*");
            } else {
                ok &= f.delete();
            }
        }
        return ok;
    }

    public static boolean clearDir(String dir, String regex) {
        return clearDir(new File(dir), regex);
    }

    /** Clears the folder (files matching the pattern) and deletes it when it is empty. */
    public static boolean deleteDir(File dir, String regex) {
        if (!dir.exists()) {
            return true;
        }
        boolean ok = clearDir(dir, regex);
        String[] rest = dir.list();
        if (rest != null && rest.length == 0) {
            ok &= dir.delete();
        }
        return ok;
    }

    public static void copyFile(String from, String to) throws CyberixException {
        try {
            checkAndCreateDirectory(to);
            Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new SystemErrorException(e, "Copy file ", from, " to ", to, " error: ", e.getMessage());
        }
    }

    /** Moves the file (replacing the target); returns the target. */
    public static File moveFile(File from, String to) throws CyberixException {
        File target = new File(to);
        try {
            checkAndCreateDirectory(to);
            Files.move(from.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return target;
        } catch (IOException e) {
            throw new SystemErrorException(e, "Move file ", from, " to ", to, " error: ", e.getMessage());
        }
    }

    public static void closeInStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                LogWriter.file.warn("Close stream error: %s", e.toString());
            }
        }
    }

    // ------------------------------------------------------------------ read and write

    public static String loadFile(String fileName) throws CyberixException {
        return loadFile(fileName, "UTF-8");
    }

    public static String loadFile(String fileName, String encoding) throws CyberixException {
        try {
            return new String(Files.readAllBytes(new File(fileName).toPath()), Charset.forName(encoding));
        } catch (IOException e) {
            throw new SystemErrorException(e, "Load file ", fileName, " error: ", e.getMessage());
        }
    }

    public static String loadFile(File file, String encoding) throws CyberixException {
        return loadFile(file.getPath(), encoding);
    }

    public static byte[] loadFileAsBytes(String fileName) throws CyberixException {
        try {
            return Files.readAllBytes(new File(fileName).toPath());
        } catch (IOException e) {
            throw new SystemErrorException(e, "Load file ", fileName, " error: ", e.getMessage());
        }
    }

    public static void save(String fileName, String text) throws CyberixException {
        save(new File(fileName), text);
    }

    public static void save(File file, String text) throws CyberixException {
        save(file, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void save(String fileName, byte[] data) throws CyberixException {
        save(new File(fileName), data);
    }

    public static void save(File file, byte[] data) throws CyberixException {
        try {
            checkAndCreateDirectory(file.getPath());
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            throw new SystemErrorException(e, "Save file ", file, " error: ", e.getMessage());
        }
    }

    /** A properties file in UTF-8 (empty when it can not be read). */
    public static Properties loadProperties(String fileName) {
        Properties props = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8)) {
            props.load(in);
        } catch (IOException e) {
            LogWriter.file.error("Load properties %s error: %s", fileName, e.toString());
        }
        return props;
    }

    /** Descriptions of the files with the extension (with or without its dot) in the folder (below MODULE_HOME when relative). */
    public static Collection<FileDescriptor> loadFileList(String dir, String ext, Logger logger) throws CyberixException {
        Collection<FileDescriptor> result = new ArrayList<>();
        File[] files = new File(createFileName(dir)).listFiles();
        if (files == null) {
            logger.warn("No folder %s", dir);
            return result;
        }
        // Callers give the extension with its dot (EditFileType) or without it.
        String suffix = ext == null || ext.startsWith(".") ? ext : "." + ext;
        for (File f : files) {
            if (f.isFile() && (suffix == null || f.getName().endsWith(suffix))) {
                result.add(new FileDescriptor(f));
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ tar.gz

    /** Size of a tar block. */
    private static final int TAR_BLOCK = 512;

    /** Packs one file of the folder into a tar.gz archive (POSIX ustar). */
    public static void tarGzOneFile(String tarGzFileName, String dir, String fileName) throws CyberixException {
        File source = new File(dir, fileName);
        checkAndCreateDirectory(tarGzFileName);
        try (OutputStream out = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(tarGzFileName)))) {
            byte[] header = new byte[TAR_BLOCK];
            byte[] name = fileName.getBytes(StandardCharsets.UTF_8);
            if (name.length > 100) {
                throw new IOException("File name too long for tar: " + fileName);
            }
            System.arraycopy(name, 0, header, 0, name.length);
            tarOctal(header, 100, 8, 0644);
            tarOctal(header, 108, 8, 0);
            tarOctal(header, 116, 8, 0);
            tarOctal(header, 124, 12, source.length());
            tarOctal(header, 136, 12, source.lastModified() / 1000);
            header[156] = '0';
            System.arraycopy("ustar\u000000".getBytes(StandardCharsets.US_ASCII), 0, header, 257, 8);
            for (int i = 148; i < 156; i++) {
                header[i] = ' ';
            }
            long sum = 0;
            for (byte b : header) {
                sum += b & 0xFF;
            }
            tarOctal(header, 148, 8, sum);
            out.write(header);
            long size = Files.copy(source.toPath(), out);
            int pad = (int) ((TAR_BLOCK - size % TAR_BLOCK) % TAR_BLOCK);
            out.write(new byte[pad + 2 * TAR_BLOCK]);
        } catch (IOException e) {
            throw new SystemErrorException(e, "Create archive ", tarGzFileName, " error: ", e.getMessage());
        }
    }

    /** Writes a number as zero-padded octal text ending with NUL. */
    private static void tarOctal(byte[] header, int offset, int length, long value) {
        String s = Long.toOctalString(value);
        while (s.length() < length - 1) {
            s = "0" + s;
        }
        System.arraycopy(s.getBytes(StandardCharsets.US_ASCII), 0, header, offset, length - 1);
        header[offset + length - 1] = 0;
    }

    /** Unpacks the regular files and folders of a tar.gz archive (tar.bz2 for a name ending in bz2.tmp) into the folder. */
    public static void untarGzOneFile(String tarGzFileName, String dir) throws CyberixException {
        File target = new File(dir);
        try (InputStream file = new BufferedInputStream(new FileInputStream(tarGzFileName));
                InputStream in = tarGzFileName.endsWith("bz2.tmp") ? new BZip2CompressorInputStream(file) : new GZIPInputStream(file)) {
            byte[] header = new byte[TAR_BLOCK];
            while (in.readNBytes(header, 0, TAR_BLOCK) == TAR_BLOCK && header[0] != 0) {
                String name = tarText(header, 0, 100);
                String prefix = tarText(header, 345, 155);
                if (!prefix.isEmpty()) {
                    name = prefix + "/" + name;
                }
                long size = Long.parseLong(tarText(header, 124, 12).trim().isEmpty() ? "0" : tarText(header, 124, 12).trim(), 8);
                byte type = header[156];
                File out = new File(target, name).getCanonicalFile();
                if (!out.toPath().startsWith(target.getCanonicalFile().toPath())) {
                    throw new IOException("Entry outside the folder: " + name);
                }
                if (type == '5') {
                    out.mkdirs();
                } else if (type == '0' || type == 0) {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        long left = size;
                        byte[] buf = new byte[8192];
                        while (left > 0) {
                            int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                            if (n < 0) {
                                throw new IOException("Archive truncated");
                            }
                            os.write(buf, 0, n);
                            left -= n;
                        }
                    }
                    size = 0 - (size % TAR_BLOCK == 0 ? 0 : TAR_BLOCK - size % TAR_BLOCK);
                    in.skipNBytes(-size);
                    continue;
                }
                long skip = size + (size % TAR_BLOCK == 0 ? 0 : TAR_BLOCK - size % TAR_BLOCK);
                in.skipNBytes(skip);
            }
        } catch (IOException | RuntimeException e) {
            throw new SystemErrorException(e, "Unpack archive ", tarGzFileName, " error: ", e.getMessage());
        }
    }

    private static String tarText(byte[] header, int offset, int length) {
        int end = offset;
        while (end < offset + length && header[end] != 0) {
            end++;
        }
        return new String(header, offset, end - offset, StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ property descriptions

    /** Profile types of a profile description file. */
    public static Collection<ProfileType> loadProfileType(String fileName, Logger logger) throws CyberixException {
        return new ProfileStaXParser().parse(createFileName(fileName), logger);
    }

    public static <T extends PropItem> Collection<T> getProperties(String fileName, FullNameObj type)
            throws CyberixException {
        return getProperties(fileName, LogWriter.file, type);
    }

    /**
     * The properties of an XML description (&lt;property&gt; with &lt;ename&gt;, &lt;etype&gt; and the
     * tags of the type's parser).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends PropItem> Collection<T> getProperties(String fileName, Logger logger, FullNameObj type)
            throws CyberixException {
        String file = createFileName(fileName);
        Collection<PropItem> result = new ArrayList<>();
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        try (InputStream in = new FileInputStream(file)) {
            XMLEventReader reader = factory.createXMLEventReader(in, "UTF-8");
            String name = null;
            while (reader.hasNext()) {
                XMLEvent event = reader.nextEvent();
                if (!event.isStartElement()) {
                    continue;
                }
                StartElement start = event.asStartElement();
                String tag = start.getName().getLocalPart();
                if ("property".equals(tag)) {
                    name = null;
                } else if ("ename".equals(tag)) {
                    name = reader.getElementText().trim();
                } else if ("etype".equals(tag)) {
                    EmsConst.PropTypes propType = EmsConst.PropTypes.valueOf(reader.getElementText().trim());
                    PropItem base = new PropItem(name, "", propType, null);
                    // Types without a parser of their own (numbers, addresses...) take only the common tags.
                    String parserClass = propType.getParserClassName() == null
                            ? StringPropItemParser.class.getName() : propType.getParserClassName();
                    PropItemParser parser = (PropItemParser) Class.forName(parserClass)
                            .getDeclaredConstructor().newInstance();
                    PropItem item = parser.createPropItem(base);
                    item.setName(name);
                    item.setType(propType);
                    result.add(item);
                    parser.parse(item, fileName, result, reader);
                }
            }
            reader.close();
        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            logger.error("Load properties of %s (%s) error: %s", file, type, e.toString());
            throw new SystemErrorException(e, "Unable to load file '", file, "' :\n ", e);
        }
        return (Collection<T>) (Collection) result;
    }

    /** As getProperties; errors give an empty list. */
    public static <T extends PropItem> Collection<T> getPropertiesWOException(String fileName, Logger logger,
            FullNameObj type) {
        try {
            return getProperties(fileName, logger, type);
        } catch (Exception e) {
            logger.error("Load properties of %s error: %s", fileName, e.toString());
            return new ArrayList<>();
        }
    }

    /** The properties of a description file, for the subtype. */
    public static Collection<PropItem> getXmlProperties(String fileName, Logger logger, String subtype)
            throws CyberixException {
        return getProperties(fileName, logger, null);
    }

    /**
     * The properties of the description with the values read from the device.
     *
     * @param onlyFound true to leave out the properties that the values lack
     */
    public static Collection<PropItem> mergeProps(Map<String, PropItem> values, String xmlFileName, Logger logger,
            boolean onlyFound) throws CyberixException {
        Collection<PropItem> props = getProperties(xmlFileName, logger, null);
        Collection<PropItem> result = new ArrayList<>(props.size());
        for (PropItem p : props) {
            PropItem v = values == null ? null : values.get(p.getName());
            if (v != null) {
                p.setValue(v.getValue());
            } else if (onlyFound) {
                continue;
            }
            result.add(p);
        }
        return result;
    }

}
