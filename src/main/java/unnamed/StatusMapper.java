package unnamed;

import androidx.arch.core.util.Function;

public final class StatusMapper implements Function {
    public final StatusProvider source;

    public StatusMapper(StatusProvider source) {
        this.source = source;
    }

    public static Function of(StatusProvider source) {
        return new StatusMapper(source);
    }

    /**
     * Applies this function to the given argument.
     *
     * @param task the function argument
     * @return the function result
     */
    @Override
    public Object apply(Object task) {
        // The argument is cast to StatusProvider.Item, so any other type throws ClassCastException
        // before mapping.
        return StatusProvider.map(source, (StatusProvider.Item) task);
    }
}
