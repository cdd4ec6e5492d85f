/*
 * Shows the contents of one folder of encrypted files as a list, lets the user select files, and
 * routes menu choices to encrypt, add a folder, decrypt, move or destroy. onAttach keeps the host
 * as an IFragmentToActivity. onCreate reads the folder data from the arguments and builds the
 * reusable dialogs. onCreateView wires the list, and onStart reloads the folder from disk. Taps
 * and long-presses start pop-up menu activities for a result, and onActivityResult dispatches on
 * the request code. After each change on disk, m_showMuluData is replaced by a fresh CShowMuluData
 * of the same parent folder and initData is called, which rebuilds the selectable list, the empty
 * view and the count label.
 */
package com.belvivio.dogoodsoftjiami.decrypt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.dogoodsoftjiami.CBurnFileActivity;
import com.belvivio.dogoodsoftjiami.CCustomFolderMenu;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.Myutil.LogUtil;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.directory.CDirectoryActivity;
import com.belvivio.dogoodsoftjiami.directory.bean.CShowMuluData;
import com.belvivio.dogoodsoftjiami.directory.fragment.IFragmentToActivity;
import com.belvivio.dogoodsoftjiami.directory.util.CLongtoDate;
import com.belvivio.dogoodsoftjiami.directory.util.CLongtoKB;
import com.belvivio.dogoodsoftjiami.encrypt.CEncryptCustomFolder;
import com.belvivio.dogoodsoftjiami.photoalbum.CImgMainActivity;
import com.belvivio.dogoodsoftjiami.user.CAuthorityCheckor;
import com.belvivio.util.CEncryptFolder;
import com.belvivio.util.CGetPhoneCardInfo;
import com.belvivio.util.CShowDialogUtil;
import com.belvivio.util.CYouMengEvent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * encrypt文件夹下的Fragment
 * 
 */
