/*
 * Receives cluster events from a Hazelcast reliable topic, drops events that this member published
 * or that carry no action, and hands the rest to the processing chain on a private pool of daemon
 * threads. The topic reads the sequence field through retrieveInitialSequence and updates it
 * through storeSequence, so the subscription position lives in this object. Returning true from
 * isLossTolerant and false from isTerminal keeps the listener subscribed when messages are lost or
 * an exception is thrown.
 */
package org.cyberix.ems.web.server.cluster.events;

import com.hazelcast.cluster.Member;
import com.hazelcast.internal.json.JsonObject;
import com.hazelcast.topic.Message;
import com.hazelcast.topic.ReliableMessageListener;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.cluster.events.handling.ServerEventProcessingChain;
import org.jetbrains.annotations.NotNull;

/**
 * Listener that listen every published event in cluster and process event handling in structure of chain. Every
 * processing stage is represented as separated event handler instance.
 * Event is represented as JSON object with {action, objectId} pair. Every EventHandler implementation => it's top level
 * action handler. It evaluates event by action code and if accepted, do some processing (see realization).
 *
 * @see ServerEventProcessingChain
 * @see org.cyberix.ems.web.server.cluster.events.handling.AbstractEventHandler
 */
public class EmsEventsReliableListener implements ReliableMessageListener<JsonObject> {

  /**
   * Last sequence stored by the topic; the starting value of -1 makes the subscription begin with
   * the next message published.
   */
  private Long sequence = -1L;

  private final ServerEventProcessingChain serverEventProcessingChain;

  private final ThreadPoolExecutor executorService;

  public EmsEventsReliableListener(ServerEventProcessingChain serverEventProcessingChain) {
    this.serverEventProcessingChain = serverEventProcessingChain;

    // Prefixes thread names with EventListener_ so they stand out in logs, and marks the threads
    // as daemons so they do not keep the JVM running.
    final ThreadFactory threadFactory = new ThreadFactory() {
      final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

      @Override
      public Thread newThread(final @NotNull Runnable r) {
        final Thread thread = defaultFactory.newThread(r);
        thread.setName("EventListener_" + thread.getName());
        thread.setDaemon(true);

        return thread;
      }
    };

    // Logs and drops any task the pool refuses; because the queue below is unbounded, this happens
    // mainly after the pool is shut down.
    final RejectedExecutionHandler rejectedHandler = (Runnable r, ThreadPoolExecutor executor) ->
        LogWriter.l.error("REJECTED execution of event. Remaining queue capacity: "
                + executor.getQueue().remainingCapacity());

    // Five core and five maximum threads give a fixed pool, so the two-second keep-alive has no
    // effect unless core threads are allowed to time out. The queue has no bound, so a burst of
    // events waits rather than being rejected.
    this.executorService = new ThreadPoolExecutor(
        5,
        5,
        2,
        TimeUnit.SECONDS,
        new LinkedBlockingQueue<>(),
        threadFactory,
        rejectedHandler);
  }

  public Long getSequence() {
    return this.sequence;
  }

  public ThreadPoolExecutor getExecutorService() {
    return executorService;
  }

  @Override
  public long retrieveInitialSequence() {
    return this.sequence;
  }

  @Override
  public void storeSequence(final long sequence) {
    this.sequence = sequence;
  }

  @Override
  public boolean isLossTolerant() {
    return true;
  }

  @Override
  public boolean isTerminal(final Throwable failure) {
    return false;
  }

  @Override
  public void onMessage(final Message<JsonObject> message) {

    final Member publishingMember = message.getPublishingMember();
    // Only events from other members are processed; an unknown publisher is skipped in the same
    // way as this member.
    if (publishingMember == null || publishingMember.localMember()) {
      LogWriter.l.debug("Skip local message");
      return;
    }

    final JsonObject messageObject = message.getMessageObject();

    if (messageObject == null) {
      LogWriter.l.error("Empty event received");
      return;
    }

    final String action = messageObject.getString("action", "");

    if (StringUtils.isBlank(action)) {
      LogWriter.l.debug("Skip empty action event");
      return;
    }

    LogWriter.l.debug(() -> "Received event with action: " + action);

    // Running the chain on the pool keeps the topic's delivery thread free, but up to five events
    // can be handled at once, so their order is not kept.
    executorService.execute(() -> serverEventProcessingChain.process(messageObject));
  }
}
