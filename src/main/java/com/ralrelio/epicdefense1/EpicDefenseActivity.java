/*
 * Hosts the game's view and serves as the game's bridge to Android UI, billing, promotion rewards,
 * sharing and analytics. Calls from the game that need the UI, such as toasts, dialogs and score
 * entry, are turned into Messages for handler, which builds the widgets on the thread that owns
 * it. onCreate must run first: it attaches the game view and publishes instance. A later laterInit
 * call posts LATER_INIT, which initialises billing, sets isLaterInited and starts a background
 * check of payment type. Only after that does onResume pay pending feedback rewards and poll
 * promotion rewards, all of which add to the gold held by the game's cover object.
 */
package com.ralrelio.epicdefense1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Application;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.mmbilling.CatMMAndroidApplication;
import com.brivavan.promotion.IPromoSystemDeviceHandler;
import com.brivavan.promotion.IPromoSystemRewardHandler;
import com.brivavan.promotion.ui.PromotionSystem;
import com.ralrelio.epicdefense.EpicDefenseMain;
import com.ralrelio.epicdefense.IEpicDefenseHandler;
import com.ralrelio.epicdefense.lan.CN;
import com.ralrelio.epicdefense.lan.EN;
import com.ralrelio.util.AndroidTools;
import com.ralrelio.util.Share;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Extends the billing application base, so the game view, mmPurchase and initMMSDK come from that
 * superclass, while the interfaces let the game and promotion system call back into this activity.
 */
