package com.alsara.debugger.cuttask;

/** Sets the package-private service name of CheckSTCutterNull. */
public class CheckSTCutterNullAccess {
    public static void setService(String name) {
        CheckSTCutterNull.tileSvcName = name;
    }
}
