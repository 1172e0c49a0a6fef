package jp.co.quasavo.goldfish;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public final class BgmPlayer {

	private MediaPlayer player;

	public BgmPlayer(Context context) {
		player = MediaPlayer.create(context, R.raw.bgm);
		player.setLooping(true);
		player.setVolume(1.0f, 1.0f);
	}
	
	public final boolean isPlaying() {
		return player.isPlaying();
	}
	
	public final void release() {
		player.release();
	}
	
	public final void play() {
		if ( player.isPlaying() == false ) {
			// play() always restarts from the beginning rather than resuming.
			player.seekTo(0);
			player.start();
		}
	}
	
	public final void pause() {
		if ( player.isPlaying() ) {
			player.pause();
		}
	}

	public final void stop() {
		if ( player.isPlaying() ) {
			player.stop();
			// A stopped MediaPlayer must be prepared again before start(). It is prepared here and
			// now, so that a play() right after finds it ready.
			try {
				player.prepare();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
