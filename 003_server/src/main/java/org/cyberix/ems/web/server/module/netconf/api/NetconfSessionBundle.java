/*
 * Groups what one NETCONF session uses: its connection, JNC device, user and session, plus info
 * text, creation time, settable capabilities, and validity and short-lifetime flags.
 */
package org.cyberix.ems.web.server.module.netconf.api;

import com.tailf.jnc.Capabilities;
import com.tailf.jnc.Device;
import com.tailf.jnc.DeviceUser;
import com.tailf.jnc.NetconfSession;

import java.time.OffsetDateTime;

public interface NetconfSessionBundle {

    String getName();

    NetconfConnection getConnection();

    Device getDevice();

    DeviceUser getUser();

    NetconfSession getSession();

    String getInfo();

    OffsetDateTime getInitDate();

    Capabilities getCapabilities();

    void setCapabilities(Capabilities capabilities);

    boolean isValid();

    boolean isShort();
}
