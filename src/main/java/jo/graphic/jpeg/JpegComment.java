package jo.graphic.jpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jo.util.Log;

/**
 * @brief 	JPEG注释操作类。
 **/
public class JpegComment 
{
	/**
	 * The whole file is held in memory. If its size is not within 1..Integer.MAX_VALUE, or it
	 * cannot be opened, m_data stays null and m_fileLength 0.
	 */
	private byte[] 			m_data 			= null;
	private int 			m_fileLength 	= 0;
	private CommentNodeList m_newNodeList 	= null;
	private CommentNodeList m_recordedNodeList 	= null;
	private String 			m_fileName 		= "";
	
	/**
	 * 功能：构造函数。
	 * @param fileName：文件名全路径。
	 **/
	public JpegComment(String fileName) 
	{
		m_fileName 				= fileName;
		m_newNodeList 			= new CommentNodeList();
		m_recordedNodeList 		= new CommentNodeList();
		FileInputStream fin 	= null;
		try
		{
			File f = new File(m_fileName);
			if (f.length() > Integer.MAX_VALUE || f.length() <= 0)
			{
				System.out.println("ERROR: Invalid file size.");
				return;
			}
			fin = new FileInputStream(m_fileName);
			m_fileLength 		= (int)f.length();
			m_data 				= new byte[m_fileLength];
			if (fin.read(m_data) == -1)
			{
				fin.close();
				System.out.println("ERROR: Read file failed.");
				return;
			}
			fin.close();
		} catch (FileNotFoundException e) {
			Log.log(this, "JpegComment(): " + e);
		} catch (IOException e) {
			Log.log(this, "JpegComment()2: " + e);
		}
	}
	
	/**
	 * 功能：获取JPEG注释段表。
	 * @return JPEG注释段表对象。
	 **/
	public CommentNodeList getCommentNodeList()
	{
		int i = 0;
		byte[] buf = null;
		int	ah = 0;
		int al = 0;
		int len = 0;
		
		// Both lists are rebuilt. The new list starts equal to the recorded one, and edits apply
		// only to it.
		m_newNodeList.clear();
		m_recordedNodeList.clear();
		while (i < m_fileLength)
		{
			if (m_data[i] == (byte)0xFF)
			{
				if (i + 1 >= m_fileLength) break;
				// After the switch, scanning resumes at the byte following 0xFF. So in 0xFF 0xFF
				// 0xFE, the second 0xFF still starts a marker.
				switch (m_data[++i])
				{
					case (byte)0xFE: // COM:
						if (i + 2 >= m_fileLength) return m_newNodeList;
						// Big-endian length that counts its own two bytes but not the marker.
						// Bytes 00 07 give len 7 and 5 content bytes.
						ah = (m_data[++i] & 0xFF) << 8;
						al = m_data[++i];
						// Java bytes are signed: 0xC8 reads as -56, and adding 256 gives 200.
						if (al < 0) al += 256;
						len = ah + al;
						i ++;
						// A length under 2 or content past the end stops parsing and keeps the
						// comments found so far.
						if (len < 2 || len - 2 > m_fileLength - i) return m_newNodeList;
						buf = new byte[len -2];
						for (int k=0;k < len-2; k++)
						{
							buf[k] = m_data[i + k];
						}
						// Example: 0xFF at index 10 gives offset 11. With len 7, the length is 9,
						// covering bytes 10..18.
						m_recordedNodeList.add(i-3, 2+len, new String(buf));
						m_newNodeList.add(i-3, 2+len, new String(buf));
						continue;
					default:
						continue;
				}
			}
			i++;
		}
		return m_newNodeList;
	}
	
	/**
	 * 功能：增加注释段。
	 * @param content：注释段内容。
	 * @return void。
	 **/
	public void addComment(String content)
	{
		m_newNodeList.add(content);
	}
	
	/**
	 * 功能：修改注释段。
	 * @param index：注释段索引。
	 * @param content：注释段内容。
	 * @return void。
	 **/
	public void updateComment(int index, String content)
	{
		m_newNodeList.update(index, content);
	}
	
	/**
	 * 功能：保存注释段到文件。
	 * @param fileName：保存的文件名（全路径）。
	 * @return true：success；false：failed。
	 **/
	public boolean saveTo(String fileName)
	{
		int i = 0;
		int off = 0;
		int len = m_fileLength;
		CommentNode cn = null;
		FileOutputStream fout = null;

		// If getCommentNodeList() was never called, the recorded list is empty. Existing comments
		// are then kept and the new ones are appended.
		// Nothing was read, so there is no image to write.
		if (m_data == null) return false;
		try {
			fout = new FileOutputStream(fileName);
			// 写出原始图像数据，跳过已记录的注释段。
			for (i=0; i < m_recordedNodeList.size(); i++)
			{
				cn = m_recordedNodeList.get(i);
				// Copies up to but not including the segment's 0xFF. With off 0, offset 11 and
				// length 9, bytes 0..9 are written and off becomes 19.
				len = cn.getOffset() - off - 1; /*image data contains the offset.*/
				fout.write(m_data, off, len);
				off += (len + cn.getLength());
			}
			// 末尾两个字节（结束标记）不写出，在新注释段之后补写。
			fout.write(m_data, off, m_fileLength - off - 2);
			
			byte[] mark = new byte[2];
			mark[0] = (byte)0xFF;
			mark[1] = (byte)0xFE;
			byte[] byteLen = new byte[2];
			byte by = 0;
			for (i=0; i < m_newNodeList.size(); i++)
			{
				cn = m_newNodeList.get(i);
				byte[] content = cn.getContent().getBytes();
				// The length counts its own two bytes. 298 content bytes give len 300, written as
				// 0x01, 0x2C.
				len = content.length + 2;
				by = (byte)(len >> 8);
				byteLen[0] = by;
				by = (byte)(len-(by<<8));
				byteLen[1] = by;
				
				fout.write(mark);
				fout.write(byteLen);
				fout.write(content);
			}
			
			// Rewrites the end marker FF D9 that was held back above.
			mark[1] = (byte)0xD9;
			fout.write(mark);
			fout.close();
			return true;
		} catch (IOException e) {
			System.out.println(e);
			return false;
		}
	}
}
