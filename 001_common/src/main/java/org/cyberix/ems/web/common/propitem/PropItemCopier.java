/*
 * Reflection helper that copies every instance field declared directly on PropItem from one item
 * into another, for the typed items' merge methods; fields that a subclass adds are never touched.
 */
package org.cyberix.ems.web.common.propitem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.cyberix.ems.web.common.PropItem;

/**
 * Copies the common {@link PropItem} settings from a generic item into a specialised one
 * (the {@code merge} of the typed items).
 */
final class PropItemCopier {
    private PropItemCopier() {
    }

    static void copy(PropItem from, PropItem to) {
        // A null source leaves the target exactly as it was.
        if (from == null) {
            return;
        }
        // getDeclaredFields lists only PropItem's own fields, and set assigns the same reference,
        // so objects such as lists end up shared between the two items rather than cloned.
        for (Field f : PropItem.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                f.setAccessible(true);
                f.set(to, f.get(from));
            } catch (ReflectiveOperationException | RuntimeException e) {
                // Any access failure becomes an unchecked exception naming the field, so merge
                // callers need no checked handling.
                throw new IllegalStateException("Cannot copy property field " + f.getName(), e);
            }
        }
    }
}
