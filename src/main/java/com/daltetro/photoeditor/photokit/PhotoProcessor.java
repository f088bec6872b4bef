/*
 * Runs an image job off the calling thread: start() spawns a thread whose PhotoMaker calls
 * process() and hands the boolean to the listener on that same worker thread. Set both paths
 * before start(); subclasses override process(), which returns true here. waitToDie() blocks until
 * the job ends and must follow start(), because the thread field is null until then.
 */
package com.daltetro.photoeditor.photokit;

public class PhotoProcessor {
    private OnCompletedListener mListener;
    private Thread mProcessingThread;
    private String mInPath;
    private String mOutPath;

    public void setInPath(String inPath) {
        mInPath = inPath;
    }

    public void setOutPath(String outPath) {
        mOutPath = outPath;
    }

    public String getInPath() {
        return mInPath;
    }

    public String getOutPath() {
        return mOutPath;
    }

    public PhotoProcessor(OnCompletedListener listener) {
        mListener = listener;
    }

    public void start() {
        mProcessingThread = new Thread(new PhotoMaker());
        mProcessingThread.start();
    }

    public void waitToDie() {
        try {
            mProcessingThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected boolean process() {
        return true;
    }

    public interface OnCompletedListener {
        void onCompleted(boolean success);
    }

    class PhotoMaker implements Runnable {

        @Override
        public void run() {
            boolean success = process();
            mListener.onCompleted(success);
        }
    }
}
