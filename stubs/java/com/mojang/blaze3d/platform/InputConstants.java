// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package com.mojang.blaze3d.platform;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class InputConstants {

    /** The code of an unbound key. */
    public static final Key UNKNOWN = new Key(-1);

    private static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    private InputConstants() {
    }

    /** Whether the host holds the key down now. */
    public static boolean isKeyDown(int key) {
        return HELD.contains(key);
    }

    /** Host: the keys held down from now on. */
    public static void setHeld(Collection<Integer> keys) {
        HELD.clear();
        HELD.addAll(keys);
    }

    public record Key(int value) {
        public int getValue() {
            return value;
        }
    }
}
