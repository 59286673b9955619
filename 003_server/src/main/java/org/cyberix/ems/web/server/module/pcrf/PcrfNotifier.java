/*
 * Declares the calls that tell PCRF about SSID changes; each reports its outcome as a Result,
 * either Ok with a message text or Err with a MessageException, instead of throwing.
 */
package org.cyberix.ems.web.server.module.pcrf;

import org.cyberix.ems.web.common.action.Result;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidExtendedFunction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidFunction;

public interface PcrfNotifier {

    Result<String, MessageException> notifySsidExtendedChanged(SsidExtendedFunction function);
    Result<String, MessageException> notifySsidChanged(SsidFunction function);
    Result<String, MessageException> notifySsidSecurityChanged(SsidFunction function);
}
