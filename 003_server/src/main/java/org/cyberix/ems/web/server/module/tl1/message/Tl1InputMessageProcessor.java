/*
 * Turns a raw TL1 input line into a Tl1InputMessage. It strips one trailing ';', splits the rest
 * on ':' with MessageTools.parseTl1Cmd, and copies the first six parts into the message in a fixed
 * order. The TL1 configuration is looked up once, at construction, from the server's "tl1" module
 * and passed to every message for its retry and time limits. Any failure is logged and gives null.
 */
package org.cyberix.ems.web.server.module.tl1.message;

import org.cyberix.ems.web.common.module.tl1.Tl1Config;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.tl1.Tl1ServerModule;

/**
 * Класс, отвечающий за обработку строк, поступающих на вход.
 */
public class Tl1InputMessageProcessor implements Tl1MessageProcessor {

    private Tl1Config config = null;

    /**
     * Конструктор.
     */
    public Tl1InputMessageProcessor() {
        // If the module is missing, is not a Tl1ServerModule, or has another config type, config
        // stays null and every message falls back to 1 retry and 180 seconds.
        ServerModule module = Server.getInstance().getModule("tl1");
        if (module != null && (module instanceof Tl1ServerModule)) {
            if (module.getConfig() instanceof Tl1Config) {
                config = (Tl1Config)module.getConfig();
            }
        }
    }

    /**
     * Выполняет разбор TL1-сообщения.
     * @param cmd Текст команды TL1
     * @return Объект сообщения
     */
    public Tl1InputMessage process(String cmd) {
        Tl1InputMessage message;
        try {
            // Only one terminating ';' is removed, and the stored original string is the text
            // without it.
            if (cmd.endsWith(String.valueOf(';'))) {
                cmd = cmd.substring(0, (cmd.length() - 1));
            }
            String[] as = MessageTools.parseTl1Cmd(cmd, ':');
            // A null result from the parser means the line was not recognised; it is returned as
            // null without logging.
            if (as == null) {
                message = null;
            }
            else {
                message = new Tl1InputMessage(config, cmd);
                // Indices 0 to 5 need at least six parts; a shorter array throws, which the catch
                // below turns into a logged null.
                message.setCommand(as[0]);
                message.setTid(as[1]);
                message.setAid(as[2]);
                message.setCtag(as[3]);
                message.setGeneralBlock(as[4]);
                message.setData(as[5]);
            }
        }
        catch (Exception e) {
            // A null cmd also ends here, through the NullPointerException from endsWith.
            LogWriter.tl1.error(Convert.concatObj(new Object[]{"Parse error for input command = '", cmd, "'."}), e);
            message = null;
        }
        return message;
    }
}
