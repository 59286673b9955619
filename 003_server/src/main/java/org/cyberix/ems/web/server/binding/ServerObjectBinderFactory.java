/*
 * Wraps a Guice injector built once from the module passed in, and hands out instances of
 * requested classes from that single injector.
 */
package org.cyberix.ems.web.server.binding;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

public class ServerObjectBinderFactory {

  private final Injector injector;

  public ServerObjectBinderFactory(final AbstractModule module) {
    this.injector = Guice.createInjector(module);
  }

  public <T> T createObject(final Class<T> instanceClazz) {
    return injector.getInstance(instanceClazz);
  }
}
