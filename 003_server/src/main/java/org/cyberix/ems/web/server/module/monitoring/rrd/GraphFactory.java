/*
 * Renders the RRD data of a monitoring task into an in-memory PNG with rrd4j and wraps the bytes
 * in a serializable RrdImage. A factory is made per task with a fixed pixel size. setGraphView and
 * setDataView may be called before getRrdImage to choose the drawing style and consolidation
 * function, and passing null keeps the current choice. Each element of the task becomes a
 * datasource of the same RRD file, named after the element, and is drawn in a rotating color.
 */
package org.cyberix.ems.web.server.module.monitoring.rrd;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;

import javax.imageio.ImageIO;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.monitoring.EmsDataView;
import org.cyberix.ems.web.common.module.monitoring.EmsGraphView;
import org.cyberix.ems.web.common.module.monitoring.MonitoringElementObj;
import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskObj;
import org.cyberix.ems.web.server.Par;
import org.rrd4j.ConsolFun;
import org.rrd4j.graph.RrdGraph;
import org.rrd4j.graph.RrdGraphDef;

/**
 * Draws the graph of a monitoring task from its RRD file: one line (or area, or stacked area)
 * per element of the task, with the average or maximum values of the period.
 */
public class GraphFactory {

    /** PNG image of a graph; it travels to the GUI. */
    public static class RrdImage implements Serializable {
        private static final long serialVersionUID = 6021357262290386712L;

        private final byte[] png;

        public RrdImage(byte[] png) {
            this.png = png;
        }

        public byte[] getPng() {
            return png;
        }

        /** @return the decoded image */
        public BufferedImage getImage() {
            try {
                // The image is decoded again on every call, and an unreadable byte array surfaces
                // as an unchecked exception rather than an IOException.
                return ImageIO.read(new ByteArrayInputStream(png));
            } catch (IOException e) {
                throw new IllegalStateException("Bad graph image", e);
            }
        }
    }

    /**
     * Colors repeat after eight elements, so the ninth element is blue again.
     */
    private static final Color[] COLORS = {Color.BLUE, Color.RED, new Color(0, 140, 0), Color.MAGENTA,
            Color.ORANGE, Color.CYAN, Color.DARK_GRAY, Color.PINK};

    private final MonitoringTaskObj taskObj;
    private final int height;
    private final int width;
    private EmsGraphView graphView = EmsGraphView.LINE_GRAPH;
    private EmsDataView dataView = EmsDataView.AVERAGE;

    public GraphFactory(MonitoringTaskObj taskObj, int height, int width) {
        this.taskObj = taskObj;
        this.height = height;
        this.width = width;
    }

    public void setGraphView(EmsGraphView graphView) {
        // A null argument is ignored, so the line graph and average defaults stay in place.
        if (graphView != null) {
            this.graphView = graphView;
        }
    }

    public void setDataView(EmsDataView dataView) {
        if (dataView != null) {
            this.dataView = dataView;
        }
    }

    /**
     * @param start period start (seconds)
     * @param end period end (seconds)
     * @return the graph of the period
     */
    public RrdImage getRrdImage(long start, long end) throws CyberixException {
        // The check runs before any file access: a missing path or a null or empty element list is
        // rejected with code 300.
        if (taskObj.getRrdPath() == null || taskObj.getElements() == null || taskObj.getElements().isEmpty()) {
            throw new CyberixException(300, "Incorrect parameters");
        }
        // The stored path is joined to the module directory by plain string concatenation, with no
        // separator added.
        String rrdPath = Par.MODULE_VAR_DIR + taskObj.getRrdPath();
        // Only MAXIMUM selects MAX; any other data view value falls back to AVERAGE.
        ConsolFun fun = dataView == EmsDataView.MAXIMUM ? ConsolFun.MAX : ConsolFun.AVERAGE;
        RrdGraphDef def = new RrdGraphDef(start, end);
        def.setWidth(width);
        def.setHeight(height);
        def.setImageFormat("png");
        // The image is kept in memory instead of being written to a file, which is why the bytes
        // can be read back from the graph info below.
        def.setFilename(RrdGraphDef.IN_MEMORY_IMAGE);
        int i = 0;
        for (MonitoringElementObj element : taskObj.getElements()) {
            String name = element.getElementName();
            // The element name is both the graph variable and the data source name inside the RRD
            // file, so it must match a data source stored in that file.
            def.datasource(name, rrdPath, name, fun);
            Color color = COLORS[i % COLORS.length];
            switch (graphView) {
                case AREA_GRAPH:
                    def.area(name, color, name);
                    break;
                case STACK_GRAPH:
                    // In a stack the first element is the base area and the others are stacked on
                    // it; three elements give area, stack, stack.
                    if (i == 0) {
                        def.area(name, color, name);
                    } else {
                        def.stack(name, color, name);
                    }
                    break;
                // Any other view, LINE_GRAPH included, draws a plain line.
                default:
                    def.line(name, color, name);
                    break;
            }
            i++;
        }
        try {
            RrdGraph graph = new RrdGraph(def);
            // Building the RrdGraph renders the image, and its info object holds the PNG bytes.
            return new RrdImage(graph.getRrdGraphInfo().getBytes());
        } catch (IOException e) {
            throw new CyberixException("Failed to draw rrd graph", e);
        }
    }
}
