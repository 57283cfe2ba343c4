// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.common.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** One event type that plug-ins subscribe to; the map fires it to every subscriber. */
public final class RegistryEvent<E> {

    private final List<Consumer<E>> listeners = new CopyOnWriteArrayList<>();

    public void subscribe(String modId, Consumer<E> listener) {
        listeners.add(listener);
    }

    /** Host: delivers the event. */
    public E fire(E event) {
        listeners.forEach(l -> l.accept(event));
        return event;
    }
}
