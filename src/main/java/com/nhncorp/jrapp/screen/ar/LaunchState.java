/*
 * Process-wide launch state held in static fields; OpenMain stamps mainOpenedAt.
 */
package com.nhncorp.jrapp.screen.ar;

import java.util.Date;

public class LaunchState {
    static public String assetPath = null;
    static public boolean mainOpened = false;
    static public Date mainOpenedAt = null;
}
