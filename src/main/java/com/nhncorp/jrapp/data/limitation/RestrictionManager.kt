/*
 * Keeps the set of locked service numbers in Realm and decides whether content, history entries or
 * URIs are restricted by viewer age or by lock. Lock items are loaded lazily, newest first, into
 * an in-memory list with a parallel id list. add and remove change Realm inside a transaction and
 * then update both lists so they stay in step. Age checks read the viewer age preference on every
 * call.
 */
package com.nhncorp.jrapp.data.limitation

import android.net.Uri
import com.nhncorp.jrapp.ContentUriParser
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.ServiceData
import com.nhncorp.jrapp.data.ThemeData
import com.nhncorp.jrapp.data.history.HistoryItem
import io.realm.Realm
import io.realm.Sort

object RestrictionManager {
    private val realm : Realm by lazy { Realm.getDefaultInstance() }
    /**
     * Read from Realm on first access only; after that, the list changes only through add and
     * remove.
     */
    private val lockCharacters : MutableList<LockCharacterItem> by lazy { initLoad() }
    /**
     * Derived from lockCharacters once; it must be changed together with it, because isLocked
     * reads one list and lockCharacterIds the other.
     */
    private val lockCharacterIds by lazy { lockCharacters.map { it.serviceNo }.toMutableList() }

    const val FILED_NAME_TIMESTAMP = "timestamp"

    private fun initLoad() : MutableList<LockCharacterItem> {
        val list = mutableListOf<LockCharacterItem>()
        load(list)
        return list
    }

    /**
     * The caller's list is replaced only when findAll returns a result, ordered by newest
     * timestamp first.
     */
    fun load(list : MutableList<LockCharacterItem>) {
        realm.where(LockCharacterItem::class.java)
                .sort(FILED_NAME_TIMESTAMP, Sort.DESCENDING)
                .findAll()
                ?.apply {
                    list.clear()
                    list.addAll(this)
                }
    }

    fun isAgeLimited(data : ContentListable) : Boolean {
        return isAgeLimited(data.mainAge, data.subAge)

    }


    // Limited when the viewer age is set and matches neither of the content's ages
    private fun isAgeLimited(mainAge: Int?, subAge: Int?): Boolean {

        val viewerAge = JrNaverPref.getAppViewerAge()

        // Example: viewer age 5 with mainAge 3 and subAge 7 gives true, and subAge 5 gives false;
        // viewer age 0 or either content age 0 is never limited.
        return mainAge != null && subAge != null && viewerAge > 0 && mainAge != 0 && subAge != 0 &&
                viewerAge != mainAge && viewerAge != subAge
    }

    fun isLocked(id : String) = lockCharacters.find { it.serviceNo == id } != null

    fun count() = lockCharacters.size

    /**
     * Returns the live mutable list typed as List, so callers see later adds and removes.
     */
    fun lockCharacterList() : List<String> = lockCharacterIds

    fun add(id : String) {
        // Duplicate ids are ignored, so each service number is stored only once.
        if(lockCharacterIds.contains(id)) {
            return
        }

        realm.beginTransaction()
        val data = realm.createObject(LockCharacterItem::class.java).apply {
            this.serviceNo = id
            this.timestamp = System.currentTimeMillis()
        }
        realm.commitTransaction()

        // The in-memory lists are updated only after the commit succeeds.
        lockCharacters.add(data)
        lockCharacterIds.add(id)
    }

    fun remove(id : String) {
        lockCharacters.find { it.serviceNo == id }?.let { lockCharacterItem ->

            val index = lockCharacters.indexOf(lockCharacterItem)

            realm.beginTransaction()
            lockCharacterItem.deleteFromRealm()
            realm.commitTransaction()

            // Uses the index taken before deleteFromRealm, because the managed object is invalid
            // after deletion.
            lockCharacters.removeAt(index)
            lockCharacterIds.remove(id)
        }
    }

    fun getAgeText() : String {
        return when(JrNaverPref.getAppViewerAge()) {
            // Any viewer age other than 3, 5 or 7, including 0, falls through to the default
            // label.
            3 -> "0~3세"
            5 -> "4~5세"
            7 -> "6~7세"
            else -> "전체"
        }
    }

    fun isRestricted(data: ContentListable): Boolean {
        if (isAgeLimited(data)) {
            return true
        }

        when (data) {
            is MediaContentData -> {
                val characterNo = data.characterNo
                val id = data.serviceNo
                // characterNo takes precedence over serviceNo; when both are null, control falls
                // through to false.
                if (characterNo != null) {
                    return lockCharacterIds.contains(characterNo)
                } else if (id != null) {
                    return isLocked(id)
                }
            }
            is ThemeData->{
                // Themes are never lock-restricted, though the age check above still applies.
                return false
            }
            is ServiceData -> {
                return data.serviceNo?.let(::isLocked) ?: false
            }
        }
        return false
    }


    fun isRestricted(item: HistoryItem): Boolean {
        if (isAgeLimited(item.mainAge, item.subAge)) {
            return true
        }
        // Only limitaionKey is used as the lock id for history items.
        return isLocked(item.limitaionKey)
    }


    fun isRestricted(uri: Uri): Boolean {
        val contentUri = ContentUriParser(uri)
        // A URI without a type is not restricted; contents, play and character ids are all checked
        // against the same lock list.
        val action = contentUri.getType() ?: return false
        return when (action) {
            "contents",
            "play",
            "character" -> isLocked(contentUri.getId()!!)
            else -> false
        }
    }
}
