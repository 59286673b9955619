/*
 * Builds text lines that describe MA4000 shelf boards for TL1 output. createList reads the board
 * lists at positions 0 and 2 of the given vector and turns each entry into a line via
 * toSlotString.
 */
package org.cyberix.ems.web.server.module.tl1;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.cyberix.ems.web.common.SlotBoardCfgInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000BoardType;

/**
 * Утилиты для TL1.
 *
 */
public final class Tl1Utils {

    private Tl1Utils() {
    }

        /**
         * Конструирует список типов плат и версий их software, а также статус соединения
         *
         * @return список описаний слотов и плат
         */
        public static List<String> createList(Vector<?> slotList) {
            List<String> result = new ArrayList<>(18);
            // An empty input gives an empty list; element 1 is never read.
            if (slotList.size() > 0) {
                Vector<SlotBoardCfgInfo<?>> shelfMap = (Vector<SlotBoardCfgInfo<?>>) slotList.get(0);
                for (SlotBoardCfgInfo<?> slotInfo : shelfMap) {
                    result.add(toSlotString(slotInfo));
                }
            }
            // The second list is appended after the first, so the entries from element 0 always
            // come first in the result.
            if (slotList.size() > 2) {
                Vector<SlotBoardCfgInfo<?>> pp4xMap = (Vector<SlotBoardCfgInfo<?>>) slotList.get(2);
                for (SlotBoardCfgInfo<?> slotInfo : pp4xMap) {
                    result.add(toSlotString(slotInfo));
                }
            }
            return result;
        }

        private static String toSlotString(SlotBoardCfgInfo<?> slotInfo) {
            StringBuilder sb = new StringBuilder(4000);
            // The line looks like
            // "SLOT-3:ConfigType=…,RealType=…,RealFw=…,LinkStatus=…,SerialNumber=…", with "PP4X-"
            // in place of "SLOT-" when the configured board type is PP4X.
            final String slotName = MA4000BoardType.PP4X.equals(slotInfo.getBoardType()) ? "PP4X-" : "SLOT-";
            sb.append(slotName);
            sb.append(slotInfo.getSlot());
            sb.append(':');
            sb.append("ConfigType=");
            sb.append(slotInfo.getBoardType());
            sb.append(",RealType=");
            sb.append(slotInfo.getRealBoardType());
            sb.append(",RealFw=");
            sb.append(slotInfo.getRealBoardVersion());
            sb.append(",LinkStatus=");
            sb.append(slotInfo.getLinkStatus());
            sb.append(",SerialNumber=");
            sb.append(slotInfo.getSerialNumber());
            return sb.toString();
        }
}
