/*
 * Reads column names and two int constants of hidden android.provider.Downloads$Impl once, in a
 * static initializer that runs when DownloadsColumns is first used. Each value is read by
 * reflection from the static field of the given name. When the class or field is missing or the
 * read fails, a built-in default is used instead, so every final field gets a value. The class is
 * looked up again for each constant rather than cached.
 */
package app.hook;

public final class DownloadsCompat {
    public static final class DownloadsColumns {

        /**
         * Read from DESTINATION_FILE_URI, or 4 when that field cannot be read.
         */
        public static final int destinationFileUri;
        public static final String uriColumn;
        public static final String appDataColumn;
        public static final String noIntegrityColumn;
        public static final String fileNameHintColumn;
        public static final String dataColumn;
        public static final String mimeTypeColumn;
        public static final String destinationColumn;
        public static final String visibilityColumn;
        public static final String controlColumn;
        public static final String statusColumn;
        public static final String lastModificationColumn;
        public static final String notificationPackageColumn;
        public static final String notificationClassColumn;
        public static final String notificationExtrasColumn;
        public static final String cookieDataColumn;
        public static final String userAgentColumn;
        public static final String refererColumn;
        public static final String totalBytesColumn;
        public static final String currentBytesColumn;
        public static final String otherUidColumn;
        public static final String titleColumn;
        public static final String descriptionColumn;
        public static final String isPublicApiColumn;
        public static final String allowedNetworkTypesColumn;
        public static final String allowRoamingColumn;
        public static final String allowMeteredColumn;
        public static final String isVisibleInDownloadsUiColumn;
        public static final String bypassRecommendedSizeLimitColumn;
        public static final String deletedColumn;
        public static final String mediaproviderUriColumn;
        public static final String mediaScannedColumn;
        public static final String errorMsgColumn;
        public static final String lastUpdateSrcColumn;
        public static final String failedConnectionsColumn;
        public static final String allowWriteColumn;
        /**
         * Read from DESTINATION_CACHE_PARTITION_PURGEABLE, or 2 when that field cannot be read.
         */
        public static final int destinationCachePartitionPurgeable;

        /**
         * Returns the default on any Throwable, including a cast failure when the field is not a
         * String. A field that exists but holds null yields null, not the default.
         */
        private static String getStringConstant(String fieldName, String defaultValue) {
            String value;
            try {
                value = (String) FieldAccessor.getStaticField(ClassLoaderUtil.forName("android.provider.Downloads$Impl"), fieldName);
            } catch (Throwable e) {
                return defaultValue;
            }

            return value;
        }

        /**
         * Unboxing happens inside the try, so a null or non-Integer value also falls back to the
         * default.
         */
        private static int getIntConstant(String fieldName, int defaultValue) {
            int value;
            try {
                value = (Integer) FieldAccessor.getStaticField(ClassLoaderUtil.forName("android.provider.Downloads$Impl"), fieldName);
            } catch (Throwable e) {
                return defaultValue;
            }

            return value;
        }

        static {
            // Each line pairs a framework field name with the column name to use when that field
            // can't be read. A default matters only where the field is absent, and a misspelled
            // field name silently yields the default.
            uriColumn = getStringConstant("COLUMN_URI", "uri");
            appDataColumn = getStringConstant("COLUMN_APP_DATA", "entity");
            noIntegrityColumn = getStringConstant("COLUMN_NO_INTEGRITY", "no_integrity");
            fileNameHintColumn = getStringConstant("COLUMN_FILE_NAME_HINT", "hint");
            // This field name has no COLUMN_ prefix.
            dataColumn = getStringConstant("_DATA", "_data");
            mimeTypeColumn = getStringConstant("COLUMN_MIME_TYPE", "mimetype");
            destinationColumn = getStringConstant("COLUMN_DESTINATION", "destination");
            visibilityColumn = getStringConstant("COLUMN_VISIBILITY", "visibility");
            controlColumn = getStringConstant("COLUMN_CONTROL", "control");
            statusColumn = getStringConstant("COLUMN_STATUS", "status");
            lastModificationColumn = getStringConstant("COLUMN_LAST_MODIFICATION", "lastmod");
            notificationPackageColumn = getStringConstant("COLUMN_NOTIFICATION_PACKAGE", "notificationpackage");
            notificationClassColumn = getStringConstant("COLUMN_NOTIFICATION_CLASS", "notificationclass");
            notificationExtrasColumn = getStringConstant("COLUMN_NOTIFICATION_EXTRAS", "notificationextras");
            cookieDataColumn = getStringConstant("COLUMN_COOKIE_DATA", "cookiedata");
            userAgentColumn = getStringConstant("COLUMN_USER_AGENT", "useragent");
            refererColumn = getStringConstant("COLUMN_REFERER", "referer");
            totalBytesColumn = getStringConstant("COLUMN_TOTAL_BYTES", "total_bytes");
            currentBytesColumn = getStringConstant("COLUMN_CURRENT_BYTES", "current_bytes");
            otherUidColumn = getStringConstant("COLUMN_OTHER_UID", "otheruid");
            titleColumn = getStringConstant("COLUMN_TITLE", "title");
            descriptionColumn = getStringConstant("COLUMN_DESCRIPTION", "description");
            isPublicApiColumn = getStringConstant("COLUMN_IS_PUBLIC_API", "is_public_api");
            allowedNetworkTypesColumn = getStringConstant("COLUMN_ALLOWED_NETWORK_TYPES", "allowed_network_types");
            allowRoamingColumn = getStringConstant("COLUMN_ALLOW_ROAMING", "allow_roaming");
            allowMeteredColumn = getStringConstant("COLUMN_ALLOW_METERED", "allow_metered");
            isVisibleInDownloadsUiColumn = getStringConstant("COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI", "is_visible_in_downloads_ui");
            bypassRecommendedSizeLimitColumn = getStringConstant("COLUMN_BYPASS_RECOMMENDED_SIZE_LIMIT", "bypass_recommended_size_limit");
            deletedColumn = getStringConstant("COLUMN_DELETED", "deleted");
            mediaproviderUriColumn = getStringConstant("COLUMN_MEDIAPROVIDER_URI", "mediaprovider_uri");
            mediaScannedColumn = getStringConstant("COLUMN_MEDIA_SCANNED", "scanned");
            errorMsgColumn = getStringConstant("COLUMN_ERROR_MSG", "errorMsg");
            lastUpdateSrcColumn = getStringConstant("COLUMN_LAST_UPDATESRC", "lastUpdateSrc");
            failedConnectionsColumn = getStringConstant("COLUMN_FAILED_CONNECTIONS", "numfailed");
            allowWriteColumn = getStringConstant("COLUMN_ALLOW_WRITE", "allow_write");
            // A static final field must be assigned exactly once in this block; since
            // getIntConstant never throws, each assignment always completes.
            destinationFileUri = getIntConstant("DESTINATION_FILE_URI", 4);
            destinationCachePartitionPurgeable = getIntConstant("DESTINATION_CACHE_PARTITION_PURGEABLE", 2);
        }
    }
}
