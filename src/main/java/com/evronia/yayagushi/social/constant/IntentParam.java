package com.evronia.yayagushi.social.constant;

/**
 * 跳转的额外参数
 */
public class IntentParam {

}
