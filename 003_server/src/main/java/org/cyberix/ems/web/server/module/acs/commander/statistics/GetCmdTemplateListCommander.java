/*
 * Builds the list of template files offered for one CPE device of a hardware class and puts it
 * into the response as a sorted collection of File objects. The template directory is chosen from
 * the current locale and the HWC name, then checked to lie inside the locale's base template
 * directory. If that directory holds a map_rules.xml, the parsed rules pick file names for the
 * device's product class and only existing files with those names are returned; without the rules
 * file every entry of the directory is returned.
 */
package org.cyberix.ems.web.server.module.acs.commander.statistics;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Получить список файлов-шаблонов для указанного CPE-устройства (по product class) или для всего
 * HW.
 */
public class GetCmdTemplateListCommander
  extends AcsCommander {

  /**
   * {@inheritDoc}
   */
  @Override
  public void handle(final Command command, final Response response, final Logger logger)
    throws CyberixException {
    logger.debug("Start");
    try {
      final CpeFunction function = (CpeFunction) command.getFunction();
      final CpeHwClass cpeClass = function.getCpeClass();
      if (cpeClass == null) {
        throw new MessageException("Не задан HWC!");
      }
      final CpeItem cpeItem = function.getOldItem();
      logger.debug("cpeItem = ", cpeItem);

      // Only the ru_RU locale selects the Russian tree; any other locale, for example de_DE, falls
      // back to the _en_US suffix.
      String sufx = "_en_US";
      if (Msg.getCurrent().toString().equals("ru_RU")) {
        sufx = "_ru_RU";
      }
      final String baseTemplate = FileTools.createFileName(Convert.concatObj(
          "conf/module/acs/template", sufx));
      String dirTemplate = Convert.concatObj("conf/module/acs/template", sufx, "/",
          cpeClass.getName());
      logger.debug("dirTemplate = ", dirTemplate);
      dirTemplate = FileTools.createFileName(dirTemplate);
      logger.debug("dirTemplate abs = ", dirTemplate);
      // Both paths are made canonical before comparing, so a HWC name such as "../other" that
      // resolves outside the base template directory is rejected with the directory-missing
      // message.
      if (!new File(dirTemplate).getCanonicalFile().toPath()
          .startsWith(new File(baseTemplate).getCanonicalFile().toPath())) {
        throw new MessageException(Msg.getMessage("acs.database.error.templatedirnotexist",
            dirTemplate));
      }

      // The parser returns null when map_rules.xml does not exist, which selects the unfiltered
      // directory listing below.
      final CmdTemplateRules rules = loadRules(dirTemplate, logger);
      logger.debug("rules = ", rules);

      final Collection<File> params;
      if (rules == null) {
        params = loadAllFilesFromDir(dirTemplate);
      } else {
        // getList tries a productClass rule first, then collects the template files that list this
        // product class, and falls back to the HWC-wide list when both give nothing.
        final Collection<String> list = rules.getList(cpeItem);
        logger.debug("--- list = ", list);
        params = createFileList(list, dirTemplate, logger);
      }
      logger.debug("params = ", params);
      response.setParam(params);
    } catch (CyberixException se) {
      throw se;
    } catch (Exception e) {
      logger.error("err", e);
      throw new SystemErrorException(e, Msg.getMessage("acs.database.error.getcpetemplatefilelist"),
          e);
    }
  }

  /**
   * Создание листа файлов.
   * @param list список необходимых элементов
   * @param dirTemplate директория
   * @param logger логгер состояний
   * @return лист файлов
   * @throws CyberixException ошибка
   */
  private Collection<File> createFileList(final Collection<String> list, final String dirTemplate,
    final Logger logger)
    throws CyberixException {
    final File dirFile = new File(dirTemplate);
    if (!dirFile.exists()) {
      throw new MessageException(Msg.getMessage("acs.database.error.templatedirnotexist",
          dirTemplate));
    }
    if (!dirFile.isDirectory()) {
      throw new MessageException(Msg
          .getMessage("acs.database.error.itsnotadir", dirTemplate));
    }
    // listFiles returns null on an I/O error, which is reported here as the no-template-files
    // message.
    final File[] files = dirFile.listFiles();
    if (files == null) {
      throw new MessageException(Msg.getMessage("acs.commander.statistic.notemplatefiles",
          dirTemplate));
    }
    // A TreeSet orders the files by path, and matching is by exact file name, so names in the
    // rules with no file in the directory are dropped without notice.
    final Collection<File> params = new TreeSet<File>();
    for (final File file : files) {
      final String fileName = file.getName();
      logger.debug("--- fileName = ", fileName);
      if (list.contains(fileName)) {
        params.add(file);
      }
    }
    return params;
  }

  /**
   * Загрузка файлов из каталога.
   * @param dirTemplate каталог
   * @return список файлов в каталоге
   * @throws CyberixException ошибка
   */
  private Collection<File> loadAllFilesFromDir(String dirTemplate)
    throws CyberixException {
    final File dirFile = new File(dirTemplate);
    if (!dirFile.exists()) {
      throw new MessageException(Msg.getMessage("acs.database.error.templatedirnotexist",
          dirTemplate));
    }
    if (!dirFile.isDirectory()) {
      throw new MessageException(Msg
          .getMessage("acs.database.error.itsnotadir", dirTemplate));
    }
    final File[] files = dirFile.listFiles();
    final Collection<File> params = new TreeSet<File>();
    // Every directory entry, subdirectories included, goes into the result.
    Collections.addAll(params, files);
    return params;
  }

  /**
   * Загрузка XML-файла с правилами.
   * @param dirTemplate директория с правилами
   * @param logger логгер состояний
   * @return правила
   * @throws CyberixException ошибка
   */
  private CmdTemplateRules loadRules(String dirTemplate, Logger logger)
    throws CyberixException {
    final String fileName = dirTemplate + "/map_rules.xml";
    logger.debug("rules fileName = ", fileName);
    final CmdTemplateRulesParser parser = new CmdTemplateRulesParser();
    // Parsing logs to LogWriter.file rather than the caller's logger; a parse failure surfaces as
    // CyberixException.
    final CmdTemplateRules rules = parser.parse(fileName, LogWriter.file);
    logger.debug("rules :\n", rules);
    return rules;
  }

}
