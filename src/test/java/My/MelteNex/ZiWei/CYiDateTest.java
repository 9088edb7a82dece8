/*
 * Checks CYiDate's calendar arithmetic on its own, with no activity involved. It covers Julian day
 * numbers and the sixty-day cycle, solar term moments, Gregorian and lunar conversion in both
 * directions with their error messages, Gregorian validation and day carry, longitude-based local
 * time, and Chinese numerals. Every date goes in and comes out as a five-element short array in
 * the order year, month, day, hour, minute, as D builds it. JUnit builds a new test instance for
 * each method, so each test gets its own CYiDate.
 */
package My.MelteNex.ZiWei;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// 历法规则
@RunWith(RobolectricTestRunner.class)
public class CYiDateTest
{
	private CYiDate	m_date	= new CYiDate();

	/**
	 * Values are cast to short with no range check, so the caller must pass sensible fields.
	 */
	private static short[] D(int y, int m, int d, int h, int mi)
	{
		return new short[] {(short)y, (short)m, (short)d, (short)h, (short)mi};
	}

	/**
	 * Stem comes from n mod 10 and branch from n mod 12, so one index in 0..59 names one pair;
	 * index 0 gives Tiangan[0] plus Dizhi[0].
	 */
	private static String GanZhi(int n)
	{
		return Global.Tiangan[n % 10] + Global.Dizhi[n % 12];
	}

	@Test
	public void dayPillarAndJulianDay()
	{
		// Midnight on 2000-01-01 must map to a Julian day ending in .5, which the day-index step
		// below relies on.
		assertEquals(2451544.5, m_date.Cal2Julian(D(2000, 1, 1, 0, 0)), 1e-9);
		// 1582-10-04（儒略历）的下一天是 1582-10-15（格里历）
		assertEquals(1, m_date.Cal2Julian(D(1582, 10, 15, 0, 0)) - m_date.Cal2Julian(D(1582, 10, 4, 0, 0)), 1e-9);
		// Noon keeps the difference half a day away from a whole number, so floating error cannot
		// tip floor back one day: 2451545.0 - 1410960.5 = 1040584.5, floor 1040584. Adding 51 and
		// taking mod 60 then gives the cycle index that GanZhi names.
		int n = (int)Math.floor(m_date.Cal2Julian(D(2000, 1, 1, 12, 0)) - 1410960.5);
		assertEquals("戊午", GanZhi((n + 51) % 60));
		assertEquals(1, m_date.EncGanZhi(1, 1));
		assertEquals(0, m_date.EncGanZhi(0, 0));
	}

	@Test
	public void solarTermsToTheMinute()
	{
		short[] out = new short[5];
		// The boolean picks which of the month's two terms to fill in: true gave the early-month
		// term in February and March, false gave the late-December one. The return value 2 is
		// checked only here.
		assertEquals(2, m_date.GetJieQiDate((short)2024, (short)2, true, out));
		assertArrayEquals(D(2024, 2, 4, 16, 27), out, 2);
		m_date.GetJieQiDate((short)2024, (short)3, true, out);
		assertArrayEquals(D(2024, 3, 5, 10, 23), out, 2);
		m_date.GetJieQiDate((short)2000, (short)2, true, out);
		assertArrayEquals(D(2000, 2, 4, 20, 40), out, 2);
		// 冬至
		m_date.GetJieQiDate((short)2023, (short)12, false, out);
		assertArrayEquals(D(2023, 12, 22, 11, 27), out, 2);
	}

	/**
	 * Year, month and day must match exactly; hour and minute are compared as minutes of the day
	 * within the tolerance, so 16:27 with tolerance 2 accepts 16:25 through 16:29.
	 */
	private static void assertArrayEquals(short[] want, short[] got, int minutes)
	{
		for (int i = 0; i < 3; i++)
			assertEquals(want[i], got[i]);
		assertEquals(want[3] * 60 + want[4], got[3] * 60 + got[4], minutes);
	}

