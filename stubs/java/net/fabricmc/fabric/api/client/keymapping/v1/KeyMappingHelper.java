// Host stand-in (stubs/): plays the part of Fabric's class of this name so the mod runs here; not Fabric's code.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {

    private KeyMappingHelper() {
    }

    /** Adds the mapping to the game's key list, where the Controls screen rebinds it. */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        KeyMapping.ALL.put(mapping.getName(), mapping);
        return mapping;
    }
}
