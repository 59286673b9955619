/*
 * Keeps a ProcessInfo only when its IP owner value contains the configured IP, as judged by that
 * value's contains method, with no case folding.
 */
package org.cyberix.ems.web.server.async.filters.predicate;

import java.util.function.Predicate;

import org.cyberix.ems.web.common.async.ProcessInfo;

public class IpOwnerFilter implements Predicate<ProcessInfo> {

    private final String ownerIp;

    public IpOwnerFilter(String ownerIp) {
        this.ownerIp = ownerIp;
    }

    @Override
    public boolean test(ProcessInfo processInfo) {
        return processInfo.getIpOwner().contains(ownerIp);
    }
}
