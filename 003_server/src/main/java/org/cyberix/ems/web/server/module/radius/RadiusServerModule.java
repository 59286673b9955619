/*
 * Plugs RADIUS handling into the server's module framework. The constructor sets the config,
 * message directory and device type, and the module then dispatches RADIUS actions. It starts or
 * stops RadiusRestarter together with the RADIUS and tariff storages, and forwards changed
 * settings to RadiusStorage and RadiusRestarter. Adding a NAS and reporting a NAS change both end
 * in RadiusRestarter.handleNasModification.
 */
package org.cyberix.ems.web.server.module.radius;

import java.util.ArrayList;
import java.util.Map;

import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.module.radius.NasObj;
import org.cyberix.ems.web.common.module.radius.RadiusActionId;
import org.cyberix.ems.web.common.module.radius.RadiusConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.ServerModule;

public class RadiusServerModule
        extends ServerModule
{

    public RadiusServerModule()
    {
        this.setConfig(new RadiusConfig());
        this.setLanguageFilesDir("conf/module/radius/msg");
        this.setDeviceType("RADIUS");
    }

    /**
     * A null or unknown command name fails with UNKNOWN_COMMAND. A valid RadiusActionId that is
     * not handled below fails with UNKNOWN_COMMAND_F naming it, and handled actions return null.
     */
    @Override
    public Object handleAction(String cmd, Object param)
            throws CyberixException
    {
        RadiusActionId action;
        try
        {
            action = RadiusActionId.valueOf(cmd);
        }
        catch (IllegalArgumentException | NullPointerException e)
        {
            throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND.getName());
        }

        switch (action)
        {
            case ADD_NAS:
                addNasObj(param);
                break;
            case NOTIFY_NAS_MODIFIED:
                notifyNasModified();
                break;
            default:
                throw new MessageException(
                        CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(new Object[] { cmd }));
        }

        return null;
    }

    /**
     * A single NAS is wrapped in a one-element list for RadiusStorage.addNasList before the
     * restart and ESR refresh are requested; a parameter of any other type is rejected before
     * storage is touched.
     */
    private void addNasObj(Object param)
            throws CyberixException
    {
        if (param instanceof NasObj nas)
        {
            ArrayList<NasObj> nasList = new ArrayList<>(1);
            nasList.add(nas);
            RadiusStorage.addNasList(nasList, true);

            notifyNasModified();
        }
        else
            throw new MessageException("Parameter is not instance of NasObj");
    }

    private void notifyNasModified()
            throws CyberixException
    {
        RadiusRestarter.getInstance().handleNasModification();
    }

    @Override
    public void checkDb()
            throws CyberixException
    {
        RadiusStorage.checkRadiusTables();
    }

    @Override
    public void init2()
            throws CyberixException
    {
        // The restarter worker starts before the storages initialize, and rollbackInit stops it in
        // the same order.
        RadiusRestarter.getInstance().start();
        RadiusStorage.getInstance().initService();
        TariffStorage.getInstance().initService();
    }

    @Override
    public void rollbackInit()
    {
        RadiusRestarter.getInstance().stop();
        RadiusStorage.getInstance().deleteService();
        TariffStorage.getInstance().deleteService();
    }

    @Override
    public void updateParams(Map<String, String> changedMap)
    {
        // A null or empty map changes nothing, not even the base class settings.
        if (changedMap != null && !changedMap.isEmpty())
        {
            super.updateParams(changedMap);

            // The service name is stored paired with the RADIUS DB directory from this module's
            // config.
            String service = changedMap.get("radius.service.name");
            if (service != null)
                RadiusStorage.setRadiusService(new CyberixPair(service, ((RadiusConfig) getConfig()).getRadDBDir()));

            String timeout = changedMap.get("radius.restart.timeout");
            // 45 and 60 are the fallbacks passed to Convert, matching RadiusRestarter's initial
            // timeout and interval.
            if (timeout != null)
                RadiusRestarter.getInstance().setRestartTimeout(Convert.getInt(timeout, 45));
            String interval = changedMap.get("radius.restart.min_interval");
            if (interval != null)
                RadiusRestarter.getInstance().setRestartMinInterval(Convert.getInt(interval, 60));
            String enabled = changedMap.get("radius.restart.enabled");
            if (enabled != null)
                RadiusRestarter.getInstance().setRestartEnabled(
                        Convert.getBoolean(enabled, RadiusConfig.DEFAULT_RESTART_ENABLED));
        }
    }

    @Override
    public String getProcessInfo()
    {
        return RadiusRestarter.getInstance().getInfo().toString();
    }

}
