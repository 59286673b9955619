package org.cyberix.ems.web.server.cluster.events.handling;

/**
 * Define contract for processing events in structure of chain. See realizations for details.
 * Receiving notification events => process chained objects one by one.
 * Can be chained.
 */
public interface EventHandler<T> {

  /**
   * process handles an event; doChain forwards it to the next handler, if any.
   */
  void process(T event);

  void setNextHandler(EventHandler<T> nextHandler);

  void doChain(T event);

}
