/*
 * ChangeAlert subclass that carries one MeshInfo object to the GUI. The payload is fixed at
 * construction and has no setter.
 */
package org.cyberix.ems.web.common.alert;

import org.cyberix.ems.web.common.module.wireless.common.mesh.MeshInfo;

/**
 * Change notice to the GUI carrying meshInfo.
 */
public class MeshAlert extends ChangeAlert {
    private static final long serialVersionUID = 1L;

    private final MeshInfo meshInfo;

    public MeshAlert(MeshInfo meshInfo) {
        this.meshInfo = meshInfo;
    }

    public MeshInfo getMeshInfo() {
        return meshInfo;
    }
}
