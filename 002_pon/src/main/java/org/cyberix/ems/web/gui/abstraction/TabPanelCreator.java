/*
 * Declares the one step that builds a tab's reload panel from the tab and the object's full type,
 * failing with CyberixException.
 */
package org.cyberix.ems.web.gui.abstraction;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Tab;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.gui.container.panel.CyberixReloadPanel;

/**
 * Builds the panel of one tab for an object type.
 */
public interface TabPanelCreator {
  CyberixReloadPanel create(Tab tab, FullNameObj fullObjType) throws CyberixException;
}
