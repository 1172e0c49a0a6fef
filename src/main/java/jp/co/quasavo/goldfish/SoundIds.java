package jp.co.quasavo.goldfish;

/**
 * The background music.
 */
public final class SoundIds {

    public static final int bgm = R.raw.bgm;

}
