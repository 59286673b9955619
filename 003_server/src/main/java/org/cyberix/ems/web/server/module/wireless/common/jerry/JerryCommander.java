/*
 * Handles Jerry commands by turning each WpAction into one or two blocking gRPC calls on the stub
 * from JerryApi and writing the result into the Response. handle checks and parses the action,
 * then dispatches to the add, read, update, list, delete or validate path. Two mappers convert the
 * proto File into OttJerryInfo and OttJerryConfig into a proto Config or UpdateRequest. Add first
 * runs the same duplicate check as validate, a filtered list call, before it calls create.
 * Failures are logged and surfaced as MessageException carrying the underlying message.
 */
package org.cyberix.ems.web.server.module.wireless.common.jerry;

import com.google.protobuf.ByteString;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.WpLanguageLabel;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;
import org.cyberix.ems.web.common.module.wireless.common.ott.JerryValidCode;
import org.cyberix.ems.web.common.module.wireless.common.ott.OttJerryConfig;
import org.cyberix.ems.web.common.module.wireless.common.ott.OttJerryInfo;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.softwlc.ott.jerry.proto.Config;
import org.cyberix.softwlc.ott.jerry.proto.DeleteResult;
import org.cyberix.softwlc.ott.jerry.proto.File;
import org.cyberix.softwlc.ott.jerry.proto.Files;
import org.cyberix.softwlc.ott.jerry.proto.Filter;
import org.cyberix.softwlc.ott.jerry.proto.Id;
import org.cyberix.softwlc.ott.jerry.proto.Query;
import org.cyberix.softwlc.ott.jerry.proto.UpdateRequest;
import org.cyberix.softwlc.ott.jerry.proto.UpdateResult;

public class JerryCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {

        // A null or empty action is rejected before any parsing or remote call.
        String actionName = command.getAction();
        if (actionName == null || actionName.isEmpty()) {
            throw new CyberixException("Action not set.");
        }
        WpAction action;
        try {
            // valueOf needs an exact, case-sensitive match with an enum constant, so any other
            // string ends up as the wrapped error below.
            action = WpAction.valueOf(actionName);
        } catch (IllegalArgumentException e) {
            throw new CyberixException(e, "Wrong action name '", actionName, "'");
        }

        if (!command.hasFunction()) {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }
        Function function = command.getFunction();

