package cn.lannotro.uniplugin.digitalidentity.utils;

import java.util.concurrent.ThreadLocalRandom;

/**
 * 扩展随机工具类
 */
public class RandomUtil {

    /**
     * 获取当前线程的 ThreadLocalRandom 对象
     */
    public static ThreadLocalRandom getRandom() {
        // The instance belongs to the calling thread and is not meant to be handed to other
        // threads.
        return ThreadLocalRandom.current();
    }

    /**
     * 获得 [0, bound) 范围内的随机数
     *
     * @param bound 随机数上限值（不含），必须大于零
     * @return 随机数值
     */
    public static int randomInt(int bound) {
        // bound must be positive, or nextInt throws IllegalArgumentException.
        return getRandom().nextInt(bound);
    }

    /**
     * 通过传入的可选范围和长度随机生成指定字符串
     *
     * @param seeds 可选范围
     * @param len   长度
     * @return 随机字符串
     */
    public static String randomString(String seeds, int len) {
        // Empty seeds give "" for any len. Otherwise len below 1 is raised to 1, so the result
        // always has at least one character.
        if (StrUtil.isEmpty(seeds)) {
            return "";
        }
        if (len < 1) {
            len = 1;
        }
        StringBuilder builder = new StringBuilder(len);
        int seedLength = seeds.length();
        for (int i = 0; i < len; i++) {
            int number = randomInt(seedLength);
            builder.append(seeds.charAt(number));
        }
        return builder.toString();
    }

}
