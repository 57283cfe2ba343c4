/*
 * Checks UI rules that need no screen. They cover reading saved preferences into a DrawingState,
 * the priority of the hint line, whether each band text fits, and notice timing. They also cover
 * band and edit-panel layout, and snapping values to the nearest level or named colour.
 */
package io.github.dorravik.mapscribble.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.github.dorravik.mapscribble.draw.DrawingState;
import io.github.dorravik.mapscribble.draw.Tool;
import io.github.dorravik.mapscribble.model.MemoKind;

import net.minecraft.client.gui.Font;
import net.minecraft.client.resources.language.I18n;

import org.junit.jupiter.api.Test;

class UiRulesTest {

    @Test
    void preferencesSkipBadValuesAndSnapLevels() {
        DrawingState state = new DrawingState();
        // Field by field: the unknown tool BRUSH and the width given as a string are skipped, and
        // colour 255 is taken. Opacity 0.2 snaps to 0.15 and text scale 1.8 snaps to 2.0.
        UiPrefs.apply("{\"tool\":\"BRUSH\",\"color\":255,\"width\":\"3\",\"fillOpacity\":0.2,\"textScale\":1.8,"
                + "\"onMinimap\":false}", state);
        assertEquals(Tool.ENCLOSE, state.tool());
        assertEquals(255, state.color());
        assertEquals(2, state.width());
        assertEquals(0.15f, state.fillOpacity());
        assertEquals(2.0f, state.textScale());
        assertEquals(false, state.onMinimap());
        // Input that is not a JSON object, or that is cut short, changes nothing.
        UiPrefs.apply("[\"tool\"]", state);
        UiPrefs.apply("{\"tool\":\"EDIT\",\"width\":9", state);
        assertEquals(Tool.ENCLOSE, state.tool());
        UiPrefs.apply(UiPrefs.toJson(state).replace("ENCLOSE", "TEXT"), state);
        assertEquals(Tool.TEXT, state.tool());
    }

    @Test
    void theHintLineTakesTheFirstThatApplies() {
        // The cases rank in order. A load failure beats a save failure, which beats not ready,
        // then a notice key such as "n", then the hidden flag, then the empty flag, and only then
        // the tool's own hint.
        assertEquals(new HintResolver.Line("mapscribble.msg.load_failed", HintResolver.COLOR_FAILURE),
                HintResolver.resolve(new HintResolver.Input(true, true, true, "n", true, true, Tool.LINE)));
        assertEquals("mapscribble.msg.save_failed",
                HintResolver.resolve(new HintResolver.Input(false, true, true, "n", true, true, Tool.LINE)).translationKey());
        assertEquals(new HintResolver.Line("mapscribble.msg.not_ready", HintResolver.COLOR_WARNING),
                HintResolver.resolve(new HintResolver.Input(false, false, true, "n", true, true, Tool.LINE)));
        assertEquals("n", HintResolver.resolve(new HintResolver.Input(false, false, false, "n", true, true, Tool.LINE)).translationKey());
        assertEquals("mapscribble.msg.hidden",
                HintResolver.resolve(new HintResolver.Input(false, false, false, null, true, true, Tool.LINE)).translationKey());
        assertEquals("mapscribble.msg.empty",
                HintResolver.resolve(new HintResolver.Input(false, false, false, null, false, true, Tool.LINE)).translationKey());
        assertEquals("mapscribble.hint.eraser",
                HintResolver.resolve(new HintResolver.Input(false, false, false, null, false, false, Tool.ERASER)).translationKey());
    }

    @Test
    void everyBandTextExistsAndFitsButTheLoadFailure() {
        for (String key : HintFit.bandKeys()) {
            String text = I18n.get(key);
            // Each band key must have a translation that fits. load_failed is expected to fail one
            // of those two checks; it is the hint shown cut with an ellipsis elsewhere.
            assertEquals(!key.endsWith("load_failed"), !text.equals(key) && !HintFit.tooWide(new Font().width(text)), key);
        }
    }

    @Test
    void aNoticeLastsThenFades() {
        NoticeTimer timer = new NoticeTimer();
        assertNull(timer.activeKey(0));
        // Pushed at 1000, the notice is active through 4999 and gone at 5000. Its alpha stays 1
        // until 4500 and reaches 0.5 at 4750, halfway through the last 500 ms.
        timer.push("k", 1000);
        assertEquals("k", timer.activeKey(4999));
        assertEquals(1f, timer.alpha(4500));
        assertEquals(0.5f, timer.alpha(4750));
        assertNull(timer.activeKey(5000));
        timer.push("k2", 6000);
        assertEquals("k2", timer.activeKey(6001));
    }

    @Test
    void layoutsPlaceCellsAndPanels() {
        // 53,47 is the corner of the 20 by 20 tool cell 1, and 52,55 falls between cells. 230,82
        // is the far corner pixel of the 12 by 12 colour cell 9 at 219,71.
        assertEquals(new BandLayout.Cell(BandLayout.Kind.TOOL, 1, 53, 47, 20, 20), BandLayout.cellAt(53, 47));
        assertNull(BandLayout.cellAt(52, 55));
        assertEquals(BandLayout.Kind.REDO, BandLayout.cellAt(187, 66).kind());
        assertEquals(new BandLayout.Cell(BandLayout.Kind.COLOR, 9, 219, 71, 12, 12), BandLayout.cellAt(230, 82));
        assertEquals(3, BandLayout.cellAt(94, 83).index());

        EditLayout small = new EditLayout(MemoKind.LINE, false, 259);
        // A 259-pixel space gives 3 rows and a 260-pixel space gives 5, so the row count steps at
        // 260.
        assertEquals(3, small.rows());
        assertEquals(186, small.panelHeight());
        assertEquals(37, small.panelY());
        EditLayout region = new EditLayout(MemoKind.REGION, true, 200);
        assertEquals(5, new EditLayout(MemoKind.LINE, false, 260).rows());
        assertEquals(4, region.panelY());
        assertEquals(200, region.panelX(640));
        assertEquals(region.cycleRow2Y() + 30, region.buttonsY());
    }

    @Test
    void levelsAndColoursResolveToTheNearest() {
        // Values out of range go to the end level: 9 gives LARGE and -1 gives NONE. NaN gives
        // MEDIUM for text size and NORMAL for fill.
        assertEquals(TextSize.SMALL, TextSize.nearest(1.25f));
        assertEquals(TextSize.LARGE, TextSize.nearest(9f));
        assertEquals(TextSize.MEDIUM, TextSize.nearest(Float.NaN));
        assertEquals(FillLevel.LIGHT, FillLevel.nearest(0.2f));
        assertEquals(FillLevel.NONE, FillLevel.nearest(-1f));
        assertEquals(FillLevel.NORMAL, FillLevel.nearest(Float.NaN));
        assertEquals(NoteColor.RED, NoteColor.of(0x80FF6E61));
        assertNull(NoteColor.of(0x123456));
    }
}
