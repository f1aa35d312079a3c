/*
 * Runs one puzzle screen. It shows the image, twelve letter buttons and a row of answer tiles.
 * Tapping a button fills the first empty tile, and tapping the tile row hands back the last letter
 * the player placed. Once every tile holds a letter, checkAnswer compares the row with the
 * solution: a match logs analytics, updates achievements, advances GameManager, notifies the
 * activity and may show an interstitial, while a miss only animates the tiles. The activity must
 * be set in onCreate before onCreateView uses it, and the fragment listens to GameManager from
 * view creation until onDestroyView so the coin count stays current.
 */
package com.norleria.guesstheimage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LevelFragment extends Fragment
        implements View.OnClickListener, GameManager.StateListener {
    /**
     * Filled in onCreateView from level_button1 to level_button12, and labelled from
     * puzzle.getLetters(), which must therefore hold at least twelve entries.
     */
    private final Button[] letterButtons = new Button[12];
    private Puzzle puzzle;
    private MainActivity activity;
    private GameManager gameManager;
    private GameView gameView;
    private Button coinButton;
    /**
     * The interstitial and rewarded ads arrive through asynchronous load callbacks and stay null
     * until then, so any show attempt made earlier is skipped.
     */
    private InterstitialAd interstitialAd = null;
    private RewardedAd rewardedAd = null;
    /**
     * Read once per view creation from shouldShowAd. When it is false, no interstitial is loaded
     * or shown for this level.
     */
    private boolean showAds;
    private GameManager.Achievements playerStats;
    /**
     * One tile per solution character, spaces included. It is built in onCreateView after the
     * click listeners are attached.
     */
    private LetterView[] letterTiles;

    /**
     * The thresholds add up: level 150 sets the first three level flags, and level 200 sets all
     * four. checkAnswer calls this before nextLevel runs, so the help-used flags it reads are
     * those of the level just solved. A level solved with no help counts toward mWithoutHelpSteps.
     */
    private void updateProgress(int currentLevel) {
        if (currentLevel >= 10) playerStats.mWarmUpAchievement = true;
        if (currentLevel >= 27) playerStats.mAncientRomansAchievement = true;
        if (currentLevel >= 100) playerStats.mEhyImGood = true;
        if (currentLevel >= 200) playerStats.mHumanVocabularyAchievement = true;
        if (!GameManager.HelpType.FIRST.isUsed() &&
                !GameManager.HelpType.SECOND.isUsed() &&
                !GameManager.HelpType.THIRD.isUsed()) {
            playerStats.mItWasEasyAchievement = true;
            playerStats.mWithoutHelpSteps++;
        }
    }

    /**
     * Returns early while any tile is empty, so only a full row is judged. Fixed tiles hold their
     * real character, spaces included, so the joined string can equal the solution exactly. The
     * comparison is case-sensitive.
     */
    private void checkAnswer() {
        StringBuilder buffer = new StringBuilder();
        for (LetterView l : letterTiles) {
            if (l.getLetter() == null) return;
            buffer.append(l.getLetter());
        }
        if (buffer.toString().equals(puzzle.getSolution())) {
            // Read before nextLevel so the analytics event and updateProgress use the number of
            // the level just solved, not the next one.
            int solvedLevelNumber = gameManager.getCurrentLevelNumber();
            Bundle levelUpBundle = new Bundle();
            levelUpBundle.putLong("level", solvedLevelNumber);
            FirebaseAnalytics.getInstance(requireContext()).logEvent("level_up", levelUpBundle);
            updateProgress(solvedLevelNumber);
            gameManager.nextLevel();
            Bundle coinsBundle = new Bundle();
            coinsBundle.putString("virtual_currency_name", "coins");
            coinsBundle.putLong("value", 10);
            FirebaseAnalytics.getInstance(requireContext()).logEvent("earn_virtual_currency", coinsBundle);
            activity.onLevelUp();
            // Shown only if the load callback has already delivered an ad. Otherwise the level
            // advances with no ad.
            if (showAds && interstitialAd != null) interstitialAd.show(getActivity());
        } else {
            // On a wrong answer the letters stay in place and only the animation plays. The player
            // clears tiles through the tile-row click.
            for (LetterView l : letterTiles) {
                l.startAnimation();
            }
        }
    }

    /**
     * When the activity asks for non-personalized ads, the request carries the AdMob "npa" = "1"
     * network extra. Otherwise it is a default request.
     */
    private AdRequest buildAdRequest() {
        if (activity.nonPersonalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            return requestBuilder.build();
        } else {
            return new AdRequest.Builder().build();
        }
    }

    private void disableButton(Button b) {
        b.setEnabled(false);
    }

    /**
     * The three buy buttons each start a purchase for their SKU. The free-coins button opens a
     * yes/no confirmation. The outer dialog is dismissed after any of these taps, even while the
     * confirmation stays open.
     */
    private void showCoinsDialog() {
        final AppDialog dialog = new AppDialog(activity, AppDialog.DialogType.GET_COINS);
        dialog.setCoinsListeners(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.id.dialog_coins_buy1_button:
                        activity.startPurchase(BillingManager.Sku.COINS_500);
                        break;
                    case R.id.dialog_coins_buy2_button:
                        activity.startPurchase(BillingManager.Sku.COINS_1500);
                        break;
                    case R.id.dialog_coins_buy3_button:
                        activity.startPurchase(BillingManager.Sku.COINS_3000);
                        break;
                    case R.id.dialog_coins_get_free_button:
                        final AppDialog yesNo = new AppDialog(activity, AppDialog.DialogType.YES_NO);
                        yesNo.setMessage(getString(R.string.confirm_view_rewarded_ad));
                        yesNo.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // If no rewarded ad has loaded yet, confirming just closes the
                                // dialog and no coins are granted. When the ad is watched, the
                                // reward goes to onRewardEarned.
                                if (rewardedAd != null) {
                                    rewardedAd.show(getActivity(),
                                            new OnUserEarnedRewardListener() {
                                                @Override
                                                public void onUserEarnedReward(RewardItem reward) {
                                                    onRewardEarned(reward);
                                                }
                                            });
                                }
                                yesNo.dismiss();
                            }
                        });
                        yesNo.show();
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A yes answer opens the store listing through a browsable VIEW intent and logs the choice. A
     * no answer only shows a thank-you toast. Both close the dialog.
     */
    private void showReviewDialog() {
        final AppDialog dialog = new AppDialog(activity, AppDialog.DialogType.YES_NO);
        dialog.setMessage(getString(R.string.review_dialog_message));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent playStoreIntent = new Intent();
                playStoreIntent.setAction(Intent.ACTION_VIEW);
                playStoreIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                playStoreIntent.setData(Uri.parse(
                        "https://play.google.com/store/apps/details?id=com.norleria.guesstheimage"));
                startActivity(playStoreIntent);
                FirebaseAnalytics.getInstance(activity).logEvent("said_yes_to_review", null);
                dialog.dismiss();
            }
        });

        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, R.string.thanks_anyway, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Re-enables only the first disabled button with that text, so a letter repeated in the row
     * comes back one button at a time. Does nothing if no disabled button matches.
     */
    private void reenableLetterButton(String letter) {
        for (Button button : letterButtons) {
            if (!button.isEnabled() && button.getText().equals(letter)) {
                button.setEnabled(true);
                return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gameManager = GameManager.getInstance(activity);
        puzzle = gameManager.getCurrentLevel();
        // With no current level, the all-levels-completed layout is returned. No listener is set
        // and no ads are loaded.
        if (puzzle == null) {
            return inflater.inflate(R.layout.all_levels_completed, container, false);
        }
        View content = inflater.inflate(R.layout.fragment_level, container, false);
        gameManager.setListener(this);
        showAds = gameManager.shouldShowAd();
        if (showAds) {
            AdRequest adRequest = buildAdRequest();
            InterstitialAd.load(activity.getApplicationContext(),
                    "INTERSTITIAL_AD_UNIT_ID",
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                        }
                    });
        }
        // Unlike the interstitial, the rewarded ad is loaded whatever showAds says, because it is
        // the source of free coins.
        RewardedAd.load(activity.getApplicationContext(),
                "REWARDED_AD_UNIT_ID",
                buildAdRequest(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                    }
                });

        gameView = content.findViewById(R.id.level_game_view);
        gameView.setWordList(puzzle.getWordList());
        gameView.setImage(puzzle.getImageResId());
        gameView.setCopyright(puzzle.getCopyright());
        // If the first help was already used for this level, for example when the view is rebuilt,
        // the image is revealed again after a 500 ms delay. Handler() posts to the current
        // thread's looper.
        if (GameManager.HelpType.FIRST.isUsed()) {
            gameView.setCanRevealImage(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gameView.revealImage();
                }
            }, 500);
        }

        ((TextView) content.findViewById(R.id.level_current_level_textview)).setText(
                String.format(getString(R.string.current_level), gameManager.getCurrentLevelNumber()));
        letterButtons[0] = content.findViewById(R.id.level_button1);
        letterButtons[1] = content.findViewById(R.id.level_button2);
        letterButtons[2] = content.findViewById(R.id.level_button3);
        letterButtons[3] = content.findViewById(R.id.level_button4);
        letterButtons[4] = content.findViewById(R.id.level_button5);
        letterButtons[5] = content.findViewById(R.id.level_button6);
        letterButtons[6] = content.findViewById(R.id.level_button7);
        letterButtons[7] = content.findViewById(R.id.level_button8);
        letterButtons[8] = content.findViewById(R.id.level_button9);
        letterButtons[9] = content.findViewById(R.id.level_button10);
        letterButtons[10] = content.findViewById(R.id.level_button11);
        letterButtons[11] = content.findViewById(R.id.level_button12);
        String[] letters = puzzle.getLetters();
        String remainingLetters = puzzle.getSolution();
        // Example: with solution "BOOK" and buttons B,O,X,O,K,…, the remaining string shrinks from
        // "OOK" to "OK", then "K", then "". X and every button after K are disabled. Button text
        // and solution letters must match in case.
        boolean disableExtraButtons = GameManager.HelpType.THIRD.isUsed();
        for (int i = 0; i < letterButtons.length; i++) {
            letterButtons[i].setOnClickListener(this);
            letterButtons[i].setText(letters[i]);
            if (disableExtraButtons) {
                // Each button whose letter is still left in the solution uses up one occurrence of it;
                // the other buttons are disabled, so repeated letters keep as many buttons as needed.
                if (!remainingLetters.contains(letterButtons[i].getText())) {
                    disableButton(letterButtons[i]);
                } else {
                    remainingLetters = remainingLetters.replaceFirst(String.valueOf(letterButtons[i].getText()), "");
                }
            }
        }

        content.findViewById(R.id.level_button_help).setOnClickListener(this);
        content.findViewById(R.id.level_imv_back).setOnClickListener(this);
        content.findViewById(R.id.level_button_show_words).setOnClickListener(this);
        coinButton = content.findViewById(R.id.level_btn_coin);
        coinButton.setOnClickListener(this);
        // Shows the starting coin count. It must run after coinButton is assigned, because
        // onStateChanged writes to it.
        onStateChanged();

        LinearLayout letterContainer = content.findViewById(R.id.level_letter_container);
        letterContainer.setOnClickListener(this);
        final int letterCount = puzzle.getSolution().length();
        letterTiles = new LetterView[letterCount];
        for (int i = 0; i < letterCount; i++) {
            final char letter = puzzle.getSolution().charAt(i);
            LetterView letterView = new LetterView(requireContext());
            letterTiles[i] = letterView;
            // Tiles that Puzzle marks as revealed, and spaces, are filled in and fixed up front.
            // The player fills only the other tiles.
            if (puzzle.isRevealed(i) || letter == ' ') {
                letterView.setLetter(String.valueOf(letter));
                letterView.markFixed();
            }
            letterContainer.addView(letterView);
        }

        FirebaseAnalytics.getInstance(activity).setUserProperty("Premium", String.valueOf(gameManager.isPremium()));
        // The review prompt appears every time a level-10 screen is created, not just once.
        if (gameManager.getCurrentLevelNumber() == 10) {
            showReviewDialog();
        }
        // Fetched last. It must be set before any help click or before checkAnswer reaches
        // updateProgress.
        playerStats = gameManager.getAchievements();
        return content;
    }

    @Override
    public void onDestroyView() {
        // Detaching the listener stops GameManager from calling onStateChanged on a coinButton
        // whose view is gone.
        gameManager.setListener(null);
        super.onDestroyView();
    }

    @Override
    public void onStateChanged() {
        coinButton.setText(String.valueOf(gameManager.getCoins()));
    }

    /**
     * Shows the amount in a toast, logs it as earned currency, and credits it through earnCoins.
     */
    public void onRewardEarned(RewardItem reward) {
        Toast.makeText(activity,
                String.format(getString(R.string.coins_reward), reward.getAmount()),
                Toast.LENGTH_SHORT).show();
        final Bundle bundle = new Bundle();
        bundle.putString("virtual_currency_name", "coins");
        bundle.putLong("value", reward.getAmount());
        FirebaseAnalytics.getInstance(requireContext()).logEvent("earn_virtual_currency", bundle);
        gameManager.earnCoins(reward.getAmount());
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.level_button1:
            case R.id.level_button2:
            case R.id.level_button3:
            case R.id.level_button4:
            case R.id.level_button5:
            case R.id.level_button6:
            case R.id.level_button7:
            case R.id.level_button8:
            case R.id.level_button9:
            case R.id.level_button10:
            case R.id.level_button11:
            case R.id.level_button12:
                // Fills tiles left to right. Fixed tiles already hold a letter and are skipped. If
                // every tile is full, nothing is placed, the button stays enabled, and checkAnswer
                // re-judges the same full row.
                boolean letterFilled = false;
                for (int i = 0; i < letterTiles.length && !letterFilled; i++) {
                    if (letterTiles[i].getLetter() == null) {
                        letterTiles[i].setLetter(((Button) v).getText().toString());
                        disableButton((Button) v);
                        letterFilled = true;
                    }
                }
                checkAnswer();
                break;
            case R.id.level_button_help:
                final AppDialog dialog = new AppDialog(activity, AppDialog.DialogType.HELP_LIST);
                dialog.setHelpListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameManager.HelpType helpType = null;
                        Bundle bundle = new Bundle();
                        bundle.putString("virtual_currency_name", "coins");
                        switch (v.getId()) {
                            case R.id.dialog_help1_button:
                                // The first help enables image reveal and reveals it at once. Each
                                // help case then logs its cost, adds that cost to mCoinsLikeWater,
                                // saves the stats and calls useHelp with its type.
                                gameView.setCanRevealImage(true);
                                gameView.revealImage();
                                bundle.putString("item_name", "help_1");
                                helpType = GameManager.HelpType.FIRST;
                                bundle.putLong("value", helpType.getCost());
                                FirebaseAnalytics.getInstance(requireContext()).logEvent("spend_virtual_currency", bundle);
                                playerStats.mCoinsLikeWater += helpType.getCost();
                                playerStats.save(activity);
                                gameManager.useHelp(helpType);
                                break;
                            case R.id.dialog_help2_button:
                                // Picks a uniform index in [0, length) and retries until it finds
                                // an unrevealed tile. Example: length 5 and x = 0.73 gives index
                                // 3.
                                double x = Math.random();
                                int index = (int) (x * (puzzle.getSolution().length()));
                                while (puzzle.isRevealed(index)) {
                                    x = Math.random();
                                    index = (int) (x * (puzzle.getSolution().length()));
                                }
                                // Marking the index revealed in Puzzle makes the tile-row click
                                // skip it, and lets onCreateView fix it again if the view is
                                // rebuilt.
                                puzzle.reveal(index);
                                // A letter the player put on this tile goes back to its button.
                                if (letterTiles[index].getLetter() != null) {
                                    reenableLetterButton(letterTiles[index].getLetter());
                                }
                                letterTiles[index].setLetter(String.valueOf(puzzle.getSolution().charAt(index)));
                                letterTiles[index].markFixed();
                                bundle.putString("item_name", "help_2");
                                helpType = GameManager.HelpType.SECOND;
                                bundle.putLong("value", helpType.getCost());
                                FirebaseAnalytics.getInstance(requireContext()).logEvent("spend_virtual_currency", bundle);
                                playerStats.mCoinsLikeWater += helpType.getCost();
                                playerStats.save(activity);
                                gameManager.useHelp(helpType);
                                break;
                            // Uses the same matching as onCreateView. Each button whose letter is
                            // still needed consumes one occurrence from the solution, and all
                            // other buttons are disabled.
                            case R.id.dialog_help3_button:
                                String remainingLetters = puzzle.getSolution();
                                for (Button b : letterButtons) {
                                    if (!remainingLetters.contains(b.getText())) {
                                        disableButton(b);
                                    } else {
                                        remainingLetters = remainingLetters.replaceFirst(String.valueOf(b.getText()), "");
                                    }
                                }
                                bundle.putString("item_name", "help_3");
                                helpType = GameManager.HelpType.THIRD;
                                bundle.putLong("value", helpType.getCost());
                                FirebaseAnalytics.getInstance(requireContext()).logEvent("spend_virtual_currency", bundle);
                                playerStats.mCoinsLikeWater += helpType.getCost();
                                playerStats.save(activity);
                                gameManager.useHelp(helpType);
                                break;
                            // Opens the coin dialog instead of using a help. No analytics or stats
                            // are recorded for it.
                            case R.id.dialog_help_get_coins_button:
                                showCoinsDialog();
                                break;
                        }
                        // The help list closes after any choice.
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.level_button_show_words:
                // Reads the first three entries of the word list, so it needs at least three, and
                // shows them upper-cased in one long toast.
                String[] wordList = puzzle.getWordList();
                Toast.makeText(activity,
                        wordList[0].toUpperCase() + "\n" +
                                wordList[1].toUpperCase() + "\n" +
                                wordList[2].toUpperCase(),
                        Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();
                bundle.putLong("level", gameManager.getCurrentLevelNumber());
                FirebaseAnalytics.getInstance(requireContext()).logEvent("cant_read_words", bundle);
                break;
            case R.id.level_imv_back:
                activity.onBackPressed();
                break;
            case R.id.level_btn_coin:
                showCoinsDialog();
                break;
            // Scans from the right and clears the last filled tile that Puzzle does not mark as
            // revealed, returning its letter to a matching disabled button. At most one tile is
            // cleared per tap.
            case R.id.level_letter_container:
                boolean removed = false;
                for (int i = letterTiles.length - 1; i >= 0 && !removed; i--) {
                    if (letterTiles[i].getLetter() != null && !puzzle.isRevealed(i)) {
                        reenableLetterButton(letterTiles[i].getLetter());
                        letterTiles[i].setLetter(null);
                        removed = true;
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here, before onCreateView, which relies on it. The cast requires the host to be
        // a MainActivity.
        activity = (MainActivity) getActivity();
    }
}
