/*
 * Shows one folder's entries in a list and lets the user open files, enter subfolders, destroy
 * files and select files for encryption. Selection is limited by free-version count and size
 * rules. All folder state, including the current selection, lives in one CShowMuluData that the
 * inner adapter reads for every row. Changes go through initData (new data) or
 * notifyDataSetChanged (selection only). The host activity must implement IFragmentToActivity and
 * must hold the title and count views, which are looked up in onAttach and onCreate before
 * onCreateView runs. The static checkcount is shared by every instance of the class.
 */
package com.belvivio.dogoodsoftjiami.directory.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.CBurnFileActivity;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.decrypt.CDecryptedFileListFragment;
import com.belvivio.dogoodsoftjiami.directory.CDirImgLookActivity;
import com.belvivio.dogoodsoftjiami.directory.CDirectoryActivity;
import com.belvivio.dogoodsoftjiami.directory.bean.CShowMuluData;
import com.belvivio.dogoodsoftjiami.directory.util.CDealAsync;
import com.belvivio.dogoodsoftjiami.directory.util.CImgFormat;
import com.belvivio.dogoodsoftjiami.directory.util.CLongtoDate;
import com.belvivio.dogoodsoftjiami.directory.util.CLongtoKB;
import com.belvivio.dogoodsoftjiami.encrypt.CEncryptPopMenu;
import com.belvivio.dogoodsoftjiami.user.CAuthorityCheckor;
import com.belvivio.util.CBurnFileUtil;
import com.belvivio.util.CEncryptFolder;
import com.belvivio.util.CFileFilterByReg;
import com.belvivio.util.CGetPhoneCardInfo;
import com.belvivio.util.CShowDialogUtil;
import com.belvivio.util.CYouMengEvent;
import com.belvivio.util.openfile.CFileOpenMime;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * The fragment is its own listener: taps open or select entries, long taps select a file and show
 * the encrypt menu, scroll states control thumbnail loading, and clicks on the count label toggle
 * select-all.
 */
