package com.norleria.guesstheimage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class LevelCompletedFragment extends Fragment {

    /**
     * Set in onCreate, which runs before onCreateView, so the click handler can use it; the cast
     * requires the host activity to be a MainActivity.
     */
    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_level_completed, container, false);

        // initializing values

        TextView earnedCoinsView = v.findViewById(R.id.level_completed_earned_coins);
        // The amount 10 is formatted into the string resource, and the part between '<' and '>' is
        // coloured yellow with the markers removed; the end index is one less because removing '<'
        // shifts '>' one place left.
        String earnedCoins = String.format(getString(R.string.level_completed_earned_coins), 10);
        Spannable spannable = new SpannableString(earnedCoins.replace("<", "").replace(">", ""));
        spannable.setSpan(
                new ForegroundColorSpan(Color.YELLOW),
                earnedCoins.indexOf("<"),
                earnedCoins.indexOf(">") - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        earnedCoinsView.setText(spannable, TextView.BufferType.SPANNABLE);
        final GameView gameView = v.findViewById(R.id.level_completed_gameView);

        Button btnNextLevel = v.findViewById(R.id.level_completed_next_level_button);
        btnNextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameView.runAnimation();
                // The delay gives the animation 500 ms to play before the next level is requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.showNextLevel();
                    }
                }, 500);
            }
        });

        // load solution data

        GameManager gameManager = GameManager.getInstance(requireContext());

        // Shows the puzzle that GameManager reports as the previous level.
        Puzzle puzzle = gameManager.getPreviousLevel();

        gameView.setWordList(puzzle.getWordList());
        gameView.setImage(puzzle.getImageResId());
        gameView.setCopyright(puzzle.getCopyright());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gameView.runAnimation();
            }
        }, 800);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mainActivity = (MainActivity) getActivity();
    }
}
