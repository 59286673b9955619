/*
 * Throttles associated-client alerts per access point. checkGuiNeeded lets the first alert for a
 * source id through to the GUI. For later alerts it either passes one and resets the entry when it
 * is send-ready, or holds it back and caches the latest client count. run, called on a schedule,
 * scans the cached entries and publishes one batch of CashedClientSizeIsReady alerts, so held-back
 * counts still reach the GUI. Both paths share the concurrent map keyed by source id and the send
 * step; deleteObj drops an entry.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.AlertTabConstraint;
import org.cyberix.ems.web.common.alert.AssociateClientsAlert;
import org.cyberix.ems.web.common.alert.ChangeAlert;
import org.cyberix.ems.web.common.change.GuiNeeded;
import org.cyberix.ems.web.common.change.IGuiAlertChecker;
import org.cyberix.ems.web.common.logger.ILogger;
import org.cyberix.ems.web.common.module.wireless.common.change.AssociateClientsObj;
import org.cyberix.ems.web.common.module.wireless.common.clients.AsscClientsChanged;
import org.cyberix.ems.web.common.module.wireless.common.clients.AsscClientsChangedType;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.AlertDispatcher;

public class AssociateClientsChecker extends IGuiAlertChecker implements Serializable {

    /**
     * Keyed by alert source id. ConcurrentHashMap lets run iterate while checkGuiNeeded adds
     * entries; its iteration is weakly consistent and never throws
     * ConcurrentModificationException.
     */
    private final Map<Integer, AssociateClientsObj> maps;

    public static final String ASSOCIATE_CLIENT_LOG = "wifiAssocClient";
    /**
     * Step handed to isSendReady on both paths, starting at 3. It is atomic so a value set through
     * setSendStepSec on one thread is seen by run and checkGuiNeeded on others.
     */
    private AtomicInteger sendStepSec;

    public AssociateClientsChecker(ILogger logger) {
        super("AssociateClientsChecker", logger);

        this.maps = new ConcurrentHashMap<Integer, AssociateClientsObj>();
        this.sendStepSec = new AtomicInteger(3);
    }

    /**
     * Every element must be an AssociateClientsAlert, or the cast in printAssociateClientsAlert
     * throws ClassCastException.
     */
    public static String printAlertList(final Collection<AlertCyberix> alertList) {
        final StringBuilder result = new StringBuilder(128);

        for (final AlertCyberix alert : alertList) {
            result.append(AssociateClientsChecker.printAssociateClientsAlert(alert));
        }

        return result.toString();
    }

    public static String printAssociateClientsAlert(final AlertCyberix alert) {
        final AssociateClientsAlert clientsAlert = (AssociateClientsAlert) alert;
        final StringBuilder result = new StringBuilder(128);
        final AsscClientsChanged assObj = clientsAlert.getClientsChanged();

        // An alert without a changed-clients payload adds nothing. For example, ids 7 and 9 with 4
        // and 0 clients print as "7/4 9/0 ".
        if (assObj != null) {
            result.append(clientsAlert.getSourceId());
            result.append('/');
            result.append(assObj.getClients());
            result.append(" ");
        }

        return result.toString();
    }

    @Override
    public String toString() {
        final StringBuilder result;

        result = new StringBuilder();
        result.append("[ AssociateClientsChecker : sendStepSec = ");
        result.append(this.sendStepSec.get());
        result.append("; mapsSize =  ");
        result.append(this.maps.size());
        result.append(" ]");

        return result.toString();
    }

    @Override
    public GuiNeeded checkGuiNeeded(final ChangeAlert alert, @SuppressWarnings("unused") final AlertTabConstraint userTabs) {
        GuiNeeded result;
        // The cast assumes only AssociateClientsAlert instances are checked here.
        final AsscClientsChanged clientsChanged = ((AssociateClientsAlert) alert).getClientsChanged();
        int id = alert.getSourceId();

        if (clientsChanged == null) {
            this.mapCounter.inc(GuiNeeded.NONE.name());
            result = GuiNeeded.NONE;
        } else {
            AssociateClientsObj clientsObj = this.maps.get(id);
            result = checkAssObj(clientsObj, id, clientsChanged.getClients());
            this.mapCounter.inc(result.name());
        }

        return result;
    }

    /**
     * Three cases: an unknown id stores a placeholder and passes; a send-ready entry passes and is
     * reset; otherwise the alert is suppressed and clientSize is remembered for run to send later.
     */
    private GuiNeeded checkAssObj(AssociateClientsObj assObj, int objId, int clientSize) {
        GuiNeeded result;

        if (assObj == null) {
            // The entry starts with -1, and run skips entries whose client count is below zero.
            this.maps.put(objId, new AssociateClientsObj(-1));
            result = GuiNeeded.YES;
        } else if (assObj.isSendReady(this.sendStepSec.get(), this.getLogger())) {
            result = GuiNeeded.YES;
            // Reset after passing, so readiness is measured again from this send.
            assObj.reset();
        } else {
            result = GuiNeeded.NONE;
            // Only the latest count is kept; a later suppressed alert overwrites the earlier one.
            assObj.setClientSize(clientSize);
        }
        this.mapCounter.inc(result.name());
        return result;
    }

    public int getSendStepSec() {
        return this.sendStepSec.get();
    }

    public void setSendStepSec(int step) {
        this.getLogger().debug("Set step :" + step);
        this.sendStepSec.set(step);
    }

    @Override
    public String getInfo() {
        final StringBuilder sb;

        sb = new StringBuilder(super.getInfo());
        sb.append("; Send step, sec: ").append(this.sendStepSec.get());
        sb.append("; Map size (AP number): ").append(this.maps.size());
        return sb.toString();
    }

    @Override
    public void run() {
        // Nothing is built or published while the server is not running.
        if (!Server.getInstance().isRunning()) {
            return;
        }
        final Collection<AlertCyberix> alertList = new ArrayList<AlertCyberix>();
        AssociateClientsObj assObj;
        for (Map.Entry<Integer, AssociateClientsObj> entry : this.maps.entrySet()) {
            assObj = entry.getValue();

            // The non-negative check keeps entries still holding a negative count out of the
            // batch, so only real cached counts are sent.
            if (assObj.getClientCount() >= 0 && assObj.isSendReady(this.sendStepSec.get(), this.getLogger())) {

                AssociateClientsAlert alert = AssociatedClientsTrapHandler.createAssociateClientsAlert(entry.getKey(),
                        assObj.getClientCount(), AsscClientsChangedType.CashedClientSizeIsReady);

                alertList.add(alert);
            }
        }

        if (alertList.isEmpty()) {
            this.getLogger().debug("AssociateClientsChecker No alerts");
        } else {
            this.getLogger().debug("AssociateClientsChecker Generate alerts from cash to GUI: " + AssociateClientsChecker.printAlertList(alertList));
            // All ready entries go out in one publish call rather than one call per access point.
            AlertDispatcher.getInstance().publish(alertList);
        }
    }

    @Override
    public void deleteObj(final int id) {
        AssociateClientsObj obj;

        try {
            // remove returns null for an unknown id, so only an actual removal is logged.
            obj = this.maps.remove(id);

            if (obj != null) {
                this.getLogger().debug("AssociateClientsChecker. Object removed successfully " + id);
            }
        } catch (Exception e) {
            this.getLogger().error(e, "AssociateClientsChecker. Error while deleting object " + id);
        }
    }
}
