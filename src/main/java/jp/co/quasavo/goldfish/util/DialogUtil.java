/*
 * Builds and shows the app's common dialogs and writes log lines under one tag. Each show method
 * configures its dialog, calls show right away and returns it so the caller can dismiss it later;
 * the package's listener classes give the default button behaviour. The last two checks read the
 * app's own ApplicationInfo: whether the build is debuggable, which gates logIfDebuggable, and
 * whether the app label equals the app_name resource.
 */
package jp.co.quasavo.goldfish.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import jp.co.quasavo.goldfish.R;

/**
 * ダイアログ関連のユーティリティクラス。
 *
 */
public final class DialogUtil {

    /**
     * The positive button runs the caller's listener, while the negative button only dismisses
     * through CancelListener.
     */
    public static AlertDialog showMessageDialog(
            Activity activity, int stringId, DialogInterface.OnClickListener listener) {

        String message = activity.getString(stringId);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.positive_button, listener)
                .setNegativeButton(R.string.negative_button, new CancelListener())
                .create();

        dialog.show();
        return dialog;

    }

    /**
     * The single button only dismisses, through DismissListener.
     */
    public static AlertDialog showSimpleDialog(Activity activity, String message) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.positive_button, new DismissListener())
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * The button dismisses and sets RESULT_OK on activity without finishing it, so closing the
     * activity is left to the caller.
     */
    public static AlertDialog showTitledDialog(
            Activity activity, String title, String message, String positiveText, Drawable icon) {

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setPositiveButton(positiveText, new ResultOkListener(activity))
                .create();

        dialog.show();

        return dialog;
    }

    /**
     * Choosing an item calls listener with the item's index as which; cancelable decides whether
     * the dialog can be dismissed without choosing.
     */
    public static AlertDialog showListDialog(
            Context context, int titleId, CharSequence[] items,
            boolean cancelable, DialogInterface.OnClickListener listener) {

        String title = context.getString(titleId);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(cancelable)
                .setItems(items, listener)
                .create();

        dialog.show();

        return dialog;
    }

    /**
     * A spinner the user cannot cancel, so it stays up until the caller dismisses the returned
     * dialog.
     */
    public static ProgressDialog showProgressDialog(
            Context context, String title, String message) {

        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);

        dialog.show();

        return dialog;
    }

    /**
     * Prefixes the message with the caller context's class name; isDebuggable is queried again on
     * every call.
     */
    public static void logIfDebuggable(Context context, String message) {
        if (isDebuggable(context)) {
            Log.d("Sakana",
                    new StringBuilder().append(context.getClass().getSimpleName())
                            .append(":").append(message).toString());
        }
    }

    public static void logInfo(String key, String message) {
        Log.d("Sakana", new StringBuilder().append(key).append(":").append(message).toString());
    }

    public static void logError(String key, String message, Throwable exception) {
        Log.e("Sakana", new StringBuilder().append(key).append(":").append(message).toString(), exception);
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of this app's ApplicationInfo; if the package lookup fails, it
     * logs and returns false.
     */
    public static boolean isDebuggable(Context context) {
        boolean result = false;
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        ApplicationInfo info = null;
        try {
            info = manager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(e.toString(), null);
            return result;
        }
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /**
     * Compares the label the package manager reports for this app with the app_name string; a
     * failed lookup leaves label null and yields false.
     */
    public static boolean isDefaultAppLabel(Context context) {
        boolean result = false;
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        ApplicationInfo info = null;
        String label = null;
        try {
            info = manager.getApplicationInfo(packageName, 0);
            CharSequence ret = manager.getApplicationLabel(info);
            label = ret.toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(e.toString(), null);
        }
        if (label != null && context.getString(R.string.app_name).equals(label)) {
            result = true;
        }
        return result;
    }

}
