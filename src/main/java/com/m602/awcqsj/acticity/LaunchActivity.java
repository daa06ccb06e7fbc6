/*
 * Splash screen that shows its layout and starts X5 kernel preloading twice: in-process through
 * QbSdk and through FirstLoadingX5Service. After two seconds it opens MainActivity and finishes
 * itself, so Back does not return to it.
 */
package com.m602.awcqsj.acticity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.m602.awcqsj.R;
import com.m602.awcqsj.tbsx5.FirstLoadingX5Service;
import com.tencent.smtt.sdk.QbSdk;

public class LaunchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		this.preinitX5WebCore();
		this.preinitX5WithService();

		// The delay is fixed and does not wait for either preload to finish. MainActivity
		// therefore checks the kernel state again itself.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 2000);
	}

	private void preinitX5WithService(){
		//开启service预加载
		Intent intent = new Intent(context, FirstLoadingX5Service.class);
		startService(intent);
	}

	private void preinitX5WebCore() {
		if (!QbSdk.isTbsCoreInited()) {
			QbSdk.preInit(context, myCallback);
		}
	}


	private QbSdk.PreInitCallback myCallback = new QbSdk.PreInitCallback() {
		@Override
		public void onViewInitFinished(boolean b) {//x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核
		}

		@Override
		public void onCoreInitFinished() {
		}

	};

}
