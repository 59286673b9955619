/*
 * Holds shared GUI constants; the private constructor prevents instances.
 */
package org.cyberix.ems.web.gui;

import java.awt.Font;

/**
 * GUI constants.
 */
public final class GCons {
  /** Monospaced, so padded list rows line up. */
  public static final Font LIST_FONT = new Font(Font.MONOSPACED, Font.PLAIN, 12);

  private GCons() {
  }
}
