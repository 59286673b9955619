package org.cyberix.ems.web.server.command.profile;

import org.cyberix.ems.web.common.profiles.ProfileAction;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;

/**
 * <code>ServerProfileHandler</code> - класс для обработки различных команд общего профиля.
 *
 * @param <T> наследник класса ...Manager
 * @param <H> наследни класса  ...SnmpHandler
 */
public abstract class ServerProfileHandler<T extends ObjectManager, H extends PonSyncEngine> extends ObjectHandler<T, H> {

    /**
     * Задает имя обработчика и объект, через который обрататься к SNMP.
     *
     * @param name имя обработчика
     * @param snmpHandler объект, через который обрататься к SNMP
     */
    public ServerProfileHandler(String name, H snmpHandler) {
        super(name, snmpHandler);

        // One commander instance serves all five parameter actions. Keys are the enum toString
        // values, which must match the action names carried by commands.
        ProfileCommonCommander commonCommander = new ProfileCommonCommander();
        putCommander(ProfileAction.GET_PROFILE_PARAMS.toString(), commonCommander);
        putCommander(ProfileAction.INIT_PROFILE_PARAMS.toString(), commonCommander);
        putCommander(ProfileAction.SET_PROFILE_PARAMS.toString(), commonCommander);
        putCommander(ProfileAction.ADD_PROFILE.toString(), commonCommander);
        putCommander(ProfileAction.DELETE_PROFILE.toString(), commonCommander);

        // File actions share a second instance. Profile actions not registered here are not
        // dispatched by this handler.
        ProfileToXmlCommander profileToXmlCommander = new ProfileToXmlCommander();
        putCommander(ProfileAction.SAVE_PROFILES_TO_XML.toString(), profileToXmlCommander);
        putCommander(ProfileAction.SET_PROFILES_FROM_XML.toString(), profileToXmlCommander);
        putCommander(ProfileAction.COMPARE_PROFILES_WITH_XML.toString(), profileToXmlCommander);

    }
}
