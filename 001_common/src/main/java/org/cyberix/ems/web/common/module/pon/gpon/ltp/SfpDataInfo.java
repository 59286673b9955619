/*
 * Holds one row of SFP and channel data for a PON port and serves it to table and CSV output
 * through getValue, which maps column enums to the current values. Fields start as markers for
 * unknown data: -1 for numbers, an unknown state, off, empty strings and a null port type.
 * Readings arrive either as ready strings or as floats that the overloaded setters format, and
 * clone copies every field into a new instance.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ltp;

import java.io.Serializable;

import org.cyberix.ems.web.common.IWidthField;
import org.cyberix.ems.web.common.module.pon.gepon.lte.LteSfpDataField;
import org.cyberix.ems.web.common.module.pon.gpon.PonPortType;
import org.cyberix.ems.web.common.obj.TableCsvFormatter;
import org.cyberix.ems.web.common.snmp.OnOffEnum;

public class SfpDataInfo extends TableCsvFormatter implements Serializable {
  private static final long serialVersionUID = 4278695193309859779L;
  /**
   * SLOT and RECONFIGURE have no column in either field enum, so getValue never returns them;
   * toString also leaves SLOT out.
   */
  private int SLOT = -1;
  private int ID = -1;
  private PonChannelState STATE = PonChannelState.unknown;
  private int ONTCOUNT = -1;
  private OnOffEnum ENABLE = OnOffEnum.off;
  private String SFPVENDOR = "";
  private String SFPPRODUCTNUMBER = "";
  private String SFPREVISION = "";
  private String TXPOWER = "";

  private String SFPTEMPERATURE = "";
  private String SFPVOLTAGE = "";
  private String SFPCURRENT = "";

  private OnOffEnum RECONFIGURE = OnOffEnum.off;
  /**
   * Stays null until set, so getValue returns null for PONTYPE and toString prints "null".
   */
  private PonPortType PONPORTTYPE = null;

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(512);
    sb.append("\n[ ").append("SfpDataInfo :");
    sb.append("\n ID\t\t\t= ").append(this.getID());
    sb.append("\n STATE\t\t= ").append(this.getSTATE());
    sb.append("\n ONTCOUNT\t\t= ").append(this.getONTCOUNT());

    sb.append("\n ENABLE\t\t= ").append(this.getENABLE());
    sb.append("\n SFPVENDOR\t\t= ").append(this.getSFPVENDOR());
    sb.append("\n SFPPRODUCTNUMBER\t\t= ").append(this.getSFPPRODUCTNUMBER());
    sb.append("\n SFPREVISION\t\t= ").append(this.getSFPREVISION());
    sb.append("\n TXPOWER\t\t= ").append(this.getTXPOWER());

    sb.append("\n SFPTEMPERATURE\t\t= ").append(this.getSFPTEMPERATURE());
    sb.append("\n SFPVOLTAGE\t\t= ").append(this.getSFPVOLTAGE());
    sb.append("\n SFPCURRENT\t\t= ").append(this.getSFPCURRENT());

    sb.append("\n RECONFIGURE\t\t= ").append(this.getRECONFIGURE());
    sb.append("\n PONPORTTYPE\t\t= ").append(this.getPONPORTTYPE());

    sb.append("\n]");

    return sb.toString();
  }

  public int getSLOT() {
    return SLOT;
  }

  public void setSLOT( int slot ) {
    this.SLOT = slot;
  }

  public int getID() {
    return ID;
  }

  public void setID( int channelId ) {
    this.ID = channelId;
  }

  public PonChannelState getSTATE() {
    return STATE;
  }

  public void setSTATE( PonChannelState channelState ) {
    this.STATE = channelState;
  }

  public int getONTCOUNT() {
    return ONTCOUNT;
  }

  public void setONTCOUNT( int ontCount ) {
    this.ONTCOUNT = ontCount;
  }

  public OnOffEnum getENABLE() {
    return ENABLE;
  }

  public void setENABLE( OnOffEnum enable ) {
    this.ENABLE = enable;
  }

  public String getSFPVENDOR() {
    return SFPVENDOR;
  }

  public void setSFPVENDOR( String SFPVENDOR ) {
    this.SFPVENDOR = SFPVENDOR;
  }

  public String getSFPPRODUCTNUMBER() {
    return SFPPRODUCTNUMBER;
  }

  public void setSFPPRODUCTNUMBER( String SFPPRODUCTNUMBER ) {
    this.SFPPRODUCTNUMBER = SFPPRODUCTNUMBER;
  }

  public String getSFPREVISION() {
    return SFPREVISION;
  }

  public void setSFPREVISION( String SFPREVISION ) {
    this.SFPREVISION = SFPREVISION;
  }

  public String getTXPOWER() {
    return TXPOWER;
  }

  public void setTXPOWER( String TXPOWER ) {
    this.TXPOWER = TXPOWER;
  }

  public OnOffEnum getRECONFIGURE() {
    return RECONFIGURE;
  }

  public void setRECONFIGURE( final OnOffEnum reconfigure ) {
    this.RECONFIGURE = reconfigure;
  }

  public String getSFPCURRENT() {
    return SFPCURRENT;
  }

  public void setSFPCURRENT( String sfpCurrent ) {
    this.SFPCURRENT = sfpCurrent;
  }

  public void setSFPCURRENT( float sfpCurrent ) {
    // Formats with three decimals in the default locale, e.g. 6.5f becomes "6.500", or "6,500"
    // where the locale uses a decimal comma.
    this.SFPCURRENT = String.format("%.3f", sfpCurrent);
  }

  public String getSFPTEMPERATURE() {
    return SFPTEMPERATURE;
  }

  public void setSFPTEMPERATURE( String SFPTEMPERATURE ) {
    this.SFPTEMPERATURE = SFPTEMPERATURE;
  }

  public String getSFPVOLTAGE() {
    return SFPVOLTAGE;
  }

  public void setSFPVOLTAGE( String sfpVoltage ) {
    this.SFPVOLTAGE = sfpVoltage;
  }

  public void setSFPVOLTAGE( float sfpVoltage ) {
    // Uses four decimals here, e.g. 3.3f becomes "3.3000", with the same locale rules as the
    // current setter.
    this.SFPVOLTAGE = String.format("%.4f", sfpVoltage);
  }

  public PonPortType getPONPORTTYPE() {
    return PONPORTTYPE;
  }

  public void setPONPORTTYPE( final PonPortType ponPortType ) {
    this.PONPORTTYPE = ponPortType;
  }

  @Override
  public SfpDataInfo clone() {
    SfpDataInfo obj = new SfpDataInfo();
    obj.setSLOT(this.SLOT);
    obj.setID(this.ID);
    obj.setSTATE(this.STATE);
    obj.setONTCOUNT(this.ONTCOUNT);
    obj.setENABLE(this.ENABLE);
    obj.setSFPVENDOR(this.SFPVENDOR);
    obj.setSFPPRODUCTNUMBER(this.SFPPRODUCTNUMBER);
    obj.setSFPREVISION(this.SFPREVISION);
    obj.setTXPOWER(this.TXPOWER);
    obj.setRECONFIGURE(this.RECONFIGURE);
    obj.setSFPCURRENT(this.SFPCURRENT);
    obj.setSFPTEMPERATURE(this.SFPTEMPERATURE);
    obj.setSFPVOLTAGE(this.SFPVOLTAGE);
    obj.setPONPORTTYPE(this.PONPORTTYPE);
    return obj;
  }

  @Override
  public Object getValue( IWidthField fieldName ) {
    // LteSfpDataField columns are checked first, and only four of them map to values; any other
    // constant leaves the switch, fails the next instanceof test and gets an empty string.
    if ( fieldName instanceof LteSfpDataField) {
      switch( (LteSfpDataField) fieldName ) {
        case id:
          return getID();
        case ENABLE:
          return getENABLE();
        case SFPVENDOR:
          return getSFPVENDOR();
        case SFPPRODUCTNUMBER:
          return getSFPPRODUCTNUMBER();
      }
    }
    if (fieldName instanceof SfpDataField) {
      // Each column maps to its getter; STATE yields a PonChannelState and ENABLE an OnOffEnum, so
      // the table receives enum objects rather than text.
      switch( (SfpDataField) fieldName ) {
        case id:
          return getID();
        case STATE:
          return getSTATE();
        case ONTCOUNT:
          return getONTCOUNT();
        case ENABLE:
          return getENABLE();
        case SFPVENDOR:
          return getSFPVENDOR();
        case SFPPRODUCTNUMBER:
          return getSFPPRODUCTNUMBER();
        case SFPREVISION:
          return getSFPREVISION();
        case TXPOWER:
          return getTXPOWER();
        case SFPTEMPERATURE:
          return getSFPTEMPERATURE();
        case SFPVOLTAGE:
          return getSFPVOLTAGE();
        case SFPCURRENT:
          return getSFPCURRENT();
        // The column is named PONTYPE, but it reads the PONPORTTYPE field.
        case PONTYPE:
          return getPONPORTTYPE();
      }
    }
    // Any unmatched field, null included since instanceof is false for null, ends here as an empty
    // string.
    return "";
  }
}
