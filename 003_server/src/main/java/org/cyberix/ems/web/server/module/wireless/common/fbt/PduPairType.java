package org.cyberix.ems.web.server.module.wireless.common.fbt;

import org.cyberix.ems.web.common.lang.CommonLanguageCollector;
import org.cyberix.ems.web.common.lang.LanguageTools;
import org.cyberix.ems.web.common.lang.Msg;

/**
 * Типы пакетов FBT с форматами сообщений
 */
public enum PduPairType {
	
	/**
	 * vapFbtParams and vapFbtEnabled take wlan and SSID. keyHolderData takes R0/R1, wlan, SSID,
	 * own MAC and peer MAC.
	 */
	vapFbtParams("VAP FBT parameters at %1$s '%2$s'"),
	vapFbtEnabled("VAP FBT enabled at %1$s '%2$s'"),
	keyHolderData("FBT %1$s Key Holder Data for %2$s '%3$s' %4$s to %5$s");
	
	String format;
	/**
	 * Признак обновления названия из языковых настроек 
	 */
	private boolean reinitFromLanguage = false;
	
	PduPairType(String format) {
		this.format = format;
	}
	
	/**
	 * Генерация сообщения по форматной строке с параметрами
	 * @param objects - переменные для подстановки в сообщение
	 * @return текст сообщения
	 */
	public String getMsg(Object... objects){
		return String.format(getFormat(), objects);
	}
	
	/**
	 * Геттер формат строки
	 * @return возвращает строку формата
	 */
	public String getFormat() {
		// Keeps trying the language lookup on each call until a translation is found; after that
		// the translated format is used with no further lookups.
		if(!reinitFromLanguage)
			setNameFromLang();
		return format;
	}
	
	/**
	 * Метод проверки/установки формата
	 * из языковых настроек
	 */
	private void setNameFromLang(){
		if(reinitFromLanguage)	return;
		String key = LanguageTools.getClassItemKey(getClass(), name(), "name");
		String value = Msg.getMessage(key);
		// A value equal to the key means no translation exists. The built-in format is then
		// registered with the collector again on every call.
		if(!key.equals(value)){
			format = value;
			reinitFromLanguage = true;
		}else{
			CommonLanguageCollector.addClassItem(getClass(),name(),"name", format);
		}
	}

}
