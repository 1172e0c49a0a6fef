/*
 * Runs a timed fish-scooping game on a GLSurfaceView. onSurfaceCreated loads the textures and
 * binds them to the fish lists and HUD splashes. onSurfaceChanged fits a centered 2:3 viewport and
 * starts a background thread whose run loop ticks every 20 ms to move fish, count down the timer
 * and fade labels, while onDrawFrame paints the same state. onTouch scores a release against the
 * fish under the touch bubble and then resizes the lists to the level. onTouch and each tick in
 * run both lock the renderer, and loadTheme and loadSprites must run before the surface is created
 * because onSurfaceCreated reads theme and spawnManager.
 */
package jp.co.quasavo.goldfish;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.quasavo.goldfish.entity.Bubble;
import jp.co.quasavo.goldfish.entity.Fish;
import jp.co.quasavo.goldfish.entity.Gauge;
import jp.co.quasavo.goldfish.entity.Splash;
import jp.co.quasavo.goldfish.entity.Sprite;
import jp.co.quasavo.goldfish.util.DialogUtil;
import jp.co.quasavo.goldfish.util.GlDraw;

/**
 * Serves both as the GL callback target and as the Runnable for the update thread that it starts
 * itself with new Thread(this).
 */
public class GoldfishRenderer implements GLSurfaceView.Renderer, Runnable {
   /**
    * score.frame holds the point total. calcLevel derives the level from it, and onTouch keeps it
    * at 0 or above.
    */
   public Splash score = new Splash(0, 1.0F, 0.93F, 1.43F, 0.07F, 0.07F);
   /**
    * timer.value counts seconds. Each 20 ms tick takes 0.02 from it, so it falls by about one per
    * second.
    */
   public Gauge timer = new Gauge();
   /**
    * level.frame is the current level. onTouch sets it from calcLevel after each scoring release.
    */
   public Splash level = new Splash(1, 0.0F, 0.39999998F, -0.04F, 0.08F, 0.08F);
   /**
    * combo.frame counts fish caught since the last enemy hit, and any enemy hit resets it to 0.
    */
   protected Splash combo = new Splash(0, 0.0F, 0.0F, 0.0F, 0.08F, 0.08F);
   /**
    * Highest level reached. Only a level above this value earns the 15 second time bonus.
    */
   public int maxLevel;
   public int maxCombo;
   /**
    * Most fish caught in a single release that hit no enemy.
    */
   public int maxScoop;
   /**
    * Running totals, added to after each release. saveState and the Bundle constructor carry them
    * across restarts.
    */
   public int fishLowCount;
   public int fishMidCount;
   public int fishHighCount;
   public int enemyCount;
   public int itemCount;
   /**
    * 1 is the playing state that run, onTouch and onDrawFrame act on. startGame sets it, gameOver
    * sets 3, and onResume starts music for 0 or 1.
    */
   public int gameState;
   public boolean bgmEnabled;
   public boolean sfxEnabled;
   public boolean vibrateEnabled;
   /**
    * Offset of the centered viewport inside the surface, set by onSurfaceChanged.
    */
   protected int viewportX;
   protected int viewportY;
   protected BgmPlayer bgmPlayer;
   protected SoundPlayer sfxPlayer;
   protected TextureCache textureLoader;
   /**
    * Incremented once per drawn frame. It picks the background slot and the fish animation frame.
    */
   private int frameCounter;
   private Handler handler;
   /**
    * Configures each fish kind and supplies the fish texture resource and the enemy hit sound.
    */
   private ModeDispatcher spawnManager;
   /**
    * Supplies the background resource, its cell width and count, and the alpha of the overlay
    * pass.
    */
   private Difficulty theme;
   /**
    * Texture names in the order of the resource array built in onSurfaceCreated.
    */
   private int[] textureIds;
   /**
    * Raw lists that hold only Fish. Both threads change them, so code that touches them runs under
    * the renderer lock.
    */
   private final ArrayList enemies = new ArrayList();
   private final ArrayList fishLow = new ArrayList();
   private final ArrayList fishMid = new ArrayList();
   private final ArrayList fishHigh = new ArrayList();
   /**
    * Item fish. Its variant picks the effect applied when a release catches it.
    */
   private Fish hook = null;
   /**
    * Bubble that follows the held touch. Its x, y and size give the circle that catches fish.
    */
   private Bubble touch;
   /**
    * While true, run keeps looping. Clearing it ends the thread after its current sleep.
    */
   private boolean running;
   private boolean touched;
   /**
    * Wall-clock time in ms at which the frenzy item ends. 0 means no frenzy is active.
    */
   private long frenzyUntil;
   /**
    * Shows the net points of the last release at the touch point, then drifts and fades.
    */
   private Splash ripple;
   private Sprite readyLabel;
   private Sprite scoreLabel;
   private Sprite comboLabel;
   protected Context context;
   protected GL10 gl;
   protected int surfaceWidth;
   protected int surfaceHeight;
   private boolean paused;
   /**
    * Movement limits shared with every fish, matching the -1..1 by -1.5..1.5 ortho.
    * onSurfaceChanged may raise bottomBound.y.
    */
   private PointF topBound;
   private PointF bottomBound;

