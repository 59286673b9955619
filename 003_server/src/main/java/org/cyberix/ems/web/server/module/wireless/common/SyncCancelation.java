package org.cyberix.ems.web.server.module.wireless.common;

import org.cyberix.ems.web.common.exception.CyberixException;

public interface SyncCancelation {

  /**
   * Implementations stop the caller by throwing CyberixException; returning normally lets work
   * continue.
   */
  void checkForCancel() throws CyberixException;
}
