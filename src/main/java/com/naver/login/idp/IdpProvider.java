/*
 * Login providers with the lowercase codes that toString returns and fromCode parses.
 */
package com.naver.login.idp;

public enum IdpProvider {

    FACEBOOK("facebook"),
    LINE("line"),
    WEIBO("weibo"),
    WECHAT("wechat"),
    GOOGLE("google"),
    NONE("none");

    private String code;

    IdpProvider(String code) {
        this.code = code;
    }

    /**
     * Case-sensitive scan over all constants, so fromCode(p.toString()) returns p; null or an
     * unknown code such as "Line" yields NONE.
     */
    public static IdpProvider fromCode(String code) {
        if (code != null) {
            for(IdpProvider scheme : values()) {
                if (code.equals(scheme.code)) {
                    return scheme;
                }
            }
        }
        return NONE;
    }

    @Override
    public final String toString() {
        return this.code;
    }
}
