/*
 * Draws a GraphView series. Each visible point is mapped from viewport units to pixels, and one
 * pass builds a line path and a closed area path while tracking the highest point for the title.
 * The area is filled first, then the line is stroked over it, then the title is drawn. Every drawn
 * point is registered so the library's tap handling can find it. drawSelection marks a tapped
 * point with a filled circle in the series colour.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.Viewport;
import com.jjoe64.graphview.series.BaseSeries;
import com.jjoe64.graphview.series.DataPointInterface;

import java.util.Iterator;

/**
 * A channel-graph series: the points joined by a line, the area under it filled with the
 * background colour and the title written above the highest point. An indicator series (the touch
 * marker) is drawn as a bare line. A highlighted series (the connected network) is drawn twice as
 * thick.
 */
public class ChartSeries<E extends DataPointInterface> extends BaseSeries<E> {
    public final boolean indicator;
    /**
     * Stroke width in pixels; zero or less makes draw skip the series entirely.
     */
    public int thickness = 2;
    public int backgroundColor = Color.TRANSPARENT;
    public boolean highlighted = false;
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartSeries(E[] data, boolean indicator) {
        super(data);
        this.indicator = indicator;
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24);
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public void draw(GraphView graphView, Canvas canvas, boolean isSecondScale) {
        // Clears the points registered on the previous draw, so taps only match points drawn this
        // time.
        resetDataPoints();
        Viewport viewport = graphView.getViewport();
        double minX = viewport.getMinX(false);
        double maxX = viewport.getMaxX(false);
        double minY = viewport.getMinY(false);
        double maxY = viewport.getMaxY(false);
        double diffX = maxX - minX;
        double diffY = maxY - minY;
        // An empty or inverted viewport would divide by zero or flip the axes, so nothing is
        // drawn.
        if (diffX <= 0 || diffY <= 0 || thickness <= 0) {
            return;
        }
        float left = graphView.getGraphContentLeft();
        float top = graphView.getGraphContentTop();
        float width = graphView.getGraphContentWidth();
        float height = graphView.getGraphContentHeight();
        float bottom = top + height;

        Path line = new Path();
        Path area = new Path();
        boolean first = true;
        float lastX = 0;
        float titleX = 0;
        float titleY = Float.MAX_VALUE;
        Iterator<E> values = getValues(minX, maxX);
        while (values.hasNext()) {
            E value = values.next();
            float x = left + (float) ((value.getX() - minX) / diffX * width);
            // Screen y grows downward, so y is measured up from bottom. Example: minY -100, maxY
            // 0, height 200 and bottom 300 put a point at -25 at 300 - 0.75 * 200 = 150.
            float y = bottom - (float) ((value.getY() - minY) / diffY * height);
            // Points outside the y range are pinned to the top or bottom edge rather than drawn
            // off the content area.
            y = Math.max(top, Math.min(bottom, y));
            if (first) {
                line.moveTo(x, y);
                // The area starts on the baseline below the first point, so the filled shape rises
                // from the bottom edge.
                area.moveTo(x, bottom);
                area.lineTo(x, y);
                first = false;
            } else {
                line.lineTo(x, y);
                area.lineTo(x, y);
            }
            registerDataPoint(x, y, value);
            // The smallest y is the highest point on screen; on a tie the earlier point keeps the
            // title because the test is strict.
            if (y < titleY) {
                titleX = x;
                titleY = y;
            }
            lastX = x;
        }
        // No point lay in the x range, so there is nothing to draw.
        if (first) {
            return;
        }
        // Dropping to the baseline below the last point closes the area along the bottom edge.
        area.lineTo(lastX, bottom);
        area.close();

        // A fully transparent background, the default, skips the fill.
        if (!indicator && Color.alpha(backgroundColor) != 0) {
            fillPaint.setColor(backgroundColor);
            canvas.drawPath(area, fillPaint);
        }
        linePaint.setColor(getColor());
        linePaint.setStrokeWidth(highlighted ? thickness * 2 : thickness);
        canvas.drawPath(line, linePaint);

        String title = getTitle();
        if (!indicator && title != null && !title.isEmpty()) {
            textPaint.setColor(getColor());
            // The title sits 6 pixels above the peak but never higher than one text height below
            // the top, so it stays inside the content area.
            canvas.drawText(title, titleX, Math.max(top + textPaint.getTextSize(), titleY - 6), textPaint);
        }
    }

    @Override
    public void drawSelection(GraphView graphView, Canvas canvas, boolean isSecondScale, DataPointInterface value) {
        Viewport viewport = graphView.getViewport();
        double diffX = viewport.getMaxX(false) - viewport.getMinX(false);
        double diffY = viewport.getMaxY(false) - viewport.getMinY(false);
        if (diffX <= 0 || diffY <= 0) {
            return;
        }
        float x = graphView.getGraphContentLeft()
                + (float) ((value.getX() - viewport.getMinX(false)) / diffX * graphView.getGraphContentWidth());
        float y = graphView.getGraphContentTop() + graphView.getGraphContentHeight()
                - (float) ((value.getY() - viewport.getMinY(false)) / diffY * graphView.getGraphContentHeight());
        fillPaint.setColor(getColor());
        // The marker radius is three times the plain thickness, whether or not the series is
        // highlighted.
        canvas.drawCircle(x, y, thickness * 3, fillPaint);
    }
}
