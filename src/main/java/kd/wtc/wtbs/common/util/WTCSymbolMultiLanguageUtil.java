/*
 * Returns punctuation for messages through ResManager.loadKDString, using the given text as the
 * default and a fixed key per symbol under one project, so each language can supply its own
 * symbol.
 */
package kd.wtc.wtbs.common.util;

import kd.bos.dataentity.resource.ResManager;

/**
 * Punctuation placed into messages, loaded as resources so that each language has its own.
 */
public final class WTCSymbolMultiLanguageUtil {

    /**
     * Each string is found by this project together with its key, and all four symbols share this
     * project.
     */
    private static final String PROJECT = "wtc-wtbs-common";

    private WTCSymbolMultiLanguageUtil() {
    }

    public static String getColonSymbol() {
        return ResManager.loadKDString("：", "WTCSymbolMultiLanguageUtil_0", PROJECT);
    }

    public static String getCommonSymbol() {
        return ResManager.loadKDString("，", "WTCSymbolMultiLanguageUtil_1", PROJECT);
    }

    public static String getStopSymbol() {
        return ResManager.loadKDString("。", "WTCSymbolMultiLanguageUtil_2", PROJECT);
    }

    public static String getCaesuraSymbol() {
        return ResManager.loadKDString("、", "WTCSymbolMultiLanguageUtil_3", PROJECT);
    }
}
