/*
 * Base configuration protocol that keeps the device object and its configuration adapter. Most of
 * its check and load methods return fixed defaults such as true, null or 0 for subclasses to
 * replace. loadMacAddr and checkTunnelIp do real work: they read a value, validate it, publish or
 * store it as a tree property, update the device's SNMP parameters or tunnel-IP index, and raise
 * alerts or auto-sync events. Both methods dereference the device object, so
 * updateDeviceInformation must run before either. loadMacAddr also needs setConfigurationAdapter
 * first.
 */
package org.cyberix.ems.web.server.protocol;

import com.google.common.base.Strings;

import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Supplier;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.action.Result;
import org.cyberix.ems.web.common.adapter.IConfigurationAdapter;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.lang.WpLanguageLabel;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.propitem.DbAction;
import org.cyberix.ems.web.common.protocol.IConfigurationProtocol;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.AlertUtils;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeObjectStorage;
import org.cyberix.ems.web.server.db.access.AccessObjStoreCmd;
import org.cyberix.ems.web.server.db.access.AccessObjStoreHandler;
import org.cyberix.ems.web.server.db.access.AccessObjectType;
import org.cyberix.ems.web.server.module.wireless.common.WirelessTools;

public abstract class BaseConfigurationProtocol implements IConfigurationProtocol {

    /**
     * Protected so subclasses can use or replace it. It defaults to the snmp writer, which
     * loadMacAddr uses directly.
     */
    protected Logger logger = LogWriter.snmp;
    protected SnmpObj hostObject;
    protected IConfigurationAdapter configurationAdapter;

    @Override
    public void updateDeviceInformation(SnmpObj snmpObj) {
        this.hostObject = snmpObj;
    }

    /**
     * Yields null unless a subclass overrides it.
     */
    public Version parseVersion() {
        return null;
    }

    /**
     * Проверяет подключение к snmp agent-у
     *
     * @param processContext расширенный контекст
     * @return результат проверки
     */
    public Result<Boolean, CyberixException> checkOid(ProcessContext processContext) {
        // Always reports success without contacting any agent.
        return new Result.Ok(true);
    }

    /**
     * Проверка имени устройства
     *
     * @param deviceName имя устройства
     * @return результат проверки
     */
    public boolean checkDeviceName(String deviceName) {
        // Accepts every name, null included.
        return true;
    }

    /**
     * Получение серийного номера устройства
     */
    public String loadSerialNumber(ProcessContext processContext) throws CyberixException {
        // Default gives no serial number.
        return null;
    }

    /**
     * Получение времени работы агента
     *
     * @return время работы агента
     */
    @Override
    public long loadUpTime() throws CyberixException {
        // Default uptime is zero.
        return 0L;
    }

    /**
     * Returns the adapter's MAC only when it passes the mask check and is either unchanged from
     * the stored one or was applied to the SNMP parameters. Otherwise it returns null, including
     * when any exception is thrown.
     */
    public String loadMacAddr(ProcessContext processContext) {
        try {
            String mac = configurationAdapter.getMacAddress(processContext);
            if (mac == null || mac.isEmpty() || !CommonTools.checkMacMask(mac)) {
                // неправильный MAC - ничего не делаем
                return null;
            }
            LogWriter.snmp.debug(() -> "[CHANGE_MAC]. new MAC = " + mac + "; snmpObj = " + hostObject.getName() + " (" + hostObject.getIpAddress() + ")");
            // Built before the comparison with the stored MAC, but used only by the publish calls
            // below.
            PropItem macProp = new PropItem("MacAddress", SystemLanguageLabel.MAC_ADDR_DESCR.getName(), EmsConst.PropTypes.STR_255, SystemLanguageLabel.MAC_ADDR_LABEL.getName(), 1);
            macProp.setValue(mac);
            // The comparison ignores case, so "AA:BB:CC:DD:EE:FF" matches a stored
            // "aa:bb:cc:dd:ee:ff" and nothing is written.
            if (mac.equalsIgnoreCase(hostObject.getDbMac())) {
                // текущий mac не изменился - выходим и ничего не делаем
                return mac;
            }
            SnmpParams snmpParams = hostObject.getSnmpParams();
            // With auto-reinit off, the property update is published unconditionally, the
            // parameters take the new MAC and the alert check runs.
            if (!hostObject.isAutoReInitEnabled()) {
                // без настройки autoReinitEnabled MAC адрес обновляется всегда
                AccessObjStoreHandler.getInstance().publish(new AccessObjStoreCmd(hostObject.getId(), AccessObjectType.PROPERTY, "change MAC address", macProp));
                snmpParams.setMac(mac);
                AlertUtils.processSnmpParamsAlert(hostObject.getId(), snmpParams);
                return mac;
            } else {
                // с включенной настройкой считываем и записываем в БД только если она пуста
                AccessObjStoreHandler.getInstance().publish(new AccessObjStoreCmd(hostObject.getId(), AccessObjectType.PROPERTY_WITH_EMPTY_VALUE, "change MAC address if MAC is empty", macProp));
                if (snmpParams.getMac() != null && !snmpParams.getMac().isEmpty()) {
                    return null;
                } else {
                    snmpParams.setMac(mac);
                    AlertUtils.processSnmpParamsAlert(hostObject.getId(), snmpParams);
                    return mac;
                }
            }
        } catch (Exception e) {
            // checkError picks the log level: full error with stack trace, or a short debug line.
            if (CyberixException.checkError(e)) {
                LogWriter.snmp.error("Unable to get MAC for '" + hostObject.getName() + "': " + e.getMessage(), e);
            } else {
                LogWriter.snmp.debug("Unable to get MAC for '%s': %s", hostObject.getName(), e.getMessage());
            }
            return null;
        }
    }

