package jo.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.zip.ZipInputStream;

public class ObjectZipInputStream
{
	private ObjectInputStream	m_oin	= null;

	/**
	 * ¹¹Ôì¸ú
	 * 
	 * @param istream
	 * @throws IOException
	 */
	public ObjectZipInputStream(InputStream istream) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ZipInputStream zis = new ZipInputStream(istream);
		int count = 0;
		byte[] data = new byte[1024];

		while (zis.getNextEntry() != null)
		{
			while ((count = zis.read(data, 0, 1024)) != -1)
			{
				baos.write(data, 0, count);
			}
		}
		baos.flush();
		baos.close();
		zis.close();
		m_oin = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/**
	 * 
	 * @return Object
	 * @throws InvalidClassException
	 *           Something has happened to a serializable class that
	 *           breaks serialization compatibility.
	 * @throws ClassNotFoundException
	 *           Class of a serialized object cannot be found.
	 * @throws IOException
	 *           Any of the usual Input/Output related exceptions.
	 * @see java.io.ObjectInputStream#readObject()
	 */
	public Object readObject() throws IOException, ClassNotFoundException
	{
		return m_oin.readObject();
	}

	public void close() throws IOException
	{
		m_oin.close();
	}
}
