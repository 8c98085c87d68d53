// Stand-in for a vendor ROM's encrypted-contacts provider contract (not in the SDK; not served by any registry): its URIs.
package android.provider;

import android.net.Uri;

public final class EncryptContactsContract {
    private static final Uri AUTHORITY_URI = Uri.parse("content://encrypt_contacts");

    public static final class Contacts {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "contacts");
    }

    public static final class RawContacts {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "raw_contacts");
    }

    public static final class Data {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "data");
    }

    public static final class PhoneLookup {
        public static final Uri CONTENT_FILTER_URI = Uri.withAppendedPath(AUTHORITY_URI, "phone_lookup");
    }
}
