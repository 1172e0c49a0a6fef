/*
 * Holds a static level table built once at class load, indexed first by group: a title resource,
 * level names, description texts, target pairs and an unlock flag per group. selectedGroup and
 * selectedLevel are public mutable statics that start at the first group and level.
 */
package jp.co.quasavo.goldfish.util;

import jp.co.quasavo.goldfish.R;

/**
 * ゲーム設定値クラス。
 *
 */
public final class GameSettings {

    public static final int totalLevels;
    public static final int[] unlockFlags;
    public static final String[][] levelNames;
    public static final CharSequence[][][] descriptions;
    public static final int[][][] targets;
    public static final int[] levelNameIds;

    public static int selectedGroup;
    public static int selectedLevel;

    static {

        levelNameIds = new int[]{
                R.string.level_group_title_first,
                R.string.level_group_title_second
        };

        levelNames = new String[][]{
                {"N1"},
                {"T1", "T2", "T3"}
        };

        // Group 1 has a row of three short labels and a row of three longer texts, one per level;
        // group 0 has a single row of two empty strings, so the row shape differs by group.
        descriptions = new CharSequence[][][]{
                {
                        {
                                "",
                                "",
                        }
                },
                {

                        {
                                "EASY",
                                "NORMAL",
                                "HARD",
                        },
                        {
                                "◆	EASY\n" +
                                        "	< COMBO 10 >\n",
                                "◆	NORMAL\n" +
                                        "\t< SCORE 10000 >\n",
                                "◆	HARD\n" +
                                        "\t< COMBO 50 >\t< SCORE 30000 >\n",
                        },
                }
        };

        unlockFlags = new int[]{
                0,
                1,
        };

        // Sums level names over as many groups as unlockFlags has entries, 1 + 3 = 4, so
        // unlockFlags must not be longer than levelNames.
        int count = 0;
        for (int i = 0; i < unlockFlags.length; i++) {
            count += levelNames[i].length;
        }

        totalLevels = count;

        // One pair per level whose numbers match its description text: T1 is 10 and 0 beside
        // "COMBO 10", T2 is 0 and 10000 beside "SCORE 10000", and T3 is 50 and 30000 beside both.
        targets = new int[][][]{
                {
                        {
                                0,
                                0,
                        },
                },
                {
                        {
                                10,
                                0,
                        },
                        {
                                0,
                                10000,
                        },
                        {
                                50,
                                30000,
                        },
                },
        };

        selectedGroup = 0;
        selectedLevel = 0;

    }

}
