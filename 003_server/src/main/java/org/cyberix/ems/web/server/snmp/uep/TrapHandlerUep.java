/*
 * Rewrites the message text of incoming alerts into readable, mostly localized descriptions, with
 * one static handler per trap kind. Each handler ignores a null alert and reads the current
 * message, or the numeric parameters of the alert cast to SnmpAlert. It chooses a text by matching
 * suffixes, prefixes or token positions and writes the result back with setMessage, so the raw
 * text is gone after the call. The uep3_3 handlers parse free text and fall back to the literal
 * "unknown" when nothing matches. The uep41 handlers fill the alert's own description format with
 * state names and values sent in tenths.
 */
package org.cyberix.ems.web.server.snmp.uep;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.uep.ACVoltageState;
import org.cyberix.ems.web.common.module.uep.BatteryState;
import org.cyberix.ems.web.common.module.uep.Uep41RelayType;
import org.cyberix.ems.web.server.LogWriter;

public class TrapHandlerUep {

	public static void MP_TRAP_handler(AlertCyberix trap)
	{
	   if(trap == null) return;

	   String retVal = "unknown";
	   // The cast assumes every alert passed in is an SnmpAlert; any other AlertCyberix subtype
	   // throws ClassCastException here.
	   SnmpAlert snmptrap = (SnmpAlert)trap;

	   String varValue = trap.getMessage();
	   String[] param = varValue.split(" ");
	   int modNum = 0;
	   try{
		   // The module number is the first space-separated token without its first character, so
		   // a message starting "X7 ..." gives 7. A non-numeric token falls back to 0, and so does
		   // an empty message, because substring(1) of "" throws.
		   modNum = Integer.parseInt(param[0].substring(1));
	   }catch(Exception e)
	   {
		   modNum = 0;
	   }
	   // Stored on the alert before the text is replaced, because the number is no longer in the
	   // message once setMessage runs.
	   snmptrap.setMessageParam1(modNum);

	   // Suffixes are tested in order and the first match wins. Any other ending maps to the
	   // unknown-state text, so this handler never leaves the literal "unknown".
	   if(varValue.endsWith("normally.")) retVal = Msg.getMessage("server.TrapHandlerUep.moduleinwork", new Object[]{modNum});
	   else if(varValue.endsWith("to zero.")) retVal = Msg.getMessage("server.TrapHandlerUep.amperageZero", new Object[]{modNum});
	   else if(varValue.endsWith("not inserted.")) retVal = Msg.getMessage("server.TrapHandlerUep.modulenotset", new Object[]{modNum});
	   else if(varValue.endsWith("overloaded.")) retVal = Msg.getMessage("server.TrapHandlerUep.moduleoverload", new Object[]{modNum});
	   else if(varValue.endsWith("turned off.")) retVal = Msg.getMessage("server.TrapHandlerUep.moduledisbled", new Object[]{modNum});
	   else if(varValue.endsWith("measurement.")) retVal = Msg.getMessage("server.TrapHandlerUep.error.changeoptions", new Object[]{modNum});
	   else retVal = Msg.getMessage("server.TrapHandlerUep.error.unknownstate", new Object[]{modNum});

	   trap.setMessage(retVal );

	}

	public static void INCORRECT_INPUT_PARAMS_TRAP_handler(AlertCyberix trap)
	{
	   if(trap == null) return;

       String retVal = "unknown";

       String varValue = trap.getMessage();
       String[] param = varValue.split(" ");
       // Only the first two tokens are used, so "speed 100" becomes "... speed = 100". An empty
       // message still has param[0], because split returns one empty token.
       if(param.length >= 2) retVal =
          String.format("Ошибка в значениях входных параметров: %s = %s", param[0], param[1]);
       else retVal =
          String.format("Ошибка в значениях входных параметров: %s", param[0]);

	   trap.setMessage(retVal);
	}

