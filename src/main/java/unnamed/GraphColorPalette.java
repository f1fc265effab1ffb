/*
 * Hands out chart colors from a resource list. loadColors parses the list once into colors.
 * takeColor pops from the history stack, refilling it with every color when empty. select pushes a
 * color back by its series color value.
 */
package unnamed;

import com.welvador.aftm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class GraphColorPalette {
    public final Stack<ColorPalette> history;
    public final List<ColorPalette> colors;

    public GraphColorPalette() {
        this.history = new Stack<>();
        this.colors = new ArrayList<>();
    }

    // Puts the color with the given id back on the stack of available colors
    public void select(long id) {
        ColorPalette colorPalette = findColorById(id);
        // The contains check keeps a color from being pushed twice; an id with no match is
        // ignored.
        boolean exists = history.contains(colorPalette);

        if (colorPalette != null && !exists) {
            history.push(colorPalette);
        }
    }

    public final ColorPalette findColorById(long id) {
        ColorPalette result = null;
        List<ColorPalette> colors = loadColors();

        for (ColorPalette colorPalette : colors) {
            if (id == colorPalette.getSeriesColor()) {
                result = colorPalette;
                break;
            }
        }

        return result;
    }

    public final List<ColorPalette> loadColors() {
        if (colors.isEmpty()) {
            String[] colors = AppContainer.INSTANCE.getContext().getResources().getStringArray(R.array.graph_colors);

            // Entries come in pairs. Each entry loses its first character and is parsed as hex, so
            // "#FF0000" gives 16711680; the second entry's text is kept as well. An odd count
            // throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < colors.length; i += 2) {
                ColorPalette colorPalette = new ColorPalette(Long.parseLong(colors[i].substring(1), 16),
                        Long.parseLong(colors[i + 1].substring(1), 16), colors[i + 1].substring(1));
                this.colors.add(colorPalette);
            }
        }

        return colors;
    }

    public ColorPalette takeColor() {
        if (history.isEmpty()) {
            history.addAll(loadColors());
        }

        // An empty resource list leaves the stack empty, so pop throws EmptyStackException.
        return history.pop();
    }
}
