// Host program (stubs/): stands in for JourneyMap's client API; not JourneyMap's code.
package host;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.display.Overlay;
import journeymap.api.v2.client.display.PolygonOverlay;

/** Keeps the overlays plug-ins show, printing a line for each shown or removed. */
final class HostApi implements IClientAPI {

    private final Path gameDir;
    private final PrintStream out;
    private final List<Overlay> shown = new ArrayList<>();

    HostApi(Path gameDir, PrintStream out) {
        this.gameDir = gameDir;
        this.out = out;
    }

    @Override
    public void show(Overlay overlay) {
        shown.add(overlay);
        out.println("overlay show " + describe(overlay));
    }

    @Override
    public void remove(Overlay overlay) {
        if (shown.remove(overlay)) {
            out.println("overlay remove " + describe(overlay));
        }
    }

    @Override
    public void removeAll(String modId) {
        for (Overlay overlay : List.copyOf(shown)) {
            if (overlay.getModId().equals(modId)) {
                remove(overlay);
            }
        }
    }

    /**
     * Gives the same fixed id on every call in this stub, unlike JourneyMap, which returns the id
     * of the world the client is currently in.
     */
    @Override
    public String getWorldId() {
        return Host.WORLD_ID;
    }

    @Override
    public File getDataPath(String modId) {
        return gameDir.resolve("journeymap/data").resolve(Host.WORLD_ID).resolve(modId).toFile();
    }

    private static String describe(Overlay overlay) {
        String text = "\"" + (overlay.getLabel() == null ? "" : overlay.getLabel()) + "\" " + overlay.getActiveUIs()
                + " order " + overlay.getDisplayOrder();
        if (overlay instanceof PolygonOverlay p) {
            text += " " + p.getOuterArea().getPoints().size() + " points in " + p.getDimension().identifier()
                    + ", " + p.getShapeProperties() + ", " + p.getTextProperties();
        }
        return text;
    }
}
