package com.norleria.guesstheimage;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import timber.log.Timber;

/**
 * The start of the game. It plants the crash log tree, builds the game state and the billing
 * manager (which handles the purchases the player already owns), then hosts one screen at a time:
 * the level, or the level just completed.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Read by LevelFragment when it builds an ad request; true adds the "npa" extra.
     */
    boolean nonPersonalizedAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Planted once for the process; a recreated activity finds the tree already there.
        if (Timber.treeCount() == 0) {
            Timber.plant(new CrashlyticsTree());
        }
        GameManager.getInstance(this);
        BillingManager.getInstance(this);
        if (savedInstanceState == null) {
            showScreen(new LevelFragment());
        }
    }

    private void showScreen(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }

    /**
     * Called once the solved level has been left for the next one: saves the stats set on the
     * solve, then shows the level completed screen.
     */
    void onLevelUp() {
        GameManager.getInstance(this).getAchievements().save(this);
        showScreen(new LevelCompletedFragment());
    }

    void showNextLevel() {
        showScreen(new LevelFragment());
    }

    void startPurchase(BillingManager.Sku sku) {
        BillingManager.getInstance(this).launchPurchaseFlow(sku.getSku(), this);
    }
}
