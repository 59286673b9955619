/*
 * Answers a request for the current alerts of one tree object. It reads paging, a text search and
 * a creation-date range from the command's filter manager, gathers the object's alerts, and builds
 * one page of results for the response. For a DbObj it also gathers alerts from each descendant
 * the user may access; for an SnmpObj it uses only the object's own alerts. When an order field or
 * a date bound is set, filtering and sorting go through a comparator and an in-memory sorter;
 * otherwise a single pass filters by regex and pages in list order.
 */
package org.cyberix.ems.web.server.command.system.commander.alert;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SortComparator;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.search.GoogleSearchHandler;
import org.cyberix.ems.web.common.tools.CRoleTools;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.alert.reporter.AlertReporter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.system.commander.alert.sort.AlertComparator;
import org.cyberix.ems.web.server.command.system.commander.alert.sort.AlertSourceData;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.sort.SortInMemory;
import org.cyberix.ems.web.server.tools.sort.SortStrategy;

/**
 * Комманда получения текущих алертов.
 */
public class GetCurrentAlertsCommander extends Commander {

    @Override
    public void handle(final Command command, final Response response, final Logger logger)
            throws CyberixException {
        final GoogleSearchHandler searchHandler = new GoogleSearchHandler();
        // A value of -1 means no paging. The simple path treats any value of zero or less as no
        // limit.
        int limitStart = -1;
        int limitSize = -1;
        // Stays null unless ALERT_FILTER has a non-empty value. A null regex turns off text
        // matching in the simple path.
        String sregex = null;
        String orderFieldName = null;
        String orderValue = null;
        // Set only when the ALERT_FILTER filter exists; otherwise null is passed on to the
        // matching code.
        Collection<String> fields = null;
        Date begin = null;
        Date end = null;

        logger.debug("[ALERTS] Start");

        try {
            final Function function = command.getFunction();
            if (function == null) {
                throw new MessageException("Can't get Function object!");
            }

            // If the function carries no filters, every parameter keeps its default, so all
            // collected alerts are returned in list order with no paging.
            if (function instanceof FieldFilterFunction) {
                final FieldFilterFunction filterFunction = (FieldFilterFunction) function;
                final FieldFilterManager sqlFilter = filterFunction.getFiltersManager();
                if (sqlFilter != null) {
                    limitStart = sqlFilter.getLimitStart();
                    limitSize = sqlFilter.getLimitSize();
                    FieldFilter rfilter = sqlFilter.getFilter("ALERT_FILTER");
                    if (rfilter != null) {
                        logger.debug("Row filter: %s", rfilter.getValue());
                        if (rfilter.getValue() != null) {
                            final String sfilter = rfilter.getValue().toString();
                            if (sfilter != null && !sfilter.isEmpty()) {
                                // The search handler turns the user's query into a regular
                                // expression. An empty filter string leaves sregex null.
                                searchHandler.init(sfilter);
                                sregex = searchHandler.getRegexp();
                            } 
                        }
                        // The fields are read whenever ALERT_FILTER exists, even if its value is
                        // null.
                        fields = filterFunction.getCurrentFields();
                        logger.debug("Current fields: %s", fields);
                    }
                    else {
                        logger.debug("Row filter not found!");
                    }
                    orderFieldName = sqlFilter.getOrderFieldName();
                    orderValue = sqlFilter.getOrderValue();
                    rfilter = sqlFilter.getFilter("CREATE_DATE");
                    if (rfilter != null && rfilter.getValue() != null) {
                        // The start bound uses a date-only pattern, so it falls at midnight of
                        // that day. The end bound needs a full timestamp. A ParseException from
                        // either is wrapped into SystemErrorException by the generic catch.
                        final DateFormat formatBegin = new SimpleDateFormat("yyyy-MM-dd");
                        final DateFormat formatEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        switch (rfilter.getCmd()) {
                            case GE:
                                begin = formatBegin.parse(String.valueOf(rfilter.getValue()));
                                break;
                            case BETWEEN:
                                // BETWEEN expects a String array whose first element is the start
                                // date and whose second is the end timestamp. A value of another
                                // type, or a shorter array, ends up in the generic catch.
                                final String[] dates = (String[]) rfilter.getValue();
                                begin = formatBegin.parse(dates[0]);
                                end = formatEnd.parse(dates[1]);
                                break;
                            case LE:
                                end = formatEnd.parse(String.valueOf(rfilter.getValue()));
                                break;
                            // Any other comparison leaves both bounds null, so it adds no date
                            // filtering.
                            default:
                                // do nothing
                        }
                    }
                }
            }

            final User user = command.getUser();

            final int objId = function.getObjId();
            logger.debug("ObjID = %d", objId);
            // The object is resolved from the shared tree container. An unknown id ends the
            // request with a localized message.
            final TreeObj treeObj = TreeContainer.getInstance().getTreeObjectById(objId);
            if (treeObj == null) {
                throw new MessageException(
                        SystemLanguageLabel.CANT_GET_OBJ_BY_ID.getNameFormat(objId));
            }

            final List<AlertCyberix> allAlerts;
            // The root's own alerts are added without an access check. Each descendant is checked
            // against the user, relative to this root, with CPar.ACCESS_TYPE before its alerts are
            // added.
            if (treeObj instanceof DbObj) {
                allAlerts = new LinkedList<AlertCyberix>();
                final Collection<AlertCyberix> alertsForObj = AlertReporter.getInstance().getAlertsForObj(objId);
                if (alertsForObj != null && !alertsForObj.isEmpty()) {
                    allAlerts.addAll(alertsForObj);
                }
                
                final List<TreeObj> allChildrens = CommonTreeObjTools.getAllChildrens(treeObj);
                for (TreeObj child : allChildrens) {
                    if (CRoleTools.checkTreeObjectAccess(user, child, treeObj, CPar.ACCESS_TYPE)) {
                        final Collection<AlertCyberix> tmp = AlertReporter.getInstance().getAlertsForObj(child.getId());
                        if (tmp != null && !tmp.isEmpty()) {
                            allAlerts.addAll(tmp);
                        }
                    }
                }
            }
            else if (treeObj instanceof SnmpObj) {
                // SNMP objects contribute only their own alerts. They are copied into a new list
                // so the sorting steps never work on the reporter's collection.
                final Collection<AlertCyberix> alertsForSnmp = AlertReporter.getInstance().getAlertsForObj(function.getObjId());
                if (alertsForSnmp != null) {
                    allAlerts = new LinkedList<AlertCyberix>(alertsForSnmp);
                }
                else {
                    allAlerts = new LinkedList<AlertCyberix>();
                }
            }
            else {
                // Any other object type is rejected with a message naming its type and class.
                throw new MessageException("Not implemented for ",
                        treeObj.getType(), " (", treeObj.getClass().getName(),
                        ")!");
            }
            // The total is taken before any filtering or paging, so it counts every gathered
            // alert.
            final int allRowCount = allAlerts.size();
            final ArrayList<AlertCyberix> result = new ArrayList<AlertCyberix>();
            int rowCount;
            // A set date bound forces the full path even when no order field is given, because
            // only that path applies dates.
            if (orderFieldName != null || begin != null || end != null) {
                rowCount = fullClientsSorting(result, allAlerts, fields, orderFieldName, orderValue, sregex, limitStart, limitSize, begin, end, logger);
            } else {
                rowCount = simpleClientsSorting(result, allAlerts, fields, sregex, limitStart, limitSize, logger);
            }
            // The response carries the page, the number of alerts that passed the filters, and the
            // unfiltered total.
            response.addParam(result);
            response.setRowCount(rowCount);
            response.setAllRowCount(allRowCount);
        }
        catch (CyberixException e) {
            logger.error("Error: command = " + command, e);
            throw e;
        }
        catch (Exception e) {
            logger.error("System error: command = " + command, e);
            throw new SystemErrorException(e, Msg
                    .getMessage("system.server.currentalerts.error.loading"), e.getMessage());
        }

        logger.debug("Finish");
    }
    
