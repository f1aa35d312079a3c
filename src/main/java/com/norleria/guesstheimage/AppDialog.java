/*
 * Wraps an Android Dialog in four fixed layouts: a yes/no question, an alert, the paid help menu
 * and the coin shop. The constructor picks the layout by DialogType and prepares it. Help buttons
 * show their cost from GameManager and are disabled when that help can't be used, and the shop
 * fills in prices from the SKU details that BillingManager has cached. Callers then attach their
 * own click listeners through the setters and call show(). The setters look up views in the layout
 * chosen at construction, so each one must only be used with a type whose layout has those ids.
 */
package com.norleria.guesstheimage;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

class AppDialog {

    enum DialogType {
        YES_NO, ALERT, HELP_LIST, GET_COINS
    }

    private final Dialog dialog;

    /**
     * Builds the dialog without a title and with a transparent window background, so the layout's
     * own background is what shows; setCancelable(true) lets the back key close it.
     */
    AppDialog(final Activity activity, DialogType dialogType) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Every type uses this to make its cancel-style button just close the dialog; a caller can
        // replace it by calling the matching setter afterwards.
        View.OnClickListener dismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        switch (dialogType) {
            case YES_NO:
                dialog.setContentView(R.layout.dialog_yes_no);
                setNegativeListener(dismissClickListener);
                break;
            case ALERT:
                dialog.setContentView(R.layout.dialog_alert);
                // An alert only wires up the positive button, so that button dismisses by default;
                // YES_NO leaves its positive button for the caller.
                setPositiveListener(dismissClickListener);
                break;
            case HELP_LIST:
                dialog.setContentView(R.layout.dialog_help);
                GameManager gameManager = GameManager.getInstance(activity.getApplicationContext());

                Button dialog_help1_button = dialog.findViewById(R.id.dialog_help1_button);
                TextView dialog_help1_cost_tv = dialog.findViewById(R.id.dialog_help1_cost_tv);
                // The cost text comes from the HelpType itself, so it is shown even when the
                // button below is disabled.
                dialog_help1_cost_tv.setText(String.valueOf(GameManager.HelpType.FIRST.getCost()));
                // A help the player can't use (canUseHelp returns false) is greyed out; a listener
                // may still be set later, but a disabled button won't fire it.
                if (!gameManager.canUseHelp(GameManager.HelpType.FIRST)) {
                    dialog_help1_button.setEnabled(false);
                }

                Button dialog_help2_button = dialog.findViewById(R.id.dialog_help2_button);
                TextView dialog_help2_cost_tv = dialog.findViewById(R.id.dialog_help2_cost_tv);
                dialog_help2_cost_tv.setText(String.valueOf(GameManager.HelpType.SECOND.getCost()));
                if (!gameManager.canUseHelp(GameManager.HelpType.SECOND)) {
                    dialog_help2_button.setEnabled(false);
                }

                Button dialog_help3_button = dialog.findViewById(R.id.dialog_help3_button);
                TextView dialog_help3_cost_tv = dialog.findViewById(R.id.dialog_help3_cost_tv);
                dialog_help3_cost_tv.setText(String.valueOf(GameManager.HelpType.THIRD.getCost()));
                if (!gameManager.canUseHelp(GameManager.HelpType.THIRD)) {
                    dialog_help3_button.setEnabled(false);
                }
                setNegativeListener(dismissClickListener);
                break;
            case GET_COINS:
                dialog.setContentView(R.layout.dialog_coins);
                // BillingManager fills this list asynchronously after it connects, so a dialog
                // opened before that query answers shows only what is cached now and is not
                // refreshed later.
                List<SkuDetails> skuDetails = BillingManager.getInstance(activity).getSkuDetails();
                if (skuDetails.size() > 0) {
                    for (SkuDetails details : skuDetails) {
                        // Entries are matched by SKU string; REMOVE_ADS and any unknown entry are
                        // skipped, leaving that price text as the layout defines it.
                        if (details.getSku().equals(BillingManager.Sku.COINS_500.getSku())) {
                            TextView price = dialog.findViewById(R.id.dialog_coins_price1);
                            price.setText(details.getPrice());
                        } else if (details.getSku().equals(BillingManager.Sku.COINS_1500.getSku())) {
                            TextView price = dialog.findViewById(R.id.dialog_coins_price2);
                            price.setText(details.getPrice());
                        } else if (details.getSku().equals(BillingManager.Sku.COINS_3000.getSku())) {
                            TextView price = dialog.findViewById(R.id.dialog_coins_price3);
                            price.setText(details.getPrice());
                        }
                    }
                } else {
                    // With no details loaded nothing can be bought, so all three buy buttons are
                    // disabled; the free-coins button stays active.
                    dialog.findViewById(R.id.dialog_coins_buy1_button).setEnabled(false);
                    dialog.findViewById(R.id.dialog_coins_buy2_button).setEnabled(false);
                    dialog.findViewById(R.id.dialog_coins_buy3_button).setEnabled(false);
                }
                setNegativeListener(dismissClickListener);
                break;
        }
    }

    void dismiss() {
        dialog.dismiss();
    }

    /**
     * One listener receives clicks from all four buttons, so it has to tell them apart by the View
     * it is passed; only valid for a HELP_LIST dialog.
     */
    void setHelpListeners(View.OnClickListener onClickListener) {
        dialog.findViewById(R.id.dialog_help1_button).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.dialog_help2_button).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.dialog_help3_button).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.dialog_help_get_coins_button).setOnClickListener(onClickListener);
    }

    /**
     * As with the help buttons, one listener handles all four shop buttons and must branch on the
     * clicked View; only valid for a GET_COINS dialog.
     */
    void setCoinsListeners(View.OnClickListener onClickListener) {
        dialog.findViewById(R.id.dialog_coins_buy1_button).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.dialog_coins_buy2_button).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.dialog_coins_buy3_button).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.dialog_coins_get_free_button).setOnClickListener(onClickListener);
    }

    /**
     * Text between '<' and '>' is shown in yellow with the markers removed. Example: "Get <50>
     * coins" has '<' at 4 and '>' at 7; stripped, it becomes "Get 50 coins", and the span runs
     * from 4 to 7 - 1 = 6, covering "50". Only the first marked part is coloured, and the index
     * math assumes one '<' before its '>'.
     */
    AppDialog setMessage(String message) {
        TextView tvMessage = dialog.findViewById(R.id.dialog_message);
        if (message.indexOf("<") >= 0) {
            Spannable spannable = new SpannableString(message.replace("<", "").replace(">", ""));
            spannable.setSpan(
                    new ForegroundColorSpan(Color.YELLOW),
                    message.indexOf("<"),
                    message.indexOf(">") - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMessage.setText(spannable, TextView.BufferType.SPANNABLE);
        } else {
            tvMessage.setText(message);
        }
        // Returns this so calls can be chained, such as
        // setMessage(...).setPositiveListener(...).show().
        return this;
    }

    /**
     * Needs a layout with dialog_negative_button, which the constructor uses for YES_NO, HELP_LIST
     * and GET_COINS; unlike setPositiveListener it does not return this.
     */
    void setNegativeListener(View.OnClickListener onClickListener) {
        Button btnDialog = dialog.findViewById(R.id.dialog_negative_button);
        btnDialog.setOnClickListener(onClickListener);
    }

    /**
     * The ALERT layout has this button. Replacing its listener also removes the default dismissal,
     * so the new listener must call dismiss itself if the dialog should close.
     */
    AppDialog setPositiveListener(View.OnClickListener onClickListener) {
        Button btnDialog = dialog.findViewById(R.id.dialog_positive_button);
        btnDialog.setOnClickListener(onClickListener);
        return this;
    }

    void show() {
        dialog.show();
    }
}
