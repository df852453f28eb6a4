package tw.ixbezo.ea;

/**
 * Ad settings shared with the splash, which logs them.
 */
public class AdData {
    /** Extra parameters for the ad requests; none are set. */
    public static String extraparameter = "";
}
