/*
 * Lets ChartColors update each graph and collect its view alike.
 */
package unnamed;

import com.jjoe64.graphview.GraphView;

/**
 * One graph of the analyser, redrawn from every scan.
 */
public interface ChartHost extends ScanListener {
    GraphView getGraphView();
}