   /**
    * Fresh start. initialize builds the starting lists: 2 enemies, 5 low, 2 mid and 1 high fish.
    */
   public GoldfishRenderer(Context c, Handler handler) {
      this.touch = new Bubble((byte)0);
      this.touched = false;
      this.maxLevel = this.level.frame;
      this.maxCombo = this.combo.frame;
      this.maxScoop = 0;
      this.fishLowCount = 0;
      this.fishMidCount = 0;
      this.fishHighCount = 0;
      this.enemyCount = 0;
      this.itemCount = 0;
      this.gameState = 0;
      this.ripple = new Splash();
      this.readyLabel = new Sprite(-0.93F, 1.43F, 0.07F, 0.07F, 1.0F);
      this.scoreLabel = new Sprite(-0.16F, -0.04F, 0.32F, 0.08F, 0.0F);
      this.comboLabel = new Sprite(0.0F, 0.0F, 0.32F, 0.08F, 0.0F);
      this.context = null;
      this.gl = null;
      this.surfaceWidth = 0;
      this.surfaceHeight = 0;
      this.running = false;
      this.topBound = new PointF(1.0F, 1.5F);
      this.bottomBound = new PointF(-1.0F, -1.5F);
      this.initialize(c, handler);
   }

   /**
    * Restores a game from a Bundle written by saveState. initialize first builds the base lists,
    * and then each list is topped up to its saved size. fishMid is not saved, so it keeps the two
    * from initialize.
    */
   public GoldfishRenderer(Context c, Handler handler, Bundle b) {
      this.touch = new Bubble((byte)0);
      this.touched = false;
      this.maxLevel = this.level.frame;
      this.maxCombo = this.combo.frame;
      this.maxScoop = 0;
      this.fishLowCount = 0;
      this.fishMidCount = 0;
      this.fishHighCount = 0;
      this.enemyCount = 0;
      this.itemCount = 0;
      this.gameState = 0;
      this.ripple = new Splash();
      this.readyLabel = new Sprite(-0.93F, 1.43F, 0.07F, 0.07F, 1.0F);
      this.scoreLabel = new Sprite(-0.16F, -0.04F, 0.32F, 0.08F, 0.0F);
      this.comboLabel = new Sprite(0.0F, 0.0F, 0.32F, 0.08F, 0.0F);
      this.context = null;
      this.gl = null;
      this.surfaceWidth = 0;
      this.surfaceHeight = 0;
      this.running = false;
      this.topBound = new PointF(1.0F, 1.5F);
      this.bottomBound = new PointF(-1.0F, -1.5F);
      DialogUtil.logIfDebuggable(c, "MyRender+Bundle mViewWidth:" + b.getInt("mViewWidth", 99) + " num:" + b.getInt("mScore.num", 99));
      this.initialize(c, handler);
      // The default is the current size, so a missing key makes num - 2 equal 0 and adds nothing.
      // A saved size of 5 adds 3.
      int num = b.getInt("mEnemy.size", this.enemies.size());
      int i = 0;

      int num2;
      // initialize has already added 2 enemies. This adds the rest of the saved size.
      for(num2 = num - 2; i < num2; ++i) {
         this.enemies.add(new Fish(this.topBound, this.bottomBound, 0.16F, 0.16F, 0.06F));
      }

      num = b.getInt("mFishLow.size", this.fishLow.size());
      i = 0;

      // The low list starts with 5 from initialize, so only the saved size beyond 5 is added.
      for(num2 = num - 5; i < num2; ++i) {
         this.fishLow.add(new Fish(this.topBound, this.bottomBound, 0.08F, 0.16F, 0.015F));
      }

      num = b.getInt("mFishHigh.size", this.fishHigh.size());
      i = 0;

      // The high list starts with 1, so a size of 8 saved during a frenzy adds 7.
      for(num2 = num - 1; i < num2; ++i) {
         this.fishHigh.add(new Fish(this.topBound, this.bottomBound, 0.08F, 0.16F, 0.015F));
      }

      this.gameState = b.getInt("mGameState", this.gameState);
      this.touched = b.getBoolean("mTouched", this.touched);
      // Replaces the bubble built above with the saved one. onSurfaceCreated later sets its
      // texture.
      this.touch = (Bubble)b.getSerializable("mPoy");
      this.score.frame = b.getInt("mScore.num", this.score.frame);
      this.timer.value = b.getFloat("mTime.num", this.timer.value);
      this.level.frame = b.getInt("mLevel.num", this.level.frame);
      this.combo.frame = b.getInt("mCombo.num", this.combo.frame);
      this.maxLevel = b.getInt("maxLevel", this.maxLevel);
      this.maxCombo = b.getInt("maxCombo", this.maxCombo);
      this.maxScoop = b.getInt("maxScoop", this.maxScoop);
      this.fishLowCount = b.getInt("getFishLowNum", this.fishLowCount);
      this.fishMidCount = b.getInt("getFishMiddleNum", this.fishMidCount);
      this.fishHighCount = b.getInt("getFishHighNum", this.fishHighCount);
      this.enemyCount = b.getInt("getEnemyNum", this.enemyCount);
      this.itemCount = b.getInt("getItemNum", this.itemCount);
   }

   /**
    * Multiplier for catching several of one kind in a single release: 1.0 for one hit and 0.2 more
    * for each extra. Three hits give 1.4. Zero hits give 0.8, but the points are then 0.
    */
   private static float comboBonus(int count) {
      return 1.0F + (float)(count - 1) * 0.2F;
   }

   /**
    * Adds seconds to the timer. When updateTimer has switched to the warning texture, this
    * switches back to the normal one.
    */
   private void addTime(float t) {
      this.timer.value += t;
      if (this.timer.textureId == this.textureIds[4]) {
         this.timer.textureId = this.textureIds[0];
      }

   }

