package xyh.lordetra.extprovision.publicmod.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import xyh.lordetra.extprovision.publicmod.download.DownLoadAsynFile;
import xyh.lordetra.extprovisionlib.engine.EngineData;
import xyh.lordetra.extprovisionlib.engine.EngineInputStream;

/**
 * <p>
 * 说明: 将输入流写入到目标文件中.
 * </p>
 *
 */

public class WriteDataToFile {
	
	private final String TAG = WriteDataToFile.class.getSimpleName();
	
	private Context mContext;
	private InputStream mInputStream;
	private String mDstFile;
	private DownLoadAsynFile.OnDownLoadListener mOnDownLoadListener;
	/** 资料文件长度*/
	private int mFileLen;

	public WriteDataToFile(Context c, InputStream inputStream, String dstFile) {
		mContext = c;
		mInputStream = inputStream;
		mDstFile = dstFile;
		checkDstFile();
	}
	
	public WriteDataToFile(Context c, String srcFile, String dstFile) {
		mContext = c;
		try {
			mInputStream = new FileInputStream(srcFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mDstFile = dstFile;
		checkDstFile();
	}

	public WriteDataToFile(Context c, String srcFile, String dstFile, String key) {
		mContext = c;
		mInputStream = new EngineInputStream(mContext, srcFile, key);
		mDstFile = dstFile;
		checkDstFile();
	}
	
	/**
	 * 说明: 设置下载监听器.
	 *
	 *
	 * @param onDownLoadListener
	 */
	public void setOnDownLoadListener(DownLoadAsynFile.OnDownLoadListener onDownLoadListener){
		mOnDownLoadListener = onDownLoadListener;
	}
	
	/**
	 * 说明: 创建目标文件.
	 *
	 *
	 */

	private void checkDstFile(){
		File f;
		try {
			f = new File(mDstFile);
			File dir = f.getParentFile();
			if (!dir.exists()){
				dir.mkdirs();
			}
			if (!f.exists()) {
				f.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 说明: 检查文件下载完成度.
	 *
	 *
	 * @param srcFile
	 * @return
	 */

	private boolean checkDstFileLen(String srcFile){
		boolean complete = false;
		FileInputStream in = null;
		try {
			in = new FileInputStream(srcFile);
			// On a freshly opened FileInputStream, available() gives the file's length. This
			// compares it with the bytes counted by the last startWrite: 10000 written and a
			// 10000-byte file gives true.
			if (mFileLen == in.available()){
				complete = true;
			}
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return complete;
	}
	
	/**
	 * 说明: 添加用户名.
	 *
	 * @param userName
	 * @param dstFile
	 * @return
	 */
	public boolean addUserName(String userName, String dstFile){
		// The check uses mFileLen from the last startWrite, so startWrite must run first.
		new EngineData(mContext, mDstFile, userName, dstFile);
		return checkDstFileLen(dstFile);
	}
	
	/**
	 * 说明: 开始写数据.
	 *
	 * 
	 * @return
	 */

	public boolean startWrite() {
		// Reset so the count and the final length check cover only this run. Progress reports the
		// running total after each chunk of up to 4096 bytes: 10000 bytes gives 4096, 8192, 10000.
		mFileLen = 0;
		int len = -1;
		byte[] data = new byte[4096];

		FileOutputStream out = null;
		boolean done = false;
		try {
			out = new FileOutputStream(mDstFile);
			while (-1 != (len = mInputStream.read(data))) {
				out.write(data, 0, len);
				mFileLen += len;
				if (null != mOnDownLoadListener) {
					mOnDownLoadListener.onDownLoadProgress(this, mFileLen);
				}
			}
			// 确保所有的都被写到目标文件
			out.flush();
			done = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				
				// Completion is reported only when the output stream was opened.
				if (null != out) {
					out.close();
					if (null != mOnDownLoadListener) {
						mOnDownLoadListener.onDownLoadCompletion(this);
					}
				}

				if (null != mInputStream) {
					mInputStream.close();
				}
				
				// A copy that stopped early (no source, a read or write error) fails; otherwise the
				// result comes from comparing the target's length with the bytes counted.
				// The input stream is closed just before, so a second startWrite on this object
				// has nothing to read.
				return done && checkDstFileLen(mDstFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
