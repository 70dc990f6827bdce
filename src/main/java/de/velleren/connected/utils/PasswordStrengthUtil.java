/*
 * Scores a password from 0 to 100. An empty string scores 0. A password without at least 8
 * characters, one lowercase and one uppercase ASCII letter and one digit also scores 0. Otherwise
 * the score starts at 4 per character, gains points for class mix and middle digits or symbols,
 * loses points for repeats, same-class runs and alphabetic, numeric or symbol sequences, and is
 * clamped. A null password throws NullPointerException at the first length call.
 */
package de.velleren.connected.utils;

import java.util.regex.Pattern;

public class PasswordStrengthUtil {
    /**
     * Package-private constructor; the scoring method is static and needs no instance.
     */
    PasswordStrengthUtil(){
    }

    public static int checkPasswordStrength(String password) {
        // The patterns are ASCII ranges tested one character at a time, so accented letters and
        // other non-ASCII characters count as symbols.
        Pattern reUpperCase = Pattern.compile("[A-Z]");
        Pattern reLowerCase = Pattern.compile("[a-z]");
        Pattern reDigit = Pattern.compile("[0-9]");

        int nScore = 0;
        int nLength = 0;
        // These hold the index of the last character seen in each class; -1 means none has been
        // seen yet.
        int nAlphaUC = -1;
        int nAlphaLC = -1;
        int nNumber = -1;
        int nUnqChar = 0;
        int nRepChar = 0;
        int nConsecAlphaUC = 0;
        int nConsecAlphaLC = 0;
        int nConsecNumber = 0;
        int nSeqAlpha = 0;
        int nSeqNumber = 0;
        int nSeqSymbol = 0;

        if (!("").equals(password)) {
            // Base score is 4 per character, e.g. 10 characters give 40.
            nScore = password.length() * 4;
            nLength = password.length();
            char c;
            String sAlphas = "abcdefghijklmnopqrstuvwxyz";
            String sNumerics = "01234567890";
            String sSymbols = ")!@#$%^&*()";
            int nAlphaUCCount = 0;
            int nAlphaLCCount = 0;
            int nNumberCount = 0;
            int nSymbolCount = 0;
            int nMidCharCount = 0;
            int nRepCharCount = 0;

            //Analyze the password and count up character types and other variables
            int temp = password.length();
            for (int i = 0; i < temp; i++) {
                c = password.charAt(i);

                if (reUpperCase.matcher(password.subSequence(i, i + 1)).matches()) {
                    // Uppercase letter directly following the previous one
                    if (nAlphaUC >= 0 && nAlphaUC + 1 == i) {
                        nConsecAlphaUC++;
                    }
                    // Count uppercase, retain current index
                    nAlphaUCCount++;
                    nAlphaUC = i;
                } else {
                    if (reLowerCase.matcher(password.subSequence(i, i + 1)).matches()) {
                        if (nAlphaLC >= 0 && nAlphaLC + 1 == i) {
                            nConsecAlphaLC++;
                        }
                        // Count lowercase, retain current index
                        nAlphaLCCount++;
                        nAlphaLC = i;
                    } else {
                        if (reDigit.matcher(password.subSequence(i, i + 1)).matches()) {
                            // Digits and symbols count as middle characters unless they are first
                            // or last; letters never do.
                            if (i != 0 && i != temp - 1) {
                                nMidCharCount++;
                            }
                            // A digit right after another digit adds one to the digit run count.
                            if (nNumber >= 0 && nNumber + 1 == i) {
                                nConsecNumber++;
                            }
                            // Count numbers, retain current index
                            nNumberCount++;
                            nNumber = i;
                        } else {
                            // Count characters other than alpha-numeric
                            if (i != 0 && i != temp - 1) {
                                nMidCharCount++;
                            }
                            nSymbolCount++;
                        }
                    }
                }

                // Check for repeating characters
                boolean bRepeat = false;
                // Each character is compared with every other position. Each match adds length /
                // distance using integer division, e.g. at length 8 with matches 2 apart it adds
                // 4.
                for (int j = 0; j < temp; j++) {
                    if (i != j && c == password.charAt(j)) {
                        bRepeat = true;
                        nRepCharCount += Math.abs(temp / (j - i));
                    }
                }

                if (bRepeat) {
                    nRepChar++;
                    nUnqChar = temp - nRepChar;
                    // Once a repeat is found, the running count is divided by the current unique
                    // count using integer division, so Math.ceil has nothing to round. For
                    // example, "aBcdefa1" adds 8/6 = 1 at index 0, then 1/7 = 0; it adds 1 again
                    // at index 6, then 1/6 = 0, so there is no deduction. The zero check covers
                    // the case where every character has repeated.
                    nRepCharCount = (nUnqChar == 0) ? (int) Math.ceil(nRepCharCount) : (int) Math.ceil(nRepCharCount / nUnqChar);
                }
            }

            //Check requirements
            if (password.length() >= 8 && nAlphaLCCount > 0 && nAlphaUCCount > 0 && nSymbolCount >= 0 && nAlphaUCCount + nAlphaLCCount >= 0 && nNumberCount > 0) {
                String sTemp, sReverse;

                //alphas
                for (int i = 0; i < 23; i++) {
                    if (sAlphas.length() >= i + 3) {
                        sTemp = sAlphas.substring(i, i + 3);
                    } else {
                        sTemp = sAlphas;
                    }
                    sReverse = new StringBuilder(sTemp).reverse().toString();
                    if (password.toLowerCase().contains(sTemp) || password.toLowerCase().indexOf(sReverse) != -1) {
                        nSeqAlpha++;
                    }
                }

                //numerics
                for (int i = 0; i < 8; i++) {
                    if (sNumerics.length() >= i + 3) {
                        sTemp = sNumerics.substring(i, i + 3);
                    } else {
                        sTemp = sNumerics;
                    }
                    sReverse = new StringBuilder(sTemp).reverse().toString();
                    if (password.contains(sTemp) || password.contains(sReverse)) {
                        nSeqNumber++;
                    }
                }

                //symbols
                for (int i = 0; i < 8; i++) {
                    if (sSymbols.length() >= i + 3) {
                        sTemp = sSymbols.substring(i, i + 3);
                    } else {
                        sTemp = sSymbols;
                    }
                    sReverse = new StringBuilder(sTemp).reverse().toString();
                    if (password.contains(sTemp) || password.toLowerCase().contains(sReverse)) {
                        nSeqSymbol++;
                    }
                }

                //Modify overall score value based on usage vs requirements
                //Points: +((Len - Len(Uppercase)) * 2)
                if (nAlphaUCCount > 0 && nAlphaUCCount < nLength) {
                    nScore = nScore + ((nLength - nAlphaUCCount) * 2);
                }
                //Points: +((Len - Len(Lowercase)) * 2)
                if (nAlphaLCCount > 0 && nAlphaLCCount < nLength) {
                    nScore = nScore + ((nLength - nAlphaLCCount) * 2);
                }

                //Points: +(Numbers * 4)
                if (nNumberCount > 0 && nNumberCount < nLength) {
                    nScore = nScore + (nNumberCount * 4);
                }

                //Points: + (Symbols * 6)
                if (nSymbolCount > 0) {
                    nScore = nScore + (nSymbolCount * 6);
                }
                //Points: + (# of middle symbols * 2)
                if (nMidCharCount > 0) {
                    // Worth 2 per digit or symbol that is neither first nor last.
                    nScore = nScore + (nMidCharCount * 2);
                }
                //Deductions: -(Len) [Only Letters]
                if ((nAlphaLCCount > 0 || nAlphaUCCount > 0) && nSymbolCount == 0 && nNumberCount == 0) {
                    nScore = nScore - nLength;
                }
                //Deductions: -(Len) [Only Numbers]
                if (nAlphaLCCount == 0 && nAlphaUCCount == 0 && nSymbolCount == 0 && nNumberCount > 0) {
                    nScore = nScore - nLength;
                }
                //Deductions: -(Len * (# of repeat characters / # of unique characters))
                if (nRepChar > 0) {
                    // Uses the scaled repeat count left by the character loop, not the raw number
                    // of matches.
                    nScore = nScore - nRepCharCount;
                }

                //Deductions: -(# of uppercase letters in a string of uppercase letters * 2)
                if (nConsecAlphaUC > 0) {
                    // Each character that continues a same-class run costs 2. For example, "abc"
                    // in lowercase has 2 continuations, costing 4.
                    nScore = nScore - (nConsecAlphaUC * 2);
                }
                //Deductions: -(# of lowercase letters in a string of lowercase letters * 2)
                if (nConsecAlphaLC > 0) {
                    nScore = nScore - (nConsecAlphaLC * 2);
                }
                //Deductions: -(# of numbers in a string of numbers * 2)
                if (nConsecNumber > 0) {
                    nScore = nScore - (nConsecNumber * 2);
                }
                //Deductions: -(# of alpha sequences * 3)
                if (nSeqAlpha > 0) {
                    // Each sequence window found costs 3. For example, "abcd" contains abc and
                    // bcd, costing 6.
                    nScore = nScore - (nSeqAlpha * 3);
                }
                //Deductions: -(# of number sequences * 3)
                if (nSeqNumber > 0) {
                    nScore = nScore - (nSeqNumber * 3);
                }
                //Deductions: -(# of symbol sequences * 3)
                if (nSeqSymbol > 0) {
                    nScore = nScore - (nSeqSymbol * 3);
                }

                //Deduction and cap when the mandatory character types are missing
                if (nAlphaUCCount <= 0 || nAlphaLCCount <= 0 || nSymbolCount < 0 || nNumberCount <= 0) {
                    nScore = nScore - nLength;
                    if (nScore > 40) {
                        nScore = 39;
                    }
                }

                int nLengthTest = (password.length() >= 8) ? 3 : 4;
                if (nLengthTest < 0) {
                    nScore = nScore + 0;
                }

                //Deduction and cap when the complexity requirements are not met
                if ((nLength < 8 || nAlphaUCCount <= 0 || nAlphaLCCount <= 0 || nSymbolCount < 0 || nAlphaUCCount + nAlphaLCCount + nNumberCount < 0 || nNumberCount <= 0)
                        && (nAlphaUCCount <= 0 || nAlphaLCCount <= 0 || nSymbolCount < 0 || nNumberCount <= 0 || nLength < 8)) {
                    nScore = nScore - nLength;
                    if (nScore >= 40) {
                        nScore = 39;
                    }
                }

                // Worked example "Xq7!mZ2#": 32 base, +12 and +12 for case mix, +8 for two digits,
                // +12 for two symbols, +6 for three middle characters. That gives 82 with no
                // deductions and no cap.
                if (nScore > 100) {
                    nScore = 100;
                } else if (nScore < 0) {
                    nScore = 0;
                }
            } else {
                // Failing the basic requirements gives 0, the same as an empty string, so the
                // label shows the not-met text.
                nScore = 0;
            }
        }
        return nScore;
    }

}
