/*
 * Holds the game's state for the whole process: the fixed table of puzzles, the current level
 * number, the coin balance, the premium flag, the three paid helps and an achievements record. One
 * instance, built lazily through getInstance, reads saved values from SettingsStore in loadState.
 * After that, each change is written back through SettingsStore at the moment it happens, while
 * the achievements go to and from their own JSON file through load and save. Every coin change
 * passes through addCoins or spendCoins, which store the new balance and then notify the single
 * registered listener. The puzzle table must exist before loadState runs, because restoring
 * revealed letters indexes into it.
 */
package com.norleria.guesstheimage;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Used only as a lazy singleton, since the constructor is private. Most of the game state lives in
 * static fields rather than instance fields, so it belongs to the class and is reassigned whenever
 * the constructor runs. Through getInstance, the constructor runs only once per process.
 */
class GameManager {

    /**
     * The three paid helps. Each constant carries a fixed price and a mutable used flag. Enum
     * constants exist once per process, so these flags are global state shared by every caller.
     * That is why loadState, nextLevel and useHelp write them directly instead of going through a
     * GameManager instance.
     */
    enum HelpType {
        /**
         * Prices in coins are FIRST 100, SECOND 90 and THIRD 120. With the default starting
         * balance of 150, a new player can afford exactly one help. After FIRST the balance is 50,
         * after SECOND it is 60 and after THIRD it is 30, and each of these is below every price.
         */
        FIRST(100),
        SECOND(90),
        THIRD(120);

        /**
         * Fixed when the constant is created and read by canUseHelp and useHelp. The same value
         * decides affordability and is the amount deducted.
         */
        private final int cost;
        /**
         * Starts false when the enum class initialises. loadState overwrites it from storage,
         * useHelp sets it, and nextLevel clears it. For SECOND, canUseHelp never reads it.
         */
        private boolean used;

        HelpType(int cost) {
            this.cost = cost;
            this.used = false;
        }

        int getCost() {
            return cost;
        }

        boolean isUsed() {
            return used;
        }

        /**
         * Changes only the in-memory flag. Saving it takes a separate storage.saveHelpStates call,
         * which useHelp and nextLevel make right after setting flags.
         */
        void setUsed(boolean used) {
            this.used = used;
        }
    }

    /**
     * Callback fired by addCoins and spendCoins after the new balance has been stored, so getCoins
     * already returns the new value when it runs. Purchases of the premium flag, level changes and
     * help flags do not fire it unless they also move coins.
     */
    interface StateListener {
        void onStateChanged();
    }

    /**
     * Set once by getInstance and kept for the rest of the process. Nothing in this class ever
     * clears it.
     */
    private static GameManager instance;

    /**
     * Creates the instance on the first call, using that call's context. Later calls ignore their
     * argument and return the existing object, so the context given first decides which resources
     * the puzzle strings and achievements were loaded with.
     */
    static GameManager getInstance(Context context) {
        if (instance == null) {
            instance = new GameManager(context);
        }
        return instance;
    }

    /**
     * Indexed by level number, with slot 0 holding null. The constructor fills it with 215
     * puzzles, so its length is 216, valid level numbers run from 1 to 215, and number 216 is one
     * past the end.
     */
    private static Puzzle[] levels;
    /**
     * In-memory copies of the stored level and balance. currentLevel only grows, by one per
     * nextLevel. coins rises through addCoins and falls through spendCoins, and both write it back
     * to storage at once.
     */
    private static int currentLevel, coins;
    /**
     * Set from storage by loadState and set to true by onPurchase. Nothing here turns it back to
     * false. It is read by isPremium and shouldShowAd.
     */
    private static boolean premium;
    /**
     * The persistence layer for the level, coins, premium flag, help flags and revealed letters.
     * The achievements are kept separately in their own file.
     */
    private final SettingsStore storage;
    /**
     * One listener slot. setListener replaces any earlier listener, and a null value means nobody
     * is notified.
     */
    private StateListener listener;

    /**
     * Loaded once in the constructor. Saving is left to callers, through Achievements.save.
     */
    private final Achievements achievements;

