/*
 * Registers the LTP and LTX device families with the server. The constructor fixes the device
 * type, the language-file directory and the config object. init2 fills two process-wide
 * singletons: it adds one LtpVersionParser under both the "LTP" and "LTX" type names, and it fills
 * a handler table in DeviceHandlerVersionPool keyed by full device type, a feature key such as
 * "PON", "OLT" or "NOTIFICATIONS", and a firmware version. Most handlers wrap one of a few SnmpLtp
 * objects created at the start of init2, and these objects are shared across many handlers.
 * updateParams applies a map of changed settings and passes "ltp_n.autocommit" to a static flag on
 * ServerLtp8xHandler.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp;

import java.util.Map;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.LtpConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.system.commander.notifications.NotificationsConfigVersionFlexibleHandler;
import org.cyberix.ems.web.server.command.system.commander.notifications.NotificationsConfigVersionNonFlexibleHandler;
import org.cyberix.ems.web.server.module.pon.common.version.olt.ReconfigurePonChannelVersionDefaultHandler;
import org.cyberix.ems.web.server.module.pon.gpon.GPonServerModule;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp16n;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp8n;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp8x;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.handler.ntp.LtpNTPProtocolNotSupportedVersionHandler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.handler.ntp.LtpNTPProtocolSupportedVersionHandler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.olt.Ltp8OltVersion2101Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.olt.Ltp8OltVersion220Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.olt.Ltp8OltVersion260Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.olt.Ltp8OltVersion300Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.olt.Ltp8OltVersion3260Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.olt.Ltp8ReconfigurePonChannelVersion300Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont.OntConfigLtp16nHandler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont.OntConfigVersion22Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont.OntConfigVersion24Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont.OntConfigVersion26Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont.OntConfigVersion30Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont.OntConfigVersion324Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont.OntConfigVersion324_3Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont.OntConfigVersion326Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont.OntConfigVersion_2_10_1_Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont.OntConfigVersion_3_20_2Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont.OntPonStatVersion22Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont.OntPonStatVersion24Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont.OntPonStatVersion26Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont.OntPonStatVersion30Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.service.LtpServiceVersion240Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.service.LtpServiceVersion260Handler;
import org.cyberix.ems.web.server.version.DeviceHandlerVersionPool;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;

/**
 * @brief Класс для работы с модулем LTP
 * 
 */
public class LtpServerModule extends GPonServerModule
{
    /**
     * @brief Идентификатор версии сериализации
     */
    private static final long serialVersionUID = 412483800510047484L;

    /**
     * @brief Путь с разделяемыми языковыми файлами
     */
    protected final String ponLangsPath = "conf/module/pon/gpon/ltp8x/msg";

    /**
     * @brief Конструктор по умолчанию
     */
    public LtpServerModule()
    {
        // Instance field initializers, including ponLangsPath, run right after super() returns, so
        // the path is already set when setLanguageFilesDir reads it below.
        super();

        setDeviceType("LTP");
        setLanguageFilesDir(ponLangsPath);
        // Each module instance gets its own LtpConfig object.
        setConfig(new LtpConfig());
    }

