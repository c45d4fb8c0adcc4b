/*
 * A statistics event with type code 70002, carrying only its type and time.
 */
package com.iflytek.stat;

/** The client was closed. */
public class ClientEndStat extends BaseStat {
    private static final long serialVersionUID = 1L;

    @Override
    protected String getType() {
        return "70002";
    }
}
