package unnamed;

/**
 * Pairs the primary cell's signal grid with its neighbour points. The array is stored as passed.
 */
public class CellSignalHolder {
    public CellSignalHolder(SignalGrid primary, SignalPoint[] neighbours) {
        this.primary = primary;
        this.neighbours = neighbours;
    }
    public final SignalGrid getPrimary() {
        return primary;
    }

    public final SignalPoint[] getNeighbours() {
        return neighbours;
    }

    public final SignalGrid primary;
    public final SignalPoint[] neighbours;
}
