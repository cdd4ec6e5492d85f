/*
 * Shows a bottom-anchored pop-up menu activity whose layout depends on the GO_DECRYPT extra:
 * decrypt, move, delete and cancel, or encrypt, custom and cancel. Each button sets RESULT_OK with
 * an integer code under DATA and closes the menu, so the caller reads the choice in
 * onActivityResult.
 */
package com.belvivio.dogoodsoftjiami.decrypt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.util.crash.CActivityCollector;

/**
 * @类名: CDecryptPopMenu
 * @描述: 弹出菜单
 * 
 */
public class CDecryptPopMenu extends Activity implements View.OnClickListener {
	
	public static final String DATA = "data";
	public static final String GO_DECRYPT = "go_decrypt";
	/**
	 * Fraction of the screen height given to the menu: 0.4 for the four-button layout and 0.3 for
	 * the three-button one.
	 */
	private double m_screenScale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CActivityCollector.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Defaults to true, so the decrypt menu is shown when the extra is missing.
		boolean byDecrypt = this.getIntent().getBooleanExtra(GO_DECRYPT, true);
		if (byDecrypt) {
			setContentView(R.layout.activity_decrypt_menu_decrypt);
			findViewById(R.id.decrypt_menu_decrypt).setOnClickListener(this);
			findViewById(R.id.decrypt_menu_move).setOnClickListener(this);
			findViewById(R.id.decrypt_menu_delete).setOnClickListener(this);
			findViewById(R.id.decrypt_menu_cancel).setOnClickListener(this);
			m_screenScale = 0.4;
		} else {
			setContentView(R.layout.activity_decrypt_menu_encrypt);
			findViewById(R.id.decrypt_menu_encrypt).setOnClickListener(this);
			findViewById(R.id.decrypt_menu_custom).setOnClickListener(this);
			findViewById(R.id.decrypt_menu_cancel).setOnClickListener(this);
			m_screenScale = 0.3;
		}
		initView();
	}

	public void initView() {
		WindowManager wm = this.getWindowManager();
		int height = wm.getDefaultDisplay().getHeight();

		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.gravity = Gravity.BOTTOM;

		// 菜单高度为屏幕高度的一定比例
		p.height = (int) (height * m_screenScale);

		getWindow().setAttributes(p); // 设置生效
	}

	@Override
	public void onClick(View v) {
		// The result codes are 0 cancel, 1 encrypt, 2 custom, 3 decrypt, 4 move and 5 delete.
		switch (v.getId()) {
		case R.id.decrypt_menu_decrypt:
			setResult(RESULT_OK, new Intent().putExtra(DATA,
					3));
			break;
		case R.id.decrypt_menu_move:
			setResult(RESULT_OK, new Intent().putExtra(DATA,
					4));
			break;
		case R.id.decrypt_menu_delete:
			setResult(RESULT_OK, new Intent().putExtra(DATA,
					5));
			break;
		case R.id.decrypt_menu_cancel:
			setResult(RESULT_OK, new Intent().putExtra(DATA,
					0));
			break;
		case R.id.decrypt_menu_encrypt:
			setResult(RESULT_OK, new Intent().putExtra(DATA,
					1));
			break;
		case R.id.decrypt_menu_custom:
			setResult(RESULT_OK, new Intent().putExtra(DATA,
					2));
			break;
		default:
			break;
		}
		// Every click closes the menu. An unlisted view sets no result, so the caller gets the
		// default RESULT_CANCELED.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CActivityCollector.getInstance().removeActivity(this);
	}

}
