package org.cyberix.ems.web.server.command.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.EmsServerAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.ElementsLoader;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.binding.ServerObjectBinderFactory;
import org.cyberix.ems.web.server.command.CommandManager;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.inject.AbstractModule;

/**
 * Commands travel through CommandManager to the handler that conf/elements.xml names for their
 * object type (system, EMS server, PLC8 board). Login through the system handler: ServerStartTest.
 */
class ServerSystemHandlerTest {

    private static final String CONF = "src/main/home/conf/";

    @BeforeAll
    @SuppressWarnings("unchecked")
    static void setUp() throws Exception {
        ElementsLoader.load(CONF + "elements.xml");
        // What Server.start() sets up before handlers are made: the system module and the
        // handler factory with the server's bindings.
        Server server = Server.getInstance();
        Field modules = Server.class.getDeclaredField("modules");
        modules.setAccessible(true);
        ((Map<String, ServerModule>) modules.get(server)).put("system", new SystemServerModule());
        Method rootModule = Server.class.getDeclaredMethod("createRootModule");
        rootModule.setAccessible(true);
        Field factory = Server.class.getDeclaredField("serverObjectBinderFactory");
        factory.setAccessible(true);
        factory.set(server, new ServerObjectBinderFactory((AbstractModule) rootModule.invoke(server)));
    }

    private static Response send(Command command) throws Exception {
        Response response = new Response();
        new CommandManager().handleCommand(command, response);
        return response;
    }

    @Test
    void systemCommandIsServed() throws Exception {
        String version = CPar.SERVER_VERSION;
        CPar.SERVER_VERSION = "test-version";
        try {
            Response response = send(new Command("GET_SERVER_VERSION", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null));
            assertEquals("test-version", response.get(0));
        } finally {
            CPar.SERVER_VERSION = version;
        }
    }

    @Test
    void emsServerCommandIsServed() throws Exception {
        Response response = send(new Command(EmsServerAction.GET_STORAGE_LIST.name(), EmsConst.EMS_SERVER_OBJECT_TYPE, null, null));
        assertFalse(((List<?>) response.get(0)).isEmpty());
    }

    @Test
    void plc8CommandReachesItsCommander() {
        // The VLAN commander of the board answers (it needs the function that names the shelf).
        CyberixException e = assertThrows(CyberixException.class,
                () -> send(new Command("GET_VLAN_LIST", new FullNameObj("PLC8"), null, null)));
        assertEquals("No function specified", e.getMessage());
    }
}