   /**
    * Shared setup for both constructors. The fish are created without textures, and
    * onSurfaceCreated binds them once textureIds exists.
    */
   private void initialize(Context c, Handler handler) {
      this.handler = handler;
      this.context = c;
      // The hook is built only once, but its lifetime is reset on every call.
      if (this.hook == null) {
         this.hook = new Fish(this.topBound, this.bottomBound, 0.1F, 0.1F, 0.015F);
      }

      this.hook.setLifetime(6, 10);
      if (this.bgmPlayer != null && !this.bgmPlayer.isPlaying()) {
         this.bgmPlayer.play();
      }

      for(int i = 0; i < 2; ++i) {
         this.enemies.add(new Fish(this.topBound, this.bottomBound, 0.16F, 0.16F, 0.06F));
      }

      for(int i = 0; i < 5; ++i) {
         this.fishLow.add(new Fish(this.topBound, this.bottomBound, 0.08F, 0.16F, 0.015F));
      }

      for(int i = 0; i < 2; ++i) {
         this.fishMid.add(new Fish(this.topBound, this.bottomBound, 0.08F, 0.16F, 0.015F));
      }

      // Runs once, so one high fish is added.
      for(int i = 0; i <= 0; ++i) {
         this.fishHigh.add(new Fish(this.topBound, this.bottomBound, 0.08F, 0.16F, 0.015F));
      }

   }

   /**
    * One tick for an ordinary fish list. Each fish gets a life update while not finished, a random
    * speed nudge of ±0.001, a 50% chance to wander, a move, and a 0.6% chance per tick to start a
    * hit once its delay is over and it is not already hitting.
    */
   private static void moveFish(ArrayList fish) {
      for (Fish f : (ArrayList<Fish>) fish) {
         if (!f.finished) {
            f.updateLife();
         }

         if (GameRandom.random.nextFloat() < 0.5F) {
            f.changeSpeed(0.001F);
         } else {
            f.changeSpeed(-0.001F);
         }

         if (GameRandom.random.nextFloat() < 0.5F) {
            f.wander(10.0F);
         }

         f.move();
         if (!f.hit && f.isDelayOver() && GameRandom.random.nextFloat() < 0.006F) {
            f.startHit();
         }
      }

   }

   /**
    * All three bind helpers use fish texture slot 2 and differ only in the spawnManager
    * configuration applied.
    */
   private void bindEnemy(Fish fish) {
      fish.textureId = this.textureIds[2];
      this.spawnManager.configureBoss(fish);
   }

   private void bindFishLow(Fish fish) {
      fish.textureId = this.textureIds[2];
      this.spawnManager.configureNormal(fish);
   }

   private void bindFishHigh(Fish fish) {
      fish.textureId = this.textureIds[2];
      this.spawnManager.configureFast(fish);
   }

   /**
    * Stops tracking the touch and resets the bubble to size 0, marked not active.
    */
   private void clearTouch() {
      this.touched = false;
      this.touch.spawn(0.0F, 0.0F, 0.0F, false);
   }

   /**
    * Releases the sound players and textures, and stops the update thread. onResume builds new
    * players, and onSurfaceCreated reloads the textures.
    */
   protected final void onPause() {
      DialogUtil.logIfDebuggable(this.context, "onPause Thread run:" + this.running);
      if (this.bgmPlayer != null) {
         this.bgmPlayer.pause();
         this.bgmPlayer.stop();
      }

      if (this.sfxPlayer != null) {
         this.sfxPlayer.release();
      }

      // Textures are deleted here, and onSurfaceCreated loads them again. A pause before the first
      // surface has none to delete.
      if (this.textureLoader != null) {
         this.textureLoader.deleteTextures(this.gl);
      }
      // Clearing running ends the update loop after its current sleep. paused blocks updates
      // until onResume clears it.
      this.running = false;
      this.paused = true;
   }

   public void setTargets(int combo, int score) {
   }

   /**
    * Each key here is read back by the Bundle constructor. List sizes are stored, but not the fish
    * positions.
    */
   public final void saveState(Bundle b) {
      b.putInt("mEnemy.size", this.enemies.size());
      b.putInt("mFishLow.size", this.fishLow.size());
      b.putInt("mFishHigh.size", this.fishHigh.size());
      b.putInt("mGameState", this.gameState);
      b.putBoolean("mTouched", this.touched);
      b.putSerializable("mPoy", this.touch);
      b.putInt("mScore.num", this.score.frame);
      b.putFloat("mTime.num", this.timer.value);
      b.putInt("mLevel.num", this.level.frame);
      b.putInt("mCombo.num", this.combo.frame);
      b.putInt("maxLevel", this.maxLevel);
      b.putInt("maxCombo", this.maxCombo);
      b.putInt("maxScoop", this.maxScoop);
      b.putInt("getFishLowNum", this.fishLowCount);
      b.putInt("getFishMiddleNum", this.fishMidCount);
      b.putInt("getFishHighNum", this.fishHighCount);
      b.putInt("getEnemyNum", this.enemyCount);
      b.putInt("getItemNum", this.itemCount);
   }

   /**
    * Must be called before the surface is created, because onSurfaceCreated and onDrawFrame read
    * theme.
    */
   public final void loadTheme(String theme) {
      this.theme = new Difficulty(this, this.context, theme);
   }

   /**
    * Draws the timer counter only while its scale is positive.
    */
   protected void drawEffects(GL10 gl) {
      if (this.timer != null && this.timer.scale > 0.0F) {
         this.timer.drawCounter(gl);
      }

   }