	public static void TEMPERATURE_ERROR_TRAP_handler(AlertCyberix trap)
	{
	   if(trap == null) return;

	   String retVal = "unknown";
	   String varValue = trap.getMessage();

	   // Any ending other than "error." or "OK." is reported with the disabled text.
	   if(varValue.endsWith("error.")) retVal = Msg.getMessage("server.TrapRule.uep_TEMPERATURE_ERROR_TRAP_alarm.DescriptionGenericFormat");
	   else if(varValue.endsWith("OK.")) retVal = Msg.getMessage("server.TrapHandlerUep.tempsuccess");
	   else retVal = Msg.getMessage("server.TrapHandlerUep.tempdisabled");

	   trap.setMessage(retVal);
	}

	public static void BAT_DISCHRG_TRAP_handler(AlertCyberix trap)
	{
	   if(trap == null) return;

	   String retVal = "unknown";
	   String[] params = trap.getMessage().split(" ");

       // Uses the second-to-last token, so the message needs at least two space-separated tokens;
       // for example, "a b 42 V" passes "42".
       retVal = Msg.getMessage("server.TrapHandlerUep.dischargecrit", new Object[]{params[params.length-2]});
	   trap.setMessage(retVal );
	}

	public static void uep3_3ACVOkTrap_handler(AlertCyberix trap)
	{
	   if(trap == null) return;

	   String retVal = "unknown";
	   String[] params = trap.getMessage().split(" ");

	   // The last space-separated token is passed as the voltage argument.
	   retVal = Msg.getMessage("server.TrapHandlerUep.voltagenorm" , new Object[]{params[params.length-1]});
	   trap.setMessage(retVal );
	}

	public static void uep3_3BatteryOkTrap_handler(AlertCyberix trap)
	{
	   if(trap == null) return;

	   String retVal = "unknown";
	   String varValue = trap.getMessage().trim();
	   // Trimming and dropping one trailing period lets the suffix checks below match with or
	   // without final punctuation.
	   if(varValue.endsWith(".")) varValue = varValue.substring(0, varValue.length()-1).trim();

	   // Checked in order: "supply", then "V" (which passes the last token as the argument), then
	   // "ing". With no match the message becomes the literal "unknown".
	   if(varValue.endsWith("supply")) retVal = Msg.getMessage("server.TrapHandlerUep.switchtobattery");
	   else if(varValue.endsWith("V"))
	   {
	      String[] params = varValue.split(" ");
	      retVal = Msg.getMessage("server.TrapHandlerUep.batteryok", new Object[]{params[params.length-1]});
	   }
	   else if(varValue.endsWith("ing")) retVal = Msg.getMessage("server.TrapHandlerUep.charging");

	   trap.setMessage(retVal );
	}

	public static void uep3_3MPRelayOkTrap_handler(AlertCyberix trap)
	{
	   if(trap == null) return;

	   String retVal = "unknown";
       SnmpAlert snmptrap = (SnmpAlert)trap;

	   String varValue = trap.getMessage();

	   // The text prefix and numeric param1 are alternatives: "Load" or 1 gives the closed-relay
	   // text, and "Battery" or 0 gives the battery-relay text. Because the first branch is tested
	   // first, a "Battery" message with param1 equal to 1 still gets the closed-relay text.
	   if(varValue.startsWith("Load") || snmptrap.getMessageParam1() == 1)   retVal = Msg.getMessage("server.TrapHandlerUep.relayclosed");
	   else if(varValue.startsWith("Battery") || snmptrap.getMessageParam1() == 0) retVal = Msg.getMessage("server.TrapHandlerUep.batteryrelayclosed");

	   trap.setMessage(retVal);
	}

	public static void uep3_3MPStateOkTrap_handler(AlertCyberix trap)
	{
	   if(trap == null) return;

	   String retVal = "unknown";
	   String varValue = trap.getMessage().trim();
	   if(varValue.endsWith(".")) varValue = varValue.substring(0, varValue.length()-1).trim();

       SnmpAlert snmptrap = (SnmpAlert)trap;

	   // The module number comes from messageParam1, not from the text. Endings other than
	   // "present" or "running" leave "unknown".
	   if(varValue.endsWith("present")) retVal = Msg.getMessage("server.TrapHandlerUep.moduleenabled" , new Object[]{snmptrap.getMessageParam1()});
	   else if(varValue.endsWith("running")) retVal = Msg.getMessage("server.TrapHandlerUep.moduleisworking" , new Object[]{snmptrap.getMessageParam1()});

	   trap.setMessage(retVal );
	}

