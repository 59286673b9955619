/*
 * A Quartz in-memory job store that, once the base is initialised, registers itself with the
 * server's monitor manager so that its jobs map can be read directly.
 */
package org.cyberix.ems.web.server.db.monitor;

import java.util.Map;

import org.cyberix.ems.web.server.Server;
import org.quartz.simpl.RAMJobStore;
import org.quartz.spi.ClassLoadHelper;
import org.quartz.spi.SchedulerSignaler;

/**
 * Хранилище заданий в памяти, регистрирующее себя в менеджере мониторов
 */
public class CyberixRamJobStore extends RAMJobStore {
    @Override
    public void initialize(final ClassLoadHelper loadHelper, final SchedulerSignaler sch) {
        super.initialize(loadHelper, sch);
        Server.getInstance().getMonitorManager().setJobStore(this);
    }

    /**
     * Returns the base class's own jobsByFQN map itself, not a copy.
     */
    public Map getJobs() {
        return jobsByFQN;
    }
}
