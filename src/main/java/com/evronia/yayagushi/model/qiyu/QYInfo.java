/*
 * Groups small key-value records under one marker interface so they share a type: a pair, a pair
 * with a hidden flag, and an indexed record with a label.
 */
package com.evronia.yayagushi.model.qiyu;

import com.evronia.yayagushi.base.BaseModel;

/**
 * The interface declares no methods, and its nested classes are implicitly public and static.
 */
public interface QYInfo {
    class TwoParams extends BaseModel implements QYInfo {
        public String key;
        public String value;

        public TwoParams(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    class ThreeParams extends BaseModel implements QYInfo {
        public String key;
        public String value;
        public boolean hidden;//隐藏

        /**
         * hidden is stored as given; nothing in this class reads it.
         */
        public ThreeParams(String key, String value, boolean hidden) {
            this.key = key;
            this.value = value;
            this.hidden = hidden;
        }
    }

    class FourParams extends BaseModel implements QYInfo {
        public String key;
        public String label;
        public String value;
        public int index;

        /**
         * index comes first in the arguments. key, label and value are all Strings, so swapped
         * arguments still compile.
         */
        public FourParams(int index, String key, String label, String value) {
            this.index = index;
            this.key = key;
            this.label = label;
            this.value = value;
        }
    }
}
