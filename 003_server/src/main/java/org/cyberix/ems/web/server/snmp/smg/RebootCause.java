/*
 * Holds the known device reboot causes as number/description pairs. getTextByNumber turns a cause
 * number into display text, and descriptions are localized lazily on the first getName call.
 */
package org.cyberix.ems.web.server.snmp.smg;

import org.cyberix.ems.web.common.INameNumber;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.lang.LanguageTools;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;

enum RebootCause implements INameNumber {
    power			("Отключение питания", 0x00),
    soft			("Программная команда", 0x01),
    watchdog		("Watchdog", 0x02);
    
	/**
	 * For example, 2 matches watchdog, so its localized name is passed into the
	 * "server.TrapHandlerSmg.reason" message. An unlisted value such as 5 yields the unknown-cause
	 * label followed by the number in parentheses, joined by Convert.concatObj with a space
	 * separator.
	 */
	public static String getTextByNumber(int num) {
		// из реестра возможных причин пытаемся взять
		for (RebootCause cau : RebootCause.values()) {
			if (cau.getNumber() == num) {
				return Msg.getMessage("server.TrapHandlerSmg.reason", cau.getName());
			}
		}
		// неизвестная причина однозначно
		return Convert.concatObj(" ",CommonLanguageLabel.UNKNOWN_CAUSE.getName()," (",num,")");
	}

    private RebootCause(String descr, int num) {
        this.descr = descr;
        this.num = num;
        reinitFromLanguage = false;
    }

    @Override
    public String getName() {
    	if (!this.reinitFromLanguage) {
    		setNameFromLang2();
    	}
        return descr;
    }

	/**
	 * The flag is set first, so each constant consults Msg at most once. The description is
	 * replaced only when the returned value differs from the key it was looked up with.
	 */
	public void setNameFromLang2() {
		if (this.reinitFromLanguage) {
			return;
		}
		this.reinitFromLanguage = true;

		String key = LanguageTools.getClassItemKey(this.getClass(), this.name(), "name");
		String value = Msg.getMessage(key);
		if (!key.equals(value)) {
			this.descr = value;
		}
	}
    
    @Override
    public int getNumber() {
        return num;
    }

    String descr;
    int num;
    boolean reinitFromLanguage;
} // RebootCause
