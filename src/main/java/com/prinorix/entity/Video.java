/*
 * Immutable video record read when building notifications: a name, a live flag, a type check and a
 * text that falls back from brief to description.
 */
package com.prinorix.entity;

import android.text.TextUtils;

public class Video {

    private final String name;
    private final String brief;
    private final String description;
    private final String type;
    private final boolean live;

    public Video(String name, String brief, String description, String type, boolean live) {
        this.name = name;
        this.brief = brief;
        this.description = description;
        this.type = type;
        this.live = live;
    }

    public String getName() {
        return name;
    }

    public boolean isLive() {
        return live;
    }

    /**
     * @param type the type to compare with.
     * @return whether this video is of the given type.
     */
    public boolean checkVideoType(String type) {
        // TextUtils.equals treats two nulls as equal, so a null type matches a null argument.
        return TextUtils.equals(this.type, type);
    }

    /**
     * @return the brief, or the description where the brief is empty.
     */
    public String getBriefOrDescription() {
        // A null brief falls back too, since isEmpty is true for null as well as for the empty
        // string.
        return TextUtils.isEmpty(brief) ? description : brief;
    }
}
