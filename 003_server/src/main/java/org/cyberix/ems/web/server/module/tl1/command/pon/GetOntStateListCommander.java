/*
 * Lists every ONT the OLT reports, because accept lets each one through.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;

/**
 * RTRV-ONT-LISTSTATE: the states of all ONTs seen by the OLT.
 */
public class GetOntStateListCommander extends AbstractOntListCommander {

    @Override
    protected boolean accept(OntCommonObj ont) {
        return true;
    }
}