	public static void uep3_3InfoOkTrap_handler(AlertCyberix trap)
	{
	   if(trap == null) return;

	   String retVal = "unknown";
	   String varValue = trap.getMessage();

	   // The whole original message, untrimmed, is embedded as the single argument.
	   retVal = Msg.getMessage("server.TrapHandlerUep.systeminfo" , new Object[]{varValue});

	   trap.setMessage(retVal);
	}

	public static void uep3_3ACVAlarmTrap_handler(AlertCyberix trap)
	{
	   if(trap == null) return;

	   String retVal = "unknown";
	   String[] params = trap.getMessage().split(" ");
       // The message content is not used, so every call produces the same low-voltage text.
       retVal = Msg.getMessage("server.TrapHandlerUep.lowvoltage");
	   trap.setMessage(retVal);

	}

	public static void uep3_3BatteryAlarmTrap_handler(AlertCyberix trap)
	{
	   if(trap == null) return;

	   String retVal = "unknown";
	   String varValue = trap.getMessage().trim();
	   if(varValue.endsWith(".")) varValue = varValue.substring(0, varValue.length()-1).trim();

	   // Order matters: "MP supply", "error", "ing" and "not used" are tested before the
	   // starts-with checks, so a low-voltage message ending in "ing" would take the discharging
	   // branch. Both voltage branches pass the last token as the value.
	   if(varValue.endsWith("MP supply")) retVal = Msg.getMessage("server.TrapHandlerUep.switchtosupplymodule");
	   else if(varValue.endsWith("error")) retVal = Msg.getMessage("server.TrapHandlerUep.error.battery");
	   else if(varValue.endsWith("ing")) retVal = Msg.getMessage("server.TrapHandlerUep.discharging");
	   else if(varValue.endsWith("not used")) retVal = Msg.getMessage("server.TrapHandlerUep.batterynotusing");
	   else if(varValue.startsWith("Battery voltage is low"))
	   {
	      String[] params = varValue.split(" ");
	      retVal = Msg.getMessage("server.TrapHandlerUep.lowcharge", new Object[]{params[params.length-1]});
	   }
	   else if(varValue.startsWith("Battery voltage is close"))
	   {
	      String[] params = varValue.split(" ");
	      retVal = Msg.getMessage("server.TrapHandlerUep.almostempty", new Object[]{params[params.length-1]});
	   }
       trap.setMessage(retVal);
	}

	public static void uep3_3MPRelayAlarmTrap_handler(AlertCyberix trap)
	{
	   if(trap == null) return;

	   String retVal = "unknown";
       SnmpAlert snmptrap = (SnmpAlert)trap;

	   String varValue = trap.getMessage();

	   // Uses the same selection rule as the relay OK handler, but with open-relay texts. A
	   // message matching neither prefix, with param1 other than 0 or 1, keeps "unknown".
	   if(varValue.startsWith("Load") || snmptrap.getMessageParam1() == 1) retVal = Msg.getMessage("server.TrapHandlerUep.relayopen");
	   else if(varValue.startsWith("Battery") || snmptrap.getMessageParam1() == 0) retVal = Msg.getMessage("server.TrapHandlerUep.batteryrelayopen");
       trap.setMessage(retVal);
	}

	public static void uep3_3MPStateAlarmTrap_handler(AlertCyberix trap)
	{
	   if(trap == null) return;

	   String retVal = "unknown";
	   String varValue = trap.getMessage().trim();
	   if(varValue.endsWith(".")) varValue = varValue.substring(0, varValue.length()-1).trim();
       SnmpAlert snmptrap = (SnmpAlert)trap;

	   // The module number again comes from messageParam1; other endings keep "unknown".
	   if(varValue.endsWith("not inserted")) retVal = Msg.getMessage("server.TrapHandlerUep.modulenotset" , new Object[]{snmptrap.getMessageParam1()});
	   else if(varValue.endsWith("faulty")) retVal = Msg.getMessage("server.TrapHandlerUep.moduledefective" , new Object[]{snmptrap.getMessageParam1()});
	   
       trap.setMessage(retVal);
	}