        try {
            switch (action) {
                case ADD_JERRY:
                    addJerry(function, response);
                    break;
                case READ_JERRY:
                    readJerry(function, response);
                    break;
                case UPDATE_JERRY:
                    updateJerry(function, response);
                    break;
                case LIST_JERRY:
                    listJerry(function, response);
                    break;
                case DELETE_JERRY:
                    deleteJerry(function, response);
                    break;
                case VALIDATE_JERRY:
                    // Validate puts the result code itself in the response, unlike add, which may
                    // append an id after the code.
                    OttJerryInfo obj = (OttJerryInfo) function.getObject();
                    response.setParam(validateJerry(obj));
                    break;
                default:
                    throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(action));
            }
        } catch (CyberixException elExc) {
            throw elExc;
        } catch (Exception exc) {
            throw new CyberixException(exc,
                    String.format("Error while processing '%s': %s.", action, exc.getMessage()));
        }
    }

    private void listJerry(Function function, Response response) throws CyberixException {
        try {
            // Listing needs a FieldFilterFunction, because paging limit and offset come from its
            // filters manager.
            FieldFilterFunction fff = (FieldFilterFunction) function;
            Query query = Query.newBuilder()
                    .setLimit(fff.getFiltersManager().getLimitSize())
                    .setOffset(fff.getFiltersManager().getLimitStart()).build();
            // When the service is disabled, getGrpc returns null and this call throws
            // NullPointerException. That is reported as the localized no-service label rather than
            // a raw message.
            Files files = JerryApi.getInstance().getGrpc().list(query);
            response.setRowCount(files.getTotal());
            List<OttJerryInfo> list = files.getFileList().stream()
                    .map(this::mapFile)
                    .collect(Collectors.toList());
            response.setParam(list);
        } catch (NullPointerException e) {
            LogWriter.l.error(e);
            throw new MessageException(WpLanguageLabel.NoJerryService.getName());
        } catch (Exception e) {
            LogWriter.l.error(e);
            throw new MessageException(e.getMessage());
        }
    }

    private OttJerryInfo mapFile(File file) {
        OttJerryInfo info = new OttJerryInfo();
        info.setId(file.getId());
        info.setName(file.getName());
        info.setDomain(file.getDomain());
        info.setDeviceType(file.getDevType());
        // The enum constant name is stored as text, and makeNewConfig turns it back with
        // File.Content.valueOf.
        info.setContent(file.getContent().name());
        info.setLength(file.getLength());
        // Date expects milliseconds, the timestamp carries seconds
        Date date = new Date(file.getUploadDate().getSeconds() * 1000L);
        info.setUploadDate(date);
        info.setMd5(file.getMd5());
        return info;
    }

    private void readJerry(Function function, Response response) throws CyberixException {
        try {
            // The function object is the id. A null object becomes the literal string "null"
            // through Objects.toString.
            Id id = Id.newBuilder().setId(Objects.toString(function.getObject())).build();
            Config config = JerryApi.getInstance().getGrpc().read(id);
            OttJerryConfig obj = new OttJerryConfig();
            obj.setInfo(mapFile(config.getFile()));
            try {
                // If decoding fails, the error is only logged and the value stays unset, while the
                // info part is still returned.
                obj.setValue(new String(config.getValue().toByteArray(), "UTF-8"));
            } catch (UnsupportedEncodingException uex) {
                LogWriter.l.error(uex.getMessage());
            }
            response.setParam(obj);
        } catch (Exception e) {
            LogWriter.l.error(e);
            throw new MessageException(e.getMessage());
        }
    }

    private void addJerry(Function function, Response response) throws CyberixException {
        try {
            OttJerryConfig obj = (OttJerryConfig) function.getObject();
            // If a file with the same name and device type already exists, only the non-VALID code
            // is added and create is never called.
            int code = validateJerry(obj.getInfo());
            if (code != JerryValidCode.VALID.getNumber()) {
                response.addParam(code);
                return;
            }
            Config config = makeNewConfig(obj);
            // On success the response holds two params in order: the VALID code, then the id the
            // service assigned.
            Id id = JerryApi.getInstance().getGrpc().create(config);

            response.addParam(JerryValidCode.VALID.getNumber());
            response.addParam(id.getId());
        } catch (CyberixException el) {
            throw el;
        } catch (Exception e) {
            LogWriter.l.error(e);
            throw new MessageException(e.getMessage());
        }
    }

    private Config makeNewConfig(OttJerryConfig config) {
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss_SSS");
        OttJerryInfo jerryInfo = config.getInfo();
        // The stored file name is the current time in yyyyMMdd_HHmmss_SSS form, an underscore,
        // then the display name. For a name "cfg" that gives "<timestamp>_cfg", so repeated
        // uploads of one name get distinct file names.
        String fileName = String.join("_",
                OffsetDateTime.now().format(df),
                jerryInfo.getName()
        );

        File.Builder file = File.newBuilder()
                .setFileName(fileName)
                .setName(jerryInfo.getName())
                .setDomain(jerryInfo.getDomain())
                .setDevType(jerryInfo.getDeviceType())
                .setContent(File.Content.valueOf(jerryInfo.getContent()));

        Config.Builder b = Config.newBuilder().setFile(file);
        // A null or empty value is sent as an empty byte string, so the value field is always set.
        if (StringUtils.isEmpty(config.getValue())) {
            b.setValue(ByteString.copyFrom("", StandardCharsets.UTF_8));
        } else {
            b.setValue(ByteString.copyFrom(config.getValue(), StandardCharsets.UTF_8));
        }

        return b.build();
    }

    private void deleteJerry(Function function, Response response) throws CyberixException {
        try {
            Id id = Id.newBuilder().setId(Objects.toString(function.getObject())).build();
            DeleteResult r = JerryApi.getInstance().getGrpc().delete(id);
            // This is true only when the result carries a delete part and its success flag is set.
            // Otherwise it is false.
            response.setParam(r.hasDelete() && r.getDelete().getSuccess());
        } catch (Exception e) {
            LogWriter.l.error(e);
            throw new MessageException(e.getMessage());
        }
    }

    private void updateJerry(Function function, Response response) throws CyberixException {
        try {
            OttJerryConfig obj = (OttJerryConfig) function.getObject();
            UpdateRequest request = makeUpdateRequest(obj);
            UpdateResult result = JerryApi.getInstance().getGrpc().update(request);
            // The parameter is null when the result has no update part.
            response.setParam(result.hasUpdate() ? result.getUpdate().getId() : null);
        } catch (Exception e) {
            LogWriter.l.error(e);
            throw new MessageException(e.getMessage());
        }
    }

    private UpdateRequest makeUpdateRequest(OttJerryConfig config) throws CyberixException {
        // The id is required because the request identifies the stored file by it alone. This
        // message exception is thrown inside updateJerry's try and goes out through its generic
        // handler with the same message.
        if (config == null || config.getInfo() == null || config.getInfo().getId() == null) {
            throw new MessageException(CommonLanguageLabel.OBJECT_NOT_FOUNDED.getName());
        }

        UpdateRequest.Builder b = UpdateRequest.newBuilder().setId(config.getInfo().getId());

        if (StringUtils.isEmpty(config.getValue())) {
            b.setValue(ByteString.copyFrom("", StandardCharsets.UTF_8));
        } else {
            b.setValue(ByteString.copyFrom(config.getValue(), StandardCharsets.UTF_8));
        }

        return b.build();
    }

    private int validateJerry(OttJerryInfo obj) throws CyberixException {
        try {
            if (obj == null) {
                return JerryValidCode.UNKNOWN.getNumber();
            }
            // Two filters match on name and device type. Only the total count of the result is
            // read, so the limit of 0 asks for no rows.
            Query query = Query.newBuilder()
                    .setLimit(0)
                    .addFilter(Filter.newBuilder()
                            .setParam("name")
                            .setValue(obj.getName()))
                    .addFilter(Filter.newBuilder()
                            .setParam("dev_type")
                            .setValue(obj.getDeviceType())).build();
            Files files = JerryApi.getInstance().getGrpc().list(query);
            // Any non-zero total, whatever the count, means a duplicate.
            if (files.getTotal() != 0) {
                return JerryValidCode.ALREADY_EXISTS.getNumber();
            }
            return JerryValidCode.VALID.getNumber();
        } catch (Exception e) {
            LogWriter.l.error(e);
            throw new MessageException(e.getMessage());
        }
    }

}
