/*
 * Handler passed to the renderer in onCreate. Whatever message arrives, it runs checkAchievements
 * on the thread that created it.
 */
package jp.co.quasavo.goldfish.free;

import android.os.Handler;
import android.os.Message;

final class GameHandler extends Handler {

	final Game game;
	
	GameHandler(Game game){
		this.game = game;
	}
	
	@Override
	public final void handleMessage(final Message msg){
		game.checkAchievements();
	}
}
