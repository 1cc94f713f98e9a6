package unnamed;

import java.util.Random;

import javax.microedition.rms.RecordStore;

/**
 * Shared helpers: the debug log, random numbers, integer geometry with a fixed-point sine table
 * (values scaled by 1024, so callers shift results right by 10), and saving small byte blocks in
 * the phone's record store.
 */
public final class Logger {
	private static final Random random = new Random();
	/** sin of 0..359 degrees times 1024. */
	private static final int[] sineTable = new int[360];

	static {
		for (int i = 0; i < 360; i++) {
			// The cast truncates; sin 90 is exactly 1024.
			sineTable[i] = (int) (Math.sin(Math.toRadians(i)) * 1024);
		}
	}

	public static void log(String text) {
		System.out.println(text);
	}

	/** 0 to n - 1; 0 when n is not positive. */
	public static int randomInt(int n) {
		if (n <= 0) {
			return 0;
		}
		// The mask clears the sign bit, so the remainder is never negative.
		return (random.nextInt() & 0x7FFFFFFF) % n;
	}

	/** -(n - 1) to n - 1. */
	public static int randomSigned(int n) {
		if (n <= 0) {
			return 0;
		}
		// Java's remainder takes the sign of nextInt, so both signs come out.
		return random.nextInt() % n;
	}

	/** min to max, both included. */
	public static int randomBetween(int min, int max) {
		// When max is below min, randomInt gets a non-positive bound and min is returned.
		return min + randomInt(max - min + 1);
	}

	public static int abs(int value) {
		// Integer.MIN_VALUE has no positive counterpart and comes back negative.
		return value < 0 ? -value : value;
	}

	/** Whole-pixel distance between two points. */
	public static int distance(int x1, int y1, int x2, int y2) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		// The squares are taken in double so large differences do not overflow int.
		return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
	}

	/**
	 * Direction of (dx, dy) in degrees 0..359, counted anticlockwise from the positive x axis with
	 * y pointing up (callers pass screen dy negated).
	 */
	public static int angle(int dx, int dy) {
		if (dx == 0 && dy == 0) {
			return 0;
		}
		int ax = abs(dx);
		int ay = abs(dy);
		// the smallest angle of the first quarter whose sine/cosine ratio reaches ay/ax
		int low = 0;
		int high = 90;
		while (low < high) {
			int mid = (low + high) >> 1;
			// Cross-multiplied, so there is no division: with dx 0 the search runs up to 90, and
			// with dx equal to dy it stops at 45.
			if (sineTable[mid] * ax < sineTable[90 - mid] * ay) {
				low = mid + 1;
			} else {
				high = mid;
			}
		}
		if (dx >= 0) {
			// The modulo keeps the positive x axis at 0 rather than 360.
			return dy >= 0 ? low : (360 - low) % 360;
		}
		return dy >= 0 ? 180 - low : 180 + low;
	}

	/** Any angle in degrees as an index 0..359 of the sine table. */
	public static int toIndex(int degrees) {
		degrees %= 360;
		// -90 gives -90 from %, then 270.
		return degrees < 0 ? degrees + 360 : degrees;
	}

	/** sin times 1024 of a table index from toIndex. */
	public static int sin(int index) {
		return sineTable[toIndex(index)];
	}

	/** cos times 1024 of a table index from toIndex. */
	public static int cos(int index) {
		return sineTable[toIndex(index + 90)];
	}

	/** The bytes saved under name, or null when there are none. */
	public static byte[] load(String name) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, false);
			if (store.getNumRecords() == 0) {
				return null;
			}
			// save writes only record 1, the first id a store hands out.
			return store.getRecord(1);
		} catch (Exception e) {
			return null;
		} finally {
			closeStore(store);
		}
	}

	/** Keeps data under name in one record, replacing what was saved before. */
	public static void save(String name, byte[] data) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			// The failure is only logged; the caller is not told.
			log(new StringBuffer("save failed: ").append(name).toString());
		} finally {
			closeStore(store);
		}
	}

	private static void closeStore(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}
}
