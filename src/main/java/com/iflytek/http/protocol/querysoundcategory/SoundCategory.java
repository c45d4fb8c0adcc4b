/*
 * A serializable record of a sound category: its id and its name, both null until set.
 */
package com.iflytek.http.protocol.querysoundcategory;

import java.io.Serializable;

/** A category of sounds. */
public class SoundCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mId;

    public String mName;
}