public class CDecryptedFileListFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
	String TAG = "FileListFragment";
	/**
	 * Host callback set in onAttach; it is used to announce this fragment, push a fragment for a
	 * subfolder and open a file.
	 */
	private IFragmentToActivity m_interface;
	CDecryptFileListAdapter m_fileListViewAdapter;
	private CShowMuluData m_showMuluData;
	private TextView m_titileTextView;
	private TextView m_countTextView;
	/**
	 * Only the regular files of the current folder, never subfolders. Select-all copies this list,
	 * and the count label shows "All" when the selection size equals its size.
	 */
	private ArrayList<File> m_canCheckFiles = new ArrayList<File>();
	private ImageView m_imageView;
	private AlertDialog m_customDialog;
	private ListView m_listView;
	private Activity m_activity;
	private AlertDialog m_authorityDialog;
	private AlertDialog m_renameDialog;
	/**
	 * Scales the row icons to a square size fixed in onCreate.
	 */
	private CImageScaleDeal m_iconImageScaleDeal;
	private CAuthorityCheckor m_authorityCheckor;// 权限检查器
	private ProgressDialog m_progressDialog;
	/**
	 * Index of the last long-pressed row. The rename dialog and the delete branch of
	 * onActivityResult read it later to find the folder in getAllFiles().
	 */
	private int m_clickIndex;

	/**
	 * Static, so it is shared by every instance; loadEncrypt sets it and passes it as the
	 * "fragment_file" extra.
	 */
	public static File mydir;

	public static File filesd1, filesd2;

	/**
	 * The host must implement IFragmentToActivity, otherwise attaching fails at once. m_activity
	 * is stored here because onCreate and the dialogs use it, so attach must come before create.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {

			m_interface = (IFragmentToActivity) activity;

			this.m_activity = activity;

		} catch (ClassCastException e) {

			throw new ClassCastException("Activity没有继承MuluPreferenceFragment.AddFragmentInterface，请检查代码");

		}
	}

	/**
	 * Reads the folder data under the argument key "shwo_mulu_data". The title and count views are
	 * looked up in the host's layout, not this fragment's, so they must exist when the fragment is
	 * created. The icon side is SCREEN_HEIGHT * DECRYPT_LIST_IMG_SCALE / 1000 in integer
	 * arithmetic: a height of 1920 and a scale of 50 give 96000 / 1000 = 96 px.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 从参数接收数据
		m_showMuluData = (CShowMuluData) getArguments().get("shwo_mulu_data");
		m_authorityCheckor = new CAuthorityCheckor(m_activity);
		m_titileTextView = (TextView) m_activity
				.findViewById(R.id.decrpt_main_title);
		m_countTextView = (TextView) m_activity
				.findViewById(R.id.decrypt_checked_count);
		m_iconImageScaleDeal = new CImageScaleDeal(m_activity,
				CMainActivity.SCREEN_HEIGHT * CMainActivity.DECRYPT_LIST_IMG_SCALE / 1000,
				CMainActivity.SCREEN_HEIGHT * CMainActivity.DECRYPT_LIST_IMG_SCALE / 1000);
		// One authority dialog is shared by the select-all and custom-folder prompts, so each
		// caller sets its own message before showing it.
		m_authorityDialog = new CShowDialogUtil().getDialog(m_activity,
				"抱歉，全选功能只对专业版用户开放");
		createDialog();
	}

	/**
	 * Builds the add-folder, rename and progress dialogs once per onCreate; later calls only show
	 * them again.
	 */
	private void createDialog() {
		final EditText editText = new EditText(m_activity);
		editText.setSingleLine();
		AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
		builder.setTitle("添加自定义分类");
		builder.setMessage("  ");
		builder.setView(editText);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The field is cleared so the next show starts empty. This name is not
						// trimmed, while the rename dialog trims its name.
						dialog.dismiss();
						String folderName = editText.getText().toString();
						editText.setText("");
						if (null != folderName && !"".equals(folderName)) {
							// The new folder is created directly inside the current folder. mkdir
							// makes only one level, so it returns false when the name points into
							// a missing folder.
							File rootFile = m_showMuluData.getParentFile();
							File file = new File(rootFile, folderName);
							if (file.exists()) {
								Toast.makeText(m_activity, "该分类已存在！",
										Toast.LENGTH_SHORT).show();
							} else {
								if (file.mkdir()) {
									Toast.makeText(m_activity, "添加该分类成功！",
											Toast.LENGTH_SHORT).show();
									// A fresh CShowMuluData rereads the folder so the new entry
									// shows up in the list.
									setData(new CShowMuluData(rootFile));
								} else {
									Toast.makeText(m_activity, "添加失败！",
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(m_activity, "请输入正确的名字",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		m_customDialog = builder.create();

		// 重命名Dialog
		AlertDialog.Builder renameBuilder = new AlertDialog.Builder(m_activity);
		renameBuilder.setTitle("请输入分类名字：");
		renameBuilder.setMessage(" ");
		final EditText editText2 = new EditText(m_activity);
		editText2.setSingleLine();
		renameBuilder.setView(editText2);
		renameBuilder.setNegativeButton("取消", null);
		renameBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String name = editText2.getText().toString().trim();
						editText2.setText("");
						if (null != name && !"".equals(name)) {
							// Only a long-press on a folder leads here, so m_clickIndex names a
							// folder of the current listing, and the renamed folder keeps its
							// parent.
							File file = m_showMuluData.getAllFiles()[m_clickIndex];
							File reNameFile = renameFile(file, name);
							if (null != reNameFile) {
								Toast.makeText(m_activity, "修改成功",
										Toast.LENGTH_SHORT).show();
								// The array entry is patched in place instead of rereading the
								// folder, so the row keeps its position in the list.
								m_showMuluData.getAllFiles()[m_clickIndex] = reNameFile;
								m_fileListViewAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(m_activity, "修改失败",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(m_activity, "分类名字格式不正确",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		m_renameDialog = renameBuilder.create();

		// 初始化进度对话框
		m_progressDialog = new ProgressDialog(m_activity);
		m_progressDialog.setCancelable(false);
		m_progressDialog.setCanceledOnTouchOutside(false);
		m_progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDialog.setTitle("正在处理，请稍等...");
	}

	/**
	 * The adapter reads m_showMuluData on every call, so replacing that field and calling
	 * notifyDataSetChanged is enough to refresh the list. The count label and the menu button
	 * belong to the host layout, so their click listeners point at whichever fragment created its
	 * view last.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		m_interface.startFragment(this);

		View view = inflater.inflate(R.layout.decrypt_files_list, container,
				false);

		m_listView = (ListView) view.findViewById(R.id.decrypt_fold_list);
		m_imageView = (ImageView) view.findViewById(R.id.decrypt_no_file);

		m_fileListViewAdapter = new CDecryptFileListAdapter();
		m_listView.setAdapter(m_fileListViewAdapter);
		m_listView.setOnItemClickListener(this);
		m_listView.setOnItemLongClickListener(this);

		m_countTextView.setOnClickListener(this);

		m_activity.findViewById(R.id.decrypt_menu).setOnClickListener(this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Rebuilding from the parent folder each time the fragment becomes visible picks up
		// changes made by the activities it launched.
		m_showMuluData = new CShowMuluData(m_showMuluData.getParentFile());
		initData();
		m_titileTextView.setText(m_showMuluData.getParentFile().getName());
	}

	/**
	 * m_canCheckFiles must be filled before dealCountTextView, because the "All" label compares
	 * the selection size against it.
	 */
	private void initData() {
		m_canCheckFiles.clear();
		for (File file : m_showMuluData.getAllFiles()) {
			if (file.isFile()) {
				m_canCheckFiles.add(file);
			}
		}
		checkFileLength();
		dealCountTextView();
	}

	/**
	 * An empty folder shows the placeholder image in place of the list. Only the non-empty case
	 * needs the adapter refreshed.
	 */
	private void checkFileLength() {
		if (m_showMuluData.getAllFiles().length == 0) {
			m_listView.setVisibility(View.INVISIBLE);
			m_imageView.setVisibility(View.VISIBLE);
		} else {
			m_listView.setVisibility(View.VISIBLE);
			m_imageView.setVisibility(View.INVISIBLE);
			m_fileListViewAdapter.notifyDataSetChanged();
		}
	}

	public CShowMuluData getData() {
		return m_showMuluData;
	}

	public void setData(CShowMuluData showMuluData) {
		m_showMuluData = showMuluData;
		// 重新刷新数据
		initData();
	}

	/**
	 * Ignores every result that is not RESULT_OK. TO_BURN_FILES_FLAG reloads the folder.
	 * TO_CUSTOM_FLAG carries "custom_folder_menu": 1 renames and 2 deletes the long-pressed
	 * folder. TO_MENU carries "data": 1 is encrypt, 2 custom folder, 3 decrypt, 4 move, 5 destroy.
	 * A missing extra reads as 0 and does nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK
				&& requestCode == TO_BURN_FILES_FLAG) {
			m_showMuluData = new CShowMuluData(m_showMuluData.getParentFile());
			initData();
		}
		if (resultCode == Activity.RESULT_OK && requestCode == TO_CUSTOM_FLAG) {
			switch (data.getIntExtra("custom_folder_menu", 0)) {
			case 1:
				m_renameDialog.show();
				// 弹出输入法
				m_renameDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				break;
			case 2:
				File file = m_showMuluData.getAllFiles()[m_clickIndex];
				deleteEmptyFolder(file);
			default:
				break;
			}
		}

		if (resultCode == Activity.RESULT_OK && requestCode == TO_MENU) {
			switch (data.getIntExtra("data", 0)) {
			case 1:// 加密
				CYouMengEvent.clickDecryptBottomEncrypt(getActivity());
				loadEncrypt();
				break;
			case 2:
				// 分类
				CYouMengEvent.clickDecryptBottomFenlei(getActivity());
				loadCustom();
				break;
			case 3:
				// 解密
				CYouMengEvent.clickDecryptBottomDestroy(getActivity());
				LogUtil.i(TAG, "onActivityResult: 385");
				loadDecrypt();
				break;
			case 4:
				// 移动
				CYouMengEvent.clickDecryptBottomMove(getActivity());
				moveFile(m_showMuluData.getSelectedFiles());
				break;
			case 5:
				// 销毁
				CYouMengEvent.clickDecryptLookDestroy(getActivity());
				alertBurnFile(m_showMuluData.getSelectedFiles());
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 加密---添加文件
	 */
	private void loadEncrypt() {

		// Stores the current folder as the encryption target, then picks an activity. Under the
		// picture folder it opens the image picker. Otherwise it opens the directory browser with
		// a filename regex chosen by the category folder the path starts with. The host is
		// finished afterwards, so no result comes back here.
		File rootFile = m_showMuluData.getParentFile();

		String rootFilePath = rootFile.getAbsolutePath();
		// 设置加密的目录路径
		CEncryptCustomFolder.setEncryptFolder(rootFilePath);
		CEncryptFolder encryptFolder = new CEncryptFolder();
		Intent intent;

		if (rootFilePath.startsWith(encryptFolder.getPicFolder()
				.getAbsolutePath())) {
			// 进入图片整理界面
			intent = new Intent(m_activity, CImgMainActivity.class);
		} else {
			// 其他文件界面
			intent = new Intent(m_activity, CDirectoryActivity.class);

			CGetPhoneCardInfo cGetPhoneCardInfo = new CGetPhoneCardInfo();
			cGetPhoneCardInfo.hasExternalStorage(getActivity());
			String[] paths = CGetPhoneCardInfo.getAllSdPaths(getActivity());

			File sdFile = cGetPhoneCardInfo.getSDFile();
			// mydir starts as the SD file and is replaced by "mydir" under the first storage path
			// when external storage is reported.
			mydir = sdFile;
			if (cGetPhoneCardInfo.hasExternalStorage(getActivity())) {

				File sdFile1 = new File(paths[0]);
				mydir = new File(sdFile1, "mydir");
			}

			// 要存储的路径
			intent.putExtra("fragment_file", mydir);
			// 设置文件过滤
			if (rootFilePath.startsWith(encryptFolder.getVideoFolder()
					.getAbsolutePath())) {
				// For a path under the video folder, "clip.mp4" and "a.rmvb" match, since rm(vb)?
				// covers rm and rmvb, but "song.mp3" does not.
				intent.putExtra("file_filter_reg",
						".*\\.(?:rm(vb)?|mp4|avi|mkv|3gp|wmv|flv)$");
			} else if (rootFilePath.startsWith(encryptFolder.getMusicFolder()
					.getAbsolutePath())) {
				intent.putExtra("file_filter_reg",
						".*\\.(?:mp3|wav|wma|ogg)$");
			} else if (rootFilePath.startsWith(encryptFolder.getDocFolder()
					.getAbsolutePath())) {
				intent.putExtra("file_filter_reg",
						".*\\.(?:txt|docx?|xlsx?|pptx?)$");
			} else if (rootFilePath.startsWith(encryptFolder.getOtherFolder()
					.getAbsolutePath())) {
				intent.putExtra("file_filter_reg",
						"非video,pic,music,doc即可");
			} else {
				// A folder outside every category accepts any filename.
				intent.putExtra("file_filter_reg", ".*");
			}
		}

		startActivity(intent);
		m_activity.finish();

	}

	/**
	 * 自定义
	 */
	public void loadCustom() {
		// Allowed users get the add-folder dialog with the soft keyboard forced open. Otherwise
		// the shared authority dialog is shown with this feature's message, or a toast if that
		// dialog is null.
		if (new CAuthorityCheckor(m_activity).checkAllowDefineFileClassify()) {
			m_customDialog.show();
			// 弹出输入法
			m_customDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		} else if (m_authorityDialog != null) {
			m_authorityDialog.setMessage("抱歉，自定义分类功能只对专业版用户开放");
			m_authorityDialog.show();
		} else {
			Toast.makeText(m_activity, "抱歉，自定义分类功能只对专业版用户开放",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 解密开始
	 */
	private void loadDecrypt() {
		// With an empty selection only a toast appears. Otherwise the selected files go to
		// CDecryptStartActivity and the host finishes.
		if (m_showMuluData.getSelectedFiles().size() == 0) {
			Toast.makeText(m_activity, "请先选择解密内容！", Toast.LENGTH_SHORT).show();
		} else {
			LogUtil.i(TAG, "loadDecrypt: 555");
			Intent intent = new Intent(m_activity, CDecryptStartActivity.class);
			intent.putExtra(CDecryptStartActivity.DECRYPT_START_DATA,
					m_showMuluData.getSelectedFiles());

			startActivity(intent);
			m_activity.finish();
		}
	}

	/**
	 * 删除自定义分类的空目录
	 * 
	 * @param file
	 */
	private void deleteEmptyFolder(File file) {
		// Deletes only an empty directory. A folder that still holds entries gets its own message,
		// and the list is reloaded only after a successful delete.
		if (null == file || !file.isDirectory()) {
			Toast.makeText(m_activity, "数据有误，请稍后再试！", Toast.LENGTH_SHORT).show();
		} else if (file.listFiles().length > 0) {
			Toast.makeText(m_activity, "请先删除该分类下的文件", Toast.LENGTH_SHORT).show();
		} else {
			if (file.delete()) {
				Toast.makeText(m_activity, "删除成功！", Toast.LENGTH_SHORT).show();
				m_showMuluData = new CShowMuluData(
						m_showMuluData.getParentFile());
				initData();
			} else {
				Toast.makeText(m_activity, "删除失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 重命名文件
	 */
	private File renameFile(File file, String nameString) {
		// Returns the new File in the same parent, or null when either argument is null or
		// renameTo fails.
		if (null != file && null != nameString) {
			File file2 = new File(file.getParentFile(), nameString);
			if (file.renameTo(file2)) {
				return file2;
			}
		}
		return null;
	}

	// 销毁
	public void alertBurnFile(final ArrayList<File> files) {
		// Asks for confirmation before anything is destroyed; the list is captured and handed to
		// burnFiles only on the positive button.
		if (null == files || files.size() == 0) {
			Toast.makeText(m_activity, "请先选择文件", Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder burnFileBuilder = new AlertDialog.Builder(
					m_activity);
			burnFileBuilder.setTitle("温馨提示:");
			burnFileBuilder.setMessage("销毁后将不能恢复？");
			burnFileBuilder.setNegativeButton("取消", null);
			burnFileBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							burnFiles(files);
						}
					});
			burnFileBuilder.show();
		}
	}

	/**
	 * The list travels as a Serializable extra. The TO_BURN_FILES_FLAG result makes
	 * onActivityResult reload the folder.
	 */
	private void burnFiles(ArrayList<File> burnData) {
		// 第一步：创建一个用于页面跳转的“意图”对象
		Intent intent = new Intent(m_activity, CBurnFileActivity.class);
		// 第二步：创建一个用于传递数据的“集装箱”对象
		Bundle data = new Bundle();
		// 第三步：把需要传递的数据放进这个“集装箱”对象
		data.putSerializable("burn_file_data", burnData);
		// 第四步：把这个“集装箱”对象放进这个“意图”对象
		intent.putExtras(data);
		// 第五步：执行跳转方法，等待返回结果
		startActivityForResult(intent, TO_BURN_FILES_FLAG);
	}

	/**
	 * The request codes must differ, because onActivityResult tests each one separately.
	 */
	private static final int TO_BURN_FILES_FLAG = 1;// 销毁文件
	private static final int TO_MENU = 2;
	private static final int TO_CUSTOM_FLAG = 3;

	/**
	 * Offers every folder from getAllFoder() except the parent of the first selected file. Each
	 * label is the absolute path with the private root removed: root /x/enc and folder /x/enc/pic
	 * give "/pic". Nothing moves until an item is tapped; cancelling just closes the dialog.
	 */
	public void moveFile(final List<File> moveFiles) {
		if (moveFiles.size() < 1) {
			Toast.makeText(m_activity, "请先选择文件", Toast.LENGTH_SHORT).show();
		} else {
			// 获得第一个选中文件的父路径
			File clickFileParentFile = moveFiles.get(0).getParentFile();
			final List<File> list = CEncryptFolder.getAllFoder();
			// 删除自己，获得所有的自定义路径+隐私路径
			list.remove(clickFileParentFile);
			// 获得要显示的String
			String[] folderStrings = new String[list.size()];
			// 获得隐私文件夹
			File encryptFolder = CEncryptFolder.getEncryptFolder();
			for (int i = 0; i < list.size(); i++) {
				File file = list.get(i);
				folderStrings[i] = file.getAbsolutePath().replace(
						encryptFolder.getAbsolutePath(), "");
			}
			final AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
			builder.setTitle("请选择要移动到的位置");
			builder.setSingleChoiceItems(folderStrings, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							File folder = list.get(which);
							new MoveFiles(moveFiles, folder).execute();
						}
					});
			// 点击对话框以外的部分，对话框消失
			builder.setCancelable(true);
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);// 设置点击空白处取消
			dialog.show();

			// 设置Dialog高度的代码
			DisplayMetrics d = new DisplayMetrics();
			m_activity.getWindowManager().getDefaultDisplay().getMetrics(d);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// Set after show, to half the screen height: 1920 px gives a 960 px dialog.
			lp.height = (int) (d.heightPixels * 0.5);
			window.setAttributes(lp);

		}
	}

	/**
	 * Toggles one file in or out of the selection, then refreshes both the label and the check
	 * marks.
	 */
	private void dealSelectClick(File file) {
		if (m_showMuluData.getSelectedFiles().contains(file)) {
			m_showMuluData.deleteSelectedFile(file);
		} else {
			m_showMuluData.addSelectedFile(file);
		}
		dealCountTextView();
		m_fileListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * A long-press only adds to the selection, so long-pressing an already selected file leaves it
	 * selected.
	 */
	private void addSelectFile(File file) {
		if (!m_showMuluData.getSelectedFiles().contains(file)) {
			m_showMuluData.addSelectedFile(file);
			dealCountTextView();
			m_fileListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hides the label at zero and otherwise shows the count, or "All" when it equals
	 * m_canCheckFiles. With three files, 2 selected shows "2" and 3 shows "All".
	 */
	private void dealCountTextView() {
		int count = m_showMuluData.getSelectedFiles().size();
		if (count > 0) {
			m_countTextView.setVisibility(View.VISIBLE);
			m_countTextView
					.setText("" + m_showMuluData.getSelectedFiles().size());
			if (count == m_canCheckFiles.size()) {
				m_countTextView.setText("All");
			}
		} else {
			m_countTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A folder opens as a nested fragment. For a file, the X position of the last touch decides
	 * the action: past SCREEN_WIDTH / 8 * 6 it toggles selection, otherwise it opens the file.
	 * With a width of 1080 the limit is 135 * 6 = 810, so a tap at x 900 selects and one at x 500
	 * opens.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		File file = m_showMuluData.getAllFiles()[index];
		if (file.isDirectory()) {
			// 添加DirectoryFragment
			m_interface.addDirectoryFragment(file);
		} else if (CDecryptActivity.TOUCH_X > CMainActivity.SCREEN_WIDTH / 8 * 6) {
			dealSelectClick(file);
		} else {
			m_interface.addFileActivity(this, file);
		}
	}

	/**
	 * Returning true consumes the long-press, so onItemClick does not also fire. A folder gets the
	 * folder menu for TO_CUSTOM_FLAG; a file is selected and then the action menu opens.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int index,
			long id) {
		m_clickIndex = index;
		final File file = m_showMuluData.getAllFiles()[m_clickIndex];
		if (file.isDirectory()) {// 如果是分类
			Intent intent = new Intent(m_activity, CCustomFolderMenu.class);
			startActivityForResult(intent, TO_CUSTOM_FLAG);
		} else {
			addSelectFile(file);
			popMenu();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.decrypt_menu:
			popMenu();
			break;
		case R.id.decrypt_checked_count:
			clickCheckCount();
			break;

		default:
			break;
		}
	}

	/**
	 * The event is logged whether or not the user may select all. When everything is already
	 * selected it clears; otherwise it replaces the selection with every file. Folders are never
	 * added. addAll writes straight into the list returned by getSelectedFiles().
	 */
	private void clickCheckCount() {
		CYouMengEvent.clickDecryptAllSelect(getActivity());
		// 权限检测
		if (m_authorityCheckor.checkAllowSelectAll()) {
			if (m_showMuluData.getSelectedFiles().size() == m_canCheckFiles
					.size()) {
				m_showMuluData.deleteAllSelected();
			} else {
				m_showMuluData.deleteAllSelected();
				m_showMuluData.getSelectedFiles().addAll(m_canCheckFiles);
			}
			m_fileListViewAdapter.notifyDataSetChanged();
			dealCountTextView();
		} else {
			if (null != m_authorityDialog) {
				m_authorityDialog.setMessage("抱歉，全选功能只对专业版用户开放");
				m_authorityDialog.show();
			} else {
				Toast.makeText(m_activity, "抱歉，全选功能只对专业版用户开放",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * "go_decrypt" tells the menu whether a selection exists; the choice comes back as "data"
	 * under TO_MENU.
	 */
	private void popMenu() {
		System.out.println("============>>context::" + m_activity);

		Intent intent = new Intent(m_activity, CDecryptPopMenu.class);
		if (m_showMuluData.getSelectedFiles().size() > 0) {
			intent.putExtra("go_decrypt", true);
		} else {
			intent.putExtra("go_decrypt", false);
		}
		startActivityForResult(intent, TO_MENU);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The count label lives in the host layout and outlives this view, so it is hidden here.
		// Open dialogs are dismissed so none stays attached to the window after the view is gone.
		m_countTextView.setVisibility(View.INVISIBLE);
		if (m_authorityDialog != null && m_authorityDialog.isShowing()) {
			m_authorityDialog.dismiss();
		}
		if (m_customDialog != null && m_customDialog.isShowing()) {
			m_customDialog.dismiss();
		}
		if (m_renameDialog != null && m_renameDialog.isShowing()) {
			m_renameDialog.dismiss();
		}

	}

	/**
	 * Positions map one-to-one onto getAllFiles(). getItem returns the position, and callers index
	 * the array themselves.
	 */
	class CDecryptFileListAdapter extends BaseAdapter {

		public int getCount() {
			return m_showMuluData.getAllFiles().length;
		}

		@Override
		public Object getItem(int index) {
			return index;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {

			final File file = m_showMuluData.getAllFiles()[index];

			// ①：如果convertView为空，就立即为它赋值
			if (convertView == null) {
				convertView = LayoutInflater.from(m_activity).inflate(
						R.layout.decrypt_list_element, null);
			}
			TextView fileNameTextView = (TextView) convertView
					.findViewById(R.id.decrylist_element_name);
			TextView fileDateTextView = (TextView) convertView
					.findViewById(R.id.decrylist_element_date);
			TextView fileSizeTextView = (TextView) convertView
					.findViewById(R.id.decrylist_element_size);
			ImageView checkImageView = (ImageView) convertView
					.findViewById(R.id.decrpt_checked_box);

			// ②：如果convertView有历史值，就立即把它的所有数据返回　　ps:这里获得当前view的iconImageView不是历史View的
			int icon;

			if (file.isDirectory()) {
				icon = R.drawable.custom;
				m_iconImageScaleDeal.scaleImageView(
						(ImageView) convertView.findViewById(R.id.decrpt_icon),
						icon);
				fileNameTextView.setText(file.getName());
				fileDateTextView.setText(""
						+ CLongtoDate.transitionDate(file.lastModified()));
				// A folder shows how many entries it holds, and never a check box.
				fileSizeTextView.setText(file.list().length + "项");
				checkImageView.setVisibility(View.INVISIBLE);
				fileNameTextView.setTextColor(0xff000000);
				fileDateTextView.setTextColor(0xff000000);
				fileSizeTextView.setTextColor(0xff000000);
			} else {
				fileNameTextView.setText(file.getName());
				fileDateTextView.setText("加密于："
						+ CLongtoDate.transitionDate(file.lastModified()));
				fileSizeTextView.setText(CLongtoKB.transitionSize(file.length()));
				checkImageView.setVisibility(View.VISIBLE);
				if (m_showMuluData.getSelectedFiles().contains(file)) {
					checkImageView.setImageResource(R.drawable.point_check);
				} else {
					checkImageView.setImageResource(R.drawable.point_uncheck);
				}

				String fileName = file.getName();
				// Each suffix chooses an icon. The .xxav, .xxap, .xxaa, .xxao and .xxax endings
				// paint the three texts red (0xffff0000); the others and unmatched names paint
				// them black. Unmatched names use the other icon.
				if (fileName.endsWith(".xxxv")) {
					icon = R.drawable.video;
					fileNameTextView.setTextColor(0xff000000);
					fileDateTextView.setTextColor(0xff000000);
					fileSizeTextView.setTextColor(0xff000000);
				} else if (fileName.endsWith(".xxav")) {
					icon = R.drawable.video;
					fileNameTextView.setTextColor(0xffff0000);
					fileDateTextView.setTextColor(0xffff0000);
					fileSizeTextView.setTextColor(0xffff0000);
				} else if (fileName.endsWith(".xxxp")) {
					icon = R.drawable.img;
					fileNameTextView.setTextColor(0xff000000);
					fileDateTextView.setTextColor(0xff000000);
					fileSizeTextView.setTextColor(0xff000000);
				} else if (fileName.endsWith(".xxap")) {
					icon = R.drawable.img;
					fileNameTextView.setTextColor(0xffff0000);
					fileDateTextView.setTextColor(0xffff0000);
					fileSizeTextView.setTextColor(0xffff0000);
				} else if (fileName.endsWith(".xxxa")) {
					icon = R.drawable.audio;
					fileNameTextView.setTextColor(0xff000000);
					fileDateTextView.setTextColor(0xff000000);
					fileSizeTextView.setTextColor(0xff000000);
				} else if (fileName.endsWith(".xxaa")) {
					icon = R.drawable.audio;
					fileNameTextView.setTextColor(0xffff0000);
					fileDateTextView.setTextColor(0xffff0000);
					fileSizeTextView.setTextColor(0xffff0000);
				} else if (fileName.endsWith(".xxxo")) {
					icon = R.drawable.doc;
					fileNameTextView.setTextColor(0xff000000);
					fileDateTextView.setTextColor(0xff000000);
					fileSizeTextView.setTextColor(0xff000000);
				} else if (fileName.endsWith(".xxao")) {
					icon = R.drawable.doc;
					fileNameTextView.setTextColor(0xffff0000);
					fileDateTextView.setTextColor(0xffff0000);
					fileSizeTextView.setTextColor(0xffff0000);

				} else if (fileName.endsWith(".xxax")) {
					icon = R.drawable.other;
					fileNameTextView.setTextColor(0xffff0000);
					fileDateTextView.setTextColor(0xffff0000);
					fileSizeTextView.setTextColor(0xffff0000);
				} else {
					icon = R.drawable.other;
					fileNameTextView.setTextColor(0xff000000);
					fileDateTextView.setTextColor(0xff000000);
					fileSizeTextView.setTextColor(0xff000000);
				}

				m_iconImageScaleDeal.scaleImageView(
						(ImageView) convertView.findViewById(R.id.decrpt_icon),
						icon);
			}
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are keyed by the class name and paired across onResume and onPause.
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around the background moves. failed
	 * counts files that were not moved. Moving 5 files with 2 failures ends with the toast
	 * "移动失败2个".
	 */
	class MoveFiles extends AsyncTask<Void, Integer, Void> {

		private List<File> moveFiles;
		private File toFile;
		private int failed = 0;

		public MoveFiles(List<File> moveFiles, File toFile) {
			super();
			this.moveFiles = moveFiles;
			this.toFile = toFile;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (null == moveFiles) {
				// A null list gives a bar with a maximum of 0, and no work is done.
				m_progressDialog.setMax(0);
			} else {
				m_progressDialog.setMax(moveFiles.size());
			}
			m_progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (null != moveFiles) {
				// Progress counts files attempted, not files moved: a failed renameTo is only
				// counted for the message, so the bar still reaches the max set in onPreExecute.
				int i = 0;
				for (File file : moveFiles) {
					// renameTo only moves within one file system and keeps the name; a file with
					// the same name already in the target folder is not replaced, and the file
					// stays where it is.
					File target = new File(toFile, file.getName());
					if (target.exists() || !file.renameTo(target)) {
						failed++;
					}
					publishProgress(++i);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			m_progressDialog.dismiss();

			// The reload drops the moved files from the listing and rebuilds the count label.
			m_showMuluData = new CShowMuluData(m_showMuluData.getParentFile());
			// 刷新数据
			initData();

			Toast.makeText(m_activity, failed == 0 ? "移动完成" : "移动失败" + failed + "个", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[0] is the number of files attempted so far, from 1 up to the maximum.
			m_progressDialog.setProgress(values[0]);
		}
	}

}
