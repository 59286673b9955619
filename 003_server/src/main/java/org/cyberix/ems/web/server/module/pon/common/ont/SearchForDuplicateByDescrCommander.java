/*
 * Scans the GePON and GPON devices under a tree node for ONTs whose configured descriptions are
 * empty or repeated, and turns the findings into localized report strings. handle works out which
 * node to search, and optionally which slot, then calls doSearch and copies the strings into the
 * response. doSearch walks the node's children and files each ONT into a per-technology map keyed
 * by description. Any repeat goes into a matching duplicates list and is later paired with the
 * first ONT seen for that description. Devices that are not in sync are not scanned, but they are
 * named in the first report string.
 */
package org.cyberix.ems.web.server.module.pon.common.ont;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.common.PonType;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.PLC8Obj;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.StringTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Команда поиска ONT с повторяющимися и пустыми описаниями.
 */
public class SearchForDuplicateByDescrCommander extends Commander {

	/**
	 * Searches every slot: passing a null slot name turns the slot filter off.
	 */
	public static List<String> doSearch(int objId, Logger logger,
			List<String> result) throws Exception {
		return doSearch(objId, null, logger, result);
	}

    /**
     * Appends four strings to result, in this order: the unsynced-device report, the GePON and
     * GPON ONT counts, the duplicate report or a no-duplicates message, and the empty-description
     * report or its none message. GePON ONTs are compared only with each other. GPON ONTs from
     * standalone devices and from MA4000 slots share one namespace, so a description repeated
     * across them counts as a duplicate. The list passed in is returned.
     */
    public static List<String> doSearch(int objId, String slotName, Logger logger,
                                        List<String> result) throws Exception {
        List<OntCommonObj> itemsWithEmptyDescr = new ArrayList<OntCommonObj>();
        // Maps each description to the first ONT seen with it; later ONTs with that description go
        // to lteDoubleList instead. ltpMap and ltpDoubleList do the same for GPON.
        HashMap<String, OntCommonObj> lteMap = new HashMap<String, OntCommonObj>();
        HashMap<String, OntCommonObj> ltpMap = new HashMap<String, OntCommonObj>();
        List<OntCommonObj> lteDoubleList = new ArrayList<OntCommonObj>();
        List<OntCommonObj> ltpDoubleList = new ArrayList<OntCommonObj>();

        int lteOntCounter = 0;
        int ltpOntCounter = 0;
        int curId = -1;
        int size = 0;
        int duplicSize = 0;
        boolean findedDuplic = false;

        MA4000Obj ma4000Obj = null;

        logger.debug("Start");

        TreeObj treeObj = TreeContainer.getInstance().getTreeObjectById(objId);

        logger.debug("Selected object: ", treeObj.getName());
        Collection<TreeObj> children;
        // A DbObj node is searched through all of its children; any other node is searched on its
        // own, as a one-element collection.
        if (treeObj instanceof DbObj) {
            children = treeObj.getAllChildren();
            logger.debug("Selected object children size: ", size);
        } else {
            children = new Vector<TreeObj>(1);
            children.add(treeObj);
        }

        // Starts as a header; each skipped unsynced device or slot appends an entry to it.
        String suncro_checking = Msg.getMessage("system.gui.dialog.report.poncheck");

        for (TreeObj childObj : children) {
            // Incremented before the null check, so it is the position in children; it is used
            // only in debug output.
            curId++;
            boolean itsMa = false;
            if (childObj == null) continue;
            // пропускаем
            if (childObj instanceof PLC8Obj) {
                logger.debug("Skip PLC8 object (use MA4000 only)");
                continue;
            }
            // ma4000Obj keeps its value from earlier iterations, so the branch is chosen by itsMa,
            // which is reset for every child.
            if (childObj instanceof PonDeviceObj) {
                PonDeviceObj ponDeviceObj = (PonDeviceObj) childObj;
                // Only an MA4000 whose PON type is SLOTS takes the slot branch. Any other
                // PonDeviceObj, including an MA4000 of another PON type, is handled as a single
                // device.
                if ((ponDeviceObj.getPonType() == PonType.SLOTS) && (childObj instanceof MA4000Obj)) {
                    ma4000Obj = (MA4000Obj) childObj;
                    itsMa = true;
                }
                logger.debug("PonDeviceObj [", curId, "] '", ponDeviceObj.getPonType(), "' '",
                        ponDeviceObj.getName(), "'");
                if (itsMa == false) {
                    if (ponDeviceObj.isSyncStatus() == false) {
                        suncro_checking += Msg.getMessage("system.gui.dialog.report.objwithnosync", ponDeviceObj.getPonType(), ponDeviceObj.getName(), ponDeviceObj.getIpAddress());
                        continue;
                    }
                    if ((ponDeviceObj.getGlobalNteConfigList() == null) || ponDeviceObj.getGlobalNteConfigList().isEmpty()) {
                        logger.debug("configuration list is apsent or empty.");
                        continue;
                    }
                    if (ponDeviceObj.getPonType() == PonType.GePON) {

                        // The copy holds the same ONT objects, because the ArrayList copy
                        // constructor copies references. setHelpString therefore marks the
                        // device's own ONTs with the device name and IP used in the report lines.
                        List<OntCommonObj> tempList1 = new ArrayList<OntCommonObj>(ponDeviceObj.getGlobalNteConfigList());
                        logger.debug("tempList1 : ", tempList1.size());

                        for (OntCommonObj it : tempList1) {
                            it.setHelpString(String.format("%s (%s)", ponDeviceObj.getName(), ponDeviceObj.getIpAddress()));
                            // ONTs with an empty description are kept out of duplicate detection,
                            // but they are still counted at the tempList1 size below.
                            if ((it.getDescription() == null) || (it.getDescription().isEmpty())) {
                                itemsWithEmptyDescr.add(it);
                                continue;
                            }

                            // Example: for three ONTs described "A", the first goes into lteMap
                            // and the second and third into lteDoubleList. The report then gets
                            // two duplicate entries, each paired with the first ONT.
                            if (lteMap.containsKey(it.getDescription())) {
                                lteDoubleList.add(it);
                            } else {
                                lteMap.put(it.getDescription(), it);
                            }
                        }

                        // Counts every ONT in the list, including those with empty descriptions.
                        lteOntCounter += tempList1.size();
                    } else if (ponDeviceObj.getPonType() == PonType.GPON) {
                        List<OntCommonObj> tempList2 = new ArrayList<OntCommonObj>(ponDeviceObj.getGlobalNteConfigList());
                        logger.debug("tempList2 : ", tempList2.size());

                        for (OntCommonObj it : tempList2) {
                            it.setHelpString(String.format("%s (%s)", ponDeviceObj.getName(), ponDeviceObj.getIpAddress()));
                            if ((it.getDescription() == null) || (it.getDescription().isEmpty())) {
                                itemsWithEmptyDescr.add(it);
                                continue;
                            }

                            if (ltpMap.containsKey(it.getDescription())) {
                                ltpDoubleList.add(it);
                            } else {
                                ltpMap.put(it.getDescription(), it);
                            }
                        }

                        ltpOntCounter += tempList2.size();
                    }
                } else if (itsMa && (ma4000Obj != null)) {
                    // The chassis sync status gates all of its slots; each slot's own status is
                    // checked as well, further down.
                    if (ma4000Obj.isSyncStatus() == false) {
                        suncro_checking += Msg.getMessage("system.gui.dialog.report.objwithnosync", ponDeviceObj.getPonType(), ma4000Obj.getName(), ma4000Obj.getIpAddress());
                        continue;
                    }
                    Iterator<SnmpObj> slotListIter = ma4000Obj.getSlots().iterator();
                    while (slotListIter.hasNext()) {
                        SnmpObj slotObj = slotListIter.next();
                        if (slotObj == null) continue;
                        // When a slot name is given, every slot whose name differs from it is
                        // skipped, so only that slot is scanned.
                        if ((slotName != null) && (!StringTools.equalsWONull(slotName, slotObj.getName()))) {
                            continue;
                        }
                        if (slotObj instanceof PonDeviceObj) {
                            PonDeviceObj ponDeviceObjSlot = (PonDeviceObj) slotObj;
                            logger.debug("PonDeviceObj '", ponDeviceObjSlot.getPonType(), "' '", ponDeviceObjSlot.getName(), "'");
                            if (ponDeviceObjSlot.isSyncStatus() == false) {
                                suncro_checking += Msg.getMessage("system.gui.dialog.report.objwithnosync", ma4000Obj.getName(), ponDeviceObjSlot.getName(), ma4000Obj.getIpAddress());
                                continue;
                            }
                            if ((ponDeviceObjSlot.getGlobalNteConfigList() == null) || ponDeviceObjSlot.getGlobalNteConfigList().isEmpty()) {
                                logger.debug("configuration list is apsent or empty.");
                                continue;
                            }
                            // Only GPON slots are scanned; slots of other PON types are neither
                            // counted nor reported.
                            if (ponDeviceObjSlot.getPonType() == PonType.GPON) {
                                List<OntCommonObj> tempList4 = new ArrayList<OntCommonObj>(ponDeviceObjSlot.getGlobalNteConfigList());
                                logger.debug("tempList4 : ", tempList4.size());

                                Iterator<OntCommonObj> iter4 = tempList4.iterator();
                                OntCommonObj it;
                                while (iter4.hasNext()) {
                                    it = iter4.next();
                                    // The help string names the chassis, the slot and the chassis
                                    // IP, so report lines can tell slots of one MA4000 apart.
                                    it.setHelpString(String.format("%s %s (%s)", ma4000Obj.getName(), ponDeviceObjSlot.getName(), ma4000Obj.getIpAddress()));
                                    if ((it.getDescription() == null) || (it.getDescription().isEmpty())) {
                                        itemsWithEmptyDescr.add(it);
                                        continue;
                                    }

                                    if (ltpMap.containsKey(it.getDescription())) {
                                        ltpDoubleList.add(it);
                                    } else {
                                        ltpMap.put(it.getDescription(), it);
                                    }
                                }

                                ltpOntCounter += tempList4.size();
                            }
                        } else {
                            logger.debug("slotObj '", slotObj.getName(), "' none PonDeviceObj");
                        }
                    }
                }
            } else {
                logger.debug("childObj '", childObj.getName(), "' none PonDeviceObj");
            }
        }

        result.add(suncro_checking);
        logger.debug("lteOntCounter : %d", lteOntCounter);
        logger.debug("ltpOntCounter : %d", ltpOntCounter);

        // These counts cover only the devices and slots actually scanned, and they include ONTs
        // with empty descriptions.
        result.add(Msg.getMessage("system.gui.dialog.report.foundnodes", lteOntCounter, ltpOntCounter));

        String douple_checking = Msg.getMessage("system.gui.dialog.report.repontcought");
        String emptys = Msg.getMessage("system.gui.dialog.report.ontnulldescr");
        String duplic = "";
        OntCommonObj item2;

        // Each entry pairs a repeated ONT with the first ONT kept in the map for that description.
        // duplicSize therefore counts repeats, not distinct descriptions: three ONTs sharing a
        // description add 2.
        for (OntCommonObj itemD : lteDoubleList) {
            item2 = lteMap.get(itemD.getDescription());
            if (item2 == null) continue;

            duplic = Msg.getMessage("system.gui.dialog.report.dublebydescr", itemD.getDescription(), itemD.getPonMac(), itemD.getHelpString(), itemD.getState(), item2.getPonMac(), item2.getHelpString(), item2.getState());

            douple_checking += duplic;
            duplicSize++;
            findedDuplic = true;
        }

        for (OntCommonObj itemD : ltpDoubleList) {
            item2 = ltpMap.get(itemD.getDescription());
            if (item2 == null) continue;

            duplic = Msg.getMessage("system.gui.dialog.report.dublebydescr", itemD.getDescription(), itemD.getPonMac(), itemD.getHelpString(), itemD.getState(), item2.getPonMac(), item2.getHelpString(), item2.getState());

            douple_checking += duplic;
            duplicSize++;
            findedDuplic = true;
        }

        // findedDuplic is set only when at least one pair was written, so the header and total are
        // sent only in that case.
        if (findedDuplic) {
            duplic = Msg.getMessage("system.gui.dialog.report.intotal", duplicSize);

            douple_checking += duplic;
            result.add(douple_checking);
        } else {
            result.add(Msg.getMessage("system.gui.dialog.report.norepont"));
        }
        // Each ONT with an empty description gets one line showing its PON MAC, location and
        // state, followed by a total line.
        if (itemsWithEmptyDescr.size() > 0) {
            int sizeEmptys = itemsWithEmptyDescr.size();
            for (OntCommonObj item : itemsWithEmptyDescr) {
                duplic = Msg.getMessage("system.gui.dialog.report.replace", item.getPonMac(), item.getHelpString(), item.getState());
                emptys += duplic;
            }
            duplic = Msg.getMessage("system.gui.dialog.report.intotal", sizeEmptys);
            emptys += duplic;
            result.add(emptys);
        } else {
            result.add(Msg.getMessage("system.gui.dialog.report.emptydescr"));
        }

        return result;
    }
	
