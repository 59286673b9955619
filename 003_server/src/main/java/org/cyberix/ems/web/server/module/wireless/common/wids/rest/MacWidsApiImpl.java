/*
 * Lazily builds one Retrofit client for the WIDS MAC-list service and forwards every MacWidsApi
 * call to it. getInstance creates the object under a class lock and runs init. init reads the
 * service URL from the wirelessCommon module config and installs the MAC-list Gson adapters. Each
 * interface method returns the generated client's unexecuted Call, so callers must still execute
 * or enqueue it. If the client was never built, calls fail with the service-unavailable
 * CyberixException.
 */
package org.cyberix.ems.web.server.module.wireless.common.wids.rest;

import com.google.gson.GsonBuilder;

import okhttp3.ResponseBody;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.wireless.common.WirelessCommonConfig;
import org.cyberix.ems.web.common.module.wireless.common.defense.model.WidsMacList;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.wireless.common.wids.rest.model.TableMacListModel;
import org.cyberix.ems.web.server.module.wireless.common.wids.rest.serializers.macWidsList.MacLIstSerializer;
import org.cyberix.ems.web.server.module.wireless.common.wids.rest.serializers.macWidsList.MacListDeserializer;
import org.cyberix.ems.web.server.module.wireless.common.wids.rest.serializers.macWidsList.TableMacListDeserializer;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MacWidsApiImpl implements MacWidsApi {

    // Сообщения об ошибках
    private static final String SERVICE_UNAVAILABLE = Msg.getMessage("server.MacWidsApi.serviceUnavailable");
    // Текущий клиент
    private static volatile MacWidsApiImpl instance;
    // Базовый клиент
    private MacWidsApi api;

    /**
     * Конструктор
     */
    private MacWidsApiImpl() {
    }

    /**
     * Возвращает экземпляр MacWidsApiImpl
     *
     * @return экземпляр
     * @throws CyberixException {@link CyberixException}
     */
    public static MacWidsApiImpl getInstance() throws CyberixException {
        // The outer check skips locking once an instance exists. The inner check stops two threads
        // that both saw null from creating two clients.
        if (instance == null) {
            synchronized (MacWidsApiImpl.class) {
                if (instance == null) {
                    MacWidsApiImpl created = new MacWidsApiImpl();
                    // init runs before the object is published. If it throws, instance stays null
                    // and the next getInstance call tries again.
                    created.init();
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * Инициализации базового клиента
     *
     * @throws CyberixException {@link CyberixException}
     */
    public void init() throws CyberixException {
        // Builder gson
        GsonBuilder gson = new GsonBuilder();
        // The serializer and the deserializer are registered as separate adapters for the same
        // class: one writes request bodies and the other reads responses.
        gson.registerTypeAdapter(WidsMacList.class, new MacListDeserializer());
        gson.registerTypeAdapter(WidsMacList.class, new MacLIstSerializer());
        gson.registerTypeAdapter(TableMacListModel.class, new TableMacListDeserializer());
        // getAddress runs inside this try. An exception while reading the module config, or while
        // Retrofit checks the base URL, is reported as SERVICE_UNAVAILABLE and api is not
        // assigned.
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getAddress())
                    .addConverterFactory(GsonConverterFactory.create(gson.create()))
                    .build();
            api = retrofit.create(MacWidsApi.class);
        } catch (Exception e) {
            throw new CyberixException(SERVICE_UNAVAILABLE);
        }

    }

    /**
     * Возврашает ардес сервиса wids
     * @return адресс
     */
    private String getAddress() {
        ServerModule serverModule = Server.getInstance().getModule("wirelessCommon");
        if (serverModule == null) {
            LogWriter.l.error(Convert.moduleAccessError("wirelessCommon"));
        }
        WirelessCommonConfig config = (WirelessCommonConfig) serverModule.getConfig();
        return config.getWidsServiceUrl();
    }

    @Override
    public Call<ResponseBody> createMac(WidsMacList model) throws CyberixException {
        return getApi().createMac(model);
    }

    @Override
    public Call<ResponseBody> updateMac(WidsMacList model) throws CyberixException {
        return getApi().updateMac(model);
    }

    @Override
    public Call<ResponseBody> deleteMac(String name) throws CyberixException {
        return getApi().deleteMac(name);
    }

    @Override
    public Call<WidsMacList> getMacList(String listName) throws CyberixException {
        return getApi().getMacList(listName);
    }

    @Override
    public Call<TableMacListModel> getMacList(int limit, int offset) throws CyberixException {
        return getApi().getMacList(limit, offset);
    }

    @Override
    public Call<String[]> getListNames() throws CyberixException {
        return getApi().getListNames();
    }

    private MacWidsApi getApi() throws CyberixException {
        // api is only assigned after a successful init, so this catches calls on an object whose
        // init failed or never ran.
        if (api == null) {
            throw new CyberixException(SERVICE_UNAVAILABLE);
        }
        return api;
    }
}
