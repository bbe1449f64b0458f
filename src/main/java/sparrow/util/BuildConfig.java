package sparrow.util;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "sparrow.util";

    public static final String BUILD_TYPE = "release";

    public static final boolean LOG_DEBUG = false;
}
