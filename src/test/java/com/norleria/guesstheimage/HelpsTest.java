/*
 * Exercises the three paid helps, the show-words button and the help dialog on a launched level.
 * From the starting 150 coins, help 1 (show the image) costs 100, help 2 (reveal one letter) costs
 * 90 and help 3 (keep only the needed letters) costs 120. Results are checked on the coin button,
 * the enabled letter buttons, the revealed tiles, the stats file and the settings, including after
 * a restart.
 */
package com.norleria.guesstheimage;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HelpsTest extends GameTestSupport {

    private Dialog openHelps() {
        click(activity.findViewById(R.id.level_button_help));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Opens a new help dialog each time, because using a help closes it.
     */
    private void useHelp(int buttonId) {
        click(openHelps().findViewById(buttonId));
    }

    /**
     * The coins spent on helps, read from the stats file under the key from the string resource.
     */
    private int coinsLikeWaterSaved() throws Exception {
        return new JSONObject(statsFile()).getInt(context().getString(R.string.achievement_coins_like_water));
    }

    /**
     * Sorted, so the check does not depend on where letters sit in the grid.
     */
    private List<String> enabledLetters() {
        List<String> letters = new ArrayList<>();
        for (Button button : letterButtons()) {
            if (button.isEnabled()) letters.add(button.getText().toString());
        }
        letters.sort(null);
        return letters;
    }

    /**
     * Spaces are removed before the letters are collected and sorted.
     */
    private static List<String> sortedLetters(String word) {
        List<String> letters = new ArrayList<>();
        for (char letter : word.replace(" ", "").toCharArray()) letters.add(String.valueOf(letter));
        letters.sort(null);
        return letters;
    }

    /**
     * Finds the first tile that holds a letter, checking that it is marked revealed and matches
     * the solution; returns -1 if none. Only meaningful when the player has tapped nothing.
     */
    private int revealedTile() {
        Puzzle puzzle = game().getCurrentLevel();
        for (int i = 0; i < tiles().size(); i++) {
            if (tiles().get(i).getLetter() != null) {
                assertTrue(puzzle.isRevealed(i));
                assertEquals(String.valueOf(puzzle.getSolution().charAt(i)), tiles().get(i).getLetter());
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theFirstHelpShowsTheImageForItsCost() throws Exception {
        launch();
        Dialog helps = openHelps();
        assertEquals("100", ((TextView) helps.findViewById(R.id.dialog_help1_cost_tv)).getText().toString());
        assertEquals("90", ((TextView) helps.findViewById(R.id.dialog_help2_cost_tv)).getText().toString());
        assertEquals("120", ((TextView) helps.findViewById(R.id.dialog_help3_cost_tv)).getText().toString());

        click(helps.findViewById(R.id.dialog_help1_button));
        // 1500 ms is past the 1000 ms fade.
        idleFor(1500);

        assertFalse(helps.isShowing());
        assertEquals(255, field(activity.findViewById(R.id.level_game_view), "imageAlpha"));
        // 150 - 100 = 50.
        assertEquals("50", coinButtonText());
        assertTrue(GameManager.HelpType.FIRST.isUsed());
        assertTrue(loggedEvent("spend_virtual_currency"));
        // The coins-spent stat now records the 100.
        assertEquals(100, coinsLikeWaterSaved());
    }

    @Test
    public void theSecondHelpRevealsOneLetterForGood() throws Exception {
        launch();

        useHelp(R.id.dialog_help2_button);

        int revealed = revealedTile();
        assertTrue(revealed >= 0);
        assertTrue((Boolean) field(tiles().get(revealed), "fixed"));
        // 150 - 90 = 60.
        assertEquals("60", coinButtonText());
        assertEquals(90, coinsLikeWaterSaved());
        // FIXED_LETTERS keeps one flag per tile as comma-separated text, with true on the revealed
        // tile.
        assertTrue(settings().getString("FIXED_LETTERS", "").contains("true"));
    }

    @Test
    public void theSecondHelpGivesBackThePlayersLetterOnTheTileItReveals() {
        launch();
        String solution = game().getCurrentLevel().getSolution();
        // every tile filled, in the wrong order, so the revealed tile always held a player's letter
        for (int i = solution.length() - 1; i >= 0; i--) tap(solution.charAt(i));
        // The count before the help, with every letter but the spares already used.
        int enabled = enabledLetters().size();

        useHelp(R.id.dialog_help2_button);

        // Exactly one more enabled button: the letter taken off the revealed tile goes back to the
        // player.
        assertEquals(enabled + 1, enabledLetters().size());
    }

    @Test
    public void theThirdHelpDisablesTheLettersThatAreNotNeeded() throws Exception {
        launch();

        useHelp(R.id.dialog_help3_button);

        // Exactly the solution's letters stay enabled, each as many times as it occurs.
        assertEquals(sortedLetters(game().getCurrentLevel().getSolution()), enabledLetters());
        // 150 - 120 = 30.
        assertEquals("30", coinButtonText());
        assertEquals(120, coinsLikeWaterSaved());
    }

    @Test
    public void showWordsToastsTheWordsInUpperCase() {
        launch();

        click(activity.findViewById(R.id.level_button_show_words));

        String[] words = game().getCurrentLevel().getWordList();
        // The three words, upper-cased and joined by newlines.
        assertEquals(words[0].toUpperCase() + "\n" + words[1].toUpperCase() + "\n" + words[2].toUpperCase(),
                ShadowToast.getTextOfLatestToast());
        assertTrue(loggedEvent("cant_read_words"));
    }

    @Test
    public void aHelpIsDisabledWhenUsedOrUnaffordable() {
        store(SettingsStore.PrefKey.COINS_NUMBER, 210);
        launch();
        useHelp(R.id.dialog_help1_button);

        // 110 coins left: help 1 is used, help 3 (120) is too dear, help 2 (90) can be had
        Dialog helps = openHelps();
        assertFalse(helps.findViewById(R.id.dialog_help1_button).isEnabled());
        assertTrue(helps.findViewById(R.id.dialog_help2_button).isEnabled());
        assertFalse(helps.findViewById(R.id.dialog_help3_button).isEnabled());
    }

    @Test
    public void theSecondHelpIsDisabledWithOneLetterLeft() {
        // Five tiles with four already revealed leave a single unrevealed letter, and help 2 is
        // then disabled.
        settings().edit().putString("FIXED_LETTERS", "true,true,true,true,false,").commit();
        launch();

        assertFalse(openHelps().findViewById(R.id.dialog_help2_button).isEnabled());
    }

    @Test
    public void getCoinsInTheHelpDialogOpensTheCoinsDialog() {
        launch();

        useHelp(R.id.dialog_help_get_coins_button);

        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_coins_get_free_button));
    }

    @Test
    public void coinsHelpsAndRevealedLettersSurviveARestart() throws Exception {
        // 400 - 90 - 120 - 100 = 90, the value the button must show again after the restart.
        store(SettingsStore.PrefKey.COINS_NUMBER, 400);
        launch();
        useHelp(R.id.dialog_help2_button);
        useHelp(R.id.dialog_help3_button);
        useHelp(R.id.dialog_help1_button);
        int revealed = revealedTile();
        List<String> enabled = enabledLetters();

        restart();

        assertEquals("90", coinButtonText());
        assertEquals(revealed, revealedTile());
        assertTrue((Boolean) field(tiles().get(revealed), "fixed"));
        assertEquals(enabled.size(), enabledLetters().size());
        GameView gameView = activity.findViewById(R.id.level_game_view);
        // After a restart the image starts at 0 and is at 255 within 2000 ms, because the stored
        // use of help 1 brings the fade back.
        assertEquals(0, field(gameView, "imageAlpha"));
        idleFor(2000);
        assertEquals(255, field(gameView, "imageAlpha"));
        // The stored use of help 3 keeps its button disabled.
        assertFalse(openHelps().findViewById(R.id.dialog_help3_button).isEnabled());
    }
}
