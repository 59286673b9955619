/*
 * Keeps a database-backed cache current: loadDataWithCheck reloads it when
 * AcsDbUtils.checkTimeExpired reports syncDate stale, or otherwise when the composite change
 * counter for cacheIndexArray differs from the last value seen. Subclasses supply loadData,
 * clearData and the index array, while syncDate and compositeCounter decide each reload. Load
 * errors are logged and not propagated, and the sync date is then cleared.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.util.Date;

import org.cyberix.ems.web.common.DumpTools;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.CyberixStorage;

public abstract class ACacheStorage extends CyberixStorage {
  private Date    syncDate = null;
  /**
   * Starts at -1, so the first counter check reports a change unless the counter storage returns
   * -1.
   */
  private int     compositeCounter = -1;
  private String  storageName = "NONE";
  protected int[] cacheIndexArray;
  
  protected abstract void loadData() throws CyberixException;
  protected abstract void clearData();

  /**
   * Проверить давность загрузки данных из БД. 
   * Если прошло более TIME_OF_VALID_CACHE_SECONDS секунд, то данные загружаются повторно.
   * Иначе проверить cacheCounter на изменения: данные загружаются заново,
   * если изменилось значение хотя бы одного счетчика cacheCounter.
   * Если при загрузке произошла ошибка, время синхронизации сбрасывается.
   */
  public void loadDataWithCheck() throws CyberixException {
    // время валидности кеша
    boolean needReloadByTime = AcsDbUtils.checkTimeExpired(syncDate);
    
    LogWriter.db.debug("(", getStorageName(), ") Start. checkTimeExpired (true - needReload) = ", needReloadByTime);
    LogWriter.db.debug("(", getStorageName(), ") cacheIndexArray = ", DumpTools.printIntArray(cacheIndexArray));
    
    boolean needReloadByCounter = false;
    
    // The counter is read only while the time window is valid; a time-driven reload leaves
    // compositeCounter unchanged, so a later check may reload again.
    if (needReloadByTime == false) {
      needReloadByCounter = checkCounterChanges(cacheIndexArray);
      
      LogWriter.db.debug("(", getStorageName(), "). checkCounterChanges (true - needReload) = ", needReloadByCounter);
    }

    if (needReloadByTime || needReloadByCounter) {
      // clearData runs before loadData, so if loading throws, the cache keeps whatever clearData
      // and the partial load left.
      clearData();
      
      try {
        LogWriter.db.debug("(", getStorageName(), ") Load new data");
        
        loadData();
        setNewSyncDate();
      } catch (Exception ex) {
       String errMsg = Convert.concatObj(new Object[] {"(", getStorageName(), ") error. ",
           "needReloadByTime = ", needReloadByTime,
           "; needReloadByCounter = ", needReloadByCounter});
       
       LogWriter.db.error(errMsg, ex);
       
        // Leaves compositeCounter at its newly read value, so the next call's reload depends on
        // checkTimeExpired with a null date.
        resetSyncDate();
      }
    }
  }
  
  public boolean checkCounterChanges(int[] cacheIndexArray) {
    boolean result;
    int tmpCounter = CpeChangeCounterStorage.getInstance().loadCompositeCounter(cacheIndexArray);

    // Stored before any reload succeeds: with 5 stored, reading 7 stores 7 and returns true, and
    // reading 7 again returns false.
    if (tmpCounter != compositeCounter) {
      compositeCounter = tmpCounter;
      result = true;

      LogWriter.db.debug("(", getStorageName(), ") Cache counter changed, value = ", tmpCounter);
    } else {
      setNewSyncDate(); // передвигаем следующий запуск регулярной проверки данных
      result = false;

      LogWriter.db.debug("(", getStorageName(), ") Cache counter not changed, value = ", tmpCounter);
    }

    return result;
  }
  
  protected void setNewSyncDate() {
    syncDate = new Date();
  }
  
  protected void resetSyncDate() {
    syncDate = null;
  }

  // setters and getters


  public String getStorageName() {
    return storageName;
  }

  public void setStorageName(String storageName) {
    this.storageName = storageName;
  }
}
