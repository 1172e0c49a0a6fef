/*
 * Holds one page of ranking entries with a max and a current value and formats them as a "current
 * / max" label. copyFrom appends the source's entries to the existing list instead of replacing
 * them, so reset has to run first for the result to match the source alone.
 */
package jp.co.quasavo.goldfish.ranking;

import java.util.ArrayList;
import java.util.List;

/**
 * ページ単位のランキングデータ保持クラス。
 *
 */
public final class PageResult {

    private List entries;
    private int max;
    private int current;

    public PageResult(List entries, int max, int current) {
        this.entries = entries;
        this.max = max;
        this.current = current;
    }

    public PageResult() {
        this.entries = new ArrayList();
    }

    public final List getEntries() {
        return this.entries;
    }

    public final void copyFrom(PageResult source) {
        for (RankingEntry item : (List<RankingEntry>) source.getEntries()) {
            this.entries.add(item);
        }
        this.max = source.getMax();
        this.current = source.current;
    }

    public final int getMax() {
        return this.max;
    }

    public final String describe() {
        // A current of -1 prints as "???", e.g. "??? / 10"; otherwise current 3 and max 10 give "3
        // / 10".
        return this.current == -1 ? "??? / " + max : current + " / " + max;
    }

    public final void reset() {
        this.entries.clear();
        this.max = 0;
        this.current = 0;
    }

}
