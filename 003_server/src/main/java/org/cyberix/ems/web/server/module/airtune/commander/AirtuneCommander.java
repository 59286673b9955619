/*
 * Dispatches AirTune requests and checks AirTune HTTP replies. handle maps the Command's action
 * name to a fresh command object and runs it with the Command's Function and the caller's
 * Response. processAirtuneApiResponse, used by the command classes, copies a successful reply's
 * body, code and message into a Response. processRrmResponse goes further and checks the body's
 * error, status and version fields before returning the body. Both report failures as
 * CyberixException.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import java.io.IOException;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.module.wireless.common.AirtuneAction;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.method.ResponseMethod;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.method.RrmResponse;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.method.Version;
import org.cyberix.ems.web.server.command.Commander;

/**
 * AirTune commander.
 */
public class AirtuneCommander extends Commander {
    /**
     * Applied with matches(), so the whole version string must be "2." plus one digit: "2.0" and
     * "2.9" pass, while "2.10", "2" and "3.0" fail.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("2\\.\\d");
    /**
     * Only shown in the mismatch message; the actual check uses VERSION_PATTERN.
     */
    private static final String VERSION_EXPECTED = "2.?";
    /**
     * Compared ignoring case, so "SUCCESS" is accepted too.
     */
    private static final String SUCCESS_STATUS = "success";
    private static final String VERSION_NOT_FOUND_ERROR = "AirTune version not found!";

    /**
     * A new command object is built for every call, so no state carries over between requests;
     * only the domain-enable command receives the requesting user and session id.
     */
    @SuppressWarnings("JavaDoc")
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        AirtuneCommand airtuneCommand = getAirtuneCommand(command);
        logger.debug("Got airtuneCommand object: " + airtuneCommand);
        airtuneCommand.execute(command.getFunction(), response);
    }

    @SuppressWarnings("JavaDoc")
    private AirtuneCommand getAirtuneCommand(Command command) throws CyberixException {
        // A null or empty action is rejected here; Enum.valueOf would throw NullPointerException
        // on null.
        if (StringUtils.isEmpty(command.getAction())) {
            throw new CyberixException("Action is not set");
        }

        // A name that is not an AirtuneAction constant, case included, makes valueOf throw
        // IllegalArgumentException rather than CyberixException.
        AirtuneAction airtuneAction = AirtuneAction.valueOf(command.getAction());
        switch (airtuneAction) {
            case GET_GLOBAL_CONFIG:
                return new AirtuneGetGlobalConfigCommand();
            case SET_GLOBAL_CONFIG:
                return new AirtuneSetGlobalConfigCommand();
            case GET_ALL_TEMPLATES:
                return new AirtuneGetTemplatesListCommand();
            case GET_TEMPLATE:
                return new AirtuneGetTemplateCommand();
            case ADD_TEMPLATE:
                return new AirtuneAddTemplateCommand();
            case DEL_TEMPLATE:
                return new AirtuneDelTemplateCommand();
            case SET_TEMPLATE:
                return new AirtuneSetTemplateCommand();
            case GET_DEFAULT_TEMPLATES:
                return new AirtuneGetDefaultTemplatesCommand();
            case GET_ALL_DOMAINS:
                return new AirtuneGetAllDomainsCommand();
            case ADD_DOMAIN:
                return new AirtuneAddDomainCommand();
            case SET_DOMAIN_TEMPLATE:
                return new AirtuneSetDomainTemplateCommand();
            case DEL_DOMAIN:
                return new AirtuneDelDomainCommand();
            case ENABLE_AIRTUNE_ON_DOMAIN_APS:
                return new AirtuneEnableOnDomainsApsCommand(command.getUser(), command.getSessionId());
            case GET_AIRTUNE_INFO_FOR_AP_TABLE:
                return new GetAirtuneInfoForApTableCommand();
            case GET_AIRTUNE_INFO_ACTIVE_SESSIONS:
                return new GetAirtuneActiveSessionsCount();
            case AIRTUNE_START_OPTIMIZATION:
                return new AirtuneStartOptimizationCommand();
            case GET_AIRTUNE_OPTIMIZATION_STATUS:
                return new GetAirtuneOptimizationStatusCommand();
            case GET_REPORTS_IN_RANGE:
                return new GetReportsInRangeCommand();
            case GET_CHANNELS_CURRENT:
                return new GetChannelsCurrentCommand();
            case GET_ROAMING_AP_INFO:
                return new GetRoamingApInfoCommand();
            // Reached only by AirtuneAction constants not listed above.
            default:
                throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(airtuneAction));
        }
    }

    /**
     * Checks run in a fixed order and the first failure throws: HTTP status, missing body, error
     * field, status field, version field. For example, a 200 reply with status "success" and
     * version "2.3" returns the body, and the same reply with version "2.10" throws a mismatch. A
     * null status is allowed, but a null version is not.
     */
    @SuppressWarnings("JavaDoc")
    public static <T extends RrmResponse> T processRrmResponse(retrofit2.Response<T> responseApi) throws CyberixException, IOException {
        if (!responseApi.isSuccessful()) {
            if (responseApi.errorBody() != null) {
                // errorBody().string() reads the body stream and can itself throw IOException,
                // which this method passes on.
                throw new CyberixException("AirTune response error: " + responseApi.errorBody().string() + "; code: " + responseApi.code());
            } else {
                throw new CyberixException("AirTune response error: " + responseApi.message() + "; code: " + responseApi.code());
            }
        } else {
            Optional<T> rrmResponse = Optional.ofNullable(responseApi.body());
            rrmResponse.orElseThrow(() -> new CyberixException("AirTune empty response!"));
            // map yields empty when getError returns null, so only a non-null error text fails the
            // reply.
            Optional<String> error = rrmResponse.map(RrmResponse::getError);
            if (error.isPresent()) {
                String errorMsg = error.get();
                throw new CyberixException("AirTune response error: " + errorMsg);
            }
            Optional<String> status = rrmResponse.map(RrmResponse::getStatus);
            if (status.isPresent() && !SUCCESS_STATUS.equalsIgnoreCase(status.get())) {
                throw new CyberixException("AirTune response status: " + status.get());
            } else {
                // Version::getVersion compiles on T only because RrmResponse is a Version.
                Optional<String> version = rrmResponse.map(Version::getVersion);
                if (version.isPresent()) {
                    Matcher matcher = VERSION_PATTERN.matcher(version.get());
                    if (!matcher.matches()) {
                        throw new CyberixException("AirTune version mismatch! found: " + version.get() + " expected: " + VERSION_EXPECTED);
                    }
                } else {
                    throw new CyberixException(VERSION_NOT_FOUND_ERROR);
                }
                return rrmResponse.get();
            }
        }
    }

    /**
     * Unlike processRrmResponse, this does not inspect a successful reply: its body (possibly
     * null), HTTP code and status message are appended in that order. With a null responseCmd,
     * only the HTTP status is checked.
     */
    static void processAirtuneApiResponse(retrofit2.Response<? extends ResponseMethod> responseApi, Response responseCmd)
            throws IOException, CyberixException {
        if (!responseApi.isSuccessful()) {
            if (responseApi.errorBody() != null) {
                throw new CyberixException("AirTune response error: " + responseApi.errorBody().string() + "; code: " + responseApi.code());
            } else {
                throw new CyberixException("AirTune response error: " + responseApi.message() + "; code: " + responseApi.code());
            }
        } else {
            if (responseCmd != null) {
                responseCmd.addParam(responseApi.body());
                responseCmd.addParam(responseApi.code());
                responseCmd.addParam(responseApi.message());
            }
        }
    }
}
