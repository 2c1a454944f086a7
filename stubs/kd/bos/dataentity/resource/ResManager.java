/*
 * Stand-in of the host platform: localized texts. This stand-in has only the source language, so
 * the text written in the code is the one given back.
 */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
