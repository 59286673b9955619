/*
 * Publishes object-action notifications to a Hazelcast topic as small JSON messages, without
 * waiting for delivery. Both overloads build a message with an "action" field, and one also adds
 * an integer "objectId". A publish failure is only logged, so the caller never sees it. When the
 * topic is null, every call does nothing.
 */
package org.cyberix.ems.web.server.cluster.events.service;

import com.hazelcast.internal.json.JsonObject;
import com.hazelcast.topic.ITopic;

import org.cyberix.ems.web.server.LogWriter;

/**
 * Класс, отвечающий за публикацию уведомлений о действиях над объектом.
 */
public class ClusterEventsService {
    /**
     * May be null; every publish method checks it first, so the service can be built without a
     * topic.
     */
    private final ITopic<JsonObject> eventsTopic;

    /**
     * Инициализирует сервис.
     *
     * @param eventsTopic топик для публикации сообщений
     */
    public ClusterEventsService(ITopic<JsonObject> eventsTopic) {
        this.eventsTopic = eventsTopic;
    }

    /**
     * Публикует событие в топике.
     *
     * @param queueType действие, выполняемое над объектом
     * @param objectId  идентификатор объекта
     */
    public void publishEvent(String queueType, int objectId) {
        if (eventsTopic != null) {
            LogWriter.l.debug(() -> "Publish action: " + queueType + ", objectId: " + objectId);
            JsonObject message = new JsonObject();
            message.add("action", queueType);
            message.add("objectId", objectId);
            // publishAsync returns at once, and the completion callback runs later on another
            // thread. That callback only logs the exception message, so a failed publish never
            // reaches the caller.
            eventsTopic.publishAsync(message).whenCompleteAsync((m, t) -> {
                if (t != null) {
                    LogWriter.l.error("Failed to publish message to topic " + t.getMessage());
                }
            });
        }
    }

    /**
     * Публикует событие в топике.
     *
     * @param queueType действие, выполняемое над объектом
     */
    public void publishEvent(String queueType) {
        if (eventsTopic != null) {
            LogWriter.l.debug(() -> "Publish action: " + queueType);
            JsonObject message = new JsonObject();
            // No "objectId" field is added here, so consumers of the topic must treat that field
            // as optional.
            message.add("action", queueType);
            eventsTopic.publishAsync(message).whenCompleteAsync((m, t) -> {
                if (t != null) {
                    LogWriter.l.error("Failed to publish message to topic " + t.getMessage());
                }
            });
        }
    }
}
