/*
 * Holds mutable static TL1 settings: both ports default to -1, the pool size and timeout to 10,
 * and TID mode to NAME.
 */
package org.cyberix.ems.web.server.module.tl1;

import org.cyberix.ems.web.common.module.tl1.Tl1TIDMode;

public class TL1Par {

    public static int TELNET_PORT = -1;
    public static int SSH_PORT = -1;
    public static int COMMANDER_POOL_SIZE = 10;
    public static int TMOUT = 10;
    public static Tl1TIDMode TID_MODE = Tl1TIDMode.NAME;

}
