package jhl.www.html;

/**
 * Parts of a parsed URL; a part is null when absent or empty.
 */
public final class URL {

    /**
     * The URL as it was read in the data.
     */
    String data;

    /**
     * URL schema (real shema converted to lowercase).
     */
    String schema;

    /**
     * Location part of the URL (host:port part).
     */
    String location;

    /**
     * Path part of the URL.
     */
    String path;

    /**
     * Params part of the URL.
     */
    String params;

    /**
     * Query part of the URL.
     */
    String query;

    /**
     * Fragment part of the URL.
     */
    String fragment;

    URL() {
    }
}
