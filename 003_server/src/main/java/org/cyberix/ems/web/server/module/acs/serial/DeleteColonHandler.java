package org.cyberix.ems.web.server.module.acs.serial;

import org.cyberix.ems.web.common.IHandler;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Обработчик, выполняющий удаление двоеточий из строки формата {@code xx:xx:xx:xx:xx:xx}
 * с целью приведения ее
 * к формату {@code xxxxxxxxxxxx}.
 * <p/>
 */
public class DeleteColonHandler implements IHandler<String> {
    /**
     * выполнить очистку строкового представления данных
     *
     * @param obj данные, объединяемые в одну строку
     * @return результирующяя строка
     * @throws CyberixException
     */
    @Override
    public String handle(Object... obj) throws CyberixException {
        LogWriter.l.debug("Start. obj = ", obj);
        // Joins all arguments, then removes every colon. For example, "aa:bb:cc:dd:ee:ff" gives
        // "aabbccddeeff", and a string without colons is returned as is.
        String str = Convert.concatObj(obj);
        str = str.replace(":", "");
        return str;
    }
}
