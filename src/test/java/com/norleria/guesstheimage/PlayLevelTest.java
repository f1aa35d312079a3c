/*
 * Plays levels through the real screens: solving, the completed screen, moving on, tile filling
 * and clearing, wrong answers, a restart, the end of the levels, the back control, and the stats
 * saved on a solve. Settings are written before launch to start on a chosen level or with revealed
 * tiles. Results are read from views, the settings, the stats file and log lines.
 */
package com.norleria.guesstheimage;

import android.animation.ValueAnimator;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PlayLevelTest extends GameTestSupport {

    private String levelLabel() {
        return ((TextView) activity.findViewById(R.id.level_current_level_textview)).getText().toString();
    }

    @Test
    public void solvingLevelOneShowsTheCompletedScreenThenLevelTwo() throws Exception {
        launch();

        solve();

        assertTrue(loggedEvent("level_up"));
        assertTrue(logged("FirebaseAnalytics", "level=1"));
        // 150 plus the 10 earned for the level.
        assertEquals(160, game().getCoins());
        // The next level is saved at the solve, before Next is tapped.
        assertEquals(2, settings().getInt("CURRENT_LEVEL", 0));
        assertTrue(statsFile().contains(context().getString(R.string.achievement_it_was_easy)));
        assertEquals("Hai guadagnato 10 monete",
                ((TextView) activity.findViewById(R.id.level_completed_earned_coins)).getText().toString());
        GameView solved = activity.findViewById(R.id.level_completed_gameView);
        assertEquals("wikipedia.org", field(solved, "copyright"));
        assertNotNull(field(solved, "image"));
        idleFor(2000);
        assertEquals(255, field(solved, "imageAlpha"));

        click(activity.findViewById(R.id.level_completed_next_level_button));
        idleFor(600);

        assertEquals("Livello 2", levelLabel());
        assertEquals(game().getCurrentLevel().getSolution().length(), tiles().size());
        assertNull(tiles().get(0).getLetter());
    }

    @Test
    public void lettersFillTheFirstEmptyTileAndTheRowClearsTheLastOne() throws Exception {
        // the last letter of level 1 revealed, as help 2 leaves it
        settings().edit().putString("FIXED_LETTERS", "false,false,false,false,true,").commit();
        // Five flags with only the last true, so tile 4 starts with its letter and taps fill tiles
        // 0 to 3.
        launch();
        List<Button> buttons = letterButtons();
        String solution = game().getCurrentLevel().getSolution();

        // The first tap lands in tile 0 and disables one button.
        tap(solution.charAt(0));
        assertEquals(String.valueOf(solution.charAt(0)), tiles().get(0).getLetter());
        assertEquals(1, disabledCount(buttons));
        tap(solution.charAt(1));

        // the revealed tile stays; the last tile the player filled is cleared
        click(activity.findViewById(R.id.level_letter_container));
        // After the row is tapped, revealed tile 4 and tile 0 keep their letters, while tile 1,
        // the last one the player filled, is emptied.
        assertEquals(String.valueOf(solution.charAt(4)), tiles().get(4).getLetter());
        assertNull(tiles().get(1).getLetter());
        assertEquals(String.valueOf(solution.charAt(0)), tiles().get(0).getLetter());
        // Back to one disabled button: tile 1's letter is enabled again.
        assertEquals(1, disabledCount(buttons));
    }

    private static int disabledCount(List<Button> buttons) {
        int count = 0;
        for (Button button : buttons) {
            if (!button.isEnabled()) count++;
        }
        return count;
    }

    @Test
    public void aWrongFullAnswerFlashesTheTilesAndSavesNothing() throws Exception {
        launch();
        String solution = game().getCurrentLevel().getSolution();
        // the solution's letters in reverse order ("ONERT"); the last tap is not idled, so the
        // flash is seen while it runs
        for (int i = solution.length() - 1; i > 0; i--) {
            // Solution positions 4 down to 1 go into tiles 0 to 3, so the letters end up in the
            // wrong order.
            tap(solution.charAt(i));
        }
        // last is the button for the solution's first letter, which fills the final tile; spare is
        // any other enabled button.
        Button last = null;
        Button spare = null;
        for (Button button : letterButtons()) {
            if (!button.isEnabled()) continue;
            if (button.getText().charAt(0) == solution.charAt(0)) last = button;
            else spare = button;
        }
        // No idle after this click, so the tiles' animators are still running when they are
        // checked.
        last.performClick();

        for (LetterView tile : tiles()) {
            // A started animator on every tile is the flash; all tiles keep their letters.
            assertTrue(((ValueAnimator) field(tile, "animator")).isStarted());
            assertNotNull(tile.getLetter());
        }
        // with no empty tile, a further letter changes nothing
        click(spare);
        assertTrue(spare.isEnabled());
        assertEquals("Livello 1", levelLabel());
        assertEquals(150, game().getCoins());
        // No level was saved: CURRENT_LEVEL was never written.
        assertFalse(settings().contains("CURRENT_LEVEL"));
    }

    @Test
    public void aRestartOpensTheLevelReachedWithItsCoins() throws Exception {
        launch();
        solve();

        // The restart reads level 2 and 160 coins back from the settings.
        restart();

        assertEquals("Livello 2", levelLabel());
        assertEquals("160", coinButtonText());
    }

    @Test
    public void afterTheLastLevelAllLevelsAreCompleted() {
        // After level 215, Next shows the all-levels-completed text instead of a level screen.
        store(SettingsStore.PrefKey.CURRENT_LEVEL, 215);
        launch();
        solve();
        click(activity.findViewById(R.id.level_completed_next_level_button));
        idleFor(600);

        assertNull(activity.findViewById(R.id.level_current_level_textview));
        assertNull(activity.findViewById(R.id.level_letter_container));
        // That text is the first child of the content view, where the level's views used to be.
        TextView done = (TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(context().getString(R.string.all_levels_completed), done.getText().toString());
    }

    @Test
    public void theBackControlClosesTheGame() {
        launch();

        // The back control finishes the activity.
        click(activity.findViewById(R.id.level_imv_back));

        assertTrue(activity.isFinishing());
    }

    @Test
    public void solvingSetsTheStatsOfTheLevelReachedAndTheyAreReadBack() throws Exception {
        // Level 27 solved without help must save these flags and one step without help, and a
        // restart must read them back into Achievements.
        store(SettingsStore.PrefKey.CURRENT_LEVEL, 27);
        launch();
        solve();

        JSONObject saved = new JSONObject(statsFile());
        assertTrue(saved.getBoolean(context().getString(R.string.achievement_warm_up)));
        assertTrue(saved.getBoolean(context().getString(R.string.achievement_ancient_romans)));
        assertFalse(saved.getBoolean(context().getString(R.string.achievement_ehy_im_good)));
        assertFalse(saved.getBoolean(context().getString(R.string.achievement_human_vocabulary)));
        assertTrue(saved.getBoolean(context().getString(R.string.achievement_it_was_easy)));
        assertEquals(1, saved.getInt(context().getString(R.string.achievement_without_help)));

        // Fresh singletons, so the stats come from the file rather than from memory.
        restart();
        GameManager.Achievements readBack = game().getAchievements();
        assertTrue(readBack.mAncientRomansAchievement);
        assertEquals(1, readBack.mWithoutHelpSteps);
    }

    @Test
    public void aLevelSolvedWithAHelpAddsNoStepWithoutHelp() throws Exception {
        store(SettingsStore.PrefKey.CURRENT_LEVEL, 200);
        // HELP_3 marks the third help as used on this level, so the solve counts as helped: no
        // step without help, and it-was-easy stays false. Afterwards the key must read false even
        // with a default of true, which shows it was reset for the next level.
        settings().edit().putBoolean("HELP_3", true).commit();
        launch();
        solve();

        JSONObject saved = new JSONObject(statsFile());
        assertTrue(saved.getBoolean(context().getString(R.string.achievement_ehy_im_good)));
        assertTrue(saved.getBoolean(context().getString(R.string.achievement_human_vocabulary)));
        assertFalse(saved.getBoolean(context().getString(R.string.achievement_it_was_easy)));
        assertEquals(0, saved.getInt(context().getString(R.string.achievement_without_help)));
        // the next level starts with the helps unused
        assertFalse(settings().getBoolean("HELP_3", true));
    }
}
