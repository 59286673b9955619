package org.cyberix.ems.web.server.command.system.commander;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.tools.ServerTools;

/**
 * Checks that an address from the settings belongs to one of this server's interfaces. On success
 * the response is left untouched; only a thrown CyberixException signals a problem.
 */
public class RealIpHostCheckCommander extends Commander {
  @Override
  public void handle(Command command, Response response, Logger logger) throws CyberixException {
    logger.debug("Start RealIpHostCheckCommander");

    Function function = command.getFunction();
    if(function == null){
      throw new CyberixException("Команда запроса сформирована неверно. Отладка: не задан Function");
    }

    String host = (String)function.getObject();
    if(host == null ||host.isEmpty())  {
      throw new CyberixException("Запрос не содержит IP адрес");
    }

    // The ifconfig output lines are searched for the host text. A null result below means no line
    // contained it.
    List<String> statrez=ServerTools.execShellCommand("ifconfig ", "RealIpHostCheck",logger);
    //проверим что он там есть
    String ifcfgPres= CommonTools.getContaintedString(statrez,host);


    if(ifcfgPres==null){
      throw new CyberixException(Convert.concatObj("В настройках задан адрес [",host,"], но он не обнаружен среди интерфейсов сервера."));
    }
    logger.debug("Finish RealIpHostCheckCommander");
  }
}
