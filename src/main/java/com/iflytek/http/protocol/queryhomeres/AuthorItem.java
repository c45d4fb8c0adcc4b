/*
 * Holds an author's id, name and picture address as plain public fields.
 */
package com.iflytek.http.protocol.queryhomeres;

import java.io.Serializable;

/** The author of a work. */
public class AuthorItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mId;
    public String mName;
    public String mPicUrl;
}
