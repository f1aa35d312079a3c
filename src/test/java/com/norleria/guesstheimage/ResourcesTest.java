/*
 * Checks the level data and the layouts that the game's screens inflate. One test reads the
 * private static level table by reflection and checks that each level after index 0 is a
 * well-formed puzzle. The other test inflates each listed layout against a launched activity.
 */
package com.norleria.guesstheimage;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ResourcesTest extends GameTestSupport {

    @Test
    public void everyLevelIsAPlayablePuzzleWithItsOwnImage() throws Exception {
        GameManager game = GameManager.getInstance(context());
        Puzzle[] levels = (Puzzle[]) staticField(GameManager.class, "levels");
        // 216 entries with the loop starting at 1 means 215 puzzles are checked, and index 0 is
        // never read here.
        assertEquals(216, levels.length);
        Set<Integer> images = new HashSet<>();
        for (int level = 1; level < levels.length; level++) {
            Puzzle puzzle = levels[level];
            // Allows one or more uppercase words joined by single spaces: "RED CAR" passes, while
            // "Red" or "RED  CAR" fails.
            assertTrue(puzzle.getSolution().matches("[A-Z]+( [A-Z]+)*"));
            // Set.add returns false on a repeat, so two levels sharing an image fail here.
            assertTrue(images.add(puzzle.getImageResId()));
            assertNotNull(context().getDrawable(puzzle.getImageResId()));
            assertEquals(3, puzzle.getWordList().length);
            String letters = String.join("", puzzle.getLetters());
            for (char letter : puzzle.getSolution().replace(" ", "").toCharArray()) {
                assertTrue(level + ": " + letter, letters.contains(String.valueOf(letter)));
                // Each used letter removes one copy, so a repeated letter needs as many copies:
                // solution "BOB" with letters B, O, X fails on the second B.
                letters = letters.replaceFirst(String.valueOf(letter), "");
            }
        }
        // A fresh game must start at the first checked level.
        assertEquals(levels[1], game.getCurrentLevel());
    }

    @Test
    public void everyLayoutInflates() {
        launch();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int layout : Arrays.asList(R.layout.fragment_level, R.layout.fragment_level_completed,
                R.layout.all_levels_completed, R.layout.dialog_yes_no, R.layout.dialog_alert,
                R.layout.dialog_help, R.layout.dialog_coins)) {
            // The throwaway FrameLayout parent supplies layout params, and false keeps the view
            // unattached.
            assertNotNull(inflater.inflate(layout, new FrameLayout(activity), false));
        }
    }
}
