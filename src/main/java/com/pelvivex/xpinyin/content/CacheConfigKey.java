/*
 * Holds string keys for CacheUtils. PrivicyActity and AddLearnWenZiFragment use the same constant
 * both as the setting note name and as the key inside the saved map. Every value matches its field
 * name except MANY_ERROR_TIMES, whose value is lowercase, so stored data should be looked up
 * through the constants rather than retyped strings.
 */
package com.pelvivex.xpinyin.content;

public class CacheConfigKey {

    //（慢慢读）上次读到哪一页
    public final static String LAST_READ_PAGE_SM_KEY ="LAST_READ_PAGE_SM_KEY";

    //（拼音）上次读到哪一页
    public final static String LAST_READ_PAGE_YM_KEY ="LAST_READ_PAGE_YM_KEY";

    //（音码顺读）上次读到哪一页
    public final static String LAST_READ_PAGE_YMSD_KEY ="LAST_READ_PAGE_YMSD_KEY";

    //（字帖认读）上次读到哪一页
    public final static String LAST_READ_PAGE_ZTRD_KEY ="LAST_READ_PAGE_ZTRD_KEY";

    //（字帖认读顺读）上次读到哪一页
    public final static String LAST_READ_PAGE_ZTRDSD_KEY ="LAST_READ_PAGE_ZTRDSD_KEY";

    //（隐私协议）
    public final static String PRIVICY_KEY ="PRIVICY_KEY";

    //（用户新增汉字）
    public final static String USER_ADD_NEW_WORD ="USER_ADD_NEW_WORD";

    //（上次点击的汉字）
    public final static String LAST_CLICK_HANZI_KEY ="LAST_CLICK_HANZI_KEY";

    //（上次点击的拼音）
    public final static String LAST_CLICK_PINYIN_KEY ="LAST_CLICK_PINYIN_KEY";

    //错误次数
    public final static String MANY_ERROR_TIMES ="manyerrortimes";

    //汉字错误次数
    public final static String HANZI_MANY_ERROR_TIMES ="HANZI_MANY_ERROR_TIMES";
}
