/*
 * Keeps a ProcessInfo only when its owner value contains the configured login, as judged by that
 * value's contains method, with no case folding.
 */
package org.cyberix.ems.web.server.async.filters.predicate;

import java.util.function.Predicate;

import org.cyberix.ems.web.common.async.ProcessInfo;

public class LoginFilter implements Predicate<ProcessInfo> {

    private final String login;

    public LoginFilter(String login) {
        this.login = login;
    }

    @Override
    public boolean test(ProcessInfo processInfo) {
        return processInfo.getOwner().contains(login);
    }
}
