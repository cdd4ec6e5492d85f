/*
 * Lets the user pick three security questions and type their answers, tied to a password passed in
 * by the launching intent. onCreate reads the intent extras, sizes the rows from the screen height
 * and may show a one-time reminder. onStart builds three drop-down pickers whose text holds the
 * chosen questions. Submitting checks the answers and passes questions and answers to
 * CMiBaoCheckActivity as extras. A second path packs the password, login type, answers, questions
 * and device identifiers into CLoginIniData bytes and writes them to two files on a worker thread.
 * mHandler then reports failure, finishes the screen, or opens CMainActivity with the password.
 */
package com.belvivio.dogoodsoftjiami.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.util.CClearEditText;
import com.belvivio.util.CDeciveHWUtil;
import com.belvivio.util.CGetFolder;
import com.belvivio.util.CGetPhoneUniqueID;
import com.belvivio.util.CIsFirstIn;
import com.belvivio.util.CLoginActivitySelector;
import com.belvivio.util.CLoginIniData;
import com.belvivio.util.CMiSuoStaticParams;
import com.belvivio.util.CSaveLoginData;
import com.belvivio.util.CSetLayoutWH;
import com.belvivio.util.CSpinnerContents;
import com.belvivio.util.CTextViewWithPopList;
import com.belvivio.util.CWrongInfoAboveBtn;
import com.belvivio.util.CustomDialogBuilder;
import com.belvivio.util.crash.CActivityCollector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The HandlerLeak warning is raised by the anonymous Handler subclass assigned to mHandler, which
 * holds a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class CMiBaoActivity extends Activity {

    /**
     * Intent extra read in getPWD; when it equals "fromFindBack", a successful write closes this
     * screen instead of opening CMainActivity.
     */
    public final static String GO_TO_MI_BAO_FROM = "goToMiBaoFrom";
    /**
     * Extra keys under which saveUserInfo sends the trimmed answers and questions to
     * CMiBaoCheckActivity.
     */
    public final static String ANS1_FROM_MIBAO = "ans1_from_mibao";
    public final static String ANS2_FROM_MIBAO = "ans2_from_mibao";
    public final static String ANS3_FROM_MIBAO = "ans3_from_mibao";
    public final static String QUES1_FROM_MIBAO = "ques1_from_mibao";
    public final static String QUES2_FROM_MIBAO = "ques2_from_mibao";
    public final static String QUES3_FROM_MIBAO = "ques3_from_mibao";

    /**
     * Extra key used by sendPWDToMainActivity to hand the password to CMainActivity.
     */
    public final static String CONFIRM_PWD = "confirm_pwd";
    /**
     * Message codes (what) handled by mHandler; CREATEINIFAIL shows the same text as
     * WRITEDATAINFAILED.
     */
    public final static int WRITEDATAOK = 1;
    public final static int WRITEDATAINFAILED = 0;
    public final static int CREATEINIFAIL = 2;
    private RelativeLayout mTopLayout;
    private RelativeLayout mSpaceLayout0;
    private TextView mWrongInfoTv;
    private TextView mWrongInfoTv1;
    private TextView mWrongInfoTv2;
    private RelativeLayout mSpaceLayout1;
    private RelativeLayout mSpaceLayout2;
    private RelativeLayout mSpaceLayout3;
    private RelativeLayout mSpaceLayout4;
    private RelativeLayout mSpaceLayout5;
    private RelativeLayout mSpaceLayout6;
    private RelativeLayout mWrongInfoLayout;
    private RelativeLayout mBtnLayout;
    private RelativeLayout mBottomLayout;
    private LinearLayout question1_layout;
    private LinearLayout question2_layout;
    private LinearLayout question3_layout;
    private LinearLayout answer1_layout;
    private LinearLayout answer2_layout;
    private LinearLayout answer3_layout;
    /**
     * Limit on each answer's length in chars, measured after trimming.
     */
    private static final int ANSWERMAXLENGTH = 32;
    /**
     * Dialog id that onCreateDialog maps to the date picker; any other id gets a null dialog.
     */
    final int DATE_DIALOG = -1;
    /**
     * Date shown by the picker and by display(); mMonth is zero-based, as Calendar.MONTH is.
     */
    int mYear;
    int mMonth;
    int mDay;
    private CClearEditText m_et_answer1;
    private CClearEditText m_et_answer2;
    private CClearEditText m_et_answer3;

    /**
     * Password from the launching intent; getPWD throws if it is missing, so it is never null
     * after onCreate.
     */
    private String m_strPwd;
    private String m_strAnswer1;
    private String m_strAnswer2;
    private String m_strAnswer3;
    private String m_strQuestion1;
    private String m_strQuestion2;
    private String m_strQuestion3;
    private String m_strLoginType;
    //根据m_strComeFrom确定从哪个界面跳转过来的
    private String m_strComeFrom;
    private Button m_btn_submit;
    private CTextViewWithPopList m_qusetion1;
    private CTextViewWithPopList m_qusetion2;
    private CTextViewWithPopList m_qusetion3;
    /**
     * Question lists from CSpinnerContents; each backs one popup list, and entry 0 is the default
     * question.
     */
    private ArrayList<String> mLvContent1;
    private ArrayList<String> mLvContent2;
    private ArrayList<String> mLvContent3;
    /**
     * Created anew by each showProgressDialog call and cancelled by mHandler on any message.
     */
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with the activity collector before super.onCreate; onDestroy removes it again.
        CActivityCollector.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window rejects the feature request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mibao);
        // Joins the group of login screens that sendPWDToMainActivity later closes through
        // finishAll.
        CLoginActivitySelector.getInstance().addItem(this);
        // Needs the layout from setContentView for its lookups; it also calls getPWD first, so a
        // missing password extra aborts creation here.
        initWidget();
        CIsFirstIn finishFirstIn = new CIsFirstIn(this);
        // The reminder needs both this first-entry check and the static counter in
        // showMiBaoImportanceDialog to let it through.
        if (finishFirstIn.checkFirstIn()) {
            showMiBaoImportanceDialog();
        }
        /*date picker*/
        final Calendar ca = Calendar.getInstance();
        // Seeds the date picker with today; onDateSet overwrites these fields later.
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Writes month-day-year into the second answer, adding 1 because the month is zero-based, so
     * month index 0 shows as 1; the trailing space is removed by the trim in saveUserInfo.
     */
    public void display() {
        m_et_answer2.setText(new StringBuffer().append(mMonth + 1).append("-").append(mDay).append("-").append(mYear).append(" "));

    }

    /**
     * Stores the picked date in the shared fields and then shows it through display().
     */
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            display();
        }

    };

    /**
     * Builds a DatePickerDialog only for DATE_DIALOG, starting at the stored mYear, mMonth and
     * mDay.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog DateDialog = null;
        switch (id) {
            case DATE_DIALOG:

                DateDialog = new DatePickerDialog(this,
                        mdateListener, mYear, mMonth, mDay);
                break;
        }
        return DateDialog;

    }

    /**
     * Looks up every view this screen resizes or listens on; the question pickers are looked up
     * later, in initDropDownView.
     */
    private void initWidget() {

        getPWD();
        mTopLayout = (RelativeLayout) findViewById(R.id.mibao_main_top_layout);
        mSpaceLayout0 = (RelativeLayout) findViewById(R.id.mibao_space_0);
        mSpaceLayout1 = (RelativeLayout) findViewById(R.id.mibao_space_1);
        mSpaceLayout2 = (RelativeLayout) findViewById(R.id.mibao_space_2);
        mSpaceLayout3 = (RelativeLayout) findViewById(R.id.mibao_space_3);
        mSpaceLayout4 = (RelativeLayout) findViewById(R.id.mibao_space_4);
        mSpaceLayout5 = (RelativeLayout) findViewById(R.id.mibao_space_5);
        mSpaceLayout6 = (RelativeLayout) findViewById(R.id.mibao_space_6);
        mWrongInfoLayout = (RelativeLayout) findViewById(R.id.mibao_wrong_info_layout);
        mBtnLayout = (RelativeLayout) findViewById(R.id.mibao_btn_layout);
        mBottomLayout = (RelativeLayout) findViewById(R.id.mibao_bottom_layout);
        question1_layout = (LinearLayout) findViewById(R.id.question1_layout);
        question2_layout = (LinearLayout) findViewById(R.id.question2_layout);
        question3_layout = (LinearLayout) findViewById(R.id.question3_layout);
        answer1_layout = (LinearLayout) findViewById(R.id.answer1_layout);
        answer2_layout = (LinearLayout) findViewById(R.id.answer2_layout);
        answer3_layout = (LinearLayout) findViewById(R.id.answer3_layout);
        // Must run after the layout lookups above, since it resizes those fields.
        setWidgetH();
        mWrongInfoTv = (TextView) findViewById(R.id.mibao_show_wrong_toast);
        mWrongInfoTv1 = (TextView) findViewById(R.id.mibao_show_wrong_toast1);
        mWrongInfoTv2 = (TextView) findViewById(R.id.mibao_show_wrong_toast2);
        m_et_answer1 = (CClearEditText) findViewById(R.id.mibao_answer1);
        m_et_answer2 = (CClearEditText) findViewById(R.id.mibao_answer2);
        m_et_answer3 = (CClearEditText) findViewById(R.id.mibao_answer3);
        // Any editor action on the last answer submits, the same as tapping the button.
        m_et_answer3.setOnEditorActionListener(new IMEOKListener());
        m_btn_submit = (Button) findViewById(R.id.mibao_ok_btn);
        m_btn_submit.setOnClickListener(new MyBtnListener());

    }

    /**
     * Shows a modal reminder that can't be dismissed by tapping outside; the static counter limits
     * it to once while the counter stays above 0.
     */
    private void showMiBaoImportanceDialog() {

        if (CMiSuoStaticParams.MI_BAO_IMPORTANCE_COUNT == 0) {
            AlertDialog.Builder dialog = CustomDialogBuilder.getCustomDialog(
                    CMiBaoActivity.this);
            dialog.setTitle("温馨提示：");
            dialog.setIcon(android.R.drawable.ic_menu_info_details);
            dialog.setMessage("请设置密保问题，以方便日后找回密码");
            dialog.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog1 = dialog.create();
            dialog1.setCanceledOnTouchOutside(false);

            dialog1.show();
            CustomDialogBuilder.dialogTitleLineColor(dialog1, CMiBaoActivity.this);
            // Raising the counter after show keeps later instances from showing the reminder
            // again.
            CMiSuoStaticParams.MI_BAO_IMPORTANCE_COUNT++;
        }
    }

    /**
     * Gives each row a height as a percentage of device height, truncated to whole pixels.
     */
    private void setWidgetH() {

        int devicesH = getDevicesH();
        // For example, a 1920 px device gets 1920 * 9.3 / 100 = 178.56, cast to 178 px for the top
        // bar.
        CSetLayoutWH.setTopLayoutWH(mTopLayout, ViewGroup.LayoutParams.MATCH_PARENT, (int) (devicesH * 9.3 / 100.0));
        CSetLayoutWH.setRelativeLayoutWH(mSpaceLayout0, ViewGroup.LayoutParams.WRAP_CONTENT, (int) (devicesH * 8.6 / 100.0));
        CSetLayoutWH.setLinearLayoutLayoutWH(question1_layout, ViewGroup.LayoutParams.MATCH_PARENT, (int) (devicesH * 6.0 / 100.0));
        CSetLayoutWH.setRelativeLayoutWH(mSpaceLayout1, ViewGroup.LayoutParams.WRAP_CONTENT, (int) (devicesH * 3.1 / 100.0));
        CSetLayoutWH.setLinearLayoutLayoutWH(answer1_layout, ViewGroup.LayoutParams.MATCH_PARENT, (int) (devicesH * 6.0 / 100.0));
        CSetLayoutWH.setRelativeLayoutWH(mSpaceLayout2, ViewGroup.LayoutParams.MATCH_PARENT, (int) (devicesH * 5.1 / 100.0));
        CSetLayoutWH.setLinearLayoutLayoutWH(question2_layout, ViewGroup.LayoutParams.MATCH_PARENT, (int) (devicesH * 6.0 / 100.0));
        CSetLayoutWH.setRelativeLayoutWH(mSpaceLayout3, ViewGroup.LayoutParams.WRAP_CONTENT, (int) (devicesH * 3.1 / 100.0));
        CSetLayoutWH.setLinearLayoutLayoutWH(answer2_layout, ViewGroup.LayoutParams.MATCH_PARENT, (int) (devicesH * 6.0 / 100.0));
        CSetLayoutWH.setRelativeLayoutWH(mSpaceLayout4, ViewGroup.LayoutParams.MATCH_PARENT, (int) (devicesH * 5.1 / 100.0));
        CSetLayoutWH.setLinearLayoutLayoutWH(question3_layout, ViewGroup.LayoutParams.MATCH_PARENT, (int) (devicesH * 6.0 / 100.0));
        CSetLayoutWH.setRelativeLayoutWH(mSpaceLayout5, ViewGroup.LayoutParams.WRAP_CONTENT, (int) (devicesH * 3.1 / 100.0));
        CSetLayoutWH.setLinearLayoutLayoutWH(answer3_layout, ViewGroup.LayoutParams.MATCH_PARENT, (int) (devicesH * 6.0 / 100.0));
        CSetLayoutWH.setRelativeLayoutWH(mWrongInfoLayout, ViewGroup.LayoutParams.MATCH_PARENT, (int) (devicesH * 5.1 / 100.0));
        CSetLayoutWH.setRelativeLayoutWH(mSpaceLayout6, ViewGroup.LayoutParams.MATCH_PARENT, (int) (devicesH * 4.2 / 100.0));
        CSetLayoutWH.setRelativeLayoutWH(mBtnLayout, ViewGroup.LayoutParams.WRAP_CONTENT, (int) (devicesH * 7.3 / 100.0));
        CSetLayoutWH.setRelativeLayoutWH(mBottomLayout, ViewGroup.LayoutParams.WRAP_CONTENT, (int) (devicesH * 12.5 / 100.0));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on the first onStart only, so coming back to the screen keeps the chosen
        // questions paired with the answers still typed in.
        if (m_qusetion1 == null) {
            initDropDownView();
        }

    }

    /**
     * Sets each question picker to its first entry and wires it to its own popup list.
     */
    private void initDropDownView() {

        m_qusetion1 = (CTextViewWithPopList) findViewById(R.id.mibao_question1);
        m_qusetion2 = (CTextViewWithPopList) findViewById(R.id.mibao_question2);
        m_qusetion3 = (CTextViewWithPopList) findViewById(R.id.mibao_question3);
        mLvContent1 = CSpinnerContents.getQues1Data();
        mLvContent2 = CSpinnerContents.getQues2Data();
        mLvContent3 = CSpinnerContents.getQues3Data();
        // get(0) throws if a question list is empty, so each list must hold at least one entry.
        m_qusetion1.setText(mLvContent1.get(0));
        m_qusetion2.setText(mLvContent2.get(0));
        m_qusetion3.setText(mLvContent3.get(0));
        // These values are only the defaults; saveUserInfo and saveInfoInThread read the picker
        // text again, since a selection changes only the TextView.
        m_strQuestion1 = m_qusetion1.getText().toString().trim();
        m_strQuestion2 = m_qusetion2.getText().toString().trim();
        m_strQuestion3 = m_qusetion3.getText().toString().trim();

        //弹出列表内容
        View view1 = getPopView();
        // Each popup gets its own inflated view, because one View can't be the content of several
        // windows at once.
        View view2 = getPopView();
        View view3 = getPopView();
        PopupWindow popupWindow1 = getPopupWindow(view1);
        PopupWindow popupWindow2 = getPopupWindow(view2);
        PopupWindow popupWindow3 = getPopupWindow(view3);
        ListView listView1 = getListView(view1, mLvContent1);
        ListView listView2 = getListView(view2, mLvContent2);
        ListView listView3 = getListView(view3, mLvContent3);

        m_qusetion1.setOnClickListener(new QuestionTVOnClickListener(popupWindow1));
        m_qusetion2.setOnClickListener(new QuestionTVOnClickListener(popupWindow2));
        m_qusetion3.setOnClickListener(new QuestionTVOnClickListener(popupWindow3));

        // Each list is paired with the picker and popup of the same number, so a choice in list 2
        // only changes question 2.
        listView1.setOnItemClickListener(new LVOnItemClickListener(popupWindow1, m_qusetion1, mLvContent1, m_strQuestion1));
        listView2.setOnItemClickListener(new LVOnItemClickListener(popupWindow2, m_qusetion2, mLvContent2, m_strQuestion2));
        listView3.setOnItemClickListener(new LVOnItemClickListener(popupWindow3, m_qusetion3, mLvContent3, m_strQuestion3));

    }

    /**
     * Checks the answers and, if all are valid, opens CMiBaoCheckActivity with the questions and
     * answers; nothing is written to disk here.
     */
    public void saveUserInfo() {

        // Answers are trimmed before the empty and length checks, so "  ab  " counts as 2 chars
        // and all-space input counts as empty.
        m_strAnswer1 = m_et_answer1.getText().toString().trim();
        m_strAnswer2 = m_et_answer2.getText().toString().trim();
        m_strAnswer3 = m_et_answer3.getText().toString().trim();
        if ((!TextUtils.isEmpty(m_strAnswer1)) && (!TextUtils.isEmpty(m_strAnswer2))
                && (!TextUtils.isEmpty(m_strAnswer3))) {
            // Reached only when no answer is empty, so an empty answer and an overlong one
            // together show only the empty-answer message.
            if (m_strAnswer1.length() <= ANSWERMAXLENGTH &&
                    m_strAnswer2.length() <= ANSWERMAXLENGTH &&
                    m_strAnswer3.length() <= ANSWERMAXLENGTH) {
                // Reads the current picker text, so questions chosen since onStart are the ones
                // sent.
                m_strQuestion1 = m_qusetion1.getText().toString().trim();
                m_strQuestion2 = m_qusetion2.getText().toString().trim();
                m_strQuestion3 = m_qusetion3.getText().toString().trim();
                Intent intent = new Intent(this, CMiBaoCheckActivity.class);
                // Fixed marker telling the check screen where the request came from.
                intent.putExtra("fromWhere", "from_mibao_check");
                intent.putExtra(QUES1_FROM_MIBAO, m_strQuestion1);
                intent.putExtra(QUES2_FROM_MIBAO, m_strQuestion2);
                intent.putExtra(QUES3_FROM_MIBAO, m_strQuestion3);
                intent.putExtra(ANS1_FROM_MIBAO, m_strAnswer1);
                intent.putExtra(ANS2_FROM_MIBAO, m_strAnswer2);
                intent.putExtra(ANS3_FROM_MIBAO, m_strAnswer3);
                startActivity(intent);
            } else if (m_strAnswer1.length() > ANSWERMAXLENGTH) {
                showWrongInfo(mWrongInfoTv1, "提示答案过长");
            } else if (m_strAnswer2.length() > ANSWERMAXLENGTH) {
                showWrongInfo(mWrongInfoTv2, "提示答案过长");
            } else if (m_strAnswer3.length() > ANSWERMAXLENGTH) {
                showWrongInfo(mWrongInfoTv, "提示答案过长");
            }
        } else {
            // Unlike the length branch, every empty answer gets its own message here.
            if (TextUtils.isEmpty(m_strAnswer1)) {
                showWrongInfo(mWrongInfoTv1, "不可以使用空的密保答案");
            }
            if (TextUtils.isEmpty(m_strAnswer2)) {
                showWrongInfo(mWrongInfoTv2, "不可以使用空的密保答案");
            }
            if (TextUtils.isEmpty(m_strAnswer3)) {
                showWrongInfo(mWrongInfoTv, "不可以使用空的密保答案");
            }
        }

    }

    /**
     * Builds the record on the calling thread, then writes it from a worker thread while a
     * progress dialog is shown.
     */
    private void saveInfoInThread() {

        CGetPhoneUniqueID uId = new CGetPhoneUniqueID();
        String strIMEI = uId.getIMEI(this);
        String strWICARD = uId.getWICARD(this);
        String strPhoneID = uId.getPhoneID(this);
        // Questions are read again from the pickers, while answers come from the fields set by the
        // last saveUserInfo call.
        m_strQuestion1 = m_qusetion1.getText().toString().trim();
        m_strQuestion2 = m_qusetion2.getText().toString().trim();
        m_strQuestion3 = m_qusetion3.getText().toString().trim();
        CLoginIniData loginIniData = new CLoginIniData(
                m_strLoginType,
                m_strPwd,
                m_strAnswer1,
                m_strAnswer2,
                m_strAnswer3,
                m_strQuestion1,
                m_strQuestion2,
                m_strQuestion3,
                strIMEI,
                strWICARD,
                strPhoneID
        );
        // Serialized before the thread starts, so later changes to the fields don't affect what
        // gets written.
        final byte[] tempBytes = loginIniData.getBytes();
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean writeIntoSDResult;
                boolean writeIntoProjectResult;
                // The SD-card file and the app-internal file get the same bytes; the handler is
                // passed so CGetFolder can post messages to it.
                File saveFile = new CGetFolder().createIniSaveFileOnSD(mHandler);
                writeIntoSDResult = writeDataIntoFile(saveFile, tempBytes);
                File saveFile2 = new CGetFolder().createIniSaveFileInProject(CMiBaoActivity.this);
                writeIntoProjectResult = writeDataIntoFile(saveFile2, tempBytes);
                // Success needs only one copy: an SD write that fails plus an internal write that
                // works still posts WRITEDATAOK.
                if (!writeIntoProjectResult && !writeIntoSDResult) {
                    mHandler.sendEmptyMessage(WRITEDATAINFAILED);
                } else {
                    mHandler.sendEmptyMessage(WRITEDATAOK);
                }
            }
        }).start();
    }

    /**
     * Created on the main thread during construction, so handleMessage runs on the UI thread and
     * can touch views and dialogs.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Any outcome closes the progress dialog first.
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            switch (msg.what) {
                case WRITEDATAINFAILED:
                    showWrongInfo(mWrongInfoTv, "配置文件写入失败");
                    break;
                case WRITEDATAOK:
                    setNextTimeInFlag();
                    // After a write succeeds, the first-entry flag is cleared before leaving;
                    // setNextTimeInFlag throws if that fails.
                    if (m_strComeFrom.equals("fromFindBack")) {
                        finish();
                    } else {
                        sendPWDToMainActivity(m_strPwd);
                    }
                    break;
                case CREATEINIFAIL:
                    showWrongInfo(mWrongInfoTv, "配置文件写入失败");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Deletes both copies of the settings file if they exist; the internal one is located through
     * its create helper.
     */
    private void deleteIniFiles() {
        File iniFileInSD = new CGetFolder().getIniSaveFileOnSD();
        File iniFileInProject = new CGetFolder().createIniSaveFileInProject(this);
        if (iniFileInSD != null && iniFileInSD.exists()) {
            iniFileInSD.delete();
        }
        if (iniFileInProject != null && iniFileInProject.exists()) {
            iniFileInProject.delete();
        }
    }

    private View getPopView() {
        return LayoutInflater.from(CMiBaoActivity.this).inflate(R.layout.pop_window_content, null);
    }

    /**
     * Builds a focusable popup that closes on outside taps; its width is 3.1/4.6 of the screen,
     * about 67 percent.
     */
    private PopupWindow getPopupWindow(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, a 1080 px wide screen gives 1080 / 4.6 * 3.1 = 727.8, cast to 727 px.
        int w = (int) ((displayMetrics.widthPixels / 4.6) * 3.1);
        PopupWindow popupWindow = new PopupWindow(view, w, ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外部popueWindow消失
        popupWindow.setOutsideTouchable(true);
        // A non-null background is what lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置PopueWindow可获得焦点
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    /**
     * Binds the question list to the ListView inside the inflated popup content and returns it for
     * listener wiring.
     */
    private ListView getListView(View view, ArrayList<String> mLvContent) {
        ListView listView = (ListView) view.findViewById(R.id.pop_window_content_lv);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(CMiBaoActivity.this, R.layout.list_content, mLvContent);
        listView.setAdapter(arrayAdapter);
        return listView;
    }

    /**
     * Marks first entry as done; a false result from CIsFirstIn is turned into a RuntimeException.
     */
    private void setNextTimeInFlag() {
        CIsFirstIn ifi = new CIsFirstIn(this);
        if (!ifi.setNotFirstIn()) {
            throw new RuntimeException("判断首次进入模块修改判断flag出现错误");
        }

    }

    /**
     * Reads the password, login type and origin extras; only the password is checked, so the other
     * two may be null.
     */
    private void getPWD() {
        Intent intent = getIntent();
        m_strPwd = intent.getStringExtra(CNormalPwdActivity.INTENTKEY);
        m_strLoginType = intent.getStringExtra(CNormalPwdActivity.INTENTKEY_LOGIN_TYPE);
        m_strComeFrom = intent.getStringExtra(GO_TO_MI_BAO_FROM);
        if (m_strPwd == null) {
            throw new RuntimeException("传递数值异常");
        }
    }

    /**
     * Opens the main screen with the password, then closes the registered login screens; a null
     * password does nothing.
     */
    private void sendPWDToMainActivity(String m_strPwd) {
        if (m_strPwd != null) {
            Intent intent = new Intent(this, CMainActivity.class);
            intent.putExtra(CONFIRM_PWD, m_strPwd);
            startActivity(intent);
            CLoginActivitySelector.getInstance().finishAll();
        }
    }

    /**
     * Writes only into a file that already exists; otherwise returns false without creating it.
     */
    private boolean writeDataIntoFile(File saveFile, byte[] tempBytes) {
        boolean returnTag = false;
        if (saveFile.exists()) {
            returnTag = CSaveLoginData.writeIntoFile(saveFile, tempBytes);
        }
        return returnTag;
    }

    /**
     * Spinner-style dialog left open until mHandler cancels it.
     */
    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(
                CMiBaoActivity.this);
        mProgressDialog
                .setIcon(android.R.drawable.ic_dialog_alert);
        mProgressDialog.setTitle("正在写入配置文件...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("请稍等...");
        mProgressDialog.show();
    }

    /**
     * Shows the message in the given text view next to the submit button through
     * CWrongInfoAboveBtn.
     */
    private void showWrongInfo(TextView textView, String message) {
        CWrongInfoAboveBtn.showInfo(textView, m_btn_submit, message);
    }

    private int getDevicesH() {
        return CDeciveHWUtil.getDeviceH(this);
    }

    /**
     * Submits only for the OK button id; clicks from any other view are ignored.
     */
    private class MyBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mibao_ok_btn:
                    saveUserInfo();
                    break;

            }
        }

    }

    /**
     * Returning false lets the keyboard still run its default action after the check.
     */
    private class IMEOKListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            saveUserInfo();
            return false;
        }

    }

    /**
     * Holds the popup, picker and list for one question so a pick updates the right picker.
     */
    private class LVOnItemClickListener implements AdapterView.OnItemClickListener {

        private PopupWindow popupWindow;
        private ArrayList<String> mLvContent;
        private CTextViewWithPopList qusetionTV;
        private String question;

        public LVOnItemClickListener(PopupWindow popupWindow, CTextViewWithPopList questionTV,
                                     ArrayList<String> mLvContent, String question) {
            this.popupWindow = popupWindow;
            this.qusetionTV = questionTV;
            this.mLvContent = mLvContent;
            this.question = question;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The picked entry becomes the picker's text, which later reads take as the chosen
            // question.
            question = mLvContent.get(position);
            qusetionTV.setText(mLvContent.get(position));
            popupWindow.dismiss();
        }

    }

    /**
     * Opens the question's popup directly below the tapped picker.
     */
    private class QuestionTVOnClickListener implements View.OnClickListener {

        private PopupWindow popupWindow;


        public QuestionTVOnClickListener(PopupWindow popupWindow) {
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View v) {
            popupWindow.showAsDropDown(v);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CActivityCollector.getInstance().removeActivity(this);
    }

    /**
     * Umeng page tracking uses the class name; it is paired with onPageEnd and onPause in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
}
