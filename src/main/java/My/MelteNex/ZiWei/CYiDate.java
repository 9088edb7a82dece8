/*
 * Calendar arithmetic on short[5] dates (year, month, day, hour, minute). Everything passes
 * through Julian day numbers: Cal2Julian and Julian2Cal convert in both directions. SunLong and
 * GetJieQiDate find the solar terms. ICU's ChineseCalendar handles lunar↔solar conversion, and
 * DateConvert shifts Beijing time to local mean or true solar time. Every output array is filled
 * in place, so callers must supply arrays of at least five elements.
 */
package My.MelteNex.ZiWei;

import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;

// 历法：日期为 short[5]（年、月、日、时、分，北京时间）
public class CYiDate
{
	/**
	 * NumToHz uses index 0 (十) both for 10 and for the tens marker, and indices 1..9 for the
	 * digits.
	 */
	private static final String	HZ	= "十一二三四五六七八九";

	// 天干 gan、地支 zhi 对应的六十甲子序号
	public int EncGanZhi(int gan, int zhi)
	{
		// Only the number in 0..59 that matches both residues qualifies. For example, gan 1 and
		// zhi 1 give 1. A gan and zhi of different parity have no match, and the method falls
		// through to 0.
		for (int i = 0; i < 60; i++)
			if (i % 10 == gan && i % 12 == zhi)
				return i;
		return 0;
	}

	// 儒略日（含时刻），1582-10-15 之前为儒略历
	public double Cal2Julian(short[] d)
	{
		// January and February count as months 13 and 14 of the previous year, so that the leap
		// day falls at the end of the counted year.
		int y = d[0], m = d[1], b = 0;
		if (m <= 2)
		{
			y--;
			m += 12;
		}
		// The Gregorian correction applies only from 1582-10-15. Worked example for 2000-01-01
		// 12:00: y=1999, m=13, b=-13, so 2452653+428+1-13-1524.5 gives 2451544.5, and adding 0.5
		// day gives 2451545.0.
		if (d[0] * 10000 + d[1] * 100 + d[2] >= 15821015)
			b = 2 - y / 100 + y / 400;
		return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d[2] + b - 1524.5
				+ (d[3] + d[4] / 60.0) / 24.0;
	}

	// 儒略日转日期，取整到分钟
	private void Julian2Cal(double jd, short[] d)
	{
		// The value is rounded to the nearest minute first, then shifted by half a day, because
		// Julian days begin at noon and calendar days at midnight.
		jd = Math.floor(jd * 1440 + 0.5) / 1440 + 0.5;
		int z = (int)Math.floor(jd);
		int mins = (int)Math.round((jd - z) * 1440);
		// Rounding can reach a full 1440 minutes, which is carried into the next day so the hour
		// never becomes 24.
		if (mins >= 1440)
		{
			z++;
			mins -= 1440;
		}
		int a = z;
		// 2299161 is the first Gregorian day (1582-10-15). Earlier days skip the century
		// correction, matching the cutoff in Cal2Julian.
		if (z >= 2299161)
		{
			int alpha = (int)Math.floor((z - 1867216.25) / 36524.25);
			a = z + 1 + alpha - alpha / 4;
		}
		int b = a + 1524;
		int c = (int)Math.floor((b - 122.1) / 365.25);
		int e = (int)Math.floor((b - Math.floor(365.25 * c)) / 30.6001);
		d[2] = (short)(b - Math.floor(365.25 * c) - Math.floor(30.6001 * e));
		d[1] = (short)(e < 14 ? e - 1 : e - 13);
		d[0] = (short)(d[1] > 2 ? c - 4716 : c - 4715);
		d[3] = (short)(mins / 60);
		d[4] = (short)(mins % 60);
	}

	// 地球日心黄经的 VSOP87 主要项：{振幅(1e-8 弧度), 相位, 频率}，依次为 τ 的 0、1、2、3 次
	private static final double[][]	VSOP	= {
			{175347046, 0, 0, 3341656, 4.6692568, 6283.07585, 34894, 4.6261, 12566.1517, 3497, 2.7441, 5753.3849,
				3418, 2.8289, 3.5231, 3136, 3.6277, 77713.7715, 2676, 4.4181, 7860.4194, 2343, 6.1352, 3930.2097,
				1324, 0.7425, 11506.7698, 1273, 2.0371, 529.691, 1199, 1.1096, 1577.3435, 990, 5.233, 5884.927,
				902, 2.045, 26.298, 857, 3.508, 398.149, 780, 1.179, 5223.694, 753, 2.533, 5507.553, 505, 4.583,
				18849.228, 492, 4.205, 775.523, 357, 2.92, 0.067, 317, 5.849, 11790.629, 284, 1.899, 796.298,
				271, 0.315, 10977.079, 243, 0.345, 5486.778, 206, 4.806, 2544.314, 205, 1.869, 5573.143,
				202, 2.458, 6069.777, 156, 0.833, 213.299, 132, 3.411, 2942.463, 126, 1.083, 20.775,
				115, 0.645, 0.98, 103, 0.636, 4694.003, 102, 0.976, 15720.839, 102, 4.267, 7.114},
			{628331966747.0, 0, 0, 206059, 2.678235, 6283.07585, 4303, 2.6351, 12566.1517, 425, 1.59, 3.523,
				119, 5.796, 26.298, 109, 2.966, 1577.344, 93, 2.59, 18849.23, 72, 1.14, 529.69, 68, 1.87, 398.15,
				67, 4.41, 5507.55, 59, 2.89, 5223.69, 56, 2.17, 155.42},
			{52919, 0, 0, 8720, 1.0721, 6283.0758, 309, 0.867, 12566.152},
			{289, 5.844, 6283.076, 35, 0, 0}};

