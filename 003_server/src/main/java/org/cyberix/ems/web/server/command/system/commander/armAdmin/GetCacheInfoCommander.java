/*
 * Builds a plain-text report of cache memory use for the client. For each module that reports
 * cache sizes, fillStatInfoMap writes every cache group with its caches, a subtotal per group and
 * a module total. It returns that total so handle can add a grand total at the end. Byte counts
 * are formatted by Convert.bytesToStr.
 */
package org.cyberix.ems.web.server.command.system.commander.armAdmin;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.obj.CacheStatInfo;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.ServerModule;

/**
 * Команда получения статистики инфоромации о кэшах (использование памяти).
 * 
 */
public class GetCacheInfoCommander extends Commander {

    /** {@inheritDoc} */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        long total = 0L;
        StringBuilder result = new StringBuilder(4096);
        for (org.cyberix.ems.web.common.module.Module module : CCons.MODULE_MANAGER.getModules()) {
            // Every registered module must be a ServerModule, since the cast is unchecked. Modules
            // whose getCacheSizeInfo returns null are left out of both the report and the total.
            ServerModule serverModule = (ServerModule) module;
            Map<String, Collection<CacheStatInfo>> statListMap = serverModule 
                                                                .getCacheSizeInfo();
            if (statListMap != null) {
                result.append('\n');
                result.append("-------------\t ").append(serverModule.getName()).append("\t -------------");
                result.append('\n');
                result.append('\n');
                total += fillStatInfoMap(serverModule.getName(), result, statListMap);
            }
        }

        result.append('\n');
        result.append(SystemLanguageLabel.summary_total.getName()).append(Convert.bytesToStr(total));
        result.append('\n');
        response.setParam(result.toString());
        logger.debug("Finish");
    }

    /**
     * Returns the sum of getSizeByte over all caches in all groups of one module. Example: a group
     * with caches of 100 and 200 bytes gets a subtotal of 300, and with a second group of 50 the
     * module total is 350.
     */
    private long fillStatInfoMap(String moduleName, StringBuilder result,
            Map<String, Collection<CacheStatInfo>> statListMap) {
        long total = 0L;
        for (Map.Entry<String, Collection<CacheStatInfo>> entry : statListMap
                .entrySet()) {
            result.append(entry.getKey()).append('\n');
            long shortTotal = 0;
            for (CacheStatInfo info : entry.getValue()) {
                result.append("- ").append(info.getCacheName()).append("\t: ");
                long ic = info.getSizeByte();
                result.append(Convert.bytesToStr(ic));
                // A cache whose size calculation failed still has its size printed and counted,
                // followed by the error label and message.
                if (info.hasErr()) {
                    result.append(SystemLanguageLabel.size_calc_error.getName()).append(info.getErrMsg());
                }
                result.append('\n');
                shortTotal += ic;
            }
            total += shortTotal;

            result.append("\t").append(SystemLanguageLabel.total.getName()).append(Convert.bytesToStr(shortTotal));
            result.append('\n');
            result.append('\n');
        }

        // The module total line comes after all of its groups, followed by a blank line that
        // separates it from the next module.
        result.append(moduleName).append(". ")
                .append(SystemLanguageLabel.total.getName())
                .append(Convert.bytesToStr(total));
        result.append('\n');
        result.append('\n');
        return total;
    }
}