    /**
     * Runs in a fixed order: obtain storage, load achievements, build the puzzle table, then
     * restore state. Each puzzle's solution and three words are read with context.getString here,
     * once, so they reflect the resource configuration current at construction. Each puzzle also
     * gets a drawable id and a plain site-name string.
     */
    private GameManager(Context context) {
        // The application context is passed, so whatever the store keeps is not tied to the
        // caller's activity or other short-lived context.
        storage = SettingsStore.getInstance(context.getApplicationContext());

        achievements = new Achievements();
        // If the achievements file is missing or cannot be parsed, load catches the error and
        // leaves every field at its default. Construction therefore always continues.
        achievements.load(context);

        // Index 0 is unused: level numbers start at 1
        levels = new Puzzle[] {
                null,
                new Puzzle(context.getString(R.string.level_1_solution), R.drawable.z_treno, new String[]{context.getString(R.string.level_1_word_1), context.getString(R.string.level_1_word_2), context.getString(R.string.level_1_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_2_solution), R.drawable.z_leone, new String[]{context.getString(R.string.level_2_word_1), context.getString(R.string.level_2_word_2), context.getString(R.string.level_2_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_3_solution), R.drawable.z_strada, new String[]{context.getString(R.string.level_3_word_1), context.getString(R.string.level_3_word_2), context.getString(R.string.level_3_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_4_solution), R.drawable.z_neve, new String[]{context.getString(R.string.level_4_word_1), context.getString(R.string.level_4_word_2), context.getString(R.string.level_4_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_5_solution), R.drawable.z_sedie, new String[]{context.getString(R.string.level_5_word_1), context.getString(R.string.level_5_word_2), context.getString(R.string.level_5_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_6_solution), R.drawable.z_oceano, new String[]{context.getString(R.string.level_6_word_1), context.getString(R.string.level_6_word_2), context.getString(R.string.level_6_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_7_solution), R.drawable.z_forchetta, new String[]{context.getString(R.string.level_7_word_1), context.getString(R.string.level_7_word_2), context.getString(R.string.level_7_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_8_solution), R.drawable.z_occhiali, new String[]{context.getString(R.string.level_8_word_1), context.getString(R.string.level_8_word_2), context.getString(R.string.level_8_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_9_solution), R.drawable.z_spiaggia, new String[]{context.getString(R.string.level_9_word_1), context.getString(R.string.level_9_word_2), context.getString(R.string.level_9_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_10_solution), R.drawable.z_nave, new String[]{context.getString(R.string.level_10_word_1), context.getString(R.string.level_10_word_2), context.getString(R.string.level_10_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_11_solution), R.drawable.z_lampione, new String[]{context.getString(R.string.level_11_word_1), context.getString(R.string.level_11_word_2), context.getString(R.string.level_11_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_12_solution), R.drawable.z_chiavi, new String[]{context.getString(R.string.level_12_word_1), context.getString(R.string.level_12_word_2), context.getString(R.string.level_12_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_13_solution), R.drawable.z_scatola, new String[]{context.getString(R.string.level_13_word_1), context.getString(R.string.level_13_word_2), context.getString(R.string.level_13_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_14_solution), R.drawable.z_valigia, new String[]{context.getString(R.string.level_14_word_1), context.getString(R.string.level_14_word_2), context.getString(R.string.level_14_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_15_solution), R.drawable.z_auto, new String[]{context.getString(R.string.level_15_word_1), context.getString(R.string.level_15_word_2), context.getString(R.string.level_15_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_16_solution), R.drawable.z_cane, new String[]{context.getString(R.string.level_16_word_1), context.getString(R.string.level_16_word_2), context.getString(R.string.level_16_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_17_solution), R.drawable.z_porta, new String[]{context.getString(R.string.level_17_word_1), context.getString(R.string.level_17_word_2), context.getString(R.string.level_17_word_3)}, "pixnio.com"),
                new Puzzle(context.getString(R.string.level_18_solution), R.drawable.z_tastiera, new String[]{context.getString(R.string.level_18_word_1), context.getString(R.string.level_18_word_2), context.getString(R.string.level_18_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_19_solution), R.drawable.z_incendio, new String[]{context.getString(R.string.level_19_word_1), context.getString(R.string.level_19_word_2), context.getString(R.string.level_19_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_20_solution), R.drawable.z_ghiacciaio, new String[]{context.getString(R.string.level_20_word_1), context.getString(R.string.level_20_word_2), context.getString(R.string.level_20_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_21_solution), R.drawable.z_smartphone, new String[]{context.getString(R.string.level_21_word_1), context.getString(R.string.level_21_word_2), context.getString(R.string.level_21_word_3)}, "wikipedia.com"),
                new Puzzle(context.getString(R.string.level_22_solution), R.drawable.z_camion, new String[]{context.getString(R.string.level_22_word_1), context.getString(R.string.level_22_word_2), context.getString(R.string.level_22_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_23_solution), R.drawable.z_computer, new String[]{context.getString(R.string.level_23_word_1), context.getString(R.string.level_23_word_2), context.getString(R.string.level_23_word_3)}, "publicdomainpictures.net"),
                new Puzzle(context.getString(R.string.level_24_solution), R.drawable.z_orologio, new String[]{context.getString(R.string.level_24_word_1), context.getString(R.string.level_24_word_2), context.getString(R.string.level_24_word_3)}, "pixnio.com"),
                new Puzzle(context.getString(R.string.level_25_solution), R.drawable.z_lampadina, new String[]{context.getString(R.string.level_25_word_1), context.getString(R.string.level_25_word_2), context.getString(R.string.level_25_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_26_solution), R.drawable.z_tazzina, new String[]{context.getString(R.string.level_26_word_1), context.getString(R.string.level_26_word_2), context.getString(R.string.level_26_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_27_solution), R.drawable.z_colosseo, new String[]{context.getString(R.string.level_27_word_1), context.getString(R.string.level_27_word_2), context.getString(R.string.level_27_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_28_solution), R.drawable.z_pennello, new String[]{context.getString(R.string.level_28_word_1), context.getString(R.string.level_28_word_2), context.getString(R.string.level_28_word_3)}, "pixnio.com"),
                new Puzzle(context.getString(R.string.level_29_solution), R.drawable.z_portafoglio, new String[]{context.getString(R.string.level_29_word_1), context.getString(R.string.level_29_word_2), context.getString(R.string.level_29_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_30_solution), R.drawable.z_quaderno, new String[]{context.getString(R.string.level_30_word_1), context.getString(R.string.level_30_word_2), context.getString(R.string.level_30_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_31_solution), R.drawable.z_telecamera, new String[]{context.getString(R.string.level_31_word_1), context.getString(R.string.level_31_word_2), context.getString(R.string.level_31_word_3)}, "pixnio.com"),
                new Puzzle(context.getString(R.string.level_32_solution), R.drawable.z_zaino, new String[]{context.getString(R.string.level_32_word_1), context.getString(R.string.level_32_word_2), context.getString(R.string.level_32_word_3)}, "pixnio.com"),
                new Puzzle(context.getString(R.string.level_33_solution), R.drawable.z_bicicletta, new String[]{context.getString(R.string.level_33_word_1), context.getString(R.string.level_33_word_2), context.getString(R.string.level_33_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_34_solution), R.drawable.z_libro, new String[]{context.getString(R.string.level_34_word_1), context.getString(R.string.level_34_word_2), context.getString(R.string.level_34_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_35_solution), R.drawable.z_vulcano, new String[]{context.getString(R.string.level_35_word_1), context.getString(R.string.level_35_word_2), context.getString(R.string.level_35_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_36_solution), R.drawable.z_ponte, new String[]{context.getString(R.string.level_36_word_1), context.getString(R.string.level_36_word_2), context.getString(R.string.level_36_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_37_solution), R.drawable.z_moto, new String[]{context.getString(R.string.level_37_word_1), context.getString(R.string.level_37_word_2), context.getString(R.string.level_37_word_3)}, "pixnio.com"),
                new Puzzle(context.getString(R.string.level_38_solution), R.drawable.z_pallone, new String[]{context.getString(R.string.level_38_word_1), context.getString(R.string.level_38_word_2), context.getString(R.string.level_38_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_39_solution), R.drawable.z_ventilatore, new String[]{context.getString(R.string.level_39_word_1), context.getString(R.string.level_39_word_2), context.getString(R.string.level_39_word_3)}, "pixnio.com"),
                new Puzzle(context.getString(R.string.level_40_solution), R.drawable.z_ninfee, new String[]{context.getString(R.string.level_40_word_1), context.getString(R.string.level_40_word_2), context.getString(R.string.level_40_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_41_solution), R.drawable.z_pioggia, new String[]{context.getString(R.string.level_41_word_1), context.getString(R.string.level_41_word_2), context.getString(R.string.level_41_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_42_solution), R.drawable.z_sushi, new String[]{context.getString(R.string.level_42_word_1), context.getString(R.string.level_42_word_2), context.getString(R.string.level_42_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_43_solution), R.drawable.z_finestra, new String[]{context.getString(R.string.level_43_word_1), context.getString(R.string.level_43_word_2), context.getString(R.string.level_43_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_44_solution), R.drawable.z_foresta, new String[]{context.getString(R.string.level_44_word_1), context.getString(R.string.level_44_word_2), context.getString(R.string.level_44_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_45_solution), R.drawable.z_luna, new String[]{context.getString(R.string.level_45_word_1), context.getString(R.string.level_45_word_2), context.getString(R.string.level_45_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_46_solution), R.drawable.z_fiume, new String[]{context.getString(R.string.level_46_word_1), context.getString(R.string.level_46_word_2), context.getString(R.string.level_46_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_47_solution), R.drawable.z_medaglia, new String[]{context.getString(R.string.level_47_word_1), context.getString(R.string.level_47_word_2), context.getString(R.string.level_47_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_48_solution), R.drawable.z_sole, new String[]{context.getString(R.string.level_48_word_1), context.getString(R.string.level_48_word_2), context.getString(R.string.level_48_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_49_solution), R.drawable.z_televisione, new String[]{context.getString(R.string.level_49_word_1), context.getString(R.string.level_49_word_2), context.getString(R.string.level_49_word_3)}, "publicdomainpictures.net"),
                new Puzzle(context.getString(R.string.level_50_solution), R.drawable.z_panino, new String[]{context.getString(R.string.level_50_word_1), context.getString(R.string.level_50_word_2), context.getString(R.string.level_50_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_51_solution), R.drawable.z_hotel, new String[]{context.getString(R.string.level_51_word_1), context.getString(R.string.level_51_word_2), context.getString(R.string.level_51_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_52_solution), R.drawable.z_isola, new String[]{context.getString(R.string.level_52_word_1), context.getString(R.string.level_52_word_2), context.getString(R.string.level_52_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_53_solution), R.drawable.z_missile, new String[]{context.getString(R.string.level_53_word_1), context.getString(R.string.level_53_word_2), context.getString(R.string.level_53_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_54_solution), R.drawable.z_baffi, new String[]{context.getString(R.string.level_54_word_1), context.getString(R.string.level_54_word_2), context.getString(R.string.level_54_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_55_solution), R.drawable.z_cacciatore, new String[]{context.getString(R.string.level_55_word_1), context.getString(R.string.level_55_word_2), context.getString(R.string.level_55_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_56_solution), R.drawable.z_trattore, new String[]{context.getString(R.string.level_56_word_1), context.getString(R.string.level_56_word_2), context.getString(R.string.level_56_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_57_solution), R.drawable.z_stadio, new String[]{context.getString(R.string.level_57_word_1), context.getString(R.string.level_57_word_2), context.getString(R.string.level_57_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_58_solution), R.drawable.z_orso, new String[]{context.getString(R.string.level_58_word_1), context.getString(R.string.level_58_word_2), context.getString(R.string.level_58_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_59_solution), R.drawable.z_scarpe, new String[]{context.getString(R.string.level_59_word_1), context.getString(R.string.level_59_word_2), context.getString(R.string.level_59_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_60_solution), R.drawable.z_mani, new String[]{context.getString(R.string.level_60_word_1), context.getString(R.string.level_60_word_2), context.getString(R.string.level_60_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_61_solution), R.drawable.z_candela, new String[]{context.getString(R.string.level_61_word_1), context.getString(R.string.level_61_word_2), context.getString(R.string.level_61_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_62_solution), R.drawable.z_tavolozza, new String[]{context.getString(R.string.level_62_word_1), context.getString(R.string.level_62_word_2), context.getString(R.string.level_62_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_63_solution), R.drawable.z_cestino, new String[]{context.getString(R.string.level_63_word_1), context.getString(R.string.level_63_word_2), context.getString(R.string.level_63_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_64_solution), R.drawable.z_cuscino, new String[]{context.getString(R.string.level_64_word_1), context.getString(R.string.level_64_word_2), context.getString(R.string.level_64_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_65_solution), R.drawable.z_bottiglia, new String[]{context.getString(R.string.level_65_word_1), context.getString(R.string.level_65_word_2), context.getString(R.string.level_65_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_66_solution), R.drawable.z_lettere, new String[]{context.getString(R.string.level_66_word_1), context.getString(R.string.level_66_word_2), context.getString(R.string.level_66_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_67_solution), R.drawable.z_capelli, new String[]{context.getString(R.string.level_67_word_1), context.getString(R.string.level_67_word_2), context.getString(R.string.level_67_word_3)}, "pixnio.com"),
                new Puzzle(context.getString(R.string.level_68_solution), R.drawable.z_corona, new String[]{context.getString(R.string.level_68_word_1), context.getString(R.string.level_68_word_2), context.getString(R.string.level_68_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_69_solution), R.drawable.z_tacchino, new String[]{context.getString(R.string.level_69_word_1), context.getString(R.string.level_69_word_2), context.getString(R.string.level_69_word_3)}, "pixnio.com"),
                new Puzzle(context.getString(R.string.level_70_solution), R.drawable.z_barba, new String[]{context.getString(R.string.level_70_word_1), context.getString(R.string.level_70_word_2), context.getString(R.string.level_70_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_71_solution), R.drawable.z_anello, new String[]{context.getString(R.string.level_71_word_1), context.getString(R.string.level_71_word_2), context.getString(R.string.level_71_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_72_solution), R.drawable.z_spada, new String[]{context.getString(R.string.level_72_word_1), context.getString(R.string.level_72_word_2), context.getString(R.string.level_72_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_73_solution), R.drawable.z_letto, new String[]{context.getString(R.string.level_73_word_1), context.getString(R.string.level_73_word_2), context.getString(R.string.level_73_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_74_solution), R.drawable.z_termometro, new String[]{context.getString(R.string.level_74_word_1), context.getString(R.string.level_74_word_2), context.getString(R.string.level_74_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_75_solution), R.drawable.z_statua, new String[]{context.getString(R.string.level_75_word_1), context.getString(R.string.level_75_word_2), context.getString(R.string.level_75_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_76_solution), R.drawable.z_elicottero, new String[]{context.getString(R.string.level_76_word_1), context.getString(R.string.level_76_word_2), context.getString(R.string.level_76_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_77_solution), R.drawable.z_maschera, new String[]{context.getString(R.string.level_77_word_1), context.getString(R.string.level_77_word_2), context.getString(R.string.level_77_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_78_solution), R.drawable.z_unghie, new String[]{context.getString(R.string.level_78_word_1), context.getString(R.string.level_78_word_2), context.getString(R.string.level_78_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_79_solution), R.drawable.z_specchio, new String[]{context.getString(R.string.level_79_word_1), context.getString(R.string.level_79_word_2), context.getString(R.string.level_79_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_80_solution), R.drawable.z_aereo, new String[]{context.getString(R.string.level_80_word_1), context.getString(R.string.level_80_word_2), context.getString(R.string.level_80_word_3)}, "pixnio.com"),
                new Puzzle(context.getString(R.string.level_81_solution), R.drawable.z_lavagna, new String[]{context.getString(R.string.level_81_word_1), context.getString(R.string.level_81_word_2), context.getString(R.string.level_81_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_82_solution), R.drawable.z_laurea, new String[]{context.getString(R.string.level_82_word_1), context.getString(R.string.level_82_word_2), context.getString(R.string.level_82_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_83_solution), R.drawable.z_tende, new String[]{context.getString(R.string.level_83_word_1), context.getString(R.string.level_83_word_2), context.getString(R.string.level_83_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_84_solution), R.drawable.z_salame, new String[]{context.getString(R.string.level_84_word_1), context.getString(R.string.level_84_word_2), context.getString(R.string.level_84_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_85_solution), R.drawable.z_broccoli, new String[]{context.getString(R.string.level_85_word_1), context.getString(R.string.level_85_word_2), context.getString(R.string.level_85_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_86_solution), R.drawable.z_cappello, new String[]{context.getString(R.string.level_86_word_1), context.getString(R.string.level_86_word_2), context.getString(R.string.level_86_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_87_solution), R.drawable.z_pecora, new String[]{context.getString(R.string.level_87_word_1), context.getString(R.string.level_87_word_2), context.getString(R.string.level_87_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_88_solution), R.drawable.z_boomerang, new String[]{context.getString(R.string.level_88_word_1), context.getString(R.string.level_88_word_2), context.getString(R.string.level_88_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_89_solution), R.drawable.z_trofeo, new String[]{context.getString(R.string.level_89_word_1), context.getString(R.string.level_89_word_2), context.getString(R.string.level_89_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_90_solution), R.drawable.z_gnomo, new String[]{context.getString(R.string.level_90_word_1), context.getString(R.string.level_90_word_2), context.getString(R.string.level_90_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_91_solution), R.drawable.z_sombrero, new String[]{context.getString(R.string.level_91_word_1), context.getString(R.string.level_91_word_2), context.getString(R.string.level_91_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_92_solution), R.drawable.z_tosaerba, new String[]{context.getString(R.string.level_92_word_1), context.getString(R.string.level_92_word_2), context.getString(R.string.level_92_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_93_solution), R.drawable.z_lupo, new String[]{context.getString(R.string.level_93_word_1), context.getString(R.string.level_93_word_2), context.getString(R.string.level_93_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_94_solution), R.drawable.z_chitarra, new String[]{context.getString(R.string.level_94_word_1), context.getString(R.string.level_94_word_2), context.getString(R.string.level_94_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_95_solution), R.drawable.z_cosmetici, new String[]{context.getString(R.string.level_95_word_1), context.getString(R.string.level_95_word_2), context.getString(R.string.level_95_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_96_solution), R.drawable.z_cascata, new String[]{context.getString(R.string.level_96_word_1), context.getString(R.string.level_96_word_2), context.getString(R.string.level_96_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_97_solution), R.drawable.z_galassia, new String[]{context.getString(R.string.level_97_word_1), context.getString(R.string.level_97_word_2), context.getString(R.string.level_97_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_98_solution), R.drawable.z_torta, new String[]{context.getString(R.string.level_98_word_1), context.getString(R.string.level_98_word_2), context.getString(R.string.level_98_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_99_solution), R.drawable.z_acquedotto, new String[]{context.getString(R.string.level_99_word_1), context.getString(R.string.level_99_word_2), context.getString(R.string.level_99_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_100_solution), R.drawable.z_castello, new String[]{context.getString(R.string.level_100_word_1), context.getString(R.string.level_100_word_2), context.getString(R.string.level_100_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_101_solution), R.drawable.z_divano, new String[]{context.getString(R.string.level_101_word_1), context.getString(R.string.level_101_word_2), context.getString(R.string.level_101_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_102_solution), R.drawable.z_bigben, new String[]{context.getString(R.string.level_102_word_1), context.getString(R.string.level_102_word_2), context.getString(R.string.level_102_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_103_solution), R.drawable.z_palestra, new String[]{context.getString(R.string.level_103_word_1), context.getString(R.string.level_103_word_2), context.getString(R.string.level_103_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_104_solution), R.drawable.z_circo, new String[]{context.getString(R.string.level_104_word_1), context.getString(R.string.level_104_word_2), context.getString(R.string.level_104_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_105_solution), R.drawable.z_ombrellone, new String[]{context.getString(R.string.level_105_word_1), context.getString(R.string.level_105_word_2), context.getString(R.string.level_105_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_106_solution), R.drawable.z_cuffie, new String[]{context.getString(R.string.level_106_word_1), context.getString(R.string.level_106_word_2), context.getString(R.string.level_106_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_107_solution), R.drawable.z_cometa, new String[]{context.getString(R.string.level_107_word_1), context.getString(R.string.level_107_word_2), context.getString(R.string.level_107_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_108_solution), R.drawable.z_muscoli, new String[]{context.getString(R.string.level_108_word_1), context.getString(R.string.level_108_word_2), context.getString(R.string.level_108_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_109_solution), R.drawable.z_maratona, new String[]{context.getString(R.string.level_109_word_1), context.getString(R.string.level_109_word_2), context.getString(R.string.level_109_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_110_solution), R.drawable.z_grattacieli, new String[]{context.getString(R.string.level_110_word_1), context.getString(R.string.level_110_word_2), context.getString(R.string.level_110_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_111_solution), R.drawable.z_batman, new String[]{context.getString(R.string.level_111_word_1), context.getString(R.string.level_111_word_2), context.getString(R.string.level_111_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_112_solution), R.drawable.z_collana, new String[]{context.getString(R.string.level_112_word_1), context.getString(R.string.level_112_word_2), context.getString(R.string.level_112_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_113_solution), R.drawable.z_medicine, new String[]{context.getString(R.string.level_113_word_1), context.getString(R.string.level_113_word_2), context.getString(R.string.level_113_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_114_solution), R.drawable.z_motore, new String[]{context.getString(R.string.level_114_word_1), context.getString(R.string.level_114_word_2), context.getString(R.string.level_114_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_115_solution), R.drawable.z_bandiere, new String[]{context.getString(R.string.level_115_word_1), context.getString(R.string.level_115_word_2), context.getString(R.string.level_115_word_3)}, "publicdomainpictures.net"),
                new Puzzle(context.getString(R.string.level_116_solution), R.drawable.z_bilancia, new String[]{context.getString(R.string.level_116_word_1), context.getString(R.string.level_116_word_2), context.getString(R.string.level_116_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_117_solution), R.drawable.z_latte, new String[]{context.getString(R.string.level_117_word_1), context.getString(R.string.level_117_word_2), context.getString(R.string.level_117_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_118_solution), R.drawable.z_miele, new String[]{context.getString(R.string.level_118_word_1), context.getString(R.string.level_118_word_2), context.getString(R.string.level_118_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_119_solution), R.drawable.z_biscotti, new String[]{context.getString(R.string.level_119_word_1), context.getString(R.string.level_119_word_2), context.getString(R.string.level_119_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_120_solution), R.drawable.z_accendino, new String[]{context.getString(R.string.level_120_word_1), context.getString(R.string.level_120_word_2), context.getString(R.string.level_120_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_121_solution), R.drawable.z_coltello, new String[]{context.getString(R.string.level_121_word_1), context.getString(R.string.level_121_word_2), context.getString(R.string.level_121_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_122_solution), R.drawable.z_borraccia, new String[]{context.getString(R.string.level_122_word_1), context.getString(R.string.level_122_word_2), context.getString(R.string.level_122_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_123_solution), R.drawable.z_cammello, new String[]{context.getString(R.string.level_123_word_1), context.getString(R.string.level_123_word_2), context.getString(R.string.level_123_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_124_solution), R.drawable.z_cioccolata, new String[]{context.getString(R.string.level_124_word_1), context.getString(R.string.level_124_word_2), context.getString(R.string.level_124_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_125_solution), R.drawable.z_padella, new String[]{context.getString(R.string.level_125_word_1), context.getString(R.string.level_125_word_2), context.getString(R.string.level_125_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_126_solution), R.drawable.z_sveglia, new String[]{context.getString(R.string.level_126_word_1), context.getString(R.string.level_126_word_2), context.getString(R.string.level_126_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_127_solution), R.drawable.z_titanic, new String[]{context.getString(R.string.level_127_word_1), context.getString(R.string.level_127_word_2), context.getString(R.string.level_127_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_128_solution), R.drawable.z_elefante, new String[]{context.getString(R.string.level_128_word_1), context.getString(R.string.level_128_word_2), context.getString(R.string.level_128_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_129_solution), R.drawable.z_microfono, new String[]{context.getString(R.string.level_129_word_1), context.getString(R.string.level_129_word_2), context.getString(R.string.level_129_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_130_solution), R.drawable.z_forbici, new String[]{context.getString(R.string.level_130_word_1), context.getString(R.string.level_130_word_2), context.getString(R.string.level_130_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_131_solution), R.drawable.z_ospedale, new String[]{context.getString(R.string.level_131_word_1), context.getString(R.string.level_131_word_2), context.getString(R.string.level_131_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_132_solution), R.drawable.z_scuola, new String[]{context.getString(R.string.level_132_word_1), context.getString(R.string.level_132_word_2), context.getString(R.string.level_132_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_133_solution), R.drawable.z_aeroporto, new String[]{context.getString(R.string.level_133_word_1), context.getString(R.string.level_133_word_2), context.getString(R.string.level_133_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_134_solution), R.drawable.z_piscina, new String[]{context.getString(R.string.level_134_word_1), context.getString(R.string.level_134_word_2), context.getString(R.string.level_134_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_135_solution), R.drawable.z_skateboard, new String[]{context.getString(R.string.level_135_word_1), context.getString(R.string.level_135_word_2), context.getString(R.string.level_135_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_136_solution), R.drawable.z_zanzara, new String[]{context.getString(R.string.level_136_word_1), context.getString(R.string.level_136_word_2), context.getString(R.string.level_136_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_137_solution), R.drawable.z_scacchi, new String[]{context.getString(R.string.level_137_word_1), context.getString(R.string.level_137_word_2), context.getString(R.string.level_137_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_138_solution), R.drawable.z_zucchero, new String[]{context.getString(R.string.level_138_word_1), context.getString(R.string.level_138_word_2), context.getString(R.string.level_138_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_139_solution), R.drawable.z_stampante, new String[]{context.getString(R.string.level_139_word_1), context.getString(R.string.level_139_word_2), context.getString(R.string.level_139_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_140_solution), R.drawable.z_diario, new String[]{context.getString(R.string.level_140_word_1), context.getString(R.string.level_140_word_2), context.getString(R.string.level_140_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_141_solution), R.drawable.z_doccia, new String[]{context.getString(R.string.level_141_word_1), context.getString(R.string.level_141_word_2), context.getString(R.string.level_141_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_142_solution), R.drawable.z_mappamondo, new String[]{context.getString(R.string.level_142_word_1), context.getString(R.string.level_142_word_2), context.getString(R.string.level_142_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_143_solution), R.drawable.z_martello, new String[]{context.getString(R.string.level_143_word_1), context.getString(R.string.level_143_word_2), context.getString(R.string.level_143_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_144_solution), R.drawable.z_bottoni, new String[]{context.getString(R.string.level_144_word_1), context.getString(R.string.level_144_word_2), context.getString(R.string.level_144_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_145_solution), R.drawable.z_monete, new String[]{context.getString(R.string.level_145_word_1), context.getString(R.string.level_145_word_2), context.getString(R.string.level_145_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_146_solution), R.drawable.z_tappeto, new String[]{context.getString(R.string.level_146_word_1), context.getString(R.string.level_146_word_2), context.getString(R.string.level_146_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_147_solution), R.drawable.z_ruspa, new String[]{context.getString(R.string.level_147_word_1), context.getString(R.string.level_147_word_2), context.getString(R.string.level_147_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_148_solution), R.drawable.z_babbonatale, new String[]{context.getString(R.string.level_148_word_1), context.getString(R.string.level_148_word_2), context.getString(R.string.level_148_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_149_solution), R.drawable.z_pianeta, new String[]{context.getString(R.string.level_149_word_1), context.getString(R.string.level_149_word_2), context.getString(R.string.level_149_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_150_solution), R.drawable.z_cravatte, new String[]{context.getString(R.string.level_150_word_1), context.getString(R.string.level_150_word_2), context.getString(R.string.level_150_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_151_solution), R.drawable.z_righello, new String[]{context.getString(R.string.level_151_word_1), context.getString(R.string.level_151_word_2), context.getString(R.string.level_151_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_152_solution), R.drawable.z_cinture, new String[]{context.getString(R.string.level_152_word_1), context.getString(R.string.level_152_word_2), context.getString(R.string.level_152_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_153_solution), R.drawable.z_muletto, new String[]{context.getString(R.string.level_153_word_1), context.getString(R.string.level_153_word_2), context.getString(R.string.level_153_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_154_solution), R.drawable.z_trapano, new String[]{context.getString(R.string.level_154_word_1), context.getString(R.string.level_154_word_2), context.getString(R.string.level_154_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_155_solution), R.drawable.z_satellite, new String[]{context.getString(R.string.level_155_word_1), context.getString(R.string.level_155_word_2), context.getString(R.string.level_155_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_156_solution), R.drawable.z_stelle, new String[]{context.getString(R.string.level_156_word_1), context.getString(R.string.level_156_word_2), context.getString(R.string.level_156_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_157_solution), R.drawable.z_nuvole, new String[]{context.getString(R.string.level_157_word_1), context.getString(R.string.level_157_word_2), context.getString(R.string.level_157_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_158_solution), R.drawable.z_steccato, new String[]{context.getString(R.string.level_158_word_1), context.getString(R.string.level_158_word_2), context.getString(R.string.level_158_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_159_solution), R.drawable.z_faro, new String[]{context.getString(R.string.level_159_word_1), context.getString(R.string.level_159_word_2), context.getString(R.string.level_159_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_160_solution), R.drawable.z_fibraottica, new String[]{context.getString(R.string.level_160_word_1), context.getString(R.string.level_160_word_2), context.getString(R.string.level_160_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_161_solution), R.drawable.z_dentifricio, new String[]{context.getString(R.string.level_161_word_1), context.getString(R.string.level_161_word_2), context.getString(R.string.level_161_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_162_solution), R.drawable.z_accappatoio, new String[]{context.getString(R.string.level_162_word_1), context.getString(R.string.level_162_word_2), context.getString(R.string.level_162_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_163_solution), R.drawable.z_parquet, new String[]{context.getString(R.string.level_163_word_1), context.getString(R.string.level_163_word_2), context.getString(R.string.level_163_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_164_solution), R.drawable.z_deodorante, new String[]{context.getString(R.string.level_164_word_1), context.getString(R.string.level_164_word_2), context.getString(R.string.level_164_word_3)}, "wikipedia.com"),
                new Puzzle(context.getString(R.string.level_165_solution), R.drawable.z_astuccio, new String[]{context.getString(R.string.level_165_word_1), context.getString(R.string.level_165_word_2), context.getString(R.string.level_165_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_166_solution), R.drawable.z_spugna, new String[]{context.getString(R.string.level_166_word_1), context.getString(R.string.level_166_word_2), context.getString(R.string.level_166_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_167_solution), R.drawable.z_spago, new String[]{context.getString(R.string.level_167_word_1), context.getString(R.string.level_167_word_2), context.getString(R.string.level_167_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_168_solution), R.drawable.z_cannella, new String[]{context.getString(R.string.level_168_word_1), context.getString(R.string.level_168_word_2), context.getString(R.string.level_168_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_169_solution), R.drawable.z_shampoo, new String[]{context.getString(R.string.level_169_word_1), context.getString(R.string.level_169_word_2), context.getString(R.string.level_169_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_170_solution), R.drawable.z_spazzolino, new String[]{context.getString(R.string.level_170_word_1), context.getString(R.string.level_170_word_2), context.getString(R.string.level_170_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_171_solution), R.drawable.z_portachiavi, new String[]{context.getString(R.string.level_171_word_1), context.getString(R.string.level_171_word_2), context.getString(R.string.level_171_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_172_solution), R.drawable.z_camino, new String[]{context.getString(R.string.level_172_word_1), context.getString(R.string.level_172_word_2), context.getString(R.string.level_172_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_173_solution), R.drawable.z_uragano, new String[]{context.getString(R.string.level_173_word_1), context.getString(R.string.level_173_word_2), context.getString(R.string.level_173_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_174_solution), R.drawable.z_diga, new String[]{context.getString(R.string.level_174_word_1), context.getString(R.string.level_174_word_2), context.getString(R.string.level_174_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_175_solution), R.drawable.z_serra, new String[]{context.getString(R.string.level_175_word_1), context.getString(R.string.level_175_word_2), context.getString(R.string.level_175_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_176_solution), R.drawable.z_asciugamani, new String[]{context.getString(R.string.level_176_word_1), context.getString(R.string.level_176_word_2), context.getString(R.string.level_176_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_177_solution), R.drawable.z_birra, new String[]{context.getString(R.string.level_177_word_1), context.getString(R.string.level_177_word_2), context.getString(R.string.level_177_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_178_solution), R.drawable.z_balena, new String[]{context.getString(R.string.level_178_word_1), context.getString(R.string.level_178_word_2), context.getString(R.string.level_178_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_179_solution), R.drawable.z_fungo, new String[]{context.getString(R.string.level_179_word_1), context.getString(R.string.level_179_word_2), context.getString(R.string.level_179_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_180_solution), R.drawable.z_scrivania, new String[]{context.getString(R.string.level_180_word_1), context.getString(R.string.level_180_word_2), context.getString(R.string.level_180_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_181_solution), R.drawable.z_puntine, new String[]{context.getString(R.string.level_181_word_1), context.getString(R.string.level_181_word_2), context.getString(R.string.level_181_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_182_solution), R.drawable.z_delfino, new String[]{context.getString(R.string.level_182_word_1), context.getString(R.string.level_182_word_2), context.getString(R.string.level_182_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_183_solution), R.drawable.z_stagno, new String[]{context.getString(R.string.level_183_word_1), context.getString(R.string.level_183_word_2), context.getString(R.string.level_183_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_184_solution), R.drawable.z_stagioni, new String[]{context.getString(R.string.level_184_word_1), context.getString(R.string.level_184_word_2), context.getString(R.string.level_184_word_3)}, "Jordan wikipedia.org"),
                new Puzzle(context.getString(R.string.level_185_solution), R.drawable.z_fenicotteri, new String[]{context.getString(R.string.level_185_word_1), context.getString(R.string.level_185_word_2), context.getString(R.string.level_185_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_186_solution), R.drawable.z_stufa, new String[]{context.getString(R.string.level_186_word_1), context.getString(R.string.level_186_word_2), context.getString(R.string.level_186_word_3)}, "pixnio.com"),
                new Puzzle(context.getString(R.string.level_187_solution), R.drawable.z_pianoforte, new String[]{context.getString(R.string.level_187_word_1), context.getString(R.string.level_187_word_2), context.getString(R.string.level_187_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_188_solution), R.drawable.z_squalo, new String[]{context.getString(R.string.level_188_word_1), context.getString(R.string.level_188_word_2), context.getString(R.string.level_188_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_189_solution), R.drawable.z_rana, new String[]{context.getString(R.string.level_189_word_1), context.getString(R.string.level_189_word_2), context.getString(R.string.level_189_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_190_solution), R.drawable.z_freccette, new String[]{context.getString(R.string.level_190_word_1), context.getString(R.string.level_190_word_2), context.getString(R.string.level_190_word_3)}, "pxhere.com"),
                new Puzzle(context.getString(R.string.level_191_solution), R.drawable.z_autostrada, new String[]{context.getString(R.string.level_191_word_1), context.getString(R.string.level_191_word_2), context.getString(R.string.level_191_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_192_solution), R.drawable.z_parabola, new String[]{context.getString(R.string.level_192_word_1), context.getString(R.string.level_192_word_2), context.getString(R.string.level_192_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_193_solution), R.drawable.z_parabrezza, new String[]{context.getString(R.string.level_193_word_1), context.getString(R.string.level_193_word_2), context.getString(R.string.level_193_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_194_solution), R.drawable.z_supermercato, new String[]{context.getString(R.string.level_194_word_1), context.getString(R.string.level_194_word_2), context.getString(R.string.level_194_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_195_solution), R.drawable.z_rasoio, new String[]{context.getString(R.string.level_195_word_1), context.getString(R.string.level_195_word_2), context.getString(R.string.level_195_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_196_solution), R.drawable.z_pasta, new String[]{context.getString(R.string.level_196_word_1), context.getString(R.string.level_196_word_2), context.getString(R.string.level_196_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_197_solution), R.drawable.z_radio, new String[]{context.getString(R.string.level_197_word_1), context.getString(R.string.level_197_word_2), context.getString(R.string.level_197_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_198_solution), R.drawable.z_pizza, new String[]{context.getString(R.string.level_198_word_1), context.getString(R.string.level_198_word_2), context.getString(R.string.level_198_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_199_solution), R.drawable.z_arco, new String[]{context.getString(R.string.level_199_word_1), context.getString(R.string.level_199_word_2), context.getString(R.string.level_199_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_200_solution), R.drawable.z_sapone, new String[]{context.getString(R.string.level_200_word_1), context.getString(R.string.level_200_word_2), context.getString(R.string.level_200_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_201_solution), R.drawable.z_tornado, new String[]{context.getString(R.string.level_201_word_1), context.getString(R.string.level_201_word_2), context.getString(R.string.level_201_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_202_solution), R.drawable.z_calcolatrice, new String[]{context.getString(R.string.level_202_word_1), context.getString(R.string.level_202_word_2), context.getString(R.string.level_202_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_203_solution), R.drawable.z_porto, new String[]{context.getString(R.string.level_203_word_1), context.getString(R.string.level_203_word_2), context.getString(R.string.level_203_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_204_solution), R.drawable.z_spezie, new String[]{context.getString(R.string.level_204_word_1), context.getString(R.string.level_204_word_2), context.getString(R.string.level_204_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_205_solution), R.drawable.z_sciarpa, new String[]{context.getString(R.string.level_205_word_1), context.getString(R.string.level_205_word_2), context.getString(R.string.level_205_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_206_solution), R.drawable.z_ferrovia, new String[]{context.getString(R.string.level_206_word_1), context.getString(R.string.level_206_word_2), context.getString(R.string.level_206_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_207_solution), R.drawable.z_camicia, new String[]{context.getString(R.string.level_207_word_1), context.getString(R.string.level_207_word_2), context.getString(R.string.level_207_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_208_solution), R.drawable.z_eliporto, new String[]{context.getString(R.string.level_208_word_1), context.getString(R.string.level_208_word_2), context.getString(R.string.level_208_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_209_solution), R.drawable.z_tromba, new String[]{context.getString(R.string.level_209_word_1), context.getString(R.string.level_209_word_2), context.getString(R.string.level_209_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_210_solution), R.drawable.z_tagliaunghie, new String[]{context.getString(R.string.level_210_word_1), context.getString(R.string.level_210_word_2), context.getString(R.string.level_210_word_3)}, "pixnio.com"),
                new Puzzle(context.getString(R.string.level_211_solution), R.drawable.z_tamburo, new String[]{context.getString(R.string.level_211_word_1), context.getString(R.string.level_211_word_2), context.getString(R.string.level_211_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_212_solution), R.drawable.z_tetto, new String[]{context.getString(R.string.level_212_word_1), context.getString(R.string.level_212_word_2), context.getString(R.string.level_212_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_213_solution), R.drawable.z_profumo, new String[]{context.getString(R.string.level_213_word_1), context.getString(R.string.level_213_word_2), context.getString(R.string.level_213_word_3)}, "pixabay.com"),
                new Puzzle(context.getString(R.string.level_214_solution), R.drawable.z_tram, new String[]{context.getString(R.string.level_214_word_1), context.getString(R.string.level_214_word_2), context.getString(R.string.level_214_word_3)}, "wikipedia.org"),
                new Puzzle(context.getString(R.string.level_215_solution), R.drawable.z_struzzo, new String[]{context.getString(R.string.level_215_word_1), context.getString(R.string.level_215_word_2), context.getString(R.string.level_215_word_3)}, "pixabay.com")
        };

        // Must stay after the table is built. loadState reads levels[currentLevel] to re-reveal
        // letters, and would hit a null array before this point.
        loadState();
    }

    /**
     * Does no balance check, so a cost larger than coins leaves a negative balance. For example,
     * 80 minus 90 gives -10. The field is updated first, then persisted, then the listener is
     * told, so a listener that calls getCoins sees the new value.
     */
    private void spendCoins(int amount) {
        // Subtraction in int. Only the prices of the three helps are passed in from this class,
        // and each is positive.
        coins -= amount;
        storage.setCoins(coins);
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    /**
     * Mirrors spendCoins in the other direction, with the same update, persist, notify order. The
     * int sum wraps around if it passes Integer.MAX_VALUE.
     */
    private void addCoins(int amount) {
        coins += amount;
        storage.setCoins(coins);
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    /**
     * Restores the saved game. The level defaults to 1, coins to 150 and premium to false when
     * nothing has been stored yet. Each help flag is copied into its enum constant. Revealed
     * letters for the current puzzle are then replayed from a comma-separated record.
     */
    private void loadState() {
        // The default of 1 matters because index 0 of levels is the null placeholder. Starting
        // there would break the letter restore below and getCurrentLevel.
        currentLevel = storage.getInt(SettingsStore.PrefKey.CURRENT_LEVEL, 1);
        // A first launch starts with 150 coins, enough for any single help but not for two.
        coins = storage.getInt(SettingsStore.PrefKey.COINS_NUMBER, 150);
        premium = storage.getBoolean(SettingsStore.PrefKey.IS_PREMIUM, false);
        // The three flags are stored under separate keys and read back one by one into the shared
        // enum constants.
        HelpType.FIRST.setUsed(storage.getBoolean(SettingsStore.PrefKey.HELP_1, false));
        HelpType.SECOND.setUsed(storage.getBoolean(SettingsStore.PrefKey.HELP_2, false));
        HelpType.THIRD.setUsed(storage.getBoolean(SettingsStore.PrefKey.HELP_3, false));

        // Comma-separated flags, one per letter of the current solution
        String fixedLetters = storage.getString(SettingsStore.PrefKey.FIXED_LETTERS, "");
        // An empty record means no letters were stored as revealed, so the current puzzle is left
        // as it is.
        if (fixedLetters.length() > 0) {
            // A record such as "true,false,true" for a three-letter solution splits into three
            // entries. The loop then reveals positions 0 and 2.
            String[] values = fixedLetters.split(",");
            // The loop bound is the solution length, not the number of entries. Entries beyond the
            // solution length are ignored. A record with fewer entries than letters throws
            // ArrayIndexOutOfBoundsException. String.split also drops trailing empty entries,
            // which shortens such a record.
            for (int i = 0; i < levels[currentLevel].getSolution().length(); i++) {
                // Boolean.parseBoolean returns true only for "true" in any letter case, so any
                // other text leaves the letter hidden. This step only reveals letters and never
                // hides one.
                if (Boolean.parseBoolean(values[i])) {
                    levels[currentLevel].reveal(i);
                }
            }
        }
    }

    /**
     * The public way to add coins. It goes through addCoins, so the balance is stored and the
     * listener is notified.
     */
    void earnCoins(int amount) {
        addCoins(amount);
    }

    /**
     * Uses two different rules. SECOND needs at least two letters still hidden plus its price, and
     * it ignores its used flag, so it stays available for repeated use. FIRST and THIRD need their
     * used flag to be false plus their price, so each can be bought once per level.
     */
    boolean canUseHelp(HelpType helpType) {
        if (helpType == HelpType.SECOND) {
            Puzzle puzzle = levels[currentLevel];
            // Starts from the full solution length and subtracts one for each revealed position,
            // leaving the number of letters still hidden.
            int letters = puzzle.getSolution().length();
            for (int i = 0; i < puzzle.getSolution().length(); i++) {
                if (puzzle.isRevealed(i)) {
                    letters--;
                }
            }
            // For example, a five-letter solution with three letters revealed leaves two hidden,
            // so SECOND is allowed with 90 or more coins. With four revealed only one is hidden,
            // and the answer is false whatever the balance.
            return letters > 1 && coins >= helpType.getCost();
        }

        // The balance may equal the price exactly. For example, 100 coins is enough for FIRST.
        return !helpType.isUsed() && coins >= helpType.getCost();
    }

    int getCoins() {
        return coins;
    }

    /**
     * Guards only the upper bound. After nextLevel moves past level 215, currentLevel is 216 and
     * this returns null, so callers must handle null once the last puzzle is solved.
     */
    Puzzle getCurrentLevel() {
        return currentLevel < levels.length ? levels[currentLevel] : null;
    }

    /**
     * Returns the raw counter, which can be 216 after the last level, one more than the highest
     * puzzle number.
     */
    int getCurrentLevelNumber() {
        return currentLevel;
    }

    /**
     * Reads the slot one below the current level. At level 1 that is index 0, so the result is the
     * null placeholder. At 216 it is puzzle 215.
     */
    Puzzle getPreviousLevel() {
        return levels[currentLevel -1];
    }

    /**
     * Returns the single Achievements object created in the constructor, not a copy. Changes made
     * by the caller show up here too.
     */
    Achievements getAchievements() {
        return achievements;
    }

    /**
     * Only the first product id of the purchase is looked at. The remove-ads product sets premium,
     * and any other id is treated as a coin pack whose size is read from the id itself.
     */
    void onPurchase(Purchase purchase) {
        // Compares by string equality against the id held by BillingManager.Sku.REMOVE_ADS.
        boolean isAdRemove = purchase.getSkus().get(0).equals(BillingManager.Sku.REMOVE_ADS.getSku());
        if (isAdRemove) {
            // Sets premium directly, without going through the coin path, so the listener is not
            // notified.
            premium = true;
            // Stored at once, so the premium flag survives a restart through loadState.
            storage.putBoolean(SettingsStore.PrefKey.IS_PREMIUM, true);
        } else {
            // Coin product ids carry the amount after the underscore
            int amount = Integer.parseInt(purchase.getSkus().get(0).split("_")[1]);
            // An id such as coins_500 splits into "coins" and "500" and adds 500 coins. An id with
            // no underscore throws ArrayIndexOutOfBoundsException. A non-numeric second part
            // throws NumberFormatException. In both cases no coins are added.
            addCoins(amount);
        }
    }

    /**
     * Reflects the stored flag as restored by loadState or set by onPurchase in this run.
     */
    boolean isPremium() {
        return premium;
    }

    /**
     * Rewards a solved level and moves to the next one. Coins are added before the level number
     * changes. As a result, the listener that addCoins notifies still sees the old level through
     * getCurrentLevelNumber. For example, 50 coins at level 5 becomes 60 coins at level 6.
     */
    void nextLevel() {
        addCoins(10);
        currentLevel ++;
        // Stores the new level number at once, so a restart resumes at the new level.
        storage.setCurrentLevel(currentLevel);
        // Clears all three flags, so FIRST and THIRD can be bought again on the new level.
        HelpType.FIRST.setUsed(false);
        HelpType.SECOND.setUsed(false);
        HelpType.THIRD.setUsed(false);
        // Stores the cleared flags after all three are reset, so the saved help states all read
        // false together.
        storage.saveHelpStates();

        // Passes null instead of a puzzle, unlike useHelp, which passes the current one. loadState
        // restores revealed letters only from a non-empty stored record, so what is written here
        // decides whether the next level starts with letters already shown.
        storage.saveFixedLetters(null);
    }

    /**
     * Replaces any earlier listener. Passing null stops notifications, and addCoins and spendCoins
     * then skip the call.
     */
    void setListener(StateListener stateListener) {
        this.listener = stateListener;
    }

    /**
     * Three conditions must hold: the player is not premium, the level is a multiple of 6, and the
     * level is not 6 itself. Levels 12, 18 and 24 give true. Levels 6 and 13 give false, as does
     * every level once premium is set.
     */
    boolean shouldShowAd() {
        return !premium && currentLevel != 6 && (currentLevel % 6) == 0;
    }

    /**
     * Charges the price, marks the help as used and saves the help states. For SECOND it also
     * stores the current puzzle's revealed letters. No affordability check happens here, so
     * canUseHelp should gate each call; otherwise coins can fall below zero.
     */
    void useHelp(HelpType helpType) {
        // The deduction goes through spendCoins, so the listener is notified before the used flag
        // changes.
        spendCoins(helpType.getCost());
        helpType.setUsed(true);
        // saveHelpStates takes no arguments and runs after setUsed, so the change to the flag is
        // already in place when it is saved.
        storage.saveHelpStates();
        // SECOND is the help whose effect is stored per letter. The record saved here is what
        // loadState splits and replays on the next launch.
        if (helpType == HelpType.SECOND) {
            // Passes getCurrentLevel(), which is null past the last level. Helps are only expected
            // while a puzzle is on screen.
            storage.saveFixedLetters(getCurrentLevel());
        }
    }

    /**
     * An inner, non-static class, so every instance holds a reference to its GameManager. It keeps
     * five yes/no achievements and two counters and stores them as one JSON object in a private
     * app file. The only code here that changes the fields is load; everything else reads them or
     * writes them out.
     */
    class Achievements{
        /**
         * All five flags start false, and the two counters start at zero. These defaults remain
         * whenever load fails, either partly or completely.
         */
        boolean mWarmUpAchievement = false;
        boolean mItWasEasyAchievement = false;
        boolean mHumanVocabularyAchievement = false;
        boolean mEhyImGood = false;
        boolean mAncientRomansAchievement = false;
        /**
         * A counter stored with getInt/put as a plain int. The JSON key comes from a string
         * resource, not from the field name.
         */
        int mWithoutHelpSteps = 0;
        /**
         * Another int counter. Like the others, it is saved and loaded under a key taken from
         * resources.
         */
        int mCoinsLikeWater = 0;

        /**
         * True only when every flag is false and both counters are zero. That is the state of a
         * fresh object, and also what remains after a load that failed before the first field was
         * read.
         */
        boolean isEmpty() {
            return !mWarmUpAchievement
                    && !mItWasEasyAchievement
                    && !mHumanVocabularyAchievement
                    && !mAncientRomansAchievement
                    && !mEhyImGood
                    && mWithoutHelpSteps == 0
                    && mCoinsLikeWater == 0;
        }

        /**
         * Reads the whole file into a string, parses it as JSON and assigns the seven fields in a
         * fixed order. A missing file, unreadable data or a missing key stops the method at that
         * point. Fields assigned before the failure keep their loaded values, and the rest keep
         * their earlier values.
         */
        public void load(Context context) {
            // The file is opened by name from the app's private storage. try-with-resources closes
            // the stream on every exit, including the exception paths.
            try (FileInputStream fis = context.openFileInput("dati.txt")) {
                StringBuilder dati = new StringBuilder();
                // Reads one byte per call until read returns -1 at end of file.
                while (true) {
                    int read = fis.read();
                    if (read == -1) break;
                    // Each byte becomes one char. This matches the written text for ASCII content,
                    // which covers the JSON punctuation, booleans and numbers that save produces.
                    dati.append((char) read);
                }
                Timber.d("letto %s", dati.toString());
                // An empty or malformed file throws JSONException here, before any field changes.
                JSONObject obj = new JSONObject(dati.toString());
                // The assignment sits inside the logging argument. Java evaluates arguments before
                // calling Timber.d, so the field is set even when no logging tree is planted.
                // getBoolean throws JSONException if the key is absent.
                Timber.d("Caricato mWarmUpAchievement=%s", mWarmUpAchievement = obj.getBoolean(context.getString(R.string.achievement_warm_up)));
                Timber.d("Caricato mItWasEasyAchievement=%s", mItWasEasyAchievement = obj.getBoolean(context.getString(R.string.achievement_it_was_easy)));
                Timber.d("Caricato mEhyImGood=%s", mEhyImGood = obj.getBoolean(context.getString(R.string.achievement_ehy_im_good)));
                Timber.d("Caricato mHumanVocabularyAchievement=%s", mHumanVocabularyAchievement = obj.getBoolean(context.getString(R.string.achievement_human_vocabulary)));
                Timber.d("Caricato mAncientRomansAchievement=%s", mAncientRomansAchievement = obj.getBoolean(context.getString(R.string.achievement_ancient_romans)));
                // getInt accepts a JSON number and also a string holding a number. A missing key
                // or text that is not a number throws JSONException, and then the last field is
                // skipped too.
                Timber.d("Caricato mWithoutHelpSteps=%s", mWithoutHelpSteps = obj.getInt(context.getString(R.string.achievement_without_help)));
                Timber.d("Caricato mCoinsLikeWater=%s", mCoinsLikeWater = obj.getInt(context.getString(R.string.achievement_coins_like_water)));
            } catch (IOException | JSONException e) {
                // The exception is only printed. The object stays usable, with whatever fields
                // were assigned before the failure.
                e.printStackTrace();
            }
        }

        /**
         * Builds a JSON object with the same seven resource-string keys that load reads, then
         * writes it to the file in one go. Keys and types here must stay in step with load, or the
         * next launch falls back to defaults from the first mismatched key on.
         */
        public void save(Context context) {
            // Every put comes before the file is opened. A JSONException while filling the object
            // therefore leaves the existing file untouched.
            JSONObject obj = new JSONObject();
            try {
                obj.put(context.getString(R.string.achievement_warm_up), mWarmUpAchievement);
                obj.put(context.getString(R.string.achievement_it_was_easy), mItWasEasyAchievement);
                obj.put(context.getString(R.string.achievement_ehy_im_good), mEhyImGood);
                obj.put(context.getString(R.string.achievement_human_vocabulary), mHumanVocabularyAchievement);
                obj.put(context.getString(R.string.achievement_ancient_romans), mAncientRomansAchievement);
                obj.put(context.getString(R.string.achievement_without_help), mWithoutHelpSteps);
                obj.put(context.getString(R.string.achievement_coins_like_water), mCoinsLikeWater);

                // MODE_PRIVATE replaces the previous file contents instead of appending. The
                // stream is closed before the log line runs.
                try (FileOutputStream fos = context.openFileOutput("dati.txt", Context.MODE_PRIVATE)) {
                    // getBytes uses the platform default charset. For the ASCII text produced
                    // here, the bytes read back char by char in load.
                    fos.write(obj.toString().getBytes());
                }
                // Runs only after a successful write and close. A failed write jumps straight to
                // the catch block.
                Timber.d("Scritto %s", obj.toString());

            } catch (IOException | JSONException e) {
                // Failures are only printed. If the failure happens after the file was opened, the
                // file may be left partly written, and the next load would then fail to parse it.
                e.printStackTrace();
            }
        }
    }
}
