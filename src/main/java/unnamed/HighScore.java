/*
 * One high-score entry: the run's id (its start time in ms), its score and whether the boss fell.
 */
package unnamed;

public final class HighScore {
    public final long id;
    public final int score;
    public final boolean boss;

    public HighScore(long id, int score, boolean boss) {
        this.id = id;
        this.score = score;
        this.boss = boss;
    }
}
