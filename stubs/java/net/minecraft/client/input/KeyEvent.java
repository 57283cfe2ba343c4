// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.client.input;

/** A key press: GLFW key code and modifier bits. */
public record KeyEvent(int key, int modifiers) {

    public static final int MOD_SHIFT = 1;
    public static final int MOD_CONTROL = 2;

    public boolean hasControlDown() {
        return (modifiers & MOD_CONTROL) != 0;
    }

    public boolean hasShiftDown() {
        return (modifiers & MOD_SHIFT) != 0;
    }

    /** Enter. */
    public boolean isConfirmation() {
        return key == 257;
    }

    public boolean isLeft() {
        return key == 263;
    }

    public boolean isRight() {
        return key == 262;
    }
}