	/**
	 * An objId of -1 means the function carries a tree object instead of an id. The search then
	 * runs on that object's parent, limited to the slot whose name equals the object's name. Every
	 * exception, CyberixException included, is logged and rethrown as SystemErrorException with
	 * the ONT-duplicate error message.
	 */
	public void handle(Command command, Response response, Logger logger)
		throws CyberixException {
		String name = null;
		int objId = -1;
		try {
			Function function = command.getFunction();
			List<String> result = new ArrayList<String>();
			objId = function.getObjId();
			if( objId==-1 ){
				CyberixObj cyberixObj = function.getTreeObj();
				objId = cyberixObj.getParentId();
				name = cyberixObj.getName();
			}
			// Reached through the instance only for style; doSearch is static and fills result,
			// whose strings are added to the response in report order.
			this.doSearch(objId, name, logger, result);
			for(String param: result)
				response.addParam(param);
			
			// Rewrites the function description as a "list made" message that wraps its previous
			// description.
			if( function!=null )
				function.setDescription(Msg.getMessage("system.gui.dialog.report.listmade",  function.getDescription()));
		} catch (Exception e) {
			logger.error("error: ", e);
			throw new SystemErrorException(e, new Object[]{Msg.getMessage(
					"system.server.error.ontduberror"), e});
		}
	}
}
