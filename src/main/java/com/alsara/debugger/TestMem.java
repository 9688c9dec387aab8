/*
 * Keeps adding 100 MB byte arrays to a list, so none can be collected, until the JVM throws
 * OutOfMemoryError, then prints how many were created.
 */
package com.alsara.debugger;

import java.util.ArrayList;
import java.util.List;

public class TestMem {
	public static void main(String[] args) throws InterruptedException {
		System.out.println("开始内存消耗测试...");
        List<BigObject> list = new ArrayList<>();
        int count = 0;
        try {
            while (true) {
                // 每次循环创建一个新的 BigObject 实例并添加到列表中
                list.add(new BigObject());
                // The count rises only after add succeeds, so the allocation that failed is never
                // counted.
                count++;
            }
        } catch (OutOfMemoryError e) {
            System.err.println("发生 OutOfMemoryError! 共创建了 " + count + " 个对象。");
            e.printStackTrace();
        }
        System.out.println("测试结束。");
    }

    /**
     * 辅助类：每个对象占用约 100 MB 的内存。
     */
    static class BigObject {
        // 创建一个 100 MB 的字节数组
        private byte[] data = new byte[100 * 1024 * 1024];
    }
}
