package anuj.PhotoBook;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
