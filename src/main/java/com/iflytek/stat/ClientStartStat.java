/*
 * A statistics event with type code 70001, carrying only its type and time.
 */
package com.iflytek.stat;

/** The client was started. */
public class ClientStartStat extends BaseStat {
    private static final long serialVersionUID = 1L;

    @Override
    protected String getType() {
        return "70001";
    }
}
