package com.norleria.guesstheimage;

class Puzzle {
    private String copyright;
    private String solution;
    private boolean[] revealed;
    private int imageResId;
    private String[] wordList;

    /**
     * Puzzle class constructor, receive:
     *
     * @param solution   String single or a set of words representing the solution for this puzzle
     * @param imageResId int image resource Id
     * @param wordList   String[] set of words that represent hits about the solution
     * @param copyright  String copyright of the image
     * @throws ArrayIndexOutOfBoundsException when the solution is greater than 12 letters
     */
    Puzzle(String solution, int imageResId, String[] wordList, String copyright) {
        if (solution.length() > 12) {
            throw new ArrayIndexOutOfBoundsException("Solution length must be <= 12, and you provided " + solution);
        }
        this.solution = solution.toUpperCase();
        this.imageResId = imageResId;
        this.wordList = wordList;
        this.copyright = copyright;
        // create array of booleans to mark letters revealed
        revealed = new boolean[this.solution.length()];
        // spaces count as already revealed
        for (int i = 0; i < revealed.length; i++) {
            revealed[i] = this.solution.charAt(i) == ' ';
        }
    }

    // -------------------------------------------------------------------------------
    // -- Methods
    //

    /**
     * Shuffle the given array in place
     *
     * @param array String[] containing 12 letters, however, not required
     * @return suffled String[] containing letters and possibly nulls
     */
    private String[] shuffle(String[] array) {
        int index, number = array.length;
        String tempStr;
        for (int i = 0; i < number - 1; i++) {
            index = (int) (Math.random() * (number - i)) + i;
            tempStr = array[i];
            array[i] = array[index];
            array[index] = tempStr;
        }
        return array;
    }

    // -------------------------------------------------------------------------------
    // -- Getters
    //

    /**
     * @return String copyright of image
     */
    String getCopyright() {
        return copyright;
    }

    /**
     * @return int imageResId
     */
    int getImageResId() {
        return imageResId;
    }

    /**
     * Get letters for this puzzle
     *
     * @return shuffled String[] containing 12 possible letters
     */
    String[] getLetters() {
        String solutionTrimmed = solution.replaceAll("\\s", "");

        String[] letters = new String[12];
        int i;
        // populate letters with solution required
        for (i = 0; i < solutionTrimmed.length(); i++) {
            letters[i] = String.valueOf(solutionTrimmed.charAt(i));
        }

        // fill the remaining slots with distinct random letters
        String lettersAll = "ABCDEFGHIJKLMNOPQRSTUVZ";
        while (i < 12) {
            letters[i] = String.valueOf(lettersAll.charAt((int) (Math.random() * lettersAll.length())));
            lettersAll = lettersAll.replace(letters[i], "");
            i++;
        }

        return shuffle(letters);
    }

    /**
     * Get solution for this puzzle (which may contain white spaces)
     *
     * @return String solution
     */
    String getSolution() {
        return solution;
    }

    /**
     * Get word list for this puzzle
     *
     * @return String[] word list
     */
    String[] getWordList() {
        return wordList;
    }

    /**
     * Check if a specific letter in the solution has been revealed
     *
     * @param index int index of the letter in the solution to search for
     * @return boolean true if the given index has already been revealed
     */
    boolean isRevealed(int index) {
        return revealed[index];
    }

    /**
     * Reveal the letter at the given index
     *
     * @param index int index of the letter to reveal
     */
    void reveal(int index) {
        revealed[index] = true;
    }
}
