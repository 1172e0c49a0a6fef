package jp.co.quasavo.goldfish.activity;

import android.content.DialogInterface;
import android.os.Message;

final class AchievementMessageDialogListener implements DialogInterface.OnClickListener {
    final Achievement achievement;
    private final String achievementId;

    AchievementMessageDialogListener(Achievement a, String id) {
        achievement = a;
        achievementId = id;
    }

    /**
     * Dismisses the dialog first, then posts message 100 so the handler registers the achievements
     * with these keys.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Message message = new Message();
        message.obj = achievementId;
        message.what = 100;
        achievement.handler.sendMessage(message);
    }
}
