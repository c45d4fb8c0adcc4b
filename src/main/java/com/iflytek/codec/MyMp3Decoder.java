/*
 * Decodes an MP3 file into another file on a background thread, using the static Mp3Decoder init,
 * decode and unInit calls. start records the paths and launches a worker only when the flag
 * mFinished says no decode is running. run reads the input in 4 KB chunks, decodes each into an 80
 * KB buffer and writes the result. It then drains what the decoder still holds, closes both
 * streams and sets mFinished. cancel sets mCancel, interrupts the worker and waits for it to end.
 */
package com.iflytek.codec;

import com.iflytek.utility.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用来解码得独立线程
 */
public class MyMp3Decoder extends Thread {
	/**
	 * 4096 bytes of MP3 input per read; the output buffer holds 20 of these, 81920 bytes.
	 */
	public static final int BUF_SIZE = 1024 * 4;
	public static final int OUT_BUF_SIZE = BUF_SIZE * 20;
	
	private boolean mCancel = false;
	private boolean mFinished = true;
	private String mInputFile = null;
	private String mOutputFile = null;
	/** The thread that decodes: this one first, a new one for each later decode. */
	private Thread mWorker = this;
	
	public void start(String input, String output){
		mInputFile = input;
		mOutputFile = output;
		if(isFinished()){
			mCancel = false;
			mFinished = false;
			// A Thread can be started only once, so after the first decode a new Thread wrapping
			// this object runs the same run method.
			if (mWorker.getState() != State.NEW) {
				mWorker = new Thread(this);
			}
			mWorker.start();
		}
	}
	
	public boolean isFinished(){
		synchronized (this) {
			return mFinished;
		}
	}

	public void cancel(){
		mCancel = true;
		// When no decode is running, only the flag is set; otherwise the call blocks until the
		// worker has finished.
		if(!isFinished()){
			try {
				mWorker.interrupt();
				mWorker.join();//使主程序等待该线程执行完毕后再继续执行
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void run() {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
			inputStream = new FileInputStream(mInputFile);
			outputStream = new FileOutputStream(mOutputFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// The input may already be open when only the output file fails to open.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// Without this, isFinished would stay false and later start calls would never launch a
			// worker.
			mFinished = true;
			return;
		}

        byte[] buffer = new byte[BUF_SIZE];
        byte[] outBuffer = new byte[OUT_BUF_SIZE];
        int maxLength = 0;
        long start = 0l;
        int ret = Mp3Decoder.init(buffer.length);
        LogUtil.log("fgtian", "init decoder: " + ret);
        // Decoding happens only when init returns 0. The streams are still closed below in any
        // case.
        if(ret == 0 && !mCancel && !interrupted()){
        	start = System.currentTimeMillis();
            int len = read(inputStream, buffer);
            // read returns -1 at end of file, on an IOException or for a null stream, which ends
            // the loop.
            while(len > 0 && !mCancel && !interrupted()){
            	ret = Mp3Decoder.decode(buffer, len, outBuffer, false);//解码
				if (ret > maxLength)
					maxLength = ret;
				LogUtil.log("fgtian", "decode decoder: " + ret);
                write(outputStream, outBuffer, ret);//写文件
            	len = read(inputStream, buffer);//读文件
            }
            // after the last read the decoder still holds the PCM that did not fit outBuffer
            while (!mCancel && (ret = Mp3Decoder.decode(null, 0, outBuffer, true)) > 0) {
                write(outputStream, outBuffer, ret);
            }
            LogUtil.log("fgtian", "解码用时：" + (System.currentTimeMillis()-start));
        	ret = Mp3Decoder.unInit();
        	LogUtil.log("fgtian", "unInit decoder: " + ret);
        	LogUtil.log("fgtian", "max length = " + maxLength);
        }
        
        try {
			inputStream.close();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        mFinished = true;
	}
	
	private void write(FileOutputStream outputStream, byte[] buffer, int len) {
		if(len > 0){
			// The count is clamped to the buffer, e.g. 90000 becomes 81920.
			int length = len>buffer.length?buffer.length:len;
			try {
				outputStream.write(buffer, 0, length);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private int read(FileInputStream inputStream, byte[] buffer){
		// -1 signals end of data to the caller.
		int len = -1;
		if(inputStream != null){
			try {
				len = inputStream.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return len;
	}
}