public class CFileListFragment extends Fragment implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Request codes that let onActivityResult tell a return from the picture viewer apart from a
	 * return from the burn activity.
	 */
	private static final int TO_LOOK_PIC = 1;
	private static final int TO_BURN_FILES = 2;

	private static final String TITLE_NAME_MEMORY = "本地存储";
	private static final String TITLE_NAME_INTERNAL_STORAGE = "内部存储";
	private static final String TITLE_NAME_SD_STORAGE = "存储卡";

	String TAG = "FileListFragment";

	private ListView m_listView;
	private ImageView m_imageView;
	private TextView m_countTextView;
	private CShowMuluData m_showMuluData;
	private TextView tittle_tv;

	private CAuthorityCheckor m_authorityCheckor;
	private CEncryptFolder m_folderTools;
	private AlertDialog m_authorityDialog;

	// 普通图标尺寸
	private int m_iconHeight;
	private int m_iconWidth;

	private CDealAsync imageViewTaskDeal;
	private CImageScaleDeal m_iconImageScaleDeal;

	/**
	 * The host activity, set in onAttach; it registers this fragment and opens subfolders through
	 * addDirectoryFragment.
	 */
	private IFragmentToActivity m_interface;

	private AlertDialog mAlertDialogFlieNums;
	/**
	 * 已选中的不可写文件数目
	 */
	public static int checkcount = 0;
	/**
	 * 加密文件数目限制
	 */
	private static final int LIMIT_MAX_ENCRYPT_FILE_COUNT = 10;

	/**
	 * The adapter is created here so onCreateView can attach it; it reads m_showMuluData on
	 * demand, so it must not be asked for rows before onCreate has set that field.
	 */
	public CFileListFragment() {
		m_folderTools = new CEncryptFolder();
		m_fileListViewAdapter = new CDirectoryFileListAdapter();
	}

	/***
	 * 当fragment首次被绑定到activity时调用
	 * */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The title view belongs to CDirectoryActivity's layout, so it is only found when that
		// activity is the host.
		if (activity instanceof CDirectoryActivity) {
			tittle_tv = (TextView) ((CDirectoryActivity) activity)
					.findViewById(R.id.directory_titile);
			
		}
		// A host that lacks the interface fails here, at attach time, instead of at the first
		// callback.
		try {
			m_interface = (IFragmentToActivity) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity没有继承MuluPreferenceFragment.AddFragmentInterface，请检查代码");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 获取显示文件夹bundle
		Bundle bundle = getArguments();
		// The arguments must carry the folder state under the key "shwo_mulu_data"; it is read
		// from them only here, in onCreate.
		m_showMuluData = (CShowMuluData) bundle.get("shwo_mulu_data");
		m_authorityCheckor = new CAuthorityCheckor(getActivity());
		// The count label is in the activity's layout, not this fragment's, so it outlives this
		// view and is hidden again in onDestroyView.
		m_countTextView = (TextView) getActivity().findViewById(
				R.id.checked_count);
		// Icon height is 7% of screen height and width is 1.25 times that, both using integer
		// division; for SCREEN_HEIGHT 1920 this gives 134 and 167.
		m_iconHeight = (CMainActivity.SCREEN_HEIGHT * 70) / 1000;
		m_iconWidth = (m_iconHeight * 10) / 8;
		// 初始化图像资源工具类
		m_iconImageScaleDeal = new CImageScaleDeal(getActivity(),m_iconHeight, m_iconWidth);

		// Built once; checkFileAuthority and onClick overwrite its message before each show.
		m_authorityDialog = new CShowDialogUtil().getDialog(getActivity(),
				"抱歉，全选功能只对专业版用户开放");

	}

	/***
	 * onCreate之后调用创建View
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The host is told about this fragment before any view is inflated.
		m_interface.startFragment(this);

		View view = inflater.inflate(R.layout.directory_fragment_fileslist,
				container, false);
		m_listView = (ListView) view.findViewById(R.id.fold_list);
		m_imageView = (ImageView) view.findViewById(R.id.no_file);
		m_listView.setAdapter(m_fileListViewAdapter);

		m_listView.setOnItemClickListener(this);
		m_listView.setOnScrollListener(this);
		m_listView.setOnItemLongClickListener(this);
		registerForContextMenu(m_listView);
		m_countTextView.setOnClickListener(this);

		// Loads picture thumbnails off the main thread for getView.
		imageViewTaskDeal = new CDealAsync(getActivity());

		// initData toggles the list and empty-image views, so it must run after both are found.
		initData();
		return view;
	}

	/**
	 * 重置数据
	 */
	private void resetData() {
		// 更新数据
		m_showMuluData = new CShowMuluData(m_showMuluData.getParentFile(),
				new CFileFilterByReg(CDirectoryActivity.m_filterFileReg));
		// The new CShowMuluData re-lists the same folder with the activity's current filter, so
		// destroyed files drop out before the list redraws.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// New data is more than a checkbox change, so the picture rows load their thumbnails.
		ONLY_FRESH_CHECK = false;
		// Only regular files go in here; this is the set that select-all adds and the size that
		// the count label compares against to show "All".
		m_canCheckFiles.clear();
		for (File file : m_showMuluData.getAllFiles()) {
			if (file.isFile()) {
				m_canCheckFiles.add(file);
			}
		}
		// The title and list are refreshed first, then the count label reflects the selection held
		// by the new data.
		checkFileLength();
		dealCountTextView();
	}

	/**
	 * 设置标题并检查文件夹内文件数量
	 */
	private void checkFileLength() {
		String name = m_showMuluData.getParentFile().getName();
		File path = m_showMuluData.getParentFile();
		if (path.equals(CDecryptedFileListFragment.mydir)) {
			tittle_tv.setText(TITLE_NAME_MEMORY);
		}
		// Known storage-root folder names map to fixed display titles; any other folder shows its
		// own name.
		if (name.equals("mnt") || name.equals("mydir")) {
			tittle_tv.setText(TITLE_NAME_MEMORY);
		} else if (name.equals("sdcard")) {
			tittle_tv.setText(TITLE_NAME_INTERNAL_STORAGE);
		} else if (name.equals("ext_sdcard") || name.equals("sdcard2")) {
			tittle_tv.setText(TITLE_NAME_SD_STORAGE);
		}else if(name.equals("0")){
			tittle_tv.setText(TITLE_NAME_INTERNAL_STORAGE);
		}
		else {

			tittle_tv.setText(name);
		}
		// With external storage present, the last nine characters of the second SD path are
		// compared with the folder name; that path must be at least nine characters long, or
		// substring throws.
		CGetPhoneCardInfo cardInfo = new CGetPhoneCardInfo();
		boolean hasSdcard = cardInfo.hasExternalStorage(getActivity());
		if (hasSdcard) {
			String path1 = cardInfo.getAllSdPaths(getActivity())[1];
			path1 = path1.substring(path1.length() - 9);
			if (name.equals(path1)) {
				tittle_tv.setText(TITLE_NAME_SD_STORAGE);
			}

		}
		// 检测文件夹数量
		if (m_showMuluData.getAllFiles().length == 0) {
			m_listView.setVisibility(View.GONE);
			m_imageView.setVisibility(View.VISIBLE);
		} else {
			m_listView.setVisibility(View.VISIBLE);
			m_imageView.setVisibility(View.GONE);
			m_fileListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取当前显示文件夹
	 */
	public CShowMuluData getData() {
		return m_showMuluData;
	}

	/**
	 * 设置当前显示文件夹
	 */
	public void setData(CShowMuluData showMuluData) {
		// Replaces the shown folder and reloads it; the views from onCreateView must already
		// exist.
		this.m_showMuluData = showMuluData;
		initData();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item id 0 destroys the long-pressed row; id 1, batch destroy, is only offered while a
		// selection exists. The switch in onContextItemSelected uses these ids.
		menu.setHeaderTitle("操作栏");
		menu.add(1, 0, 0, "销毁");
		if (m_showMuluData.getSelectedFiles().size() > 0) {
			menu.add(1, 1, 1, "批量销毁");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean selected = true;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The position indexes getAllFiles in the same order the adapter uses, so it names the
		// long-pressed row.
		final int i_itemPosition = info.position;
		switch (item.getItemId()) {
		case 0:// 销毁
			File singleFile = m_showMuluData.getAllFiles()[i_itemPosition];
			ArrayList<File> singleData = new ArrayList<File>();
			singleData.add(singleFile);
			alertBurnFile(singleData, false);
			break;
		case 1:// 批量销毁
			alertBurnFile(m_showMuluData.getSelectedFiles(), true);
			break;
		default:
			selected = super.onContextItemSelected(item);
		}
		return selected;
	}

	/**
	 * A null or empty list only shows a toast; otherwise a confirmation dialog runs burnFiles when
	 * much is true and burnFile when it is false.
	 */
	public void alertBurnFile(final  ArrayList<File> singleData, final boolean much) {
		if (singleData == null || singleData.size() == 0) {
			Toast.makeText(getActivity(), "请先选择文件", Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder burnFileBuilder = new AlertDialog.Builder(
					getActivity());
			burnFileBuilder.setTitle("温馨提示:");
			burnFileBuilder.setMessage("销毁后将不能恢复？");
			burnFileBuilder.setNegativeButton("取消", null);
			burnFileBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (much) {
								burnFiles(singleData);
							} else {
								burnFile(singleData);
							}
						}
					});
			burnFileBuilder.show();
		}
	}

	/**
	 * The list goes to CBurnFileActivity as a serializable extra; its return under TO_BURN_FILES
	 * reloads the folder whatever the result code.
	 */
	private void burnFiles(final ArrayList<File> singleData) {
		Intent intent = new Intent(getActivity(), CBurnFileActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("burn_file_data", singleData);

		intent.putExtras(bundle);
		startActivityForResult(intent, TO_BURN_FILES);

	}

	/**
	 * 单个销毁文件
	 * @param singleData
	 */
	private void burnFile(final ArrayList<File> singleData) {
		// Expects a one-entry list; folders are refused.
		if (singleData != null && singleData.size() == 1) {
			if (singleData.get(0).isDirectory()) {
				Toast.makeText(getActivity(), "不可以删除文件夹", Toast.LENGTH_SHORT)
						.show();
			} else if (singleData.get(0).isFile()) {

				// Files over 2 MiB (2,097,152 bytes) go through the burn activity, and smaller
				// ones are destroyed here synchronously; a 3,000,000-byte file takes the activity
				// path.
				if (singleData.get(0).length() > 1024 * 1024 * 2) {
					burnFiles(singleData);
				} else {
					CBurnFileUtil burnFileUtil = new CBurnFileUtil(false,
							singleData.get(0).getAbsolutePath(),
							getActivity());

					if (burnFileUtil.burnFile()) {
						Toast.makeText(getActivity(), "销毁成功！",
								Toast.LENGTH_SHORT).show();
						resetData();
					} else {
						Toast.makeText(getActivity(), "销毁失败了！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else {
			Toast.makeText(getActivity(), "单个销毁时，出现异常", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 选择文件
	 * 
	 * @param file
	 */
	private void dealSelectClick(File file) {
		// Unselecting is always allowed; the count and size limits apply only when a file is added.
		boolean selected = m_showMuluData.getSelectedFiles().contains(file);
		// The checks short-circuit: the count check runs first and can show its own dialog, and
		// the size check is skipped when it fails.
		if (selected || (checkFileCount() && checkFileAuthority(file))) {
			if (selected) {
				// 取消选择
				m_showMuluData.deleteSelectedFile(file);
				// checkcount tracks selected non-writable files and never drops below zero here.
				if (!file.canWrite()) {
					if (checkcount > 0) {
						checkcount--;
					}
				}

			} else {
				// 选择文件
				m_showMuluData.addSelectedFile(file);
				if (!file.canWrite()) {
					checkcount++;
				}
			}
			dealCountTextView();
			// A selection change sets the flag so the redraw only updates check marks and does not
			// reload thumbnails.
			ONLY_FRESH_CHECK = true;
			m_fileListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 长按添加文件
	 * 
	 * @param file
	 */
	private boolean addSelectFile(File file) {
		// Only the size rule is checked here; onItemLongClick applies the count rule first. A file
		// already selected stays as it is and still returns true.
		boolean isAllow = true;
		if (!checkFileAuthority(file)) {
			isAllow = false;
		} else {

			if (!m_showMuluData.getSelectedFiles().contains(file)) {
				m_showMuluData.addSelectedFile(file);
				dealCountTextView();
				m_fileListViewAdapter.notifyDataSetChanged();
			}
		}
		return isAllow;
	}

	/**
	 * 检查文件数目合法性
	 */
	private boolean checkFileCount() {
		boolean isAllow = true;
		if (!m_authorityCheckor.isBuyer()) {
			// The +1 counts the file about to be added. With 3 selected and 6 already encrypted,
			// 4+6=10 is allowed; a further file gives 5+6=11, is refused, and the dialog shows
			// 10-6=4 remaining. Buyers skip the check.
			int fileNum = m_showMuluData.getSelectedFiles().size() + 1;
			int normalFileNums = CEncryptFolder.getEncFileCount();
			int limitCount = LIMIT_MAX_ENCRYPT_FILE_COUNT;
			isAllow = limitCount >= fileNum + normalFileNums;
			if (!isAllow) {
				mAlertDialogFlieNums = new CShowDialogUtil()
						.getDialogWithRemainder(
								getActivity(),
								"已超过免费版用户加密文件数量限制，是否需要升级到专业版。",
								LIMIT_MAX_ENCRYPT_FILE_COUNT - normalFileNums);
				mAlertDialogFlieNums.show();
			}
		}
		return isAllow;
	}

	/**
	 * 检查文件合法性 普通用户加密文件大小受限
	 */
	private boolean checkFileAuthority(File file) {
		boolean isAllow = true;
		// A null file is refused with the same size-limit message.
		if (file == null || !m_authorityCheckor.checkToEncryFileLength(file.length())) {
			isAllow = false;
			if (m_authorityDialog != null) {
				m_authorityDialog
						.setMessage("已超过免费版用户加密文件大小限制，是否需要升级到专业版。");
				m_authorityDialog.show();
			} else {
				Toast.makeText(getActivity(), "已超过免费版用户加密文件大小限制，是否需要升级到专业版。",
						Toast.LENGTH_SHORT).show();
			}
		}
		return isAllow;
	}

	private void dealCountTextView() {
		int count = m_showMuluData.getSelectedFiles().size();
		if (count > 0) {
			m_countTextView.setVisibility(View.VISIBLE);
			// Shows the selection count, or "All" when every regular file is selected; at zero the
			// label is hidden with INVISIBLE, which keeps its layout space.
			m_countTextView.setText((m_showMuluData.getSelectedFiles().size())
					+ "");
			if (count == m_canCheckFiles.size()) {
				m_countTextView.setText("All");
			}
		} else {
			m_countTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 单击选择文件或进入下一级文件夹
	 * **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		File file = m_showMuluData.getAllFiles()[position];
		if (file.isDirectory()) {
			// Entering a folder resets the shared count of non-writable selections.
			checkcount = 0;
			CGetPhoneCardInfo cardinfo = new CGetPhoneCardInfo();
			boolean hasCard = cardinfo.hasExternalStorage(getActivity());
			// Entries whose path matches filesd1 or filesd2 are replaced by the first or second
			// path from getAllSdPaths before the subfolder is opened.
			if (hasCard) {
				if (file.getPath().equals(CGetPhoneCardInfo.filesd1.getPath())) {

					file = new File(cardinfo.getAllSdPaths(getActivity())[0]);

				}
				if (file.getPath().equals(CGetPhoneCardInfo.filesd2.getPath())) {

					file = new File(cardinfo.getAllSdPaths(getActivity())[1]);

				}
			}
			m_interface.addDirectoryFragment(file);
		} else {

			// Taps to the right of six eighths of the screen width select the file. For width
			// 1080, 1080/8*6 is 810, so a tap at x 900 selects and a tap at x 500 opens the file.
			if (CDirectoryActivity.TOUCH_X > (CMainActivity.SCREEN_WIDTH / 8 * 6)) {
				dealSelectClick(file);// 点击文件右边区域，进行文件选择操作
			} else {
				if (CImgFormat.isPicture(file.getName())) {
					// 图片查看
					lookPic(file);
				} else {
					// 调用第三方程序，进行文件打开操作
					openFile(file);
				}
			}
		}
	}

	private void lookPic(File file) {
		// 进行图片查看，包含图片左右滑动
		Intent intent = new Intent(getActivity(), CDirImgLookActivity.class);
		Bundle bundle = new Bundle();
		// The whole folder state goes to the viewer so it can swipe among the folder's files, and
		// its version comes back in onActivityResult.
		bundle.putSerializable("shwo_mulu_data", m_showMuluData);
		intent.putExtras(bundle);
		intent.putExtra("selected_file_path", file.getAbsolutePath());
		startActivityForResult(intent, TO_LOOK_PIC);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picture viewer may return an updated folder state, which then replaces this one.
		if (requestCode == TO_LOOK_PIC && resultCode == Activity.RESULT_OK) {
			Bundle bundle_back = data.getExtras();
			if (bundle_back != null) {
				m_showMuluData = (CShowMuluData) bundle_back
						.getSerializable("shwo_mulu_data");
				initData();
			}
		}
		// Any return from the burn activity reloads the folder, whatever the result code.
		if (requestCode == TO_BURN_FILES) {
			resetData();
		}
	}

	/**
	 * 调用手机已安装程序打开此文件
	 * 
	 * @param file
	 */
	private void openFile(File file) {
		Intent intent = new Intent();
		// ACTION_VIEW with a MIME type from CFileOpenMime; when no installed app handles it, the
		// ActivityNotFoundException is caught and a toast is shown.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);

		String type = new CFileOpenMime().getMIMEType(file);
		intent.setDataAndType(Uri.fromFile(file), type);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getActivity(), "此为非支持查看文件", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 文件显示列表
	class CDirectoryFileListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows getAllFiles; getItem and getItemId both return the position, since
			// rows are looked up by index.
			return m_showMuluData.getAllFiles().length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			File eachFile = m_showMuluData.getAllFiles()[position];
			// Inflated rows keep their child views in a ViewHolder tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.directory_eachfile, null);
				viewHolder = new ViewHolder();
				viewHolder.fileImageView = (ImageView) convertView
						.findViewById(R.id.file_img);
				viewHolder.fileNameTextView = (TextView) convertView
						.findViewById(R.id.file_name);
				viewHolder.fileDaTextView = (TextView) convertView
						.findViewById(R.id.file_date);
				viewHolder.fileSizeTextView = (TextView) convertView
						.findViewById(R.id.file_size);
				viewHolder.fileCheckedView = (ImageView) convertView
						.findViewById(R.id.directory_checked_box);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.fileNameTextView.setText(eachFile.getName());
			// The storage root entries are given display names and have their date and size
			// hidden; other rows show them again, as a recycled row may come from a root entry.
			if (eachFile.getName().equals("ext_sdcard")
					|| eachFile.getName().equals("存储卡")) {
				viewHolder.fileNameTextView.setText("存储卡");
				viewHolder.fileDaTextView.setVisibility(View.GONE);
				viewHolder.fileSizeTextView.setVisibility(View.GONE);
			} else if (eachFile.getName().equals("sdcard") || eachFile.getName().equals("内部存储")) {
				viewHolder.fileDaTextView.setVisibility(View.GONE);
				viewHolder.fileSizeTextView.setVisibility(View.GONE);
				viewHolder.fileNameTextView.setText("内部存储");
			} else {
				viewHolder.fileDaTextView.setVisibility(View.VISIBLE);
				viewHolder.fileSizeTextView.setVisibility(View.VISIBLE);
			}
			// The date is set even on root rows, where it stays hidden.
			viewHolder.fileDaTextView.setText(CLongtoDate
					.transitionDate(eachFile.lastModified()));
			String fileLength = "";
			if (eachFile.isFile()) {
				fileLength = CLongtoKB.transitionSize(eachFile.length());
				viewHolder.fileCheckedView.setVisibility(View.VISIBLE);
				if (m_showMuluData.getSelectedFiles().contains(eachFile)) {
					viewHolder.fileCheckedView
							.setImageResource(R.drawable.point_check);
				} else {
					viewHolder.fileCheckedView
							.setImageResource(R.drawable.point_uncheck);
				}
				// Picture thumbnails load asynchronously only on full refreshes; during a
				// check-only refresh, picture rows keep the image they already show.
				if (CImgFormat.isPicture(eachFile.getName())) {
					if (!ONLY_FRESH_CHECK) {
						imageViewTaskDeal.loadBitampByTask(R.drawable.file,viewHolder.fileImageView,eachFile.getAbsolutePath(), m_iconWidth,m_iconHeight);
					}
				} else {
					m_iconImageScaleDeal.scaleImageView(viewHolder.fileImageView, R.drawable.file);
				}
			} else if (eachFile.isDirectory()) {
				// Folders show how many children pass the current filter; if listFiles returns
				// null, the size text stays empty.
				File[] childFiles = eachFile
						.listFiles(new CFileFilterByReg(
								CDirectoryActivity.m_filterFileReg));
				if (childFiles != null) {
					fileLength = childFiles.length + "项";
				}
				// The check mark is hidden for folders, which matches initData keeping only
				// regular files as selectable.
				viewHolder.fileCheckedView.setVisibility(View.INVISIBLE);
				m_iconImageScaleDeal.scaleImageView(viewHolder.fileImageView, R.drawable.folder);
			}
			viewHolder.fileSizeTextView.setText(fileLength);

			return convertView;
		}

		public class ViewHolder {
			public ImageView fileImageView;
			public TextView fileNameTextView;
			public TextView fileDaTextView;
			public TextView fileSizeTextView;
			public ImageView fileCheckedView;
		}
	}

	CDirectoryFileListAdapter m_fileListViewAdapter;
	/**
	 * Set true by selection changes; cleared by initData and by any scroll movement, so rows
	 * revealed by scrolling load their thumbnails.
	 */
	public boolean ONLY_FRESH_CHECK = false;
	private ArrayList<File> m_canCheckFiles = new ArrayList<File>();

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The idle state leaves the flag as it is; every other scroll state clears it.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			break;

		default:
			ONLY_FRESH_CHECK = false;
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.checked_count:

			// 全选文件与不选文本标示
			// 全选只对专业版用户开放
			CYouMengEvent.clickSdAllSelect(getActivity());
			// When allowed, select-all toggles: if every regular file is already selected it
			// clears the selection, otherwise it replaces the selection with all of them, without
			// the per-file count and size checks.
			boolean allowSelectAll = m_authorityCheckor
					.checkAllowSelectAll();
			if (!allowSelectAll) {
				if (m_authorityDialog != null) {
					m_authorityDialog.setMessage("抱歉，全选功能只对专业版用户开放");
					m_authorityDialog.show();
				} else {
					Toast.makeText(getActivity(), "抱歉，全选功能只对专业版用户开放",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// 已经全选
				if (m_showMuluData.getSelectedFiles().size() ==
						m_canCheckFiles.size()) {
					m_showMuluData.deleteAllSelected();
					checkcount = 0;
				} else {
					// 选中全部
					m_showMuluData.deleteAllSelected();
					m_showMuluData.getSelectedFiles().addAll(m_canCheckFiles);
				}

				ONLY_FRESH_CHECK = true;
				m_fileListViewAdapter.notifyDataSetChanged();
				dealCountTextView();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The count label lives in the activity, so it is hidden when this view goes; an open
		// count-limit dialog is closed with it.
		m_countTextView.setVisibility(View.INVISIBLE);
		if (mAlertDialogFlieNums != null && mAlertDialogFlieNums.isShowing()) {
			mAlertDialogFlieNums.dismiss();
		}

	}

	/**
	 * 长按操作
	 * 
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Only regular files that pass the count check and then the size check are selected and
		// open the encrypt menu. The menu is started from the activity, so its result goes to the
		// activity. Returning false leaves the long click unconsumed, so the list's registered
		// context menu also opens.
		File file = m_showMuluData.getAllFiles()[position];
		if (file.isFile() && checkFileCount() && addSelectFile(file)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), CEncryptPopMenu.class);
			getActivity().startActivityForResult(intent,
					CEncryptPopMenu.POP_MENU_REQUEST_CODE);
		}
		return false;
	}

	/**
	 * umeng统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and is closed by onPageEnd in onPause.
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
	}

	/**
	 * umeng统计
	 */
	@Override

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());

	}
}
