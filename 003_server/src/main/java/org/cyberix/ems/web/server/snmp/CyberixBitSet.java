/*
 * Keeps a fixed-width bit mask in which bit 0 is the high bit of the first byte. It can be built
 * from bytes, from a byte count, from a range string such as "1,3-5" or from booleans. It can be
 * turned back into bytes, a range string or booleans. byteArrayLength is fixed by the constructor
 * and sets how many bytes toByteArrayCyberix writes.
 */
package org.cyberix.ems.web.server.snmp;

import java.util.BitSet;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.server.LogWriter;

public class CyberixBitSet extends BitSet {
    /**
     * Byte width given at construction. Only toByteArrayCyberix reads it, so bits past
     * byteArrayLength * 8 are dropped there.
     */
    private int byteArrayLength;
    
    /**
     * Конструктор, вход: массив байт, выход: объект BitSet
     * Ничего не меняя в байтовом представлении (обрабатываем каждый бит)
     * @param byteArray
     */
    public CyberixBitSet(byte[] byteArray) {
        super(byteArray.length * 8);
        this.byteArrayLength = byteArray.length;

        // Works on a copy because the loop shifts each byte in place; without the copy, the
        // caller's array would end up zeroed.
        byte[] localArray = byteArray.clone();

        // Bit i*8+j takes bit 7-j of byte i, so 0x81 in byte 0 sets bits 0 and 7.
        for (int i = 0; i < localArray.length; i++) {
            for (int j = 0; j < 8; j++) {
                // если старший бит (80) установлен, тогда байт < 0 
                if ((byte) (localArray[i] & (byte) 0x80) == (byte) 0x80) {
                    this.set(i * 8 + j);
                }
                // побитовый сдвиг влево
                localArray[i] <<= 1;
            }
        }
    }
    
    /**
     * Builds an empty mask i bytes wide.
     */
    public CyberixBitSet(int i) {
        super(i * 8);
        this.byteArrayLength = i;
    }
    
    /**
     * Конструктор из строки диапазонов вида "1,3-5"
     */
    public CyberixBitSet(String string, int byteArrayLengthArg) {
        super(byteArrayLengthArg * 8);
        
        this.byteArrayLength = byteArrayLengthArg;

        int ind1 = -1;

        if (string == null || string.length() == 0) return;
        // Only widths 1 and 8 are checked against a pattern, and a string failing it leaves the
        // set empty. Strings for other widths are parsed unchecked.
        if (byteArrayLengthArg == 1) {
            if (!CommonTools.regexp1byteRange(string)) return;
        } else if (byteArrayLengthArg == 8) {
            if (!CommonTools.regexp8byteRange(string)) return;
        }

        String[] subStr = string.split(",");

        for (String interval : subStr) {
            if (interval.contains("-")) {
                String[] range = interval.split("\\-");
                int index1 = getIntByStr(range[0]);
                int index2 = getIntByStr(range[1]);
                // size() counts allocated bits in whole 64-bit words, so a 1-byte set accepts
                // indices up to 63 here. A range with index1 > index2 sets nothing.
                if (index1 > -1 && index2 > -1 && index1 < this.size() && index2 < this.size()) {
                    for (int k = index1; k <= index2; k++)
                        this.set(k);
                }
            } else {
                // A single index is set whenever it parses, with no comparison to size().
                ind1 = getIntByStr(interval);
                if (ind1 != -1) {
                    this.set(ind1);
                }
            }
        }
    }
    
    /**
     * Конструктор, вход: массив boolean, выход: объект BitSet
     * @param bArr
     */
    public CyberixBitSet(boolean[] bArr) {
        // byteArrayLength stays 0 here, so toByteArrayCyberix returns an empty array.
        super(bArr.length);
        
        for (int i=0; i<bArr.length; i++) {
            if (bArr[i]) this.set(i);
        }
    }
    
    /**
     * Метод для обратной сборки массива байт из BitSet
     * @return массив байт, сконструированный из данного BitSet. 
     * Возвращает размер массива byteArrayLength.
     */
    public byte[] toByteArrayCyberix() throws CyberixException {
        byte[] result;
        result = new byte[byteArrayLength];

        LogWriter.snmp.debug("this = ", this);

        try {
            // идем по массиву байт !!!
            for (int i = 0; i < byteArrayLength; i++) {
                int someByteResult = 0;
                int hex;

                for (int j = 0; j < 8; j++) {
                    if (j == 0) {
                        hex = 0x80;
                    } else {
                        hex = 0x80 >> j;
                    }

                    if (this.get((i * 8) + j)) {
                        someByteResult |= hex;
                    }
                }
                result[i] = (byte) someByteResult;
            }

        } catch (Exception e) {
            throw new CyberixException("CyberixBitSet.toByteArray error ", e);
        }

        return result;
    }
    
    /**
     * Writes set bits as comma-separated runs: three or more as "a-b", two as "a,b", a lone bit as
     * "a". Bits 1, 3, 4 and 5 give "1,3-5". The scan goes up to size(), not byteArrayLength * 8.
     */
    public String toRangeString() {
        StringBuilder sb = new StringBuilder();
        boolean isIntervalBegins = false;
        int lastBeginIndex = -1;
        int lastNeighborIndex = -1;
        boolean isFirst = true;

        for (int i = 0; i < this.size(); i++) {
            if (this.get(i)) {
                lastNeighborIndex = i;

                if (!isIntervalBegins) {
                    isIntervalBegins = true; // начали интервал
                    lastBeginIndex = i;

                    if (!isFirst) {
                        sb.append(",");
                    } else {
                        isFirst = false;
                    }
                    sb.append(i);
                }
            }

            // A run closes on a clear bit, or on the last index when that bit is set, so a run
            // reaching the end is still written.
            if (!this.get(i) || (this.get(i) && i == this.size() - 1)) {
                if (lastBeginIndex > -1) {
                    if (lastNeighborIndex == lastBeginIndex + 1) {
                        sb.append(",");
                        sb.append(lastNeighborIndex);
                    } else if (lastNeighborIndex > lastBeginIndex + 1) {
                        sb.append("-");
                        sb.append(lastNeighborIndex);
                    }
                }
                isIntervalBegins = false;
                lastBeginIndex = -1;
            }
        }
        return sb.toString();
    }
    
    /**
     * Returns -1 for null, empty or non-numeric text, which callers treat as no index.
     */
    private int getIntByStr(String element) {
        int result = -1;
        if (element == null || element.length() <= 0)
            return result;
        try {
            result = Integer.parseInt(element);
        } catch (NumberFormatException e) {
            result = -1;
        }
        return result;
    }
    
    /**
     * Метод как аналог toByteArray,
     * только для boolean массивов
     */
    public boolean[] toBoolArray() {
        // Length is size(), a multiple of 64, not the bit count given at construction.
        boolean[] b = new boolean[this.size()];
        
        for (int i=0; i<this.size(); i++) {
            b[i] = this.get(i);
        }

        return b;
    }
}
