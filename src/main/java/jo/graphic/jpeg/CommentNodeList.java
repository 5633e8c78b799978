package jo.graphic.jpeg;

import java.util.ArrayList;

/**
 * @brief 	JPEG注释节点表。
 **/
public class CommentNodeList 
{
	/**
	 * Insertion order is kept. saveTo() relies on recorded nodes arriving in ascending file
	 * offset.
	 */
	private ArrayList<CommentNode> m_nodeList = null;	/* 注释段表。 */
	
	/**
	 * 功能：构造函数。
	 **/
	public CommentNodeList()
	{
		m_nodeList = new ArrayList<CommentNode>();
	}
	
	/**
	 * 功能：增加注释段。
	 * @param offset：相对文件偏移位置。
	 * @param length：注释段长。
	 * @param content：注释段内容。
	 * @return void。
	 **/
	public void add(int offset, int length, String content)
	{
		m_nodeList.add(new CommentNode(offset, length, content));
	}
	
	/**
	 * 功能：增加注释段。
	 * @param cn：注释段节点。
	 * @return void。
	 **/
	public void add(CommentNode cn)
	{
		m_nodeList.add(cn);
	}
	
	/**
	 * 功能：新增注释段。
	 * @param content：注释段内容。
	 * @return void。
	 **/
	public void add(String content)
	{
		m_nodeList.add(new CommentNode(content));
	}
	
	/**
	 * 功能：更新注释段。
	 * @param index：注释段索引。
	 * @param content：注释段内容。
	 * @return void。
	 **/
	public void update(int index, String content)
	{
		// The node is changed in place. An index out of range throws IndexOutOfBoundsException.
		CommentNode cn = m_nodeList.get(index);
		cn.setContent(content);
		m_nodeList.set(index, cn);
	}
	
	/**
	 * 功能：获取注释段。
	 * @param index：注释段索引。
	 * @return 注释段节点对象。
	 **/
	public CommentNode get(int index)
	{
		// Returns the stored node itself, so changes made through it alter the list.
		return m_nodeList.get(index);
	}
	
	/**
	 * 功能：删除注释段。
	 * @param index：注释段索引。
	 * @return void。
	 **/
	public void remove(int index)
	{
		// Later nodes shift down one index.
		m_nodeList.remove(index);
	}
	
	/**
	 * 功能：节点表的大小。
	 * @return 节点表的大小。
	 **/
	public int size()
	{
		return m_nodeList.size();
	}
	
	/**
	 * 功能：清空节点表。
	 **/
	public void clear()
	{
		m_nodeList.clear();
	}
}
