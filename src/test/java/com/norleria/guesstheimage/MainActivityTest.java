/*
 * Checks the first screen of a fresh game: level 1, 150 coins, all letter buttons enabled and
 * holding the solution's letters, and one empty tile per letter. It also checks that Timber info
 * lines reach the crash log tree and debug lines do not.
 */
package com.norleria.guesstheimage;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends GameTestSupport {

    @Test
    public void startShowsTheFirstLevelOfAFreshGame() {
        launch();

        String solution = game().getCurrentLevel().getSolution();
        assertEquals("Livello 1",
                ((TextView) activity.findViewById(R.id.level_current_level_textview)).getText().toString());
        assertEquals("150", coinButtonText());
        List<String> letters = new ArrayList<>();
        for (Button button : letterButtons()) {
            assertTrue(button.isEnabled());
            letters.add(button.getText().toString());
        }
        // Each solution letter removes one matching button letter, so a repeated letter needs as
        // many buttons; letters that are left over are spares.
        for (char letter : solution.toCharArray()) {
            assertTrue(letter + " missing from " + letters, letters.remove(String.valueOf(letter)));
        }
        assertEquals(solution.length(), tiles().size());
        for (LetterView tile : tiles()) {
            assertNull(tile.getLetter());
        }
    }

    @Test
    public void infoLinesReachTheCrashLogAndDebugLinesDoNot() {
        launch();

        Timber.i("level %d opened", 1);
        Timber.d("debug detail");

        // Lines passed on by the planted tree appear under the FirebaseCrashlytics tag; the info
        // line is there and the debug line is not.
        assertTrue(logged("FirebaseCrashlytics", "level 1 opened"));
        assertFalse(logged("FirebaseCrashlytics", "debug detail"));
    }
}
