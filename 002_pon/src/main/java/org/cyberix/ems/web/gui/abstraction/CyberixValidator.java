package org.cyberix.ems.web.gui.abstraction;

import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * Checks an edited item before it is sent.
 *
 * @param <I> the item type
 */
public interface CyberixValidator<I> {
  /**
   * @throws CyberixException when the item may not be sent; its message is shown to the user
   */
  void validate(I item) throws CyberixException;
}
