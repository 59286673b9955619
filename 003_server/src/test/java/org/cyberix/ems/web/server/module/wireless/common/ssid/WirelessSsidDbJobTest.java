package org.cyberix.ems.web.server.module.wireless.common.ssid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidFunction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidParamItem;
import org.cyberix.ems.web.server.ElementsLoader;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.binding.ServerObjectBinderFactory;
import org.cyberix.ems.web.server.command.CommandManager;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.inject.AbstractModule;

/**
 * An SSID added with WIRELESS_SSID_ADD through CommandManager, the wireless system handler and the
 * SSID commander is stored in the wireless DB and read back with its parameters by
 * WIRELESS_SSID_LOAD_PARAMS; WIRELESS_SSID_DELETE removes it.
 */
class WirelessSsidDbJobTest {

    @BeforeAll
    @SuppressWarnings("unchecked")
    static void setUp() throws Exception {
        DbTestSupport.assumeDb();
        ElementsLoader.load("src/main/home/conf/elements.xml");
        Server server = Server.getInstance();
        Field modules = Server.class.getDeclaredField("modules");
        modules.setAccessible(true);
        ((Map<String, ServerModule>) modules.get(server)).putIfAbsent("system", new SystemServerModule());
        Method rootModule = Server.class.getDeclaredMethod("createRootModule");
        rootModule.setAccessible(true);
        Field factory = Server.class.getDeclaredField("serverObjectBinderFactory");
        factory.setAccessible(true);
        factory.set(server, new ServerObjectBinderFactory((AbstractModule) rootModule.invoke(server)));
    }

    @Test
    void ssidIsStoredWithItsParameters() throws Exception {
        SsidItem item = new SsidItem();
        item.setName("job-test-ssid-" + System.nanoTime());
        item.setDomainName("root");
        Map<String, SsidParamItem> params = new HashMap<>();
        params.put("vlan_id", new SsidParamItem("vlan_id", "42"));
        item.setParams(params);
        SsidFunction add = new SsidFunction();
        add.setNewItem(item);
        Response added = run("WIRELESS_SSID_ADD", add);
        int id = (Integer) added.get(0);

        try {
            SsidItem key = new SsidItem();
            key.setId(id);
            SsidFunction load = new SsidFunction();
            load.setOldItem(key);
            SsidItem loaded = (SsidItem) run("WIRELESS_SSID_LOAD_PARAMS", load).get(0);
            assertEquals(item.getName(), loaded.getName());
            assertEquals("root", loaded.getDomainName());
            assertEquals("42", loaded.getParams().get("vlan_id").getValue());
        } finally {
            SsidFunction delete = new SsidFunction();
            delete.setOldItem(item);
            run("WIRELESS_SSID_DELETE", delete);
        }
    }

    private static Response run(String action, SsidFunction function) throws Exception {
        Command command = new Command(action, new FullNameObj("WIRELESS"), null, null);
        command.setFunction(function);
        Response response = new Response();
        new CommandManager().handleCommand(command, response);
        return response;
    }
}