public class EpicDefenseActivity extends CatMMAndroidApplication implements
		Application, IEpicDefenseHandler, IPromoSystemDeviceHandler {

	public static final int PLAY_VIDEO = 11;
	private static EpicDefenseActivity instance;
	private FrameLayout game;
	private View gameView;
	private EpicDefenseMain main;

	private static final String TAG = "Epic_Defense";

	private static final String LOG_TEXT_KEY = "Epic_Defense_LOG_TEXT";

	private static final String DB_INITIALIZED = "db_initialized";

	/**
	 * Set by prepareFeedbackReward and consumed by the next onResume after late init, which grants
	 * 500 gold once and clears it.
	 */
	private boolean feedback;
	private GLSurfaceView gameSurfaceView;
	private Handler mHandler;
	/**
	 * Written on the UI thread by setEnableAdRequest but read directly by isAdEnabled, so a read
	 * from another thread right after a set may still see the old value.
	 */
	private boolean adEnabled;
	/**
	 * Stays false until _laterInit has run; onResume skips reward checks until then.
	 */
	private boolean isLaterInited;
	/**
	 * Starts true and keeps that value if the payment-type fetch fails or finds no matching line.
	 */
	private boolean appAuditing = true;
	
	/**
	 * Each value is a Message.what code that handler switches on; a code it has no case for, such
	 * as SHOW_CAP, falls to default and does nothing.
	 */
	private final int SHOW_UPGRADE = 3;
	private final int SHOW_TOAST = 4;
	private final int REC_SCORE = 5;
	private final int SHOW_SHOP_INFO = 6;
	private final int SHOW_CAP = 7;
	private final int SHOW_COMFIRM_DIALOG = 10;
	private final int LATER_INIT = 13;
	private final int SHOW_PURCHASE_DIALOG = 15;
	private final int HIDE_PURCHASE_DIALOG = 16;

	/**
	 * Created with the no-argument constructor during field initialisation, so it is bound to the
	 * looper of the thread that builds the activity, and every case below runs there.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LATER_INIT: {
				_laterInit();
			}
				break;
			case SHOW_TOAST: {
				Toast.makeText(EpicDefenseActivity.this, msg.obj.toString(),
						msg.arg1).show();
			}
				break;
			case REC_SCORE: {
				// Level, difficulty and wave are read when the message is handled rather than when
				// it was sent, so they reflect the game state at that moment.
				int level = main.game.mm.level;
				int dd = main.game.mm.diff;
				// Waves are counted from zero in the game, so wave 0 is recorded as round 1.
				int round = main.game.mm.handler.wave + 1;
				final int score = main.game.mm.score;
				final EditText dialogEditText = new EditText(
						EpicDefenseActivity.this);
				// The name field is pre-filled from a string resource; Cancel simply closes the
				// dialog and records nothing.
				dialogEditText.setText(getString(R.string.str_player));
				dialogEditText.setMaxEms(8);
				new AlertDialog.Builder(EpicDefenseActivity.this)
						.setTitle(getString(R.string.str_entername))
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(dialogEditText)
						.setPositiveButton(getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										String name = dialogEditText.getText()
												.toString();
										// Captures score, dd, round and level from the enclosing
										// case, so the score saved is the one read when the dialog
										// was built, even if the game moves on while it is open.
										main.game.cover.putScore(name, score,
												dd, round, level);
									}
								})
						.setNegativeButton(getString(R.string.str_cancel), null)
						.show();
			}
				break;
			// Builds a three-button tip dialog: positive opens the points shop, negative only
			// closes, and neutral opens the promotion system's more-games screen.
			case SHOW_SHOP_INFO: {
				String info = (String) msg.obj;

				AlertDialog dlg = new AlertDialog.Builder(
						EpicDefenseActivity.this).create();
				dlg.setTitle(getString(R.string.str_tips));
				dlg.setMessage(info);
				DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Switches the cover screen to state 10 after closing the dialog.
						EpicDefenseMain.instance.game.cover.setState(10);
					}
				};
				dlg.setButton(getString(R.string.str_buypoints), lis);

				DialogInterface.OnClickListener lis2 = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				};
				dlg.setButton2(getString(R.string.str_knowthat), lis2);

				DialogInterface.OnClickListener lis3 = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PromotionSystem.showMoreGame(true);
						dialog.cancel();
					}
				};
				dlg.setButton3(getString(R.string.str_freepts), lis3);
				
				dlg.show();
			}
				break;
			case SHOW_COMFIRM_DIALOG: {
				// Expects at least three strings (title, message, button label); a shorter array
				// throws ArrayIndexOutOfBoundsException on the UI thread.
				String[] infos = (String[]) msg.obj;

				AlertDialog dlg = new AlertDialog.Builder(
						EpicDefenseActivity.this).create();
				dlg.setTitle(infos[0]);
				dlg.setMessage(infos[1]);
				DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				};
				dlg.setButton(infos[2], lis);
				dlg.show();
			}
				break;
			case SHOW_PURCHASE_DIALOG: {
				// Created lazily once and then reused; hiding rather than dismissing keeps it
				// around for the next purchase.
				if (purchaseDialog == null) {
					purchaseDialog = new ProgressDialog(
							getActivityInstance());
					purchaseDialog.setMessage(getString(R.string.str_pleasewait));
				}
				purchaseDialog.show();
			}
				break;
				
			case HIDE_PURCHASE_DIALOG: {
				if (purchaseDialog != null) {
					// A hide request before any show is ignored because the dialog does not exist
					// yet.
					purchaseDialog.hide();
				}
			}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Uses getActivityInstance as its context, which is null before onCreate publishes instance,
	 * so it must only be created after onCreate.
	 */
	private ProgressDialog purchaseDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.game, null);
		setContentView(layout);
		game = (FrameLayout) findViewById(R.id.gameView);
		main = new EpicDefenseMain(this, this);
		// Asks the superclass to build the rendering view for EpicDefenseMain; only when it is a
		// GLSurfaceView is it kept for pause and resume forwarding.
		gameView = initializeForView(main);
		game.addView(gameView);
		if (gameView instanceof GLSurfaceView) {
			gameSurfaceView = (GLSurfaceView) gameView;
		}
		// Set after the game view is attached, so getActivityInstance returns null until onCreate has
		// reached this point.
		instance = this;
		mHandler = new Handler();
		setContentView(layout);

	}

	public static UMGameAgentLayer getInstance() {
		return EpicDefenseActivity.getActivityInstance();
	}

	/**
	 * Fills a Bundle describing the six gold packs; entry i of the name, price, description and
	 * amount arrays all describe the same pack, and id selects which purchase is meant.
	 */
	private void enterPlugin(int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("purchase-id", id);
		bundle.putString("wapsId", "");
		bundle.putString("coins-name", "金币");
		// Reports the player's current gold balance from the cover object at the time of the call.
		bundle.putInt("coins", main.game.cover.gold);

		String name[] = {
				"3000 金币（魔兽争霸 - 元素防御战【移动MM版】）",
				" 10000 金币（魔兽争霸 - 元素防御战【移动MM版】）",
				"20000 金币（魔兽争霸 - 元素防御战【移动MM版】）",
				"45000 金币（魔兽争霸 - 元素防御战【移动MM版】）",
				"72000 金币（魔兽争霸 - 元素防御战【移动MM版】）",
				"100000 金币（魔兽争霸 - 元素防御战【移动MM版】）" };

		String price[] = { "一口价:0.8", "一口价:2.4", "一口价:4.0",
				"一口价:8.0", "一口价:12.0", "一口价:16.0" };

		String description[] = { "购买3000金币用于升级炮塔",
				"购买10000金币用于升级炮塔", "购买20000金币用于升级炮塔",
				"购买45000金币用于升级炮塔", "购买72000金币用于升级炮塔",
				"购买100000金币用于升级炮塔", };
		bundle.putStringArray("product-name", name);
		bundle.putStringArray("product-price", price);
		bundle.putStringArray("product-description", description);
		bundle.putIntArray("product-amount",
				new int[] { 3000, 10000, 20000, 45000, 72000, 100000 });
	}

	public static EpicDefenseActivity getActivityInstance() {
		return instance;
	}

	@Override
	public int getChannel() {

		return 0;
	}

	@Override
	public String getModel() {
		return android.os.Build.MODEL;
	}

	@Override
	public void addRewardPoints(int sum) {
		// Runs on the caller's thread: the toast is posted to handler, while the gold change and
		// save happen immediately.
		showToast("获得金币：" + sum);
		EpicDefenseMain.instance.game.cover.gold += sum;
		EpicDefenseMain.instance.game.cover.saveShopRMS();
	}

	@Override
	public String getVersionName() {
		// Fallback returned when the package manager cannot find this package.
		String versionName = "1.5.5";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public void showEnterShopDialog(String info) {
		Message msg = new Message();
		msg.what = SHOW_SHOP_INFO;
		msg.obj = info;
		handler.sendMessage(msg);
	}

	@Override
	public void setEnableAdRequest(final boolean enable) {
		// The flag is written on the UI thread, so it changes only after the posted Runnable runs,
		// not when this method returns.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adEnabled = enable;
			}
		});
	}

	@Override
	public boolean isAdEnabled() {
		return adEnabled;
	}

	@Override
	public void makeScreenShot(String name) {
		try {
			// Saves the capture under "/sdcard/" plus the given name; any failure is printed and
			// no message is sent.
			File file = AndroidTools.makeCapture("/sdcard/" + name);
			Message msg = new Message();
			msg.what = SHOW_CAP;
			msg.obj = file;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showConfirmDialog(String... infos) {
		Message msg = new Message();
		msg.what = SHOW_COMFIRM_DIALOG;
		// The varargs array is passed as is and must match the layout expected by
		// SHOW_COMFIRM_DIALOG: title, message, button label.
		msg.obj = infos;
		handler.sendMessage(msg);
	}

	private void showPurchaseWaitDialog() {
		Message msg = new Message();
		msg.what = SHOW_PURCHASE_DIALOG;
		handler.sendMessage(msg);
	}

	private void hidePurchaseWaitDialog() {
		Message msg = new Message();
		msg.what = HIDE_PURCHASE_DIALOG;
		handler.sendMessage(msg);
	}

	public boolean isLiteVersion() {
		return false;
	}

	@Override
	public void showToast(String str, int length) {
		Message msg = new Message();
		msg.what = SHOW_TOAST;
		// Only 0 means long; every other value, for example 1 or -5, gives a short toast.
		if (length == 0) {
			msg.arg1 = Toast.LENGTH_LONG;
		} else {
			msg.arg1 = Toast.LENGTH_SHORT;
		}
		msg.obj = str;
		handler.sendMessage(msg);
	}

	public void showToast(String str) {
		Message msg = new Message();
		msg.what = SHOW_TOAST;
		msg.arg1 = Toast.LENGTH_LONG;
		msg.obj = str;
		handler.sendMessage(msg);
	}

	@Override
	public void init() {
		// Marks languages 0 and 1 as supported; a device code Sys reports as unsupported, such as
		// 3 for Japanese, falls back to Sys's default language.
		Sys.setSupportedLanguage(0, 1);

		int lan = getSystemLanguage();

		if (!Sys.isSupported(lan)) {
			lan = Sys.getDefaultLanguage();
		}
		Sys.setLanguage(lan);

		System.out.println("lan=" + lan);

		Global.setRootSuffix("epic/");
		// Each language branch loads its string table and adjusts font offsets; any code other
		// than 0 or 1 gets the same Chinese setup as 1.
		if (Sys.lan == 0) {
			EN.init();
			Global.fontFree.setOffset(0, -4);
			Global.fontBoldFree.setOffset(0, 8);
		} else if (Sys.lan == 1) {
			CN.init();
			Global.fontFree.setOffset(0, -10);
			Global.fontBoldFree.setOffset(0, -15);
			Global.fontBoldFree.setBaseScale(1.4f);
		} else {
			CN.init();
			Global.fontFree.setOffset(0, -10);
			Global.fontBoldFree.setOffset(0, -15);
			Global.fontBoldFree.setBaseScale(1.4f);
		}

	}

	@Override
	public int getSystemLanguage() {
		// Maps the device locale to a numeric language code and returns 0 when nothing matches.
		int lan = 0;
		Locale spanish = new Locale("es");
		Locale italic = new Locale("it");
		Locale russia = new Locale("ru");

		Locale locale = this.getResources().getConfiguration().locale;

		// Locale.equals compares language, country and variant together, so fr_CA or es_ES match
		// none of these constants and give 0, while plain "es" gives 8.
		if (locale.equals(Locale.ENGLISH) || locale.equals(Locale.US)
				|| locale.equals(Locale.UK) || locale.equals(Locale.CANADA)) {
			lan = 0;
		} else if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE)
				|| locale.equals(Locale.PRC)
				|| locale.equals(Locale.SIMPLIFIED_CHINESE)) {
			lan = 1;
		} else if (locale.equals(Locale.TAIWAN)
				|| locale.equals(Locale.TRADITIONAL_CHINESE)) {
			lan = 2;
		} else if (locale.equals(Locale.JAPAN)
				|| locale.equals(Locale.JAPANESE)) {
			lan = 3;
		} else if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
			lan = 4;
		} else if (locale.equals(Locale.GERMAN)
				|| locale.equals(Locale.GERMANY)) {
			lan = 5;
		} else if (locale.equals(Locale.FRANCE) || locale.equals(Locale.FRENCH)) {
			lan = 7;
		} else if (locale.equals(spanish)) {
			lan = 8;
		} else if (locale.equals(russia)) {
			lan = 6;
		} else if (locale.equals(italic)) {
			lan = 9;
		}
		return lan;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The GL view is paused and resumed along with the activity so its render thread stops
		// while the activity is in the background.
		if (gameSurfaceView != null)
			gameSurfaceView.onPause();
	}

	@Override
	public void prepareFeedbackReward() {
		feedback = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (gameSurfaceView != null)
			gameSurfaceView.onResume();
		// Rewards are checked on every resume after late init, so a reward earned in another app
		// is credited when the player returns.
		if (isLaterInited) {
			if (feedback) {
				feedback = false;
				addRewardPoints(500);
			}
			// Asks the promotion system for pending coins and routes any reward through the
			// promotion system's own handler.
			checkReward();
			checkMMJifen();
		}

	}

	@Override
	public void enterTapJoyOffers() {
	}

	@Override
	public void submitScore(final int score, int id) {
		int level = main.game.mm.level;
		int dd = main.game.mm.diff;
		int round = main.game.mm.handler.wave + 1;
		// Always records the name "Cat", and the id parameter is not used.
		main.game.cover.putScore("Cat", score, dd, round, level);
	}

	private void checkMMJifen() {

	}

	private void checkReward() {
		PromotionSystem.getReward(new IPromoSystemRewardHandler() {
			@Override
			public void rewardCoins(int reward) {
				PromotionSystem.getInstance().handler.addRewardPoints(reward);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process after the activity is destroyed, so static state such as instance
		// starts fresh on the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void _laterInit() {

		String APPID = "300003642048";
		String APPKEY = "3F116020220603C0";
		String payCode[] = { "30000364204801", "30000364204802",
				"30000364204803", "30000364204804", "30000364204805",
				"30000364204806" };
		int[] amounts = { 3000, 10000, 20000, 45000, 72000, 100000 };
		// payCode and amounts are matched by index, so the first pay code buys the first amount.
		initMMSDK(APPID, APPKEY, payCode, amounts);
		// Set before the payment-type check starts, so onResume can begin reward checks even while
		// that network request is still running.
		isLaterInited = true;
		
		initPaymentType();
	}

	/**
	 *	检查支付方式
	 */
	public void initPaymentType() {
		// Runs on its own thread so the network read does not block the UI thread; the result is
		// written straight into appAuditing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection hc = null;
				try {
					// The address can be overridden with the payment.url system property;
					// otherwise the built-in default is used.
					URL url = new URL(System.getProperty("payment.url",
							"http://203.0.113.10/tools/app360.htm"));
					hc = (HttpURLConnection) url
							.openConnection();
					hc.connect();
					DataInputStream din = new DataInputStream(
							hc.getInputStream());
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					// Reads the whole response into memory in 1024-byte chunks until read returns
					// -1.
					for (int n; (n = din.read(buf)) != -1;) {
						bout.write(buf, 0, n);
					}
					din.close();
					byte[] b = bout.toByteArray();
					// Decodes with the platform default charset and splits on CRLF, so the
					// response must use CRLF line endings to be split into separate lines.
					String[] str = new String(b).split("\r\n");
					for (int i = 0; i < str.length; i++) {
						// Each line is a label and a value separated by a space; when several
						// lines carry this label, the last one wins.
						if ((str[i].split(" ")[0]).equals("史诗塔防1")) {
							// Only the exact text "true" enables auditing; any other second word
							// disables it, and a matching line with no second word throws an
							// uncaught ArrayIndexOutOfBoundsException that ends the thread.
							if ((str[i].split(" ")[1]).equals("true")) {
								appAuditing = true;
							} else {
								appAuditing = false;
							}
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Disconnects whether the read succeeded or failed.
					if (hc != null)
						hc.disconnect();
				}
			}
		}).start();
	}
	
	@Override
	public void laterInit() {
		// Posting the message makes _laterInit run on handler's thread, whatever thread calls this
		// method.
		handler.sendEmptyMessage(LATER_INIT);
	}

	@Override
	public void buy(final int index) {
		// The purchase is started on the UI thread because the billing flow may show its own UI.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mmPurchase(index);
			}
		});
	}

	@Override
	public void shareGame() {
		Share.shareText(this, getString(R.string.share_game_title),
				getString(R.string.share_email_title), getString(R.string.str_share) + " \n Send By " + android.os.Build.MODEL, "");
	}

	@Override
	public void notifyEvents(String... str) {
		// One string sends a plain event, two send an event with a label, and any other count is
		// ignored.
		if(str.length == 1){
			System.out.println("====================================EpicDefenseActivity.notifyEvents()" +str[0]);
			MobclickAgent.onEvent(this, str[0]);
		}else if(str.length == 2){
			System.out.println("====================================EpicDefenseActivity.notifyEvents()" +str[0] +" "+str[1]);
			MobclickAgent.onEvent(this, str[0], str[1]);
		}

	}

}
