/*
 * Lists only the ONTs that lack a configuration, because accept rejects every ONT whose
 * isHaveConfig is true.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;

/**
 * RTRV-ONT-LISTNA: the states of the ONTs seen by the OLT that have no configuration.
 */
public class GetOntStateNaListCommander extends AbstractOntListCommander {

    @Override
    protected boolean accept(OntCommonObj ont) {
        return !ont.isHaveConfig();
    }
}
