/*
 * Keeps a ProcessInfo whose process name holds the configured text as a substring; both sides are
 * lower-cased first, so the match ignores case.
 */
package org.cyberix.ems.web.server.async.filters.predicate;

import java.util.function.Predicate;

import org.cyberix.ems.web.common.async.ProcessInfo;

public class ProcessNameFilter implements Predicate<ProcessInfo> {

    private final String processName;

    public ProcessNameFilter(String processName) {
        this.processName = processName;
    }

    @Override
    public boolean test(ProcessInfo info) {
        return info.getProcessName().toLowerCase().contains(processName.toLowerCase());
    }
}
