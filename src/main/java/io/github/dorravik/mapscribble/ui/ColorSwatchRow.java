/*
 * Draws one square per palette color in a row, keeps the chosen color as a bare RGB value and
 * reports each pick to the callback. Clicks map an x position to a swatch through indexAt, which
 * treats the 2-unit gaps as empty. While the row has focus, the left and right keys move the pick
 * and wrap around at either end.
 */
package io.github.dorravik.mapscribble.ui;

import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** カテゴリ色のスウォッチ行（フォーカス中は左右キーで選択を移動）。 */
final class ColorSwatchRow extends AbstractWidget {

    /** フォーカス中の選択枠（黄）。 */
    private static final int FOCUS_RING = 0xFFFFFF55;
    /** 非選択スウォッチのホバー枠（灰）。 */
    private static final int HOVER_RING = 0xFFA0A0A0;

    /**
     * Receives the new RGB on every pick, including a pick of the color that is already selected.
     */
    private final IntConsumer onChange;
    private int selectedRgb;

    ColorSwatchRow(int x, int y, int selectedRgb, IntConsumer onChange) {
        // The width is the count times the step minus the trailing gap: 10 × 18 − 2 = 178, which
        // is exactly where the last swatch (9 × 18 + 16) ends.
        super(x, y, NoteColor.list().size() * EditLayout.SWATCH_STEP - 2, EditLayout.SWATCH_SIZE,
                Component.translatable("mapscribble.screen.label.color", ""));
        // Alpha is masked off so the value compares equal to the palette's 24-bit rgb values.
        this.selectedRgb = selectedRgb & 0xFFFFFF;
        this.onChange = onChange;
    }

    int selectedRgb() {
        return selectedRgb;
    }

    /**
     * Returns the column under x, or -1 left of the row, past the last column or in a gap. For
     * example, at 35 units from the left edge col is 1 and inCell is 17, which is past the 16-unit
     * swatch, so the result is -1.
     */
    private int indexAt(double mouseX) {
        int col = (int) Math.floor((mouseX - getX()) / EditLayout.SWATCH_STEP);
        int inCell = (int) (mouseX - getX()) - col * EditLayout.SWATCH_STEP;
        if (col < 0 || col >= NoteColor.list().size() || inCell >= EditLayout.SWATCH_SIZE) {
            return -1;
        }
        return col;
    }

    private void select(int index) {
        selectedRgb = NoteColor.list().get(index).rgb();
        onChange.accept(selectedRgb);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // 外側に選択枠（フォーカス時は黄）またはホバー枠、内側に各スウォッチの縁を描く。
        int hovered = isHovered() ? indexAt(mouseX) : -1;
        List<NoteColor> colors = NoteColor.list();
        for (int i = 0; i < colors.size(); i++) {
            int x0 = getX() + i * EditLayout.SWATCH_STEP;
            int y0 = getY();
            int size = EditLayout.SWATCH_SIZE;
            boolean selected = colors.get(i).rgb() == selectedRgb;
            // The outer ring sits one unit outside the swatch: the selected swatch gets the focus
            // ring or the plain selection ring, and the hover ring only goes on an unselected
            // swatch.
            if (isFocused() && selected) {
                g.outline(x0 - 1, y0 - 1, size + 2, size + 2, FOCUS_RING);
            } else if (selected) {
                g.outline(x0 - 1, y0 - 1, size + 2, size + 2, 0xFFFFFFFF);
            } else if (i == hovered) {
                g.outline(x0 - 1, y0 - 1, size + 2, size + 2, HOVER_RING);
            }
            // Palette values carry no alpha, so full opacity is ORed in before filling.
            g.fill(x0, y0, x0 + size, y0 + size, 0xFF000000 | colors.get(i).rgb());
            g.outline(x0, y0, size, size,
                    selected ? 0xFF000000 : 0x99000000);
        }
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // Only the swatch squares count as over the widget, so the gaps between them get no hover
        // and no click.
        return active && visible && indexAt(mouseX) >= 0
                && mouseY >= getY() && mouseY < getY() + EditLayout.SWATCH_SIZE;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int index = indexAt(event.x());
        if (index >= 0) {
            select(index);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused()) {
            return false;
        }
        var colors = NoteColor.values();
        // If the current color is not in the palette, current stays 0, so Left jumps to the last
        // color and Right to the second.
        int current = 0;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i].rgb() == selectedRgb) {
                current = i;
            }
        }
        if (event.isLeft()) {
            select((current + colors.length - 1) % colors.length);
            return true;
        }
        if (event.isRight()) {
            select((current + 1) % colors.length);
            return true;
        }
        return false;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
