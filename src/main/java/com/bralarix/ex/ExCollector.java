/*
 * Collects exceptions into a persistent log through ExLogStore and later uploads the logged
 * records one at a time. init stores the application context and sets up ExHandler once.
 * reportError and uploadExLogContent both return early until init has stored a non-null context.
 * uploadExLogContent runs on BackgroundExecutor and parses the log file into pendingExInfos. It
 * then starts a chain in which each successful upload callback sends the record at the next
 * pendingIndex, and the log is cleared after the last one. All state is static and shared by these
 * methods.
 */
package com.bralarix.ex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bralarix.User;
import com.bralarix.entity.ExInfo;
import com.bralarix.entity.UserInfo;
import com.bralarix.net.Connect;
import com.bralarix.notifier.UploadCallback;
import com.bralarix.utility.AppLog;
import com.bralarix.utility.BackgroundExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ExCollector {
	private static final String TAG = "BaseLib ExC";
	/**
	 * Stays null until init runs with a non-null context. It is assigned before ExHandler setup,
	 * so the report and upload paths work even when getInstance returns null.
	 */
	static Context appContext = null;
	/**
	 * Set only after handler setup finishes without an exception. If setup throws, it stays false
	 * and a later init call tries again.
	 */
	private static boolean initialized = false;
	/**
	 * 300000 ms is 5 minutes, the minimum gap between upload passes, measured against
	 * lastUploadTime.
	 */
	public static final int UPLOAD_INTERVAL_MS = 300000; // 5minutes
	/**
	 * Starting at 0 means the first pass always clears the interval check, because the current
	 * time in milliseconds is far above 300000.
	 */
	public static long lastUploadTime = 0;
	
	public static void init(Context context){
		try {
			if (context == null) {
				Log.e(TAG, "=>ExCollector init context is null");
				return;
			}
			
			if (initialized) {
				return;
			}
			
			appContext = context;
			ExHandler exHandler = ExHandler.getInstance(context);
			if (exHandler != null) {
				exHandler.init();
			} else {
				Log.e(TAG, "=>ExCollector init exHandler is null");
			}
			
			initialized = true;
		} catch(Exception e) {
			Log.e(TAG, "=>ExCollector init Exception = " + e.getMessage());
			ExUtils.printThrowableInfo(e);
		}
	}
	
	
	/**
	 * Written into every saved record; it stays an empty string unless something assigns it.
	 */
	public static String channel = "";
	
	/**
	 * Saves one exception record with the current user's uid and user name. Each falls back to an
	 * empty string when there is no user or the value is empty, so the store always receives
	 * non-null strings for both.
	 */
	public static void reportError(Throwable ex, ExNode node) {
		try {
			AppLog.log(TAG, "=>reportError");
			
			if (appContext == null) {
				AppLog.log(TAG, "=>reportError...return");
				return;
			}
			
			// If node is null this throws, the outer catch logs it, and nothing is saved.
			String crashNode = node.toString();
			
			UserInfo currentUser = User.getInstance().getUserInfo();
			
			AppLog.log(TAG, "=>reportError...crashNode:" + crashNode);
			
			String uid = "";
			String userName = "";
			if (currentUser != null) {
				if (currentUser.getUID() != null && !TextUtils.isEmpty(currentUser.getUID())) {
					uid = currentUser.getUID();
				}
				
				if (currentUser.getUserName() != null && !TextUtils.isEmpty(currentUser.getUserName())) {
					userName = currentUser.getUserName();
				}
			}
			
			AppLog.log(TAG, "=>reportError...saveExLog2Internal");
			
			ExLogStore.getInstance(appContext).saveExLog(
					uid,
					userName,
					channel,
					ex,
					crashNode);
			
		} catch(Exception e) {
			Log.e(TAG, "=>reportError Exception = " + e.getMessage());
			ExUtils.printThrowableInfo(e);
		}
	}
	
	/**
	 * Records parsed from the log and waiting to be sent. pendingIndex is the position of the next
	 * one to send; it moves forward in the upload success callback and goes back to 0 when the log
	 * is cleared.
	 */
	static ArrayList<ExInfo> pendingExInfos = new ArrayList<ExInfo>();
	static int pendingIndex = 0;

	
	public static void uploadExLogContent() {
		try {
			
			AppLog.log(TAG, "=>uploadExLogContent");
			
			if (appContext == null) {
				AppLog.log(TAG, "=>uploadExLogContent...return");
				return;
			}
			
			BackgroundExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					// 距上次上传超过5分钟才检测日志记录；否则不处理
					if (System.currentTimeMillis() - lastUploadTime >= UPLOAD_INTERVAL_MS) {
						
						AppLog.log(TAG, "do uploadExLogContent");
						
						// The content is only checked for emptiness here. The records themselves
						// are read again from the file returned by getLogFile.
						String logContent = ExLogStore.getInstance(appContext).getLogContent();
						if (TextUtils.isEmpty(logContent)) {
							
							AppLog.log(TAG, "do uploadExLogContent...log content empty...return");
							
							return;
						}
						
						// 从日志文件解析异常记录到待上传列表
						ExLogStore logStore = ExLogStore.getInstance(appContext);
						pendingExInfos.clear();
						AppLog.log("BaseLib ExFs", "initExInfoListFromLog");
						File logFile = logStore.getLogFile();
						if (logFile != null) {
							try {
								InputStream stream = new FileInputStream(logFile);
								InputStreamReader streamReader = new InputStreamReader(stream);
								BufferedReader reader = new BufferedReader(streamReader);
								ExInfo exInfo = null;
								String line;
								// Lines starting with "=" are separators. A "uid" line opens a new
								// record, and key lines that come before any uid are ignored. A
								// record is added to the list only when its sdAvailableMem line is
								// read, so a record cut off before that line is dropped.
								while ((line = reader.readLine()) != null) {
									if (line.startsWith("=")) {
										continue;
									}
									// Takes the text after the first colon, so "eNum:3" yields
									// "3". A line with no colon yields the whole line, because
									// indexOf returns -1 and substring(0) keeps everything.
									String value = line.substring(line.indexOf(":") + 1);
									if (line.startsWith("uid")) {
										exInfo = new ExInfo();
										exInfo.setUid(value);
									} else if (exInfo != null) {
										if (line.startsWith("user_name")) {
											exInfo.setUserName(value);
										} else if (line.startsWith("roleName")) {
											exInfo.setRoleName(value);
										} else if (line.startsWith("eType")) {
											exInfo.setEType(value);
										} else if (line.startsWith("eTrace")) {
											// 堆栈信息占多行，直到 "}" 为止
											String trace = "";
											String traceLine;
											// Gathers the lines that follow until a line that is
											// exactly "}", adding a newline after each. Lines "a",
											// "b", "}" give "a\nb\n", and parsing then continues
											// after the brace.
											while ((traceLine = reader.readLine()) != null && !traceLine.equals("}")) {
												trace = trace + traceLine + "\n";
											}
											exInfo.setETrace(trace);
										} else if (line.startsWith("eNum")) {
											exInfo.setENum(value);
										} else if (line.startsWith("crashMem")) {
											exInfo.setCrashMem(value);
										} else if (line.startsWith("crashNode")) {
											exInfo.setCrashNode(value);
										} else if (line.startsWith("totalMem")) {
											exInfo.setTotalMem(value);
										} else if (line.startsWith("cpuName")) {
											exInfo.setCpuName(value);
										} else if (line.startsWith("isCrash")) {
											exInfo.setIsCrash(value);
										} else if (line.startsWith("sdMem")) {
											exInfo.setSdMem(value);
										} else if (line.startsWith("sdAvailableMem")) {
											// 最后一项，记录完整
											exInfo.setSdAvailableMem(value);
											pendingExInfos.add(exInfo);
											exInfo = null;
										}
									}
								}
								stream.close();
								reader.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
						// lastUploadTime is stamped only when there is something to send. The
						// chain begins at pendingIndex rather than at 0.
						if (pendingExInfos != null && 
								pendingExInfos.size() > 0) {
							lastUploadTime = System.currentTimeMillis();
							uploadExInfo(pendingExInfos.get(pendingIndex));
						}
					} else {
						
						AppLog.log(TAG, "uploadExLogContent...else do nothing");
					}
				}
			});
			
		} catch (Exception e) {
			Log.e(TAG, "=>uploadExLogContent Exception = " + e.getMessage());
			ExUtils.printThrowableInfo(e);
		}
	}
	
	private static void uploadExInfo(final ExInfo exInfo) {
		try {
			
			AppLog.log(TAG, "=>doExLogUpload");
			
			if (appContext == null ||
					exInfo == null) {
				AppLog.log(TAG, "=>doExLogUpload...return");
				return;
			}
			
			// Sends the record's uid, names, type, trace, count, memory and node fields. The
			// outcome arrives asynchronously through the callback below.
			Connect.getInstance().uploadExLog(appContext, 
					exInfo.getUid(), 
					exInfo.getUserName(), 
					exInfo.getRoleName(),
					exInfo.getEType(),
					exInfo.getETrace(),
					exInfo.getENum(),
					exInfo.getCrashMem(),
					exInfo.getCrashNode(),
					new UploadCallback() {
				
				@Override
				public void onSuccess() {
					AppLog.log(TAG, "doExLogUpload...onSuccess");
					
					// With 3 records starting at index 0, successes move the index to 1 and then
					// 2, sending each. The third success makes it 3, which is above size-1=2, so
					// the index goes back to 0 and the log is cleared.
					if (++pendingIndex <= pendingExInfos.size() - 1) {
						uploadExInfo(pendingExInfos.get(pendingIndex));
					} else {
						pendingIndex = 0;
						ExLogStore
							.getInstance(appContext)
							.clearLog();
					}
				}
				
				@Override
				public void onFailed() {
					// A failure only logs. The chain stops and pendingIndex stays on the failed
					// record, so a later pass resumes from it.
					AppLog.log(TAG, "doExLogUpload...onFailed");
				}
			});
			
		} catch (Exception e) {
			Log.e(TAG, "=>doExLogUpload Exception = " + e.getMessage());
			ExUtils.printThrowableInfo(e);
		}
	}
}
