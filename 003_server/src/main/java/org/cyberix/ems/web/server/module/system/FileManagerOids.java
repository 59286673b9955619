/*
 * Defines the SNMP OIDs and integer codes for file-manager operations: an operation table whose
 * columns share the 5.1.1 prefix, a history table under 5.2.1, a free-index OID and three
 * notifications. Every OID field starts as null from its initializer and is then assigned in the
 * static block. That block runs after those initializers because Java executes static initializers
 * in textual order, so moving it above the declarations would leave the fields null. The int
 * fields are codes to compare against or write to the columns named in the comments above them,
 * and inited becomes true only as the block's last step.
 */
package org.cyberix.ems.web.server.module.system;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * Класс уникальных OID для файл-менеджера
 *
 */
public class FileManagerOids {

    /** Признак завершения инициализации */
    public static boolean inited = false;
    //объекты типа OID
    public static OID cyberixOperationIndex = null;
    /**
     * The source columns at arcs 2 to 6 and the destination columns at arcs 7 to 11 mirror each
     * other: file type, location, IP address, slot number and file name.
     */
    public static OID cyberixSourceFileType = null;
    public static OID cyberixSourceLocation = null;
    public static OID cyberixSourceIpAddress = null;
    public static OID cyberixSourceSlotNumber = null;
    public static OID cyberixSourceFileName = null;
    public static OID cyberixDestinationFileType = null;
    public static OID cyberixDestinationLocation = null;
    public static OID cyberixDestinationIpAddress = null;
    public static OID cyberixDestinationSlotNumber = null;
    public static OID cyberixDestinationFileName = null;
    public static OID cyberixOperationState = null;
    public static OID cyberixRowStatus = null;
    public static OID cyberixSourceAddress = null;
    public static OID cyberixDestinationAddress = null;
    public static OID cyberixUserName = null;
    public static OID cyberixUserPassword = null;
    public static OID cyberixOperationNotification = null;
    public static OID cyberixBytesTransferred = null;
    public static OID cyberixOperationTimeStarted = null;
    public static OID cyberixOperationTimeFinished = null;
    public static OID cyberixOperationOrigin = null;
    public static OID cyberixFileHistoryIndex = null;
    public static OID cyberixFileHistoryTableFreeIndex = null;
    public static OID cyberixFileHistoryOperationState = null;
    public static OID cyberixFileHistoryBytesTransferred = null;
    public static OID cyberixFileHistoryOperationTimeStarted = null;
    public static OID cyberixFileHistoryOperationTimeFinished = null;
    public static OID cyberixFileHistoryOperationOrigin = null;
    public static OID cyberixFileHistoryOperationFailCause = null;
    public static OID cyberixFileHistoryOperationProgress = null;
    
    //значение поля cyberixRowStatus
    public static int destroyRowStatus = 6;
    /**
     * These values match the SNMP RowStatus textual convention, in which createAndGo is 4 and
     * destroy is 6.
     */
    public static int createAndGoRowStatus = 4;
    
    //значение поля cyberixSourceLocation
    public static int localLocation = 1;
    /**
     * The location codes are sparse (1, 3, 9, 11), so they cannot be treated as a dense range or
     * as array indexes.
     */
    public static int tftpLocation = 3;
    public static int ftpLocation = 9;
    /** Source read from an HTTP server. Chosen, not from device documentation. */
    public static int httpLocation = 11;
    
    //значение поля cyberixSourceFileType
    public static int runningConfigFileType = 5;
    /**
     * The config file-type codes are sparse as well: running 5, candidate 6, confirm 9, factory
     * 13.
     */
    public static int candidateConfigFileType = 6;
    public static int factoryConfigFileType = 13;
    public static int confirmConfigFileType = 9;
    //значение поля cyberixOperationNotification и др. (2)
    public static int trueOperationNotification = 1;
    //значение поля cyberixDestinationFileType
    public static int firmwareDestinationFileType = 10;
    public static int bootDestinationFileType = 4;
    public static int commitConfirmAndReload = 14;
    //нотификаторы
    public static TreeMap<String, OID> cyberixFileNotifications = null;

