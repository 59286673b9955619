/*
 * Rebuilds the message of LTE trap alerts. Each handler reads the alert's current message text and
 * its numeric params, then fills the alert's format string from those values. Private helpers map
 * a protocol index, a load-average period index or a firmware source index to text. The result
 * overwrites the message. Each handler casts the alert to SnmpAlert and returns at once on null.
 */
package org.cyberix.ems.web.server.snmp.lte;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.server.snmp.SnmpConversions;

/**
 * методы описания уведомлений
 */
public class TrapHandlersLte {

   /**
    * Получает имя протокола
    * @param idx индекс протокола
    * @return имя протокола
    */
    private static String getProtocolNameByIndex(int idx) 
    {
       String protocol;

       // Indices 0 to 4 map to names. Any other value returns descriptive text instead of
       // throwing, for example 7 gives "unknown protocol index: 7".
       switch ( idx )
       {
           case 0:
               protocol = "Serial";
               break;
           case 1:
               protocol = "ssh";
               break;
           case 2:
               protocol = "telnet";
               break;
           case 3:
               protocol = "http";
               break;
           case 4:
               protocol = "https";
               break;
           default:
               protocol = String.format("unknown protocol index: %d", idx );
               break;
       }

       return protocol;
    }

   /**
    * Обработчик формирования описания LTE userLoginAlarm
    */
   public static void userLoginAlarmDescrHandler(AlertCyberix alert)
   {
      String message;
      String[] spDescription;

      if (alert == null) return;

      /* строка без запятых считается hex-строкой и восстанавливается */
      message = alert.getMessage();
      // A message with no comma at all is passed through reconstructOctetString before it is
      // split. Messages that contain a comma are split as they are.
      if ( message.indexOf(",") == -1)
      {
         message = SnmpConversions.reconstructOctetString( message );
      }
      spDescription = message.split(" ");

      String username = ""; // имя пользователя
      if (spDescription.length > 0 )
         username = spDescription[0];

      String addr = ""; // адрес отправителя
      if (spDescription.length > 1)
         addr = spDescription[1];

      SnmpAlert snmpAlert = (SnmpAlert) alert;
      String proto = getProtocolNameByIndex( snmpAlert.getMessageParam1() );

      // The format receives three arguments in this order: username, address and protocol name.
      alert.setMessage( String.format(snmpAlert.getDescrFormat(), username, addr, proto) );
   }

   /**
    * Обработчик формирования описания LTE userLoginOkAlarm
    */
   public static void userLoginOkDescrHandler(AlertCyberix alert)
   {
      if (alert == null) 
         return;

      // Same parsing as the login-alarm handler, but without the octet-string reconstruction step.
      String[] spDescription = alert.getMessage().split(" ");

      String username = ""; // имя пользователя
      if (spDescription.length > 0 )
         username = spDescription[0];

      String addr = ""; // адрес отправителя
      if (spDescription.length > 1)
         addr = spDescription[1];

      SnmpAlert snmpAlert = (SnmpAlert) alert;
      String proto = getProtocolNameByIndex( snmpAlert.getMessageParam1() );

      alert.setMessage( String.format(snmpAlert.getDescrFormat(), username, addr, proto) );
   }

   public static void loadAverageAlarmDescrHandler(AlertCyberix alert)
   {
      if (alert == null) 
         return;

      SnmpAlert snmpAlert = (SnmpAlert) alert;
      int period;

      // индекс из param1 -> период в минутах
      switch (snmpAlert.getMessageParam1())
      {
          case (0): period = 1;
              break;
          case (1): period = 5;
              break;
          case (2): period = 15;
              break;
          // An unmapped index replaces the message with fixed error text and never calls the
          // format.
          default :
              alert.setMessage( "Error parsing alarm parameters" );
              return;
      }

      alert.setMessage( String.format(snmpAlert.getDescrFormat(), period) );
   }

   public static void loadAverageOkDescrHandler(AlertCyberix alert)
   {
      if (alert == null) 
         return;

      SnmpAlert snmpAlert = (SnmpAlert) alert;
      int period;

      // Same 0/1/2 to 1/5/15 minute mapping as the alarm handler.
      switch (snmpAlert.getMessageParam1())
      {
          case (0): period = 1;
              break;
          case (1): period = 5;
              break;
          case (2): period = 15;
              break;
          default :
              alert.setMessage( "Error parsing alarm parameters" );
              return;
      }

      alert.setMessage( String.format(snmpAlert.getDescrFormat(), period) );
   }

   private static String getFirmwareUpdateSource(String message)
   {
      String result = "";

      try
      {
         // A message with fewer than two space-separated tokens, or a null message, raises an
         // exception. It is swallowed, so an empty source is returned.
         result = message.split(" ")[1];
      }
      catch ( Exception ex ){}

      return result;
   }

   /**
    * idx2 is used only for index 2, for example (2, 3) gives "OLT CHIP[3]".
    */
   private static String getFirmwareUpdateSourceByIndex(int index, int idx2)
   {
      switch (index)
      {
         case (0): return "LTE";
         case (1): return "ONT";
         case (2): return String.format( "OLT CHIP[%d]", idx2 );
         default:  return String.format( "unknown index [%d]", index );
      }
   }

   public static void updateFirmwareOkDescrHandler(AlertCyberix alert)
   {
      if (alert == null) 
         return;

      SnmpAlert snmpAlert = (SnmpAlert) alert;

      alert.setMessage( String.format(snmpAlert.getMessageDescription(),
        getFirmwareUpdateSourceByIndex( snmpAlert.getMessageParam1(), snmpAlert.getMessageParam2() ),
        getFirmwareUpdateSource( alert.getMessage() )) );
   }

   public static void updateFirmwareAlarmDescrHandler(AlertCyberix alert)
   {
      if (alert == null) 
         return;

      SnmpAlert snmpAlert = (SnmpAlert) alert;

      // Identical to the OK handler, so a format change here should be mirrored there.
      alert.setMessage( String.format(snmpAlert.getMessageDescription(),
        getFirmwareUpdateSourceByIndex( snmpAlert.getMessageParam1(), snmpAlert.getMessageParam2() ),
        getFirmwareUpdateSource( alert.getMessage() )) );
   }
}
