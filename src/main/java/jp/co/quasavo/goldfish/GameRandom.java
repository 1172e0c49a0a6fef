/*
 * One Random instance shared through a public static field.
 */
package jp.co.quasavo.goldfish;

import java.util.Random;

public final class GameRandom {
	public static final Random random = new Random();
}