    /**
     * Builds the shared SNMP objects, device type keys and version keys first, then registers the
     * parser and every handler. The debug markers at start and finish show whether registration
     * ran to the end.
     */
    @Override
    public void init2()
    {
        // One parser instance is created and registered under both "LTP" and "LTX" below, so both
        // families share its parsing rules.
        VersionParser versionParser = new LtpVersionParser();
        // ltp8xHandler serves both LTP-8X and LTP-4X. ltx8Handler and ltx16Handler are separate
        // SnmpLtp8n and SnmpLtp16n instances from ltp8nHandler and ltp16nHandler, although the LTX
        // PON_CHANNEL registrations below use the LTP ones.
        SnmpLtp ltp8xHandler = new SnmpLtp8x();
        SnmpLtp ltp16nHandler = new SnmpLtp16n();
        SnmpLtp ltp8nHandler = new SnmpLtp8n();
        SnmpLtp ltx8Handler = new SnmpLtp8n();
        SnmpLtp ltx16Handler = new SnmpLtp16n();
        // Pool keys pair a family name with a model string, so "LTP"/"8N" and "LTX"/"8" are
        // distinct keys even where the same handler classes are registered for both.
        FullNameObj deviceFullType8x = new FullNameObj("LTP", "8X");
        FullNameObj deviceFullType4x = new FullNameObj("LTP", "4X");
        FullNameObj deviceFullType16n = new FullNameObj("LTP", "16N");
        FullNameObj deviceFullType8n = new FullNameObj("LTP", "8N");
        FullNameObj deviceFullType16 = new FullNameObj("LTX", "16");
        FullNameObj deviceFullType8 = new FullNameObj("LTX", "8");

        // Version 0.0.0 is a key for most features, next to the version-specific keys. OLT and
        // PON_SERVICE on LTP-8X and LTP-4X have no 0.0.0 entry.
        Version v000 = new Version(0, 0, 0);
        @SuppressWarnings("unused")
		Version v140 = new Version(1, 4, 1);
        // Variable names concatenate the three numbers, so v2101 is 2.10.1, v3243 is 3.24.3 and
        // v324 is 3.24.0. Read the constructor arguments rather than the name when the digits are
        // ambiguous.
        Version v220 = new Version(2, 2, 0);
        Version v240 = new Version(2, 4, 0);
        Version v260 = new Version(2, 6, 0);
        Version v280 = new Version(2, 8, 0);
        Version v300 = new Version(3, 0, 0);
        Version v2101 = new Version(2, 10, 1);
        Version v2102 = new Version(2, 10, 2);
        Version v2140 = new Version(2, 14, 0);
        Version v3202 = new Version(3, 20, 2);
        Version v324 = new Version(3, 24, 0);
        Version v326 = new Version(3, 26, 0);
        Version v3243 = new Version(3, 24, 3);
        getLogger().debug("Start");
        /*
         * Регистрация парсеров
         */
        DeviceParserVersionPool.getInstance().addParser("LTP", versionParser);
        // The same parser object is put under "LTX", so LTX firmware strings also go through
        // LtpVersionParser.
        DeviceParserVersionPool.getInstance().addParser("LTX", versionParser);

        /*
         * Регистрация обработчиков
         */
        /* Для устройств LTP-8X */

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v000,
            new OntConfigVersion22Handler(ltp8xHandler));

