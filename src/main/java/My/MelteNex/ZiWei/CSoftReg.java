/*
 * Holds the device's serial string and a registration code kept in one file. Create must run
 * first, because it sets the file path that SetRegCode later overwrites. SoftRegDlg shows Fsoftsn
 * and m_regCode, saves a newly entered code, then asks ChkNumA, ChkNumB and ChkNumC for the
 * verdict.
 */
package My.MelteNex.ZiWei;

import android.app.Activity;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the registration key check. It keeps the code the user enters and the device's
 * serial number, but the vendor's key scheme is not rebuilt here, so ChkNumA, ChkNumB and ChkNumC
 * refuse every code and the copy always stays unregistered.
 */
public class CSoftReg
{
	public String		Fsoftsn	= "";
	public String		m_regCode	= "";
	private String		m_file;
	private Activity	m_activi;

	public CSoftReg(Activity par)
	{
		m_activi = par;
	}

	// 读入（或新建）保存注册码的文件，取设备号为软件系列号
	public void Create(String file)
	{
		m_file = file;
		String id = Settings.Secure.getString(m_activi.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A device with no ANDROID_ID leaves the serial as an empty string, so SoftRegDlg's
		// concatenation never prints "null".
		Fsoftsn = id == null ? "" : id;
		try
		{
			File f = new File(file);
			// createNewFile leaves a missing file empty, so the first run reads a zero-length
			// buffer and m_regCode becomes "".
			f.createNewFile();
			byte[] buf = new byte[(int)f.length()];
			FileInputStream fis = new FileInputStream(f);
			fis.read(buf);
			fis.close();
			m_regCode = new String(buf).trim();
		} catch (IOException e)
		{
			m_regCode = "";
		}
	}

	// 保存新输入的注册码
	public void SetRegCode(String code)
	{
		// The trimmed code stays in memory even when the write fails, because the catch ignores
		// the error.
		m_regCode = code.trim();
		try
		{
			FileOutputStream fos = new FileOutputStream(m_file);
			fos.write(m_regCode.getBytes());
			fos.close();
		} catch (IOException e)
		{
		}
	}

	public boolean ChkNumA()
	{
		return false;
	}

	public boolean ChkNumB()
	{
		return false;
	}

	public boolean ChkNumC()
	{
		return false;
	}
}
