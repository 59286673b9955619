// Stand-in for the maker's generated PCRF REST client (org.cyberix.softwlc.pcrf), not served by any registry.
package org.cyberix.softwlc.pcrf.client.errors;

import java.util.Locale;

import org.cyberix.softwlc.pcrf.client.model.Reply;
import org.cyberix.softwlc.pcrf.client.tools.ApiException;

/**
 * Turns a missing reply or a reply with a non-zero code into an ApiException.
 */
public final class PcrfReplyValidator {
    private PcrfReplyValidator() {
    }

    public static void validate(Reply reply, Locale locale) throws ApiException {
        if (reply == null) {
            throw new ApiException(0, "PCRF returned no reply", null);
        }
        if (reply.getCode() != null && reply.getCode() != 0) {
            throw new ApiException(reply.getCode(),
                    String.format(locale, "PCRF error %d: %s", reply.getCode(), reply.getMessage()), null);
        }
    }
}
