/*
 * Base class for the activity tests, run under Robolectric with native graphics. It starts main,
 * finds the chart view, taps it, draws it and works the menu. Open takes the dialog main asked for
 * and records its intent, and Return hands the dialog's result back with that same intent. So
 * every Return must follow the Open for the same dialog, and Start must come before any other
 * helper.
 */
package My.MelteNex.ZiWei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

// 以用户的方式操作 main 的公共步骤
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobTestBase
{
	protected ActivityController<main>	m_ctrl;
	protected main						m_main;
	private Intent						m_asked;

	@Before
	public void Reset()
	{
		// main 的公共变量是静态的，每个测试从新启动的状态开始
		main.m_panFlag = false;
		main.m_mlin = new TMlInfo();
		main.m_iClass = 0;
	}

	protected main Start()
	{
		// setup carries the activity through create, start and resume so it is visible and laid
		// out.
		m_ctrl = Robolectric.buildActivity(main.class).setup();
		m_main = m_ctrl.get();
		return m_main;
	}

	protected ZiWeiPic Pic()
	{
		// The chart view is taken as the only child of the content frame; the cast fails if main
		// is showing another layout.
		return (ZiWeiPic)((ViewGroup)m_main.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected void Tap(float x, float y)
	{
		// Only an ACTION_UP is dispatched, with no down event before it.
		Pic().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	protected Bitmap Draw()
	{
		ZiWeiPic pic = Pic();
		// The bitmap takes the view's laid-out size; tests call this before reading cell sizes or
		// hit-testing ClickPan.
		Bitmap bmp = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.ARGB_8888);
		pic.draw(new Canvas(bmp));
		return bmp;
	}

	// 取 main 启动的下一个对话框，按 request 检查后建立
	protected <T extends Activity> T Open(Class<T> cls, int request)
	{
		// Takes the next queued start-for-result from main and checks its class and request code.
		// It then builds the dialog with that intent so the dialog sees main's extras.
		ShadowActivity.IntentForResult ir = shadowOf(m_main).getNextStartedActivityForResult();
		assertEquals(cls.getName(), ir.intent.getComponent().getClassName());
		assertEquals(request, ir.requestCode);
		m_asked = ir.intent;
		return Robolectric.buildActivity(cls, ir.intent).setup().get();
	}

	// 对话框结束后把结果交回 main
	protected void Return(Activity dlg)
	{
		// The dialog must already have called finish; its result code and intent go to main as the
		// answer to the stored request.
		assertTrue(dlg.isFinishing());
		ShadowActivity sd = shadowOf(dlg);
		shadowOf(m_main).receiveResult(m_asked, sd.getResultCode(), sd.getResultIntent());
	}

	// 标题栏“新建命例”→ 填表 → 确定
	protected PaiPanDlg NewChart(int sex, int y, int m, int d, int h, int mi, int sheng, int shi)
	{
		Tap(10, 10);
		PaiPanDlg dlg = Open(PaiPanDlg.class, main.Ret_Pai);
		dlg.m_sex.setSelection(sex);
		int[] date = {y, m, d, h, mi};
		for (int i = 0; i < 5; i++)
			dlg.m_date[i].setText(String.valueOf(date[i]));
		dlg.m_sheng.setSelection(sheng);
		// Runs work queued on the main looper after the first spinner changes, before the second
		// spinner is set.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		dlg.m_shi.setSelection(shi);
		dlg.m_btoOk.performClick();
		// Only a finished dialog reports back; on refusal it stays open and the caller can inspect
		// it.
		if (dlg.isFinishing())
			Return(dlg);
		return dlg;
	}

	protected void Menu(int id)
	{
		shadowOf(m_main).clickMenuItem(id);
	}

	protected String Toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}
}
