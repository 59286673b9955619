/*
 * One method; implementers return a collection of CacheStatInfo entries describing their caches.
 */
package org.cyberix.ems.web.common;

/**
 * An object that reports the size of its caches.
 */
public interface ICacheStats {
    java.util.Collection<org.cyberix.ems.web.common.obj.CacheStatInfo> getCacheStats();

}
