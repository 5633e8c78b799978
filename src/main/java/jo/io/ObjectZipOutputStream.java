/*
 * Serializes objects into one zip entry named "data", with an ObjectOutputStream layered over a
 * ZipOutputStream over the caller's stream. The entry is opened before the object stream writes
 * its header, so that header and every object land inside it. flush and close act on the object
 * stream first, then on the zip stream.
 */
package jo.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ObjectZipOutputStream
{
	private ZipOutputStream		m_zos	= null;
	private ObjectOutputStream	m_oos	= null;

	/**
	 * ¹¹Ôì¸ú
	 * 
	 * @param ostream
	 * @throws IOException
	 */
	public ObjectZipOutputStream(OutputStream ostream) throws IOException
	{
		m_zos = new ZipOutputStream(ostream);
		m_zos.putNextEntry(new ZipEntry("data"));
		m_oos = new ObjectOutputStream(m_zos);
	}

	/**
	 * 
	 * @param object
	 * @throws IOException
	 * @throws InvalidClassException
	 * @throws NotSerializableException
	 * @see java.io.ObjectOutputStream#writeObject(java.lang.Object)
	 */
	public void writeObject(Object object) throws IOException
	{
		m_oos.writeObject(object);
	}

	public void flush() throws IOException
	{
		m_oos.flush();
		m_zos.flush();
	}

	public void close() throws IOException
	{
		m_oos.close();
		m_zos.close();
	}
}
