// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.client.gui.components;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A button showing "label: value"; a click moves to the next value. */
public final class CycleButton<T> extends AbstractWidget {

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    private final Function<T, Component> toText;
    private final List<T> values;
    private final OnValueChange<T> listener;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component label, Function<T, Component> toText,
                        List<T> values, T value, OnValueChange<T> listener) {
        super(x, y, width, height, label);
        this.toText = toText;
        this.values = values;
        this.value = value;
        this.listener = listener;
    }

    public static <T> Builder<T> builder(Function<T, Component> toText, T initial) {
        return new Builder<>(toText, initial);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Always steps forward, wrapping from the last value to the first, while the game's
        // CycleButton steps backward when Shift is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        listener.onValueChange(this, value);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        drawButton(g, Component.literal(getMessage().getString() + ": " + toText.apply(value).getString()));
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }

    public static final class Builder<T> {
        private final Function<T, Component> toText;
        private final T initial;
        private List<T> values = List.of();

        private Builder(Function<T, Component> toText, T initial) {
            this.toText = toText;
            this.initial = initial;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            return withValues(List.of(values));
        }

        public Builder<T> withValues(Collection<? extends T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> listener) {
            // With no values given, a click here divides by zero, while the game's builder throws
            // on create.
            return new CycleButton<>(x, y, width, height, label, toText, values, initial, listener);
        }
    }
}
