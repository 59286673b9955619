/*
 * Builds an HTML license report for the GET_LICENSE_INFO system action and returns it as the
 * single response parameter. handle checks the action and hands off to makeLicenseInfoHtml. That
 * method fills one StringBuilder in a fixed order: a localized license title, a table of passports
 * from the system module's config, a modules title, and a table of licensed groups with their used
 * counts. The helper methods only append to the builder they are given, so the order of their
 * calls sets the page layout. Any other action is rejected with a MsgException.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.HonestGroup;
import org.cyberix.ems.web.common.Passport;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.obj.MultiParam;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;

public class LicenseCommander extends Commander {

  //
  // Commander
  //

  public void handle(final Command command,
                     final Response response,
                     final Logger logger) throws CyberixException {
    String action = command.getAction();
    // Calling equals on the constant's name means a null action goes to the else branch instead of
    // throwing NullPointerException; the caller then gets "Unknown command: null".
    if (SystemAction.GET_LICENSE_INFO.name().equals(action)) {
      String info = makeLicenseInfoHtml();
      response.setParam(info);
    }
    else {
      throw new MsgException("Unknown command: " + action);
    }
  }

  //
  // private
  //

  private String makeLicenseInfoHtml() {
    // 8096 is only the starting capacity; the builder grows as needed if the passport or module
    // tables are longer.
    StringBuilder html = new StringBuilder(8096);

    html.append("<html><body bgcolor='#ffffce'>\n");

    html.append("<center>\n");
    html.append("<h2>");
    html.append(Msg.getMessage("system.gui.dialog.license.license"));
    html.append("</h2>\n\n");

    // The passport table must be appended between the two headings; moving this call moves the
    // table on the page.
    putPassportInfo(html);

    html.append("<h2>");
    html.append(Msg.getMessage("system.gui.dialog.license.modules"));
    html.append("</h2>\n\n");

    putModuleList(html);

    html.append("<br/><br/><br/></center>\n");
    html.append("</body></html>\n");

    return html.toString();
  }

  private void putWrongDeviceInfo(StringBuilder text) {

    if (CCons.HG_MANAGER.hasWrongDevice()) {
      text.append("<h2>");
      text.append(Msg.getMessage("system.gui.dialog.license.table.wrong_device.title"));
      text.append("</h2>\n\n");

      text.append("&nbsp;&nbsp;<table border='1' bordercolor='black' cellpadding='0' cellspacing='0' width='95%'>\n");

      text.append("<tr bgcolor='green' height='24'>\n<th><font color='white'>&nbsp;");
      text.append(Msg.getMessage("system.gui.dialog.license.table.wrong_device.deviceType"));
      text.append("&nbsp;</font></th>\n");


      text.append("<th width='30%' height='24'><font color='white'>&nbsp;");
      text.append(Msg.getMessage("system.gui.dialog.license.table.wrong_device.groupName"));
      text.append("&nbsp;</font></th>\n");

      text.append("<th><font color='white'>&nbsp;");
      text.append(Msg.getMessage("system.gui.dialog.license.table.wrong_device.msg"));
      text.append("&nbsp;</font></th>\n");

      text.append("</tr>\n");

      for (MultiParam p : CCons.HG_MANAGER.getWrongDevice()) {
        text.append("<tr><td><font color='red'><b>&nbsp;");
        text.append(p.getName());
        text.append("</b>&nbsp;</font></td><td><font color='green'><b>&nbsp;");

        text.append((String)p.getParam(0));
        text.append("</b>&nbsp;</font></td><td>&nbsp;");

        text.append((String)p.getParam(1));
        text.append("</b>&nbsp;</font></td></tr>\n");
      }

      text.append("</table>\n\n");
    }
  }

  private void putPassportInfo(final StringBuilder text) {
    text.append("&nbsp;&nbsp;<table border='0' cellpadding='0' cellspacing='0' width='95%'>\n");
    // The cast assumes the module registered as "system" carries a SystemConfig; any other config
    // type throws ClassCastException here.
    SystemConfig systemConfig = (SystemConfig) Server.getInstance().getModule("system").getConfig();
    Collection<Passport> pList = systemConfig.getPassport();
    // ic counts the passports already written, so a dashed separator row goes only between
    // entries: three passports give two separators and none before the first.
    int ic = 0;
    for (Passport passport : pList) {
      String companyName = passport.getCompanyName();
      // The dates are converted to text before the null checks below, so a null result from the
      // conversion shows as "n/a" rather than being appended as null.
      String expireDate = Convert.getEuroDateTime(passport.getExpireDate());
      String createDate = Convert.getEuroDateTime(passport.getLicenceDate());
      String userName = passport.getUserName();

      // A passport without a company name is labelled "Bad license" instead of "n/a", which marks
      // it as unusable in the report.
      if (companyName == null) {
        companyName = "Bad license";
      }
      if (expireDate == null) {
        expireDate = "n/a";
      }
      if (createDate == null) {
        createDate = "n/a";
      }
      if (userName == null) {
        userName = "n/a";
      }

      // This test runs before ic is incremented, so the first passport never gets a separator row.
      if (ic>0) {
        text.append("<tr><td>&nbsp;</td><td nowrap='nowrap'>&nbsp;&nbsp;&nbsp;&nbsp;------------</td></tr>\n");
      }
      ic++;

      text.append("<tr><td nowrap='nowrap'>");
      text.append(Msg.getMessage("system.gui.dialog.license.company"));
      text.append("</td><td nowrap='nowrap'><font color='green'>");
      text.append(companyName);
      text.append("</font></td></tr>\n");

      text.append("<tr><td nowrap='nowrap'>");
      text.append(Msg.getMessage("system.gui.dialog.license.createDate"));
      text.append("&nbsp;&nbsp;</td><td nowrap='nowrap'><font color='green'>");
      text.append(createDate);
      text.append("</font></td></tr>\n");

      text.append("<tr><td nowrap='nowrap'>");
      text.append("Expired Date");
      text.append("</td><td nowrap='nowrap'><font color='green'>");
      text.append(expireDate);
      text.append("</font></td></tr>\n");

      text.append("<tr><td nowrap='nowrap'>");
      text.append("Comments");
      text.append("</td><td nowrap='nowrap'><font color='green'>");
      text.append(passport.getDescr());
      text.append("</font></td></tr>\n");

      text.append("<tr><td nowrap='nowrap'>");
      text.append("Company ID");
      text.append("</td><td nowrap='nowrap'><font color='green'>");
      String str = passport.getCompanyId();
      if (str == null) str = "n/a";
      text.append(str);
      text.append("</font></td></tr>\n");

      text.append("<tr><td nowrap='nowrap'>");
      text.append("Licence ID");
      text.append("</td><td nowrap='nowrap'><font color='green'>");
      str = passport.getLicenceId();
      if (str == null) str = "n/a";
      text.append(str);
      text.append("</font></td></tr>\n");

      text.append("<tr><td nowrap='nowrap'>");
      text.append("Version");
      text.append("</td><td nowrap='nowrap'><font color='green'>");
      text.append(passport.getVersion());
      text.append("</font></td></tr>\n");

      text.append("<tr><td nowrap='nowrap'>");
      text.append(Msg.getMessage("system.gui.dialog.license.author"));
      text.append("</td><td nowrap='nowrap'><font color='green'>");
      text.append(userName);
      text.append("</font></td></tr>\n");
    }

    text.append("</table>\n\n");
  }

  /**
   * Writes the module table. There is one row per HonestGroup, in sorted order, with the columns
   * row number, title, comma-joined device types, allowed count and used count. A totals row
   * follows at the end.
   */
  private void putModuleList(final StringBuilder text) {
    text.append("&nbsp;&nbsp;<table border='1' bordercolor='black' cellpadding='0' cellspacing='0' width='95%'>\n");

    text.append("<tr bgcolor='green' height='24'>\n<th><font color='white'>&nbsp;");
    text.append(Msg.getMessage("system.gui.dialog.license.table.number"));
    text.append("&nbsp;</font></th>\n");

    text.append("<th width='30%' height='24'><font color='white'>&nbsp;");
    text.append(Msg.getMessage("system.gui.dialog.license.table.description"));
    text.append("&nbsp;</font></th>\n");

    text.append("<th><font color='white'>&nbsp;");
    text.append(Msg.getMessage("system.gui.dialog.license.table.device"));
    text.append("&nbsp;</font></th>\n");

    text.append("<th><font color='white'>&nbsp;");
    text.append(Msg.getMessage("system.gui.dialog.license.table.restriction"));
    text.append("&nbsp;</font></th>\n");

    text.append("<th><font color='white'>&nbsp;");
    text.append(Msg.getMessage("system.gui.dialog.license.table.use_device"));
    text.append("&nbsp;</font></th>\n");

    text.append("</tr>\n");

    StringBuilder devices = new StringBuilder();
    int rowNumber = 1;
    int totalDevices = 0;
    int totalTypes = 0;
    int totalAvailable = 0;
    // Sorting a new ArrayList copy leaves the order of the manager's own list unchanged.
    List<HonestGroup> honestGroups = new ArrayList<HonestGroup>(CCons.HG_MANAGER.getGroupList());
    // The order comes from HonestGroup's own compareTo, so row numbers follow that order and not
    // the manager's insertion order.
    Collections.sort(honestGroups);
    for (HonestGroup honestGroup : honestGroups) {
      int used;
      // For the "airtune" group (case-insensitive), the used count is the AirTune client's active
      // session count, not a count of tree objects. A failure is logged and turned into -1 so the
      // table can still be built.
      if (honestGroup.getTitle().equalsIgnoreCase("airtune")) {
        try {
          used = AirtuneApiClient.getInstance().getActiveSessionsCount();
        }
        catch (Exception e) {
          LogWriter.l.error("AirTune get active sessions error", e);
          // -1 means "unknown": it prints as "-", turns the row red and is left out of the used
          // total.
          used = -1;
        }
      }
      else {
        // For every other group, used is the number of tree objects whose full type is in the
        // group's type list.
        used = CCons.TREE_MANAGER.getSizeObjectByFullTypes(honestGroup.getTypeList(), honestGroup);
      }
      // When the module manager contains "Cluster", the Cluster group is reported as using exactly
      // 1, whatever was counted above.
      if ( honestGroup.getTitle().equalsIgnoreCase("Cluster") && CCons.MODULE_MANAGER.contain("Cluster")){
        used = 1;
      }

      String usedStr;
      if (used < 0) {
        usedStr = "-";
      }
      else {
        usedStr = Integer.toString(used);
      }

      String fontR1;
      String fontR2;
      int available = honestGroup.getCount();
      // A row is red when usage is unknown or has reached the limit. For example, with count 10,
      // used 10 or 12 gives a red row, and used 9 gives a plain one.
      if (used < 0 || used >= available) {
        fontR1 = "<font color='red'><b>&nbsp;";
        fontR2 = "&nbsp;</b></font>";
      }
      else {
        fontR1 = "&nbsp;";
        fontR2 = "&nbsp;";
      }

      text.append("<tr><td>");
      text.append(fontR1); text.append(rowNumber); text.append(fontR2);
      text.append("</td><td>");
      text.append(fontR1); text.append(honestGroup.getTitle()); text.append(fontR2);
      text.append("</td><td>");

      // This adds list sizes, so a type listed in two groups is counted twice in the types total.
      totalTypes += honestGroup.getTypeList().size();

      // The one devices builder is reused for every row, so it must be cleared here or the
      // previous row's types would carry over.
      devices.setLength(0);
      for(String type : honestGroup.getTypeList()) {
        // A separator goes before every type except the first, so types A, B, C print as "A, B,
        // C".
        if (devices.length() > 0) {
          devices.append(", ");
        }
        devices.append(type);
      }

      text.append(fontR1); text.append(devices); text.append(fontR2);
      text.append("</td><td>");
      // The allowed total sums every group's count, including rows shown in red.
      totalAvailable += available;
      text.append(fontR1); text.append(available); text.append(fontR2);
      text.append("</td><td>");
      text.append(fontR1); text.append(usedStr); text.append(fontR2);

      text.append("</td></tr>\n");

      // Only positive counts are added, so the -1 for an unknown count never lowers the total.
      if (used > 0) {
        totalDevices += used;
      }
      rowNumber++;
    }

    // total string:

    text.append("<tr><td colspan='2'>&nbsp;<b>");
    // The first two columns are merged with colspan, so the three totals fall under the types,
    // allowed and used columns.
    text.append(Msg.getMessage("system.gui.dialog.license.table.total"));
    text.append("</b>&nbsp;</td><td>&nbsp;<b><center>");
    text.append(totalTypes);
    text.append("</center></b>&nbsp;</td><td>&nbsp;<b>");
    text.append(totalAvailable);
    text.append("</b>&nbsp;</td><td>&nbsp;<b>");
    text.append(totalDevices);
    text.append("</b>&nbsp;</td></tr>\n");

    text.append("</table>\n\n");
  }

}
