/*
 * Turns a numeric port number into a readable port name through one fixed switch, with no state
 * held anywhere in the class. Numbers 1 to 66 each get their own name. Every other value falls
 * through to the default branch, which returns a fixed fallback label rather than throwing.
 */
package org.cyberix.ems.web.server.snmp.mes3000L;

public class TrapHandlerMes3000Linux {
  /**
   * Numbers 1 to 24 interleave the two halves of unit 1. An odd n gives port 12 + (n + 1) / 2 and
   * an even n gives n / 2, so 5 yields 1/0/15 and 6 yields 1/0/3. Numbers 29 to 52 repeat this
   * pattern for unit 2 with an offset of 28; for example, 29 yields 2/0/13 and 30 yields 2/0/1.
   */
  public static String getPortNameByNumber(int number) {
    switch (number) {
      case 1:
        return "Gigabit Ethernet 1/0/13";
      case 2:
        return "Gigabit Ethernet 1/0/1";
      case 3:
        return "Gigabit Ethernet 1/0/14";
      case 4:
        return "Gigabit Ethernet 1/0/2";
      case 5:
        return "Gigabit Ethernet 1/0/15";
      case 6:
        return "Gigabit Ethernet 1/0/3";
      case 7:
        return "Gigabit Ethernet 1/0/16";
      case 8:
        return "Gigabit Ethernet 1/0/4";
      case 9:
        return "Gigabit Ethernet 1/0/17";
      case 10:
        return "Gigabit Ethernet 1/0/5";
      case 11:
        return "Gigabit Ethernet 1/0/18";
      case 12:
        return "Gigabit Ethernet 1/0/6";
      case 13:
        return "Gigabit Ethernet 1/0/19";
      case 14:
        return "Gigabit Ethernet 1/0/7";
      case 15:
        return "Gigabit Ethernet 1/0/20";
      case 16:
        return "Gigabit Ethernet 1/0/8";
      case 17:
        return "Gigabit Ethernet 1/0/21";
      case 18:
        return "Gigabit Ethernet 1/0/9";
      case 19:
        return "Gigabit Ethernet 1/0/22";
      case 20:
        return "Gigabit Ethernet 1/0/10";
      case 21:
        return "Gigabit Ethernet 1/0/23";
      case 22:
        return "Gigabit Ethernet 1/0/11";
      case 23:
        return "Gigabit Ethernet 1/0/24";
      case 24:
        return "Gigabit Ethernet 1/0/12";
      // Numbers 25 to 28 finish unit 1 with two stack ports and two ten-gigabit ports, and 53 to
      // 56 do the same for unit 2.
      case 25:
        return "Stack-port 1/0";
      case 26:
        return "Stack-port 1/1";
      case 27:
        return "Ten Gigabit Ethernet 1/0/1";
      case 28:
        return "Ten Gigabit Ethernet 1/0/2";
      case 29:
        return "Gigabit Ethernet 2/0/13";
      case 30:
        return "Gigabit Ethernet 2/0/1";
      case 31:
        return "Gigabit Ethernet 2/0/14";
      case 32:
        return "Gigabit Ethernet 2/0/2";
      case 33:
        return "Gigabit Ethernet 2/0/15";
      case 34:
        return "Gigabit Ethernet 2/0/3";
      case 35:
        return "Gigabit Ethernet 2/0/16";
      case 36:
        return "Gigabit Ethernet 2/0/4";
      case 37:
        return "Gigabit Ethernet 2/0/17";
      case 38:
        return "Gigabit Ethernet 2/0/5";
      case 39:
        return "Gigabit Ethernet 2/0/18";
      case 40:
        return "Gigabit Ethernet 2/0/6";
      case 41:
        return "Gigabit Ethernet 2/0/19";
      case 42:
        return "Gigabit Ethernet 2/0/7";
      case 43:
        return "Gigabit Ethernet 2/0/20";
      case 44:
        return "Gigabit Ethernet 2/0/8";
      case 45:
        return "Gigabit Ethernet 2/0/21";
      case 46:
        return "Gigabit Ethernet 2/0/9";
      case 47:
        return "Gigabit Ethernet 2/0/22";
      case 48:
        return "Gigabit Ethernet 2/0/10";
      case 49:
        return "Gigabit Ethernet 2/0/23";
      case 50:
        return "Gigabit Ethernet 2/0/11";
      case 51:
        return "Gigabit Ethernet 2/0/24";
      case 52:
        return "Gigabit Ethernet 2/0/12";
      case 53:
        return "Stack-port 2/0";
      case 54:
        return "Stack-port 2/1";
      case 55:
        return "Ten Gigabit Ethernet 2/0/1";
      case 56:
        return "Ten Gigabit Ethernet 2/0/2";
      // Numbers 57 to 64 map linearly to port-channels 1 to 8 (n - 56), and 65 and 66 map to one
      // stack channel per unit.
      case 57:
        return "Port-channel 1";
      case 58:
        return "Port-channel 2";
      case 59:
        return "Port-channel 3";
      case 60:
        return "Port-channel 4";
      case 61:
        return "Port-channel 5";
      case 62:
        return "Port-channel 6";
      case 63:
        return "Port-channel 7";
      case 64:
        return "Port-channel 8";
      case 65:
        return "Stack-channel 1/0";
      case 66:
        return "Stack-channel 2/0";
      // Zero, negative numbers and anything above 66 all land here. The result is never null, so a
      // caller can tell an unmatched number from a matched one only by comparing the text.
      default:
        return "Unknown port (review ifTable)";
    }
  }
}
