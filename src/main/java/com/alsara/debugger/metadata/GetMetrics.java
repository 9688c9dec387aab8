/*
 * Prints the current global diagnostic metrics, as JSON, to standard output.
 */
package com.alsara.debugger.metadata;

import com.geoway.vtile.diagnose.GlobalMetrics;

public class GetMetrics {
    public static void main(String[] args) {
        String json = GlobalMetrics.getCurrentJson();
        System.out.println(json);

    }
}
