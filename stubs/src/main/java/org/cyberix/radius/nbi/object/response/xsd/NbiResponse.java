// Stand-in for the maker's RADIUS NBI SOAP client library (org.cyberix.radius.nbi), not served by any registry.
package org.cyberix.radius.nbi.object.response.xsd;

import java.io.Serializable;

/**
 * Answer of an NBI call: code 0 is success, detail tells the error.
 */
public class NbiResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String detail;

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
