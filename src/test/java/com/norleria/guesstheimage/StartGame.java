/*
 * Prints the opening level screen to standard output as four lines. These are the level label, the
 * coin count, the texts of the twelve letter buttons in button order, and the answer tiles. Its
 * output is read by eye and it asserts nothing.
 */
package com.norleria.guesstheimage;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's start here: launches MainActivity under Robolectric, its host, and prints what the
 * first screen shows. Run with {@code mvn -q test -Dtest=StartGame}; the suite's own run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the work still queued on the main looper, so the screen is complete before its
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.findViewById(android.R.id.content);
        System.out.println(((TextView) screen.findViewById(R.id.level_current_level_textview)).getText());
        System.out.println("Monete: " + ((TextView) screen.findViewById(R.id.level_btn_coin)).getText());
        StringBuilder letters = new StringBuilder("Lettere:");
        // Listed in button order, so the printed letters follow the buttons' numbering.
        int[] ids = {R.id.level_button1, R.id.level_button2, R.id.level_button3, R.id.level_button4,
                R.id.level_button5, R.id.level_button6, R.id.level_button7, R.id.level_button8,
                R.id.level_button9, R.id.level_button10, R.id.level_button11, R.id.level_button12};
        for (int id : ids) {
            letters.append(' ').append(((TextView) screen.findViewById(id)).getText());
        }
        System.out.println(letters);
        StringBuilder tiles = new StringBuilder("Caselle:");
        ViewGroup container = screen.findViewById(R.id.level_letter_container);
        // Every child of the container is cast to LetterView, so any other kind of child view
        // would throw here.
        for (int i = 0; i < container.getChildCount(); i++) {
            String letter = ((LetterView) container.getChildAt(i)).getLetter();
            // A tile with no letter yet prints as "_", as in "Caselle: C _ T".
            tiles.append(' ').append(letter == null ? "_" : letter);
        }
        System.out.println(tiles);
    }
}
