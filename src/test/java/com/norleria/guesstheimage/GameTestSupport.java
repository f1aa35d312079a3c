/*
 * Base for the game's Robolectric tests. Before each test it clears the static state, then a test
 * may write settings, launch MainActivity on them, and drive the screen. launch and click run the
 * main looper until idle, so work posted at start or by a tap has run before any assertion. The
 * other helpers tap letters, spell the solution, read private fields by reflection and search the
 * captured log lines.
 */
package com.norleria.guesstheimage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the game as the program does, on stored state that the test may set first. Robolectric
 * keeps static fields from test to test, so the singletons are dropped before each test and on a
 * restart, as a new process would find them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {

    /**
     * The twelve letter buttons in grid order; letterButtons and tap walk them in this order.
     */
    static final int[] LETTER_BUTTON_IDS = {R.id.level_button1, R.id.level_button2,
            R.id.level_button3, R.id.level_button4, R.id.level_button5, R.id.level_button6,
            R.id.level_button7, R.id.level_button8, R.id.level_button9, R.id.level_button10,
            R.id.level_button11, R.id.level_button12};

    /**
     * Set by launch and replaced on each restart.
     */
    MainActivity activity;

    @Before
    public void dropStaticState() throws Exception {
        // Uprooting lets MainActivity plant CrashlyticsTree again, since it plants only when no
        // tree exists; the static skuDetails list is emptied as well, so no prices carry over from
        // an earlier test.
        Timber.uprootAll();
        ((List<?>) staticField(BillingManager.class, "skuDetails")).clear();
        dropSingletons();
    }

    /** What a new process starts without: the singletons and the helps' used flags. */
    private static void dropSingletons() throws Exception {
        // The used flags sit on enum constants, which live as long as the class, so they have to
        // be reset by hand.
        for (GameManager.HelpType helpType : GameManager.HelpType.values()) {
            helpType.setUsed(false);
        }
        // Nulling each static instance makes the next getInstance build that singleton again from
        // the stored settings.
        for (Class<?> type : new Class<?>[]{GameManager.class, SettingsStore.class, BillingManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Looks only at fields declared on the given class, not on its superclasses.
     */
    static Object staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Uses the owner's runtime class, so the field has to be declared on exactly that class.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences settings() {
        // The preferences file whose keys the tests write and check, such as COINS_NUMBER and
        // CURRENT_LEVEL.
        return context().getSharedPreferences("default_settings", Context.MODE_PRIVATE);
    }

    static void store(SettingsStore.PrefKey key, int value) {
        // commit writes synchronously, so a launch that follows reads the value.
        settings().edit().putInt(key.name(), value).commit();
    }

    MainActivity launch() {
        // setup takes the activity through create, start and resume; idle then runs anything
        // posted during them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** A new process on the same stored state: the singletons go, the settings and files stay. */
    MainActivity restart() throws Exception {
        // The old activity is finished before the singletons go; settings and files stay as a new
        // process would find them.
        activity.finish();
        dropSingletons();
        return launch();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the looper clock forward, so timed work such as the 1000 ms image fade can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(android.view.View view) {
        view.performClick();
        idle();
    }

    GameManager game() {
        return GameManager.getInstance(activity);
    }

    String coinButtonText() {
        return ((Button) activity.findViewById(R.id.level_btn_coin)).getText().toString();
    }

    List<Button> letterButtons() {
        List<Button> buttons = new ArrayList<>();
        for (int id : LETTER_BUTTON_IDS) {
            buttons.add(activity.findViewById(id));
        }
        return buttons;
    }

    List<LetterView> tiles() {
        LinearLayout container = activity.findViewById(R.id.level_letter_container);
        List<LetterView> tiles = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            tiles.add((LetterView) container.getChildAt(i));
        }
        return tiles;
    }

    /** Taps an enabled letter button with the given letter. */
    void tap(char letter) {
        for (Button button : letterButtons()) {
            // The first enabled button that shows this letter; a tapped button becomes disabled,
            // so a repeated letter moves on to the next button.
            if (button.isEnabled() && button.getText().toString().equals(String.valueOf(letter))) {
                click(button);
                return;
            }
        }
        // Fails the test at once when no such letter can be tapped.
        throw new AssertionError("no enabled button with " + letter);
    }

    /** Spells the current level's solution on the empty tiles. */
    void solve() {
        Puzzle puzzle = game().getCurrentLevel();
        String solution = puzzle.getSolution();
        for (int i = 0; i < solution.length(); i++) {
            // Revealed tiles already hold their letter; letters fill the first empty tile, so
            // tapping the rest in order spells the solution.
            if (!puzzle.isRevealed(i)) {
                tap(solution.charAt(i));
            }
        }
        idle();
    }

    static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    static boolean loggedEvent(String event) {
        // The event is framed by "event " and a trailing space, so a name matches only in full and
        // not as the start of a longer one.
        return logged("FirebaseAnalytics", "event " + event + " ");
    }

    static String statsFile() throws Exception {
        // The stats are read as JSON text from the private file dati.txt, using the default
        // charset.
        try (FileInputStream in = context().openFileInput("dati.txt")) {
            return new String(in.readAllBytes());
        }
    }
}
