/*
 * Extends Function with one FbtManagerContainer that holds fast BSS transition settings; the
 * container is null until setContainer is called and is passed on unchanged.
 */
package org.cyberix.ems.web.common.module.wireless.common.fbt;

import org.cyberix.ems.web.common.command.Function;

/**
 * Function that carries fast BSS transition settings.
 */
public class FbtContainerFunction extends Function {
    private static final long serialVersionUID = 1L;
    private FbtManagerContainer container;

    public FbtManagerContainer getContainer() {
        return container;
    }

    public void setContainer(FbtManagerContainer container) {
        this.container = container;
    }
}