	// 太阳视黄经（度）
	private double SunLong(double jde)
	{
		// tau counts Julian millennia from J2000. The loop evaluates the series in Horner form
		// from the highest power down, so l = L0 + L1·tau + L2·tau² + L3·tau³ in units of 1e-8
		// radians.
		double tau = (jde - 2451545.0) / 365250, l = 0;
		for (int n = VSOP.length - 1; n >= 0; n--)
		{
			double sum = 0;
			for (int i = 0; i < VSOP[n].length; i += 3)
				sum += VSOP[n][i] * Math.cos(VSOP[n][i + 1] + VSOP[n][i + 2] * tau);
			l = l * tau + sum;
		}
		double om = Math.toRadians(125.04 - 19341.36 * tau);
		// 地心黄经，加章动与光行差
		return Math.toDegrees(l / 1e8) + 180 - 0.00569 - 0.00478 * Math.sin(om);
	}

	// 该公历月内的节（jie）或中气，时刻写入 out，返回其序号（小寒、大寒为 1 …）
	public int GetJieQiDate(short year, short month, boolean jie, short[] out)
	{
		// Jie targets start at 285° for month 1 and step 30° per month, and zhongqi add 15°. For
		// example, month 2 jie is 315°. Values above 360 work because the difference is reduced
		// modulo 360 below.
		double lon = 285 + 30 * (month - 1) + (jie ? 0 : 15);
		// The search starts near day 6 or day 21, where these terms usually fall.
		double jd = Cal2Julian(new short[] {year, month, (short)(jie ? 6 : 21), 0, 0});
		for (int i = 0; i < 6; i++)
		{
			// Java's % keeps the dividend's sign, so the two branches fold the gap into (-180,
			// 180]. Each pass then moves jd by that gap times days per degree. Six passes converge
			// from a start only days away.
			double dl = (lon - SunLong(jd)) % 360;
			if (dl > 180)
				dl -= 360;
			else if (dl < -180)
				dl += 360;
			jd += dl * 365.2422 / 360;
		}
		// ΔT in seconds is -20 + 32u², where u is centuries from 1820. For 2020, u=2 gives 108 s.
		double u = (year - 1820) / 100.0;
		// 力学时减 ΔT 为世界时，加 8 小时为北京时间
		Julian2Cal(jd - (-20 + 32 * u * u) / 86400 + 8 / 24.0, out);
		return month;
	}

	private ChineseCalendar NewChinese()
	{
		// UTC keeps the millisecond values at midnight of the calendar day, so /86400000 +
		// 2440587.5 gives the Julian day directly.
		return new ChineseCalendar(TimeZone.getTimeZone("UTC"), java.util.Locale.CHINA);
	}

	// 农历年月日对应的毫秒数，不存在时为 -1
	private long NongMillis(int y, int m, boolean run, int d)
	{
		ChineseCalendar cc = NewChinese();
		// clear() drops the current-time fields, so only the four fields set below decide the
		// date.
		cc.clear();
		cc.set(ChineseCalendar.EXTENDED_YEAR, y + 2637);
		cc.set(ChineseCalendar.MONTH, m - 1);
		cc.set(ChineseCalendar.IS_LEAP_MONTH, run ? 1 : 0);
		cc.set(ChineseCalendar.DAY_OF_MONTH, d);
		long ms = cc.getTimeInMillis();
		// The fields are read back because ICU is lenient. A day 30 in a 29-day month, or a leap
		// flag on a non-leap month, rolls into another date, and the mismatch then returns -1.
		cc.setTimeInMillis(ms);
		if (cc.get(ChineseCalendar.EXTENDED_YEAR) == y + 2637 && cc.get(ChineseCalendar.MONTH) == m - 1
				&& cc.get(ChineseCalendar.IS_LEAP_MONTH) == (run ? 1 : 0)
				&& cc.get(ChineseCalendar.DAY_OF_MONTH) == d)
			return ms;
		return -1;
	}