   /**
    * Per-tick update for the hook. The chance that it moves in a tick is 0.4 + score/4000. At 2000
    * points that is 0.9, and from 2400 points it moves every tick.
    */
   protected void updateFish(Fish me) {
      if (GameRandom.random.nextFloat() < 0.4F + (float)this.score.frame / 4000.0F) {
         if (GameRandom.random.nextFloat() < 0.5F) {
            me.wander(10.0F);
         }

         me.move();
      }

      if (!me.finished) {
         // When a life runs out, a new item look is picked: 20% the first cell, 40% the second,
         // 15% from configureBonus and 25% the fourth. A 4 to 5 delay follows.
         if (me.updateLife()) {
            float at = GameRandom.random.nextFloat();
            if (at < 0.2F) {
               me.setFrames(1, 1, 0.0F, 0.0F, 0.25F, 0.5F, 0);
            } else if (at < 0.6F) {
               me.setFrames(1, 1, 0.25F, 0.0F, 0.25F, 0.5F, 1);
            } else if (at < 0.75F) {
               this.spawnManager.configureBonus(me);
            } else {
               me.setFrames(1, 1, 0.75F, 0.0F, 0.25F, 0.5F, 3);
            }

            me.setDelay(4, 5);
         }
      } else if (me.isDelayOver()) {
         me.setLifetime(6, 10);
      }
   }

