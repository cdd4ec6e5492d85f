/*
 * At process start, calls CCrashHandler.getInstance with fixed arguments and passes this
 * application to init; also holds AUTO_UPDATE, defaulting to true.
 */
package com.belvivio.dogoodsoftjiami;

import android.app.Application;

import com.belvivio.util.crash.CCrashHandler;

/**
 * 应用启动类
 * 
 */
public class CrashApplication extends Application {

	// 自动更新标识符
	public static boolean AUTO_UPDATE = true;

	@Override
	public void onCreate() {
		super.onCreate();

		// 错误捕捉
		CCrashHandler cCrashHandler = CCrashHandler.getInstance("a003", 6, 25);
		cCrashHandler.init(this);

	}

}
