/*
 * Mutable pair of a character and its pinyin, both strings, each null until set.
 */
package com.pelvivex.xpinyin.entity;

/**
 * 键值对：汉字和它的拼音
 */
public class StringMapEntity {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
