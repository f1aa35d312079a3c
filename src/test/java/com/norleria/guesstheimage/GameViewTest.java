/*
 * Checks the level's GameView gate and toggle by reading its private imageAlpha after 1500 ms,
 * past the 1000 ms fade. revealImage leaves it at 0 until setCanRevealImage(true), then fades it
 * to 255, and runAnimation takes it back to 0.
 */
package com.norleria.guesstheimage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GameViewTest extends GameTestSupport {

    @Test
    public void theImageRevealsOnlyOnceAllowedAndTheAnimationTogglesIt() throws Exception {
        launch();
        GameView gameView = activity.findViewById(R.id.level_game_view);

        gameView.revealImage();
        idleFor(1500);
        assertEquals(0, field(gameView, "imageAlpha"));

        gameView.setCanRevealImage(true);
        gameView.revealImage();
        idleFor(1500);
        assertEquals(255, field(gameView, "imageAlpha"));

        gameView.runAnimation();
        idleFor(1500);
        assertEquals(0, field(gameView, "imageAlpha"));
    }
}
