/*
 * Reads the firmware header described in the class comment into an OntFwFileHeader and checks the
 * image CRC. parse opens the file and lets readHeader read the fields in order, validating the
 * device count and the declared header size; the file length is added afterwards. checkCrc calls
 * parse first, then reopens the file, skips headerSize bytes and runs CRC32 over the rest.
 * Failures surface as a CyberixException with a message that names the file.
 */
package org.cyberix.ems.web.server.versionFw.file;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedList;
import java.util.zip.CRC32;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;

/**
 * Reads the binary header that leads a firmware image (file type BIN).
 * <p>
 * The layout below is this project's own reading of the header, not taken from device
 * documentation. All numbers are big-endian:
 * <pre>
 *  16 bytes  header name, ASCII, NUL padded
 *  int32     header size (offset of the image data)
 *  int32     header version
 *  uint32    CRC32 of the image data (from header size to the end of the file)
 *  4 x uint16 version, build, subBuild, ssBuild
 *  int32     count of compatible device types, then that many 32-byte NUL padded names
 *  int32     build sign, int32 build number (header version 3 and higher only)
 * </pre>
 */
public class BinFileParser implements IFwFileParser {

  private static final int NAME_SIZE = 16;
  private static final int DEV_NAME_SIZE = 32;
  /** Upper bound of the device list, to stop on a file that is not a firmware image. */
  private static final int MAX_DEV_COUNT = 1024;

  @Override
  public OntFwFileHeader parse(String filePath, Logger logger) throws CyberixException {
    logger.debug("Start. fileName = %s", filePath);
    File file = checkFile(filePath);
    OntFwFileHeader result;
    try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
      result = readHeader(in, filePath);
    } catch (CyberixException ee) {
      throw ee;
    } catch (EOFException e) {
      logger.error("Header is shorter than expected. file = %s", filePath);
      throw new MessageException(Msg.getMessage("system.admin.file.fw.parser.bin.error.short_header", filePath));
    } catch (Exception e) {
      logger.error(Convert.concatObj("Parse error. fileName = ", filePath), e);
      throw new CyberixException(null, Msg.getMessage("system.admin.file.fw.parser.bin.system_error", filePath, e));
    }
    // The size comes from the File itself after the stream is closed, not from any header field.
    result.setFileSize(file.length());
    logger.debug("Finish. FW header = %s", result);
    return result;
  }

  @Override
  public void checkCrc(String filePath, Logger logger) throws CyberixException {
    logger.debug("Start. fileName = %s", filePath);
    OntFwFileHeader header = parse(filePath, logger);
    long counted;
    try (InputStream in = new FileInputStream(filePath)) {
      // Image data starts headerSize bytes in, so the CRC covers from there to the end of the
      // file, matching what the header's CRC field describes.
      skipFully(in, header.getHeaderSize());
      CRC32 crc = new CRC32();
      byte[] buffer = new byte[8192];
      int read;
      while ((read = in.read(buffer)) != -1) {
        crc.update(buffer, 0, read);
      }
      counted = crc.getValue();
    } catch (Exception e) {
      logger.error(Convert.concatObj("CRC error. fileName = ", filePath), e);
      throw new CyberixException(null, Msg.getMessage("system.admin.file.fw.parser.bin.system_error", filePath, e));
    }
    logger.debug("FW crc from header = %s; counted = %s", header.getCrc(), counted);
    // Code 4012 keeps SVersionFileTools.checkCrc from deleting the uploaded file.
    if (counted != header.getCrc()) {
      String msg = Msg.getMessage("system.admin.file.fw.parser.bin.wrong_crc", Long.toHexString(header.getCrc()), filePath,
              Long.toHexString(counted));
      logger.error(msg);
      throw new CyberixException(4012, msg);
    }
    logger.debug("Finish.");
  }

  private File checkFile(String filePath) throws CyberixException {
    if (filePath == null) {
      throw new MessageException(Msg.getMessage("system.admin.file.fw.parser.error.file_null"));
    }
    File file = new File(filePath);
    if (!file.exists()) {
      throw new MessageException(Msg.getMessage("system.admin.file.fw.parser.error.file_not_found", filePath));
    }
    return file;
  }

  private OntFwFileHeader readHeader(DataInputStream in, String filePath) throws IOException, CyberixException {
    OntFwFileHeader result = new OntFwFileHeader();
    result.setHeaderName(readString(in, NAME_SIZE));
    int headerSize = in.readInt();
    result.setHeaderSize(headerSize);
    result.setHeaderVersion(in.readInt());
    // Masking into a long keeps the 32-bit CRC unsigned so it compares with CRC32.getValue. A
    // stored int of -1 becomes 4294967295.
    result.setCrc(in.readInt() & 0xFFFFFFFFL);
    Version version = new Version(in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort(),
            in.readUnsignedShort());
    int devCount = in.readInt();
    // Checked before the loop, so at most 1024 x 32 = 32768 bytes of names are ever read.
    if (devCount < 0 || devCount > MAX_DEV_COUNT) {
      throw new MessageException(Msg.getMessage("system.admin.file.fw.parser.bin.error.wrong_header", filePath));
    }
    result.setDevCompatCounter(devCount);
    Collection<String> devTypes = new LinkedList<>();
    for (int i = 0; i < devCount; i++) {
      devTypes.add(readString(in, DEV_NAME_SIZE));
    }
    result.setDevTypes(devTypes);
    // Bytes consumed so far are 16 for the name, four int32 (size, version, CRC, count), four
    // uint16 and 32 per device. With 2 devices that is 16 + 16 + 8 + 64 = 104, and header version
    // 3 adds the two build ints for 112.
    int read = NAME_SIZE + 4 * 4 + 4 * 2 + devCount * DEV_NAME_SIZE;
    if (result.getHeaderVersion() >= 3) {
      result.setBuildSign(in.readInt());
      result.setBuild(in.readInt());
      read += 8;
    }
    // A declared size ending inside the header's own fields is rejected; otherwise checkCrc would
    // start its CRC in the middle of the header.
    if (headerSize < read) {
      throw new MessageException(Msg.getMessage("system.admin.file.fw.parser.bin.error.wrong_header", filePath));
    }
    result.setVersion(version);
    return result;
  }

  private static String readString(DataInputStream in, int size) throws IOException {
    byte[] bytes = new byte[size];
    in.readFully(bytes);
    int len = 0;
    // Only bytes up to the first NUL count, so "ABC" followed by padding gives "ABC". Anything
    // after that NUL is ignored, and outer spaces are trimmed.
    while (len < size && bytes[len] != 0) {
      len++;
    }
    return new String(bytes, 0, len, StandardCharsets.US_ASCII).trim();
  }

  private static void skipFully(InputStream in, long count) throws IOException {
    long left = count;
    while (left > 0) {
      long skipped = in.skip(left);
      // skip may return 0 before the end, so one byte is read to tell a stall from end of file. A
      // headerSize beyond the file length ends in EOFException, which checkCrc reports as a system
      // error.
      if (skipped <= 0) {
        if (in.read() == -1) {
          throw new EOFException();
        }
        skipped = 1;
      }
      left -= skipped;
    }
  }
}
