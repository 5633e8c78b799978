package jo.graphic.jpeg;

/**
 * @brief 	JPEG注释节点。
 **/
public class CommentNode
{
	/**
	 * Index of the 0xFE byte in the file, one past the 0xFF. It is 0 for comments created only
	 * from content.
	 */
	private int 	m_offset 	= 0;	/* 相对文件偏移位置。 */
	/**
	 * Whole segment size in bytes: both marker bytes, the two length bytes and the content.
	 */
	private int 	m_length 	= 0;	/* 注释段长。 */
	private String	m_content 	= "";	/* 注释段内容。 */
	
	/**
	 * 功能：构造函数。
	 **/
	public CommentNode()
	{}
	
	/**
	 * 功能：构造函数。
	 * @param content：注释段内容。
	 **/
	public CommentNode(String content)
	{
		// A comment built only from content has no place in the file yet.
		m_offset 	= 0;
		m_length	= 0;
		m_content 	= content;
	}
	
	/**
	 * 功能：构造函数。
	 * @param offset：相对文件偏移位置。
	 * @param length：注释段长。
	 * @param content：注释段内容。
	 **/
	public CommentNode(int offset, int length, String content)
	{
		m_offset 	= offset;
		m_length	= length;
		m_content 	= content;
	}
	
	/**
	 * 功能：获取相对文件偏移位置。
	 * @return 相对文件偏移位置。
	 **/
	public int getOffset()
	{
		return m_offset;
	}
	
	/**
	 * 功能：获取注释段长。
	 * @return 注释段长度。
	 **/
	public int getLength()
	{
		return m_length;
	}
	
	/**
	 * 功能：获取注释段内容。
	 * @return 注释段内容。
	 **/
	public String getContent()
	{
		return m_content;
	}
	
	/**
	 * 功能：设置相对文件偏移位置。
	 * @param offset：相对文件偏移位置。
	 **/
	public void setOffset(int offset)
	{
		m_offset = offset;
	}
	
	/**
	 * 功能：设置注释段长。
	 * @param length：注释段长。
	 **/
	public void setLength(int length)
	{
		m_length = length;
	}
	
	/**
	 * 功能：设置注释段内容。
	 * @param content：注释段内容。
	 **/
	public void setContent(String content)
	{
		m_content = content;
	}
	
}
