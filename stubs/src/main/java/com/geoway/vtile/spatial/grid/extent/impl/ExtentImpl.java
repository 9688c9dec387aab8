package com.geoway.vtile.spatial.grid.extent.impl;

import com.geoway.vtile.spatial.grid.extent.Extent;

import java.math.BigDecimal;

/**
 * Stand-in for the engine library's extent implementation.
 */
public class ExtentImpl implements Extent {
    protected final double left, bottom, right, top;

    public ExtentImpl(double left, double bottom, double right, double top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    public double getLeft() { return left; }

    public double getBottom() { return bottom; }

    public double getRight() { return right; }

    public double getTop() { return top; }

    public boolean contains(Extent o) {
        return o.getLeft() >= left && o.getRight() <= right && o.getBottom() >= bottom && o.getTop() <= top;
    }

    public String getWkt() {
        String l = num(left), b = num(bottom), r = num(right), t = num(top);
        return "POLYGON ((" + l + " " + b + "," + r + " " + b + "," + r + " " + t + "," + l + " " + t + "," + l + " " + b + "))";
    }

    static String num(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    @Override
    public String toString() {
        return getWkt();
    }
}
