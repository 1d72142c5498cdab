package com.nhncorp.jrapp.data

import io.realm.DynamicRealm
import io.realm.RealmMigration

/**
 * Migration of the app's Realm store to the schema version set in JrNaverApplication (1). Objects
 * stored under version 0 need no change: a field added since then takes its default value.
 */
class JrNaverMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
    }
}
