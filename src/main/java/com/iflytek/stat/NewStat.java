/*
 * One user-operation statistics event of type code 70100. The constructor fixes every field, and
 * putFields writes them in a set order after BaseStat's type and time, leaving out null strings.
 * The constants give the codes callers pass for locType, objType and opt.
 */
package com.iflytek.stat;

import java.util.Map;

/**
 * A user-operation event: on which page (loc, its id, name and type) the user did what (opt) to
 * which object (obj and its type), at which position, with extra fields by object kind.
 */
public class NewStat extends BaseStat {
    private static final long serialVersionUID = 1L;

    /**
     * Codes for locType, one per kind of page; they are sent exactly as given.
     */
    public static final String LOCTYPE_RECOMJX = "1";
    public static final String LOCTYPE_MINETAB = "2";
    public static final String LOCTYPE_SETTING = "3";
    public static final String LOCTYPE_MSG = "4";
    public static final String LOCTYPE_MYMSG = "5";
    public static final String LOCTYPE_USERNOTIFI = "6";
    public static final String LOCTYPE_USERPAGE = "7";
    public static final String LOCTYPE_EXC_MAINPAGE = "8";
    public static final String LOCTYPE_SUIT = "9";
    public static final String LOCTYPE_SEEKRING = "10";
    public static final String LOCTYPE_SIGNEDIN = "11";
    public static final String LOCTYPE_ACT = "12";
    public static final String LOCTYPE_YAOYIYAO = "13";
    public static final String LOCTYPE_RINGDETAILREC = "14";
    public static final String LOCTYPE_RINGSHOWDAYRANK = "15";
    public static final String LOCTYPE_RELEASERINGSHOW = "16";
    public static final String LOCTYPE_RELEASERINGSHOW_SELECT_RING = "17";
    public static final String LOCTYPE_CALLSHOW = "18";

    /**
     * Codes for objType, the kind of object acted on.
     */
    public static final String OBJTYPE_RING = "1";
    public static final String OBJTYPE_USER = "2";
    public static final String OBJTYPE_SUIT = "3";
    public static final String OBJTYPE_SEEKRING = "4";
    public static final String OBJTYPE_RINGSHOW = "5";
    public static final String OBJTYPE_RINGSHOWACT = "6";
    public static final String OBJTYPE_ACT = "7";
    public static final String OBJTYPE_EXC_MAINPAGE = "8";
    public static final String OBJTYPE_DAYREGISTER = "9";
    public static final String OBJTYPE_USERNOTIFI = "10";
    public static final String OBJTYPE_CALLSHOW = "11";

    /**
     * Codes for opt.
     */
    public static final String OPTCODE_PREVIEW = "60";
    public static final String OPTCODE_APPLY = "61";

    public final String loc;
    public final String locId;
    public final String locName;
    public final String locType;
    public final String obj;
    public final String objType;
    public final String opt;
    /**
     * Position of the object; it is always sent, as its decimal text.
     */
    public final int pos;
    /**
     * May be null, in which case no ext_ fields are sent.
     */
    public final Ext ext;

    public NewStat(String loc, String locId, String locName, String locType, String obj, String objType,
            String opt, int pos, Ext ext) {
        this.loc = loc;
        this.locId = locId;
        this.locName = locName;
        this.locType = locType;
        this.obj = obj;
        this.objType = objType;
        this.opt = opt;
        this.pos = pos;
        this.ext = ext;
    }

    @Override
    protected String getType() {
        return "70100";
    }

    @Override
    protected void putFields(Map<String, String> fields) {
        put(fields, "loc", loc);
        put(fields, "locid", locId);
        put(fields, "locname", locName);
        put(fields, "loctype", locType);
        put(fields, "obj", obj);
        put(fields, "objtype", objType);
        put(fields, "opt", opt);
        // pos is an int, so it is written even when it is 0; for example, pos 3 becomes "3".
        fields.put("pos", String.valueOf(pos));
        // The Ext fields come last. Because toFields uses a LinkedHashMap, the order is type,
        // time, loc through pos, then ext_clienttm and ext_callingno. For example, NewStat("home",
        // null, null, null, null, null, null, 2, null) yields type=70100, time, loc=home, pos=2.
        if (ext != null)
            ext.putFields(fields);
    }
}
