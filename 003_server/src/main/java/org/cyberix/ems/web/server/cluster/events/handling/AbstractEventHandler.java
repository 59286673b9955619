package org.cyberix.ems.web.server.cluster.events.handling;

/**
 * Represents implementation of interface. Define chain property of concrete handler. Every handler can prepare passed
 * value and after that pass it to next handler in chain.
 */
public abstract class AbstractEventHandler<T> implements EventHandler<T> {

  /**
   * Null until set, and then the chain ends after this handler.
   */
  private EventHandler<T> nextHandler;

  @Override
  public void setNextHandler(EventHandler<T> nextHandler) {
    this.nextHandler = nextHandler;
  }

  protected EventHandler<T> getNextHandler() {
    return this.nextHandler;
  }

  /**
   * The event is passed on unchanged; with no next handler the chain ends silently.
   */
  @Override
  public void doChain(final T event) {
    if (nextHandler != null) {
      nextHandler.process(event);
    }
  }

}
