package com.iflytek.control;

/** What the comment bar posts: the text and the ring (work number, name, description, audio) attached to it. */
public class CommentPostData {
    public String content;
    public String audioUrl;
    public String fname;
    public String fdesc;
    public String ringWorkNo;
}
