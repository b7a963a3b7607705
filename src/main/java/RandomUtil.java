/*
 * Picks a pseudo-random int from min up to max, sharing one Random across calls.
 */
import java.util.Random;

public final class RandomUtil {
	private static Random rnd = new Random();
	public static int nextInRange(int min, int max) {
		if (min == max) return min;
		// For example, nextInRange(0,10) gives an offset of 0 to 9.
		return min+( Math.abs(rnd.nextInt()) % (max-min));
	}
}
