package jp.co.quasavo.goldfish;

/**
 * Achievement icon drawables.
 */
public final class Constants {

    public static final int icon_1a = R.drawable.icon_1a;
    public static final int icon_1b = R.drawable.icon_1b;
    public static final int icon_1c = R.drawable.icon_1c;
    public static final int icon_2a = R.drawable.icon_2a;
    public static final int icon_2b = R.drawable.icon_2b;
    public static final int icon_2c = R.drawable.icon_2c;
    public static final int icon_3a = R.drawable.icon_3a;
    public static final int icon_3b = R.drawable.icon_3b;
    public static final int icon_3c = R.drawable.icon_3c;
    public static final int icon_4a = R.drawable.icon_4a;
    public static final int icon_4b = R.drawable.icon_4b;
    public static final int icon_4c = R.drawable.icon_4c;
    public static final int icon_4d = R.drawable.icon_4d;
    public static final int icon_4e = R.drawable.icon_4e;
    public static final int icon_5a = R.drawable.icon_5a;
    public static final int icon_5b = R.drawable.icon_5b;
    public static final int icon_5c = R.drawable.icon_5c;
    public static final int icon_6a = R.drawable.icon_6a;
    public static final int icon_6b = R.drawable.icon_6b;
    public static final int icon_6c = R.drawable.icon_6c;
    public static final int icon_6d = R.drawable.icon_6d;
    public static final int icon_6e = R.drawable.icon_6e;
    public static final int icon_6f = R.drawable.icon_6f;
    public static final int icon_6g = R.drawable.icon_6g;
    public static final int icon_6h = R.drawable.icon_6h;
    public static final int icon_7a = R.drawable.icon_7a;
    public static final int icon_8a = R.drawable.icon_8a;
    public static final int icon_8b = R.drawable.icon_8b;
    public static final int icon_8c = R.drawable.icon_8c;
    public static final int icon_8d = R.drawable.icon_8d;
    public static final int icon_8e = R.drawable.icon_8e;
    public static final int icon_8f = R.drawable.icon_8f;

}
