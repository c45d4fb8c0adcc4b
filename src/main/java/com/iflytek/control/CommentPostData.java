package com.iflytek.control;

/**
 * What the comment bar posts: the text, the ring (work number, name, description, audio) and the
 * uploaded picture (its URL and id) attached to it.
 */
public class CommentPostData {
    public String content;
    public String audioUrl;
    public String fname;
    public String fdesc;
    public String ringWorkNo;
    public String picUrl;
    public String picId;
}