	// 农历转公历，不存在的日期返回 false 并在 err 中说明
	public boolean Nong_Gong(short[] nongli, short[] gongli, boolean run, StringBuffer err)
	{
		int y = nongli[0], m = nongli[1], d = nongli[2];
		if (y < 1900 || y > 2050)
		{
			err.append("农历年份须在1900到2050之间");
			return false;
		}
		if (m < 1 || m > 12 || d < 1 || d > 30)
		{
			err.append("不存在这个日期");
			return false;
		}
		// Day 1 of the leap month is tested first, so the message can tell a missing leap month
		// apart from a missing day.
		if (run && NongMillis(y, m, true, 1) < 0)
		{
			err.append(String.format("农历%d年没有闰%d月", y, m));
			return false;
		}
		long ms = NongMillis(y, m, run, d);
		if (ms < 0)
		{
			err.append(String.format("农历%d年%s%d月没有%d日", y, run ? "闰" : "", m, d));
			return false;
		}
		// ms is UTC midnight. Julian2Cal's +0.5 brings the result back to that calendar day. Hour
		// and minute are copied from the lunar input unchanged.
		Julian2Cal(ms / 86400000.0 + 2440587.5, gongli);
		gongli[3] = nongli[3];
		gongli[4] = nongli[4];
		return true;
	}

	// 公历转农历，返回是否闰月
	public boolean Gong_Nong(short[] gongli, short[] nongli)
	{
		ChineseCalendar cc = NewChinese();
		// Converting at noon keeps the instant well inside the day, away from any day-boundary
		// rounding.
		short[] noon = {gongli[0], gongli[1], gongli[2], 12, 0};
		cc.setTimeInMillis(Math.round((Cal2Julian(noon) - 2440587.5) * 86400000));
		nongli[0] = (short)(cc.get(ChineseCalendar.EXTENDED_YEAR) - 2637);
		nongli[1] = (short)(cc.get(ChineseCalendar.MONTH) + 1);
		nongli[2] = (short)cc.get(ChineseCalendar.DAY_OF_MONTH);
		nongli[3] = gongli[3];
		nongli[4] = gongli[4];
		return cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	private int MonthDays(int y, int m)
	{
		if (m == 2)
			return (y % 4 == 0 && (y < 1583 || y % 100 != 0 || y % 400 == 0)) ? 29 : 28;
		return (m == 4 || m == 6 || m == 9 || m == 11) ? 30 : 31;
	}

	public boolean ChkDate(short[] d)
	{
		// The year is not range-checked. Only month, day-of-month, hour and minute are checked.
		return d[1] >= 1 && d[1] <= 12 && d[2] >= 1 && d[2] <= MonthDays(d[0], d[1])
				&& d[3] >= 0 && d[3] < 24 && d[4] >= 0 && d[4] < 60;
	}

	public void IncDay(short[] d)
	{
		// Only the date rolls over. Hour and minute are left as they are.
		if (++d[2] > MonthDays(d[0], d[1]))
		{
			d[2] = 1;
			if (++d[1] > 12)
			{
				d[1] = 1;
				d[0]++;
			}
		}
	}

	// 北京时间转当地时间：iDate 2 平太阳时（每度 4 分钟），1 真太阳时（再加时差）
	public void DateConvert(double jingdu, short[] d, byte iDate)
	{
		// Four minutes per degree east of 120°E. Longitude 116.4 gives -14.4 minutes.
		double mins = (jingdu - 120) * 4;
		if (iDate == 1)
		{
			short[] d0 = {d[0], 1, 1, 0, 0};
			// The day of the year comes from the Julian-day difference to Jan 1 (+1, so Jan 1 is
			// day 1). b is then the angle of the equation-of-time formula, whose result in minutes
			// is added below.
			double b = 2 * Math.PI * (Math.floor(Cal2Julian(d) - Cal2Julian(d0)) + 1 - 81) / 364;
			mins += 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
		}
		// The shift can move d across midnight, so the whole date is recomputed in place.
		Julian2Cal(Cal2Julian(d) + mins / 1440, d);
	}

	public int round(double v)
	{
		// Halves round upward: 2.5 gives 3 and -2.5 gives -2.
		return (int)Math.floor(v + 0.5);
	}

	// 1..30 的中文数字
	public String NumToHz(short n)
	{
		if (n <= 10)
			return String.valueOf(HZ.charAt(n % 10));
		// 11–19 get no tens digit (十五), and 20 and above prefix it (二十三). 30 returns just 三十.
		String s = (n < 20 ? "" : String.valueOf(HZ.charAt(n / 10))) + "十";
		return n % 10 == 0 ? s : s + HZ.charAt(n % 10);
	}
}
