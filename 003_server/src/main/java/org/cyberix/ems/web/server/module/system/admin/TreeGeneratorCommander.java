/*
 * Generates a batch of device objects under an existing tree node, starting from a given IP
 * address, and registers them across the server. handle validates the TreeGenerateObj and creates
 * sizeDevice objects with createObject, advancing the address after each one. It stores them
 * through TreeObjectStorage, then adds the stored objects to the tree container, to the radius NAS
 * list when that module is loaded, and to availability pinging. Any failure after the node check
 * is logged with the address reached so far and rethrown as SystemErrorException.
 */
package org.cyberix.ems.web.server.module.system.admin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.IpAddress;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.obj.admin.TreeGenerateObj;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.system.commander.tree.AbstractTreeEditCommander;
import org.cyberix.ems.web.server.command.system.commander.tree.AddCyberixObjectCommander;
import org.cyberix.ems.web.server.db.TreeObjectStorage;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.ping.AvailableDevicePing;

public class TreeGeneratorCommander extends AbstractTreeEditCommander {
  @Override
  public void handle(Command command, Response response, Logger logger) throws CyberixException {
    // Declared outside the try so the error log can show how far the address had advanced; it
    // stays null if parsing the start address fails.
    IpAddress ipAddress = null;
    Object obj = command.getFunction().getObject();
    if (obj == null) {
      throw new MessageException("Init params is absent!");
    }
    if (!(obj instanceof TreeGenerateObj)) {
      throw new MessageException("Init params is not TreeGenerateObj!");
    }

    TreeGenerateObj tObj = (TreeGenerateObj) obj;
    String ipAddressStr = tObj.getIpAddress();
    int nodeId = tObj.getNodeId();
    int sizeDevice = tObj.getSizeDevice();
    FullNameObj deviceType = tObj.getType();
    // The parent node must already exist, and this is checked before anything is created.
    TreeObj nodeObj = CCons.TREE_MANAGER.getObjectById(nodeId);
    if (nodeObj == null) {
      throw new MessageException("Node by ID:" + nodeId + " not found!");
    }

    try {
      ipAddress = new IpAddress(ipAddressStr);
      // A negative sizeDevice makes this constructor throw, which ends up as SystemErrorException;
      // zero gives an empty batch.
      Collection<CyberixObj> deviceList = new ArrayList<>(sizeDevice);
      for (int i=0; i<sizeDevice; i++) {
        CyberixObj cyberixObj  = createObject(deviceType, ipAddress, nodeId);
        deviceList.add(cyberixObj);
        // inc changes the shared address object after each device has copied its string form, so
        // each device gets the address reached at its turn, starting with the given one.
        ipAddress.inc();
      }

      CyberixPair<Collection<Integer>, Collection<CyberixObj>> checkedObjects =
        TreeObjectStorage.getInstance().addCyberixObjects(deviceList, command.getUser());
      // From here on only the second collection returned by storage is used; the first collection
      // of the pair is ignored.
      deviceList = checkedObjects.getParam2();

      for (CyberixObj cyberixObject : deviceList) {
        AddCyberixObjectCommander.createAndAddTreeObjectToContainer(cyberixObject);
      }
      addToNas(deviceList, command.getUser().getRole(), logger);
      AvailableDevicePing.getInstance().addSnmpObj(
        deviceList.stream()
        .map(CyberixObj::getId)
        .collect(Collectors.toSet())
      );
    } catch (Exception e) {
      logger.error("TreeGenerate error: Current ipAddress = "
          +ipAddress + "; TreeGenerateObj = "+tObj, e);
      throw new SystemErrorException(e,
          "Ошибка генерации устройств.\n"+e.getMessage());
    }
  }

  /**
   * Builds an unsaved device object named after the type, an underscore and the address. Its
   * IpAddress and TunnelIpAddr properties both hold that same address.
   */
  private CyberixObj createObject(FullNameObj deviceType, IpAddress ipAddress, int nodeId) {
    String ip = ipAddress.getStringAddress();
    CyberixObj result = new CyberixObj();
    result.setFullObjType(deviceType);
    result.setParentId(nodeId);
    result.setDevice(true);
    result.setName(deviceType.getType() + "_" + ip);
    result.setInitDate(new Date());
    Map<String, PropItem> properties = new HashMap<>();
    PropItem prop = new PropItem("IpAddress", ip);
    properties.put("IpAddress", prop);
    prop = new PropItem("TunnelIpAddr", ip);
    properties.put("TunnelIpAddr", prop);
    result.setProperties(properties);

    return result;
  }

  private void addToNas(Collection<CyberixObj> deviceList, Role role, Logger logger)
      throws CyberixException {
    logger.info("Start addToNas");
    // NAS registration is skipped silently when no radius module is loaded; checkAndAddNas comes
    // from the parent class.
    ServerModule radiusModule = Server.getInstance().getModule("radius");
    if (radiusModule != null) {
      checkAndAddNas(deviceList, radiusModule, role, logger);
    }
    logger.info("Finish addToNas");
  }
}
