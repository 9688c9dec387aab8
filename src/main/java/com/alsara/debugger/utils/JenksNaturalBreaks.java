/*
 * Splits numeric data into numClasses groups by Jenks natural breaks. A sorted copy is scanned by
 * dynamic programming that keeps, for every prefix length and class count, the minimum total
 * within-class sum of squared deviations and where its last class begins. Those starts are then
 * walked back from the full length. calculateSumOfSquares and calculateMean score each candidate
 * half-open range [start, end).
 */
package com.alsara.debugger.utils;

import java.util.Arrays;

public class JenksNaturalBreaks {
    public static double[] findBreaks(double[] data, int numClasses) {
        // 排序数据
        double[] sortedData = Arrays.copyOf(data, data.length);
        Arrays.sort(sortedData);

        int n = sortedData.length;
        // Row i stands for the first i sorted values and column j for the class count; row 0 and
        // column 0 stay unused.
        double[][] sumsOfSquares = new double[n + 1][numClasses + 1];
        int[][] optimalBreaks = new int[n + 1][numClasses + 1];

        // 初始化平方和矩阵
        for (int i = 1; i <= n; i++) {
            sumsOfSquares[i][1] = calculateSumOfSquares(sortedData, 0, i);
        }

        // 计算平方和与最佳断点
        for (int j = 2; j <= numClasses; j++) {
            for (int i = j; i <= n; i++) {
                sumsOfSquares[i][j] = Double.MAX_VALUE;
                // k is where the last class starts, and k >= j-1 leaves at least one value for
                // each earlier class.
                for (int k = j - 1; k <= i - 1; k++) {
                    double sum = sumsOfSquares[k][j - 1] + calculateSumOfSquares(sortedData, k, i);
                    if (sum < sumsOfSquares[i][j]) {
                        sumsOfSquares[i][j] = sum;
                        optimalBreaks[i][j] = k;
                    }
                }
            }
        }

        // 提取断点
        double[] breaks = new double[numClasses - 1];
        int k = n;
        for (int j = numClasses; j >= 2; j--) {
            k = optimalBreaks[k][j];
            // Each break is the first value of a class, so 1..9 in 3 classes gives 4.0 and 7.0.
            breaks[j - 2] = sortedData[k];
        }

        return breaks;
    }

    // 计算区间的平方和
    public static double calculateSumOfSquares(double[] data, int start, int end) {
        double sum = 0;
        double mean = calculateMean(data, start, end);
        for (int i = start; i < end; i++) {
            double deviation = data[i] - mean;
            sum += deviation * deviation;
        }
        return sum;
    }

    // 计算区间的均值
    public static double calculateMean(double[] data, int start, int end) {
        double sum = 0;
        for (int i = start; i < end; i++) {
            sum += data[i];
        }
        return sum / (end - start);
    }

    // 测试方法
    public static void main(String[] args) {
        double[] data = {1, 2, 3, 4, 5, 6, 7, 8, 9};
        int numClasses = 3;
        double[] breaks = findBreaks(data, numClasses);

        System.out.println("Breaks:");
        for (double b : breaks) {
            System.out.println(b);
        }
    }
}