    @Override
    public boolean checkTunnelIp(String tunnelIp, boolean isSync, ProcessContext context) {
        if (!Strings.isNullOrEmpty(tunnelIp) && CommonTools.checkIpMask(tunnelIp)) {
            // Read before the property is stored, so the index update below compares against the
            // previous in-memory value.
            String oldTunnelIp = getSnmpParams().getTunnelIp();
            PropItem tunnelProp = new PropItem("TunnelIpAddr", WpLanguageLabel.TunnelIpDescr.getName(), EmsConst.PropTypes.STR_255, WpLanguageLabel.TunnelIpLabel.getName(), 1);
            tunnelProp.setValue(tunnelIp);
            try {
                DbAction action = TreeObjectStorage.insertUpdateProperty(tunnelProp, hostObject.getId(), null, logger, null);
                logger.debug(() -> tunnelIp + " = " + action);
                // A null action counts as unchanged.
                boolean tunnelIsChanged = action != null && action.isChanged();
                hostObject.compareAndSetTunnelIpChanged(tunnelIsChanged);
                if (!tunnelIp.equals(oldTunnelIp)) {
                    if (!Strings.isNullOrEmpty(oldTunnelIp)) {
                        CCons.TREE_MANAGER.getSnmpObjectMapTunnelIpAddr().remove(oldTunnelIp);
                    }
                    TreeContainer.getInstance().removeTunnelIpDuplicate(tunnelIp, hostObject);
                    CCons.TREE_MANAGER.getSnmpObjectMapTunnelIpAddr().put(tunnelIp, hostObject);
                    logger.debug(() -> tunnelIp + " changed");
                }
                // Runs only when the database value changed. If clearing fails, it returns false
                // and no auto-sync event is published.
                if (tunnelIsChanged) {
                    try {
                        TreeObjectStorage.clearOtherProperty(tunnelProp, hostObject.getId(), logger);
                    } catch (Exception e) {
                        logger.error(() -> "Error while clear deprecated tunnel ip after it changed on " + hostObject.getName());
                        return false;
                    }
                    WirelessTools.publishAutoSyncTunnelIpChanged(hostObject, isSync, context);
                }
                return tunnelIsChanged;
            } catch (CyberixException e) {
                // The cast selects the logger overload that takes a message supplier plus a
                // throwable, so the exception is logged with the message.
                logger.error((Supplier<?>) () -> "Error while set new tunnel ip", e);
                return false;
            }
        }
        return false;
    }

    /**
     * Null when no device has been set.
     */
    protected SnmpParams getSnmpParams() {
        if (hostObject != null)
            return hostObject.getSnmpParams();
        else
            return null;
    }

    public void setConfigurationAdapter(IConfigurationAdapter configurationAdapter) {
        this.configurationAdapter = configurationAdapter;
    }

    @Override
    public IConfigurationAdapter getConfigurationAdapter() {
        return this.configurationAdapter;
    }

    public Result<Boolean, CyberixException> checkMac(ProcessContext processContext) {
        // Always reports success.
        return new Result.Ok(true);
    }
}
