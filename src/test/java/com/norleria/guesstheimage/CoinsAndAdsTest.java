/*
 * Exercises the coins dialog, rewarded ads, store purchases, interstitial timing, the review
 * prompt and dialog message colouring on the launched game. Results are checked on the coin
 * button, in the stored settings, in toasts and in log lines. Purchases are handed straight to
 * BillingManager.onPurchasesUpdated, as if the store had delivered them, using purchase JSON built
 * here. A fresh game starts at 150 coins, which several expected values build on.
 */
package com.norleria.guesstheimage;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoinsAndAdsTest extends GameTestSupport {

    /** The store's JSON for a purchase: state 1 reads PURCHASED, 4 reads PENDING. */
    private static Purchase purchase(String sku, int state) throws Exception {
        // The token and signature are fixed and the purchase is not yet acknowledged; only the
        // product id and the state change from test to test.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t\",\"purchaseState\":"
                + state + ",\"acknowledged\":false}", "signature");
    }

    private void storeHandsIn(Purchase purchase) {
        BillingResult ok = BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // An OK result carrying just this one purchase.
        BillingManager.getInstance(activity).onPurchasesUpdated(ok, Collections.singletonList(purchase));
    }

    private Dialog openFreeCoinsConfirmation() {
        // Opens the coins dialog from the coin button, taps the free-coins entry, and returns the
        // confirmation dialog that tap opens.
        click(activity.findViewById(R.id.level_btn_coin));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_coins_get_free_button));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theCoinsDialogDisablesThePacksWhileTheStoreGivesNoPrices() {
        // skuDetails is emptied before each test, so the store has given no prices here, and only
        // the free-coins button may be enabled.
        launch();

        click(activity.findViewById(R.id.level_btn_coin));

        Dialog coins = ShadowDialog.getLatestDialog();
        assertFalse(coins.findViewById(R.id.dialog_coins_buy1_button).isEnabled());
        assertFalse(coins.findViewById(R.id.dialog_coins_buy2_button).isEnabled());
        assertFalse(coins.findViewById(R.id.dialog_coins_buy3_button).isEnabled());
        assertTrue(coins.findViewById(R.id.dialog_coins_get_free_button).isEnabled());
    }

    @Test
    public void aWatchedRewardedAdCreditsItsReward() {
        launch();
        Dialog confirmation = openFreeCoinsConfirmation();
        assertEquals(context().getString(R.string.confirm_view_rewarded_ad),
                ((TextView) confirmation.findViewById(R.id.dialog_message)).getText().toString());

        click(confirmation.findViewById(R.id.dialog_positive_button));

        // 150 starting coins plus one reward; the sum must show on the button and in COINS_NUMBER
        // alike.
        int coins = 150 + RewardedAd.REWARD_AMOUNT;
        assertEquals(String.valueOf(coins), coinButtonText());
        assertEquals(coins, settings().getInt("COINS_NUMBER", 0));
        assertEquals(context().getString(R.string.coins_reward, RewardedAd.REWARD_AMOUNT),
                ShadowToast.getTextOfLatestToast());
        // Matched against the analytics log line for that event.
        assertTrue(loggedEvent("earn_virtual_currency"));
    }

    @Test
    public void declinedFreeCoinsGrantNothing() {
        launch();
        Dialog confirmation = openFreeCoinsConfirmation();

        click(confirmation.findViewById(R.id.dialog_negative_button));

        // Declining closes the confirmation and leaves the starting 150 coins.
        assertFalse(confirmation.isShowing());
        assertEquals("150", coinButtonText());
    }

    @Test
    public void boughtRemoveAdsMakesThePlayerPremium() throws Exception {
        launch();

        // State 1 is a completed purchase, which turns premium on and stores IS_PREMIUM.
        storeHandsIn(purchase("remove_ads", 1));

        assertTrue(game().isPremium());
        assertTrue(settings().getBoolean("IS_PREMIUM", false));
    }

    @Test
    public void anInterstitialIsShownAfterSolvingLevelTwelve() {
        // Stored before launch, so the game opens on level 12; the log line tagged InterstitialAd
        // is how a shown ad is detected.
        store(SettingsStore.PrefKey.CURRENT_LEVEL, 12);
        launch();

        solve();

        assertTrue(logged("InterstitialAd", "shown"));
    }

    @Test
    public void aPremiumPlayerIsShownNoInterstitial() throws Exception {
        // Starting at 11, the second solve is level 12, which the previous test shows is followed
        // by an interstitial for a player who is not premium.
        store(SettingsStore.PrefKey.CURRENT_LEVEL, 11);
        launch();
        storeHandsIn(purchase("remove_ads", 1));
        solve();
        click(activity.findViewById(R.id.level_completed_next_level_button));
        idleFor(600);

        // Solving level 12 as a premium player must log no shown interstitial.
        solve();

        assertFalse(logged("InterstitialAd", "shown"));
    }

    @Test
    public void interstitialsFollowEverySixthLevelButTheSixth() throws Exception {
        launch();
        // currentLevel is a static field, hence the null owner in setInt; changing it this way
        // moves the level without saving anything.
        Field currentLevel = GameManager.class.getDeclaredField("currentLevel");
        currentLevel.setAccessible(true);
        int[] levels = {6, 11, 12, 18};
        boolean[] shown = {false, false, true, true};
        for (int i = 0; i < levels.length; i++) {
            // Levels 6 and 11 give no ad, while 12 and 18 give one.
            currentLevel.setInt(null, levels[i]);
            assertEquals("level " + levels[i], shown[i], game().shouldShowAd());
        }
    }

    @Test
    public void aCoinPackIsCreditedOnlyOnceTheStoreConfirmsItsConsume() throws Exception {
        launch();

        storeHandsIn(purchase("coins_1500", 1));
        // The store's update on its own credits nothing: still 150.
        assertEquals(150, game().getCoins());

        // Calling onPurchase directly credits the 1500 pack: 150 + 1500 = 1650, on the button too.
        game().onPurchase(purchase("coins_1500", 1));
        assertEquals(1650, game().getCoins());
        assertEquals("1650", coinButtonText());
    }

    @Test
    public void aPendingPurchaseCreditsNothing() throws Exception {
        launch();

        // State 4 is pending, so premium must stay off.
        storeHandsIn(purchase("remove_ads", 4));

        assertFalse(game().isPremium());
    }

    @Test
    public void theReviewPromptOnLevelTenOpensTheStorePage() {
        // Level 10 opens the review prompt at launch, which is the latest dialog.
        store(SettingsStore.PrefKey.CURRENT_LEVEL, 10);
        launch();
        Dialog review = ShadowDialog.getLatestDialog();
        assertEquals(context().getString(R.string.review_dialog_message),
                ((TextView) review.findViewById(R.id.dialog_message)).getText().toString());

        click(review.findViewById(R.id.dialog_positive_button));

        // Yes starts a browsable VIEW intent for this package's store page and logs the event.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(intent.getDataString().endsWith("id=com.norleria.guesstheimage"));
        assertTrue(loggedEvent("said_yes_to_review"));
    }

    @Test
    public void aNoToTheReviewPromptThanksThePlayer() {
        store(SettingsStore.PrefKey.CURRENT_LEVEL, 10);
        launch();

        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_button));

        assertEquals(context().getString(R.string.thanks_anyway), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDialogMessageColoursJustItsMarkedPart() throws Exception {
        launch();
        // Angle brackets mark the part to colour: "Hai guadagnato <10>" shows as "Hai guadagnato
        // 10", with the span over just "10". The message is read from the private dialog field.
        AppDialog dialog = new AppDialog(activity, AppDialog.DialogType.YES_NO).setMessage("Hai guadagnato <10>");

        Spanned message = (Spanned) ((TextView) ((Dialog) field(dialog, "dialog"))
                .findViewById(R.id.dialog_message)).getText();
        // Taking [0] throws if there is no span, which fails the test.
        ForegroundColorSpan span = message.getSpans(0, message.length(), ForegroundColorSpan.class)[0];
        assertEquals("Hai guadagnato 10", message.toString());
        assertEquals("10", message.subSequence(message.getSpanStart(span), message.getSpanEnd(span)).toString());
    }
}