	public static void uep3_3MPTempAlarmTrap_handler(AlertCyberix trap)
	{
	   if(trap == null) return;

	   String retVal = "unknown";
	   String varValue = trap.getMessage().trim();
	   if(varValue.endsWith(".")) varValue = varValue.substring(0, varValue.length()-1).trim();

       SnmpAlert snmptrap = (SnmpAlert)trap;

	   // Any ending other than "error" is treated as overheating and is reported with param1 and
	   // param2 as the two arguments.
	   if(varValue.endsWith("error")) retVal = Msg.getMessage("server.TrapHandlerUep.error.termodelect" , new Object[]{snmptrap.getMessageParam1()});
	   else retVal = Msg.getMessage("server.TrapHandlerUep.overheat" , new Object[]{snmptrap.getMessageParam1() , snmptrap.getMessageParam2()});
       trap.setMessage(retVal);

	}

	public static void uep41ACVoltageAlarmTrap(AlertCyberix trap) {
		if (trap == null) {
			return;
		}

		SnmpAlert snmptrap = (SnmpAlert)trap;
		// param1 picks the AC voltage state. Its name and the scaled param2 fill the alert's
		// description format in that order, so param2 2205 prints as 220.5 through a %.1f
		// placeholder.
		ACVoltageState state = ACVoltageState.getByNumber(snmptrap.getMessageParam1());
		// the voltage value arrives in tenths
		trap.setMessage(String.format(
				snmptrap.getDescrFormat(),
				state.getName(),
				snmptrap.getMessageParam2() * 0.1f
		));
	}

	public static void uep41ACVoltageOkTrap(AlertCyberix trap) {
		if (trap == null) {
			return;
		}

		SnmpAlert snmptrap = (SnmpAlert)trap;
		// Only the voltage is formatted, so the description format takes a single numeric
		// placeholder; param1 is not read.
		trap.setMessage(String.format(
				snmptrap.getDescrFormat(),
				snmptrap.getMessageParam2() * 0.1f
		));
	}

	public static void uep41BatteryTrap(AlertCyberix trap) {
		if (trap == null) {
			return;
		}

		SnmpAlert snmptrap = (SnmpAlert)trap;
		// Same layout as the AC voltage alarm: param1 selects the battery state name and param2 in
		// tenths is the value, so 125 becomes 12.5.
		BatteryState state = BatteryState.getByNumber(snmptrap.getMessageParam1());
		trap.setMessage(String.format(
			snmptrap.getDescrFormat(),
			state.getName(),
			snmptrap.getMessageParam2() * 0.1f
		));
	}

	public static void uep41VoutTrap(AlertCyberix trap) {
		if (trap == null) {
			return;
		}
		SnmpAlert snmpTrap = (SnmpAlert)trap;
		// Here param1 carries the value in tenths, so 538 becomes 53.8.
		trap.setMessage(String.format(
				snmpTrap.getDescrFormat(),
				0.1f * snmpTrap.getMessageParam1()
		));
	}

	public static void uep41IbatTrap(AlertCyberix trap) {
		if (trap == null) {
			return;
		}
		SnmpAlert snmpTrap = (SnmpAlert)trap;
		// As for the output voltage, param1 in tenths is the only argument.
		trap.setMessage(String.format(
				snmpTrap.getDescrFormat(),
				0.1f * snmpTrap.getMessageParam1()
		));
	}

	public static void uep41RelayTrap(AlertCyberix trap) {
		if (trap == null) {
			return;
		}
		SnmpAlert snmpTrap = (SnmpAlert)trap;
		// param1 selects the relay type, whose name is the only argument to the format.
		Uep41RelayType relay = Uep41RelayType.getByNumber(snmpTrap.getMessageParam1());
		trap.setMessage(String.format(snmpTrap.getDescrFormat(), relay.getName()));
	}

	public static void test() {
		LogWriter.snmp.error("AC voltage state: %1$s %2$.1f", "TEEE", 3.4f);

	}
}
