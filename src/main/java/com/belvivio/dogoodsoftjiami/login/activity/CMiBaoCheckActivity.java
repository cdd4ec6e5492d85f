/*
 * Shows three security questions and checks the answers the user types. The mode comes from the
 * launching intent's FROM_WHERE extra. In the recovery and modify modes, the questions are read
 * from the saved ini data and the answers go to CLoginIniData.getPWD. The recovered password is
 * then shown in a dialog or forwarded to a modify screen. In confirm mode, the question/answer
 * pairs come from intent extras; on a full match the old ini copies are deleted and new data is
 * written on a worker thread, with mHandler reporting the result. initWidget must run before
 * showQuestionOnPage, because it sets flag, the views and the confirm-mode pair list.
 */
package com.belvivio.dogoodsoftjiami.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.Myutil.LogUtil;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.util.CClearEditText;
import com.belvivio.util.CDeciveHWUtil;
import com.belvivio.util.CGetFolder;
import com.belvivio.util.CGetPhoneUniqueID;
import com.belvivio.util.CIsFirstIn;
import com.belvivio.util.CLoginActivitySelector;
import com.belvivio.util.CLoginIniData;
import com.belvivio.util.CReadLoginData;
import com.belvivio.util.CSaveLoginData;
import com.belvivio.util.CSetLayoutWH;
import com.belvivio.util.CWrongInfoAboveBtn;
import com.belvivio.util.CustomDialogBuilder;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

