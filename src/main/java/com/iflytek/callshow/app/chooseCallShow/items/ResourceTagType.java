package com.iflytek.callshow.app.chooseCallShow.items;

/** The sign a theme carries in the grid, as the resource list names it in an item's "tag". */
public enum ResourceTagType {
    HOT("hot"), NEW("new"), NONE("none");

    private final String tag;

    ResourceTagType(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