    /**
     * Wraps the alerts with the regex, fields and date bounds in AlertSourceData, orders them with
     * AlertComparator by field and direction, and lets SortInMemory apply offset and limit. It
     * appends the resulting page to list and returns the sorter's entry count as the row count.
     */
    private int fullClientsSorting(final Collection<AlertCyberix> list, final List<AlertCyberix> objList, final Collection<String> fields, final String orderFieldName, final String orderType, final String sregex, final int offset, final int limit, final Date begin, final Date end, final Logger logger)
    throws CyberixException {
        logger.debug("Alert server order." + " orderFieldName = %s; orderType = %s; limitStart = %d; limitSize = %d", orderFieldName, orderType, offset, limit);
        final AlertSourceData sourceData = new AlertSourceData(objList, sregex, fields, begin, end);
        final SortComparator<AlertCyberix> comparator = new AlertComparator(orderFieldName, orderType);
        final SortStrategy<AlertCyberix> sorter = new SortInMemory<AlertCyberix>(sourceData.getNewAlertSourceDataStream(), comparator, offset, limit);
        final Collection<AlertCyberix> result = sorter.handle();
        list.addAll(result);
        return sorter.getEntryCount();
    }
    
    /**
     * Keeps the gathered order and never looks at dates. alertCount counts every regex match,
     * including those skipped by paging. For example, with 10 matches, limitStart 3 and limitSize
     * 4, the first 3 matches are skipped, the next 4 are added, and the last 3 are counted but
     * dropped, so it returns 10.
     */
    private int simpleClientsSorting(final Collection<AlertCyberix> list, final Collection<AlertCyberix> objList, final Collection<String> fields, final String sregex, final int limitStart, final int limitSize, final Logger logger) {
        int counter = 0;
        int alertCount = 0;
        Pattern regexpPattern = null;
        if (sregex != null) {
            // Compiled once per call and reused for every alert.
            regexpPattern = Pattern.compile(sregex);
        }
        for (AlertCyberix obj : objList) {
            if (regexpPattern != null) {
                // matches() requires the whole search string built from the chosen fields to
                // match, not just part of it.
                if (!regexpPattern.matcher(obj.toGooSearchString(fields)).matches()) {
                    continue;
                }
            }
            ++alertCount;
            // counter counts the matches skipped so far. Only matches reach this point, so the
            // offset is measured in filtered rows.
            if (limitStart > 0 && counter < limitStart) {
                ++counter;
                continue;
            }
            // Once the page is full, the loop keeps going only to count the remaining matches.
            if (limitSize > 0 && list.size() >= limitSize) {
                continue;
            }
            list.add(obj);
            ++counter;
            if (limitSize > 0) {
                if (list.size() >= limitSize) {
                    continue;
                }
            }
        }
        // This count is the filtered row count, independent of the page size.
        return alertCount;
    }

}
