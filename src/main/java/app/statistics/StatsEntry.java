package app.statistics;

/**
 * One difficulty level's totals: time and best are in milliseconds, but serialized data keeps only
 * whole seconds of both.
 */
class StatsEntry {
	private int count;
	private long time;
	private long best;

	/**
	 * Statistics entry constructor
	 * @param count Puzzles solved
	 * @param time Time spent over all puzzles
	 * @param best Best result (milliseconds)
	 */
	StatsEntry(int count, long time, long best) {
		this.count = count;
		this.time = time;
		this.best = best;
	}

	long getBest() {
		return best;
	}

	/**
	 * Returns number of solved puzzles
	 * @return Puzzles solved
	 */
	public int getCount() {
		return this.count;
	}

	/**
	 * Returns time spent over all puzzles
	 * @return Time spent (milliseconds)
	 */
	public long getTime() {
		return this.time;
	}
}
