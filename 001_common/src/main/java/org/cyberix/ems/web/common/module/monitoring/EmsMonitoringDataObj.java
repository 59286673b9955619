/*
 * Carries both the query and its result. The caller sets the time range, consolidation, drawing
 * style and graph size. The answer goes into data and, when graphOpened is true, an image goes
 * into rrdImage. Defaults are average values drawn as lines at 600 by 300.
 */
package org.cyberix.ems.web.common.module.monitoring;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * A request for monitoring data of one period and its answer: the rows of values and, when the graph is open, the drawn image.
 */
public class EmsMonitoringDataObj implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both dates start null. Nothing here checks that timeStart comes before timeEnd.
     */
    private Date timeStart;
    private Date timeEnd;
    private EmsDataView dataView = EmsDataView.AVERAGE;
    private EmsGraphView graphView = EmsGraphView.LINE_GRAPH;
    private boolean graphOpened;
    /**
     * Width and height accept any int, including zero or negative values.
     */
    private int graphWidth = 600;
    private int graphHeight = 300;
    /**
     * A Vector, whose methods are synchronized. It stays null until an answer is set.
     */
    private Vector<EmsMonitoringDataRow> data;
    /**
     * Typed as Object so any image form can be held. If it is non-null and not Serializable,
     * serializing this object fails with NotSerializableException.
     */
    private Object rrdImage;

    public Date getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(Date timeStart) {
        this.timeStart = timeStart;
    }

    public Date getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(Date timeEnd) {
        this.timeEnd = timeEnd;
    }

    public EmsDataView getDataView() {
        return dataView;
    }

    public void setDataView(EmsDataView dataView) {
        this.dataView = dataView;
    }

    public EmsGraphView getGraphView() {
        return graphView;
    }

    public void setGraphView(EmsGraphView graphView) {
        this.graphView = graphView;
    }

    public boolean isGraphOpened() {
        return graphOpened;
    }

    public void setGraphOpened(boolean graphOpened) {
        this.graphOpened = graphOpened;
    }

    public int getGraphWidth() {
        return graphWidth;
    }

    public void setGraphWidth(int graphWidth) {
        this.graphWidth = graphWidth;
    }

    public int getGraphHeight() {
        return graphHeight;
    }

    public void setGraphHeight(int graphHeight) {
        this.graphHeight = graphHeight;
    }

    /**
     * Returns the held Vector itself, so changes the caller makes show up here.
     */
    public Vector<EmsMonitoringDataRow> getData() {
        return data;
    }

    public void setData(Vector<EmsMonitoringDataRow> data) {
        this.data = data;
    }

    public Object getRrdImage() {
        return rrdImage;
    }

    public void setRrdImage(Object rrdImage) {
        this.rrdImage = rrdImage;
    }

    @Override
    public String toString() {
        // Includes every row and the image, so the text grows with the number of rows.
        return "EmsMonitoringDataObj{"
                + "timeStart=" + timeStart
                + ", timeEnd=" + timeEnd
                + ", dataView=" + dataView
                + ", graphView=" + graphView
                + ", graphOpened=" + graphOpened
                + ", graphWidth=" + graphWidth
                + ", graphHeight=" + graphHeight
                + ", data=" + data
                + ", rrdImage=" + rrdImage + "}";
    }
}
