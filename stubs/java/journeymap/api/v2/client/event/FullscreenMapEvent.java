// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.client.event;

import java.awt.geom.Point2D;

/** A mouse event on the fullscreen map, in window pixels; a cancelled one is not acted on further. */
public abstract class FullscreenMapEvent {

    public enum Stage {
        PRE
    }

    private final Stage stage;
    private final Point2D.Double mousePosition;
    private final int button;
    private boolean cancelled;

    protected FullscreenMapEvent(Stage stage, Point2D.Double mousePosition, int button) {
        this.stage = stage;
        this.mousePosition = mousePosition;
        this.button = button;
    }

    public Stage getStage() {
        return stage;
    }

    public Point2D.Double getMousePosition() {
        return mousePosition;
    }

    public int getButton() {
        return button;
    }

    public boolean isCancellable() {
        return true;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public static final class ClickEvent extends FullscreenMapEvent {
        public ClickEvent(Stage stage, Point2D.Double mousePosition, int button) {
            super(stage, mousePosition, button);
        }
    }

    public static final class MouseDraggedEvent extends FullscreenMapEvent {
        public MouseDraggedEvent(Stage stage, Point2D.Double mousePosition, int button) {
            super(stage, mousePosition, button);
        }
    }
}
