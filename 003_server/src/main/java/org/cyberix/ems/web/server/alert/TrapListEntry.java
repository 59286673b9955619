/*
 * Plain mutable holder for one trap's id, name, state, three integer parameters, short and
 * readable descriptions, and OID. Both constructors leave the OID and the readable description
 * null until their setters run. toString prints every field except trapName and the OID.
 */
package org.cyberix.ems.web.server.alert;

import org.snmp4j.smi.OID;

@SuppressWarnings("javadoc")
public class TrapListEntry {
    private long id; // Id
    private String trapName; // snmp trap name
    private int exState; // TRAP_STATE exState
    private int param1;
    private int param2;
    private int param3;
    private String description; // Plain small Trap description
    private String HRDescription; // Human readable description
    private OID oid;// the OID of sent trap

    /**
     * constructor
     */
    public TrapListEntry() {
        // -1 marks an entry with no id yet. The other fields keep Java defaults, so the strings
        // are null and the ints are 0.
        id = -1;
    }

    /**
     * Assigns through the setters rather than the fields, so a subclass that overrides a setter
     * also changes what this constructor stores.
     */
    @SuppressWarnings("javadoc")
    public TrapListEntry(long idInst,
            String trapNameInst,
            int exStateInst,
            int param1Inst,
            int param2Inst,
            int param3Inst,
            String descriptionInst) {
        this.setId(idInst);
        this.setTrapName(trapNameInst);
        this.setExState(exStateInst);
        this.setParam1(param1Inst);
        this.setParam2(param2Inst);
        this.setParam3(param3Inst);
        this.setDescription(descriptionInst);
    }

    /**
     * test
     * 
     * @param app
     */
    public static void testMeth(String app) {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTrapName() {
        return trapName;
    }

    public void setTrapName(String trapName) {
        this.trapName = trapName;
    }

    public int getParam1() {
        return param1;
    }

    public void setParam1(int param1) {
        this.param1 = param1;
    }

    public int getParam2() {
        return param2;
    }

    public void setParam2(int param2) {
        this.param2 = param2;
    }

    public int getParam3() {
        return param3;
    }

    public void setParam3(int param3) {
        this.param3 = param3;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getExState() {
        return exState;
    }

    public void setExState(int exState) {
        this.exState = exState;
    }

    public OID getOid() {
        return oid;
    }

    public void setOid(OID oid) {
        this.oid = oid;
    }

    public String getHRDescription() {
        return HRDescription;
    }

    public void setHRDescription(String hRDescription) {
        this.HRDescription = hRDescription;
    }
    
    @Override
    public String toString(){
        // Null strings print as null. For example, an entry with id 5, exState 2, params 1, 0, 0
        // and no readable description prints "id:5 hrDescr:null exState:2 params:1,0,0 descr:"
        // followed by its description.
        return String.format("id:%d hrDescr:%s exState:%d params:%d,%d,%d descr:%s",
                this.getId(), this.getHRDescription(),
                this.getExState(),
                this.getParam1(), this.getParam2(), this.getParam3(),
                this.getDescription());
    }

}
