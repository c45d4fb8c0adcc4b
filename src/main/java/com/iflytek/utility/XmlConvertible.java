package com.iflytek.utility;

/** An object that can write itself as an XML document (e.g. to be saved and parsed back). */
public interface XmlConvertible {
    String toXML();
}
