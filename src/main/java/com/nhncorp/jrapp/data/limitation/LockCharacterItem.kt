/*
 * Realm record of a locked service number and when it was locked; equality and hashing use only
 * serviceNo, ignoring timestamp.
 */
package com.nhncorp.jrapp.data.limitation

import io.realm.RealmObject
import io.realm.annotations.Index

open class LockCharacterItem(serviceNo: String = "", timestamp: Long = 0L) : RealmObject() {
    @Index
    var serviceNo : String = ""
    var timestamp : Long = 0L

    init {
        this.serviceNo = serviceNo
        this.timestamp = timestamp
    }

    /**
     * Two items with equal serviceNo are equal even with different timestamps.
     */
    override fun equals(other: Any?): Boolean {
        return other is LockCharacterItem &&
                other.serviceNo == this.serviceNo
    }

    override fun hashCode(): Int {
        return serviceNo.hashCode()
    }


}
