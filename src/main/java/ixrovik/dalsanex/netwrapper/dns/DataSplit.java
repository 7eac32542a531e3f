/*
 * Parses a remote lookup reply of the form 'ip1;ip2,ttl'. The part before the first comma holds
 * IPs separated by semicolons, and the part after it holds the TTL.
 */
package ixrovik.dalsanex.netwrapper.dns;

class DataSplit {

    /**
     * 分割来自远程DNS的IP数组
     *
     * @return 分割之后的IP数组
     */
    public static String[] splitIps(String data) {
        String[] splits = data.split(",");
        String[] ips = splits[0].split(";");
        return ips;
    }

    /**
     * 从字符串中得到TTL,例如"abc,7899",得到7899
     *
     * @return TTL
     */
    public static int parseTtl(String data) {
        String[] splits = data.split(",");
        // Throws when the reply has no comma or when the TTL is not an integer.
        return Integer.valueOf(splits[1]);
    }
}
