/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only from JitPack): a plain
 * view that keeps the data and settings it is given and draws nothing. */
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;

    public Entry() {
    }

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
