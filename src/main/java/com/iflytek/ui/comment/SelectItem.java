package com.iflytek.ui.comment;

/** A choice of what to attach to a comment (res/xml/select_pic_ring_items.xml): its id, name and icons. */
public class SelectItem {
    public String id;
    public String name;
    /** The drawable names of its icon when it can and cannot be chosen. */
    public String selectedPic;
    public String unselectedPic;
    public boolean enabled = true;
}
