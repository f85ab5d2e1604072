package com.calnelor.vfcode.model;

/** A point on the captcha image, in the image's own pixels. */
public class VFPoint {
    public double x;
    public double y;

    public VFPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