    static {
        //объекты типа OID
        cyberixOperationIndex = new OID("1.3.6.1.4.1.35265.5.1.1.1");
        cyberixSourceFileType = new OID("1.3.6.1.4.1.35265.5.1.1.2");
        cyberixSourceLocation = new OID("1.3.6.1.4.1.35265.5.1.1.3");
        cyberixSourceIpAddress= new OID("1.3.6.1.4.1.35265.5.1.1.4");
        cyberixSourceSlotNumber = new OID("1.3.6.1.4.1.35265.5.1.1.5");
        cyberixSourceFileName = new OID("1.3.6.1.4.1.35265.5.1.1.6");
        cyberixDestinationFileType = new OID("1.3.6.1.4.1.35265.5.1.1.7");
        cyberixDestinationLocation = new OID("1.3.6.1.4.1.35265.5.1.1.8");
        cyberixDestinationIpAddress = new OID("1.3.6.1.4.1.35265.5.1.1.9");
        cyberixDestinationSlotNumber = new OID("1.3.6.1.4.1.35265.5.1.1.10");
        cyberixDestinationFileName = new OID("1.3.6.1.4.1.35265.5.1.1.11");
        cyberixOperationState = new OID("1.3.6.1.4.1.35265.5.1.1.12");
        cyberixRowStatus = new OID("1.3.6.1.4.1.35265.5.1.1.13");
        cyberixSourceAddress = new OID("1.3.6.1.4.1.35265.5.1.1.14");
        cyberixDestinationAddress = new OID("1.3.6.1.4.1.35265.5.1.1.15");
        cyberixUserName = new OID("1.3.6.1.4.1.35265.5.1.1.16");
        cyberixUserPassword = new OID("1.3.6.1.4.1.35265.5.1.1.17");
        cyberixOperationNotification = new OID("1.3.6.1.4.1.35265.5.1.1.18");
        // The history columns reuse the operation table's column arcs under 5.2.1 instead of
        // 5.1.1: operation state is arc 12 in both, bytes transferred is 19, and the start and
        // finish times are 20 and 21, while origin is 22.
        cyberixFileHistoryOperationState = new OID("1.3.6.1.4.1.35265.5.2.1.12");
        cyberixFileHistoryBytesTransferred = new OID("1.3.6.1.4.1.35265.5.2.1.19");
        cyberixFileHistoryOperationTimeStarted = new OID("1.3.6.1.4.1.35265.5.2.1.20");
        cyberixFileHistoryOperationTimeFinished = new OID("1.3.6.1.4.1.35265.5.2.1.21");
        cyberixFileHistoryOperationOrigin = new OID("1.3.6.1.4.1.35265.5.2.1.22");
        cyberixFileHistoryOperationFailCause = new OID("1.3.6.1.4.1.35265.5.2.1.23");
        cyberixFileHistoryOperationProgress = new OID("1.3.6.1.4.1.35265.5.2.1.24");
        cyberixBytesTransferred = new OID("1.3.6.1.4.1.35265.5.1.1.19");
        cyberixOperationTimeStarted = new OID("1.3.6.1.4.1.35265.5.1.1.20");
        cyberixOperationTimeFinished = new OID("1.3.6.1.4.1.35265.5.1.1.21");
        cyberixOperationOrigin = new OID("1.3.6.1.4.1.35265.5.1.1.22");
        cyberixFileHistoryIndex = new OID("1.3.6.1.4.1.35265.5.1.1.23");
        // Unlike the table columns, this OID ends directly at arc 3 under the 35265.5 branch, with
        // no table or column arcs after it.
        cyberixFileHistoryTableFreeIndex = new OID("1.3.6.1.4.1.35265.5.3");
        //нотификаторы
        cyberixFileNotifications = new TreeMap<String, OID>();
        // The keys sort as Canceled, Failed, Finished, so iteration returns arcs 3, 2, 1, the
        // reverse of numeric order.
        cyberixFileNotifications.put("cyberixFileHistoryOperationFinished", new OID("1.3.6.1.4.1.35265.5.5.1"));
        cyberixFileNotifications.put("cyberixFileHistoryOperationFailed", new OID("1.3.6.1.4.1.35265.5.5.2"));
        cyberixFileNotifications.put("cyberixFileHistoryOperationCanceled", new OID("1.3.6.1.4.1.35265.5.5.3"));
        
        // Set as the final statement of the static block, after every OID and the notification map
        // have been assigned.
        inited = true;
    }//--static

}
