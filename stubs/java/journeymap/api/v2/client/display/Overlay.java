// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.client.display;

import java.util.List;

import journeymap.api.v2.client.model.TextProperties;
import journeymap.api.v2.common.Context;

/** Something a plug-in draws on the maps. */
public abstract class Overlay {

    private final String modId;
    private List<Context.UI> activeUIs = List.of(Context.UI.values());
    private String label;
    private TextProperties textProperties = new TextProperties();
    private int displayOrder;

    protected Overlay(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public void setActiveUIs(Context.UI... uis) {
        this.activeUIs = List.of(uis);
    }

    public List<Context.UI> getActiveUIs() {
        return activeUIs;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setTextProperties(TextProperties textProperties) {
        this.textProperties = textProperties;
    }

    public TextProperties getTextProperties() {
        return textProperties;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }
}