   /**
    * Handles touches only in state 1. Down starts the bubble at size 1, move follows the finger,
    * and up scores everything inside the bubble. The return value is true whenever the event was
    * used.
    */
   public synchronized boolean onTouch(float xx, float yy, MotionEvent event) {
      boolean touchedWater = false;
      if (this.gameState != 1) {
         return touchedWater;
      }

      // Down has no break, so it falls into default and also returns true.
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            this.touched = true;
            this.touch.spawn(1.0F, xx, yy, true);
         default:
            touchedWater = true;
            break;
         case MotionEvent.ACTION_UP: {
            int fishPoint = 0;
            int enemyHits = 0;
            int lowHits = 0;

            // A fish is catchable only when finished and facingLeft are both set and its shape
            // overlaps the bubble circle. A caught fish gets a new lifetime, so it is not counted
            // twice.
            for(int i = 0; i < this.fishLow.size(); ++i) {
               if (((Fish)this.fishLow.get(i)).finished && ((Fish)this.fishLow.get(i)).facingLeft && ((Fish)this.fishLow.get(i)).isInside(this.touch.x, this.touch.y, this.touch.size)) {
                  if (this.sfxPlayer != null) {
                     this.sfxPlayer.playClick();
                  }

                  fishPoint += 100;
                  ++this.combo.frame;
                  ++lowHits;
                  ((Fish)this.fishLow.get(i)).setLifetime(1, 3);
               }
            }

            int midHits = 0;

            for(int i = 0; i < this.fishMid.size(); ++i) {
               if (((Fish)this.fishMid.get(i)).finished && ((Fish)this.fishMid.get(i)).facingLeft && ((Fish)this.fishMid.get(i)).isInside(this.touch.x, this.touch.y, this.touch.size)) {
                  if (this.sfxPlayer != null) {
                     this.sfxPlayer.playClick();
                  }

                  fishPoint += 200;
                  ++this.combo.frame;
                  ++midHits;
                  ((Fish)this.fishMid.get(i)).setLifetime(2, 5);
               }
            }

            int highHits = 0;

            for(int i = 0; i < this.fishHigh.size(); ++i) {
               if (((Fish)this.fishHigh.get(i)).finished && ((Fish)this.fishHigh.get(i)).facingLeft && ((Fish)this.fishHigh.get(i)).isInside(this.touch.x, this.touch.y, this.touch.size)) {
                  if (this.sfxPlayer != null) {
                     this.sfxPlayer.playClick();
                  }

                  fishPoint += 300;
                  ++this.combo.frame;
                  ++highHits;
                  ((Fish)this.fishHigh.get(i)).setLifetime(4, 6);
               }
            }

            // Example: 2 low and 1 mid fish give fishPoint 400 and fishRate 1.4, so fishScore is
            // 560.
            int fishHits = lowHits + midHits + highHits;
            float fishRate = comboBonus(fishHits);
            int fishScore = (int)((float)fishPoint * fishRate);
            int enemyPoint = 0;

            for(int i = 0; i < this.enemies.size(); ++i) {
               if (((Fish)this.enemies.get(i)).finished && ((Fish)this.enemies.get(i)).facingLeft && ((Fish)this.enemies.get(i)).isInside(this.touch.x, this.touch.y, this.touch.size)) {
                  if (this.sfxPlayer != null) {
                     this.spawnManager.playSound(this.sfxPlayer);
                  }

                  if (this.vibrateEnabled) {
                     ((Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0L, 120L}, -1);
                  }

                  enemyPoint += 500;
                  ++enemyHits;
                  ((Fish)this.enemies.get(i)).setLifetime(3, 5);
               }
            }

            // Enemies cost 500 points each, raised by the same per-kind multiplier. Two enemies
            // give 1000 * 1.2 = 1200.
            float enemyRate = comboBonus(enemyHits);
            int enemyScore = (int)((float)enemyPoint * enemyRate);
            if (fishScore != 0 || enemyScore != 0) {
               // every 10 combos raise the multiplier by 0.2
               float comboRate = 1.0F + (float)(this.combo.frame / 10) * 0.2F;
               // fishScore already includes fishRate and is multiplied by it again here. With
               // fishScore 560, fishRate 1.4 and combo 9 (comboRate 1.0), gain is 784.
               int gain = (int)((float)fishScore * (fishRate * comboRate));
               int loss = (int)(enemyRate * comboRate * (float)enemyScore);
               // Any loss resets the combo. A clean release shows the combo label and count just
               // above the touch.
               if (loss != 0) {
                  this.combo.frame = 0;
               } else {
                  this.comboLabel.setPositionAndAlpha(1.0F, this.touch.x, this.touch.y + 0.08F);
                  this.combo.setPosition(this.combo.frame, this.touch.x - 0.4F, this.touch.y + 0.08F);
               }

               // Example: score 100, gain 0 and loss 600 leave the score at 0 instead of -500.
               this.score.frame = Math.max(this.score.frame + gain - loss, 0);
               int oldLevel = this.level.frame;
               // A level can drop after a loss, but only a rise plays the sound.
               int newLevel = this.calcLevel();
               if (newLevel != oldLevel) {
                  this.level.frame = newLevel;
                  this.scoreLabel.finish();
                  this.level.alpha = 1.0F;
                  if (this.sfxPlayer != null && oldLevel < newLevel) {
                     this.sfxPlayer.playDie();
                  }
               }

               // A level earns its 15 seconds only the first time it is reached.
               if (newLevel > oldLevel && newLevel > this.maxLevel) {
                  this.maxLevel = newLevel;
                  this.addTime(15.0F);
               }

               // the number of enemies and low fish follows the current level
               if (this.enemies.size() < this.level.frame + 1) {
                  // The enemy count tracks level + 1. At level 3 there are 4 enemies, and any
                  // excess is removed from the end of the list.
                  int shortage = this.level.frame + 1 - this.enemies.size();

                  for(int j = 0; j < shortage; ++j) {
                     Fish f = new Fish(this.topBound, this.bottomBound, 0.16F, 0.16F, 0.06F);
                     this.bindEnemy(f);
                     // Fish added during a frenzy get the same 5 to 7 lifetime as the rest.
                     if (this.frenzyUntil != 0L) {
                        f.setLifetime(5, 7);
                     }

                     this.enemies.add(f);
                  }
               } else if (this.enemies.size() > this.level.frame + 1) {
                  int excess = this.enemies.size() - (this.level.frame + 1);

                  for(int j = 0; j < excess; ++j) {
                     this.enemies.remove(this.enemies.size() - 1);
                  }
               }

               // The low fish count tracks level / 2 + 5 with integer division. Level 3 gives 6
               // and level 1 gives 5.
               if (this.fishLow.size() < this.level.frame / 2 + 5) {
                  int shortage = this.level.frame / 2 + 5 - this.fishLow.size();

                  for(int j = 0; j < shortage; ++j) {
                     Fish f = new Fish(this.topBound, this.bottomBound, 0.08F, 0.16F, 0.015F);
                     this.bindFishLow(f);
                     if (this.frenzyUntil != 0L) {
                        f.setLifetime(5, 7);
                     }

                     this.fishLow.add(f);
                  }
               } else if (this.fishLow.size() > this.level.frame / 2 + 5) {
                  int excess = this.fishLow.size() - (this.level.frame / 2 + 5);

                  for(int j = 0; j < excess; ++j) {
                     this.fishLow.remove(this.fishLow.size() - 1);
                  }
               }

               // The ripple shows the net points, which can be negative.
               this.ripple.setPosition(gain - loss, this.touch.x, this.touch.y);
            }

            // The hook is checked even when no fish scored. Variant 0 adds 10 seconds, 1 renews
            // the enemy lifetimes, 2 starts a 5 second frenzy with 7 extra high fish, and 3 resets
            // every ordinary fish.
            if (this.hook.finished && this.hook.facingLeft && this.hook.isInside(this.touch.x, this.touch.y, this.touch.size)) {
               // apply the effect of the caught item
               if (this.hook.variant == 0) {
                  if (this.sfxPlayer != null) {
                     this.sfxPlayer.playStart();
                  }

                  this.addTime(10.0F);
               } else if (this.hook.variant == 1) {
                  if (this.sfxPlayer != null) {
                     this.sfxPlayer.playEnd();
                  }

                  for (Fish f : (ArrayList<Fish>) this.enemies) {
                     f.setLifetime(4, 6);
                  }
               } else if (this.hook.variant == 2) {
                  if (this.sfxPlayer != null) {
                     this.sfxPlayer.playScore();
                  }

                  this.frenzyUntil = System.currentTimeMillis() + 5000L;

                  for (Fish f : (ArrayList<Fish>) this.enemies) {
                     f.setLifetime(5, 7);
                  }

                  for (Fish f : (ArrayList<Fish>) this.fishLow) {
                     f.setLifetime(5, 7);
                  }

                  for (Fish f : (ArrayList<Fish>) this.fishMid) {
                     f.setLifetime(5, 7);
                  }

                  // These 7 extra fish are removed again by run once frenzyUntil passes.
                  for(int i = 0; i < 7; ++i) {
                     Fish f = new Fish(this.topBound, this.bottomBound, 0.08F, 0.16F, 0.015F);
                     this.bindFishHigh(f);
                     this.fishHigh.add(f);
                  }
               } else if (this.hook.variant == 3) {
                  if (this.sfxPlayer != null) {
                     this.sfxPlayer.playBonus();
                  }

                  for (Fish f : (ArrayList<Fish>) this.fishLow) {
                     f.reset();
                     f.setDelay(4, 5);
                  }

                  for (Fish f : (ArrayList<Fish>) this.fishMid) {
                     f.reset();
                     f.setDelay(4, 5);
                  }

                  for (Fish f : (ArrayList<Fish>) this.fishHigh) {
                     f.reset();
                     f.setDelay(4, 5);
                  }
               }

               // A caught hook is renewed right away, so the next release cannot catch it again.
               this.hook.setLifetime(6, 10);
               this.itemCount++;
            }

            this.clearTouch();
            // maxCombo reads combo.frame after any reset above, so a release with an enemy hit
            // cannot raise it.
            this.maxCombo = Math.max(this.combo.frame, this.maxCombo);
            if (enemyHits == 0) {
               this.maxScoop = Math.max(fishHits, this.maxScoop);
            }

            this.fishLowCount += lowHits;
            this.fishMidCount += midHits;
            this.fishHighCount += highHits;
            this.enemyCount += enemyHits;
            touchedWater = true;
            break;
         }
         case MotionEvent.ACTION_MOVE:
            // Only moves the bubble. Scoring waits for the release.
            this.touch.moveTo(1.0F, xx, yy);
            touchedWater = true;
      }

