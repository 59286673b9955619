package org.cyberix.ems.web.common.topgate;

/**
 * Columns of the TopGate 6xx E1 statistics table (names of the MIB columns).
 */
public enum TopGate6xxE1StatsTableField {
    Finish("Finish"),
    ID("ID"),
    RxAIS("RxAIS"),
    RxAZS("RxAZS"),
    RxCodeErr("RxCodeErr"),
    RxLOS("RxLOS"),
    e1ChLinkStatus("e1ChLinkStatus"),
    e1ChStatus("e1ChStatus"),
    RxPRBS("RxPRBS"),
    RxRAI("RxRAI"),
    RxTest("RxTest"),
    Start("Start"),
    Total("Total"),
    TxAIS("TxAIS"),
    TxAZS("TxAZS"),
    TxLOS("TxLOS"),
    TxLock("TxLock"),
    TxNOS("TxNOS"),
    TxOkCnt("TxOkCnt"),
    TxPRBS("TxPRBS"),
    TxRAI("TxRAI"),
    RxNOS("RxNOS"),
    RxOkCnt("RxOkCnt"),
    e1RecvStatus("e1RecvStatus"),
    e1SendStatus("e1SendStatus"),
    e1SignalLevel("e1SignalLevel"),
    e1TestFrameRTT("e1TestFrameRTT"),
    RxRareErr("RxRareErr"),
    RxFastErr("RxFastErr"),
    RxFDev("RxFDev"),
    RxCRC4Sec("RxCRC4Sec"),
    RxCRC4Rem("RxCRC4Rem"),
    RxMfAS("RxMfAS"),
    TxFDev("TxFDev"),
    TxCRC4Sec("TxCRC4Sec"),
    TxCRC4Rem("TxCRC4Rem"),
    TxMfAS("TxMfAS");

    private final String name;

    TopGate6xxE1StatsTableField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
