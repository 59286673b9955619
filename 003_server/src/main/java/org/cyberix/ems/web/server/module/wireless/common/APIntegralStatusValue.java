package org.cyberix.ems.web.server.module.wireless.common;

/**
 * Integral status of AP. Can be one of these colors: Green, Yellow, Red, Gray, Orange, Pink
 * 
 */
public enum APIntegralStatusValue {
    /**
     * Codes run 0 to 5 in declaration order, so each matches ordinal().
     */
    GREEN(0), YELLOW(1), RED(2), GRAY(3), ORANGE(4), PINK(5);

    private int code;

    private APIntegralStatusValue(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
