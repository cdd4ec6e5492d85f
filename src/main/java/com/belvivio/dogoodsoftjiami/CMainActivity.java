/*
 * Drives the app's home screen: a list of encrypted-file categories (five built-in folders plus
 * any custom folders found under the encrypted root) and a side drawer of extra functions. onStart
 * rebuilds both lists through setData. The shared field m_listMaps holds the rows that item
 * clicks, the custom-folder menu result and the rename and delete dialogs all index into, with
 * m_clickIndex recording which row a long press picked. Dialogs are mostly built once in onCreate.
 * Order-restore and add-phone requests run on worker threads and post their outcome to m_handler
 * on the main thread. A startup record is sent on creation, gated by a static flag, and a closing
 * record is sent when the user leaves through the two-press back exit.
 */
package com.belvivio.dogoodsoftjiami;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.adpter.MainListAdapter;
import com.belvivio.dogoodsoftjiami.decrypt.CDecryptActivity;
import com.belvivio.dogoodsoftjiami.firstguide.NewbieGuideManager;
import com.belvivio.dogoodsoftjiami.getprice.service.ListenNetStateService;
import com.belvivio.dogoodsoftjiami.login.activity.CMiBaoActivity;
import com.belvivio.dogoodsoftjiami.login.activity.CNormalPwdActivity;
import com.belvivio.dogoodsoftjiami.screenstatus.CScreenListenService;
import com.belvivio.dogoodsoftjiami.share.CUMShare;
import com.belvivio.dogoodsoftjiami.sideslip.activity.CBuyActivity;
import com.belvivio.dogoodsoftjiami.sideslip.activity.CFeedBackActivity;
import com.belvivio.dogoodsoftjiami.sideslip.activity.CSoftCenterActivity;
import com.belvivio.dogoodsoftjiami.user.CAuthorityCheckor;
import com.belvivio.dogoodsoftjiami.user.CBuyUtil;
import com.belvivio.dogoodsoftjiami.user.CBuyerHelper;
import com.belvivio.util.CCheckNetworkUtil;
import com.belvivio.util.CCheckSettedMiBao;
import com.belvivio.util.CEncryptFolder;
import com.belvivio.util.CGetPhoneUniqueID;
import com.belvivio.util.CPingfen;
import com.belvivio.util.CPreferenceOpe;
import com.belvivio.util.CShowDialogUtil;
import com.belvivio.util.CYouMengEvent;
import com.belvivio.util.CustomDialogBuilder;
import com.belvivio.util.crash.CActivityCollector;
import com.belvivio.util.startUpInfo.collectInfo.CGetEndStartUp;
import com.belvivio.util.startUpInfo.collectInfo.CGetStartUpInfo;
import com.belvivio.util.startUpInfo.javaBeen.CStartUpInfo;
import com.belvivio.util.startUpInfo.sendInfo.CStartUpInfoSend;
import com.belvivio.util.startUpInfo.staticParam.CStaticParam;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CMainActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Keys of each row map in m_listMaps and of extras: a row holds FILE_PATH as an absolute path
	 * String, CONTENT_SIZE as the folder's entry count, IMG_RES as a drawable id and TEXT as the
	 * shown label. Each regular expression below matches a whole file name ending in a dot, three
	 * lowercase x and one type letter, so "clip.xxxv" matches VIDIEO_REG, while "clip.xxv" or
	 * "clip.xxxV" match none of them.
	 */
	public static final String FILE_PATH = "path", CONTENT_SIZE = "content_size",IMG_RES = "img_resource",TEXT = "text",
			DECRYPT_FILE_TYPE = "decrpt_file_type";
	//各种文件的正则表达式
	public static final String 
			VIDIEO_REG = "^.*\\.x{3}v$",
			PICTURE_REG = "^.*\\.x{3}p$",
			AUDIO_REG = "^.*\\.x{3}a$",
			DOC_REG = "^.*\\.x{3}o$", 
			OTHER_REG = "^.*\\.x{3}x$";
	/**
	 * Scale values are per-mille of the screen height and are applied as a square box, e.g.
	 * MAIN_TOP_IMG_SCALE 50 on a 1920-pixel-high screen gives 1920 * 50 / 1000 = 96 pixels per
	 * side.
	 */
	public static final int DECRYPT_LIST_IMG_SCALE = 70;//加密菜单Icon缩放
	public static final int MAIN_LIST_IMG_SCALE = 100;//首页列表Icon缩放
	public static final int MAIN_TOP_IMG_SCALE = 50;
	public static final int MAIN_BOTTOM_ICON_SCALE = 60;
	/**
	 * Static and written in every onCreate, so they can be read without an instance; both stay 0
	 * until the first onCreate has run.
	 */
	public static int SCREEN_HEIGHT ;
	public static int SCREEN_WIDTH ;
	//长按自定义分类后打开分类菜单的请求码
	private static final int TO_CUSTOM_MENU = 1;
	/**
	 * Taken from the launching intent's "confirm_pwd" extra in each onCreate, so it is null when
	 * that extra is absent; it is checked by isWzPwdComeIn and passed on to the security-question
	 * screen.
	 */
	public static String PASSWORD;
	//APP_ID
	private static String APP_ID = "a003";
	/**
	 * Creates the category folders in onCreate and supplies the five built-in folders whose paths
	 * and entry counts setData puts in the first five rows.
	 */
	CEncryptFolder m_folderTools = new CEncryptFolder();
	private Dialog m_customDialog;

	private ListView m_listView, m_choutiListView;

	private ProgressDialog m_linkNetprogressDialog;

	private AlertDialog m_goodsInfoDialog, m_authorityDialog, m_deleteDialog,
			m_renameDialog;
	/**
	 * Replaced by a fresh list on every setData call. Positions 0–4 are always the five built-in
	 * categories and custom folders follow from position 5, which is why long presses below 5 are
	 * ignored. The rename and delete callbacks read it later by m_clickIndex, so they act on
	 * whatever row sits at that index when they run.
	 */
	List<Map<String, Object>> m_listMaps;
	//UApp分享类
	private CUMShare m_umShare;
	//启动程序生成出来的启动时间信息对象
	private static CStartUpInfo m_startUpInfo;
	//启动程序生成出来的启动时间信息对象的发送线程
	private CStartUpInfoSend m_startInfoSend;
	
	//bundle与SharePreference中的一些标志
	private final String GOODS_INFO = "goods_info",
					   	 m_pingfenPreference = "pingfen_preference";
	
	/**
	 * Created anew each time showPingfenDialog runs; held in a field so that onDestroy can dismiss
	 * it if it is still on screen.
	 */
	private AlertDialog m_pingfenDialog;
	/**
	 * 是否刚刚完成加密功能
	 */
	public static boolean m_justEncrypt = false;
	
	/**
	 * Row of m_listMaps picked by the last long press, always 5 or more; the custom-menu result,
	 * rename and delete handlers read it after the menu activity returns.
	 */
	private int m_clickIndex;

	//网络状态检查
	public CCheckNetworkUtil mCheckNetwork;
	/**
	 * Bottom encrypt icon; scaled in onCreate and used as the anchor for both steps of the
	 * first-run guide.
	 */
	ImageView encrypt;
	private DrawerLayout m_drawerLayout;

	/**
	 * Both callbacks are empty: the bind with BIND_AUTO_CREATE in onCreate creates the
	 * screen-listening service and keeps it running while bound, and onDestroy unbinds this same
	 * object.
	 */
	ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain, so the check repeats each time; only while isNeverShowed
		// reports key 1 as unseen is the two-step guide, both steps anchored on the encrypt icon,
		// built and shown.
		if(NewbieGuideManager.isNeverShowed(this, 1)){
			new NewbieGuideManager(this, 1)
			.addView(encrypt, 0)
			.addView(encrypt,1)
			.show();
		}
	
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered with the collector before anything else so that finishAll in exitByTwoClick
		// also closes this screen; onDestroy removes it again.
		CActivityCollector.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		bindService((new Intent(this, CScreenListenService.class)),
				connection, Context.BIND_AUTO_CREATE);
		m_folderTools.initFolder();// 创建多媒体分类文件夹
		// Stored in the static field on every creation, replacing any earlier value.
		PASSWORD = getIntent().getStringExtra("confirm_pwd");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		SCREEN_HEIGHT   = getWindowManager().getDefaultDisplay().getHeight();
		SCREEN_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
		// The DisplayMetrics values overwrite the getHeight and getWidth readings just above, so
		// the final size always comes from the metrics.
		SCREEN_HEIGHT = dm.heightPixels;
		SCREEN_WIDTH = dm.widthPixels;
		m_drawerLayout = (DrawerLayout) this.findViewById(R.id.main_drawerlayout);
		ImageView menuImageView = (ImageView) findViewById(R.id.main_menu);
		ImageView settingImageView = (ImageView) findViewById(R.id.main_setting);
		m_listView = (ListView) findViewById(R.id.decrypt_list);
		encrypt = (ImageView) findViewById(R.id.encrypt_list_img);
		m_choutiListView = (ListView) findViewById(R.id.chouti_fun_list);
		// Click and long-click listeners are attached only when isWzPwdComeIn returns false for
		// this password; otherwise the lists, the menu and setting buttons, the encrypt entry and
		// the drawer stay without handlers.
		if(!new CAuthorityCheckor(this).isWzPwdComeIn(PASSWORD)){
			findViewById(R.id.main_menu_parent).setOnClickListener(this);
			findViewById(R.id.main_setting_parent)
			.setOnClickListener(this);
			m_listView.setOnItemClickListener(this);
			m_listView.setOnItemLongClickListener(this);
			findViewById(R.id.encrypt_list_entry)
			.setOnClickListener(this);
			m_choutiListView.setOnItemClickListener(this);
			findViewById(R.id.main_chouti).setOnClickListener(this);
		}
		
		/**
		 * ImageScaleDeal 缩放图片
		 */
		CImageScaleDeal topScaleDeal = new CImageScaleDeal(this, SCREEN_HEIGHT * MAIN_TOP_IMG_SCALE / 1000,
				SCREEN_HEIGHT * MAIN_TOP_IMG_SCALE / 1000);
		// Bottom icon box uses integer division, e.g. 1920 * 60 / 1000 = 115 pixels, the .2
		// remainder dropped.
		CImageScaleDeal bottomScaleDeal = new CImageScaleDeal(this, SCREEN_HEIGHT * MAIN_BOTTOM_ICON_SCALE / 1000,
				SCREEN_HEIGHT * MAIN_BOTTOM_ICON_SCALE / 1000);
		topScaleDeal.scaleImageView(menuImageView, R.drawable.menu);
		topScaleDeal.scaleImageView(settingImageView, R.drawable.setting);
		bottomScaleDeal.scaleImageView(encrypt, R.drawable.encrypt);
		
		// Builds the reusable dialogs; their button callbacks depend on m_listMaps being filled by
		// setData and, for rename and delete, on a prior long press setting m_clickIndex.
		createCustomDialog();
		m_umShare = new CUMShare(this);
		
		// The static flag is cleared before sending, so a recreated activity does not send the
		// startup record again in the same process; exitByTwoClick sets it back to true after
		// sending the closing record.
		if (CStaticParam.CAN_SEND) {
			CStaticParam.CAN_SEND = false;
			m_startUpInfo = CGetStartUpInfo.initStartInfoParam(this, APP_ID,
					25, 6);
			m_startInfoSend = new CStartUpInfoSend(this, m_startUpInfo);
			m_startInfoSend.start();
		}

		// Started rather than bound, so onDestroy, which only unbinds the screen service, does not
		// stop it.
		startService(new Intent(this,ListenNetStateService.class));

	}

	// 初始化自定义Dialog
	private void createCustomDialog() {
		// One EditText instance serves every showing; the OK handler clears it after reading, so
		// each opening starts empty.
		final EditText editText = new EditText(this);
		editText.setSingleLine();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("添加自定义分类");
		builder.setMessage("  ");
		builder.setView(editText);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Trimmed first, so a name of only spaces is rejected as empty.
				String folderName = editText.getText().toString().trim();
				editText.setText("");
				if(folderName == null || "".equals(folderName)){
					Toast.makeText(CMainActivity.this, "请输入正确的名字", Toast.LENGTH_SHORT).show();
					return;
				}
				// The new category is created as a direct child of the encrypted root, so a name
				// already used by a built-in or custom folder hits the exists branch.
				File rootFile = CEncryptFolder.getEncryptFolder();
				File file = new File(rootFile, folderName);
				if(file.exists()){
					Toast.makeText(CMainActivity.this, "该分类已存在！", Toast.LENGTH_SHORT).show();
				}else{
					if(file.mkdir()){
						Toast.makeText(CMainActivity.this, "添加该分类成功！", Toast.LENGTH_SHORT).show();
						// Refreshes the list so the new folder appears at once, since setData
						// turns every non-built-in child of the root into a custom row.
						setData();
					}else{
						Toast.makeText(CMainActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		m_customDialog = builder.create();
		
		// Shown by the add-phone request and dismissed by m_handler in both outcomes.
		m_linkNetprogressDialog = new ProgressDialog(this);
		
		m_linkNetprogressDialog.setTitle("温馨提示：");
		m_linkNetprogressDialog.setMessage("正在获取信息，请稍后。。。");
		
		// m_handler replaces this message before each show, with either the server error text or a
		// restore result.
		AlertDialog.Builder goodsBuilder = new AlertDialog.Builder(this);
		goodsBuilder.setTitle("商品信息：");
		goodsBuilder.setMessage("订单号为：没有购买商品信息");
		goodsBuilder.setPositiveButton("确定", null);
		goodsBuilder.setNegativeButton("取消", null);
		m_goodsInfoDialog = goodsBuilder.create();
		
		// Built with the select-all text; drawer position 5 swaps the message before showing it.
		m_authorityDialog = new CShowDialogUtil().getDialog(CMainActivity.this,
				"抱歉，全选功能只对专业版用户开放");
		
		AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
		deleteBuilder.setTitle("温馨提示：");
		deleteBuilder.setMessage("此操作将删除该分类下所有文件");
		deleteBuilder.setNegativeButton("取消", null);
		deleteBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes the whole folder tree of the long-pressed row, files included, unlike
				// deleteEmptyFolder, which refuses any non-empty folder.
				File file = new File((String) m_listMaps.get(m_clickIndex).get(FILE_PATH));
				if(deleteFolder(file)){
					Toast.makeText(CMainActivity.this, "删除分类成功", Toast.LENGTH_SHORT).show();
					setData();
				}else{
					Toast.makeText(CMainActivity.this, "删除分类失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		m_deleteDialog = deleteBuilder.create();
		
		final EditText renameEditText = new EditText(this);
		renameEditText.setSingleLine();
		AlertDialog.Builder renameBuilder = new AlertDialog.Builder(this);
		renameBuilder.setTitle("请输入分类名字：");
		renameBuilder.setMessage(" ");
		renameBuilder.setView(renameEditText);
		renameBuilder.setNegativeButton("取消", null);
		renameBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String name = renameEditText.getText().toString().trim();
				renameEditText.setText("");
				if(name == null || "".equals(name)){
					Toast.makeText(CMainActivity.this, "分类名字格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				// The row's folder is renamed inside its own parent; on success setData shows the
				// new name because custom rows come from listing the root.
				File file = new File((String) m_listMaps.get(m_clickIndex).get(FILE_PATH));
				if(renameFile(file, name) != null){
					Toast.makeText(CMainActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					setData();
				}else{
					Toast.makeText(CMainActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		m_renameDialog = renameBuilder.create();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilds both lists each time the screen becomes visible, so counts reflect files added
		// or removed in other screens.
		setData();
		// m_justEncrypt is a static flag; the check clears it, so the reminder or rating prompt is
		// considered once per raised flag.
		checkIsAlreadySetMibaoAfterEncryed(m_justEncrypt);
	
	}

	/**
	 * 主界面UI初始化
	 */
	private void setData() {
		// Creates new lists and new adapters rather than updating old ones. CONTENT_SIZE counts
		// every entry of a folder, subfolders included, so a video folder holding three files and
		// one subfolder shows 4.
		m_listMaps = new ArrayList<Map<String, Object>>();
		//视频初始化
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put(IMG_RES, R.drawable.video_big);
		map1.put(TEXT, "视频");
		map1.put(FILE_PATH, m_folderTools.getVideoFolder().getAbsolutePath());
		map1.put(CONTENT_SIZE, m_folderTools.getVideoFolder().list().length);
		m_listMaps.add(map1);
		//图片初始化
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put(IMG_RES, R.drawable.img_big);
		map2.put(TEXT, "图片");
		map2.put(FILE_PATH, m_folderTools.getPicFolder().getAbsolutePath());
		map2.put(CONTENT_SIZE, m_folderTools.getPicFolder().list().length);
		m_listMaps.add(map2);
		//音乐初始化
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put(IMG_RES, R.drawable.audio_big);
		map3.put(TEXT, "音乐");
		map3.put(FILE_PATH, m_folderTools.getMusicFolder().getAbsolutePath());
		map3.put(CONTENT_SIZE, m_folderTools.getMusicFolder().list().length);

		m_listMaps.add(map3);
		//文档初始化
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put(IMG_RES, R.drawable.doc_big);
		map4.put(TEXT, "文档");
		map4.put(FILE_PATH, m_folderTools.getDocFolder().getAbsolutePath());
		map4.put(CONTENT_SIZE, m_folderTools.getDocFolder().list().length);

		m_listMaps.add(map4);
		//其他初始化
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put(IMG_RES, R.drawable.other_big);
		map5.put(TEXT, "其他");
		map5.put(FILE_PATH, m_folderTools.getOtherFolder().getAbsolutePath());
		map5.put(CONTENT_SIZE, m_folderTools.getOtherFolder().list().length);

		m_listMaps.add(map5);
		//自定义文件夹初始化
		File[] files = CEncryptFolder.getEncryptFolder().listFiles();
		String name;
		// The root is scanned for custom folders only when it holds more than five entries; any
		// entry whose name is none of the five built-in labels becomes a row, in the order
		// listFiles returns.
		if(files.length > 5){
			for(File file : files){
				name = file.getName();
				if(!"视频".equals(name) && !"图片".equals(name) && !"音乐".equals(name)
						&& !"文档".equals(name) && !"其他".equals(name)){
					Map<String, Object> map = new HashMap<String, Object>();
					map.put(IMG_RES, R.drawable.custom_big);
					map.put(TEXT, name);
					map.put(FILE_PATH, file.getAbsolutePath());
					map.put(CONTENT_SIZE, file.list().length);
					m_listMaps.add(map);
				}
			}
		}
		
		
		// Setting a new adapter resets the list to the rows just built.
		MainListAdapter adapter = new MainListAdapter(CMainActivity.this,
				m_listMaps);
		m_listView.setAdapter(adapter);
		
		// Drawer rows are positional: choutiListClick maps positions 0–8 to these entries in this
		// exact order, so any insertion or reordering here must be mirrored there.
		List<Map<String, Object>> choutiListData = new ArrayList<Map<String, Object>>();
		Map<String, Object> choutiMap1 = new HashMap<String, Object>();
		choutiMap1.put("img_id", R.drawable.chouti_point_blue);
		choutiMap1.put("fun_value", "设置");
		choutiListData.add(choutiMap1);
		Map<String, Object> choutiMap2 = new HashMap<String, Object>();
		choutiMap2.put("img_id", R.drawable.chouti_point_orange);
		choutiMap2.put("fun_value", "关于");
		choutiListData.add(choutiMap2);
		
		
		
		
		Map<String, Object> choutiMap4 = new HashMap<String, Object>();
		// 软件评分
		choutiMap4.put("img_id", R.drawable.chouti_point_red);
		choutiMap4.put("fun_value", "软件评分");
		choutiListData.add(choutiMap4);
		
		Map<String, Object> choutiMap5 = new HashMap<String, Object>();
		// 软件推荐
		choutiMap5.put("img_id", R.drawable.chouti_point_dark_blue);
		choutiMap5.put("fun_value", "软件推荐");
		choutiListData.add(choutiMap5);

		Map<String, Object> choutiMap6 = new HashMap<String, Object>();
		// 用户反馈
		choutiMap6.put("img_id", R.drawable.chouti_point_blue);
		choutiMap6.put("fun_value", "软件反馈");
		choutiListData.add(choutiMap6);
		
		Map<String, Object> choutiMap7 = new HashMap<String, Object>();
		// 自定义分类
		choutiMap7.put("img_id", R.drawable.chouti_point_red);
		choutiMap7.put("fun_value", "添加分类");
		choutiListData.add(choutiMap7);
		//非购买用户才显示以下选项
		System.out.println("------------->>buyer:??:" + new CAuthorityCheckor(this).isBuyer());
		System.out.println("------------->>allFile::" + new CAuthorityCheckor(this).checkAllowSelectAll());
		// The last three rows exist only for non-buyers, so for buyers the list ends at position 5
		// and cases 6–8 of choutiListClick cannot be reached.
		if (!new CAuthorityCheckor(this).isBuyer()) {
			Map<String, Object> choutiMap8 = new HashMap<String, Object>();
		
			//恢复购买
			choutiMap8.put("img_id", R.drawable.chouti_point_green);
			choutiMap8.put("fun_value", "恢复购买");
			choutiListData.add(choutiMap8);

			Map<String, Object> choutiMap3 = new HashMap<String, Object>();
			//升级专业版
			choutiMap3.put("img_id", R.drawable.chouti_point_green);
			choutiMap3.put("fun_value", "升级专业版");
			choutiListData.add(choutiMap3);
			
			
			//添加新手机
			Map<String, Object> choutiMapnewPhone = new HashMap<String, Object>();
			choutiMapnewPhone.put("img_id", R.drawable.chouti_point_green);
			choutiMapnewPhone.put("fun_value", "添加新手机");
			choutiListData.add(choutiMapnewPhone);
			
		}
		
		// Binds "img_id" to the image view and "fun_value" to the text view, matched by array
		// order.
		SimpleAdapter sadapter = new SimpleAdapter(this, choutiListData,
				R.layout.activity_chouti_listelement, new String[] { "img_id",
						"fun_value" }, new int[] { R.id.chouti_list_element_img,
						R.id.chouti_list_element_txt });
		m_choutiListView.setAdapter(sadapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The activity listens to both lists, so the parent's view id decides which handler gets
		// the position.
		switch (parent.getId()) {
		case R.id.decrypt_list:
			mainListClick(position);
			break;
		case R.id.chouti_fun_list:
			choutiListClick(position);
			break;
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions below 5 are the built-in categories and get no menu; returning true consumes
		// the press in every case, so no ordinary item click follows it.
		if(position >= 5){
			m_clickIndex = position;
			startActivityForResult(new Intent(this, CCustomFolderMenu.class), TO_CUSTOM_MENU);
		}
		return true;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded to the share library's handler for this request code before any own handling
		// and whatever the result code, so a share login returning here can complete its
		// authorization.
		if(m_umShare != null){
			UMSsoHandler ssoHandler = m_umShare.getUmShare().getConfig().getSsoHandler(requestCode);
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
		// Only RESULT_OK is handled. The menu reports its choice in the "custom_folder_menu"
		// extra: 1 opens the rename dialog, 2 deletes the folder if it is empty, and 0 (extra
		// absent) or any other value does nothing.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case TO_CUSTOM_MENU:
				File file;
				int type = data.getIntExtra("custom_folder_menu", 0);
				switch(type){
				case 1:// 重命名
					CYouMengEvent.clickMainBottomRename(CMainActivity.this);
					m_renameDialog.show();
					// Forces the keyboard up so the user can type the new name without tapping the
					// field.
					m_renameDialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					break;
				case 2:// 删除
					CYouMengEvent.clickMainBottomDelete(CMainActivity.this);
					// Uses deleteEmptyFolder, which refuses non-empty folders, rather than the
					// recursive delete behind m_deleteDialog.
					file = new File((String) m_listMaps.get(m_clickIndex).get(FILE_PATH));
					deleteEmptyFolder(file);
					break;
				}
				break;
			}
		}
	}

	private void mainListClick(int position) {
		CYouMengEvent.clickMainList(CMainActivity.this);
		Intent intent = new Intent(CMainActivity.this, CDecryptActivity.class);
		// Hands the row's absolute folder path to the decrypt screen.
		String filePath = (String) m_listMaps.get(position).get(FILE_PATH);
		intent.putExtra("file_path_flag", filePath);
		startActivity(intent);
		
	}

	private void choutiListClick(int position) {
		switch (position) {
		case 0: // 设置
			CYouMengEvent.clickMainLeftSetting(CMainActivity.this);
			startActivity(new Intent(this, CSettingActivity.class));
			break;
		case 1: // 关于
			CYouMengEvent.clickMainLeftAbout(CMainActivity.this);
			startActivity(new Intent(this, CAboutActivity.class));
			break;
		case 2:// 软件评分
			CYouMengEvent.clickMainLeftPingfen(CMainActivity.this);
			pingfen();
			break;
		case 3:// 软件推荐
			CYouMengEvent.clickMainLeftTuijian(CMainActivity.this);
			startActivity(new Intent(this, CSoftCenterActivity.class));
			break;
		case 4:// 软件反馈
			CYouMengEvent.clickMainLeftFeedback(CMainActivity.this);
			startActivity(new Intent(this, CFeedBackActivity.class));
			break;
		case 5:// 自定义分类
			CYouMengEvent.clickMainLeftFenlei(CMainActivity.this);
			// Only users CAuthorityCheckor allows get the new-category dialog; others see the
			// upgrade message, through a Toast if the shared dialog was never built.
			if(new CAuthorityCheckor(CMainActivity.this).checkAllowDefineFileClassify()){
				m_customDialog.show();
				m_customDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}else{
				if(m_authorityDialog != null){
					// The shared dialog keeps this new text for any later show.
					m_authorityDialog.setMessage("抱歉，自定义分类功能只对专业版用户开放");
					m_authorityDialog.show();
				}else{
					Toast.makeText(CMainActivity.this, "抱歉，自定义分类功能只对专业版用户开放", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 6:// 恢复购买
			CYouMengEvent.clickMainLeftHuifu(CMainActivity.this);
			CCheckNetworkUtil mCheckNetworkUtil = new CCheckNetworkUtil(CMainActivity.this);
			// Network is checked first; without it the request is skipped and the settings prompt
			// is offered.
			if(mCheckNetworkUtil.CheckNetworkState()){
				final CGetPhoneUniqueID uId = new CGetPhoneUniqueID();
				final String imei = uId.getIMEI(CMainActivity.this);		
				final String netcar = uId.getWICARD(CMainActivity.this);		
				final String hid = uId.getPhoneID(CMainActivity.this);
				// The server call runs off the main thread, and its result returns through
				// m_handler: what 0 carries the error text, what 1 carries order id, level and end
				// time, which the handler reads by index 0, 1 and 2.
				new Thread(){
					@Override
					public void run() {
						CBuyUtil buyUtil = new CBuyUtil();
						String string = buyUtil.huiFuGouMai(imei, netcar, hid);
						Message message = Message.obtain();
						Bundle bundle = new Bundle();
						if(string == null){
							message.what = 0;
							bundle.putString(GOODS_INFO, buyUtil.getErrorInfo());
						}else{
							message.what = 1;
							String id = buyUtil.getOrderID();
							String level = buyUtil.getBuyLv();
							String endTime = buyUtil.getEndTime();
							String[] strings = {id, level, endTime};
							bundle.putStringArray(GOODS_INFO, strings);
							
						}
						
						message.setData(bundle);
						m_handler.sendMessage(message);
					}
				}.start();
				
			}else{
				mCheckNetworkUtil.openInternetDialog();
			}
			break;
		case 7: // 专业版
			CYouMengEvent.clickMainLeftProfession(CMainActivity.this);
			startActivity(new Intent(this, CBuyActivity.class));
			break;
		case 8:// 添加新手机
			// The dialog and its EditText are rebuilt on every click of this row and kept in
			// m_addPhoneDialog.
			AlertDialog.Builder addPhoneBuilder = new AlertDialog.Builder(CMainActivity.this);
			addPhoneBuilder.setTitle("请输入订单号：");
			addPhoneBuilder.setMessage("  ");
			final EditText addPhoneEditText = new EditText(CMainActivity.this);
			addPhoneEditText.setSingleLine();
			addPhoneBuilder.setView(addPhoneEditText);
			addPhoneBuilder.setNegativeButton("取消", null);
			addPhoneBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Not trimmed, unlike folder names, so surrounding spaces reach buyUtil.check
					// as typed; the field is cleared before the request starts.
					final String password = addPhoneEditText.getText().toString();
					addPhoneEditText.setText("");
					if(password != null && !"".equals(password)){
						// Stays up until m_handler dismisses it on either outcome.
						m_linkNetprogressDialog.show();
						
						final CGetPhoneUniqueID uId = new CGetPhoneUniqueID();
						final String imei = uId.getIMEI(CMainActivity.this);		
						final String netcar = uId.getWICARD(CMainActivity.this);		
						final String hid = uId.getPhoneID(CMainActivity.this);
						
						new Thread(){

							@Override
							public void run() {
								CBuyUtil buyUtil = new CBuyUtil();
								String string = buyUtil.check(password,imei,netcar,hid);
								Message message = Message.obtain();
								Bundle bundle = new Bundle();
								if(string == null){
									message.what = 0;
									bundle.putString(GOODS_INFO, buyUtil.getErrorInfo());
								}else{
									message.what = 1;
									String id = buyUtil.getOrderID();
									String level = buyUtil.getBuyLv();
									String endTime = buyUtil.getEndTime();
									String[] strings = {id, level, endTime};
									bundle.putStringArray(GOODS_INFO, strings);
									
								}
								
								message.setData(bundle);
								m_handler.sendMessage(message);
							}
							
						}.start();
					}else{
						Toast.makeText(CMainActivity.this, "订单号格式不正确", Toast.LENGTH_SHORT).show();
					}
				}
			});
			m_addPhoneDialog = addPhoneBuilder.create();
			
			CYouMengEvent.clickSettingAddPhone(CMainActivity.this);
			CCheckNetworkUtil mCheckNetworkUtil2 = new CCheckNetworkUtil(CMainActivity.this);
			// The dialog is shown only with a network; otherwise the settings prompt opens
			// instead.
			if(mCheckNetworkUtil2.CheckNetworkState()){
				m_addPhoneDialog.show();
				m_addPhoneDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}else{
				mCheckNetworkUtil2.openInternetDialog();
			}
			break;
		}
		// Closes the drawer after every position, including ones no case handles.
		m_drawerLayout.closeDrawers();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch dialogs; isFinishing keeps a closing activity from showing the result dialog.
	 */
	private Handler m_handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				m_linkNetprogressDialog.dismiss();
				m_goodsInfoDialog.setMessage(msg.getData().getString(
						GOODS_INFO));
				if (!isFinishing()) {
					m_goodsInfoDialog.show();
				}
				break;
			case 1:
				m_linkNetprogressDialog.dismiss();
				String[] infos = msg.getData().getStringArray(GOODS_INFO);
				// Persists the order id, level and end time from the server; the dialog reports
				// whether that write succeeded.
				CBuyerHelper helper = new CBuyerHelper(CMainActivity.this,
						infos[0], infos[1], infos[2]);
				if (helper.writeBuyerDataIntoFile()) {
					m_goodsInfoDialog.setMessage("恢复成功！");
				} else {
					m_goodsInfoDialog.setMessage("抱歉，恢复失败，请稍后恢复");
				}
				if (!isFinishing()) {
					m_goodsInfoDialog.show();
				}
				break;
			default:
				break;
			}
		}
	};
	private AlertDialog m_addPhoneDialog;
	
	/**
	 * Keeps the checker in a field so pingfen can open the network settings prompt on the same
	 * instance.
	 */
	private boolean getWebSituation() {
		mCheckNetwork = new CCheckNetworkUtil(CMainActivity.this);
		return mCheckNetwork.CheckNetworkState();
	}

	private void pingfen() {
		if (getWebSituation()) {
			CPingfen.pingfen(CMainActivity.this);
		} else {
			mCheckNetwork.openInternetDialog();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the three ids registered in onCreate reach here; other views are ignored.
		switch (v.getId()) {
		case R.id.main_menu_parent:
			CYouMengEvent.clickMainLeftMenu(CMainActivity.this);
			m_drawerLayout.openDrawer(Gravity.LEFT);
			break;
		case R.id.main_setting_parent:
			CYouMengEvent.clickMainSetting(CMainActivity.this);
			startActivity(new Intent(CMainActivity.this, CSettingActivity.class));
			break;
		case R.id.encrypt_list_entry:
			Intent intent = new Intent(this,CMainPopMenu.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the bindService call in onCreate; the dialogs are dismissed afterwards so none
		// stays attached to the destroyed window.
		unbindService(connection);
		if(m_customDialog != null && m_customDialog.isShowing()){
			m_customDialog.dismiss();
		}
		if(m_linkNetprogressDialog != null && m_linkNetprogressDialog.isShowing()){
			m_linkNetprogressDialog.dismiss();
		}
		if(m_goodsInfoDialog != null && m_goodsInfoDialog.isShowing()){
			m_goodsInfoDialog.dismiss();
		}
		if(m_authorityDialog != null && m_authorityDialog.isShowing()){
			m_authorityDialog.dismiss();
		}
		if(m_pingfenDialog != null && m_pingfenDialog.isShowing()){
			m_pingfenDialog.dismiss();
		}
		CActivityCollector.getInstance().removeActivity(CMainActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is consumed (true is returned), so it never reaches the default finish. It either
		// closes the drawer or goes through the two-press exit. Other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			//判断抽屉是否打开，如果打开则关闭，如果未打开则按两次退出程序
			if(m_drawerLayout.isDrawerOpen(findViewById(R.id.main_chouti))){
				m_drawerLayout.closeDrawers();
			}else{
				exitByTwoClick();	
			}
			
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
		
	/**
	 * True for two seconds after a first back press; cleared on the timer's own thread.
	 */
	private boolean isExit = false;
	/**
	 * 两次点击退出程序
	 */
	private void exitByTwoClick() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// Example: a press at 0 s shows the toast, a second press at 1.5 s exits, while a
			// second press at 2.5 s only shows the toast again.
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			// Builds the closing record from the startup record made in onCreate, sends it on its
			// own thread, re-arms CAN_SEND for the next creation, then finishes every collected
			// activity.
			CGetEndStartUp getEndStartUp = new CGetEndStartUp(CMainActivity.this,m_startUpInfo);
			CStartUpInfo endInfo = getEndStartUp.getEndStartUp(); 
			//发送启动信息
			m_startInfoSend = new CStartUpInfoSend(CMainActivity.this,endInfo);
			m_startInfoSend.start();
			CStaticParam.CAN_SEND = true;
			CActivityCollector.getInstance().finishAll();
		}
	}
	
	//delete folder
	
	
	private void deleteEmptyFolder(File file){
		// Deletes only an existing, empty directory; a non-empty one gets a prompt to remove its
		// files first, and null or a non-directory gets the data-error toast.
		if(file != null && file.isDirectory()){
			if(file.listFiles().length > 0){
				Toast.makeText(this, "请先删除该分类下的文件", Toast.LENGTH_SHORT).show();
			}else{
				if(file.delete()){
					Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
					setData();
				}else{
					Toast.makeText(this, "删除失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			Toast.makeText(this, "数据有误，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Depth-first: children go first because File.delete removes only an empty directory. Child
	 * results are not collected, so the returned value is the top directory's own delete, which
	 * fails if any child remained.
	 */
	private boolean deleteFolder(File file){
		boolean result = true;
		if(file.isDirectory()){
			File[] files = file.listFiles();
			if(files != null){
				for(File f : files){
					deleteFolder(f);
				}
			}
			result = file.delete();
		}else{
			result = deleteFile(file);
		}
		return result;
	}
	/*
	 * 重命名文件并返回修改后的文件
	 */
	private File renameFile(File file, String nameString){
		// Returns the renamed file, or null when either argument is null or renameTo fails, e.g.
		// because the target name already exists.
		if(file != null && nameString != null){
			File file1 = new File(file.getParentFile(), nameString);
			if(file.renameTo(file1)){
				return file1;
			}
		}
		return null;
	}
	/*
	 * 删除文件
	 */
	private boolean deleteFile(File file) {
		if(file != null){
			file.delete();
		}
		return true;
	}

	/**
	 * 加密后检查密保设置情况
	 */
	private void checkIsAlreadySetMibaoAfterEncryed(boolean justEncrypt) {
		// When security questions are missing, the reminder wins; otherwise non-buyers who have
		// not rated get a random rating prompt.
		if (justEncrypt) {
			m_justEncrypt = false;
			if (!new CCheckSettedMiBao(this).isAlreadySetMibao()) {
				showMiBaoReminderDialog(this);
			}else{
				if(!new CAuthorityCheckor(this).isBuyer() 
						&& !CPreferenceOpe
						.getPreference(this, m_pingfenPreference)){//非购买用户且尚未评分时才随机提示评分
					// i is 0–9 and i % 3 == 0 holds for 0, 3, 6 and 9, so the prompt appears with
					// a chance of 4 in 10.
					int i = (int)(Math.random() * 10);
					if(i%3 == 0){
						showPingfenDialog();
					}
				}
			}
		}
	}

	/**
	 * 没有设置密保提醒对话框
	 * 
	 * @param context
	 *            传递过来的上下文
	 */
	private void showMiBaoReminderDialog(Context context) {
		// The dialog cannot be closed by a tap outside or by back, so one of its two buttons must
		// be chosen.
		AlertDialog.Builder builder = CustomDialogBuilder
				.getCustomDialog((Activity) context);
		builder.setTitle("温馨提示：");
		builder.setIcon(android.R.drawable.ic_menu_info_details);
		builder.setMessage("请设置密保，以便日后找回密码");
		builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Passes the password stored in onCreate on to the security-question screen.
				sendDataToModifyMiBao(PASSWORD);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);// 不允许点击空白处使对话框消失
		dialog.setCancelable(false);// 不允许按返回键使对话框消失
		dialog.show();
		CustomDialogBuilder.dialogTitleLineColor(dialog, context); // 设置标题栏下划线颜色
	}
	/*
	 * 显示软件评分
	 */
	private void showPingfenDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示：");
		builder.setIcon(android.R.drawable.ic_menu_info_details);
		builder.setMessage("为我们评分并分享给好友吧");
		builder.setPositiveButton("分享", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				if(m_umShare != null){
					// Sharing or rating marks the preference true, so later random prompts stop;
					// cancelling leaves it unset, so the prompt can return after a later
					// encryption.
					CPreferenceOpe.setTruePreference(CMainActivity.this, m_pingfenPreference);
					setShareContent();
					m_umShare.getUmShare().getConfig().setPlatforms(
							SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.QZONE);
					m_umShare.getUmShare().openShare(CMainActivity.this, false);
				}else{
					Toast.makeText(CMainActivity.this, "分享出现错误，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNeutralButton("去评分", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				CPreferenceOpe.setTruePreference(CMainActivity.this, m_pingfenPreference);
				CPingfen.pingfen(CMainActivity.this);
			}
		});
		builder.setNegativeButton("取消", null);
		
		m_pingfenDialog = builder.create();
		m_pingfenDialog.show();
		CustomDialogBuilder.dialogTitleLineColor(m_pingfenDialog, CMainActivity.this);
	}

	/**
	 * 前往MiBaoActivity
	 * @param oldPWD
	 */
	private void sendDataToModifyMiBao(String oldPWD) {
		// The extras mark the login type as "1" and the origin as "fromFindBack"; the old password
		// travels under CNormalPwdActivity.INTENTKEY.
		Intent intent = new Intent(this, CMiBaoActivity.class);
		intent.putExtra(CNormalPwdActivity.INTENTKEY, oldPWD);
		intent.putExtra(CNormalPwdActivity.INTENTKEY_LOGIN_TYPE, "1");
		intent.putExtra("goToMiBaoFrom", "fromFindBack");
		startActivity(intent);
	}
	/**
	 * 分享内容
	 */
	private void setShareContent(){

		// Sets a default text for all platforms, then dedicated content for WeChat Moments and
		// QZone, both using the same title, target page and logo image.
		if(m_umShare != null){
			String shareString = "使用安卓MISUO,隐私更有保障 ";
			m_umShare.getUmShare().setShareContent(shareString );
			m_umShare.getUmShare().getConfig().setSinaCallbackUrl(
					"http://www.callback-site.example");
			
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setTitle("--示例工作室MISUO");
			circleMedia.setShareContent(shareString);
			circleMedia.setTargetUrl("http://www.app-home.example/share/");
			circleMedia.setShareImage(new UMImage(CMainActivity.this,
					R.drawable.logo_144));
			m_umShare.getUmShare().setShareMedia(circleMedia);
			QZoneShareContent qzContent = new QZoneShareContent();
			qzContent.setTitle("--示例工作室MISUO");
			qzContent.setShareContent(shareString );
			qzContent.setTargetUrl("http://www.app-home.example/share/");
			qzContent.setShareImage(new UMImage(CMainActivity.this,
					R.drawable.logo_144));
			m_umShare.getUmShare().setShareMedia(qzContent);

		}
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking start here and end in onPause, so Umeng counts only the time
		// this screen is in front.
		MobclickAgent.onPageStart(this.getClass().getName());  //统计Activity页面
		MobclickAgent.onResume(this);		//友盟统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());//统计activity页面
		MobclickAgent.onPause(this);		//友盟统计时长
	}
}
