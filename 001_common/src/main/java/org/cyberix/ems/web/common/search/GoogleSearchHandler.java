/*
 * init parses the search line once into two lists of quoted terms and builds one anchored pattern
 * of lookaheads, which getRegexp then returns until the next init.
 */
package org.cyberix.ems.web.common.search;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Turns a search line in the style of a web search into a regular expression: words must all
 * appear (in any order), "quoted phrases" literally, and words prefixed with '-' must not appear.
 * The match is case-insensitive.
 */
public class GoogleSearchHandler {
    private String regexp;

    public void init(String search) {
        List<String> must = new ArrayList<>();
        List<String> mustNot = new ArrayList<>();
        int i = 0;
        String s = search == null ? "" : search.trim();
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            // A '-' counts as negation only when a non-space character follows it; a lone '-' is
            // taken as a literal term.
            boolean negative = c == '-' && i + 1 < s.length() && !Character.isWhitespace(s.charAt(i + 1));
            if (negative) {
                i++;
            }
            String term;
            if (i < s.length() && s.charAt(i) == '"') {
                int end = s.indexOf('"', i + 1);
                // An unclosed quote runs to the end of the line.
                if (end < 0) {
                    end = s.length();
                }
                term = s.substring(i + 1, end);
                i = end + 1;
            } else {
                int end = i;
                while (end < s.length() && !Character.isWhitespace(s.charAt(end))) {
                    end++;
                }
                term = s.substring(i, end);
                i = end;
            }
            // Empty terms such as "" are dropped; Pattern.quote makes characters like '.' or '*'
            // match literally.
            if (!term.isEmpty()) {
                (negative ? mustNot : must).add(Pattern.quote(term));
            }
        }
        // (?is) makes the match case-insensitive and lets '.' span line breaks. Example: foo "a b"
        // -bar gives ^(?!.*\Qbar\E)(?=.*\Qfoo\E)(?=.*\Qa b\E).*$, and an empty search gives ^.*$,
        // which matches any text.
        StringBuilder sb = new StringBuilder("(?is)^");
        for (String t : mustNot) {
            sb.append("(?!.*").append(t).append(')');
        }
        for (String t : must) {
            sb.append("(?=.*").append(t).append(')');
        }
        regexp = sb.append(".*$").toString();
    }

    /** Expression for the last {@link #init} (null before). */
    public String getRegexp() {
        return regexp;
    }
}
