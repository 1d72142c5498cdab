package air.com.nhncorp.jrapp;

/**
 * Resource values read through a name other than R.
 */
public final class AppResources {
    public static final class Styleable {
        public static final int[] PlayButtonImageView = R.styleable.PlayButtonImageView;

        private Styleable() {
        }
    }

    private AppResources() {
    }
}
