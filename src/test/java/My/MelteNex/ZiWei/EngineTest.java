/*
 * Runs the casting engine directly on a bare activity, with no dialogs. Pai fills a TMlInfo at
 * longitude 120 and calls XianTianPan. The tests then read pillars, the Gregorian date, error text
 * and star positions back from the same MZiWeiEx. Every check reads the state of the most recent
 * cast.
 */
package My.MelteNex.ZiWei;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// 排盘引擎：四柱、错误日期、星曜与分析文字
@RunWith(RobolectricTestRunner.class)
public class EngineTest
{
	private Activity	m_act	= Robolectric.buildActivity(Activity.class).setup().get();
	private MZiWeiEx	m_zw	= new MZiWeiEx(m_act);

	/**
	 * nl marks lunar input and run marks a leap month. On false, the reason is in m_errmsg.
	 */
	private boolean Pai(boolean nl, boolean run, int y, int m, int d, int h, int mi)
	{
		TMlInfo ml = new TMlInfo();
		ml.nlorgl = nl;
		ml.nlrun = run;
		ml.date = new short[] {(short)y, (short)m, (short)d, (short)h, (short)mi};
		ml.jingdu = 120;
		return m_zw.XianTianPan(ml);
	}

	/**
	 * Joins every pillar, year first, so startsWith checks the year and month pillars together.
	 */
	private String Gz()
	{
		String s = "";
		for (short n : m_zw.m_info.Gz)
			s += Global.Tiangan[n % 10] + Global.Dizhi[n % 12];
		return s;
	}

	@Test
	public void yearAndMonthPillarsTurnAtTheirSolarTerms()
	{
		// 2024 立春 2-4 16:27，惊蛰 3-5 10:23
		assertTrue(Pai(false, false, 2024, 2, 4, 16, 20));
		assertTrue(Gz(), Gz().startsWith("癸卯乙丑"));
		assertTrue(Pai(false, false, 2024, 2, 4, 16, 35));
		assertTrue(Gz(), Gz().startsWith("甲辰丙寅"));
		// 农历年仍是癸卯（春节在 2-10）
		assertEquals("癸卯", Global.Tiangan[m_zw.m_info.ganzhi[0] % 10] + Global.Dizhi[m_zw.m_info.ganzhi[0] % 12]);
		assertTrue(Pai(false, false, 2024, 3, 5, 10, 15));
		assertTrue(Gz(), Gz().startsWith("甲辰丙寅"));
		assertTrue(Pai(false, false, 2024, 3, 5, 10, 30));
		assertTrue(Gz(), Gz().startsWith("甲辰丁卯"));
		// 农历闰四月初一 = 2020-5-23
		assertTrue(Pai(true, true, 2020, 4, 1, 12, 0));
		assertEquals("2020-5-23", m_zw.m_gongli[0] + "-" + m_zw.m_gongli[1] + "-" + m_zw.m_gongli[2]);
	}

	@Test
	public void impossibleDatesGiveTheEnginesMessage()
	{
		assertFalse(Pai(false, false, 2023, 2, 29, 10, 0));
		assertEquals("不存在这个日期", m_zw.m_errmsg);
		assertFalse(Pai(true, true, 2023, 3, 1, 10, 0));
		assertEquals("农历2023年没有闰3月", m_zw.m_errmsg);
		assertFalse(Pai(false, false, 2060, 1, 1, 10, 0));
		assertEquals("公、农历正常转换年份在1900到2050之间", m_zw.m_errmsg);
		// After the failed cast, the yearly chart for age 30 is refused as well.
		assertFalse(m_zw.LiuNianPan((short)30));
	}

	@Test
	public void starsArePlacedWhenCastAndAnalysisNamesThem()
	{
		assertTrue(Pai(false, false, 1999, 3, 15, 10, 30));
		// Star ids 1 to 14 are counted as main stars, and all 14 must be placed.
		int mainStars = 0;
		for (TZiWeiInfo.TGong g : m_zw.m_info.gong)
			for (int j = 0; j < g.xCount; j++)
				if (g.xing[j] <= 14)
					mainStars++;
		assertEquals(14, mainStars);
		m_zw.LinkDecString();
		String[] v = m_act.getResources().getStringArray(R.array.id801);
		// 夫妻、财帛、官禄宫的主星
		int[][] read = {{2, 14}, {4, 42}, {8, 98}};
		for (int[] r : read)
		{
			TZiWeiInfo.TGong g = m_zw.m_info.gong[r[0]];
			for (int j = 0; j < g.xCount && g.xing[j] <= 14; j++)
				assertTrue(MZiWeiEx.m_strInfo.contains("★" + v[g.xing[j] + r[1] - 1]));
		}
		assertTrue(MZiWeiEx.m_strInfo.contains("财帛宫化禄入疾厄宫"));

		// 亥年（1995 乙亥）的大耗在辰宫
		assertTrue(Pai(false, false, 1995, 6, 1, 10, 30));
		int haoDi = -1;
		for (TZiWeiInfo.TGong g : m_zw.m_info.gong)
			for (int j = 0; j < g.xCount; j++)
				if (g.xing[j] == 59)
					haoDi = g.ganzhi % 12;
		// The palace is identified by branch number, ganzhi % 12, rather than by palace index.
		assertEquals(5, haoDi);
	}
}
