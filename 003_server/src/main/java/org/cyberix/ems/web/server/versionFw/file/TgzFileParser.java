/*
 * Reads and verifies firmware delivered as a tar archive, opened through Commons VFS with a
 * tar:file: URI. parse reads the version from the archive's versions entry and the device list
 * from its hardware entry. checkCrc compares the MD5 of two payload entries with the hashes stored
 * in their companion entries. The four entry names and the version format come from the
 * constructor, so one class serves more than one archive layout. CyberixException passes through
 * unchanged, and any other exception is wrapped with a localized message.
 */
package org.cyberix.ems.web.server.versionFw.file;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.VFS;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.StringTools;

public class TgzFileParser implements IFwFileParser {

  /**
   * Names of entries at the archive's top level; each payload entry is paired with the entry
   * holding its expected MD5.
   */
  private String fsMd5FileName;
  private String fsFileName;
  private String kernelMd5FileName;
  private String kernelFileName;
  private Version.FormatType formatType;

  /**
   * Class constructor.
   */
  public TgzFileParser(String fsMd5FileName, String fsFileName, String kernelMd5FileName, String kernelFileName, Version.FormatType formatType) {
    this.fsMd5FileName = fsMd5FileName;
    this.fsFileName = fsFileName;
    this.kernelMd5FileName = kernelMd5FileName;
    this.kernelFileName = kernelFileName;
    this.formatType = formatType;
  }

  public static String createChecksum(InputStream inputStream) throws Exception {
    // Streams the data through MD5 in 1024-byte chunks until read returns -1, then closes the
    // stream itself, so callers must not reuse it.
    byte[] buffer = new byte[1024];
    MessageDigest complete = MessageDigest.getInstance("MD5");
    int numRead;

    do {
      numRead = inputStream.read(buffer);
      if (numRead > 0) {
        complete.update(buffer, 0, numRead);
      }
    } while (numRead != -1);

    inputStream.close();
    byte[] digest = complete.digest();
    // Signum 1 makes BigInteger treat the digest as positive. Its lowercase hex drops leading zero
    // digits, so a digest whose first byte is 0x0f gives 31 characters and is brought back to 32
    // with '0'.
    String hash = new BigInteger(1, digest).toString(16);
    int size = 32;
    if (hash.length() < size) {
      hash = StringTools.addSymbolFirst(hash, 32, '0');
    }
    return hash;
  }

  /**
   * Protected, so a subclass can override it; createVersion sends every version token through
   * here.
   */
  protected Version parseVersion(String str) throws CyberixException {
    return Version.parse(str, false, formatType);
  }

  @Override
  public void checkCrc(String filePath, Logger logger) throws CyberixException {
    // Uses the entry names and pairs given to the constructor.
    checkCrc(filePath, fsMd5FileName, fsFileName, kernelMd5FileName, kernelFileName, logger);
  }

  @Override
  public OntFwFileHeader parse(String fileName, Logger logger) throws CyberixException {
    logger.debug("Start. fileName = ", fileName);
    if (fileName == null) {
      throw new MessageException(Msg.getMessage("system.admin.file.fw.parser.error.file_null"));
    }
    File file = new File(fileName);
    if (!file.exists()) {
      throw new MessageException(Msg.getMessage("system.admin.file.fw.parser.error.file_not_found", fileName));
    }
    // Size of the archive on disk, copied into the header.
    long fileSize = file.length();

    String protoName = "tar";
    // Example: the path /tmp/fw.tgz becomes tar:file:/tmp/fw.tgz, which VFS resolves to the
    // archive's root.
    String fullName = Convert.concatObj(protoName, ":file:", fileName);
    logger.debug("FW TAR file = %s", fullName);
    OntFwFileHeader result;
    try {
      FileSystemManager fsManager = VFS.getManager();
      FileObject tgzFile = fsManager.resolveFile(fullName);
      logger.debug("FW TAR contents = %s", tgzFile);
      FileObject versionFile = tgzFile.getChild("versions");
      logger.debug("FW versionFile = %s", versionFile);
      // VFS getChild returns null when no such entry exists, which is reported as a missing
      // versions entry.
      if (versionFile == null) {
        throw new MessageException(Msg.getMessage("system.admin.file.fw.parser.tar.error.versions_not_found", fileName));
      }
      FileContent content = versionFile.getContent();
      long contentSize = content.getSize();
      // The versions entry is read whole into a string, so it is refused above 1024 bytes; the
      // hardware entry has no such limit.
      if (contentSize > 1024) {
        String msg = Msg.getMessage("system.admin.file.fw.parser.tar.error.versions_too_big", contentSize);
        logger.error(msg);
        throw new MessageException(msg);
      }
      String text = Convert.stream2str(content.getInputStream());
      logger.debug("FW versionFile text = %s", text);

      // May be null when the text has no complete version token; the header is still built.
      Version version = createVersion(text);

      versionFile = tgzFile.getChild("hardware");
      logger.debug("FW hardware File = %s", versionFile);
      if (versionFile == null) {
        throw new MessageException(Msg.getMessage("system.admin.file.fw.parser.tar.error.hardware_not_found", fileName));
      }
      content = versionFile.getContent();
      text = Convert.stream2str(content.getInputStream());
      logger.debug("FW hardware text = %s", text);
      Collection<String> devTypes = createDevList(text);
      result = new OntFwFileHeader();
      result.setVersion(version);
      result.setDevTypes(devTypes);
      result.setFileSize(fileSize);

    } catch (CyberixException ee) {
      throw ee;
    } catch (Exception e) {
      logger.error(Convert.concatObj("Parse error. fullName = ", fullName), e);
      throw new CyberixException(null, Msg.getMessage("system.admin.file.fw.parser.tar.system_error", fileName, e));

    }
    logger.debug("Finish. FW header = %s", result);
    return result;
  }

