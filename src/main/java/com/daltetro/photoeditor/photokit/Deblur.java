/*
 * Plugs a native deblur call into PhotoProcessor's worker thread: process() passes the in and out
 * paths and mBlurLevel, and counts any non-negative return as success.
 */
package com.daltetro.photoeditor.photokit;

/**
 * 去模糊算法
 *
 */

public class Deblur extends PhotoProcessor {
    private int mBlurLevel;

    public Deblur(OnCompletedListener listener) {
        super(listener);
    }

    public void setBlurLevel(int blurLevel) {
        mBlurLevel = blurLevel;
    }

    @Override
    protected boolean process() {
        return naDeblur(getInPath(), getOutPath(), mBlurLevel) >= 0;
    }

    private native static int naDeblur(String inFilename, String outFilename, int blurLevel);

    static {
        System.loadLibrary("deblur");
    }
}
