/*
 * Dispatches wireless commands about generic access points to the shared GenericContainer and to
 * the object store. handle reads the action name from the command, maps it to a WpAction, extracts
 * a function of the class that action needs, and then registers, reinitializes, removes from
 * cache, updates or searches generic APs. Failures while reading the action or the function
 * surface as CyberixException or MessageException before any container call is made. WpAction
 * values not listed in the switch are accepted and do nothing.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.system.initRules.ApInitStatus;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;
import org.cyberix.ems.web.common.module.wireless.common.ap.GenericApFunction;
import org.cyberix.ems.web.common.module.wireless.common.ap.GenericApInfo;
import org.cyberix.ems.web.common.module.wireless.common.ap.UpdateGenericApFunction;
import org.cyberix.ems.web.common.module.wireless.generic.GenericAp;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.access.AccessObjStoreCmd;
import org.cyberix.ems.web.server.db.access.AccessObjStoreHandler;
import org.cyberix.ems.web.server.db.access.AccessObjectType;

public class GenericApCommander extends Commander {

  /**
   * Looked up once when the class loads and used by all actions below.
   */
  private static final GenericContainer GENERIC_CONTAINER = GenericContainer.getInstance();

  @Override
  public void handle(Command command, Response response, Logger logger) throws CyberixException {
    WpAction action = extractWpActionFromCommand(command);
    switch (action) {
      case REGISTER_GENERIC_AP:
        // The whole list is handed to the container at once, with no per-item check here.
        GENERIC_CONTAINER.publish(getGenericApInfoList(command));
        break;
      case REINIT_GENERIC_AP:
        List<GenericApInfo> initList = getGenericApInfoList(command);
        for (GenericApInfo genericApInfo : initList) {
          long uid = genericApInfo.getUid();
          // An AP whose cell is already known gets status NONE and is not initialized again; any
          // other AP is initialized and then marked SUCCESSFUL.
          if (GENERIC_CONTAINER.isGenericApAlreadyExist(genericApInfo.getCell())) {
            GENERIC_CONTAINER.updateInitStatus(uid, ApInitStatus.NONE);
            continue;
          }
          GENERIC_CONTAINER.initializeGenericAp(genericApInfo);
          GENERIC_CONTAINER.updateInitStatus(uid, ApInitStatus.SUCCESSFUL);
        }
        break;
      case DELETE_GENERIC_AP_FROM_CACHE:
        List<GenericApInfo> removeList = getGenericApInfoList(command);
        // Each listed AP is removed by its cell alone; no other field is read.
        removeList.forEach(genericApInfo ->
            GENERIC_CONTAINER.removeCellFromCache(genericApInfo.getCell()));
        break;
      case UPDATE_GENERIC_AP:
        UpdateGenericApFunction updateGenericApFunction =
            extractFunctionFromCommand(command, UpdateGenericApFunction.class);
        updateGenericAp(updateGenericApFunction);
        break;
      case GET_GENERIC_AP_LIST:
        FieldFilterFunction filterFunction = extractFunctionFromCommand(command, FieldFilterFunction.class);
        // The search is limited by the given filters and by the calling user's role, and its
        // result is added to the response as one parameter.
        Object objResponse = GENERIC_CONTAINER
            .searchAPList(filterFunction.getFiltersManager(), command.getUser().getRole());
        response.addParam(objResponse);
        break;
    }
  }

  private List<GenericApInfo> getGenericApInfoList(Command command) throws CyberixException {
    GenericApFunction genericApFunction = extractFunctionFromCommand(command, GenericApFunction.class);
    // Only a null list is rejected; an empty list is returned and leaves the caller's loop with
    // nothing to do.
    if (genericApFunction.getApInfoList() == null) {
      throw new MessageException("Can't get list of GenericApInfo!");
    }
    return genericApFunction.getApInfoList();
  }

  /**
   * A null function throws CyberixException; a function of another class throws MessageException.
   */
  private <T> T extractFunctionFromCommand(Command command, Class<T> functionClass) throws CyberixException {
    Function function = command.getFunction();
    if (function != null) {
      try {
        return functionClass.cast(function);
      } catch (ClassCastException ce) {
        throw new MessageException("Function is not instance of InitApFunction");
      }
    }
    throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
  }

  private WpAction extractWpActionFromCommand(Command command) throws CyberixException {
    String actionName = command.getAction();
    // A null or empty action and a name not in WpAction both throw CyberixException; valueOf is
    // case-sensitive.
    if (actionName == null || actionName.isEmpty()) {
      throw new CyberixException("Action not set.");
    }
    try {
      return WpAction.valueOf(actionName);
    } catch (IllegalArgumentException e) {
      throw new CyberixException(e, "Wrong action name '", actionName, "'");
    }
  }

  private void updateGenericAp(UpdateGenericApFunction updateGenericApFunction) throws CyberixException {
    int objId = updateGenericApFunction.getObjId();
    String nasMac = updateGenericApFunction.getNasMac();
    TreeObj obj = TreeContainer.getInstance().getObjectById(objId);
    // A missing id also fails the instanceof test, so an unknown object and an object of another
    // type both give the same MessageException.
    if (!(obj instanceof GenericAp)) {
      throw new MessageException(
          SystemLanguageLabel.CANT_GET_OBJ_BY_ID.getNameFormat(objId));
    }
    GenericAp genericAp = (GenericAp) obj;
    // The new NAS MAC is appended only when the stored comma-separated text does not already
    // contain it as a substring; for example, stored "A" plus "B" becomes "A, B".
    if (!genericAp.getNasMac().contains(nasMac)) {
      genericAp.setNasMac(genericAp.getNasMac() + ", " + nasMac);
      String cell = genericAp.getCell();
      PropItem insertProp = new PropItem();
      insertProp.setName("NasMac");
      insertProp.setLabel(Msg.getMessage("common.access-generic-ap.NasMac.label"));
      insertProp.setType(EmsConst.PropTypes.STR_255);
      insertProp.setValue(nasMac);
      insertProp.setDescr(Msg.getMessage("common.access-generic-ap.NasMac.descr"));
      insertProp.setVisible(1);
      // One command adds the NasMac property definition with its label, type and visibility, and
      // the other writes the cell and MAC value; both are published together in one list.
      AccessObjStoreCmd propCmd = new AccessObjStoreCmd(objId, AccessObjectType.ADD_PROPERTY,
                                                        "Add NasMac for GenericAp in CYBERIX_OBJ_PROP",
                                                        insertProp);
      PropItem cellProp = new PropItem("Cell", cell);
      PropItem nasMacProp = new PropItem("NasMac", nasMac);
      AccessObjStoreCmd cellCmd = new AccessObjStoreCmd(objId, AccessObjectType.ADD_CELL,
                                                        "Update GenericAp info in CYBERIX_OBJ_CELL",
                                                        cellProp, nasMacProp);
      AccessObjStoreHandler.getInstance().publish(Arrays.asList(propCmd, cellCmd));
    }
    // Counted on every successful call, whether or not a MAC was appended.
    GENERIC_CONTAINER.addUpdatedNas();
  }
}
