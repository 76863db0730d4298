/*
 * Shared constants: server base addresses, resource folders, a version number and shorthands for
 * layout size values. Callers build full URLs by plain concatenation, such as SERVER_INFO_HEAD +
 * "wordsCon/getWordsInfo?words=..." or WORD_RESOURCE_URL + word + ".jpg", so each base keeps its
 * trailing slash.
 */
package com.pelvivex.xpinyin.content;

public class Common {
    public static final String servicePreUrl="http://203.0.113.10:8080/";
    /**
     * 获取服务器拼音信息URL
     */
    public static final String versionTxt = servicePreUrl+"commonCon/getPinyinInfo";


    public  static final String WORD_RESOURCE_URL = "http://www.wordserver.example/public/resourse/pinyin/words/";
    public static final String GUSHI_RESOURCE_URL = "http://203.0.113.20/public/resourse/pinyin/tangshi/tangshi/";
    //版本号
    public static final int VERSION_CODE = 1;


    public static final String wordReadHeadUrl="https://hanyu-word-pinyin-short.cdn.bcebos.com/";




    /**
     *  fill_parent 或 match_parent 的值都是-1
     */
    public static final int MP = -1;

    /**
     * android:layout_width="wrap_content"和android:layout_height="wrap_content"
     */
    public static final int WC =-2;

    /**
     * 服务器接口地址前缀
     */
    public final static String SERVER_INFO_HEAD="http://www.wordserver.example:8080/";
}
