// Stand-in for Realm's Sort (Realm runs only on Android devices).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
