// Stand-in for the login SDK's account settings (not served): the account type NLoginConfigurator sets.
package com.naver.login.core.account;

public final class NidAccountConfig {
    public static String accountType;
    public static String accountTypeName;

    private NidAccountConfig() {
    }
}