      return touchedWater;
   }

   /**
    * Builds new players on each resume, when enabled. The update thread restarts here only if a
    * surface already exists, because otherwise onSurfaceChanged starts it.
    */
   protected final void onResume() {
      DialogUtil.logIfDebuggable(this.context, "onResume Thread run:" + this.running);
      if (this.bgmEnabled) {
         this.bgmPlayer = new BgmPlayer(this.context);
         if (this.gameState == 0 || this.gameState == 1) {
            this.bgmPlayer.play();
         }
      }

      if (this.sfxEnabled) {
         this.sfxPlayer = new SoundPlayer(this.context);
      }

      if (!this.running && this.gl != null) {
         this.running = true;
         (new Thread(this)).start();
      }

      this.paused = false;
   }

   /**
    * Must be called before the surface is created, because onSurfaceCreated calls getKind.
    */
   public final void loadSprites(String creaturesPack) {
      this.spawnManager = new ModeDispatcher(this, this.context, creaturesPack);
   }

   /**
    * Runs once per 20 ms tick. At 5 seconds or less the timer switches once to the warning texture
    * and plays a sound. At 0 the game ends.
    */
   protected void updateTimer() {
      this.timer.value -= 0.02F;
      if (this.timer.value <= 0.0F) {
         this.gameOver();
      } else if (this.timer.value <= 5.0F && this.timer.textureId == this.textureIds[0]) {
         // The texture check makes this happen once, until addTime switches the texture back.
         this.timer.textureId = this.textureIds[4];
         if (this.sfxPlayer != null) {
            this.sfxPlayer.playJump();
         }
      }

   }

   protected int calcLevel() {
      // Integer division: 0 to 4999 points give level 1, and 12000 gives level 3.
      return this.score.frame / 5000 + 1;
   }

   public void startGame() {
      this.gameState = 1;
   }

   /**
    * Leaving state 1 stops the ticks and touches. Message 0 tells the owner of handler that the
    * game is over.
    */
   protected final void gameOver() {
      this.gameState = 3;
      this.clearTouch();
      if (this.bgmPlayer != null) {
         this.bgmPlayer.pause();
      }

      if (this.sfxPlayer != null) {
         this.sfxPlayer.playEat();
      }

      this.handler.sendEmptyMessage(0);
   }

   @Override
   public void onDrawFrame(GL10 gl) {
      // The background is drawn in every state. Fish and HUD are drawn only in state 1.
      gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      // The -1..1 by -1.5..1.5 ortho matches the 2:3 viewport and the fish bounds.
      gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
      gl.glMatrixMode(GL10.GL_PROJECTION);
      gl.glLoadIdentity();
      gl.glOrthof(-1.0F, 1.0F, -1.5F, 1.5F, 0.5F, -0.5F);
      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glLoadIdentity();
      ++this.frameCounter;
      // The background slot advances every 40 frames and wraps at getCellCount.
      GlDraw.drawSlotQuad(gl, this.textureIds[1], 1.0F, 1.5F, 0.0F, 0.0F, this.theme.getCellWidth(), 1.0F, 1.0F, this.frameCounter / 40 % this.theme.getCellCount());
      if (this.gameState == 1) {
         Fish f;
         float a;
         // Source alpha over one minus source alpha, so the alpha fades show.
         gl.glEnable(GL10.GL_BLEND);
         gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

         try {
            for(int i = 0; i < this.fishLow.size(); ++i) {
               f = (Fish)this.fishLow.get(i);
               // Fish that are not facingLeft are drawn 0.5 fainter. Their alpha is then restored
               // so the fade in run is not changed.
               if (f != null && f.finished) {
                  if (f.facingLeft) {
                     f.drawFrame(gl, this.frameCounter);
                  } else {
                     a = f.alpha;
                     f.alpha = a - 0.5F;
                     f.drawFrame(gl, this.frameCounter);
                     f.alpha = a;
                  }
               }
            }

            for(int i = 0; i < this.fishMid.size(); ++i) {
               f = (Fish)this.fishMid.get(i);
               if (f != null && f.finished) {
                  if (f.facingLeft) {
                     f.drawFrame(gl, this.frameCounter);
                  } else {
                     a = f.alpha;
                     f.alpha = a - 0.5F;
                     f.drawFrame(gl, this.frameCounter);
                     f.alpha = a;
                  }
               }
            }

            for(int i = 0; i < this.fishHigh.size(); ++i) {
               f = (Fish)this.fishHigh.get(i);
               if (f != null && f.finished) {
                  if (f.facingLeft) {
                     f.drawFrame(gl, this.frameCounter);
                  } else {
                     a = f.alpha;
                     f.alpha = a - 0.5F;
                     f.drawFrame(gl, this.frameCounter);
                     f.alpha = a;
                  }
               }
            }

            for(int i = 0; i < this.enemies.size(); ++i) {
               f = (Fish)this.enemies.get(i);
               if (f != null && f.finished) {
                  // An enemy with speed 0 is drawn with animation frame 0, so it stands still
                  // while waiting.
                  if (f.speed == 0.0F) {
                     f.drawFrame(gl, 0);
                  } else {
                     f.drawFrame(gl, this.frameCounter);
                  }
               }
            }

            this.touch.draw(gl);
            // Background drawn again at the theme's surface alpha over the fish and bubble. The
            // hook and HUD follow on top of it.
            GlDraw.drawSlotQuad(gl, this.textureIds[1], 1.0F, 1.5F, 0.0F, 0.0F, this.theme.getCellWidth(), 1.0F, this.theme.getSurfaceAlpha(), this.frameCounter / 40 % this.theme.getCellCount());
            if (this.hook != null && this.hook.finished) {
               this.hook.draw(gl);
            }

            this.drawEffects(gl);
            if (this.readyLabel != null && this.readyLabel.alpha > 0.0F) {
               this.readyLabel.draw(gl);
            }

            if (this.scoreLabel != null && this.scoreLabel.alpha > 0.0F) {
               this.scoreLabel.draw(gl);
            }

            if (this.comboLabel != null && this.comboLabel.alpha > 0.0F) {
               this.comboLabel.draw(gl);
            }

            if (this.level != null && this.level.alpha > 0.0F) {
               // The level, combo and score numbers use additive drawing.
               this.level.drawAdditive(gl);
            }

            if (this.combo != null && this.combo.alpha > 0.0F) {
               this.combo.drawAdditive(gl);
            }

            if (this.score != null && this.score.alpha > 0.0F) {
               this.score.drawAdditive(gl);
            }

            if (this.ripple != null && this.ripple.alpha > 0.0F) {
               this.ripple.draw(gl);
            }
         } catch (Exception e) {
            // Errors in a frame are logged, so one bad frame does not end drawing.
            Log.e("Quasavo", e.getMessage(), e);
         }

         gl.glDisable(GL10.GL_BLEND);
      }
   }

   @Override
   public void onSurfaceChanged(GL10 gl, int width, int height) {
      DialogUtil.logIfDebuggable(this.context, "onSurfaceChanged");

      // largest 2:3 viewport that fits the surface
      this.surfaceWidth = 0;
      this.surfaceHeight = 0;
      while(this.surfaceWidth + 2 <= width && this.surfaceHeight + 3 <= height) {
         // Each step keeps the size at exactly 2:3, and it stops before either side passes the
         // surface. A 720×1280 surface stops at 720×1080 with viewportY 100.
         this.surfaceWidth += 2;
         this.surfaceHeight += 3;
      }

      this.viewportX = (width - this.surfaceWidth) / 2;
      this.viewportY = (height - this.surfaceHeight) / 2;
      gl.glViewport(this.viewportX, this.viewportY, this.surfaceWidth, this.surfaceHeight);
      float radius;
      // With density 2, the strip is 100 px. A viewportY of 40 leaves 60, and 60 / 540 * 1.5 ≈
      // 0.167 raises the bottom to about -1.33.
      if (!DialogUtil.isDefaultAppLabel(this.context)) {
         // keep fish out of the bottom 50dp strip where it overlaps the viewport
         radius = this.context.getResources().getDisplayMetrics().density * 50.0F;
         radius -= (float)this.viewportY;
         if (radius > 0.0F) {
            // Resetting to -1.5 first keeps repeated surface changes from stacking the offset.
            this.bottomBound.y = -1.5F;
            PointF bound = this.bottomBound;
            // surfaceHeight / 2 uses integer division before the conversion to float.
            bound.y = radius / (float)(this.surfaceHeight / 2) * 1.5F + bound.y;
            // Every fish is given the same bottomBound object.
            this.hook.setMaxBound(this.bottomBound);

            for (Fish f : (ArrayList<Fish>) this.enemies) {
               f.setMaxBound(this.bottomBound);
            }

            for (Fish f : (ArrayList<Fish>) this.fishLow) {
               f.setMaxBound(this.bottomBound);
            }

            for (Fish f : (ArrayList<Fish>) this.fishMid) {
               f.setMaxBound(this.bottomBound);
            }

            for (Fish f : (ArrayList<Fish>) this.fishHigh) {
               f.setMaxBound(this.bottomBound);
            }
         }
      }

      // Starts the update thread on the first surface change, or after it has stopped.
      if (!this.running) {
         this.running = true;
         (new Thread(this)).start();
      }

   }

   @Override
   public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      DialogUtil.logIfDebuggable(this.context, "onSurfaceCreated");
      this.gl = gl;
      // textureIds uses the same positions: 0 effect, 1 background, 2 fish, 3 bubble, 4 timer
      // warning, 5 score, 6 combo, 7 hook, 8 ready. Slots 1 and 2 are replaced below, so loadTheme
      // and loadSprites must run before the surface is created.
      int[] resources = new int[]{R.drawable.effect, R.drawable.background, R.drawable.fish, R.drawable.bubble, R.drawable.timer_warning, R.drawable.score, R.drawable.combo, R.drawable.hook, R.drawable.ready};
      resources[1] = this.theme.getBackground();
      resources[2] = this.spawnManager.getKind();
      // The cache is fetched once and kept, and onPause uses it to delete the textures.
      if (this.textureLoader == null) {
         this.textureLoader = TextureCache.getInstance();
      }

      this.textureIds = this.textureLoader.loadTextures(this.gl, this.context.getResources(), resources);

      // Fish in every list get texture slot 2 and their kind's configuration. The mid fish use
      // configureSlow.
      for (Fish elm : (ArrayList<Fish>) this.enemies) {
         this.bindEnemy(elm);
      }

      for (Fish elm : (ArrayList<Fish>) this.fishLow) {
         this.bindFishLow(elm);
      }

      for (Fish elm : (ArrayList<Fish>) this.fishMid) {
         elm.textureId = this.textureIds[2];
         this.spawnManager.configureSlow(elm);
      }

      for (Fish elm : (ArrayList<Fish>) this.fishHigh) {
         this.bindFishHigh(elm);
      }

      // Number splashes share the effect texture in slot 0. The labels, bubble and hook use their
      // own slots.
      this.score.textureId = this.textureIds[0];
      this.ripple.textureId = this.textureIds[0];
      this.timer.textureId = this.textureIds[0];
      this.level.textureId = this.textureIds[0];
      this.combo.textureId = this.textureIds[0];
      this.scoreLabel.textureId = this.textureIds[5];
      this.comboLabel.textureId = this.textureIds[6];
      this.touch.textureId = this.textureIds[3];
      this.readyLabel.textureId = this.textureIds[8];
      this.hook.textureId = this.textureIds[7];
   }

   /**
    * Update loop: about 50 ticks per second until running is cleared or an exception ends it.
    */
   @Override
   public void run() {
      try {
         while(this.running) {
            Thread.sleep(20L);
            // The loop keeps ticking every 20 ms but changes nothing while paused or outside state
            // 1.
            // Touches change the fish lists on the UI thread, so each tick holds the renderer.
            synchronized (this) {
               if (!this.paused && this.gameState == 1) {
                  this.updateTimer();
                  if (this.frenzyUntil != 0L && this.frenzyUntil < System.currentTimeMillis()) {
                     // Example: 8 high fish drop to 1. The loop stops before removing the last
                     // fish.
                     for(int i = 0; i < 7 && this.fishHigh.size() > 1; ++i) {
                        this.fishHigh.remove(this.fishHigh.size() - 1);
                     }

                     this.frenzyUntil = 0L;
                  }

                  // the held touch bubble grows and shrinks
                  if (this.touched) {
                     // The size falls from the starting 1.0 to below 0, then rises by 0.03 per
                     // tick back above 0.8, then falls again.
                     if (this.touch.size < 0.0F) {
                        this.touch.popped = true;
                     } else if (this.touch.size > 0.8F) {
                        this.touch.popped = false;
                     }

                     if (this.touch.popped) {
                        this.touch.size += 0.03F;
                     } else {
                        this.touch.size -= 0.03F;
                     }
                  }

                  // Enemy speed acts as its phase. Speed 0.007 stops the enemy with a delay of 1
                  // to 4. When the delay ends it sets off visible at 0.008 in a random direction
                  // up to 90. It speeds up by 0.004 while visible, turns invisible at exactly
                  // 0.06, and then slows by 0.008.
                  for (Fish f : (ArrayList<Fish>) this.enemies) {
                     if (!f.finished) {
                        f.updateLife();
                     } else {
                        if (f.speed == 0.007F) {
                           f.speed = 0.0F;
                           f.setDelay(1, 4);
                        }

                        if (f.speed == 0.0F) {
                           if (f.isDelayOver()) {
                              f.speed = 0.008F;
                              f.visible = true;
                              f.wander(GameRandom.random.nextFloat() * 90.0F);
                           }
                        } else if (f.speed == 0.06F && f.visible) {
                           f.visible = false;
                        } else if (f.visible) {
                           f.changeSpeed(0.004F);
                        } else {
                           f.changeSpeed(-0.008F);
                        }

                        f.move();
                     }
                  }

                  moveFish(this.fishLow);
                  moveFish(this.fishMid);
                  moveFish(this.fishHigh);
                  this.updateFish(this.hook);
                  // From alpha 1 the ripple fades in 100 ticks, about 2 seconds, and drifts up to
                  // ±0.02 on each axis per tick.
                  if (this.ripple != null && this.ripple.alpha > 0.0F) {
                     this.ripple.alpha -= 0.01F;
                     Splash drift = this.ripple;
                     drift.x += GameRandom.random.nextFloat() * 0.04F - 0.02F;
                     drift.y += GameRandom.random.nextFloat() * 0.04F - 0.02F;
                  }

                  // The score label and level fade in about 4 seconds at 0.005 per tick. The combo
                  // label and count fade in about 1 second.
                  if (this.scoreLabel != null && this.scoreLabel.alpha > 0.0F) {
                     this.scoreLabel.alpha -= 0.005F;
                  }

                  if (this.level != null && this.level.alpha > 0.0F) {
                     this.level.alpha -= 0.005F;
                  }

                  if (this.comboLabel != null && this.comboLabel.alpha > 0.0F) {
                     this.comboLabel.alpha -= 0.02F;
                  }

                  if (this.combo != null && this.combo.alpha > 0.0F) {
                     this.combo.alpha -= 0.02F;
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         // Clearing running lets onResume or onSurfaceChanged start a new thread later.
         this.running = false;
      }

   }
}
