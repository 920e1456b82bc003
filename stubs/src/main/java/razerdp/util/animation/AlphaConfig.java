// Stand-in for BasePopup 2.x (razerdp.util.animation): a fade from one alpha to another.
package razerdp.util.animation;

public class AlphaConfig {
    public static final AlphaConfig IN = new AlphaConfig(0f, 1f, 300);
    public static final AlphaConfig OUT = new AlphaConfig(1f, 0f, 300);

    final float from;
    final float to;
    final long duration;

    private AlphaConfig(float from, float to, long duration) {
        this.from = from;
        this.to = to;
        this.duration = duration;
    }

    /** Returns this fade with the given duration (a copy, so IN and OUT keep theirs). */
    public AlphaConfig duration(long millis) {
        return new AlphaConfig(from, to, millis);
    }
}
