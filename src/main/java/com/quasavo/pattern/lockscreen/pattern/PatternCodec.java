/*
 * Converts between the pattern view's cell list and the saved pattern string. Each cell becomes
 * one character, so the string is as long as the pattern and keeps its order in both directions.
 */
package com.quasavo.pattern.lockscreen.pattern;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a pattern into a string of cell numbers (row * 3 + column, one digit each) and back.
 */
public final class PatternCodec {

    private PatternCodec() {
    }

    public static String patternToString(List<LockPatternView.PatternCell> pattern) {
        StringBuilder builder = new StringBuilder(pattern.size());
        for (LockPatternView.PatternCell cell : pattern) {
            // Example: row 1, column 2 gives 1*3+2 = 5, written as '5', so the path 0, 1, 2, 5
            // becomes "0125".
            builder.append((char) ('0' + cell.row * 3 + cell.column));
        }
        return builder.toString();
    }

    // The empty string, as saved when there is no pattern, gives an empty list.
    public static List<LockPatternView.PatternCell> stringToPattern(String string) {
        List<LockPatternView.PatternCell> pattern = new ArrayList<>(string.length());
        for (int i = 0; i < string.length(); i++) {
            int number = string.charAt(i) - '0';
            // Division and remainder undo the encoding: 5 gives row 5/3 = 1 and column 5%3 = 2.
            pattern.add(new LockPatternView.PatternCell(number / 3, number % 3));
        }
        return pattern;
    }
}
