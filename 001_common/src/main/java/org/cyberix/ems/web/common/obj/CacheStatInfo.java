/*
 * Reports the item count and serialized size of one cache object, both measured once in the
 * constructor.
 */
package org.cyberix.ems.web.common.obj;

/**
 * Size of one server cache, for the administrator.
 */
public class CacheStatInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String cacheName;
    private long sizeByte;
    private int count;
    private String errMsg;

    /**
     * Measures the serialized size of the cache object; an object that cannot be serialized
     * gives an error message instead.
     */
    public CacheStatInfo(String cacheName, Object cache) {
        this.cacheName = cacheName;
        // Count stays 0 for anything that is neither a Collection nor a Map, including null.
        if (cache instanceof java.util.Collection) {
            count = ((java.util.Collection<?>) cache).size();
        } else if (cache instanceof java.util.Map) {
            count = ((java.util.Map<?, ?>) cache).size();
        }
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            // Closing the stream before reading the size flushes the buffered data. Reading
            // bytes.size() inside the block could give a smaller number.
            try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
                out.writeObject(cache);
            }
            // The size includes the serialization stream header, so even an empty list measures
            // more than zero bytes.
            sizeByte = bytes.size();
        } catch (Exception e) {
            // -1 marks a failed measurement. hasErr and toString test errMsg, not this value.
            sizeByte = -1;
            errMsg = e.toString();
        }
    }

    public boolean hasErr() {
        return errMsg != null;
    }

    @Override
    public String toString() {
        return cacheName + ": " + (hasErr() ? errMsg : sizeByte + " bytes, " + count + " items");
    }

    public String getCacheName() {
        return cacheName;
    }

    public long getSizeByte() {
        return sizeByte;
    }

    public int getCount() {
        return count;
    }

    public String getErrMsg() {
        return errMsg;
    }

}
