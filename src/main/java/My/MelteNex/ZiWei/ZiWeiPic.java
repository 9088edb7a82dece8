/*
 * Main chart view. onDraw keeps the title bar and the chart drawn by main.m_ziWei in an off-screen
 * bitmap and repaints it only when m_bReDraw is false. The rest of the time it just copies the
 * bitmap. Touches on the title bar open dialogs or switch layouts. Touches below it go to ClickPan
 * while main.m_panFlag is set.
 */
package My.MelteNex.ZiWei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

// 命盘视图：上方为绘制的标题栏按钮，下方为 MZiWeiEx 绘制的命盘
public class ZiWeiPic extends View
{
	private static final String[]	TITLE	= {"新建命例", "命例库", "命局分析"};

	private Activity	m_activi;
	private Bitmap		m_bmp;
	private Canvas		m_can;
	private Paint		m_paint	= new Paint();

	public ZiWeiPic(Activity par)
	{
		super(par);
		m_activi = par;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int wid = getWidth(), hei = getHeight();
		// A size change needs a new bitmap, and clearing the flag forces the chart to be drawn
		// again into it.
		if (m_bmp == null || m_bmp.getWidth() != wid || m_bmp.getHeight() != hei)
		{
			m_bmp = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_8888);
			m_can = new Canvas(m_bmp);
			main.m_ziWei.m_bReDraw = false;
		}
		// ClickPan 在 onDraw 之外画到 m_can，所以命盘保存在位图中
		if (main.m_ziWei.m_bReDraw == false)
		{
			m_can.drawColor(0xffffffff);
			DrawTitle(wid);
			main.m_ziWei.DrawZiWeiPan(m_can, m_paint, wid, hei);
			main.m_ziWei.m_bReDraw = true;
		}
		canvas.drawBitmap(m_bmp, 0, 0, null);
	}

	// ==============================================================================
	// 函数：DrawTitle
	// 功能：绘制标题栏的三个按钮
	// ==============================================================================
	private void DrawTitle(int wid)
	{
		float w = wid / 3f, h = Global.MyMenuHei;
		// Text size is the smaller of a third of the bar height and a fifth of a button's width,
		// so labels fit both ways.
		m_paint.setTextSize(Math.min(h / 3, w / 5));
		for (int i = 0; i < 3; i++)
		{
			m_paint.setStyle(Paint.Style.FILL);
			m_paint.setColor(0xff2e5c8a);
			m_can.drawRect(i * w + 2, 2, (i + 1) * w - 2, h - 2, m_paint);
			m_paint.setColor(0xffffffff);
			float tw = m_paint.measureText(TITLE[i]);
			// A baseline at h/2 + h/8 puts the text roughly in the vertical middle of the button.
			m_can.drawText(TITLE[i], i * w + (w - tw) / 2, h / 2 + h / 8, m_paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning true for the other actions keeps the gesture coming to this view, so its
		// ACTION_UP arrives. Only the release acts.
		if (event.getAction() != MotionEvent.ACTION_UP)
			return true;
		float x = event.getX(), y = event.getY();
		if (y < Global.MyMenuHei)
		{
			// x·3/width picks the button column 0..2. A touch at the very right edge gives 3 and
			// falls to default.
			switch ((int)(x * 3 / getWidth()))
			{
			case 0:
				m_activi.startActivityForResult(new Intent(m_activi, PaiPanDlg.class), main.Ret_Pai);
				break;
			case 1:
				m_activi.startActivityForResult(new Intent(m_activi, MingLiDlg.class), main.Ret_PaiData);
				break;
			default:
				m_activi.setContentView(main.layoutMain);
				break;
			}
		}
		else if (main.m_panFlag)
		{
			StringBuffer text = new StringBuffer();
			// ClickPan's result decides what happens next. 1 shows the returned text in a dialog,
			// and 3 calls ClickPan again with false.
			int ret = main.m_ziWei.ClickPan(x, y, true, text);
			if (ret == 1)
			{
				new AlertDialog.Builder(m_activi).setMessage(text.toString())
						.setPositiveButton("确定", null).show();
			}
			else if (ret == 3)
			{
				main.m_ziWei.ClickPan(x, y, false, text);
			}
			// invalidate only copies the bitmap again unless m_bReDraw was cleared in the
			// meantime.
			invalidate();
		}
		return true;
	}
}
