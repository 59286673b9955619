/*
 * Opens a standalone window with the LTP-8X SFP data tab above an ONT search list, filled either
 * from a running server or from the command line. main picks the mode by whether the first
 * argument looks like host:port and sets the shared Par connection values. It puts the OLT into
 * Par.GM before the tab is built through LTP8XSFPPanelCreator and reloaded. The ONTs, from the
 * OLT's lists or from the arguments, become SearchOntResult entries, and the frame is built on the
 * event dispatch thread.
 */
package org.cyberix.ems.web.gui.example;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.Tab;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.gpon.GPonObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.NtpObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.SfpDataInfo;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.cyberix.ems.web.gui.Par;
import org.cyberix.ems.web.gui.container.exchange.DataExchangeManager;
import org.cyberix.ems.web.gui.container.panel.table.SimpleTablePanel;
import org.cyberix.ems.web.gui.object.pon.creator.LTP8XSFPPanelCreator;
import org.cyberix.ems.web.gui.object.pon.manager.ntelist.search.CellRendererSearchOntList;
import org.cyberix.ems.web.gui.object.pon.manager.ntelist.search.SearchOntResult;

/**
 * Opens the SFP data tab of an LTP-8X and an ONT search list in a window.
 * <p>
 * {@code SfpTabExample host:port objId [session]}: the OLT with tree id objId is taken from the
 * server's object tree, its table is loaded from the server and its ONTs fill the search list.
 * {@code SfpTabExample slot:channel:vendor:model:txPower ...}: the table shows the given channels. ONT rows {@code ont=mac/state} (state OK, FWUPDATING or none)
 * fill the search list.
 */
public final class SfpTabExample {
  private SfpTabExample() {
  }

  public static void main(String[] args) throws Exception {
    GPonObj ltp = new GPonObj();
    ltp.setType("LTP");
    ltp.setSubtype("8X");
    ltp.setName("LTP-8X example");
    // "localhost:9000" matches. "1:0:Vendor" does not, since the part before the last colon may
    // not contain a colon.
    boolean fromServer = args.length > 0 && args[0].matches("[^:]+:\\d+");
    if(fromServer) {
      // Splits at the last colon: "localhost:9000" gives host "localhost" and port 9000.
      Par.SERVER_HOST = args[0].substring(0, args[0].lastIndexOf(':'));
      Par.SERVER_PORT = Integer.parseInt(args[0].substring(args[0].lastIndexOf(':') + 1));
      Par.SESSION_ID = args.length > 2 ? args[2] : null;
      // Without an objId the OLT with tree id 0 is looked up, and load throws when none exists.
      ltp = load(args.length > 1 ? Integer.parseInt(args[1]) : 0);
    }
    Par.GM.setCurrentObj(ltp);

    List<SfpDataInfo> channels = new ArrayList<>();
    List<NtpObj> onts = new ArrayList<>();
    // In server mode positions 0 to 2 hold host:port, objId and session, so further arguments
    // start at index 3. With fewer arguments the loop does not run.
    for(int i = fromServer ? 3 : 0; i < args.length; i++) {
      if(args[i].startsWith("ont="))
        onts.add(ont(args[i].substring(4).split("/")));
      else
        channels.add(channel(args[i].split(":", -1)));
    }

    SimpleTablePanel tab = (SimpleTablePanel)new LTP8XSFPPanelCreator().create(new Tab("sfp", "SFP data"), ltp.getFullObjType());
    if(fromServer)
      tab.reload();
    else
      tab.setRows(channels);

    if(fromServer) {
      // Configurations are added first, so an ONT found in both lists is shown by its
      // configuration object. putIfAbsent then adds ONTs that appear only in the state list, and
      // LinkedHashMap keeps first-seen order.
      Map<String, NtpObj> byMac = new LinkedHashMap<>();
      for(NtpObj ont : ltp.getGlobalNteConfigList())
        byMac.put(ont.getPonMac(), ont);
      for(NtpObj ont : ltp.getGlobalNteStateList())
        byMac.putIfAbsent(ont.getPonMac(), ont);
      onts.addAll(byMac.values());
    } else {
      // Only ONTs with a state go into the OLT's lists. Those given as "none" still appear in the
      // search list through onts.
      List<NtpObj> states = new ArrayList<>();
      for(NtpObj ont : onts)
        if(ont.getState() != null)
          states.add(ont);
      ltp.setGlobalNteStateList(states);
      ltp.setGlobalNteConfigList(states);
    }
    // An effectively final copy, because ltp is reassigned above and cannot be captured by the
    // lambdas.
    GPonObj olt = ltp;
    JList<SearchOntResult> search = new JList<>(onts.stream().map(o -> new SearchOntResult(olt, o))
        .toArray(SearchOntResult[]::new));
    search.setCellRenderer(new CellRendererSearchOntList(true));

    SwingUtilities.invokeLater(() -> {
      JFrame frame = new JFrame("SFP data - " + olt.getName());
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tab, new JScrollPane(search));
      // Gives the table 380 of the frame's 600 pixels in height.
      split.setDividerLocation(380);
      frame.add(split, BorderLayout.CENTER);
      frame.setSize(1000, 600);
      frame.setVisible(true);
    });
  }

  /** The OLT with its ONT configuration and state lists as the server's object tree holds them. */
  private static GPonObj load(int id) throws CyberixException {
    // Asks the server for the whole object tree and takes its first parameter as the root.
    Command command = new Command("TREE_FULL_OBJECT_LIST", EmsConst.SYSTEM_FULL_OBJECT_TYPE, Par.USER, Par.SESSION_ID);
    TreeObj root = DataExchangeManager.getInstance().send(command).get(0);
    // Only a GPonObj with the id is returned; another object type with the same id is skipped.
    for(TreeObj obj : root.getAllChildren())
      if(obj.getId() == id && obj instanceof GPonObj)
        return (GPonObj)obj;
    throw new CyberixException("No OLT with id " + id + " on the server");
  }

  /** slot:channel:vendor:model:txPower */
  private static SfpDataInfo channel(String[] parts) {
    SfpDataInfo info = new SfpDataInfo();
    info.setSLOT(Integer.parseInt(parts[0]));
    info.setID(Integer.parseInt(parts[1]));
    // Missing trailing fields become empty strings, so "3:1" is a valid channel with no vendor,
    // model or power.
    info.setSFPVENDOR(parts.length > 2 ? parts[2] : "");
    info.setSFPPRODUCTNUMBER(parts.length > 3 ? parts[3] : "");
    info.setTXPOWER(parts.length > 4 ? parts[4] : "");
    return info;
  }

  /** mac/state */
  private static NtpObj ont(String[] parts) {
    NtpObj ont = new NtpObj();
    ont.setPonMac(parts[0]);
    // "none", an empty state or no state gives null. Any other text must be an exact NtpStates
    // name, or valueOf throws IllegalArgumentException.
    ont.setState(parts.length > 1 && !parts[1].isEmpty() && !parts[1].equals("none") ? NtpStates.valueOf(parts[1]) : null);
    return ont;
  }
}
