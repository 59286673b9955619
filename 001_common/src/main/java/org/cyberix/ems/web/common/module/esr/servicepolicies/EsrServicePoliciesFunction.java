/*
 * A command that carries one ESR service policy to add, edit or delete.
 */
package org.cyberix.ems.web.common.module.esr.servicepolicies;

import org.cyberix.ems.web.common.command.Function;

/**
 * Adds, edits or deletes one service policy of an ESR (the object id of the function).
 */
public class EsrServicePoliciesFunction extends Function {
    private static final long serialVersionUID = 1L;

    /**
     * Null until setPolicy is called; toString then prints policy=null.
     */
    private EsrServicePolicyInfo policy;

    public EsrServicePolicyInfo getPolicy() {
        return policy;
    }

    public void setPolicy(EsrServicePolicyInfo policy) {
        this.policy = policy;
    }

    @Override
    public String toString() {
        // Nests the policy's own toString output.
        return "EsrServicePoliciesFunction{"
                + "policy=" + policy + "}";
    }
}
