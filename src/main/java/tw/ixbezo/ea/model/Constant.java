package tw.ixbezo.ea.model;

/**
 * Values shared between screens.
 */
public class Constant {
    /** 1 lets ShareActivity show the rate prompt. */
    public static int showrateflag = 1;
    /** Preference key under which the rate button stores 1. */
    public static final String isRated = "isRated";
    /** Set by the caller of ShareActivity: true for an image path, false for a video path. */
    public static boolean isfromimage;
}
