// Host stand-in (stubs/): plays the part of Fabric's class of this name so the mod runs here; not Fabric's code.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** Listeners of one kind; the invoker calls them in registration order. */
public final class Event<T> {

    private final List<T> handlers = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** {@code invokerOf} builds the invoker over the live listener list. */
    public Event(Function<List<T>, T> invokerOf) {
        this.invoker = invokerOf.apply(handlers);
    }

    public void register(T listener) {
        handlers.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
