/*
 * Mutable holder for the settings of one message across chat, action bar and title. It is filled
 * through setters and read through getters, with no checks or defaults between them.
 */
package dev.eldetro.uar.ndev.objects;

import java.util.List;

public class MessageObject {

    /**
     * Boxed Booleans start as null, not false, so a getter returns null for any flag that was
     * never set. Unboxing that null in a condition throws a NullPointerException.
     */
    private Boolean chatMessageEnabled, chatMessageCentered, actionbarEnabled, titleEnabled;
    private String actionbarContent, titleContent, subtitleContent;
    /**
     * The setter stores the given list reference itself, so later changes to that list show
     * through the getter.
     */
    private List<String> chatMessageContent;
    /**
     * Holds 0 until a duration is set.
     */
    private int actionbarDuration;

    public Boolean getChatMessageEnabled() { return chatMessageEnabled; }

    public Boolean getChatMessageCentered() { return chatMessageCentered; }

    public Boolean getActionbarEnabled() { return actionbarEnabled; }

    public Boolean getTitleEnabled() { return titleEnabled; }

    public String getActionbarContent() { return actionbarContent; }

    public String getTitleContent() { return titleContent; }

    public String getSubtitleContent() { return subtitleContent; }

    public List<String> getChatMessageContent() { return chatMessageContent; }

    public int getActionbarDuration() { return actionbarDuration; }

    public void setChatMessageEnabled(Boolean chatMessageEnabled) {
        this.chatMessageEnabled = chatMessageEnabled;
    }

    public void setChatMessageCentered(Boolean chatMessageCentered) {
        this.chatMessageCentered = chatMessageCentered;
    }

    public void setActionbarEnabled(Boolean actionbarEnabled) {
        this.actionbarEnabled = actionbarEnabled;
    }

    public void setTitleEnabled(Boolean titleEnabled) {
        this.titleEnabled = titleEnabled;
    }

    public void setActionbarContent(String actionbarContent) {
        this.actionbarContent = actionbarContent;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public void setSubtitleContent(String subtitleContent) {
        this.subtitleContent = subtitleContent;
    }

    public void setChatMessageContent(List<String> chatMessageContent) {
        this.chatMessageContent = chatMessageContent;
    }

    public void setActionbarDuration(int actionbarDuration) {
        this.actionbarDuration = actionbarDuration;
    }
}
