/*
 * Hosts the game page in an X5WebView. onCreate registers push and analytics, shows a loading
 * dialog and starts X5 kernel preloading. The view is built either when preloading reports back,
 * through a handler message, or by a 5-second fallback. ClickToReloadHelp inflates the layout and
 * calls onReloadSuccess, which configures the web view, loads the game URL and may start an update
 * check. The WebViewClient shows and hides the dialog for each page and routes WeChat-pay and
 * Alipay H5-pay URLs to those apps.
 */
package com.m602.awcqsj.acticity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.m602.awcqsj.Constants;
import com.m602.awcqsj.R;
import com.m602.awcqsj.tbsx5.X5WebView;
import com.m602.awcqsj.updateapk.UpdateChecker;
import com.m602.awcqsj.utils.CommUtils;
import com.m602.awcqsj.utils.ShowMessageUtils;
import com.m602.awcqsj.view.ClickToReloadHelp;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class MainActivity extends FragmentActivity implements
		ClickToReloadHelp.ReloadHandler {

	protected Context context;
	protected Activity activity;

	private RelativeLayout relativeLayout;
	private X5WebView webView;

	/**
	 * initView can be reached from both MSG_WEBVIEW_CONSTRUCTOR and the 5-second fallback. This
	 * flag makes only the first call build the view.
	 */
	private boolean isInitView = false;
	private ProgressDialog dialog;

	// ******************************************** 返回键退出 *******************************************
	private long mExitTime; // 退出的时间锁
	/**
	 * Kept across back presses so the exit prompt is created once and can be cancelled when the
	 * activity finishes.
	 */
	private Toast toast; // 吐司
	// ***************************************************************************************************

	// ******************************************** 预加载 *******************************************
	public static final int MSG_WEBVIEW_CONSTRUCTOR = 1;
	/**
	 * Bound to the main looper, so initView always runs on the UI thread, whichever thread posts
	 * the message.
	 */
	private Handler handler;
	// ***************************************************************************************************

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;

		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		//获取device token
		mPushAgent.enable(new IUmengRegisterCallback() {
			@Override
			public void onRegistered(final String s) {
				ShowMessageUtils.showInLogCat(s);
			}
		});

		// 只统计页面，不统计时间
		MobclickAgent.openActivityDurationTrack(false);

		MobclickAgent.setScenarioType(context,
				MobclickAgent.EScenarioType.E_UM_NORMAL);

		// 直接修改公共参数：插件ID
		MobclickAgent.onProfileSignIn("example_id");

		// Shown before any view exists and dismissed by onPageFinished. Back can cancel it, but a
		// touch outside cannot.
		this.dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在加载资源,请稍候...");
		dialog.show();

		//********************************* 预加载 *********************************************
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_WEBVIEW_CONSTRUCTOR:
						initView();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
		//预加载内核
		preinitX5WebCore();

		/**
		 * 若5秒内内核仍未加载完成,则直接初始化界面
		 */
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initView();
			}
		}, 5000);
		//*************************************************************************************
	}

	/**
	 * 预加载X5内核
	 */
	private void preinitX5WebCore() {
		if (!QbSdk.isTbsCoreInited()) {// 预加载x5内核
			QbSdk.preInit(this, myCallback);
		} else {
			// If the kernel is already initialized, no callback will arrive, so the build message
			// is posted directly. This needs handler, which is why onCreate creates the handler
			// before calling this method.
			handler.sendEmptyMessageDelayed(MSG_WEBVIEW_CONSTRUCTOR, 500);
		}
	}

	private void initView() {
		if (!isInitView) {
			// The activity is registered as reload handler before init(), so onReloadSuccess can
			// receive the inflated root.
			ClickToReloadHelp clickToReloadView = new ClickToReloadHelp(context, R.layout.activity_main);
			clickToReloadView.setReloadHandler(this);
			clickToReloadView.init();
			isInitView = true;
		}
	}

	@Override
	public void onReloadSuccess(ViewGroup viewGroup) {
		// The cast assumes the root of activity_main is a RelativeLayout.
		this.relativeLayout = (RelativeLayout) viewGroup;
		this.initWebView(relativeLayout);

		// The update check runs only after the web view is set up, and only when
		// checkNeedUpdateApk returns true.
		if (UpdateChecker.checkNeedUpdateApk(activity)) {
			UpdateChecker.checkForNone(MainActivity.this, Constants.APP_UPDATE_SERVER_URL);
		}

	}

	private void initWebView(RelativeLayout relativeLayout) {
		webView = relativeLayout.findViewById(R.id.webView);
		WebSettings webSetting = webView.getSettings();
		//设置标识
		webSetting.setUserAgentString(
				"Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; en-us) " +
						"AppleWebKit/534.50 (KHTML, like Gecko) Version/5.1 Safari/534.50");
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Raises the minimum font size by 8 above the current setting.
		webSetting.setMinimumFontSize(webSetting.getMinimumFontSize() + 8);
		webSetting.setAllowFileAccess(false);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView webView, String url,
					Bitmap bitmap) {
				super.onPageStarted(webView, url, bitmap);
				// Shows the dialog again for every navigation. Any exception from showing it is
				// ignored so the page load goes on.
				try {
					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {
				//TODO 处理微信和支付宝支付跳转公用代码
				if (url.startsWith("weixin://wap/pay?")) {
					if (CommUtils.isAppInstalled(context, Constants.WX_PACKAGE)) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} else {
						ShowMessageUtils.show(context, R.string.wx_not_install);
					}
					return true;
				}
				else {
					// For all other URLs, PayTask tries to extract order info. A non-empty result
					// marks an H5-pay URL.
					final PayTask task = new PayTask(activity);
					final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
					if (!TextUtils.isEmpty(orderInfo)) {
						if (CommUtils.isAppInstalled(context, Constants.ALIPAY_PACKAGE)) {
							// h5Pay runs on a worker thread, and its outcome is posted back to the
							// UI thread. A return URL is loaded; otherwise the web view goes back
							// one page.
							new Thread(new Runnable() {
								@Override
								public void run() {
									final H5PayResultModel result = task.h5Pay(orderInfo, true);
									if (!TextUtils.isEmpty(result.getReturnUrl())) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												view.loadUrl(result.getReturnUrl());
											}
										});
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												webView.goBack();
											}
										});
									}
								}
							}).start();
							return true;
						}
					} else {
						// A URL with no order info is loaded explicitly in the same view and
						// consumed.
						view.loadUrl(url);
						return true;
					}
				}

				// Reached only when order info exists but the payment app is not installed; false
				// lets the web view handle the URL itself.
				return false;
			}
		});

		webView.loadUrl(Constants.getGameUrl(context));

	}

	private QbSdk.PreInitCallback myCallback = new QbSdk.PreInitCallback() {
		@Override
		public void onViewInitFinished(boolean b) {
			// Fires whether the kernel loaded or not (false means the system kernel is used). In
			// both cases the view is built 500 ms later.
			handler.sendEmptyMessageDelayed(MSG_WEBVIEW_CONSTRUCTOR, 500);
		}

		@Override
		public void onCoreInitFinished() {
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);//每个页面添加，页面打开onResume，页面关闭onPause
	}

	/**
	 * 返回键监听
	 */
	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			// mExitTime starts at 0, so the first press always shows the prompt. Example: a press
			// at t sets mExitTime to t; a second press before t+3000 ms finishes the activity.
			if ((System.currentTimeMillis() - mExitTime) > 3000) {
				if (toast == null) {
					toast = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT);
				}
				toast.show();
				mExitTime = System.currentTimeMillis();
			} else {//吐司已经看过到时间，判断吐司是否为空，为了解决内存泄露
				if (toast != null) {
					toast.cancel();
				}
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
		// Removes the pending 5-second fallback and any queued build message, so initView cannot
		// run after destruction.
		handler.removeCallbacksAndMessages(null);
		MobclickAgent.onProfileSignOff();
	}
}