  /**
   * Splits on \n only, so a \r from Windows line ends stays on each name. String.split drops
   * trailing empty strings, so "a\nb\n" gives [a, b]. Null text gives an empty list.
   */
  private Collection<String> createDevList(String text) {
    Collection<String> result = new LinkedList<>();
    if (text != null) {
      String[] parsed = text.split("\n");
      Collections.addAll(result, parsed);
    }
    return result;
  }

  /**
   * Takes the token after the first "version " up to the next space; example: "x version ABC rest"
   * gives "ABC" for parseVersion. If the prefix is absent, or no space follows the token, as in
   * "version ABC" at the very end, the result is null.
   */
  private Version createVersion(String text) throws CyberixException {
    Version result = null;
    if (text != null) {
      String prefix = "version ";
      int ic = text.indexOf(prefix);
      if (ic >= 0) {
        int iStart = ic + prefix.length();
        int iEnd = text.indexOf(" ", iStart + 1);
        if (iEnd > 0) {
          String str = text.substring(iStart, iEnd);
          result = parseVersion(str);
        }
      }
    }
    return result;
  }

  /**
   * Opens the archive the same way parse does, then checks the pair (md5fsFileName,
   * fwRootFileName) before the pair (md5kernelFileName, fwKernelFileName). The first missing entry
   * or mismatch stops the check with its exception.
   */
  public void checkCrc(String tgzfileName, String md5fsFileName, String fwRootFileName, String md5kernelFileName, String fwKernelFileName, Logger logger) throws CyberixException {
    logger.debug("Start. tgzfileName = %s; md5fsFileName = %s; fwRootFileName = %s; md5kernelFileName = %s; fwKernelFileName = %s"
            , tgzfileName, md5fsFileName, fwRootFileName, md5kernelFileName, fwKernelFileName);
    if (tgzfileName == null) {
      throw new MessageException(Msg.getMessage("system.admin.file.fw.parser.error.file_null"));
    }
    File file = new File(tgzfileName);
    if (!file.exists()) {
      throw new MessageException(Msg.getMessage("system.admin.file.fw.parser.error.file_not_found", tgzfileName));
    }

    String protoName = "tar";
    String fullName = Convert.concatObj(protoName, ":file:", tgzfileName);
    logger.debug("FW TAR file = %s", fullName);
    try {
      FileSystemManager fsManager = VFS.getManager();
      FileObject tgzFile = fsManager.resolveFile(fullName);
      logger.debug("FW TAR contents = %s", tgzFile);

      //Проверка хэш сумм файлов из тара и файлов с md5
      checkFile(tgzFile, md5fsFileName, fwRootFileName, logger);
      checkFile(tgzFile, md5kernelFileName, fwKernelFileName, logger);

    } catch (CyberixException ee) {
      throw ee;
    } catch (Exception e) {
      logger.error(Convert.concatObj("Parse error. fullName = ", fullName), e);
      throw new CyberixException(null, Msg.getMessage("system.admin.file.fw.parser.tar.system_error", tgzfileName, e));

    }
    logger.debug("Finish.");

  }

  /**
   * Each failure found here carries code 4012, which SVersionFileTools.checkCrc uses to keep the
   * uploaded file. Unexpected exceptions are wrapped without that code, so they lead to its
   * deletion.
   */
  private void checkFile(FileObject tgzFile, String md5FileName, String fwFileName, Logger logger) throws CyberixException {
    try {
      FileObject md5File = tgzFile.getChild(md5FileName);
      logger.debug("FW md5file = %s", md5File);
      if (md5File == null) {
        throw new CyberixException(4012, Msg.getMessage("system.admin.file.fw.parser.tar.file_not_found", md5FileName));
      }
      FileContent content = md5File.getContent();
      String crcFromFile = Convert.stream2str(content.getInputStream());
      logger.debug("FW md5 crcFromFile = %s", crcFromFile);
      // The MD5 entry may hold more than the hash, for example "<hash>  name", so only the text
      // before the first space is kept and then trimmed. A space at index 0 skips the cut, and
      // only the trim applies.
      int ic = crcFromFile.indexOf(' ');
      if (ic > 0) {
        crcFromFile = crcFromFile.substring(0, ic);
      }
      crcFromFile = crcFromFile.trim();

      FileObject fwFile = tgzFile.getChild(fwFileName);
      logger.debug("FW fwFile = %s", fwFile);
      if (fwFile == null) {
        throw new CyberixException(4012, Msg.getMessage("system.admin.file.fw.parser.tar.file_not_found", fwFileName));
      }
      content = fwFile.getContent();
      String crcAsCounter = createChecksum(content.getInputStream());
      logger.debug("FW md5 crcAsCounter = %s", crcAsCounter);

      // Plain equals, so case matters; the computed hash is lowercase hex.
      if (!crcFromFile.equals(crcAsCounter)) {
        String msg = Msg.getMessage("system.admin.file.fw.parser.tar.wrong_crc", crcFromFile, fwFileName, crcAsCounter);
        logger.error(msg);
        throw new CyberixException(4012, msg);
      }
    } catch (CyberixException ee) {
      throw ee;
    } catch (Exception e) {
      logger.error(Convert.concatObj("Parse error. Archive = ", tgzFile), e);
      throw new CyberixException(null, Msg.getMessage("system.admin.file.fw.parser.tar.system_error", tgzFile.getName(), e));
    }
  }
}
