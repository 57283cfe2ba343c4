// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/** A text area edited at its end: typing appends, Backspace deletes, Enter breaks the line. */
public final class MultiLineEditBox extends AbstractWidget {

    private final Font font;
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;
    private Consumer<String> valueListener = value -> {};

    private MultiLineEditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void setCharacterLimit(int limit) {
        this.characterLimit = limit;
    }

    public void setValueListener(Consumer<String> listener) {
        this.valueListener = listener;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value.length() > characterLimit ? value.substring(0, characterLimit) : value;
        valueListener.accept(this.value);
    }

    @Override
    public boolean charTyped(char c) {
        if (value.length() < characterLimit) {
            setValue(value + c);
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Backspace and Enter are handled, at the end of the text, while the game's box also
        // moves a cursor and handles selection and clipboard keys.
        if (event.key() == 259) {
            if (!value.isEmpty()) {
                setValue(value.substring(0, value.length() - 1));
            }
            return true;
        }
        return event.isConfirmation() && charTyped('\n');
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        g.outline(getX(), getY(), width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        // Lines break only at typed newlines, never wrapped to the box width or scrolled as in the
        // game's box.
        String[] lines = value.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            g.text(font, lines[i], getX() + 4, getY() + 4 + i * font.lineHeight, 0xFFE0E0E0, false);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }

    public static final class Builder {
        private int x;
        private int y;

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public MultiLineEditBox build(Font font, int width, int height, Component message) {
            return new MultiLineEditBox(font, x, y, width, height, message);
        }
    }
}
