/*
 * Builds a text report of ONTs that share a PON MAC across the devices under a tree node, and
 * sends it back as report lines. handle picks the tree node id, or the selected slot's parent plus
 * the slot name. doSearch then walks the node's children and notes each unsynchronized device in
 * the report. It files every ONT from each synchronized device's configuration list into a
 * first-seen map keyed by PON MAC, or into a duplicate list when that MAC is already there. GePON
 * and GPON ONTs are kept in separate maps, so a MAC shared between the two kinds is not reported.
 * The result gets the sync note, the node counts, and then either the duplicate lines with a total
 * or a no-duplicates message.
 */
package org.cyberix.ems.web.server.module.pon.common.ont;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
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

public class SearchForDuplicateByPonMacCommander extends Commander {
	
	/**
	 * Searches the whole node with no slot filter.
	 */
	public static List<String> doSearch(int sign,
			Logger logger, List<String> result) throws Exception {
		return doSearch(sign, null, logger, result);		
	}
	
	/**
	 * Appends to result in this order: the sync-check text, the found-nodes counts, then either
	 * the duplicate report or the no-duplicates message, and returns the same list. When slotName
	 * is not null it limits only MA4000 slots to the slot of that name; standalone devices are
	 * searched regardless. sign must name an existing tree object, because its name is read at
	 * once.
	 */
	public static List<String> doSearch(int sign,
			String slotName, Logger logger, List<String> result) throws Exception{	
		
		// Keyed by PON MAC and holding the first ONT seen with each MAC. lteMap is filled from
		// GePON devices, and ltpMap from GPON devices and MA4000 GPON slots.
		HashMap<String, OntCommonObj> lteMap = new HashMap<String, OntCommonObj>();
		HashMap<String, OntCommonObj> ltpMap = new HashMap<String, OntCommonObj>();
		// Every later ONT whose MAC is already in the matching map; an ONT MAC seen three times
		// adds two entries here.
		List<OntCommonObj> lteDoubleList = new ArrayList<OntCommonObj>();
		List<OntCommonObj> ltpDoubleList = new ArrayList<OntCommonObj>();
		
		// These counters count every ONT read, duplicates included.
		int lteOntCounter = 0;
		int ltpOntCounter = 0;
		// Child index used only in log output; it starts at -1 so the first child logs as 0.
		int curId = -1;
		int size = 0;
		boolean findedDuplic = false;
		MA4000Obj ma4000Obj = null;
		
		int duplicSize = 0;
		logger.debug("Start");
		TreeObj treeObj = TreeContainer.getInstance().getTreeObjectById( sign );
		logger.debug("Selected object: ", treeObj.getName());

        Collection<TreeObj> children = null;
        // A DbObj has all its children searched; any other object is searched alone as a
        // one-element collection.
        if (treeObj instanceof DbObj) {
			children = treeObj.getAllChildren();
			logger.debug("Selected object children size: ", size);
		} else {
			children = new Vector<TreeObj>(1);
			children.add(treeObj);
		}
				
		
		// Starts with a heading and gains one line per unsynchronized device or slot; it is added
		// to the result even when no line was appended.
		String suncro_checking = Msg.getMessage("system.gui.dialog.report.poncheck");
		for(TreeObj childObj : children) {	
			curId++;
			boolean itsMa = false;
			
			if(childObj == null)
				continue;
			
			// PLC8 objects are skipped; MA4000 data is taken only from MA4000 objects and their
			// slots.
			if(childObj instanceof PLC8Obj) {
				logger.debug("Skip PLC8 object (use MA4000 only)");
				continue;
			}
			
			if(childObj instanceof org.cyberix.ems.web.common.module.pon.common.PonDeviceObj) {
				org.cyberix.ems.web.common.module.pon.common.PonDeviceObj ponDeviceObj 
					= (org.cyberix.ems.web.common.module.pon.common.PonDeviceObj)childObj;		
				
				// Only an MA4000 whose pon type is SLOTS takes the slot branch. Other PON devices,
				// including an MA4000 of another type, are read directly from their own
				// configuration list.
				if( (ponDeviceObj.getPonType() == org.cyberix.ems.web.common.module.pon.common.PonType.SLOTS)
					&& (childObj instanceof org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj)) {
					ma4000Obj = (org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj)childObj;
					itsMa = true;
				}
				logger.debug("PonDeviceObj [", curId, "] '", 
						ponDeviceObj.getPonType(), "' '", ponDeviceObj.getName(), "'");			
				
				if(!itsMa) {
					// An unsynchronized device is listed in the sync note, and its ONTs are
					// neither counted nor compared.
					if(!ponDeviceObj.isSyncStatus()) {
						suncro_checking += Msg.getMessage("system.gui.dialog.report.objwithnosync",
								ponDeviceObj.getPonType(), ponDeviceObj.getName(), 
								ponDeviceObj.getIpAddress());
						continue;
					}
					
					if (ponDeviceObj.getGlobalNteConfigList() == null 
						|| ponDeviceObj.getGlobalNteConfigList().isEmpty()) {
						logger.debug("configuration list is apsent or empty.");
						continue;
					}
					// Devices of any other PON type pass these checks but add nothing to either
					// map or counter.
					if(ponDeviceObj.getPonType() == PonType.GePON) {
						List<OntCommonObj> tempList1 = new ArrayList<OntCommonObj>(ponDeviceObj.getGlobalNteConfigList());
						logger.debug("tempList1 : ", tempList1.size());				
						for( OntCommonObj it : tempList1 ) {
							// Tags the ONT as "name (ip)" of its device so the duplicate report
							// can show where each copy lives. The list copy holds the same ONT
							// references, so the tag is set on the device's own ONT objects.
							it.setHelpString(String.format("%s (%s)", ponDeviceObj.getName(), ponDeviceObj.getIpAddress()));
							// The first ONT with a MAC stays in the map, and later ones go to the
							// duplicate list.
							if(!lteMap.containsKey(it.getPonMac())) {
								lteMap.put(it.getPonMac(), it);
							} else {
								lteDoubleList.add(it);
							}
						}	
						lteOntCounter += tempList1.size();
					} else
					if(ponDeviceObj.getPonType() == PonType.GPON) {
						List<OntCommonObj> tempList2 = new ArrayList<OntCommonObj>(ponDeviceObj.getGlobalNteConfigList());
						logger.debug("tempList2 : ", tempList2.size());
						for( OntCommonObj it : tempList2 ) {
							it.setHelpString(String.format("%s (%s)", ponDeviceObj.getName(), ponDeviceObj.getIpAddress()));
							if(!ltpMap.containsKey(it.getPonMac())) {
								ltpMap.put(it.getPonMac(), it);
							} else {
								ltpDoubleList.add(it);
							}
						}
						ltpOntCounter += tempList2.size();
					}
				} else {
					if(itsMa && (ma4000Obj != null)) {
						if(!ma4000Obj.isSyncStatus()) {
							suncro_checking += Msg.getMessage("system.gui.dialog.report.objwithnosync",
									ponDeviceObj.getPonType(), ma4000Obj.getName(), 
									ma4000Obj.getIpAddress());
							continue;
						}
						
						// Each slot is checked like a standalone device, but only GPON slots are
						// collected. They go into the same ltpMap, so a MAC shared by an MA4000
						// slot and a GPON device is also found.
						for(SnmpObj slotObj : ma4000Obj.getSlots()) {
							if(slotObj == null)
								continue;
							// With a slot name given, every other slot is skipped.
							if( (slotName != null) && (!StringTools.equalsWONull(slotName, slotObj.getName())))
								continue;
							
							if(slotObj instanceof org.cyberix.ems.web.common.module.pon.common.PonDeviceObj) {
								org.cyberix.ems.web.common.module.pon.common.PonDeviceObj ponDeviceObjSlot 
									= (org.cyberix.ems.web.common.module.pon.common.PonDeviceObj)slotObj;
								logger.debug("PonDeviceObj '", ponDeviceObjSlot.getPonType(), "' '",
												ponDeviceObjSlot.getName(), "'");
															
								if(!ponDeviceObjSlot.isSyncStatus()) {
									suncro_checking += Msg.getMessage("system.gui.dialog.report.objwithnosync",
											ma4000Obj.getName(), ponDeviceObjSlot.getName(), 
											ma4000Obj.getIpAddress());
									continue;
								}
																
								if( (ponDeviceObjSlot.getGlobalNteConfigList() == null) 
									|| ponDeviceObjSlot.getGlobalNteConfigList().isEmpty() ) {
									logger.debug("configuration list is apsent or empty.");
									continue;
								}
								if(ponDeviceObjSlot.getPonType() == PonType.GPON) {								
									List<OntCommonObj> tempList4 = new ArrayList<OntCommonObj>(ponDeviceObjSlot.getGlobalNteConfigList());
									logger.debug("tempList4 : ", tempList4.size());
									for( OntCommonObj it : tempList4 ) {	
										// Slot ONTs are tagged "device slot (ip)", using the
										// MA4000's name and IP.
										it.setHelpString(String.format("%s %s (%s)", ma4000Obj.getName(), ponDeviceObjSlot.getName(), ma4000Obj.getIpAddress()));
										if(!ltpMap.containsKey(it.getPonMac())) {
											ltpMap.put(it.getPonMac(), it);
										} else {
											ltpDoubleList.add(it);
										}
									}
									ltpOntCounter += tempList4.size();
								}
							} else {
								logger.debug("slotObj '", slotObj.getName(), "' none PonDeviceObj" );
							}
						}
					}					
				}
			} else {
				logger.debug("childObj '", childObj.getName(), "' none PonDeviceObj" );
			}
		}
			
		result.add(suncro_checking);
		logger.debug("lteOntCounter : %d", lteOntCounter);
		logger.debug("ltpOntCounter : %d", ltpOntCounter);
		
        result.add(Msg.getMessage("system.gui.dialog.report.foundnodes", lteOntCounter, ltpOntCounter));
		String douple_checking = Msg.getMessage("system.gui.dialog.report.repontcought");
		// Each duplicate is paired with the first-seen ONT of its MAC. Example: a MAC seen on
		// devices A, B and C in that order yields the lines B-vs-A and C-vs-A, and a total of 2.
		for(OntCommonObj itemD : lteDoubleList) {
			OntCommonObj item2 = lteMap.get(itemD.getPonMac());
			// A duplicate with no map partner is skipped and not counted.
			if(item2 == null)
				continue;
			String duplic = Msg.getMessage("system.gui.dialog.report.dublebyponmac", 
					item2.getPonMac(), itemD.getHelpString(), itemD.getState(),
					item2.getHelpString(), item2.getState());
			douple_checking += duplic;
			duplicSize++;
			findedDuplic = true;
		}
		for(OntCommonObj itemD : ltpDoubleList) {
			OntCommonObj item2 = ltpMap.get(itemD.getPonMac());
			if(item2 == null)
				continue;
			String duplic = Msg.getMessage("system.gui.dialog.report.dublebyponmac",
					item2.getPonMac(), itemD.getHelpString(), itemD.getState(),
					item2.getHelpString(), item2.getState());
			douple_checking += duplic;
			duplicSize++;
			findedDuplic = true;
		}
		
		// findedDuplic is set only when a duplicate line was written, so the total appears only
		// with at least one duplicate.
		if(!findedDuplic) {
			result.add(Msg.getMessage("system.gui.dialog.report.norepont"));
		} else {
			String duplic = Msg.getMessage("system.gui.dialog.report.intotal", duplicSize);
			douple_checking += duplic;
			result.add(douple_checking);
		}
		
		return result;
	}

	/**
	 * Runs the search and adds each result line to the response as a separate parameter, then
	 * wraps the function description in a report-made message. Any exception is logged and
	 * rethrown as a SystemErrorException.
	 */
	@Override
	public void handle(Command command, Response response, Logger logger)
			throws CyberixException {
		String name =  null;
		try {
			Function function = command.getFunction();			
			List<String> result = new ArrayList<String>();
			int sign;
			
			sign = function.getObjId();
				
			// no object id given: search the parent of the selected slot, limited to that slot
			if (sign == -1){
				CyberixObj cyberixObj = function.getTreeObj();
				sign = cyberixObj.getParentId();
				name = cyberixObj.getName();
			}
			
			
			for(String param : doSearch(sign, name, logger, result)) {
				response.addParam(param);
			}
			if(function != null) {
				function.setDescription(Msg.getMessage("system.gui.dialog.report.listmade", function.getDescription()));
			}
		} catch (Exception e) {
			logger.error("error: ", e);
			throw new SystemErrorException(e,
					Msg.getMessage("system.server.error.ontduberror"),e);
		}
	}

}
