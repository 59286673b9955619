/*
 * Maps memory-type codes 1 to 5 to upper-case names.
 */
package org.cyberix.ems.web.server.snmp.esr;

public enum EsrMemoryType {
    drive("DRIVE", 1),
    flash("FLASH", 2),
    ram("RAM", 3),
    rootfs("ROOTFS", 4),
    tmpfs("TMPFS", 5);

    String name;
    int code;
    EsrMemoryType(String name, int code){
        this.name = name;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the upper-case name field, so code 2 gives "FLASH", not the constant name "flash".
     * Unknown codes give null.
     */
    public static String getByCode(int code) {
        for(EsrMemoryType entry : values()){
            if(entry.getCode() == code){
                return entry.name;
            }
        }
        return null;
    }
}