/**
 * The lint suppression covers the anonymous Handler subclass held in mHandler, which keeps a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class CMiBaoCheckActivity extends Activity {

	/**
	 * Filled only by putDataInContainer, so they stay null outside confirm mode.
	 */
	private String ques1_from_mibao;
	private String ques2_from_mibao;
	private String ques3_from_mibao;

	private String ans1_from_mibao;

	private String ans2_from_mibao;

	private String ans3_from_mibao;

	/**
	 * Mode values for flag: CONFIRM_MI_BAO, MODYFY_MI_BAO, MODYFY_PWD and NORMAL. flag keeps 0
	 * only until initWidget picks one of them.
	 */
	private static final int CONFIRM_MI_BAO = 4;

	private static final int MODYFY_MI_BAO = 3;
	private static final int MODYFY_PWD = 2;
	private static final int NORMAL = 1;
	/**
	 * Decides both where the questions come from (the intent in confirm mode, the ini file
	 * otherwise) and what happens after a correct answer.
	 */
	private int flag = 0;

	/**
	 * Intent extra key read in initWidget. equals is called on its value, so every caller must
	 * supply it.
	 */
	public static final String FROM_WHERE = "fromWhere";
	public static final String FROM_FIND_BACK = "fromFindBack";

	public static final String FROM_MIBAO_CHECK = "from_mibao_check";
	private RelativeLayout mTopLayout;
	private RelativeLayout mSpaceLayout0;
	private LinearLayout question1_layout;
	private LinearLayout answer1_layout;

	private RelativeLayout mSpaceLayout1;
	private RelativeLayout mSpaceLayout2;
	private LinearLayout question2_layout;
	private LinearLayout answer2_layout;
	private RelativeLayout mSpaceLayout3;
	private LinearLayout question3_layout;
	private LinearLayout answer3_layout;
	private RelativeLayout mSpaceLayout4;
	private RelativeLayout mWrongInfoLayout;
	private RelativeLayout mSpaceLayout5;
	private RelativeLayout mSpaceLayout6;
	private RelativeLayout mBtnLayout;
	private RelativeLayout mBottomLayout;

	private CLoginIniData m_loginIniData;
	/**
	 * Question texts in stored order: index 0 holds stored question 1. Each entry is the first
	 * readable one across the three device identifiers.
	 */
	private String m_strQuestion[];
	private CClearEditText mAnswerEt1;
	private CClearEditText mAnswerEt2;
	private CClearEditText mAnswerEt3;
	private Button mSunmitBtn;
	private TextView mQuestionTv1;
	private TextView mQuestionTv2;
	private TextView mQuestionTv3;
	private TextView mWrongInfoTV3;
	private TextView mWrongInfoTV1;
	private TextView mWrongInfoTV2;

	private AlertDialog mSaveOKDialog;
	private ProgressDialog mProgressDialog;
	/**
	 * Maps trimmed question text to its stored position, 1 to 3. It is built only outside confirm
	 * mode and read back with the trimmed text of each displayed row. The map keeps one entry per
	 * distinct text.
	 */
	private HashMap<String, Integer> questionIndexMap;
	private AlertDialog quitDialog;
	/**
	 * Each map holds exactly one question-to-answer pair. The list keeps them in order 1, 2, 3, so
	 * showMsg can pick pairs by a shuffled index.
	 */
	private HashMap<String,String> ans_qusMap1=new HashMap<String, String>();
	private HashMap<String,String> ans_qusMap2=new HashMap<String, String>();
	private HashMap<String,String> ans_qusMap3=new HashMap<String, String>();
	private ArrayList<HashMap<String,String>> ans_qusMapList=new ArrayList<HashMap<String,String>>();
	/**
	 * Expected answers for display rows 1 to 3 in confirm mode, set in showMsg in the order the
	 * rows were filled.
	 */
	private String mRadomAns1;
	private String mRadomAns2;
	private String mRadomAns3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is registered with the collector before super.onCreate and removed in
		// onDestroy.
		CActivityCollector.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_back_pwd);
		// Registration here lets sendPWDToMainActivity close this screen through finishAll.
		CLoginActivitySelector.getInstance().addItem(this);
		LogUtil.e("", "进入CMiBaoCheckActivity");
		// Must precede showQuestionOnPage: the question views and, in confirm mode, ans_qusMapList
		// must exist before showMsg fills them.
		initWidget();
		showQuestionOnPage();
	}

	private File getIniFile() {
		// Prefers the SD-card copy when it exists, else the project copy when it exists; with
		// neither it returns null.
		File iniFileInSD = new CGetFolder().getIniSaveFileOnSD();
		File iniFileInProject = new CGetFolder()
				.createIniSaveFileInProject(CMiBaoCheckActivity.this);
		File iniFile = null;
		if (iniFileInSD != null && iniFileInSD.exists()) {
			iniFile = iniFileInSD;
		} else {
			if (iniFileInProject.exists()) {
				iniFile = iniFileInProject;
			}
		}
		return iniFile;
	}

	private void showQuestionOnPage() {
		File iniFile = getIniFile();
		CReadLoginData readLoginData = new CReadLoginData(iniFile);
		// The whole file is read into memory and parsed by CLoginIniData. The result is kept in
		// m_loginIniData for the later getPWD and getAnswerCheck calls.
		byte[] allBytes = readLoginData.readAllLoginData();
		// 创建IniData类，传入读取到的数据
		m_loginIniData = new CLoginIniData(allBytes);
		// 取得问题
		showMsgById(m_loginIniData);
	}

	/**
	 * Reads every question under each of the three device identifiers, then keeps for each
	 * question number the first text that is not the sentinel.
	 */
	private void showMsgById(CLoginIniData loginIniData) {

		CGetPhoneUniqueID uId = new CGetPhoneUniqueID();

		String strID[] = new String[3];
		m_strQuestion = new String[3];
		// 取得问题答案和问题
		strID[0] = uId.getIMEI(this);// 取得IMEI码

		String strQuestion1_1 = loginIniData.getQuestion(strID[0], 1, 1);
		String strQuestion1_2 = loginIniData.getQuestion(strID[0], 1, 2);
		String strQuestion1_3 = loginIniData.getQuestion(strID[0], 1, 3);
		strID[1] = uId.getWICARD(this);
		String strQuestion2_1 = loginIniData.getQuestion(strID[1], 2, 1);
		String strQuestion2_2 = loginIniData.getQuestion(strID[1], 2, 2);
		String strQuestion2_3 = loginIniData.getQuestion(strID[1], 2, 3);
		strID[2] = uId.getPhoneID(this);
		String strQuestion3_1 = loginIniData.getQuestion(strID[2], 3, 1);
		String strQuestion3_2 = loginIniData.getQuestion(strID[2], 3, 2);
		String strQuestion3_3 = loginIniData.getQuestion(strID[2], 3, 3);
		// Example: if the IMEI lookup gives "unknow" for question 1 but the WICARD lookup gives
		// text, that text becomes m_strQuestion[0].
		m_strQuestion[0] = judgeAnswer(strQuestion1_1, strQuestion2_1, strQuestion3_1);
		m_strQuestion[1] = judgeAnswer(strQuestion1_2, strQuestion2_2, strQuestion3_2);
		m_strQuestion[2] = judgeAnswer(strQuestion1_3, strQuestion2_3, strQuestion3_3);

		showMsg(mQuestionTv1, mQuestionTv2, mQuestionTv3, m_strQuestion);

	}

	private void showMsg(TextView mQuestionTv1, TextView mQuestionTv2,
			TextView mQuestionTv3, String[] strQuestion) {
		// 产生随机数
		int[] newIndex = randomArray(0, 2, 3);
		// The identity order is replaced by 2, 0, 1, so the rows never show the questions in
		// stored order.
		if(newIndex[0]==0 && newIndex[1]==1 && newIndex[2]==2){
			newIndex[0]=2;
			newIndex[1]=0;
			newIndex[2]=1;
		}
		if (mQuestionTv1 != null && mQuestionTv2 != null && mQuestionTv3 != null
				&& strQuestion != null) {
			// Rows 2 and 3 use newIndex[2] and newIndex[1]. Because newIndex is a permutation,
			// each pair still appears once. Example: newIndex 1, 2, 0 puts pair 2 in row 1, pair 1
			// in row 2 and pair 3 in row 3.
			if(flag==CONFIRM_MI_BAO){//密保确认
				HashMap<String, String> quesAnsMap1=ans_qusMapList.get(newIndex[0]);
				String quesOne=getQues(quesAnsMap1);
				mRadomAns1=quesAnsMap1.get(quesOne);
				mQuestionTv1.setText(quesOne);
				
				HashMap<String, String> quesAnsMap2=ans_qusMapList.get(newIndex[2]);
				String quesTwo=getQues(quesAnsMap2);
				mRadomAns2=quesAnsMap2.get(quesTwo);
				mQuestionTv2.setText(quesTwo);
				
				
				HashMap<String, String> quesAnsMap3=ans_qusMapList.get(newIndex[1]);
				String quesThree=getQues(quesAnsMap3);
				mRadomAns3=quesAnsMap3.get(quesThree);
				mQuestionTv3.setText(quesThree);
				
			}else{

				// Keys are trimmed because showFindBackResult reads the row texts back trimmed
				// before looking them up.
				questionIndexMap = new HashMap<String, Integer>();
				questionIndexMap.put(strQuestion[0].trim(), 1);
				questionIndexMap.put(strQuestion[1].trim(), 2);
				questionIndexMap.put(strQuestion[2].trim(), 3);
				// 赋值
				mQuestionTv1.setText(strQuestion[newIndex[0]]);
				mQuestionTv2.setText(strQuestion[newIndex[1]]);
				mQuestionTv3.setText(strQuestion[newIndex[2]]);

			}
		} else {
			// Code 993 makes mHandler show the read-error message.
			mHandler.sendEmptyMessage(993);
		}
	}

	/**
	 * Returns the single key of a one-pair map from putDataInContainer. An empty map would throw
	 * NoSuchElementException from next().
	 */
	private String getQues(HashMap<String, String> map) {
		Set<String> quesSet = map.keySet();
		Iterator<String> iterator = quesSet.iterator();
		return iterator.next();
	}
	/**
	 * Despite the parameter names, this receives one question's text under the three identifiers
	 * and returns the first that is not "unknow". When all three are the sentinel it keeps the
	 * sentinel and shows a read-failure message. The inputs must be non-null, since equals is
	 * called on them.
	 */
	private String judgeAnswer(String strAnswer1, String strAnswer2,
			String strAnswer3) {
		// 密保答案构成规则：取所能取得到的密码答案
		if (strAnswer1.equals("unknow")) {
			if (strAnswer2.equals("unknow")) {
				if (strAnswer3.equals("unknow")) {
					strAnswer1 = "unknow";
					showWrongInfo(mWrongInfoTV3, "读取配置文件失败");
				} else {
					strAnswer1 = strAnswer3;
				}
			} else {
				strAnswer1 = strAnswer2;
			}
		}
		return strAnswer1;
	}

	private void initWidget() {
		// A missing FROM_WHERE extra makes fromWhere null, and the first equals call then throws.
		// Any other unrecognised value falls back to NORMAL.
		Intent intent = getIntent();
		String fromWhere = intent.getStringExtra(FROM_WHERE);
		if (fromWhere.equals("fromSettingModifyPWD")) {
			flag = MODYFY_PWD;
		} else if (fromWhere.equals("fromSettingModifyMiBao")) {
			flag = MODYFY_MI_BAO;
		} else if (fromWhere.equals(FROM_MIBAO_CHECK)) {
			flag = CONFIRM_MI_BAO;
		} else {
			flag = NORMAL;
		}
		mTopLayout = (RelativeLayout) findViewById(R.id.find_back_main_top_layout);
		mSpaceLayout0 = (RelativeLayout) findViewById(R.id.find_back_space_0);
		mSpaceLayout1 = (RelativeLayout) findViewById(R.id.find_back_space_1);
		mSpaceLayout2 = (RelativeLayout) findViewById(R.id.find_back_space_2);
		mSpaceLayout3 = (RelativeLayout) findViewById(R.id.find_back_space_3);
		mSpaceLayout4 = (RelativeLayout) findViewById(R.id.find_back_space_4);
		mSpaceLayout5 = (RelativeLayout) findViewById(R.id.find_back_space_5);
		mSpaceLayout6 = (RelativeLayout) findViewById(R.id.find_back_space_6);
		mWrongInfoLayout = (RelativeLayout) findViewById(R.id.find_back_wrong_info_layout);

		mBtnLayout = (RelativeLayout) findViewById(R.id.find_back_btn_layout);
		mBottomLayout = (RelativeLayout) findViewById(R.id.find_back_bottom_layout);
		question1_layout = (LinearLayout) findViewById(R.id.find_back_question1_layout);
		question2_layout = (LinearLayout) findViewById(R.id.find_back_question2_layout);
		question3_layout = (LinearLayout) findViewById(R.id.find_back_question3_layout);
		answer1_layout = (LinearLayout) findViewById(R.id.find_back_answer1_layout);
		answer2_layout = (LinearLayout) findViewById(R.id.find_back_answer2_layout);
		answer3_layout = (LinearLayout) findViewById(R.id.find_back_answer3_layout);

		// setWidgetH must come after the layout lookups above, because it resizes those fields.
		setWidgetH();

		mWrongInfoTV3 = (TextView) findViewById(R.id.find_back_show_wrong_toast);
		mWrongInfoTV1 = (TextView) findViewById(R.id.find_back_show_wrong_toast1);
		mWrongInfoTV2 = (TextView) findViewById(R.id.find_back_show_wrong_toast2);
		mQuestionTv1 = (TextView) findViewById(R.id.tv_question1);
		mQuestionTv2 = (TextView) findViewById(R.id.tv_question2);
		mQuestionTv3 = (TextView) findViewById(R.id.tv_question3);
		mAnswerEt1 = (CClearEditText) findViewById(R.id.et_answer1);
		mAnswerEt2 = (CClearEditText) findViewById(R.id.et_answer2);
		mAnswerEt3 = (CClearEditText) findViewById(R.id.et_answer3);
		// Any editor action on the third answer field submits, the same as the button.
		mAnswerEt3.setOnEditorActionListener(new IMEOKListener());
		mSunmitBtn = (Button) findViewById(R.id.submit_btn);
		mSunmitBtn.setOnClickListener(new BtnClickListener());
		if (flag == MODYFY_PWD || flag == MODYFY_MI_BAO) {
			mSunmitBtn.setText("下一步");
		}
		if(flag==CONFIRM_MI_BAO){
			TextView title_text = (TextView) findViewById(R.id.find_back_title_tv);
			title_text.setText("密保确认");
			// Pairs are loaded here rather than in showMsg so that ans_qusMapList is ready before
			// showQuestionOnPage runs.
			putDataInContainer();
		}
	}



	public void showFindBackResult() {
		String strAnswer1 = mAnswerEt1.getText().toString().trim();
		String strAnswer2 = mAnswerEt2.getText().toString().trim();
		String strAnswer3 = mAnswerEt3.getText().toString().trim();
		// Submission goes on only when all three trimmed answers are non-empty. Otherwise each
		// empty field gets its own prompt.
		if (!(TextUtils.isEmpty(strAnswer1) || TextUtils.isEmpty(strAnswer2) || TextUtils
				.isEmpty(strAnswer3))) {// 答案不为空

			if(flag==CONFIRM_MI_BAO){
				// Exact, case-sensitive comparison: typed answers are trimmed, the expected
				// answers from the intent are not.
				boolean check1 = strAnswer1.equals(mRadomAns1);
				boolean check2 = strAnswer2.equals(mRadomAns2);
				boolean check3 = strAnswer3.equals(mRadomAns3);
				if(check1&&check2&&check3){
					// The old ini copies are removed before the new data is written, and only
					// after all three answers match.
					deleteIniFiles();
					saveInfoInThread(strAnswer1,strAnswer2,strAnswer3);
				}else{
					if(!check1){
						showWrongInfo(mWrongInfoTV1, "密保答案错误");
					}
					if(!check2){
						showWrongInfo(mWrongInfoTV2, "密保答案错误");
					}
					if(!check3){
						showWrongInfo(mWrongInfoTV3, "密保答案错误");
					}
					return;
				}
			}else{
				String ques1 = mQuestionTv1.getText().toString().trim();
				String ques2 = mQuestionTv2.getText().toString().trim();
				String ques3 = mQuestionTv3.getText().toString().trim();
				// Position 3 is never looked up. Since the rows hold a permutation of 1, 2, 3, a
				// position that neither row 1 nor row 2 holds must be in row 3. Unboxing requires
				// the row text to be a key in questionIndexMap.
				int index1 = questionIndexMap.get(ques1);
				int index2 = questionIndexMap.get(ques2);
				String fileAns1;
				// Rebuilds the answers in stored order. Example: if the rows show questions 3, 1,
				// 2, then index1 is 3 and index2 is 1. fileAns1 is the row 2 answer, fileAns2
				// falls to the row 3 answer, and fileAns3 is the row 1 answer.
				if (index1 == 1) {
					fileAns1 = strAnswer1;
				} else {
					if (index2 == 1) {
						fileAns1 = strAnswer2;
					} else {
						fileAns1 = strAnswer3;
					}
				}
				String fileAns2;
				if (index1 == 2) {
					fileAns2 = strAnswer1;
				} else {
					if (index2 == 2) {
						fileAns2 = strAnswer2;
					} else {
						fileAns2 = strAnswer3;
					}
				}
				String fileAns3;
				if (index1 == 3) {
					fileAns3 = strAnswer1;
				} else {
					if (index2 == 3) {
						fileAns3 = strAnswer2;
					} else {
						fileAns3 = strAnswer3;
					}
				}

				String result = m_loginIniData.getPWD(fileAns1, fileAns2, fileAns3)
						.trim();
				// getPWD signals wrong answers by returning this fixed message. Any other string
				// is treated as the recovered password.
				if (!result.equals("输入的密码答案有误")) {
					// MODYFY_PWD and MODYFY_MI_BAO hand the password on and close this screen;
					// NORMAL only shows it in a dialog.
					if (flag == MODYFY_PWD) {
						sendDataToModifyActivity(result,strAnswer1,strAnswer2,strAnswer3);
						finish();
					} else if (flag == MODYFY_MI_BAO) {
						sendDataToModifyMiBao(result);
						finish();
					} else {
						showResultDialog(result);
					}
				} else {// 输入的密码答案有误，则检查输入的密保答案
					// Only when the combined check fails is each answer tested against its own
					// stored position, so that the wrong fields can be marked one by one.
					if (m_loginIniData.getAnswerCheck(strAnswer1,
							questionIndexMap.get(ques1)) == false) {
						showWrongInfo(mWrongInfoTV1, "密保答案错误");
					}
					if (m_loginIniData.getAnswerCheck(strAnswer2,
							questionIndexMap.get(ques2)) == false) {
						showWrongInfo(mWrongInfoTV2, "密保答案错误");
					}
					if (m_loginIniData.getAnswerCheck(strAnswer3,
							questionIndexMap.get(ques3)) == false) {
						showWrongInfo(mWrongInfoTV3, "密保答案错误");
					}

				}

			}
		} else { // 答案为空
			if (TextUtils.isEmpty(strAnswer1)) {
				showWrongInfo(mWrongInfoTV1, "请输入密保答案");
			}
			if (TextUtils.isEmpty(strAnswer2)) {
				showWrongInfo(mWrongInfoTV2, "请输入密保答案");
			}
			if (TextUtils.isEmpty(strAnswer3)) {
				showWrongInfo(mWrongInfoTV3, "请输入密保答案");
			}
		}
	}

	/**
	 * Passes the recovered password, login type "1" and FROM_FIND_BACK as the origin marker to
	 * CMiBaoActivity.
	 */
	private void sendDataToModifyMiBao(String result) {
		Intent intent = new Intent(this, CMiBaoActivity.class);
		intent.putExtra(CNormalPwdActivity.INTENTKEY, result);
		intent.putExtra(CNormalPwdActivity.INTENTKEY_LOGIN_TYPE, "1");
		intent.putExtra("goToMiBaoFrom", FROM_FIND_BACK);
		startActivity(intent);
	}

	private void sendDataToModifyActivity(String result,String strAnswer1, String strAnswer2, String strAnswer3) {
		Intent modifyPwdIntent = new Intent(this, CModifyPWDActivity.class);
		modifyPwdIntent.putExtra("oldPWD", result.trim());

		// Questions are sent in display order, together with the answers typed in the same rows,
		// so each question keeps its own answer.
		modifyPwdIntent.putExtra("strQuestion1", mQuestionTv1.getText().toString()
				.trim());
		modifyPwdIntent.putExtra("strQuestion2", mQuestionTv2.getText().toString()
				.trim());
		modifyPwdIntent.putExtra("strQuestion3", mQuestionTv3.getText().toString()
				.trim());

		modifyPwdIntent.putExtra("strAnswer1", strAnswer1.trim());
		modifyPwdIntent.putExtra("strAnswer2", strAnswer2.trim());
		modifyPwdIntent.putExtra("strAnswer3", strAnswer3.trim());
		startActivity(modifyPwdIntent);
	}

	/**
	 * The password is shown in plain text. The confirm button closes the dialog and then finishes
	 * this activity.
	 */
	private void showResultDialog(final String result) {
		AlertDialog.Builder builder = CustomDialogBuilder.getCustomDialog(this);
		builder.setTitle("温馨提示：");
		builder.setIcon(android.R.drawable.ic_menu_info_details);
		builder.setMessage("您上次登录的密码为:" + result + " 请务必牢记");
		builder.setPositiveButton("前往登陆", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		CustomDialogBuilder.dialogTitleLineColor(dialog, this);
	}

	/**
	 * 
	 * 刷新EditText
	 */
	private void refreshEditText() {
		mAnswerEt1.setText("");
		mAnswerEt2.setText("");
		mAnswerEt3.setText("");
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * messages from the save thread run on the UI thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog. The null check covers code 993, which can
			// arrive before any save has started.
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			switch (msg.what) {
			case CMiBaoActivity.WRITEDATAINFAILED:
				showWrongInfo(mWrongInfoTV3, "配置文件写入失败");
				break;
			case CMiBaoActivity.WRITEDATAOK:
				// setNextTimeInFlag runs before the success dialog is built. If it throws, the
				// dialog is never shown.
				setNextTimeInFlag();
				mSaveOKDialog = saveOKDialog();
				mSaveOKDialog.show();
				CustomDialogBuilder.dialogTitleLineColor(mSaveOKDialog,
						CMiBaoCheckActivity.this);
				break;
			case 993:
				showWrongInfo(mWrongInfoTV3, "配置文件读取异常");
				break;
			case 994:
				showWrongInfo(mWrongInfoTV3, "配置文件未找到");
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 显示错误信息
	 */
	private void showWrongInfo(TextView textView, String string) {
		// All error text goes through CWrongInfoAboveBtn with the submit button, so every message
		// is placed in relation to that button.
		CWrongInfoAboveBtn.showInfo(textView, mSunmitBtn, string);
	}

	/**
	 * Each height is a percentage of the device height, truncated to int. Example: on a
	 * 1920-pixel-tall device the top bar gets 9.3 * 1920 / 100 = 178.56, which becomes 178.
	 */
	private void setWidgetH() {
		int devicesH = getDevicesH();
		CSetLayoutWH.setTopLayoutWH(mTopLayout, LayoutParams.MATCH_PARENT,
				(int) (9.3 * devicesH / 100));// 顶部高度
		CSetLayoutWH.setRelativeLayoutWH(mSpaceLayout0,
				LayoutParams.WRAP_CONTENT, (int) (8.6 * devicesH / 100));
		CSetLayoutWH.setLinearLayoutLayoutWH(question1_layout,
				LayoutParams.MATCH_PARENT, (int) (6.0 * devicesH / 100));
		CSetLayoutWH.setRelativeLayoutWH(mSpaceLayout1,
				LayoutParams.WRAP_CONTENT, (int) (3.1 * devicesH / 100));
		CSetLayoutWH.setLinearLayoutLayoutWH(answer1_layout,
				LayoutParams.MATCH_PARENT, (int) (6.0 * devicesH / 100));
		CSetLayoutWH.setRelativeLayoutWH(mSpaceLayout2,
				LayoutParams.MATCH_PARENT, (int) (5.1 * devicesH / 100));
		CSetLayoutWH.setLinearLayoutLayoutWH(question2_layout,
				LayoutParams.MATCH_PARENT, (int) (6.0 * devicesH / 100));
		CSetLayoutWH.setRelativeLayoutWH(mSpaceLayout3,
				LayoutParams.WRAP_CONTENT, (int) (3.1 * devicesH / 100));
		CSetLayoutWH.setLinearLayoutLayoutWH(answer2_layout,
				LayoutParams.MATCH_PARENT, (int) (6.0 * devicesH / 100));
		CSetLayoutWH.setRelativeLayoutWH(mSpaceLayout4,
				LayoutParams.MATCH_PARENT, (int) (5.1 * devicesH / 100));
		CSetLayoutWH.setLinearLayoutLayoutWH(question3_layout,
				LayoutParams.MATCH_PARENT, (int) (6.0 * devicesH / 100));
		CSetLayoutWH.setRelativeLayoutWH(mSpaceLayout5,
				LayoutParams.WRAP_CONTENT, (int) (3.1 * devicesH / 100));
		CSetLayoutWH.setLinearLayoutLayoutWH(answer3_layout,
				LayoutParams.MATCH_PARENT, (int) (6.0 * devicesH / 100));

		CSetLayoutWH.setRelativeLayoutWH(mWrongInfoLayout,
				LayoutParams.MATCH_PARENT, (int) (5.1 * devicesH / 100));
		CSetLayoutWH.setRelativeLayoutWH(mSpaceLayout6,
				LayoutParams.MATCH_PARENT, (int) (4.2 * devicesH / 100));
		CSetLayoutWH.setRelativeLayoutWH(mBtnLayout,
				LayoutParams.WRAP_CONTENT, (int) (7.3 * devicesH / 100));
		CSetLayoutWH.setRelativeLayoutWH(mBottomLayout,
				LayoutParams.WRAP_CONTENT, (int) (12.5 * devicesH / 100));
	}

	private int getDevicesH() {

		return CDeciveHWUtil.getDeviceH(this);
	}

	private class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the submit button's id does anything; other ids fall through.
			switch (v.getId()) {
			case R.id.submit_btn:
				showFindBackResult();
				break;

			default:
				break;
			}

		}

	}

	private class IMEOKListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// Returning false leaves the event unconsumed, so the editor's default action handling
			// still runs after the submit.
			showFindBackResult();
			return false;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the collector and dismisses the back-key dialog if one was built, so it
		// is not left showing after the activity is gone.
		CActivityCollector.getInstance().removeActivity(this);
		if (quitDialog != null) {
			quitDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start/end and resume/pause calls come in matched pairs here and in onPause, so the
		// analytics page timing brackets the visible period.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
	/**
	 * Reads the three pairs from the intent. Missing extras become null keys and values, which
	 * HashMap accepts.
	 */
	private void putDataInContainer() {
		Intent intent = getIntent();
		ques1_from_mibao = intent.getStringExtra("ques1_from_mibao");
		ques2_from_mibao = intent.getStringExtra("ques2_from_mibao");
		ques3_from_mibao = intent.getStringExtra("ques3_from_mibao");
		ans1_from_mibao = intent.getStringExtra("ans1_from_mibao");
		ans2_from_mibao = intent.getStringExtra("ans2_from_mibao");
		ans3_from_mibao = intent.getStringExtra("ans3_from_mibao");
		ans_qusMap1.put(ques1_from_mibao, ans1_from_mibao);
		ans_qusMap2.put(ques2_from_mibao, ans2_from_mibao);
		ans_qusMap3.put(ques3_from_mibao, ans3_from_mibao);
		ans_qusMapList.add(ans_qusMap1);
		ans_qusMapList.add(ans_qusMap2);
		ans_qusMapList.add(ans_qusMap3);
		
	}

	/**
	 * 
	 * @param max
	 *            最大数字
	 * @param min
	 *            最小数字
	 * @param n
	 *            要生成的随机数数量
	 */
	public int[] randomArray(int min, int max, int n) {
		// Partial Fisher-Yates: each round picks a random slot among the values not yet taken,
		// then swaps the taken value past the shrinking end. The results are distinct.
		int len = max - min + 1;

		// Returns null for an inverted range, or when more values are asked for than the range
		// holds.
		if (max < min || n > len) {
			return null;
		}

		// 初始化给定范围的待选数组
		int[] source = new int[len];
		for (int i = min; i < min + len; i++) {
			source[i - min] = i;
		}

		int[] result = new int[n];
		Random rd = new Random();
		int index = 0;
		for (int i = 0; i < result.length; i++) {
			// 待选数组0到(len-1)随机一个下标
			index = Math.abs(rd.nextInt() % len--);
			// 确定此趟位置的数值,并保存
			result[i] = source[index];
			// 将当前下标的数与len-1下标的数交换
			int temp = source[index];
			source[index] = source[len];
			source[len] = temp;
		}
		return result;
	}

	//删除配置文件
		private void deleteIniFiles() {
			// Each copy is deleted only if it exists. saveInfoInThread then writes fresh data to
			// both locations.
			File iniFileInSD = new CGetFolder().getIniSaveFileOnSD();
			File iniFileInProject = new CGetFolder().createIniSaveFileInProject(this);
			if(iniFileInSD!=null&&iniFileInSD.exists()){
				iniFileInSD.delete();
			}
			if(iniFileInProject!=null&&iniFileInProject.exists()){
				iniFileInProject.delete();
			}
		}
		/**
		 * Builds the new record from login type "1", CMainActivity.PASSWORD, the typed answers,
		 * the displayed questions in row order and the three device identifiers. It serialises the
		 * record on the UI thread and writes it on a worker thread. The views are read before the
		 * thread starts, and only the final byte array is captured.
		 */
		private void saveInfoInThread(String strAnswer1,String strAnswer2,String strAnswer3) {
			// 取得答案和问题
			CGetPhoneUniqueID uId = new CGetPhoneUniqueID();
			final String strIMEI = uId.getIMEI(this);
			final String strWICARD = uId.getWICARD(this);
			final String strPhoneID = uId.getPhoneID(this);
			String ques1 = mQuestionTv1.getText()
					.toString().trim();
			String ques2 = mQuestionTv2.getText()
					.toString().trim();
			String ques3 = mQuestionTv3.getText()
					.toString().trim();
			
			CLoginIniData loginIniData = new CLoginIniData("1", CMainActivity.PASSWORD,
					strAnswer1, strAnswer2, strAnswer3,ques1,ques2,ques3,
					strIMEI, strWICARD,
					strPhoneID);
			final byte[] tempBytes = loginIniData.getBytes();
			showProgressDialog();
			new Thread() {
				public void run() {

					File saveFile = new CGetFolder()
							.createIniSaveFileOnSD(mHandler);
					boolean writeIntoSDResult = writeDataIntoFile(saveFile, tempBytes);
					saveFile = new CGetFolder()
							.createIniSaveFileInProject(CMiBaoCheckActivity.this);
					boolean writeIntoProjectResult = writeDataIntoFile(saveFile,
							tempBytes);

					// The save counts as successful if either write succeeds. Example: a failed SD
					// write with a good project write still posts WRITEDATAOK.
					if (writeIntoProjectResult == false
							&& writeIntoSDResult == false) {
						mHandler.sendEmptyMessage(CMiBaoActivity.WRITEDATAINFAILED);
					} else {
						mHandler.sendEmptyMessage(CMiBaoActivity.WRITEDATAOK);
					}
				}
			}.start();
		}

		private void showProgressDialog() {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIcon(android.R.drawable.ic_dialog_alert);
			mProgressDialog.setTitle("正在写入配置文件...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage("请稍等...");
			mProgressDialog.show();
		}

		/**
		 * A null or missing file gives false without creating anything; writing is left to
		 * CSaveLoginData.
		 */
		private boolean writeDataIntoFile(File saveFile, byte[] tempBytes) {
			if (saveFile != null && saveFile.exists()) {
				return CSaveLoginData.writeIntoFile(saveFile, tempBytes);
			}
			return false;
		}

		private void setNextTimeInFlag() {
			CIsFirstIn isFirstIn = new CIsFirstIn(this);
			// A false result from setNotFirstIn is turned into a RuntimeException thrown on the
			// main thread from mHandler.
			boolean setResult = isFirstIn.setNotFirstIn();
			if (setResult) {

			} else {
				throw new RuntimeException("判断首次进入模块修改判断flag出现错误");
			}
		}
		private AlertDialog saveOKDialog() {
			AlertDialog.Builder builder = CustomDialogBuilder.getCustomDialog(this);
			builder.setTitle("温馨提示：");
			builder.setIcon(android.R.drawable.ic_menu_info_details);
			builder.setMessage("密保设置成功" );
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
							sendPWDToMainActivity(CMainActivity.PASSWORD);
						}
					});
			AlertDialog dialog = builder.create();
			// Touching outside does not close it, so the success path normally goes through the
			// confirm button, which passes the password on.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	private void sendPWDToMainActivity(String m_strPwd) {
		// A null password does nothing. Otherwise CMainActivity starts with it as "confirm_pwd",
		// and finishAll closes every registered login activity, this one included.
		if (m_strPwd != null) {
			Intent intent = new Intent(this, CMainActivity.class);
			intent.putExtra("confirm_pwd", m_strPwd);
			startActivity(intent);
			// 关闭所有登录相关的Activity
			CLoginActivitySelector.getInstance().finishAll();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only confirm mode asks before leaving. Returning without calling super.onKeyDown
			// keeps the default back handling from starting here, so leaving goes through the
			// dialog's confirm button; the cancel button just closes the dialog.
			if(flag==CONFIRM_MI_BAO){
		AlertDialog.Builder builder = CustomDialogBuilder.getCustomDialog(this);
		builder.setTitle("温馨提示：");
		builder.setIcon(android.R.drawable.ic_menu_info_details);
		builder.setMessage("密保设置对找回解密密码很重要，确定退出吗");
		builder.setPositiveButton("确认",
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sendPWDToMainActivity(CMainActivity.PASSWORD);
			}
		});
		builder.setNegativeButton("取消", null);
		quitDialog = builder.create();
		quitDialog.setCanceledOnTouchOutside(false);
		quitDialog.show();
		CustomDialogBuilder.dialogTitleLineColor(quitDialog, CMiBaoCheckActivity.this);
			return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