	@Test
	public void lunarBothWays()
	{
		short[] nong = new short[5], gong = new short[5];
		// The flag is true for 2023-3-22 (lunar 2-1 of a leap month) and false for 2024-2-10
		// (lunar 1-1 of an ordinary month). The time of day is copied across unchanged.
		assertTrue(m_date.Gong_Nong(D(2023, 3, 22, 8, 5), nong));
		assertEquals("2023-2-1 8:5", nong[0] + "-" + nong[1] + "-" + nong[2] + " " + nong[3] + ":" + nong[4]);
		assertFalse(m_date.Gong_Nong(D(2024, 2, 10, 0, 0), nong));
		assertEquals("2024-1-1", nong[0] + "-" + nong[1] + "-" + nong[2]);

		StringBuffer err = new StringBuffer();
		// The boolean selects the leap month: lunar 2020-4-1 gives 2020-5-23 with it and 2020-4-23
		// without it.
		assertTrue(m_date.Nong_Gong(D(2020, 4, 1, 10, 30), gong, true, err));
		assertEquals("2020-5-23 10:30", gong[0] + "-" + gong[1] + "-" + gong[2] + " " + gong[3] + ":" + gong[4]);
		assertTrue(m_date.Nong_Gong(D(2020, 4, 1, 0, 0), gong, false, err));
		assertEquals("2020-4-23", gong[0] + "-" + gong[1] + "-" + gong[2]);

		assertFalse(m_date.Nong_Gong(D(2023, 3, 1, 0, 0), gong, true, err));
		assertEquals("农历2023年没有闰3月", err.toString());
		// err is emptied so the next check reads only the new message.
		err.setLength(0);
		assertFalse(m_date.Nong_Gong(D(2024, 1, 30, 0, 0), gong, false, err));
		assertTrue(err.toString().contains("没有30日"));
	}

	@Test
	public void gregorianChecksAndDayCarry()
	{
		// Leap February 29 passes, but 2023 and the century year 1900 do not; April 31 and hour 24
		// are also rejected.
		assertTrue(m_date.ChkDate(D(2024, 2, 29, 23, 59)));
		assertFalse(m_date.ChkDate(D(2023, 2, 29, 0, 0)));
		assertFalse(m_date.ChkDate(D(1900, 2, 29, 0, 0)));
		assertFalse(m_date.ChkDate(D(2024, 4, 31, 0, 0)));
		assertFalse(m_date.ChkDate(D(2024, 4, 1, 24, 0)));
		short[] d = D(2023, 12, 31, 23, 0);
		// The carry runs through day, month and year together.
		m_date.IncDay(d);
		assertEquals("2024-1-1", d[0] + "-" + d[1] + "-" + d[2]);
	}

	@Test
	public void localTimeOverDayEnd()
	{
		// 乌鲁木齐 87.62°E：平太阳时比北京时间晚约 129.5 分钟
		short[] d = D(2024, 1, 1, 1, 0);
		// Mode 2 uses longitude only: 120 - 87.62 = 32.38 degrees at 4 minutes each is 129.52
		// minutes, so 01:00 becomes 22:50 on the previous day and the fraction is dropped.
		m_date.DateConvert(87.62, d, (byte)2);
		assertEquals("2023-12-31 22:50", d[0] + "-" + d[1] + "-" + d[2] + " " + d[3] + ":" + d[4]);
		// 元旦前后时差约 -3 分钟
		d = D(2024, 1, 1, 1, 0);
		m_date.DateConvert(87.62, d, (byte)1);
		// Mode 1 also applies the time equation: 22:50 minus about 3 minutes, with a tolerance of
		// 1 minute.
		assertEquals(22 * 60 + 47, d[3] * 60 + d[4], 1);
		assertEquals(31, d[2]);
		// 东经 135°：往后进到下一天
		d = D(2024, 2, 29, 23, 30);
		// 15 degrees east of 120 adds 60 minutes, so 23:30 on the leap day rolls over into March
		// 1.
		m_date.DateConvert(135, d, (byte)2);
		assertEquals("2024-3-1 0:30", d[0] + "-" + d[1] + "-" + d[2] + " " + d[3] + ":" + d[4]);
	}

	@Test
	public void chineseNumerals()
	{
		// Tens use 十: ten alone is 十, 11 is 十一, 20 and above get a leading digit, and units below
		// ten stand bare.
		assertEquals("十", m_date.NumToHz((short)10));
		assertEquals("十一", m_date.NumToHz((short)11));
		assertEquals("二十", m_date.NumToHz((short)20));
		assertEquals("二十九", m_date.NumToHz((short)29));
		assertEquals("三", m_date.NumToHz((short)3));
	}
}
