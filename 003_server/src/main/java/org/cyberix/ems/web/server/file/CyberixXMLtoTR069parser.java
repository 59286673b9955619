/*
 * Turns device parameter lists into name-sorted PropItem maps and collections. readProperties
 * loads items through FileTools.getProperties and keeps only those under the
 * "InternetGatewayDevice." tree. The two fillByGroup overloads, one over a map and one over a
 * collection, share one algorithm. They drop null and error-marker values and bucket the rest by
 * group name and group index. Each group is then merged into one item, starting from a clone of
 * its index-1 member, and ungrouped items are copied unchanged.
 */
package org.cyberix.ems.web.server.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Класс выполняет разбор XML шаблона.
 */
public class CyberixXMLtoTR069parser {
    /**
     * A group named exactly "nogroup" is handled the same as a missing or empty group, and this
     * key also holds the ungrouped bucket inside the groups map.
     */
    public static final String NO_GROUP_NAME = "nogroup";

    /**
     * Returns an empty map when the loader yields null or nothing; items with the same name
     * overwrite each other, so the last one loaded wins.
     */
    public static Map<String,PropItem> readProperties(String pathName, FullNameObj type) throws CyberixException {
        LogWriter.file.debug("Start. configFile = ", pathName);
        Map<String, PropItem> result = new TreeMap<String, PropItem>();

        Collection<PropItem> list = FileTools.getProperties(pathName, type);
        if (list != null && !list.isEmpty()) {
            for (PropItem item : list) {
                if (item.getName().startsWith("InternetGatewayDevice.")) {
                    result.put(item.getName(), item);
                }
            }
        }
        LogWriter.file.debug("Finish. result = ", result.toString());
        return result;
    }

    /**
     * Выполняет группировку параметров по типу.
     * Параметры каждой группы объединяются в один: значения дописываются через " / "; если все значения группы
     * ошибочны, параметру назначается сообщение об ошибке. Параметры без группы всегда копируются в результат.
     * Значения "ERROR_NONE" и "9005:Invalid Parameter Name" пропускаются.
     *
     * @param item коллекция PropItem которые будут включены в результат
     * @return Список результатов выполнения
     *
     * @throws CyberixException виброшено при любой ошибке группировки.
     */
    public static Map<String,PropItem> fillByGroup(Map<String, PropItem> item) throws CyberixException {
        Map<String, PropItem> result = new TreeMap<String, PropItem>();
        try {
            // groups maps a group name to its members, keyed by group index; the ungrouped bucket
            // is registered up front under NO_GROUP_NAME so the merge loop can recognise it and
            // copy it as is.
            Map<String, Map<String,PropItem>> groups = new TreeMap<String, Map<String, PropItem>>();
            Map<String,PropItem> nogroup = new TreeMap<String, PropItem>();
            groups.put(NO_GROUP_NAME, nogroup);

            for (Map.Entry<String, PropItem> one : item.entrySet()) {
                PropItem shellProp = one.getValue();
                // The unbraced if-else chain below is the body of this check, so entries that are
                // null or have a null value are dropped without any logging.
                if (shellProp != null && shellProp.getValue() != null)
                    if (shellProp.getValue().equals("ERROR_NONE")) {
                        LogWriter.file.debug("skip value = ", shellProp.getValue());
                    } else
                    if (shellProp.getValue().equals("9005:Invalid Parameter Name")) {
                        LogWriter.file.debug("skip value = ", shellProp.getValue());
                    } else
                    if ((shellProp.getGroup() == null) || (shellProp.getGroup().isEmpty())
                             || (shellProp.getGroup().equals(NO_GROUP_NAME))) {
                        // Ungrouped items are keyed by name, so a later item with the same name
                        // replaces an earlier one.
                        nogroup.put(shellProp.getName(), shellProp);
                    } else {
                        Map<String, PropItem> group = groups.get(shellProp.getGroup());
                        if (group == null) {
                            group = new TreeMap<String, PropItem>();
                            groups.put(shellProp.getGroup(), group);
                        }
                        // Indexes become string keys, so the TreeMap orders them as text: 1, 10,
                        // 11, 2, and so on. A second member with the same index replaces the
                        // first.
                        String groupIndex = Integer.toString(shellProp.getGroupIdx());
                        group.put(groupIndex, shellProp);
                    }
            }

            for (Map.Entry<String, Map<String,PropItem>> subgroup : groups.entrySet()) {
                Map<String,PropItem> unionGroup = subgroup.getValue();
                if (subgroup.getKey().equals(NO_GROUP_NAME)) {
                    result.putAll(unionGroup);
                } else {
                    PropItem union = new PropItem();

                    // isAllError stays true only if every member reports isWrongValue; in that
                    // case errMsg holds the value of the last member in index order, e.g. if
                    // indexes 1 and 2 are both wrong, it holds member 2's value.
                    boolean isAllError = true;
                    String errMsg = null;
                    for (PropItem per : unionGroup.values()) {
                        if (!per.isWrongValue()) {
                            isAllError = false;
                            break;
                        } else {
                            errMsg = per.getValue();
                        }
                    }

                    for (PropItem per : unionGroup.values()) {
                        if (per.getGroupIdx() != 1) { // всегда первый подпараметр -- значение, остальных нет.
                            union.setValue(Convert.concatObj(union.getValue(), " / ", per.getValue()));    //дописываем компоненты через /
                        } else {
                            union = per.clone();
                            if (isAllError) {
                                union.setValue(errMsg);
                                break;
                            }
                        }
                    }
                    // Grouped and ungrouped items share one name-keyed map, so when two entries
                    // have the same name, the one whose group key sorts later in groups overwrites
                    // the other.
                    result.put(union.getName(), union);
                }
            }
            return result;
        } catch (Exception e) {
            LogWriter.file.error("err", e);
            throw new SystemErrorException(e, "TR-069 System error: \n", e);
        }
    }

