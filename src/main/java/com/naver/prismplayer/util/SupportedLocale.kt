/*
 * Resolves language codes (two-letter, three-letter, or "lang_COUNTRY" strings) to SupportedLocale
 * entries, each pairing a Locale with a native display name and an optional sub-label. A fixed
 * table keyed by three-letter codes is consulted first. Codes the table lacks fall back either to
 * a lazily built JVM map from ISO 639-2 to ISO 639-1 codes or to a Locale parsed directly from the
 * string. The conversion helpers return their input unchanged when no lookup matches.
 */
package com.naver.prismplayer.util

import java.util.Locale

class SupportedLocale(
    val locale: Locale,
    val displayName: String,
    val subLabel: String? = null
) {
    companion object {
        val THAILAND = Locale("th", "TH")
        val HONGKONG = Locale("zh", "HK")
        val SINGAPORE = Locale("zh", "SG")
        val SPAIN = Locale("es", "ES")
        val INDONESIA = Locale("in", "ID")
        val MALAYSIA = Locale("ms", "MY")
        val VIETNAM = Locale("vi", "VN")
        val PORTUGAL = Locale("pt", "PT")
        val BRAZIL = Locale("pt", "BR")
        val TURKEY = Locale("tr", "TR")
        val RUSSIA = Locale("ru", "RU")

        /**
         * Keys are lowercase three-letter codes, and several keys share one Locale: "zcn" and
         * "zho" both hold Locale.CHINA. mapOf keeps insertion order, so a reverse lookup by Locale
         * yields the first key, "zcn".
         */
        private val customLocaleCompatMap = mapOf(
            "eng" to SupportedLocale(Locale.US, "English"),
            "tha" to SupportedLocale(THAILAND, "ไทย"),
            "twn" to SupportedLocale(Locale.TAIWAN, "中文", "繁體"),
            "kor" to SupportedLocale(Locale.KOREA, "한국어"),
            "zhk" to SupportedLocale(HONGKONG, "中文", "香港"),
            "zcn" to SupportedLocale(Locale.CHINA, "中文", "简体"),
            "zho" to SupportedLocale(Locale.CHINA, "中文", "简体"),
            "jpn" to SupportedLocale(Locale.JAPAN, "日本語"),
            "spa" to SupportedLocale(SPAIN, "Español", "España"),
            "ind" to SupportedLocale(INDONESIA, "Indonesia"),
            "mys" to SupportedLocale(MALAYSIA, "Malaysia"),
            "vie" to SupportedLocale(VIETNAM, "Tiếng Việt"),
            "por" to SupportedLocale(PORTUGAL, "Português"),
            "bra" to SupportedLocale(BRAZIL, "Português", "Brasil"),
            "tur" to SupportedLocale(TURKEY, "Türkçe"),
            "ita" to SupportedLocale(Locale.ITALY, "Italiano"),
            "deu" to SupportedLocale(Locale.GERMANY, "Deutsch"),
            "rus" to SupportedLocale(RUSSIA, "Русский"),
            "fre" to SupportedLocale(Locale.FRANCE, "Français"),
            "fra" to SupportedLocale(Locale.FRANCE, "Français")
        )

        // ISO 639-2 (lowercase) -> ISO 639-1 code for every language the JVM knows
        private val systemLanguageMap by lazy {
            // isO3Language can throw when a language has no three-letter code, so such languages
            // are dropped instead of failing the lazy initialisation.
            Locale.getISOLanguages().mapNotNull { language ->
                val iso3lang = try {
                    Locale(language).isO3Language.lowercase(Locale.US)
                } catch (throwable: Throwable) {
                    null
                }
                if (iso3lang == null) {
                    null
                } else {
                    iso3lang to language
                }
            }.toMap()
        }

        @JvmStatic
        @Suppress("MemberVisibilityCanBePrivate")
        fun find(
            language: String?,
            country: String? = null,
        ): SupportedLocale? {
            // Length picks the lookup. Every table Locale has a country, so find("ko") without a
            // country builds Locale("ko"), matches nothing and falls through. find("ko", "KR")
            // matches the Locale.KOREA entry.
            val found = when {
                language?.length == 2 -> findEntry(language, country)?.second
                language?.length == 3 -> findByIso3(language)
                else -> null
            }

            // Null input returns null here; non-null misses go on to be parsed.
            if (found != null || language == null) {
                return found
            }

            // This handles strings such as "pt_BR" and codes absent from the table.
            return fromLocaleString(language)
        }

        @JvmStatic
        @Suppress("MemberVisibilityCanBePrivate")
        fun toIso3Language(
            iso2Language: String,
            country: String? = null,
        ): String {
            // The table is tried first, then a linear scan of the JVM map. For example,
            // toIso3Language("pt", "BR") gives "bra", while toIso3Language("fr") misses the table
            // for lack of a country and resolves to "fra" through the scan.
            return if (iso2Language.length != 2) {
                iso2Language
            } else {
                (findEntry(iso2Language, country)?.first
                    ?: systemLanguageMap.entries.find {
                        it.value == iso2Language
                    }?.key)
                    ?: iso2Language
            }
        }

        @JvmStatic
        fun toIso2Language(iso3Language: String): String {
            // For example, "zhk" yields "zh" via the HONGKONG entry, while "fin" is absent from
            // the table and comes from the JVM map as "fi". Only the table lookup lowercases its
            // input.
            return if (iso3Language.length != 3) {
                iso3Language
            } else {
                (findByIso3(iso3Language)?.locale?.language ?: systemLanguageMap[iso3Language])
                    ?: iso3Language
            }
        }

        private fun findEntry(
            iso2LangCode: String,
            country: String?,
        ): Pair<String, SupportedLocale>? {
            if (iso2LangCode.isBlank()) {
                return null
            }

            // first entry whose locale equals the one built from the code and country
            return customLocaleCompatMap.entries.firstOrNull {
                // The Locale constructor normalises case, but the country must match exactly, so a
                // wrong or missing country finds nothing.
                it.value.locale == createLocale(iso2LangCode, country)
            }?.let { it.key to it.value }
        }

        private fun findByIso3(iso3LangCode: String): SupportedLocale? {
            if (iso3LangCode.isBlank()) {
                return null
            }

            // get any from custom ISO3 language codes
            return customLocaleCompatMap[iso3LangCode.lowercase(Locale.US)]
        }

        fun createLocale(
            language: String,
            country: String? = null,
        ): Locale {
            // A blank country is treated as absent, so the result is a language-only Locale.
            return if (country.isNullOrBlank()) {
                Locale(language)
            } else {
                Locale(language, country)
            }
        }

        private fun fromLocaleString(languageCode: String): SupportedLocale? {
            return runCatching {
                // The string is split at the first underscore, so "pt_BR" gives Locale("pt",
                // "BR"). The name comes from displayLanguage in the JVM default locale, not from
                // the native names in the table.
                if (languageCode.contains("_")) {
                    Locale(
                        languageCode.substring(0, languageCode.indexOf("_")),
                        languageCode.substring(languageCode.indexOf("_") + 1)
                    )
                } else {
                    Locale(languageCode)
                }
            }.getOrNull()?.let { locale ->
                SupportedLocale(locale, locale.displayLanguage)
            }
        }

        @JvmStatic
        fun normalizeLanguage(language: String): String {
            // Only three-letter codes are converted; all other lengths pass through unchanged.
            return if (language.length == 3) {
                toIso2Language(language)
            } else {
                language
            }
        }
    }
}
