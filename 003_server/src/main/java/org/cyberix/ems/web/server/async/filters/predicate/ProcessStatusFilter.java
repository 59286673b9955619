/*
 * Keeps a ProcessInfo only when the name of its process status equals the configured string
 * exactly; case matters and partial names never match.
 */
package org.cyberix.ems.web.server.async.filters.predicate;

import java.util.function.Predicate;

import org.cyberix.ems.web.common.async.ProcessInfo;

public class ProcessStatusFilter implements Predicate<ProcessInfo> {

    private final String processStatus;

    public ProcessStatusFilter(String processStatus) {
        this.processStatus = processStatus;
    }

    @Override
    public boolean test(ProcessInfo processInfo) {
        return processInfo.getProcessStatus().getName().equals(processStatus);
    }
}
