/*
 * Round-trips a date: handle formats it with Convert.getRussianDateTime, parses the text back with
 * dd.MM.yyyy HH:mm:ss, and returns the original toString text, the formatted text and either OK or
 * an ERROR marker.
 */
package org.cyberix.ems.web.server.test.thread;

import java.util.Date;

import org.cyberix.ems.web.common.IHandler;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.tools.Convert;

public class DateHandler implements IHandler<String>{
	
	private Date date;
	private String dateAsStr;

	public DateHandler(Date date){
		this.date = date;
		this.dateAsStr=date.toString();
	}

	@Override
	public String handle(Object... obj) throws CyberixException {
		String strDate = Convert.getRussianDateTime(date);
		
		Date dt = Convert.str2date(strDate,"dd.MM.yyyy HH:mm:ss");
		
		// The two times are compared in whole seconds because the pattern has no milliseconds;
		// 1700000000999 and 1700000000000 both give 1700000000.
		final String msg = 
			((date.getTime()/1000)==(dt.getTime()/1000) ? "OK" : "--------- ERROR --------------");
		
		String result = Convert.concatObj("--- ", dateAsStr," : ", strDate, " -- ", msg);
		
		return result;
	}


}
