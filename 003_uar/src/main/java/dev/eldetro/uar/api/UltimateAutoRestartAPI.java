/*
 * Static getters report the main plugin's six Boolean flags for chat, title and actionbar, each in
 * a plain and an on-request form; every call reads the live static field, so changes made
 * elsewhere show up at once.
 */
package dev.eldetro.uar.api;

import dev.eldetro.uar.UltimateAutoRestart;

public class UltimateAutoRestartAPI {

    public static Boolean isChatEnabled () {

        return UltimateAutoRestart.useChat;
    }

    public static Boolean isTitleOnRequestEnabled () {

        return UltimateAutoRestart.useTitleR;
    }

    public static Boolean isActionbarEnabled () {

        return UltimateAutoRestart.useActionbar;
    }

    public static Boolean isTitleEnabled () {

        return UltimateAutoRestart.useTitle;
    }

    public static Boolean isActionbarOnRequestEnabled () {

        return UltimateAutoRestart.useActionbarR;
    }

    public static Boolean isChatOnRequestEnabled () {

        return UltimateAutoRestart.useChatR;
    }

}
