/*
 * Base class for CSV importers: processImport reads a UTF-8 file line by line and hands each data
 * line to the subclass's parseLine. The first line that is not a "#" comment becomes the header
 * list, and that list is passed with every later line. A line that fails to parse is logged and
 * skipped, and its message is kept. After the last line, processFinish runs once. Any kept
 * messages are then thrown together, so one bad line does not stop the rest from being imported.
 */
package org.cyberix.ems.web.server.command.system.commander.file;

import java.io.File;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.file.FileReaderEncoding;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;

/**
 * Базовый класс для чтения CSV файлов.
 */
public abstract class ImportFromCsvCommander extends Commander
{

  /**
   * Called once for each non-empty data line, already trimmed. Any exception thrown here marks
   * only that line as failed and does not stop the import.
   */
  protected abstract void parseLine(final String line, 
                                    final List<String> header,
                                    final Logger logger)
    throws CyberixException;
    
  /**
   * Hook that runs after all lines are read, even when some lines failed. It does nothing by
   * default.
   */
  protected void processFinish()
    throws CyberixException
  {
  }
    
  /**
   * Рализует алгоритм чтения файла и вызов метода разбора строки
   *
   * @param csvFile CSV файл
   * @param logger системный логгер
   *
   * @exception MessageException сообщение об ошибке
   *
   * @return статус операции
   */
  protected String processImport(final File csvFile,
                                 final Logger logger)
    throws CyberixException
  {
    // Holds the messages of failed lines, one per line of text. The import counts as failed
    // whenever this buffer is not empty.
    StringBuilder lineExc = new StringBuilder();
    // Counts only lines that parseLine accepted. The count is reported only when no line failed.
    int altered = 0;
    try (LineNumberReader reader = new LineNumberReader(
           new FileReaderEncoding(csvFile, "UTF-8")))
    {
      String line;
      boolean noneHeader = true;
      List<String> header = null;
      while ((line=reader.readLine())!=null)
      {
        // Comment lines are skipped before and after the header. The check runs on the untrimmed
        // line, so "  #x" is not treated as a comment.
        if (line.startsWith("#"))
        {
          continue;
        }
        // The header is taken without trimming and without the empty-line check. A blank first
        // line therefore becomes an empty header.
        if (noneHeader)
        {
          header = createHeaderMap(line);
          logger.debug("get CSV header = %s", header);
          noneHeader = false;
          continue;
        }
        line = line.trim();
        if (line.isEmpty())
        {
          continue;
        }
        try
        {
        
          parseLine(line, header, logger);
          altered++;
        }
        catch (Exception exc)
        {
          if (lineExc.length()>0)
          {
            lineExc.append("\n");
          }
          lineExc.append(exc.getMessage());
          logger.error(Convert.concatObj(
                "Error while process line. Parsing will be continued. csvFile = ",
                csvFile.getName(), "; line = '", line, "'."), exc);
        }
      }  
      // Runs before the collected errors are thrown, so whatever processFinish does also applies
      // to the lines that were imported.
      processFinish();
      if (lineExc.length()>0)
      {
        throw new MessageException(lineExc.toString());
      }
    }
    catch (CyberixException ee)
    {
      // Errors already in the system's own exception types, including the collected-lines
      // MessageException, pass through unchanged. Reader or I/O failures are wrapped as a system
      // error.
      throw ee;
    }
    catch (Exception e)
    {
      logger.error("error", e);
      throw new SystemErrorException(e, "Import Devices from CSV system error :\n",
        e);
    }  
    return Msg.getMessage("system.device.csv_import.ok", altered);
  }
  
  /**
   * StringTokenizer skips empty fields. For example, "mac;name;;ip" gives [mac, name, ip], so the
   * header indexes shift compared with the raw columns.
   */
  protected List<String> createHeaderMap(final String csvLine)
  {
    List<String> result = new ArrayList<String>();
    StringTokenizer st = new StringTokenizer(csvLine, ";");
    while (st.hasMoreTokens())
    {
      result.add(st.nextToken());
    }
    return result;
  }
  
  /**
   * Normalises a field value: null stays null, "  x " becomes "x", and a value of only spaces
   * becomes null.
   */
  protected String getParam(final String value)
  {
    if (value==null)
    {
      return value;
    }
    String result = value.trim();
    if (result.isEmpty())
    {
      result = null;
    }
    return result;
  }
  
}
