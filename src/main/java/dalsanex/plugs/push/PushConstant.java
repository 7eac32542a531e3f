/*
 * Holds the push keys as static fields, filled in by PushImp.init through storeConfig.
 */
package dalsanex.plugs.push;

public class PushConstant {
    // 小米
    public static String xiaomiAppId;
    public static String xiaomiAppKey;
    // OPPO
    public static String oppoAppKey;
    public static String oppoAppSecret;
    // 友盟
    public static String umengAppKey;
}
