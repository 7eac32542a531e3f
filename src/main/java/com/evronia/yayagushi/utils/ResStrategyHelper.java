/*
 * Tests a long resource-strategy value against fixed bit masks, one helper per flag plus a
 * combined check for the two lowest flags.
 */
package com.evronia.yayagushi.utils;

public class ResStrategyHelper {

    /**
     * The masks are plain bits, and flagSeventeen (0x11) is flagOne | flagSixteen.
     */
    public static int flagOne = 0x01;
    public static int flagTwo = 0x02;
    public static int flagSixteen = 0x10;
    public static int flagSeventeen = 0x11;

    /**
     * 是否包含标记flag = 0x01;
     *
     * @param resourceStrategy 资源策略
     * @return 是否包含flag
     */
    public static boolean hasFlagOne(long resourceStrategy) {
        return hasBits(resourceStrategy, flagOne);
    }

    /**
     * 是否含有flag中的任一标记位
     */
    public static boolean hasBits(long resourceStrategy, long flag) {
        // True when any bit of flag is set. For example, a value of 0x12 makes hasFlagTwo and
        // hasFlagSixteen true and hasFlagOne false.
        return (resourceStrategy & flag) > 0;
    }

    /**
     * 是否包含标记flag = 0x02;
     *
     * @param resourceStrategy 资源策略
     * @return 是否包含flag
     */
    public static boolean hasFlagTwo(long resourceStrategy) {
        return hasBits(resourceStrategy, flagTwo);
    }

    /**
     * 是否包含标记0x01或者0x02
     */
    public static boolean hasEitherFlag(long resourceStrategy) {
        return hasFlagTwo(resourceStrategy) || hasFlagOne(resourceStrategy);
    }

    /**
     * 是否包含标记flag = 0x10
     *
     * @param resourceStrategy 资源策略
     * @return 是否包含flag
     */
    public static boolean hasFlagSixteen(long resourceStrategy) {
        return hasBits(resourceStrategy, flagSixteen);
    }
}
