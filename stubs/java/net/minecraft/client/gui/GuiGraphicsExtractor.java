// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Records each draw call of a frame as one line of text (numbers, strings, colours) instead of
 * rendering it. Coordinates are as passed; under a pose, where the first point lands follows.
 */
public final class GuiGraphicsExtractor {

    private static final Matrix3x2f IDENTITY = new Matrix3x2f();

    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> calls = new ArrayList<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Host: the recorded calls, in order. */
    public List<String> calls() {
        return calls;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        calls.add(String.format("fill %d %d %d %d #%08X", x1, y1, x2, y2, argb) + at(x1, y1));
    }

    public void outline(int x, int y, int width, int height, int argb) {
        calls.add(String.format("outline %d %d %d %d #%08X", x, y, width, height, argb) + at(x, y));
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        calls.add(String.format("text \"%s\" %d %d #%08X%s", text, x, y, argb, shadow ? " shadow" : "") + at(x, y));
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        text(font, text.getString(), x, y, argb, shadow);
    }

    /** Where (x, y) lands under the pose, when there is one. */
    private String at(int x, int y) {
        if (pose.equals(IDENTITY)) {
            return "";
        }
        Vector2f p = pose.transformPosition(new Vector2f(x, y));
        return String.format(" (at %.1f %.1f)", p.x, p.y);
    }

    public void centeredText(Font font, Component text, int x, int y, int argb) {
        text(font, text.getString(), x - font.width(text) / 2, y, argb, true);
    }

    /** Draws part of a texture; one that is not on the class path is marked missing. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight, int tint) {
        boolean found = getClass().getResource("/assets/" + texture.namespace() + "/" + texture.path()) != null;
        calls.add(String.format("blit %s %d %d %d %d #%08X%s", texture, x, y, width, height, tint, found ? "" : " MISSING"));
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        StringBuilder line = new StringBuilder("tooltip " + x + " " + y);
        for (Component c : lines) {
            line.append(" \"").append(c.getString()).append('"');
        }
        calls.add(line.toString());
    }

    public void nextStratum() {
        calls.add("nextStratum");
    }
}
