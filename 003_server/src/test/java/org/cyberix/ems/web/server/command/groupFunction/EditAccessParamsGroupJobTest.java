package org.cyberix.ems.web.server.command.groupFunction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.module.system.function.GroupParamsFunction;
import org.cyberix.ems.web.common.module.wireless.wep.WepObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.ElementsLoader;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.binding.ServerObjectBinderFactory;
import org.cyberix.ems.web.server.command.CommandManager;
import org.cyberix.ems.web.server.command.ObjectHandlerManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.TreeObjectStorage;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.google.inject.AbstractModule;

/**
 * SET_GROUP_ACCESS_PARAMS goes through CommandManager and the system handler to the group
 * commander, whose async process runs EDIT_ACCESS_PARAMS of each device's handler; every device
 * of the group then has the property stored in the DB.
 */
class EditAccessParamsGroupJobTest {

    private static final int[] IDS = {38211, 38212};

    @AfterAll
    static void tearDown() throws Exception {
        AsyncProcessManager.getInstance().close();
        for (int id : IDS) {
            DbTestSupport.delete("DELETE FROM CYBERIX_OBJ_PROP WHERE pid = ?", id);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void groupSetsParamOnEveryDevice() throws Exception {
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
        Field handlers = Server.class.getDeclaredField("objectHandlerManager");
        handlers.setAccessible(true);
        handlers.set(server, new ObjectHandlerManager());

        for (int id : IDS) {
            WepObj ap = new WepObj();
            ap.setId(id);
            ap.setName("wep-group-" + id);
            ap.setIpAddress("127.0.0.1");
            TreeContainer.getInstance().addObj(ap);
        }
        User user = new User(new Role(1, "Admin"));
        user.setName("admin");
        user.setExpireDate(new Date(System.currentTimeMillis() + 86_400_000L));
        UserSessionManager.getInstance().addSession("group-test", "admin", "127.0.0.1", user, EmsSessionType.GUI_USERS);
        AsyncProcessManager.getInstance().start();

        GroupParamsFunction function = new GroupParamsFunction();
        function.setDeviceList(Arrays.asList(IDS[0], IDS[1]));
        function.setParamList(Collections.singletonList(new PropItem("SNMP_READ_COMMUNITY", "group-public")));
        Command command = new Command("SET_GROUP_ACCESS_PARAMS", EmsConst.SYSTEM_FULL_OBJECT_TYPE, user, "group-test");
        command.setFunction(function);
        new CommandManager().handleCommand(command, new Response());

        ProcessInfo info = null;
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            Collection<ProcessInfo> all = AsyncProcessManager.getInstance().getAllInfo(null);
            assertEquals(1, all.size());
            info = all.iterator().next();
            if (AsyncProcessManager.getInstance().isDone(info.getId())) {
                break;
            }
            Thread.sleep(100);
        }
        assertEquals(ProcessStatus.FINISHED, info.getProcessStatus(),
                AsyncProcessManager.getInstance().getTaskMsg(info.getId()));
        for (int id : IDS) {
            PropItem stored = TreeObjectStorage.loadObjProperties(TreeContainer.getInstance().getObjectById(id))
                    .get("SNMP_READ_COMMUNITY");
            assertEquals("group-public", String.valueOf(stored.getValue()), "device " + id);
        }
    }
}
