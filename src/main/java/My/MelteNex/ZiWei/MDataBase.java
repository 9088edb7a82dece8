/*
 * Stores cases as fixed-size binary records appended to one file. Each record sits at index ×
 * RECLEN, and AddData and ReadData must write and read fields in exactly the same order and
 * lengths. Create must be called before any other method, because it sets m_file.
 */
package My.MelteNex.ZiWei;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

// 命例库：一个文件，每条命例一个定长记录
public class MDataBase
{
	/**
	 * Byte size of one record: 3 booleans, 5 shorts, 34 chars of names, 2 shorts, 2 doubles, 1 int
	 * and 1510 comment chars, 2 bytes per char, 3125 in total. The char counts must match
	 * TDataStruct's array lengths.
	 */
	private static final int	RECLEN	= 3 + 2 * 5 + 2 * (6 + 7 + 21) + 2 * 2 + 8 * 2 + 4 + 2 * 1510;

	private File	m_file;

	// 在 path 目录中打开（或新建）第 kind 号命例库文件
	public boolean Create(String path, byte kind)
	{
		m_file = new File(path, "mingli" + kind + ".dat");
		try
		{
			m_file.createNewFile();
			return true;
		} catch (IOException e)
		{
			return false;
		}
	}

	public int GetCount()
	{
		// Integer division ignores a partial record at the end of the file. A file deleted by
		// Clear has length 0 and counts 0.
		return (int)(m_file.length() / RECLEN);
	}

	// 删除命例库文件
	public void Clear()
	{
		m_file.delete();
	}

	public boolean AddData(TDataStruct d)
	{
		try
		{
			RandomAccessFile f = new RandomAccessFile(m_file, "rw");
			// New records go right after the last whole record. Mode "rw" recreates the file if
			// Clear deleted it.
			f.seek((long)GetCount() * RECLEN);
			f.writeBoolean(d.nlorgl);
			f.writeBoolean(d.nlrun);
			f.writeBoolean(d.sex);
			for (short s : d.date)
				f.writeShort(s);
			// The whole arrays are written, padding included, so the record length stays fixed
			// whatever the text length.
			f.writeChars(new String(d.name) + new String(d.className) + new String(d.diname));
			f.writeShort(d.sheng);
			f.writeShort(d.shi);
			f.writeDouble(d.jingdu);
			f.writeDouble(d.weidu);
			f.writeInt(d.tagL1);
			f.writeChars(new String(d.tagText));
			f.close();
			return true;
		} catch (IOException e)
		{
			return false;
		}
	}

	// 读第 id 条命例（从 0 起）
	public boolean ReadData(int id, TDataStruct d)
	{
		try
		{
			RandomAccessFile f = new RandomAccessFile(m_file, "r");
			// Nothing checks id against GetCount here. Data is read into d's existing arrays, so
			// one TDataStruct can be reused for many reads.
			f.seek((long)id * RECLEN);
			d.nlorgl = f.readBoolean();
			d.nlrun = f.readBoolean();
			d.sex = f.readBoolean();
			for (int i = 0; i < 5; i++)
				d.date[i] = f.readShort();
			ReadChars(f, d.name);
			ReadChars(f, d.className);
			ReadChars(f, d.diname);
			d.sheng = f.readShort();
			d.shi = f.readShort();
			d.jingdu = f.readDouble();
			d.weidu = f.readDouble();
			d.tagL1 = f.readInt();
			ReadChars(f, d.tagText);
			f.close();
			return true;
		} catch (IOException e)
		{
			return false;
		}
	}

	private void ReadChars(RandomAccessFile f, char[] v) throws IOException
	{
		for (int i = 0; i < v.length; i++)
			v[i] = f.readChar();
	}
}
