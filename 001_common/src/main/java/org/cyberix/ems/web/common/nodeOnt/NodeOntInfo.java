/*
 * Wraps one ONT record (an OntCommonObj) together with its tree object name, tree object id and
 * host name, and turns it into display values for a table. getValue picks a getter for each
 * NodeOntField column; most getters read straight from ont, and several substitute placeholders
 * such as "-", "n/a" or "" for missing, negative or not-OK values. Only TreeObj, TreeObjId and
 * Hostname are stored here; the note, note date and hardware version are written through to the
 * ONT object, so setOnt must be called before nearly every other accessor.
 */
package org.cyberix.ems.web.common.nodeOnt;

import java.io.Serializable;
import java.util.Date;

import org.cyberix.ems.web.common.IWidthField;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.NtpObj;
import org.cyberix.ems.web.common.obj.TableCsvFormatter;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.VersionTools;

public class NodeOntInfo extends TableCsvFormatter implements Serializable {

    private String    TreeObj;
    private Integer   TreeObjId;
    private String    Hostname;
    private OntCommonObj ont;


    /**
     * Goes through getSlotStr and other ONT-backed getters, so it needs ont to be set; with ont
     * null, getSlot throws NullPointerException.
     */
    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder( 1024 );
        result.append( "[ NodeOntInfo :" );
        result.append( "\n TreeObj = " ).append( getTreeObj() );
        result.append( "\n TreeObjId = " ).append( getTreeObjId() );
        result.append( "\n Hostname = " ).append( getHostname() );
        result.append( "\n Slot = " ).append( getSlotStr() );
        result.append( "\n Port = " ).append( getPort() );
        result.append( "\n OntId = " ).append( getOntId() );
        result.append( "\n PonMac = " ).append( getPonMac() );
        result.append( "\n Description = " ).append( getDescription() );
        result.append( "\n State = " ).append( getState() );
        result.append( "\n CfgChan = " ).append( getCfgChan() );
        result.append( "\n CfgId = " ).append( getCfgId() );
        result.append( "\n FwVersion = " ).append( getFwVersion() );
        result.append( "\n HwVersion = " ).append( getHardwareVersion() );
        result.append( "\n DevType = " ).append( getDevType() );
        result.append( "\n ont = " ).append( getOnt() );
        result.append( "\n]" );
        return result.toString();

    }


    public NodeOntInfo() {
    }


    public String getTreeObj() {
        return TreeObj;
    }


    public void setTreeObj( final String value ) {
        TreeObj = value;
    }


    public Integer getTreeObjId() {
        return TreeObjId;
    }


    public void setTreeObjId( final Integer treeObjId ) {
        TreeObjId = treeObjId;
    }


    public String getHostname() {
        return Hostname;
    }


    public void setHostname( final String value ) {
        this.Hostname = value;
    }


    /**
     * Unlike the other ONT getters, this one checks for a missing ONT itself and throws
     * NullPointerException with its own message.
     */
    public int getSlot() {
        if ( ont == null ) {
            throw new NullPointerException( "ONT object not found" );
        }
        return ont.getSlotNumber();
    }


    /**
     * A slot of -1 is shown as "-", and any other value as its decimal text, so 3 gives "3";
     * getPortStr and getOntIdStr map -1 the same way.
     */
    public String getSlotStr() {
        final int result = getSlot();
        return result != -1 ? Integer.toString( result ) : "-";
    }


    /**
     * Returns the ONT's state tree id and reads ont without a null check, as do most getters
     * below.
     */
    public int getPort() {
        return ont.getStateTreeId();
    }


    public String getPortStr() {
        final int port = getPort();
        return port != -1 ? Integer.toString( port ) : "-";
    }


    public int getOntId() {
        return ont.getStateId();
    }


    public String getOntIdStr() {
        return getOntId() != -1 ? Integer.toString( getOntId() ) : "-";
    }


    public String getPonMac() {
        return ont.getPonMac();
    }


    public String getState() {
        return ont.getState().toString();
    }


    /**
     * Returns the raw version string only when the parsed version is unknown and the raw string is
     * non-empty; otherwise it returns the parsed version's text, even when that version is the
     * unknown one.
     */
    public String getFwVersion() {
        if ( ( ont.getRealVersion().isUnknow() ) && ( ont.getRealVersionStr() != null && ont.getRealVersionStr().length() > 0 ) ) {
            return ont.getRealVersionStr();
        }
        return ont.getRealVersion().toString();
    }


    /**
     * Parses the result of getFwVersion again and shows it only if that parse is not unknown and
     * the ONT state is OK; in every other case it returns "-".
     */
    public String getFwVersionForGui() {
        final String fwVerStr = getFwVersion();
        if ( !VersionTools.createVersion( fwVerStr ).isUnknow() && isOkOntState( ont ) ) {
            return fwVerStr;
        } else {
            return "-";
        }
    }


    public String getDevType() {
        return ( isOkOntState( ont ) ) ? ont.getOntType().getName() : "";
    }


    public OntCommonObj getOnt() {
        return ont;
    }


    public void setOnt( final OntCommonObj obj ) {
        ont = obj;
    }


    /**
     * Maps a table column to its value: a field that is not a NodeOntField gives "", each listed
     * NodeOntField case returns from inside the switch, and a constant with no case falls through
     * to the throw.
     */
    @Override
    public Object getValue( final IWidthField field ) {
        if ( !( field instanceof NodeOntField ) ) {
            return "";
        }

        switch ( ( NodeOntField ) field ) {
            case ObjectName:
                return getTreeObj();
            case Slot:
                return getSlot();
            case StateChan:
                return getPort();
            case StateId:
                return getOntId();
            case PonSerial:
                return getPonMac();
            case Description:
                return getDescription();
            case State:
                return getState();
            case Template:
                return getProfile();
            case LED:
                return getLedIcon();
            case CfgChan:
                return getCfgChan();
            case CfgId:
                return getCfgId();
            case FwVersion:
                return getFwVersionForGui();
            case FwRevision:
                return getFwRevision();
            case DevType:
                return getDevType();
            case LastAct:
                return getLastActiveDate() == null ? "n/a" : getLastActiveDate();
            case CreateDate:
                return getCreateDate() == null ? "n/a" : getCreateDate();
            case SwitchCounter:
                // The counter is 0 both when no ONT is set and when the ONT state is not OK.
                return ( getOnt() == null ? 0 : ( isOkOntState( ont ) ? getOnt().getSwitchCounter() : 0 ) );
            case RSSI:
                return getStringRSSI();
            case VideoRxPower:
                return getVideoRxPower();
            case NOTE:
                // Newlines in the note become spaces so the value stays on one line in the table
                // or CSV output.
                return getOntNote().replace( "\n", " " );
            case NOTE_DATE:
                return getOntNoteDate();
            case HwVersion:
                return getHardwareVersion();
        }

        throw new IncompatibleClassChangeError();
    }


    /**
     * Maps the state text to an icon key, so "BLOCKED" gives "not auth"; any state other than OK,
     * DISABLED or BLOCKED gives "unknown".
     */
    private String getLedIcon() {
        return switch ( getState() ) {
            case "OK" -> "online";
            case "DISABLED" -> "offline";
            case "BLOCKED" -> "not auth";
            default -> "unknown";
        };
    }


    public int getCfgTreeId() {
        return ( ont.getCfgTreeId() );
    }


    public String getCfgChan() {
        // negative ids are placeholders, 255 is shown as "x"
        return switch ( ont.getCfgTreeId() ) {
            case -3, -1 -> "-";
            case -2 -> "error";
            case 255 -> "x";
            default -> Integer.toString( ont.getCfgTreeId() );
        };
    }


    public String getDescription() {
        return ont.getDescription();
    }


    /**
     * Formats the date with Convert.getEuroDateTime; a missing date yields "n/a", so the result is
     * never null.
     */
    public String getLastActiveDate() {
        return ont.getLastActive() != null ? Convert.getEuroDateTime( ont.getLastActive() ) : "n/a";
    }


    public String getCreateDate() {
        return ont.getCreateDate() != null ? Convert.getEuroDateTime( ont.getCreateDate() ) : "n/a";
    }


    public boolean isUseAcs() {
        return getOnt().isUseAcs();
    }


    public String getFwRevision() {
        return ont.getFwRevision();
    }


    public int getCfgId() { return ont.getCfgId(); }


    /**
     * Returns 0 when the ONT has no status, which getStringRSSI then shows as "n/a".
     */
    public Double getRSSI() {
        if ( ont.isHaveStatus() ) {
            return ont.getRSSI();
        }
        return 0d;
    }


    public String getStringRSSI() {
        if ( getRSSI() == null ) {
            return "n/a";
        }
        // A reading of exactly 0 is treated as absent; other readings are padded to width 5 with
        // one decimal place, so -23.46 gives "-23.5".
        return getRSSI() == 0f ? "n/a" : "%5.1f".formatted( getRSSI() );
    }


    public Float getVideoRxPower() {
        if ( ont.isHaveStatus() ) {
            return ont.getVideoRxPower();
        }
        // returned when the ONT has no status
        return 32768f;
    }


    /**
     * Returns "" when either the ONT or its note is null.
     */
    public String getOntNote() {
        return (ont != null && ont.getNote() != null) ? ont.getNote() : "";
    }


    /**
     * Writes through to the ONT object and throws NullPointerException when none is set;
     * setOntNoteDate and setHardwareVersion behave the same way.
     */
    public void setOntNote( final String note ) {
        if ( ont != null ) {
            ont.setNote( note );
        } else {
            throw new NullPointerException( "Не найден объект ONT!" );
        }
    }


    public String getOntNoteDate() {
        return ( ont != null && ont.getNoteDate() != null ) ? Convert.getEuroDateTime( ont.getNoteDate() ) : "";
    }


    public void setOntNoteDate( final Date noteDate ) {
        if ( ont != null ) {
            ont.setNoteDate( noteDate );
        } else {
            throw new NullPointerException( "Не найден объект ONT!" );
        }
    }


    public String getHardwareVersion() {
        return ( ont != null && ont.getHwVersion() != null ) ? ont.getHwVersion() : "";
    }


    public void setHardwareVersion( final String hardwareVersion ) {
        if ( ont != null ) {
            ont.setHwVersion( hardwareVersion );
        } else {
            throw new NullPointerException( "Не найден объект ONT!" );
        }
    }


    /**
     * Only NtpObj ONTs carry a profile; any other OntCommonObj, or a null ont, gives null.
     */
    public Profile getProfile() {
        return ont instanceof NtpObj ? ( ( NtpObj ) ont ).getProfile() : null;
    }


    /**
     * Compares state names rather than state objects, so any state whose getName equals that of
     * NtpStates.OK counts as OK; the ont argument must not be null.
     */
    private boolean isOkOntState( final OntCommonObj ont ) {
        return NtpStates.OK.getName().equals( ont.getState().getName() );
    }

}
