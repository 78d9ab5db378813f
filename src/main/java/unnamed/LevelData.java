/*
 * Keeps per-state menu data in a static table that can be changed at run time. Each row holds a
 * type, a count, then entries packed into flag, text id and next-state fields. LevelMenu and
 * SplashScreen read text ids and next states from a row's first entry, and setFlag toggles the
 * lowest flag bit in place. The remaining getters pull fixed bit fields out of values that callers
 * pass in.
 */
package unnamed;

public final class LevelData {
	public static final int[][] table = new int[][] { { 0, 10, pack(2, 8, 0), pack(0, 125, 28), pack(0, 39, 1),
			pack(1, 105, 19), pack(0, 33, 5), pack(1, 213, 18), pack(1, 36, 18), pack(1, 35, 17), pack(0, 28, 6), pack(0, 32, 13) }, { 0, 3, pack(2, 39, 0), pack(1, 57, 4), pack(0, 58, 17) },
			{ 2, 2, pack(2, 235, 0), pack(0, 235, 7) }, { 1, 2, pack(2, 66, 0), pack(0, 0, 4) },
			{ 4, 2, pack(2, 68, 0), pack(0, 42, 7) }, { 0, 5, pack(2, 33, 0), pack(0, 30, 31),
					pack(1, 112, 31), pack(1, 260, 27), pack(0, 107, 17) },
			{ 0, 6, pack(2, 28, 0), pack(0, 129, 29), pack(0, 81, 12), pack(1, 183, 10),
					pack(0, 40, 11), pack(0, 163, 30) }, { 0, 0 }, { 3, 1, pack(0, 0, 9) }, { 7, 1, pack(0, 0, 0) },
			{ 0, 2, pack(2, 183, 0), pack(0, 184, 31) }, { 0, 2, pack(2, 40, 0), pack(0, 162, 31) },
			{ 0, 4, pack(2, 81, 0), pack(0, 127, 24), pack(0, 128, 25), pack(0, 126, 26) }, { 0, 2, pack(2, 84, 0), pack(0, 32, 31) },
			{ 9, 2, pack(2, 96, 0), pack(0, 96, 7) }, { 0, 1, pack(2, 2, 0) }, { 10, 1, pack(0, 0, 27) },
			{ 0, 1, pack(2, 108, 0) }, { 12, 1, pack(2, 109, 18) }, { 0, 3, pack(2, 105, 0), pack(0, 235, 2), pack(1, 96, 14) },
			{ 0, 1, pack(2, 32, 0), pack(0, 9, 0) }, { 0, 1, pack(2, 187, 0) }, { 1, 2, pack(2, 66, 0), pack(0, 0, 7) }, { 0, 4, pack(2, 71, 0), pack(0, 180, 3), pack(0, 181, 3), pack(0, 182, 3) },
			{ 0, 2, pack(2, 127, 0), pack(0, 159, 31) }, { 0, 2, pack(2, 128, 0), pack(0, 160, 31) }, { 0, 2, pack(2, 126, 0), pack(0, 161, 31) },
			{ 0, 6, pack(2, 260, 0), pack(0, 261, 17), pack(0, 262, 17), pack(0, 263, 17), pack(0, 264, 17), pack(0, 265, 17) },
			{ 0, 3, pack(2, 125, 0), pack(1, 57, 7), pack(0, 58, 17) }, { 0, 2, pack(2, 129, 0), pack(0, 252, 31) },
			{ 0, 2, pack(2, 163, 0), pack(0, 185, 31) } };

	// flags from bit 18 up (1: hidden, 2: title), text id in bits 6-17, next state in bits 0-5
	private static int pack(int flags, int textId, int nextState) {
		// Negative ids are clamped to 0. An id above 4095 or a state above 63 would spill into the
		// neighbouring field, so both must fit in 12 and 6 bits.
		if (textId < 0) {
			textId = 0;
		}

		return flags << 18 | textId << 6 | nextState;
	}

	public static final int getType(int state) {
		return table[state][0];
	}

	public static final int getCount(int state) {
		return table[state][1];
	}

	/**
	 * Shifting by 18 drops the text id and state, leaving only the flags to test against mask.
	 * entry counts from the first packed value, so entry 0 is table[state][2].
	 */
	public static final boolean isFlagSet(int mask, int state, int entry) {
		return (table[state][entry + 2] >> 18 & mask) != 0;
	}

	/**
	 * Takes the raw array index (2 and up), unlike isFlagSet. It flips bit 18, the flag-1 bit,
	 * only when that bit differs from value, so calling it again with the same value changes
	 * nothing.
	 */
	public static final void setFlag(int state, int entry, boolean value) {
		entry -= 2;
		if (isFlagSet(1, state, entry) != value) {
			table[state][entry + 2] ^= 262144;
		}

	}

	public static final int getNextState(int value) {
		return value & 63;
	}

	public static final int getTextId(int value) {
		return value >> 6 & 4095; // 12 bits
	}

	public static final int shiftLeft(int value, int shift) {
		return value << shift;
	}

	/**
	 * These getters read bit positions that differ from pack's layout, so they apply to values
	 * passed in, not to table entries.
	 */
	public static final int getSlot(int value) {
		return value >> 2 & 31; // 5 bits
	}

	public static final int getLayer(int value) {
		return value >> 7 & 31; // 5 bits
	}

	public static final int getFlagA(int value) {
		return value >> 12 & 1; // 1 bit
	}

	public static final int getFlagB(int value) {
		return value >> 25 & 1; // 1 bit
	}

	public static final int getLevel(int value) {
		return value >> 15 & 15; // 4 bits
	}

	public static final int getColor(int value) {
		return value >> 22 & 7; // 3 bits
	}

	/**
	 * LevelMenu draws its paged list only when this returns 0.
	 */
	public static final int getProgress() {
		return Display.mode;
	}

	public LevelData() {
	}
}
