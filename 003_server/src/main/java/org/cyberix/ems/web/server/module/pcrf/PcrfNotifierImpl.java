/*
 * Sends SSID changes to PCRF through the ShaperApi of the node currently held by the injected
 * PcrfApi. Every method follows the same path: return Ok with the not-configured label when there
 * is no node or no ShaperApi, then check the SSID items, run the request inside
 * PcrfCircuitBreaker.action, validate the Reply and return its message as Ok. Any exception,
 * including refusals from an open breaker and validation failures, becomes an Err carrying the
 * exception's message, so nothing escapes to callers.
 */
package org.cyberix.ems.web.server.module.pcrf;

import com.google.inject.Inject;

import org.cyberix.ems.web.common.action.Result;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.PcrfLanguageLabel;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidExtendedFunction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidFunction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidItem;
import org.cyberix.softwlc.pcrf.client.errors.PcrfReplyValidator;
import org.cyberix.softwlc.pcrf.client.model.Reply;

public class PcrfNotifierImpl implements PcrfNotifier {

    private final PcrfApi pcrfApi;

    @Inject
    public PcrfNotifierImpl(PcrfApi pcrfApi) {
        this.pcrfApi = pcrfApi;
    }

    @Override
    public Result<String, MessageException> notifySsidExtendedChanged(SsidExtendedFunction ssidExtendedFunction) {
        // The node is read on every call, so a re-init by PcrfServerModule takes effect at the
        // next notification; the lambda captures this local, so one call uses one node throughout.
        PcrfNode pcrfNode = pcrfApi.getPcrfNode();
        if (pcrfNode == null || pcrfNode.getShaperApi() == null) {
            // A disabled or missing PCRF counts as success, so the SSID change itself is not
            // blocked.
            return new Result.Ok<>(PcrfLanguageLabel.PcrfNbiNotConfigured.getName());
        }
        SsidItem oldItem = ssidExtendedFunction.getOldItem();
        if (oldItem == null) {
            //without the old item we can not notify PCRF
            return new Result.Err<>(new MessageException("No ssid item in function"));
        }
        try {
            // Identifies the SSID by its old name and domain plus the function's NAS key.
            Reply reply = PcrfCircuitBreaker.getInstance().action(() ->
                    pcrfNode.getShaperApi().notifySsidChanged(
                            //old ssid name
                            oldItem.getName(),
                            //ssid domain
                            oldItem.getDomainName(),
                            //NAS key
                            ssidExtendedFunction.getNasKey()
                    )
            );
            // Validation runs outside action, so a reply that fails it does not open the circuit
            // but still ends as an Err below.
            PcrfReplyValidator.validate(reply, Msg.getCurrent());
            return new Result.Ok<>(reply.getMessage());
        } catch (Exception e) {
            return new Result.Err<>(new MessageException(e.getMessage()));
        }
    }


    @Override
    public Result<String, MessageException> notifySsidChanged(SsidFunction ssidFunction) {
        PcrfNode pcrfNode = pcrfApi.getPcrfNode();
        if (pcrfNode == null || pcrfNode.getShaperApi() == null) {
            return new Result.Ok<>(PcrfLanguageLabel.PcrfNbiNotConfigured.getName());
        }
        SsidItem oldItem = ssidFunction.getOldItem();
        SsidItem newItem = ssidFunction.getNewItem();
        // Both items are required, though only the old name and the new domain are sent.
        if (oldItem == null || newItem == null) {
            //without both the old and the new item we can not notify PCRF
            return new Result.Err<>(new MessageException("No ssid item in function"));
        }
        try {
            // Sends the old name with the new domain and no NAS key.
            Reply reply = PcrfCircuitBreaker.getInstance().action(() ->
                    pcrfNode.getShaperApi().notifySsidChanged(
                            //old ssid name
                            oldItem.getName(),
                            //new ssid domain
                            newItem.getDomainName(),
                            //NAS key
                            null
                    )
            );
            PcrfReplyValidator.validate(reply, Msg.getCurrent());
            return new Result.Ok<>(reply.getMessage());
        } catch (Exception e) {
            return new Result.Err<>(new MessageException(e.getMessage()));
        }
    }

    @Override
    public Result<String, MessageException> notifySsidSecurityChanged(SsidFunction ssidFunction) {
        PcrfNode pcrfNode = pcrfApi.getPcrfNode();
        if (pcrfNode == null || pcrfNode.getShaperApi() == null) {
            return new Result.Ok<>(PcrfLanguageLabel.PcrfNbiNotConfigured.getName());
        }
        SsidItem oldItem = ssidFunction.getOldItem();
        if (oldItem == null) {
            return new Result.Err<>(new MessageException("No ssid item in function"));
        }
        try {
            // A security change evicts the SSID named by the old item's name and domain, with no
            // NAS key.
            Reply reply = PcrfCircuitBreaker.getInstance().action(() ->
                            pcrfNode.getShaperApi().evictSsid(
                                    //SSID name to evict
                                    oldItem.getName(),
                                    //SSID domain
                                    oldItem.getDomainName(),
                                    //NAS Key
                                    null
                            )
            );
            PcrfReplyValidator.validate(reply, Msg.getCurrent());
            return new Result.Ok<>(reply.getMessage());
        } catch (Exception e) {
            return new Result.Err<>(new MessageException(e.getMessage()));
        }
    }
}
