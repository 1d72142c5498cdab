// Stand-in for Realm's RealmObject (Realm runs only on Android devices): base of stored classes; an
// object made by Realm.createObject belongs to that store until deleteFromRealm.
package io.realm;

public abstract class RealmObject {
    transient Realm realm;

    public RealmObject() {
    }

    public final void deleteFromRealm() {
        if (realm == null) throw new IllegalStateException("This object is not stored in a Realm");
        realm.delete(this);
        realm = null;
    }
}
