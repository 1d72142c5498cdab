// Stand-in for Realm's DynamicRealm (Realm runs only on Android devices): the store as a migration sees it.
package io.realm;

public class DynamicRealm {
    final Realm realm;

    DynamicRealm(Realm realm) {
        this.realm = realm;
    }
}
