/*
 * Keeps game progress in the private SharedPreferences file "default_settings", keyed by PrefKey
 * names, through one shared instance. Each write opens an editor, applies its changes, commits
 * them synchronously and drops the editor. It stores the coin count, current level, three
 * help-used flags and a per-letter revealed mask.
 */
package com.norleria.guesstheimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

class SettingsStore {

    enum PrefKey {
        CURRENT_LEVEL,
        COINS_NUMBER,
        HELP_1,
        HELP_2,
        HELP_3,
        FIXED_LETTERS,
        IS_PREMIUM,
        APP_VERSION
    }

    /**
     * Created lazily on first getInstance call, with no locking.
     */
    private static SettingsStore instance;
    private final SharedPreferences preferences;
    /**
     * Non-null only during a write. beginEdit creates it and commitEdits clears it.
     */
    private SharedPreferences.Editor editor;

    private SettingsStore(Context appContext) {
        preferences = appContext.getSharedPreferences("default_settings",
                Context.MODE_PRIVATE);
    }

    private void commitEdits() {
        if (editor != null) {
            // commit() writes to storage synchronously and blocks the caller until the write
            // finishes.
            editor.commit();
            editor = null;
        }
    }

    /**
     * The lint warning is suppressed because the editor is committed later, in commitEdits.
     */
    @SuppressLint("CommitPrefEdits")
    private void beginEdit() {
        if (editor == null) {
            editor = preferences.edit();
        }
    }

    static SettingsStore getInstance(Context appContext) {
        if (instance == null) {
            // Holds the application context, so the long-lived instance does not keep an activity
            // alive.
            instance = new SettingsStore(appContext.getApplicationContext());
        }
        return instance;
    }

    private void putInt(PrefKey key, int value) {
        beginEdit();
        editor.putInt(key.name(), value);
        commitEdits();
    }

    private void putString(PrefKey key, String value) {
        beginEdit();
        editor.putString(key.name(), value);
        commitEdits();
    }

    private void removeKeys(PrefKey... keys) {
        beginEdit();
        for (PrefKey key : keys) {
            editor.remove(key.name());
        }
        commitEdits();
    }

    public boolean getBoolean(PrefKey key, boolean defaultValue) {
        return preferences.getBoolean(key.name(), defaultValue);
    }

    public int getInt(PrefKey key, int defaultValue) {
        return preferences.getInt(key.name(), defaultValue);
    }

    public String getString(PrefKey key, String defaultValue) {
        return preferences.getString(key.name(), defaultValue);
    }

    public void putBoolean(PrefKey key, boolean value) {
        beginEdit();
        editor.putBoolean(key.name(), value);
        commitEdits();
    }

    void setCoins(int numberOfCoins) {
        putInt(PrefKey.COINS_NUMBER, numberOfCoins);
    }

    void setCurrentLevel(int levelNumber) {
        putInt(PrefKey.CURRENT_LEVEL, levelNumber);
    }

    void saveHelpStates() {
        // Each flag is written with its own commit, so this performs three separate writes.
        putBoolean(PrefKey.HELP_1, GameManager.HelpType.FIRST.isUsed());
        putBoolean(PrefKey.HELP_2, GameManager.HelpType.SECOND.isUsed());
        putBoolean(PrefKey.HELP_3, GameManager.HelpType.THIRD.isUsed());
    }

    /**
     * Stores one "true" or "false" per solution letter, each followed by a comma. For example, a
     * three-letter solution with only the middle letter revealed gives "false,true,false,". A null
     * puzzle removes the key instead.
     */
    void saveFixedLetters(Puzzle puzzle) {
        if (puzzle == null) {
            removeKeys(PrefKey.FIXED_LETTERS);
        } else {
            final int letterCount = puzzle.getSolution().length();
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < letterCount; i++) {
                buffer.append(puzzle.isRevealed(i));
                buffer.append(",");
            }
            putString(PrefKey.FIXED_LETTERS, buffer.toString());
        }
    }
}
