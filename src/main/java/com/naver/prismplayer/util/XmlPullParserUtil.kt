/*
 * Tests an XmlPullParser's current event and advances it through XML. Start and end tag checks
 * compare eventType with the parser constants START_TAG (2) and END_TAG (3). readTextUntil and
 * skipSubtree move the parser, so callers must position it first.
 */
package com.naver.prismplayer.util

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

object XmlPullParserUtil {

    // Drops the "prefix:" part of a qualified name, if any.
    private fun removeNamespace(name: String): String {
        // With no colon, indexOf returns -1 and substring(0) keeps the whole name. For example,
        // "xlink:href" becomes "href".
        val start: Int = name.indexOf(':')
        return name.substring(start + 1)
    }

    fun findAttributeValue(xpp: XmlPullParser, attributeName: String): String? {
        // The first attribute that matches wins. Null means no attribute matched.
        for (i in 0 until xpp.attributeCount) {
            if (removeNamespace(xpp.getAttributeName(i)) == attributeName) {
                return xpp.getAttributeValue(i)
            }
        }
        return null
    }

    @Throws(XmlPullParserException::class)
    fun isEndTag(xpp: XmlPullParser): Boolean {
        return xpp.eventType == 3
    }

    @Throws(XmlPullParserException::class)
    fun isEndTagNamed(xpp: XmlPullParser, name: String): Boolean {
        // This compares the full qualified name, unlike isStartTagLocalNamed.
        return isEndTag(xpp) && (xpp.name == name)
    }

    @Throws(XmlPullParserException::class)
    fun isStartTag(xpp: XmlPullParser): Boolean {
        return xpp.eventType == 2
    }

    @Throws(XmlPullParserException::class)
    fun isStartTagNamed(xpp: XmlPullParser, name: String): Boolean {
        return isStartTag(xpp) && (xpp.name == name)
    }

    @Throws(XmlPullParserException::class)
    fun isStartTagLocalNamed(xpp: XmlPullParser, name: String): Boolean {
        return isStartTag(xpp) && (removeNamespace(xpp.name) == name)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    fun readTextUntil(xpp: XmlPullParser, label: String): String? {
        // Starting at "" means an element with no text yields "". When there are several text
        // events, only the last is kept.
        var text: String? = ""
        do {
            xpp.next()
            // 4 is TEXT. Nested elements are skipped whole, so their text is ignored.
            if (xpp.eventType == 4) {
                text = xpp.text
            } else {
                skipSubtree(xpp)
            }
        } while (!isEndTagNamed(xpp, label))
        return text
    }

    @Throws(XmlPullParserException::class, IOException::class)
    fun skipSubtree(parser: XmlPullParser) {
        // When the parser is not on a start tag, nothing is consumed.
        if (parser.eventType != 2) {
            return
        }
        // depth counts open elements. Starting at <a> in <a><b/></a>, depth goes 2 at b's start, 1
        // at b's end and 0 at a's end, which leaves the parser on a's end tag.
        var depth = 1
        while (depth != 0) {
            val next = parser.next()
            if (next != 2) {
                if (next != 3) {
                    continue
                } else {
                    depth--
                    continue
                }
            } else {
                depth++
            }
        }
    }
}
