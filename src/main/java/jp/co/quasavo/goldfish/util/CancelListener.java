/*
 * Negative-button listener that only dismisses the dialog, as attached by
 * DialogUtil.showMessageDialog.
 */
package jp.co.quasavo.goldfish.util;

import android.content.DialogInterface;

/**
 * ダイアログの否定ボタン押下時のリスナー。
 *
 */
final class CancelListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

    }
}
