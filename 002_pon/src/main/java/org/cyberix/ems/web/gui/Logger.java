/*
 * Wraps a java.util.logging logger named "gui" in a single instance. Its debug, info and error
 * methods log at FINE, INFO and SEVERE.
 */
package org.cyberix.ems.web.gui;

import java.util.logging.Level;

/**
 * Client log. Each call joins its parts into one message; a Throwable part is logged with its
 * stack trace.
 */
public final class Logger {
  private static final Logger INSTANCE = new Logger();

  private final java.util.logging.Logger log = java.util.logging.Logger.getLogger("gui");

  private Logger() {
  }

  public static Logger getInstance() {
    return INSTANCE;
  }

  public void debug(Object... parts) {
    write(Level.FINE, parts);
  }

  public void info(Object... parts) {
    write(Level.INFO, parts);
  }

  public void error(Object... parts) {
    write(Level.SEVERE, parts);
  }

  private void write(Level level, Object... parts) {
    // Returns before any text is built when the level is turned off.
    if(!log.isLoggable(level))
      return;
    StringBuilder sb = new StringBuilder();
    Throwable thrown = null;
    for(Object part : parts) {
      // Only the first Throwable is kept for the stack trace; any later one is appended as text.
      // So error(e, "x") logs "x" with e's trace.
      if(part instanceof Throwable && thrown == null)
        thrown = (Throwable)part;
      else
        sb.append(part);
    }
    log.log(level, sb.toString(), thrown);
  }
}
