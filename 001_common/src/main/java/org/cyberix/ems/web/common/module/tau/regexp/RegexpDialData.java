/*
 * Mutable bean for one regular-expression dial plan: an on/off switch, a protocol and the plan
 * text. Each field has a getter and setter, and toString prints all three.
 */
package org.cyberix.ems.web.common.module.tau.regexp;

import java.io.Serializable;
import org.cyberix.ems.web.common.module.tau.RegExpDialProtoType;
import org.cyberix.ems.web.common.snmp.OnOffEnum;

/**
 * Regular-expression dial plan of a TAU (global or per profile).
 */
public class RegexpDialData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as off, so a new instance describes a disabled dial plan until setRegexpDialOn is
     * called.
     */
    private OnOffEnum regexpDialOn = OnOffEnum.off;
    /**
     * Has no default and stays null until setProto is called; RegExpDialProtoType.getByNumber also
     * yields null for an unlisted number.
     */
    private RegExpDialProtoType proto;
    /**
     * Starts empty rather than null, so getText on a new instance returns a string and not null.
     */
    private String text = "";

    public OnOffEnum getRegexpDialOn() {
        return regexpDialOn;
    }

    public void setRegexpDialOn(OnOffEnum regexpDialOn) {
        this.regexpDialOn = regexpDialOn;
    }

    public RegExpDialProtoType getProto() {
        return proto;
    }

    public void setProto(RegExpDialProtoType proto) {
        this.proto = proto;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "RegexpDialData{"
                + "regexpDialOn=" + regexpDialOn
                + ", proto=" + proto
                + ", text=" + text + "}";
    }
}
