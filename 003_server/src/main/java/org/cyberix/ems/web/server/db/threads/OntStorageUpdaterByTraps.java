/*
 * Takes queued ONT insert packs and writes them to storage in batches. The constructor registers
 * the handler under the RegisterOntLinkup type, and getInstance returns one shared instance. For
 * each list of packs, handle sorts them by type into link-up packs (LINK_UP and CONFIG_OK) and
 * OK-state packs. Packs with a null or other type are logged and skipped. Each non-empty group is
 * then written with a single batch call, labelled "title-subtitle" for logging.
 */
package org.cyberix.ems.web.server.db.threads;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.OntInsertPack;
import org.cyberix.ems.web.common.module.pon.common.OntInsertType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.OntStorageInsert;

/**
 * Сохранение данных о состоянии ONT по трапам.
 */
public class OntStorageUpdaterByTraps extends OntStorageUpdater {
  /** Экземпляр. */
  private static OntStorageUpdaterByTraps ourInstance = new OntStorageUpdaterByTraps();

  /**
   * Конструктор.
   */
  public OntStorageUpdaterByTraps() {
    super(OntInsertType.RegisterOntLinkup);
    setMaxSize(10000);
  }

  /**
   * Экземпляр по трапам.
   * @return экземпляр
   */
  public static OntStorageUpdaterByTraps getInstance() {
    return ourInstance;
  }

  /** {@inheritDoc} */
  @Override
  protected void handle(final List<OntInsertPack> objects) throws CyberixException {
    // A null or empty list is treated as nothing to do, so no batch call is made.
    if (objects == null || objects.isEmpty()) {
      return;
    }
    ArrayList<OntInsertPack> linkUpList = new ArrayList<>();
    ArrayList<OntInsertPack> okStateList = new ArrayList<>();
    for (OntInsertPack oip : objects) {
      if (oip.getType() == null) {
        LogWriter.db.error("No type for %s", oip);
        continue;
      }
      // If both groups are empty after sorting, for example when every pack had an unknown type,
      // the try block makes no storage call at all.
      switch (oip.getType()) {
        case OK_STATE:
          okStateList.add(oip);
          break;
        // CONFIG_OK packs go through the same link-up batch as LINK_UP packs.
        case LINK_UP:
        case CONFIG_OK:
          linkUpList.add(oip);
          break;
        default:
          LogWriter.db.error("Unknown type for %s", oip);
          break;
      }
    }
    try {
      if (!linkUpList.isEmpty()) {
        // The link-up batch is written before the OK-state batch. If it throws, the OK-state packs
        // from this call are not written.
        OntStorageInsert.storeLinkupBatch(
            linkUpList,
            Convert.concatObj(getTitle(), "-", getSubTitle()),
            LogWriter.db
        );
      }
      if (!okStateList.isEmpty()) {
        OntStorageInsert.updateOntOkStateBatch(
            okStateList,
            Convert.concatObj(getTitle(), "-", getSubTitle()),
            LogWriter.db
        );
      }
    } catch (CyberixException elExc) {
      // CyberixException passes through unchanged; any other failure is wrapped with a localized
      // message.
      throw elExc;
    } catch (Exception exc) {
      throw new SystemErrorException(
          exc,
          Msg.getMessage("pon.fw.ont.storageinsert.error.saveontdataact")
      );
    } finally {
      // The lists are cleared whether the store calls succeed or throw.
      linkUpList.clear();
      linkUpList = null;
      okStateList.clear();
      okStateList = null;
    }
  }
}
