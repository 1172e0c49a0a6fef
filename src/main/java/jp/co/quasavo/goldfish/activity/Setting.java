/*
 * Preference screen for the player name, theme and creatures pack. onCreate enables the theme and
 * pack lists only when the stored score is high enough, and it fills each summary. While the
 * screen is resumed, a change listener keeps the summaries current and trims the name to ten width
 * units.
 */
package jp.co.quasavo.goldfish.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;

import jp.co.quasavo.goldfish.R;
import jp.co.quasavo.goldfish.util.AchievementStore;

/**
 * Preference screen. The theme and creatures pack settings unlock once the stored score reaches a
 * threshold.
 */
public class Setting extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Shows the saved name, or the default name when it is empty, followed by the name suffix
     * resource.
     */
    private void updateNameSummary() {
        EditTextPreference name =
                (EditTextPreference) findPreference(getString(R.string.key_name));
        String value = name.getText();
        if (TextUtils.isEmpty(value)) {
            value = getString(R.string.default_name);
        }
        name.setSummary(value + getString(R.string.name_summary_suffix));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be loaded from XML before findPreference can return them, and
        // updateNameSummary depends on that.
        addPreferencesFromResource(R.xml.settings);
        updateNameSummary();
        int achievementCount =
                AchievementStore.getStoredScore(this);
        ListPreference theme =
                (ListPreference) findPreference(getString(R.string.key_theme));
        // The theme setting unlocks at a score of 10000. Below that the summary shows the locked
        // text, and the enabled state is left as it is.
        if (achievementCount >= 10000) {
            theme.setEnabled(true);
            // getEntry gives the label of the chosen value, not the stored value itself.
            theme.setSummary(theme.getEntry());
        } else {
            theme.setSummary(getString(R.string.theme_locked_summary));
        }
        achievementCount =
                AchievementStore.getStoredScore(this);
        ListPreference creaturesPack =
                (ListPreference) findPreference(getString(R.string.key_creatures_pack));
        // The creatures pack setting unlocks at a score of 30000.
        if (achievementCount >= 30000) {
            creaturesPack.setEnabled(true);
            creaturesPack.setSummary(creaturesPack.getEntry());
        } else {
            creaturesPack.setSummary(getString(R.string.creatures_pack_locked_summary));
        }
    }

    @Override
    protected void onPause() {
        // The listener is registered in onResume and removed here, so changes made while the
        // screen is hidden update no summaries.
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        if (getString(R.string.key_name).equals(key)) {
            EditTextPreference name =
                    (EditTextPreference) findPreference(key);
            String value = name.getText();
            if (!TextUtils.isEmpty(value)) {
                // A name made only of whitespace is cleared to an empty string.
                if (value.trim().length() == 0) {
                    name.setText("");
                } else {
                    int max = 10;
                    // The byte length uses the platform default charset and only decides whether
                    // trimming is needed. The cut itself counts characters: one for a code up to
                    // 127 and two above it. For example, "abcdefghijkl" is 12 bytes, the count
                    // passes 10 at the eleventh character, and "abcdefghij" is kept. Five
                    // characters above 127 count as 10 and are kept whole.
                    int length = value.getBytes().length;
                    int cut = length > max ? length - max : 0;
                    if (cut != 0) {
                        // 全角文字を2として数え、上限を超える前で切る
                        int count = 0;
                        for (int i = 0; i < value.length(); i++) {
                            char c = value.charAt(i);
                            count += c > 127 ? 2 : 1;
                            if (count > max) {
                                value = value.substring(0, i);
                                break;
                            }
                        }
                        // setText stores the shortened name, so this listener can run again for
                        // the new value.
                        name.setText(value);
                    }
                }
            }
            // Runs for every name change, including names that were just cleared or shortened.
            updateNameSummary();
        } else if (getString(R.string.key_theme).equals(key)) {
            ListPreference theme =
                    (ListPreference) findPreference(getString(R.string.key_theme));
            theme.setSummary(theme.getEntry());
        } else if (getString(R.string.key_creatures_pack).equals(key)) {
            ListPreference creaturesPack =
                    (ListPreference) findPreference(getString(R.string.key_creatures_pack));
            creaturesPack.setSummary(creaturesPack.getEntry());
        }
    }

}