    /**
     * Выполняет группировку параметров по типу.
     * Параметры каждой группы объединяются в один: значения дописываются через " / "; если все значения группы
     * ошибочны, параметру назначается сообщение об ошибке. Параметры без группы всегда копируются в результат.
     * Значения "ERROR_NONE" и "9005:Invalid Parameter Name" пропускаются.
     *
     * @param item коллекция PropItem которые будут включены в результат
     * @return Список результатов выполнения
     *
     * @throws CyberixException виброшено при любой ошибке группировки.
     */
    public static Collection<PropItem> fillByGroup(Collection<PropItem> item) throws CyberixException {
        // Same algorithm as the map overload, but the output is a list. Buckets appear in
        // group-name order, with ungrouped items in name order at the position of "nogroup".
        // Merged items with equal names are all kept.
        Collection<PropItem> result = new ArrayList<PropItem>();

        try {
            Map<String, Map<String,PropItem>> groups = new TreeMap<String, Map<String, PropItem>>();
            Map<String,PropItem> nogroup = new TreeMap<String, PropItem>();
            groups.put(NO_GROUP_NAME, nogroup);

            for (PropItem shellProp : item)
                if (shellProp != null && shellProp.getValue() != null)
                    if (shellProp.getValue().equals("ERROR_NONE")) {
                        LogWriter.file.debug("skip value = ", shellProp.getValue());
                    } else
                    if (shellProp.getValue().equals("9005:Invalid Parameter Name")) {
                        LogWriter.file.debug("skip value = ", shellProp.getValue());
                    } else
                    if ((shellProp.getGroup() == null) || (shellProp.getGroup().isEmpty())
                             || (shellProp.getGroup().equals(NO_GROUP_NAME))) {
                        nogroup.put(shellProp.getName(), shellProp);
                    } else {
                        Map<String, PropItem> group = groups.get(shellProp.getGroup());
                        if (group == null) {
                            group = new TreeMap<String, PropItem>();
                            groups.put(shellProp.getGroup(), group);
                        }
                        String groupIndex = Integer.toString(shellProp.getGroupIdx());
                        group.put(groupIndex, shellProp);
                    }

            for (Map.Entry<String, Map<String,PropItem>> subgroup : groups.entrySet()) {
                Map<String,PropItem> unionGroup = subgroup.getValue();
                if (subgroup.getKey().equals(NO_GROUP_NAME)) {
                    result.addAll(unionGroup.values());
                } else {
                    PropItem union = new PropItem();

                    boolean isAllError = true;
                    String errMsg = null;
                    for (PropItem per : unionGroup.values()) {
                        if (!per.isWrongValue()) {
                            isAllError = false;
                            break;
                        } else {
                            errMsg = per.getValue();
                        }
                    }

                    for (PropItem per : unionGroup.values()) {
                        if (per.getGroupIdx() != 1) { // всегда первый подпараметр -- значение, остальных нет.
                            union.setValue(Convert.concatObj(union.getValue(), " / ", per.getValue()));
                        } else {
                            union = per.clone();
                            if (isAllError) {
                                union.setValue(errMsg);
                                break;
                            }
                        }
                    }
                    result.add(union); 
                }
            }
            return result;
        } catch (Exception e) {
            LogWriter.file.error("err", e);
            // The message text comes from the "system.server.error.system" resource instead of the
            // fixed TR-069 prefix used by the map overload.
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.system"), " : \n", e);
        }
    }

}
