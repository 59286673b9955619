/*
 * Renders each entry of the ONT search result list as an opaque JLabel. For each SearchOntResult
 * it looks up the ONT's MAC in the owning PON device's state list and config list. When neither
 * list has it, the row reads "hasnot state and config" and is drawn red. Otherwise the text comes
 * from generateNameStr, optionally prefixed by the padded device name. The colour is red for an
 * error state, magenta for a blocked state, and the list's normal colours otherwise. Rows without
 * an ONT description get a tooltip saying so.
 */
package org.cyberix.ems.web.gui.object.pon.manager.ntelist.search;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.gui.GCons;
import org.cyberix.ems.web.gui.Logger;

public class CellRendererSearchOntList implements ListCellRenderer {

  /**
   * Target width for the device-name column; shorter names are padded with spaces to this length,
   * and longer names are left as they are.
   */
  private final Integer MAX_DEV_NAME_LEN = 35;
  /**
   * Set once in the constructor; chooses whether found ONTs show the device name before their own
   * text.
   */
  private boolean printPonName;

  public CellRendererSearchOntList(boolean printPonName) {
    this.printPonName = printPonName;
  }

  /* (non-Javadoc)
 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
 */
  @Override
  public Component getListCellRendererComponent(JList list,
      Object searchOnt,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {

    OntCommonObj ontState = null;
    OntCommonObj ontConfig = null;
    // The list must hold only SearchOntResult values; any other element fails this cast.
    SearchOntResult sr = (SearchOntResult)searchOnt;
    OntCommonObj ont = sr.getOnt();
    PonDeviceObj pon = sr.getPon();

    Color color;
    String name;
    String devName = pon.getFullName();
    String ponDescr = ont.getDescription();
    // An empty description is treated as null, so it adds no " : " suffix and triggers the
    // missing-description tooltip.
    if((ponDescr != null) && (ponDescr.isEmpty()))
      ponDescr = null;

    try {
      // If the state lookup throws, neither lookup result is kept; if only the config lookup
      // throws, the state result is kept. Both cases are logged, and with both results null the
      // row falls into the red branch below.
      ontState = pon.getOntFromStateListByMAC(ont.getPonMac());
      ontConfig = pon.getOntFromCfgListByMAC(ont.getPonMac());
    }
    catch(Exception ex) {
      Logger.getInstance().error(ex,
          "CellRendererSearchOntList.getListCellRendererComponent: error. searchOnt = ",
          searchOnt, "; index = ", index);
    }

    if((ontState == null) && (ontConfig == null)) {
      //ont нет ни в инфе ни в конфиге
      color = Color.RED;
      name = Convert.concatObj(devName, "\t|  ", ont
          .getPonMac(), " ONT hasnot state and config", ponDescr == null ? ""
              : Convert.concatObj(" : ", ponDescr));

    }
    else {
      String ontName = generateNameStr(ontState, ontConfig);
      //обнаружен state или config без конфликта

      //установка цвета, если более тонкие отличия
      color = Color.BLACK;

      if(ontState != null) {
        if(ontState.isErrorState())
          color = Color.RED;
        else if(ontState.isBlockedState())
          color = Color.MAGENTA;
      }

      if(printPonName) {

        // Example: a 10-character name gets 25 spaces appended, reaching 35 characters before the
        // " || " separator.
        if(devName.length() < MAX_DEV_NAME_LEN) {

          StringBuilder sb = new StringBuilder(devName);

          while(sb.length() < MAX_DEV_NAME_LEN)
            sb.append(" ");

          devName = sb.toString();
        }

        name = Convert.concatObj(devName, " || ", ontName, ponDescr == null ? ""
            : Convert.concatObj(" : ", ponDescr));
      }
      else
        name = ontName;
    }

    JLabel label = new JLabel();
    label.setText(name);

    label.setFont(GCons.LIST_FONT);
    label.setOpaque(true);

    label
        .setBackground(isSelected ? list.getSelectionBackground() : list
            .getBackground());
    label
        .setForeground(isSelected ? list.getSelectionForeground() : list
            .getForeground());

    if(ponDescr == null)
      label.setToolTipText("Description ONT not found.");

    // Red or magenta replaces the foreground set just above, even on a selected row; black leaves
    // the list's colours alone.
    if((color == Color.RED) || (color == Color.MAGENTA))
      label.setForeground(color);

    return label;
  }

  /**
 * Генерация строки, содержащей данные в полученном формате
 * @param ontState дайджест информации об ONT из ответа на get-state
 * @param ontConfig дайджест информации из ответа на get-config
 * @return строка для отображения в списке
 */
  private String generateNameStr(OntCommonObj ontState, OntCommonObj ontConfig)
     {
    // The status stays "no conn." unless a state entry exists.
    String name;
    String statusStr = "no conn.";

    // The MAC comes from state first, then config.
    if(ontState != null)
      name = ontState.getPonMac();
    else if(ontConfig != null)
      name = ontConfig.getPonMac();
    else {
      name = "bad data (sync error)";
      return name;
    }

    String coordPrefix;
    {
        StringBuilder idStr = new StringBuilder(32);
        String tree_str;
        //преобразование педставления ID ONT к псевдопиделу (tree.id)
        if(ontConfig != null) {
          tree_str = Integer.toString(ontConfig.getCfgTreeId());

          // A config tree id of 255 is shown as "x" instead of the number.
          if(tree_str.equals("255"))
            tree_str = "x";

          idStr.append(Integer.toString(ontConfig.getCfgId()));

          //заполняем до четырех символов:
          while(idStr.length() < 4)
            idStr.append(" ");
        }
        else {
          tree_str = "-";
          idStr.append("-");

          //заполняем до четырех символов:
          while(idStr.length() < 4)
            idStr.append(" ");
        }

        coordPrefix = Convert.concatObj(tree_str, ".", idStr.toString());
    }

    if(ontState != null) {
      // This is the tree id reported in the state entry, shown as "[c:n]" next to the state; the
      // config tree id appears in the prefix.
      String onTree= Integer.toString(ontState.getStateTreeId());
      
      statusStr = Convert.concatObj(ontState.getState().toString(),
      		                                                              " [c:", onTree, "]");
    }
    
    
    final char nameSpacer = ' ';
    // Example: config tree 3, id 12, state tree 3 yields "3.12   : <mac> : <state> [c:3] ", ending
    // with one trailing space.
    String result = Convert.concatObj(coordPrefix, " : ", name, " : ", statusStr, nameSpacer);

    return result;
  }
}