        // On LTP-8X, keys 0.0.0 and 2.2.0 both get OntConfigVersion22Handler. Each put gets its
        // own handler instance even when the class repeats for neighbouring keys.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v220,
            new OntConfigVersion22Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v240,
            new OntConfigVersion24Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v260,
            new OntConfigVersion26Handler(ltp8xHandler));
        // 2.8.0 reuses the 2.6.0 handler class, and 2.10.2 below reuses the 2.10.1 class. A
        // firmware key that behaves like an earlier one therefore needs a new put with the earlier
        // class.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v280,
            new OntConfigVersion26Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v2101,
            new OntConfigVersion_2_10_1_Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v2102,
            new OntConfigVersion_2_10_1_Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v300,
            new OntConfigVersion30Handler(ltp8xHandler));
        // From 3.0.0 the puts go 3.0.0, 3.20.2, 3.24.0, 3.24.3, 3.26.0, each with its own class.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v3202,
            new OntConfigVersion_3_20_2Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v324,
            new OntConfigVersion324Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v3243,
            new OntConfigVersion324_3Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v326,
            new OntConfigVersion326Handler(ltp8xHandler));

        // PON_STAT follows the PON keys up to 3.0.0 with matching version-numbered classes and has
        // no entries above 3.0.0.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON_STAT", v000,
            new OntPonStatVersion22Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON_STAT", v220,
            new OntPonStatVersion22Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON_STAT", v240,
            new OntPonStatVersion24Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON_STAT", v260,
            new OntPonStatVersion26Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON_STAT", v280,
            new OntPonStatVersion26Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON_STAT", v300,
            new OntPonStatVersion30Handler(ltp8xHandler));
        // OLT for LTP-8X starts at 2.2.0 with no 0.0.0 entry. Keys 2.8.0 and 2.10.2 repeat the
        // classes of 2.6.0 and 2.10.1.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "OLT", v220,
            new Ltp8OltVersion220Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "OLT", v260,
            new Ltp8OltVersion260Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "OLT", v280,
            new Ltp8OltVersion260Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "OLT", v2101,
            new Ltp8OltVersion2101Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "OLT", v2102,
            new Ltp8OltVersion2101Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "OLT", v300,
            new Ltp8OltVersion300Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "OLT", v326,
            new Ltp8OltVersion3260Handler(ltp8xHandler));

        // PON_CHANNEL uses the default handler at 0.0.0 and the
        // Ltp8ReconfigurePonChannelVersion300Handler class for both 2.14.0 and 3.0.0.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON_CHANNEL",
            v000, new ReconfigurePonChannelVersionDefaultHandler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON_CHANNEL",
            v2140, new Ltp8ReconfigurePonChannelVersion300Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON_CHANNEL",
            v300, new Ltp8ReconfigurePonChannelVersion300Handler(ltp8xHandler));

        // PON_SERVICE gives 2.4.0 its own class, while 2.6.0, 2.8.0 and 3.0.0 all use
        // LtpServiceVersion260Handler.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON_SERVICE",
            v240, new LtpServiceVersion240Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON_SERVICE",
            v260, new LtpServiceVersion260Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON_SERVICE",
            v280, new LtpServiceVersion260Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON_SERVICE",
            v300, new LtpServiceVersion260Handler(ltp8xHandler));

        // Notification handlers take no SNMP object. Key 0.0.0 gets the non-flexible variant and
        // 3.0.0 the flexible one.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x,
            "NOTIFICATIONS", v000, new NotificationsConfigVersionNonFlexibleHandler());
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x,
            "NOTIFICATIONS", v300, new NotificationsConfigVersionFlexibleHandler());
        // NTP_PROTOCOL puts 3.0.0 before 0.0.0, and both keys exist once the two calls complete.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x,
            "NTP_PROTOCOL", v300, new LtpNTPProtocolSupportedVersionHandler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x,
            "NTP_PROTOCOL", v000, new LtpNTPProtocolNotSupportedVersionHandler(ltp8xHandler));

        /* Для устройств LTP-4X */

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "PON", v000,
            new OntConfigVersion_2_10_1_Handler(ltp8xHandler));
        // LTP-4X reuses ltp8xHandler and the LTP-8X handler classes. Its PON keys start with 0.0.0
        // and 2.14.0 on the 2.10.1 class, then follow the LTP-8X keys from 3.0.0 upward.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "PON", v2140,
            new OntConfigVersion_2_10_1_Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "PON", v300,
            new OntConfigVersion30Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "PON", v3202,
            new OntConfigVersion_3_20_2Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "PON", v324,
            new OntConfigVersion324Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "PON", v3243,
            new OntConfigVersion324_3Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "PON", v326,
            new OntConfigVersion326Handler(ltp8xHandler));

        // LTP-4X PON_STAT uses the 2.6.0 class for 0.0.0 and 2.14.0, then the 3.0.0 class.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "PON_STAT", v000,
            new OntPonStatVersion26Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "PON_STAT",
            v2140, new OntPonStatVersion26Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "PON_STAT", v300,
            new OntPonStatVersion30Handler(ltp8xHandler));

        // LTP-4X OLT starts at 2.10.2 and PON_SERVICE starts at 2.8.0; neither has a 0.0.0 entry.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "OLT", v2102,
            new Ltp8OltVersion2101Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "OLT", v300,
            new Ltp8OltVersion300Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "OLT", v326,
            new Ltp8OltVersion3260Handler(ltp8xHandler));

        // PON_CHANNEL, NOTIFICATIONS and NTP_PROTOCOL for LTP-4X mirror the LTP-8X keys and
        // classes.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "PON_CHANNEL",
            v000, new ReconfigurePonChannelVersionDefaultHandler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "PON_CHANNEL",
            v2140, new Ltp8ReconfigurePonChannelVersion300Handler(ltp8xHandler));
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "PON_CHANNEL",
            v300, new Ltp8ReconfigurePonChannelVersion300Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "PON_SERVICE",
            v280, new LtpServiceVersion260Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x, "PON_SERVICE",
            v300, new LtpServiceVersion260Handler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x,
            "NOTIFICATIONS", v000, new NotificationsConfigVersionNonFlexibleHandler());
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x,
            "NOTIFICATIONS", v300, new NotificationsConfigVersionFlexibleHandler());
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x,
            "NTP_PROTOCOL", v300, new LtpNTPProtocolSupportedVersionHandler(ltp8xHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType4x,
            "NTP_PROTOCOL", v000, new LtpNTPProtocolNotSupportedVersionHandler(ltp8xHandler));

        /* Для устройств LTP-16N */
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType16n,
            "PON_CHANNEL", v000, new Ltp8ReconfigurePonChannelVersion300Handler(ltp16nHandler));

        // LTP-16N, LTP-8N, LTX-16 and LTX-8 register only 0.0.0 keys, each for PON_CHANNEL,
        // NOTIFICATIONS and PON, always with the flexible notifications handler.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType16n,
            "NOTIFICATIONS", v000, new NotificationsConfigVersionFlexibleHandler());

        // OntConfigLtp16nHandler serves all four N and LTX models; only the SNMP object passed in
        // differs.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType16n, "PON", v000,
            new OntConfigLtp16nHandler(ltp16nHandler));

        /* Для устройств LTP-8N */
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8n, "PON_CHANNEL",
            v000, new Ltp8ReconfigurePonChannelVersion300Handler(ltp8nHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8n,
            "NOTIFICATIONS", v000, new NotificationsConfigVersionFlexibleHandler());

        // LTP-8N pairs OntConfigLtp16nHandler with an SnmpLtp8n object.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8n, "PON", v000,
            new OntConfigLtp16nHandler(ltp8nHandler));

        /* Для устройств LTX-16 */
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType16, "PON_CHANNEL",
            v000, new Ltp8ReconfigurePonChannelVersion300Handler(ltp16nHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType16,
            "NOTIFICATIONS", v000, new NotificationsConfigVersionFlexibleHandler());

        // LTX-16 PON uses ltx16Handler, while its PON_CHANNEL handler above is built on
        // ltp16nHandler, so the two handlers work through different SnmpLtp16n instances.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType16, "PON", v000,
            new OntConfigLtp16nHandler(ltx16Handler));

        /* Для устройств LTX-8 */
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8, "PON_CHANNEL",
            v000, new Ltp8ReconfigurePonChannelVersion300Handler(ltp8nHandler));

        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8, "NOTIFICATIONS",
            v000, new NotificationsConfigVersionFlexibleHandler());

        // The same split applies to LTX-8: PON uses ltx8Handler and PON_CHANNEL uses ltp8nHandler.
        DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8, "PON", v000,
            new OntConfigLtp16nHandler(ltx8Handler));
        getLogger().debug("Finish");
    }

    /**
     * Applies changed settings. A null or empty map returns before super.updateParams, so the base
     * class only ever receives non-empty maps from here.
     */
    @Override
    public void updateParams(final Map<String, String> changedMap)
    {
        if (changedMap == null || changedMap.isEmpty())
        {
            return;
        }

        super.updateParams(changedMap);

        // The key is read only after the base class has processed the map. An absent key leaves
        // the current static setting untouched.
        String autoCommit = changedMap.get("ltp_n.autocommit");

        if (autoCommit != null)
        {
            // Convert.getBoolean is given false as its fallback. The flag is static on
            // ServerLtp8xHandler, so it applies to every user of that class, not just this module
            // instance.
            ServerLtp8xHandler.setLtpNAutoCommit(Convert.getBoolean(autoCommit, false));
        }
    }
}
