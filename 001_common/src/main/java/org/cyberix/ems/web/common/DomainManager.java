/*
 * Keeps the current domain tree with two lookup maps, by id and by full name, plus a change
 * counter. setRoot rebuilds all of them under the object lock. Readers do not lock; they use the
 * volatile root and the concurrent maps.
 */
package org.cyberix.ems.web.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.cyberix.ems.web.common.obj.DomainObj;

/**
 * Holds the domain tree and finds domains by id and full name.
 */
public class DomainManager {

    private volatile DomainObj root;
    private final Map<Integer, DomainObj> byId = new ConcurrentHashMap<>();
    private final Map<String, DomainObj> byFullName = new ConcurrentHashMap<>();
    private final AtomicLong changeCounter = new AtomicLong();

    /**
     * Sets a new domain tree.
     *
     * @param root          root domain
     * @param changeCounter value of the DOMAINS change counter, or -1 to step the local one
     */
    public synchronized void setRoot(DomainObj root, long changeCounter) {
        this.root = root;
        // Both maps are cleared before refilling, so domains from the old tree do not linger.
        byId.clear();
        byFullName.clear();
        if (root != null) {
            index(root);
            // The root is indexed first, then every domain that getAllChildren returns.
            for (DomainObj d : root.getAllChildren()) {
                index(d);
            }
        }
        // Any negative value steps the local counter by one, so 4 becomes 5. A value of 0 or more
        // is taken as it is.
        if (changeCounter < 0) {
            this.changeCounter.incrementAndGet();
        } else {
            this.changeCounter.set(changeCounter);
        }
    }

    private void index(DomainObj d) {
        byId.put(d.getId(), d);
        // A domain without a full name can be found only by id. When ids or names repeat, the
        // domain indexed last wins.
        if (d.getFullName() != null) {
            byFullName.put(d.getFullName(), d);
        }
    }

    public DomainObj getRoot() {
        return root;
    }

    /** Copy of the whole tree (for the clients). */
    public DomainObj getCloneRoot() {
        // Reads the volatile field once, so the null check and the clone use the same tree.
        DomainObj r = root;
        return r == null ? null : r.clone();
    }

    public DomainObj getDomainById(int id) {
        return byId.get(id);
    }

    public DomainObj getObjectByFullName(String fullName) {
        return fullName == null ? null : byFullName.get(fullName);
    }

    public int size() {
        return byId.size();
    }

    public long getChangeCounter() {
        return changeCounter.get();
    }

    /** Text dump of the tree for diagnostics. */
    public String dump() {
        StringBuilder sb = new StringBuilder();
        dump(root, 0, sb);
        return sb.toString();
    }

    private void dump(DomainObj d, int level, StringBuilder sb) {
        if (d == null) {
            return;
        }
        // Indents two spaces per level, so a grandchild line starts with four spaces.
        // String.repeat needs Java 11 or later.
        sb.append("  ".repeat(level)).append(d.getId()).append(": ").append(d.getFullName())
                .append(' ').append(d.getProperties()).append('\n');
        for (DomainObj c : d.getChilds()) {
            dump(c, level + 1, sb);
        }
    }
}
