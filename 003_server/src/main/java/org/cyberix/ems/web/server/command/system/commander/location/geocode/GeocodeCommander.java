package org.cyberix.ems.web.server.command.system.commander.location.geocode;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.module.system.initRules.InitLinkField;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.tools.ServerTools;

/**
 * Класс Геокодера. Он и формирования запроса в геокодер, отправлением запроса геокодильщику сам по себе.
 */
public class GeocodeCommander extends Commander {

    /**
     * validate requires these fields. Being the narrowest, they are also the first ones
     * shortenAddress removes on retries.
     */
    private final List<InitLinkField> mandatory = Arrays.asList(InitLinkField.City, InitLinkField.Street,
        InitLinkField.HouseNumber);

    private final List<InitLinkField> rest = Arrays.asList(InitLinkField.Country, InitLinkField.Region,
        InitLinkField.District);

    /**
     * Holds all six accepted fields and is used only for membership checks in validate.
     */
    private final List<InitLinkField> total = Lists.newArrayList(Iterables.concat(mandatory, rest));


    /**
     * Обработчик входящих команды. {@link Commander#handle(Command, Response, Logger)}
     *
     * @param command  Команда по кодированию.
     * @param response Ответ на команду по геокодированию.
     * @param logger   Логгер
     *
     * @throws CyberixException Отсутствуют параметры запроса
     *
     * @throws CyberixException Ошибка запроса
     *
     * @throws MessageException Пустое или некорректное значение запроса.
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        Function function = command.getFunction();
        SystemConfig config = ServerTools.getSystemConfig();
        Object data = function.getObject();
        Properties params = null;
        // A function object that is not Properties, including null, is rejected as a missing
        // request.
        if (data instanceof Properties) {
            params = (Properties) data;
        }
        if (params == null) {
            throw new CyberixException("geocoderRequest is null!");
        }

        GeocodeApiClient client;
        // Any geocoder other than GOOGLE and RUSGIS falls back to Yandex.
        switch (config.getGeocoder()) {
            case GOOGLE:
                client = new GoogleGeocodeApiClient(config.getGeocoderKey());
                break;
            case RUSGIS:
                client = new RusGisGeocodeApiClient(config.getGeocoderKey());
                break;
            default:
                client = new YandexGeocodeApiClient(config.getGeocoderKey());
                break;
        }
        if (params.isEmpty()) {
            throw new MessageException(Msg.getMessage("system.gui.dialog.geocode.addressempty"));
        }

        validate(params);
        // match is true only on this first call, because every retry inside the clients passes
        // false.
        response.setParam(client.getCoordinates(params, true, logger));
    }


    /**
     * Проверка на одной и двух уровневую важность параметров. Обязательные (город, улица, номер дома) и
     * дополнительные (страна, регион, район).
     *
     * @param params Параметры адреса для проверки. {@link InitLinkField}
     *
     * @throws MessageException Ошибка необходимости.
     */
    void validate(Properties params) throws MessageException {
        // Each mandatory key must be present. Then every key must name one of the six fields, and
        // its value must match that field's pattern. Example: {City, Street} fails on HouseNumber
        // before any value is checked.
        for (InitLinkField field : mandatory) {
            if (!params.containsKey(field.name())) {
                throw new MessageException(Msg.getMessage("system.gui.eltexproppanel.valuenotset","",field.name()));
            }
        }
        for (String name : params.stringPropertyNames()) {
            InitLinkField initParam = InitLinkField.getByDbName(name);
            if (initParam == null || !total.contains(initParam)) {
                throw new MessageException(Msg.getMessage("system.gui.dialog.geocode.unknownparam", name));
            } else {
                if (!initParam.matches(params.getProperty(name, ""))) {
                    throw new MessageException(Msg.getMessage(initParam.getRegexpError()));
                }
            }
        }
    }


}
